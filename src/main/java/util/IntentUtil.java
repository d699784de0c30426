/*
 * Builds implicit intents to open a URL, offer an email through a chooser, and view a local image
 * file. Each method starts the activity at once through the given context.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class IntentUtil {
	/**
	 * 
	 * 利用意图打开网页
	 * 
	 * @param ctxContext
	 *            : context
	 * @param strURL
	 *            : url
	 */
	public static void OpenWebpage(Context ctxContext, String strURL) {

		Uri uri = Uri.parse(strURL);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		ctxContext.startActivity(it);
	}

	/**
	 * 
	 * 利用意图发邮件
	 * 
	 * @param ctxContext
	 * @param recverEmails
	 *            接收者
	 * @param popDialogTitle
	 *            选择框标题
	 * @param emailSubject
	 *            邮件Subject
	 * @param emailBody
	 *            邮件内容
	 */
	public static void SendEmail(Context ctxContext, String[] recverEmails, String popDialogTitle, String emailSubject, String emailBody) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// A generic binary type widens the set of apps offered in the chooser beyond mail-only
		// ones.
		emailIntent.setType("application/octet-stream");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recverEmails);
		// The chooser shows popDialogTitle and lets the user pick which app sends the message.
		ctxContext.startActivity(Intent.createChooser(emailIntent, popDialogTitle));
	}

	/**
	 * 利用意图查看图片
	 * 
	 * @param packageContext
	 *            上下文
	 * @param imageFileName
	 *            图片文件名，包含扩展名
	 */
	public static void viewImage(Context packageContext, String imageFileName) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

		MimeTypeMap myMime = MimeTypeMap.getSingleton();
		// The extension is the text after the last dot, e.g. "pics/a.png" gives "png" and then
		// "image/png"; with no dot, lastIndexOf gives -1 and the whole name is looked up.
		int index_ext_start = imageFileName.lastIndexOf(".");
		String real_file_ext = imageFileName.substring(index_ext_start + 1);
		String type = myMime.getMimeTypeFromExtension(real_file_ext);
		intent.setDataAndType(Uri.fromFile(new File(imageFileName)), type);
		// NEW_TASK allows this to be started from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		packageContext.startActivity(intent);
	}
}
