/*
 * Posts a status-bar notification that opens the given intent when tapped and is cleared after the
 * tap. requestCode serves both as the PendingIntent request code and as the notification id, so a
 * new call with the same code replaces the earlier notification. The NOTIFY_CODE constants are
 * distinct values for that role.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class MNotifyUtil {
	public static final int NOTIFY_CODE_COUNTDOWN = 0 ;
	public static final int NOTIFY_CODE_CALORIE = 1 ;
	public static final int NOTIFY_CODE_PLAN_WEIGHT = 2;
	/**
	 * 在状态栏添加通知，点击后自动清除并跳转到intent指定的界面
	 * 
	 * @param context
	 * @param iconResID
	 *            通知图标
	 * @param tickText
	 *            状态栏简短提示
	 * @param bSound
	 *            是否播放提示音
	 * @param intent
	 * @param title
	 * @param subContent
	 * @param requestCode
	 *            :最好不同的ID,相同requestCode的通知会相互覆盖
	 */
	public static void AddStatusBarNotify(Context context, int iconResID,
			String tickText, boolean bSound, Intent intent, String title,
			String subContent, int requestCode) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = iconResID;// 所显示的图标
		notification.tickerText = tickText;// 在状态栏显示一条简短的消息或提示
		// 点击后自动清除通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// With sound on, the default sound flag is set and sound points to a fixed entry in the
		// internal audio media store.
		if (bSound) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.audioStreamType = Notification.STREAM_DEFAULT;

			Uri uri = Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
			notification.sound = uri;
		}

		// 已存在的Activity移到前台
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		/*
		 * 通过携带Intent跳转
		 */
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// FLAG_UPDATE_CURRENT makes a reused pending intent for the same requestCode carry this
		// intent's extras.
		notification.setLatestEventInfo(context, title, subContent,
				pendingIntent);
		// 用唯一的id标记此通知
		manager.notify(requestCode, notification);

	}

	public static void AddCommonNotify(Context context, int iconResID,
			String tickText, boolean bSound, Intent intent, String title,
			String subContent, int requestCode) {
		// The sound flag is fixed to true here; the bSound argument is not passed on.
		AddStatusBarNotify(context, iconResID, tickText, true, intent, title,
				subContent, requestCode);
	}

}
