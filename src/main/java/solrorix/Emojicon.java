/*
 * Serializable, unchangeable emoji value built only through three factories: from one char, from a
 * code point that may become a surrogate pair, or from a ready string.
 */
package solrorix;

import java.io.Serializable;

/**
 * 一个表情符号, 以字符串保存 (BMP字符、代理对或多字符序列).
 */
public class Emojicon implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String emoji;

	private Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromChar(char ch) {
		return new Emojicon(Character.toString(ch));
	}

	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	public static Emojicon fromChars(String chars) {
		return new Emojicon(chars);
	}
}
