/*
 * Offers a logging hook whose body ignores the given string.
 */
package util;

public class LogUtil {
	public static void ShowLog(String string){
	}
}
