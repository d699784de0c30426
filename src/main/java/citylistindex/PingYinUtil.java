/*
 * Turns text into lower-case pinyin initials with pinyin4j, producing one output character per
 * input character.
 */
package citylistindex;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音的工具.
 */
public class PingYinUtil {

	/**
	 * 取每个汉字拼音的首字母 (小写), 其他字符原样保留. 例如"北京a"得到"bja".
	 */
	public static String converterToFirstSpell(String chines) {
		if (chines == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder spell = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] pinyins = null;
			// Characters up to code 128 are copied without a lookup. A character the library has
			// no pinyin for, which returns null, is copied as it is too.
			if (c > 128) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					pinyins = null;
				}
			}
			if (pinyins != null && pinyins.length > 0) {
				// For a character with several readings, only the first listed reading is used.
				spell.append(pinyins[0].charAt(0));
			} else {
				spell.append(c);
			}
		}
		return spell.toString();
	}
}
