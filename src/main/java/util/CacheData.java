/*
 * Saves Serializable objects to files under AppUtil.getAppPath() + "cache/" and reads lists of
 * node objects back from them, with the file names given by the constants below. Writing and every
 * read run only when AppUtil.isSDWriteable() is true. Otherwise they do nothing and return false
 * or null. Any exception is printed and swallowed, so a caller must treat false or null as "no
 * cache". A read works only if it uses the same file name as the save, and the stored list must
 * hold the element type the reader casts to.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import node.AppEasyNode;
import node.TimeLineNode;
import node.UnitInfoNode;

public class CacheData {

	public final static String CACHED_SCHOO_TIMELINE = "schoo_live.data";
	public final static String CACHED_GRADE_TIMELINE = "class_live.data";
	public final static String CACHED_ROOM_TIMELINE = "room_live.data";

	public final static String CACHED_FOLLOWED_APP = "follow_app.data";
	public static final String CACHED_USER_UNIT = "units_list.data";

	/**
	 * 保存可序列化对象到本便SD卡存储
	 * 
	 * @param object
	 *            可序列化对象
	 * 
	 * @return true if it is saved
	 */
	public static boolean saveSerializedObject(Object object, String mFileName) {
		// Stays false unless the whole write and both closes finish without an exception.
		boolean bResult = false;
		if (AppUtil.isSDWriteable()) {
			// The file name is joined to the cache folder as given, so two callers that pass the
			// same name overwrite each other's data.
			File qaFile = new File(AppUtil.getAppPath() + "cache/" + mFileName);
			try {
				LogUtil.ShowLog("Cached UserUnitObject...");
				FileOutputStream fs = new FileOutputStream(qaFile);
				try {
					// The object stream wraps the file stream, so closing it also closes the file.
					// The finally block still closes the file when writeObject throws.
					ObjectOutputStream os = new ObjectOutputStream(fs);
					os.writeObject(object);
					os.flush();
					os.close();
					fs.flush();
					fs.close();
					bResult = true;
				} finally {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * 获取序列化的班级列表缓存数据
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<UnitInfoNode> getSerizedUnitList(String mFileName) {
		// Stays null when the storage is not writable, the file is missing, or reading fails.
		ArrayList<UnitInfoNode> result = null;
		if (AppUtil.isSDWriteable()) {
			String custCacheFile = AppUtil.getAppPath() + "cache/" + mFileName;
			try {
				LogUtil.ShowLog("getSerizedUnitList...");
				FileInputStream fs = new FileInputStream(custCacheFile);
				try {
					ObjectInputStream ois = new ObjectInputStream(fs);
					// The cast checks only that the object is an ArrayList. A list of another
					// element type passes here and fails later, where the caller reads an element.
					result = (ArrayList<UnitInfoNode>) ois.readObject();
					ois.close();
				} finally {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取序列化的时间线缓存数据
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<TimeLineNode> getSerizedSchooTimeline(String mFileName) {
		ArrayList<TimeLineNode> result = null;
		if (AppUtil.isSDWriteable()) {
			String custCacheFile = AppUtil.getAppPath() + "cache/" + mFileName;
			try {
				LogUtil.ShowLog("getSerizedUnitList...");
				FileInputStream fs = new FileInputStream(custCacheFile);
				try {
					ObjectInputStream ois = new ObjectInputStream(fs);
					// Same unchecked cast as the unit list reader, here for timeline nodes.
					result = (ArrayList<TimeLineNode>) ois.readObject();
					ois.close();
				} finally {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取序列化的班级已关注应用缓存数据
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<AppEasyNode> getSerizedFollowedAppList(String mFileName) {
		ArrayList<AppEasyNode> result = null;
		if (AppUtil.isSDWriteable()) {
			String custCacheFile = AppUtil.getAppPath() + "cache/" + mFileName;
			try {
				LogUtil.ShowLog("getSerizedFollowedAppList...");
				FileInputStream fs = new FileInputStream(custCacheFile);
				try {
					ObjectInputStream ois = new ObjectInputStream(fs);
					// Same unchecked cast, here for followed-app nodes.
					result = (ArrayList<AppEasyNode>) ois.readObject();
					ois.close();
				} finally {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
