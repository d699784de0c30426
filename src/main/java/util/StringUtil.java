package util;

import android.content.Context;

/**
 * 字符串工具: empty checks, cleaning of user input, small formatting helpers.
 */
public class StringUtil {

	/**
	 * Characters kept in a name besides letters and digits.
	 */
	private static final String NAME_MARKS = "_-.·()（）";

	/**
	 * True for null or "".
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True for null or "", like isNull.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Cleans text typed by the user before it is sent; the result is trimmed and may be "". A
	 * text (isName false) loses control characters other than line breaks, and broken surrogate
	 * halves. A name or nick (isName true) keeps only letters, digits and NAME_MARKS, so white
	 * space, punctuation and emoji go. The context is not needed for this. Null gives "".
	 */
	public static String clearDirtyChar(Context context, String text, boolean isName) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			boolean keep;
			if (isName) {
				keep = Character.isLetterOrDigit(cp) || NAME_MARKS.indexOf(cp) >= 0;
			} else {
				keep = cp == '\n' || !(Character.isISOControl(cp)
						|| (cp >= Character.MIN_SURROGATE && cp <= Character.MAX_SURROGATE));
			}
			if (keep) {
				sb.appendCodePoint(cp);
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Two digits at least: 5 gives "05".
	 */
	public static String PadZero(int value) {
		return (value >= 0 && value < 10) ? "0" + value : String.valueOf(value);
	}

	/**
	 * arr[index] with the index given as text; "" for a null array or a bad index.
	 */
	public static String getArrayValue(String[] arr, String index) {
		if (arr == null || index == null) {
			return "";
		}
		try {
			int i = Integer.parseInt(index.trim());
			if (i >= 0 && i < arr.length && arr[i] != null) {
				return arr[i];
			}
		} catch (NumberFormatException e) {
		}
		return "";
	}
}
