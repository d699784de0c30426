/*
 * Copies bytes into a target file with a buffered read-write loop, in three overloads that report
 * results differently: the String form throws IOException, the File form returns a DB_ERROR code,
 * and the stream form returns a boolean. The String form never overwrites; the other two overwrite
 * only when cover is true and create missing parent directories first. copyDbFromRaw feeds a raw
 * resource stream into the stream form, aimed at the app's database path.
 */
package util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {
	/**
	 * 8 KB chunks are used for file-to-file copies, 1 KB chunks for copies from a stream.
	 */
	public static final int BUFFER_SIZE_8 = 8 * 1024; // 8kb
	public static final int BUFFER_SIZE_1 = 1 * 1024; // 1kb

	/**
	 * Result codes of the File overload; 100 also comes back when the target is kept because cover
	 * is false.
	 */
	public static final int DB_ERROR_NO_ERROR = 100;
	public static final int DB_ERROR_PARM_IS_NULL = 101;
	public static final int DB_ERROR_SOURCE_NOT_EXIST = 102;
	public static final int DB_ERROR_TARGET_NOT_EXIST = 103;
	public static final int DB_ERROR_FILE_IO_ERROR = 104;

	/**
	 * 复制文件,不支持递归复制目录和创建目录路径
	 */
	public static void copyFile(String sourceFile, String targetFile) throws IOException {
		// Nothing is copied, and no error is raised, when the target already exists or the source
		// is missing.
		File file1 = new File(targetFile);
		// 目标文件不存在时
		if (!file1.exists()) {
			// 源文件
			File file2 = new File(sourceFile);
			// 源文件存在时
			if (file2.exists()) {
				// 读入缓冲流
				BufferedInputStream inBuff = null;
				// 写出缓冲流
				BufferedOutputStream outBuff = null;

				try {
					// 新建文件输入流并对它进行缓冲
					inBuff = new BufferedInputStream(new FileInputStream(file2));
					// 新建文件输出流并对它进行缓冲
					outBuff = new BufferedOutputStream(new FileOutputStream(file1));

					// 缓冲数组
					byte[] b = new byte[BUFFER_SIZE_8];
					int len;
					// read returns -1 at end of file; only len bytes are written because the last
					// chunk is usually short, e.g. a 20480-byte file is copied as 8192, 8192 and
					// 4096.
					while ((len = inBuff.read(b)) != -1) {
						outBuff.write(b, 0, len);
					}
					// 刷新此缓冲的输出流
					outBuff.flush();
				} finally {
					// 关闭流
					if (inBuff != null)
						inBuff.close();
					// Closing happens in finally, so an IOException still reaches the caller, but
					// only after the streams are closed.
					if (outBuff != null)
						outBuff.close();
				}

			}
		}
	}

	public static int copyFile(File sourceFile, File targetFile, boolean cover) {
		// input status check
		if (sourceFile == null || targetFile == null) {
			return DB_ERROR_PARM_IS_NULL;
		}
		if (!sourceFile.exists()) {
			return DB_ERROR_SOURCE_NOT_EXIST;
		}

		// check if do cover
		if (!cover && targetFile.exists()) {
			// A kept target counts as success, so callers cannot tell "copied" from "left as it
			// was".
			return DB_ERROR_NO_ERROR;
		}

		// check if parent path exist
		File parentFile = targetFile.getParentFile();
		if (!parentFile.exists()) {
			// If directory creation fails, opening the output stream below throws
			// FileNotFoundException, an IOException, so the method returns DB_ERROR_FILE_IO_ERROR.
			parentFile.mkdirs();
		}

		int errcode = DB_ERROR_NO_ERROR;
		BufferedInputStream inFile = null;
		BufferedOutputStream outFile = null;
		try {
			inFile = new BufferedInputStream(new FileInputStream(sourceFile));
			// Opening a FileOutputStream truncates an existing target; this is how cover=true
			// overwrites.
			outFile = new BufferedOutputStream(new FileOutputStream(targetFile));
			byte[] b = new byte[BUFFER_SIZE_8];
			int len;
			while ((len = inFile.read(b)) != -1) {
				outFile.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outFile.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// An open, read or write failure anywhere in the copy becomes code 104.
			errcode = DB_ERROR_FILE_IO_ERROR;
		} finally {
			// 关闭流
			if (inFile != null) {
				// Close failures are only printed and leave errcode unchanged.
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outFile != null) {
				try {
					outFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return errcode;
	}

	public static boolean copyFile(InputStream is, File targetFile, boolean cover) {
		// input status check
		if (is == null || targetFile == null) {
			return false;
		}

		// check if do cover
		if (!cover && targetFile.exists()) {
			// Returning here leaves the caller's stream open; every later path closes it.
			return true;
		}

		// check if parent path exist
		File parentFile = targetFile.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		boolean result = true;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetFile);
			byte[] buffer = new byte[BUFFER_SIZE_1];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				if (count > 0)
					fos.write(buffer, 0, count);
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			// The caller's stream is closed here, so it cannot be reused after the copy.
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
				}
		}
		return result;
	}

	/**
	 * 从raw资源复制数据库文件到应用的数据库目录（覆盖已有文件）
	 */
	public static boolean copyDbFromRaw(Context context, int dbResourceInt, String dbFileName) {
		InputStream is = context.getResources().openRawResource(dbResourceInt);
		File targetDbFile = context.getDatabasePath(dbFileName);
		// cover is true, so each call replaces any database file already at that path; the
		// resource stream is closed inside copyFile.
		return copyFile(is, targetDbFile, true);
	}
}
