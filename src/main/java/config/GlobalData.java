/*
 * Holds app-wide integer codes (content length, page sizes, module, scene, post, unit, power and
 * card codes, screen commands) and one lazily created process-wide instance with mutable flags.
 * The instance's booleans say which screens or caches should be reloaded, and order holds a
 * number. Each value is read and written only through its getter and setter, except that
 * needsAllRefresh overwrites six flags at once. None of the instance fields is guarded by a lock.
 */
package config;

/**
 * 全局变量存储
 */
public class GlobalData {

    /**
     * UGC内容最小字符数量
     */
    public static final int UGC_MIN_CONTENT_LENGTH = 300;

    /**
     * 分页大小
     */
    public static final int PAGE_SIZE_NORM = 20; // 正常
    public static final int PAGE_SIZE_MEDIUM = 50; // 中等
    public static final int PAGE_SIZE_MAX = 100;  // 最大


    /**
     * 模块分类
     */
    public static final int APP_ID_PLACE = 50;
    public static final int APP_ID_CARD = 51;
    public static final int APP_ID_BOARD = 53;
    public static final int APP_ID_LITER = 54;
    public static final int APP_ID_SOCIAL = 55;
    public static final int APP_ID_ACTIVITY = 56;
    public static final int APP_ID_SECOND = 57;
    public static final int APP_ID_LANG = 58;
    public static final int APP_ID_PAPER = 59;
    public static final int APP_ID_VOTE = 61;
    public static final int APP_ID_GUEST = 63;


    /**
     * 场景分类
     */
    public static final int SCENE_SCHOOL = 1;  // 校园
    public static final int SCENE_CLASS = 2;   // 年级
    public static final int SCENE_ROOM = 3;    // 班级
    public static final int SCENE_APP_SELF = 4; // 自运叶
    public static final int SCENE_PARENT = 5; // 家长

    /**
     * 文章状态分类
     */
    public static final int POST_STATUS_PASSED = 1;
    public static final int POST_STATUS_INNER_DRAFT = 2;
    public static final int POST_STATUS_DRAFT = 3;
    public static final int POST_STATUS_PENDING = 4;
    public static final int POST_STATUS_REFUSED = 5;
    public static final int POST_STATUS_DELETED = 7;
    public static final int POST_STATUS_GUEST_BOOK = 8;

    /**
     * 单元访问状态
     */
    public static final int UNIT_STATUS_ALLOW = 1;
    public static final int UNIT_STATUS_CHECK = 2;
    public static final int UNIT_STATUS_PASSWD = 3;
    public static final int UNIT_STATUS_REFUSE = 4;
    public static final int UNIT_STATUS_DELETE = 5;
    
    /**
     * 管理权限状态
     * 1。创建者
     * 2。管理员
     * 99。授权管理
     */
    public static final int POWER_STATUS_CREATOR = 1;
    public static final int POWER_STATUS_ADMIN = 2;
    public static final int POWER_STATUS_WAIVER = 99;


    /**
     * Card subtype codes are not contiguous: 41, 44, 45 and 47, with 42, 43 and 46 unused here.
     */
    public static final int CARD_SUB_WEB_URL = 41;
    public static final int CARD_SUB_CONT_OBJ = 44;
    public static final int CARD_SUB_DOWNLOAD = 45;
    public static final int CARD_SUB_APP_NODE = 47;



    /**
     * 打开界面的指令
     */
    public static final int CMD_OPEN_SCHOO_APPS_SCREEN = 800;
    public static final int CMD_SCHOO_ADD_PLACE_ARTICLE = 801;
    public static final int CMD_OPEN_GRADE_APPS_SCREEN = 802;
    public static final int CMD_OPEN_ROOM_APPS_SCREEN = 803;


    /**
     * Created on the first getData call and never reset, so the flags last as long as the process.
     */
    private static GlobalData mData = null;

    /**
     * 校园卡刷新
     */
    private boolean schooNeedsRefresh;

    /**
     * 年级通刷新
     */
    private boolean gradeNeedsRefresh;

    /**
     * 班级本刷新
     */
    private boolean roomNeedsRefresh;

    /**
     * 通讯录刷新
     */
    private boolean contactNeedsRefresh;

    /**
     * 用户资料刷新
     */
    private boolean profileNeedsRefresh;

    /**
     * 我的应用刷新(更新应用图标)
     */
    private boolean appGridRefreshTitle;

    /**
     * 更新第一次进校园的缓存数据
     */
    private boolean updateCacheUnitHowIn;

    /**
     * Starts at 0 until setOrder stores a value; nothing in this class reads or changes it
     * otherwise.
     */
    private int order;

    /**
     * 评星时是否需要关闭评星界面
     */
    private boolean needCloseReviewScreen;

    /**
     * 单例模式创建实例
     */
    public static GlobalData getData() {
        // The outer null test skips the lock once the instance exists. The inner test, made under
        // the class lock, keeps two threads that both saw null from each creating an instance.
        if (mData == null) {
            synchronized (GlobalData.class) {
                if (mData == null) {
                    mData = new GlobalData();
                }
            }
        }

        // Every call after the first returns the same object, so a flag set by one caller is seen
        // by the next.
        return mData;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Each boolean starts false in a new instance, so its getter returns false until its setter or
     * needsAllRefresh(true) runs.
     */
    public boolean isSchooNeedsRefresh() {
        return schooNeedsRefresh;
    }

    /**
     * Setters only overwrite the value. Nothing clears a flag after it is read, so code that acts
     * on a true value must reset the flag itself.
     */
    public void setSchooNeedsRefresh(boolean schooNeedsRefresh) {
        this.schooNeedsRefresh = schooNeedsRefresh;
    }

    public boolean isGradeNeedsRefresh() {
        return gradeNeedsRefresh;
    }

    public void setGradeNeedsRefresh(boolean gradeNeedsRefresh) {
        this.gradeNeedsRefresh = gradeNeedsRefresh;
    }

    public boolean isRoomNeedsRefresh() {
        return roomNeedsRefresh;
    }

    public void setRoomNeedsRefresh(boolean roomNeedsRefresh) {
        this.roomNeedsRefresh = roomNeedsRefresh;
    }

    public boolean isContactNeedsRefresh() {
        return contactNeedsRefresh;
    }

    public void setContactNeedsRefresh(boolean contactNeedsRefresh) {
        this.contactNeedsRefresh = contactNeedsRefresh;
    }

    /**
     * Sets school, grade, room, contact, profile and app grid title to the same value.
     * updateCacheUnitHowIn and needCloseReviewScreen are left as they were. Example: after
     * setRoomNeedsRefresh(true) then needsAllRefresh(false), isRoomNeedsRefresh returns false.
     */
    public void needsAllRefresh(boolean boolValue) {

        this.schooNeedsRefresh = boolValue;
        this.gradeNeedsRefresh = boolValue;
        this.roomNeedsRefresh = boolValue;
        this.contactNeedsRefresh = boolValue;
        this.profileNeedsRefresh = boolValue;
        this.appGridRefreshTitle = boolValue;
    }

    public boolean isProfileNeedsRefresh() {
        return profileNeedsRefresh;
    }

    public void setProfileNeedsRefresh(boolean profileNeedsRefresh) {
        this.profileNeedsRefresh = profileNeedsRefresh;
    }

    public boolean isAppGridRefreshTitle() {
        return appGridRefreshTitle;
    }

    public void setAppGridRefreshTitle(boolean appGridRefreshTitle) {
        this.appGridRefreshTitle = appGridRefreshTitle;
    }

    public boolean isUpdateCacheUnitHowIn() {
        return updateCacheUnitHowIn;
    }

    public void setUpdateCacheUnitHowIn(boolean updateCacheUnitHowIn) {
        this.updateCacheUnitHowIn = updateCacheUnitHowIn;
    }

    public boolean isNeedCloseReviewScreen() {
        return needCloseReviewScreen;
    }

    /**
     * Only this setter changes the flag, since needsAllRefresh leaves it out.
     */
    public void setNeedCloseReviewScreen(boolean needCloseReviewScreen) {
        this.needCloseReviewScreen = needCloseReviewScreen;
    }
}
