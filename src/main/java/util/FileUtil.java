/*
 * Small file helpers: an extension check for image paths, a test that an app database file exists
 * and is more than 2 KB, and a formatter that turns a byte count into text.
 */
package util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	/***
	 * 这个函数并不能判断这个文件一定是jpg。png等文件
	 */
	public static boolean isImage(String filepath) {
		// Only the end of the lower-cased path is checked, so "A.JPG" matches, and so does any
		// name ending in these letters with or without a dot.
		String fileExt = filepath.toLowerCase();
		return (fileExt != null && (fileExt.endsWith("bmp") || fileExt.endsWith("png") || fileExt.endsWith("jpg")
				|| fileExt.endsWith("jpeg") || fileExt.endsWith("gif")));
	}

	/**
	 * 判断数据库文件是否存在且大于2KB
	 * 
	 * @param context
	 * @param fileName
	 * @return 返回库文件是否存在
	 */
	public static boolean dbFileExist(Context context, String fileName) {
		boolean bResult = false;
		if (context == null || fileName == null) {
			return bResult;
		}

		File dbFile = context.getDatabasePath(fileName);
		if (dbFile != null && dbFile.exists()) {
			// A database file of 2048 bytes or less counts as absent.
			if (dbFile.length() > 2048) {
				bResult = true;
			}
		}
		return bResult;
	}

	/**
	 * 文件大小转换为字符串
	 * 
	 * @param fileSize
	 *            文件尺寸数字
	 * @return 字符串
	 */
	public static String getFileSize(long fileSize) {
		// The limits are 1024, 1024² and 1024³. For example, 1536 bytes is 1.5 in K and prints as
		// "1.500K".
		DecimalFormat df = new DecimalFormat("#.000");
		String fileSizeString;
		if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = df.format((double) fileSize / 1024) + "K";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format((double) fileSize / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileSize / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
