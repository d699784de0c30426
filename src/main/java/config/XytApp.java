/*
 * This Application subclass keeps itself as a static singleton and, on startup, loads the cached
 * user profile, configures the image loader and starts LeanCloud with crash reporting. User data
 * lives in one in-memory UserInfoNode: getUserInfo fills it lazily from the default
 * SharedPreferences, and saveUserInfo replaces it and writes it back. isOnline and getDeviceID
 * read through that cache. The static preference helpers depend on instance, so they need onCreate
 * to have run first.
 */
package config;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import droid.tatayaya.com.R;
import droid.tatayaya.com.SplashActivity;

import java.io.File;

import node.UserInfoNode;

import util.AppUtil;
import util.SPUtil;
import util.StringUtil;
import util.ToastUtil;

public class XytApp extends Application implements Thread.UncaughtExceptionHandler {

	/**
	 * Assigned only in onCreate; before that, getInstance returns null and getPreferences would
	 * throw NullPointerException.
	 */
	private static XytApp instance;

	/** SP名称 **/
	private static String PREF_NAME = "config.pref";

	/** Key_软键盘高度 **/
	private static final String KEY_SOFTKEYBOARD_HEIGHT = "KEY_SOFTKEYBOARD_HEIGHT";

	// Leancloud配置
	private static final String LEAN_APPID = "YOUR_LEANCLOUD_APP_ID";
	private static final String LEAN_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";

	/**
	 * In-memory profile cache; stays null until getUserInfo first builds it.
	 */
	private UserInfoNode userInfo = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before getUserInfo, which passes instance to SPUtil.
		instance = this;

		userInfo = getUserInfo();

		// Must run before any ImageLoader display call, because the loader needs this
		// configuration first.
		initImageLoader(getApplicationContext());

		AVOSCloud.initialize(this, LEAN_APPID, LEAN_APP_KEY); // leancloud初始化
		AVAnalytics.enableCrashReport(this, true);
	}

	public static XytApp getInstance() {
		return instance;
	}

	/**
	 * 在使用前首先配置imageloader,在application中执行
	 */

	private void initImageLoader(Context context) {
		// A resource id of 0 tells Universal Image Loader to show no image for an empty URI or
		// while loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(0)
				.showImageOnLoading(0).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.build();

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"xiangyata/cache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)
				.diskCacheFileCount(1000)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();

		ImageLoader.getInstance().init(config);

	}

	/** 获得指定占位图和加载图的DisplayImageOptions **/
	public DisplayImageOptions getPointedOpts(int placeRes, 
			int picRes){
		// Same settings as the default options, but placeRes shows for an empty URI and picRes
		// while loading; no failure image is set.
		DisplayImageOptions options = new DisplayImageOptions.Builder().
				bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(placeRes)
						.showImageOnLoading(picRes).cacheOnDisk(true)
						.displayer(new FadeInBitmapDisplayer(100))
						.build();
		return options;
	}
	
	// get imageloader Options
	public DisplayImageOptions getAvatarOptions(int imgWid) {
		// imgWid is passed as the corner radius in pixels. Unlike the other options, this one also
		// caches in memory.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(imgWid))
				// 设置为：圆角
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				// 默认占位图
				.showImageForEmptyUri(R.drawable.avatar_dft_rond)
				.showImageOnFail(R.drawable.avatar_dft_rond)
				.build();
	}

	/** 以下关于用户信息相关操作 **/

	/** 读取用户信息 **/
	public UserInfoNode getUserInfo() {
		// Preferences are read only the first time; later calls return the cached node until
		// saveUserInfo replaces it.
		if (userInfo == null) {
			userInfo = new UserInfoNode();

			SharedPreferences mSP = SPUtil.getDefaultSP(instance);

			userInfo.setUid(SPUtil.getInt(mSP, "uid"));
			userInfo.setNick(SPUtil.getString(mSP, "nick"));
			userInfo.setToken(SPUtil.getString(mSP, "token"));
			userInfo.setSchooID(SPUtil.getInt(mSP, "mschoolid"));
			userInfo.setGradeID(SPUtil.getInt(mSP, "mgradeid"));
			userInfo.setRoomID(SPUtil.getInt(mSP, "mroomid"));
			userInfo.setEnterYear(SPUtil.getInt(mSP, "mschooyear"));

			userInfo.setSchooName(SPUtil.getString(mSP, "xytschooname"));
			// 年级名与班级名读取同一个键;
			userInfo.setGradeName(SPUtil.getString(mSP, "xytgradename"));
			userInfo.setRoomName(SPUtil.getString(mSP, "xytgradename"));

			userInfo.setProvID(SPUtil.getInt(mSP, "mprovid"));

			userInfo.setSchooIn(SPUtil.getInt(mSP, "xytschooin"));
			userInfo.setGradeIn(SPUtil.getInt(mSP, "xytgradein"));
			userInfo.setRoomIn(SPUtil.getInt(mSP, "xytroomin"));

			userInfo.setCoverUrl(SPUtil.getString(mSP, "procover"));
			userInfo.setSign(SPUtil.getString(mSP, "msign"));

			// Generates the device serial once and saves it, so later launches reuse the same
			// value.
			String mDevice = SPUtil.getString(mSP, "hdsn");
			if(StringUtil.isNull(mDevice)){
				//自行提取设备唯一编号;
				mDevice = AppUtil.getSoleDeviceSn(instance);
				SPUtil.saveString(mSP, "hdsn", mDevice);
			}
			userInfo.setDeviceID(mDevice);
		}
		return userInfo;
	}

	/** 保存用户信息 **/
	public void saveUserInfo(UserInfoNode mNode) {
		// The cache is swapped before the writes, so getUserInfo returns mNode right away.
		userInfo = mNode;

		SharedPreferences mSP = SPUtil.getDefaultSP(instance);
		
		SPUtil.saveInt(mSP, "uid", mNode.getUid());
		SPUtil.saveString(mSP, "nick", mNode.getNick());
		SPUtil.saveString(mSP, "token", mNode.getToken());
		SPUtil.saveInt(mSP, "mschoolid", mNode.getSchooID());
		SPUtil.saveInt(mSP, "mgradeid", mNode.getGradeID());
		SPUtil.saveInt(mSP, "mroomid", mNode.getRoomID());
		SPUtil.saveInt(mSP, "mschooyear", mNode.getEnterYear());

		SPUtil.saveInt(mSP, "xytschooin", mNode.getSchooIn());
		SPUtil.saveInt(mSP, "xytgradein", mNode.getGradeIn());
		SPUtil.saveInt(mSP, "xytroomin", mNode.getRoomIn());

		SPUtil.saveInt(mSP, "mprovid", mNode.getProvID());

		SPUtil.saveString(mSP, "msign", mNode.getSign());
		SPUtil.saveString(mSP, "hdsn", mNode.getDeviceID());
		SPUtil.saveString(mSP, "procover", mNode.getCoverUrl());
	}

	/** 获取设备ID **/
	public String getDeviceID() {
		return getUserInfo().getDeviceID();
	}

	/** 得到登录状态 **/
	public boolean isOnline() {
		// A uid above 0 counts as logged in; for example, a uid of 0 reads as logged out.
		int mUid = getUserInfo().getUid();
		if (mUid > 0) {
			return true;
		} else {
			return false;
		}
	}

	/** 捕获UncaughtException,重新启动一个SplashActivity **/
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ToastUtil.showSimpleToast(instance, "程序出错，重启启动了，建议您重新登陆！");
		// 打印出当前调用栈信息
		System.out.println("XytApp uncaughtException");
		// The stack trace goes to standard error.
		ex.printStackTrace();
		System.exit(0);

		// 重新启动程序
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public static String getViewFlags(String mLong, String mActive,
			String mFeedVisual, String mInnerCover, String mNick, String mMargin) {
		String mValue;
		// Each argument is added as given between fixed "1" and "0" characters; all "1" arguments
		// give "11011111". Arguments longer than one character shift the later positions.
		mValue = "1" + mLong + "0" + mActive + mFeedVisual + mInnerCover + mNick + mMargin;
		return mValue;
	}

	/** ///////////////////////// SP-Record //////////////////////// **/

	public int getSoftKeyboardHeight() {
		// Returns 0 when no height has been stored yet.
		return getPreferences().getInt(KEY_SOFTKEYBOARD_HEIGHT, 0);
	}

	public static void setSoftKeyboardHeight(int value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(KEY_SOFTKEYBOARD_HEIGHT, value);
		apply(editor);
	}

	/** 以多进程模式读取配置SP **/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static SharedPreferences getPreferences() {
		// MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
		SharedPreferences pre = instance.getSharedPreferences(PREF_NAME,
				Context.MODE_MULTI_PROCESS);
		return pre;
	}

	/**
	 * True from API 9, the first level where Editor.apply exists.
	 */
	private static boolean sIsAtLeastGB;
	static {
		if (Build.VERSION.SDK_INT >= 9) {
			sIsAtLeastGB = true;
		}
	}

	// SharedPreferences修改兼容
	@TargetApi(9)
	public static void apply(SharedPreferences.Editor editor) {
		// apply writes to disk in the background, while commit writes synchronously on the calling
		// thread.
		if (sIsAtLeastGB) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

}
