package util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import config.XytApp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.UUID;

public class AppUtil {

	public static final String IMAGE_WEB_PATH = "http://images.example";

	public static final String YUN_IMG_FIX_80 = "!aicn";
	public static final String YUN_IMG_FIX_120 = "!ifed";
	public static final String YUN_IMG_FIX_230 = "!iicn";
	public static final String YUN_IMG_FIX_300 = "!itwo";
	public static final String YUN_IMG_FIX_COVER = "!icov";
	public static final String YUN_IMG_FIX_600 = "!ione";
	public static final String YUN_IMG_FIX_700 = "!isig";

	public static final String APP_SD_PATH = "xiangyata/";

	/**
	 * 根据ID的MD5值生成两级路径节点，格式：/xx/xx/
	 * 
	 * @param uid
	 *            ID
	 * @return
	 */
	public static String getTwoPathNode(int uid) {
		String mdString = SecurityUtil.EncryptToMD5(String.valueOf(uid));
		int len = mdString.length();
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("/").append(mdString.substring(len - 2, len)).append("/")
				.append(mdString.substring(len - 4, len - 2)).append("/");
		return sbBuilder.toString().toLowerCase(Locale.US);
	}

	/**
	 * 获取用户个人头像文件路径/ata/xx/xx/xxxxx.png
	 * 
	 * @param uid
	 *            用户ID
	 * @param isFull
	 *            true时返回带图片服务器地址的完整URL，false时返回相对路径
	 * 
	 */
	public static String getAvatarUrl(int uid, boolean isFull) {
		String mServer = "/ata" + getTwoPathNode(uid) + uid + ".png";
		if (isFull) {
			mServer = IMAGE_WEB_PATH + mServer;
		}
		return mServer;
	}

	/**
	 * 获取个人主页封面图路径前缀，格式：/cov/xx/xx/{UID}_
	 * 
	 * @param uid
	 * @return
	 */
	public static String getProfileHalf(int uid) {
		return "/cov" + getTwoPathNode(uid) + uid + "_";
	}

	/**
	 * 获取应用头像URL
	 * 
	 * @param appid
	 *            application's id
	 * @param iconTime
	 *            icon modify time
	 * @param isFull
	 *            true for full url with image host, false for relative path
	 * @return application's icon url
	 */
	public static String getAppIconPath(int appid, long iconTime, boolean isFull) {
		String mNodePath = "/app" + getTwoPathNode(appid) + "icn_" + appid + "_" + iconTime + ".jpg";
		return isFull ? IMAGE_WEB_PATH + mNodePath : mNodePath;
	}

	/**
	 * 获取应用封面URL地址
	 * 
	 * @param appid
	 *            application's id
	 * @param coverTime
	 *            cover image modify time
	 * @param isFull
	 *            true for full url with image host, false for relative path
	 * @return cover image url
	 */
	public static String getAppCoverPath(int appid, long coverTime, boolean isFull) {
		String mNodePath = "/app" + getTwoPathNode(appid) + "cov_" + appid + "_" + coverTime + ".jpg";
		return isFull ? IMAGE_WEB_PATH + mNodePath : mNodePath;
	}

	/**
	 * 获取应用装饰URL地址
	 * 
	 * @param appid
	 *            application's id
	 * @param decoTime
	 *            deco image modify time
	 * @param isFull
	 *            true for full url with image host, false for relative path
	 * @return deco image url
	 */
	public static String getAppDecoPath(int appid, long decoTime, boolean isFull) {
		String mNodePath = "/app" + getTwoPathNode(appid) + "dec_" + appid + "_" + decoTime + ".jpg";
		return isFull ? IMAGE_WEB_PATH + mNodePath : mNodePath;
	}

	/**
	 * 获取应用背景图URL地址
	 * 
	 * @param appid
	 *            application's id
	 * @param backTime
	 *            background image modify time
	 * @param isFull
	 *            true for full url with image host, false for relative path
	 * @return background image url
	 */
	public static String getAppBackPath(int appid, long backTime, boolean isFull) {
		String mNodePath = "/app" + getTwoPathNode(appid) + "bg_" + appid + "_" + backTime + ".jpg";
		return isFull ? IMAGE_WEB_PATH + mNodePath : mNodePath;
	}

	/**
	 * 获取附件相对路径
	 * 
	 * @param picTime
	 *            附件更新时间，Timestamp格式
	 * @param appid
	 *            应用ID
	 * @param uid
	 *            上传附件的用户ID
	 * @return 附件图片相对路径
	 */
	public static String getAttachPath(int uid, int appid, long picTime) {
		String mUidPath = getTwoPathNode(uid);
		mUidPath = mUidPath.substring(1, mUidPath.length());
		return "/att" + getTwoPathNode(appid) + mUidPath + appid + "_" + uid + "_" + picTime + ".jpg";
	}

	/**
	 * 判断SD卡是否可写
	 * 
	 * @return
	 */
	public static boolean isSDWriteable() {
		boolean bResult = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdFile = Environment.getExternalStorageDirectory();
			if (sdFile.exists() && sdFile.canRead() && sdFile.canWrite()) {
				bResult = true;
			}
		}
		return bResult;
	}

	/**
	 * 返回SD卡根路径
	 * 
	 * @return
	 */
	public static String getSDCardRoot() {
		String sPath = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite()) {
			sPath = Environment.getExternalStorageDirectory().getPath() + "/";
		}
		return sPath;
	}

	/**
	 * 返回应用程序在SD卡中的存储目录，SD卡不可写时返回内部存储中的目录
	 * 
	 * @return
	 */
	public static String getAppPath() {
		String sdRoot = getSDCardRoot();
		String appPath = (sdRoot != null ? sdRoot : XytApp.getInstance().getFilesDir().getPath() + "/")
				+ APP_SD_PATH + "/";
		File mFile = new File(appPath);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		return appPath;
	}

	/**
	 * 返回本地联系人头像存储路径
	 * 
	 * @return
	 */
	public static String getPhotoPath() {
		String photoPath = getAppPath() + "photo/";
		File mFile = new File(photoPath);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		return photoPath;
	}

	/**
	 * 返回联系人头像本地存储文件
	 * 
	 * @param uid
	 *            用户ID
	 * @return
	 */
	public static String getAvatarLocalFile(int uid) {
		String photoPath = getPhotoPath();
		File mFile = new File(photoPath);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		return photoPath + uid + ".jpg";
	}

	/**
	 * 获取用户唯一设备号，由ANDROID_ID、电话号码和设备号组成并做MD5，其中任一信息改变，设备号发生改变。
	 * 
	 * @param context
	 * @return
	 */
	public static String getSoleDeviceSn(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		sb.append(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
				.append(tm.getLine1Number()).append(tm.getDeviceId());
		String result = sb.toString();
		if (result == null || result.equals("000000000000000") || result.equals("0")) {
			result = UUID.randomUUID().toString();
		}
		return SecurityUtil.EncryptToMD5(result);
	}

	/**
	 * Convert Dp to Pixel
	 * 
	 * @param context
	 *            - [ctx] Context
	 * @param dipValue
	 *            - Dp
	 * @return pixel
	 * */
	public static int dipToPixels(Context context, int dipValue) {
		final float SCALE = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * SCALE + 0.5f);
	}

	/**
	 * 获取设备显示信息
	 * 
	 * @return
	 */
	public static DisplayMetrics getDisplayMetrics() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) XytApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics;
	}

	/**
	 * dp转像素值
	 * 
	 * @param dp
	 *            - dp值
	 * @return pixel
	 * */
	public static float dpToPixel(float dp) {
		DisplayMetrics displaymetrics = getDisplayMetrics();
		int densityDpi = displaymetrics.densityDpi;
		return dp * (densityDpi / 160f);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) XytApp.getInstance()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示软键盘
	 * 
	 * @param view
	 *            当前出入焦点View
	 */
	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) XytApp.getInstance()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * 获取手机状态栏高度
	 * 
	 * @return status bar height
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = XytApp.getInstance().getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
			int resId = XytApp.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resId > 0) {
				statusBarHeight = XytApp.getInstance().getResources().getDimensionPixelSize(resId);
			}
		}
		return statusBarHeight;
	}

}
