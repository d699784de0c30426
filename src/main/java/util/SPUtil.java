/*
 * Wraps one private SharedPreferences file with typed save and get helpers and holds the key names
 * callers use with them. Each save builds an editor, puts one value and either applies or commits
 * it depending on the API level; each get supplies its own default.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * ClassName: SPUtil 
 * Function: SP操作
 */
@SuppressLint("NewApi")
public class SPUtil {

	private static final String SP_FILE = "xiang_ya_ta_sp";

	/**
	 * default shared preference
	 * 
	 * @param context
	 */
	public static SharedPreferences getDefaultSP(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);

	}

	public static boolean saveInt(SharedPreferences sp, String key, int value) {
		boolean result = false;
		// apply exists from API 9 on, which the class-level NewApi suppression relies on; older
		// levels fall back to commit.
		if (Build.VERSION.SDK_INT >= 9) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.apply();
			// apply updates the in-memory values at once and writes to disk later, so contains
			// reports the pending value and does not confirm the disk write.
			result = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			// commit writes synchronously and returns whether the write succeeded.
			result = editor.commit();
		}
		return result;
	}

	public static int getInt(SharedPreferences sp, String key) {
		// A missing key and a stored 0 both return 0.
		return sp.getInt(key, 0);
	}

	public static boolean saveString(SharedPreferences sp, String key,
			String value) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 9) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.apply();
			result = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			result = editor.commit();
		}
		return result;
	}

	public static String getString(SharedPreferences sp, String key) {
		// null means the key is absent.
		return sp.getString(key, null);
	}

	public static boolean saveBoolean(SharedPreferences sp, String key,
			boolean value) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 9) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.apply();
			result = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			result = editor.commit();
		}
		return result;
	}

	public static boolean getBoolean(SharedPreferences sp, String key,
			boolean initValue) {
		return sp.getBoolean(key, initValue);
	}

	public static boolean saveLong(SharedPreferences sp, String key, long value) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 9) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			editor.apply();
			result = sp.contains(key);
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			result = editor.commit();
		}
		return result;
	}

	/**
	 * The caller's defaultValue is returned when the key is absent.
	 */
	public static long getLong(SharedPreferences sp, String key, long defaultValue) {
		return sp.getLong(key, defaultValue);
	}

	/** 手机号 */
	public static final String PHONE_LOC = "mphone";

	/** 签名 */
	public static final String SIGN_WORD = "msign";

	/** 学校名称 */
	public static final String SCHOO_NAME = "xytschooname";

	/** 年级 */
	public static final String GRADE_NAME = "xytgradename";

	/** 班级 */
	public static final String ROOM_NAME = "xytroomname";

	/** 年级标记 */
	public static final String GRADE_ID = "mgradeid";
	/** 学年标记 */
	public static final String MY_SCHOO_YEAR = "mschooyear";

	/** 当前班级标记 */
	public static final String ROOM_ID = "mroomid";

	/** 省id */
	public static final String PROV_ID = "mprovid";

	/** 学校id */
	public static final String SCHOOL_ID = "mschoolid";

	/** 是否第一次进入APP标记 */
	public static final String FRESH_START = "frefshstart";

	/********************************* 学校信息标志 *********************************/
	/** 是否初始化学校列表 ***/
	public static final String SCHOO_IN = "xytschooin";

	/** 是否初始化年级列表 ***/
	public static final String GRADE_IN = "xytgradein";

	/** 是否初始化班级列表 ***/
	public static final String ROOM_IN = "xytroomin";
	/********************************* 用户注册服务器标志 *********************************/
	public static final String UID = "uid";
	/**
	 * These key strings are passed by callers as the key argument; no method in this class refers
	 * to them.
	 */
	public static final String TOKEN = "token";
	public static final String NICK = "nick";
	public static final String DEVICE = "hdsn";

	public static final String PROFILE_COVER = "procover";
}
