package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 安装包信息: version and channel of this app.
 */
public class ApkUtil {

	/**
	 * Name of the application meta-data that holds the channel id.
	 */
	private static final String CHANNEL_KEY = "XYT_CHANNEL";

	/**
	 * versionName of the manifest, or "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info == null || info.versionName == null) ? "" : info.versionName;
	}

	/**
	 * versionCode of the manifest, or 0 when it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * The int meta-data XYT_CHANNEL of the application, 0 when absent.
	 */
	public static int getChannelID(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			return meta == null ? 0 : meta.getInt(CHANNEL_KEY, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
