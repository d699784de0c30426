/*
 * Wraps the User module of an HTTP JSON API. Paired get*Param builders turn call arguments into a
 * JSON string, and do* methods send that string with one action name through startRequest and
 * parse the reply in an anonymous JsonHttpResponseHandler. Each reply is first checked with
 * getBaseErrorCode: a null result means success, and the parsed node or value goes to
 * sendMessageBack with the caller's successCode; otherwise the error string goes out under code
 * 21, and transport failures report code 20 or 26 with a null payload. The static parsers read the
 * reply's "result" object. The app-list and unit-list parsers also overwrite the cached files
 * follow_app.data and units_list.data, so calling them has effects beyond their return value.
 */
package httpapi;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import node.AppEasyNode;
import node.GradeNode;
import node.RoomNode;
import node.SchooNode;
import node.UnitInfoNode;
import node.UserInfoNode;
import node.UserRichNode;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CacheData;
import util.LogUtil;

public class ControllerUser extends XytHttpBase {

    /**
     * Module name sent with every request from this class; the action constants below pick the
     * operation within it.
     */
    private static final String API_MODULE_USER = "User";

    /**
     * Action names, one per do* method. Each method passes exactly one of these to startRequest,
     * so changing a value here changes which operation that method asks for.
     */
    private static final String MOBILE_LOGIN = "mobileLogin";
    private static final String USER_CHANGE_PASSWD = "userChangePasswd";
    private static final String UPDATE_USER_PROFILE = "updateProfile";
    private static final String VISIT_USER_HOME_PAGE = "visitUserHomePage";
    private static final String USER_GET_BASIC_INFO = "getUserBasicInfo";
    private static final String REGISTER_MOB_USER = "mobileRegister";
    private static final String MOB_RESET_PASSWORD = "modileResetPasswd";

    /**
     * The context and Handler go to the base class, which owns startRequest and the
     * sendMessageBack channel that every callback here reports through.
     */
    public ControllerUser(Context ctx, Handler mHandler) {
        super(ctx, mHandler);
    }

    /**
     * 用户手机登录接口
     */
    public void doMobileLogin(String loginParams, final int successCode) {
        // Callers build loginParams with getMobileLoginParam. On success three parsers run on the
        // same reply, and two of them replace the cached unit and followed-app files, so a
        // successful login refreshes both caches before the caller sees the result.
        this.startRequest(API_MODULE_USER, MOBILE_LOGIN, loginParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                LogUtil.ShowLog("doMobileLogin.onSuccess statusCode=" + i);
                // A null from getBaseErrorCode means no error. Any non-null value is forwarded
                // as-is under code 21, and in that case nothing is parsed or cached.
                String mError = getBaseErrorCode(jsonObject);
                if (mError == null) {
                    UserInfoNode mBasicData = parseBasicUserInfoNode(jsonObject);
                    // Units must be parsed before getDefaultUnitInfo runs, because that method
                    // reads the isDefault flags, including the one parseUserAllUnit forces onto a
                    // single-unit list.
                    ArrayList<UnitInfoNode> mUnits = parseUserAllUnit(jsonObject);
                    ArrayList<AppEasyNode> mAppList = parseFollowedAppList(jsonObject);
                    // The default unit is stored beside the basic node rather than merged into it;
                    // transferUnitInfoToBasic is the step that copies unit fields onto a basic
                    // node.
                    UserInfoNode mDefaultUnit = getDefaultUnitInfo(mUnits);
                    UserRichNode mRich = new UserRichNode();
                    mRich.setBasicNode(mBasicData);
                    mRich.setDefaultUnit(mDefaultUnit);
                    mRich.setAppList(mAppList);
                    sendMessageBack(successCode,mRich);
                } else {
                    sendMessageBack(21, mError);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.ShowLog("doMobileLogin.onFailure statusCode=" + i + ". response=" + s);
                // A failure with a plain-text body reports code 20, while a failure with a JSON
                // body reports 26 in this method, so callers can tell the two apart here.
                sendMessageBack(20,null);
            }
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                sendMessageBack(26,null);
            }
        });
    }

    /**
     * 手机注册接口
     */
    public void doMobileRegister(String regParams, final int successCode) {
        // Callers build regParams with getMobileRegisterParam. Only the basic user node is parsed,
        // so unlike login no unit or app cache is written.
        this.startRequest(API_MODULE_USER, REGISTER_MOB_USER, regParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                LogUtil.ShowLog("doMobileRegister.onSuccess statusCode=" + i);
                String mError = getBaseErrorCode(jsonObject);
                if (mError == null) {
                    UserInfoNode mUserInfoNode = parseBasicUserInfoNode(jsonObject);
                    sendMessageBack(successCode,mUserInfoNode);
                } else {
                    sendMessageBack(21, mError);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Both failure overloads report code 20 in this method, so the caller cannot
                // distinguish a text body from a JSON body.
                sendMessageBack(20,null);
            }
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                sendMessageBack(20,null);
            }
        });
    }

    /**
     * 重置密码API
     */
    public void doResetPasswd(String fetchParams, final int successCode) {
        // Callers build fetchParams with getResetPasswdParam. The reply is reduced by
        // parseNormUidNode to a node holding only the uid. That node is null when "result" is
        // missing or not an object, and null is then sent with successCode.
        this.startRequest(API_MODULE_USER, MOB_RESET_PASSWORD, fetchParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                LogUtil.ShowLog("doResetPasswd.onSuccess statusCode=" + i + ". response=" + jsonObject);
                String mError = getBaseErrorCode(jsonObject);
                if (mError == null) {
                    UserInfoNode mNode = parseNormUidNode(jsonObject);
                    sendMessageBack(successCode, mNode);
                } else {
                    sendMessageBack(21, mError);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                sendMessageBack(20,null);
            }
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                sendMessageBack(20,null);
            }
        });
    }

    /**
     * 更改用户密码
     */
    public void doChangePasswd(String mChangeParams, final int successCode) {
        // Callers build mChangeParams with getChangePasswdParam. The success payload is whatever
        // int ControllerSchoo.parseInegerOnly reads from the reply, boxed when handed to
        // sendMessageBack.
        this.startRequest(API_MODULE_USER, USER_CHANGE_PASSWD, mChangeParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                LogUtil.ShowLog(" mChangeParams, final int successCode.onSuccess=" + i + ". response=" + jsonObject);
                String mError = getBaseErrorCode(jsonObject);
                if (mError == null) {
                    int mOk = ControllerSchoo.parseInegerOnly(jsonObject);
                    sendMessageBack(successCode,mOk);
                } else {
                    sendMessageBack(21, mError);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                sendMessageBack(20,null);
            }
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                sendMessageBack(20,null);
            }
        });
    }

    /**
     * 更新用户Profile接口
     */
    public void doUpdateProfile(String profileParams, final int successCode) {
        // Callers build profileParams with getUpdateProfileParams. The reply goes through the same
        // basic-node parser as login, so the caller receives the profile as returned in "result",
        // with missing fields defaulted to 0 or "".
        this.startRequest(API_MODULE_USER, UPDATE_USER_PROFILE, profileParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                LogUtil.ShowLog("doUpdateProfile.onSuccess statusCode=" + i);
                String mError = getBaseErrorCode(jsonObject);
                if (mError == null) {
                    UserInfoNode mUserInfo = parseBasicUserInfoNode(jsonObject);
                    sendMessageBack(successCode,mUserInfo);
                } else {
                    sendMessageBack(21, mError);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.ShowLog("doUpdateProfile.onFailure statusCode=" + i + ". response=" + s);
                sendMessageBack(20,null);
            }
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                sendMessageBack(26,null);
            }
        });
    }

    /**
     * 获取用户的Profile资料 basicInfo信息node
     */
    public void doGetUserBasicInfo(String mProfileParams, final int successCode) {
        // Callers build mProfileParams with getUserProfileParam. Same shape as doUpdateProfile:
        // the basic node on success, 21 with the error text, 20 on a text-body failure and 26 on a
        // JSON-body failure.
        this.startRequest(API_MODULE_USER, USER_GET_BASIC_INFO, mProfileParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                LogUtil.ShowLog("doGetUserProfile.onSuccess statusCode=" + i);
                String mError = getBaseErrorCode(jsonObject);
                if (mError == null) {
                    UserInfoNode mInfo = parseBasicUserInfoNode(jsonObject);
                    sendMessageBack(successCode,mInfo);
                } else {
                    sendMessageBack(21, mError);
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.ShowLog("doGetUserProfile.onFailure statusCode=" + i + ". response=" + s);
                sendMessageBack(20,null);
            }
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                sendMessageBack(26,null);
            }
        });
    }

    /**
     * 返回目标用户的基本资料与关注APP列表..
     */
    public void doVisitObjectUserHome(String mObjUserParams, final int successCode) {
        // Callers build mObjUserParams with getVisitHomePageParam. The result carries a basic node
        // and a followed-app list but no default unit. parseUserAllUnit is not called, so
        // units_list.data is left untouched.
        this.startRequest(API_MODULE_USER, VISIT_USER_HOME_PAGE, mObjUserParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                LogUtil.ShowLog("doVisitObjectUserHome.onSuccess statusCode=" + i);
                String mError = getBaseErrorCode(jsonObject);
                if (mError == null) {
                    UserInfoNode mBasic = parseBasicUserInfoNode(jsonObject);
                    // parseFollowedAppList writes follow_app.data as a side effect; the user's own
                    // followed apps are put back after it, since these are the visited user's.
                    ArrayList<AppEasyNode> mMyApps = CacheData.getSerizedFollowedAppList("follow_app.data");
                    ArrayList<AppEasyNode> mAppList = parseFollowedAppList(jsonObject);
                    // The restore has to come after the parse; swapping these two lines would
                    // leave the list just parsed in the cache. If the cached list was null, null
                    // is written back.
                    CacheData.saveSerializedObject(mMyApps, "follow_app.data");
                    UserRichNode mRichInfo = new UserRichNode();
                    mRichInfo.setBasicNode(mBasic);
                    mRichInfo.setAppList(mAppList);
                    sendMessageBack(successCode,mRichInfo);
                } else {
                    sendMessageBack(21, mError);

                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.ShowLog("doVisitObjectUserHome.onFailure statusCode=" + i + ". response=" + s);
                sendMessageBack(20,null);
            }
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                LogUtil.ShowLog("doVisitObjectUserHome.onFailure.jsonObject");
                sendMessageBack(26,null);
            }
        });
    }

    /**
     * 手机注册接口..注册参数
     */
    public String getMobileRegisterParam(String mPhone, int accType, String mPasswd, String nick, int mStoreID, int mPlat, String appVer, String mDevice) {
        // If a put throws, a code-25 message is sent, but the method still returns the string of
        // whatever keys were added before the throw. For example, a throw at "nick" returns only
        // acc, type and passwd, so the caller must watch for code 25 separately. The same pattern
        // holds in every builder below.
        JSONObject obj = new JSONObject();
        try {
            obj.put("acc", mPhone);
            obj.put("type", accType);
            obj.put("passwd", mPasswd);
            obj.put("nick", nick);
            obj.put("store", mStoreID);
            obj.put("ver", appVer);
            obj.put("ptfm", mPlat);
            obj.put("hdsn", mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 用户在APP内更改密码接口..更改密码参数
     */
    public String getChangePasswdParam(String mOldPasswd, String mNewPasswd, int uid, String mToken, String mDevice) {
        // The signed-in requests (this one and the profile and home-page builders) send uid, token
        // and hdsn. Login, registration and reset identify the user by acc instead.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("oldpass", mOldPasswd);
            obj.put("newpass", mNewPasswd);
            obj.put("hdsn", mDevice);
            obj.put("token", mToken);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 用户使用账号密码登录接口..手机登录参数
     */
    public String getMobileLoginParam(String account, String mPasswd, String mVersion, String mDevice) {
        // The version goes in as a String under "ver", while getResetPasswdParam puts an int under
        // the same key, so the JSON type of that field differs between the two requests.
        JSONObject obj = new JSONObject();
        try {
            obj.put("acc", account);
            obj.put("passwd", mPasswd);
            obj.put("ver", mVersion);
            obj.put("hdsn", mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 获取重置密码参数
     */
    public String getResetPasswdParam(String account, String newPass, int type, String mDevice, int appVer) {
        // The reset request carries the account and the new password only, with no old password
        // and no token, unlike getChangePasswdParam.
        JSONObject obj = new JSONObject();
        try {
            obj.put("acc", account);
            obj.put("newpass", newPass);
            obj.put("type", type);
            obj.put("ver", appVer);
            obj.put("hdsn", mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 获取更新用户资料..更新资料参数
     */
    public String getUpdateProfileParams(int uid, String mToken, int mBirth, String mSign, int mGender, String mCover, String mProv, String mCity, String mRealName, String mDevice) {
        // All ten fields are added on every call. On Android's org.json, putting a null value
        // removes the key, so a null String argument leaves its field out of the request rather
        // than sending null.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("token", mToken);
            obj.put("hdsn", mDevice);
            obj.put("birth", mBirth);
            obj.put("signs", mSign);
            obj.put("cover", mCover);
            obj.put("gender", mGender);
            obj.put("provid", mProv);
            obj.put("cityid", mCity);
            obj.put("tname", mRealName);
        } catch (JSONException e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 获取用户profile参数
     */
    public String getUserProfileParam(int uid, String mToken, String mDevice) {
        // Used for doGetUserBasicInfo; the three fields are the same identity triple the other
        // signed-in builders send.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("token", mToken);
            obj.put("hdsn", mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 获取访问目标用户主页参数
     */
    public String getVisitHomePageParam(int uid, int mObjUid, String mToken, String mDevice) {
        // The caller's own uid goes under "muid" and mObjUid under "uid", the key the other
        // builders use for the caller, so argument order matters here.
        JSONObject obj = new JSONObject();
        try {
            obj.put("muid", uid);
            obj.put("uid", mObjUid);
            obj.put("token", mToken);
            obj.put("hdsn", mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /*-------------------------------------------------------------------------------------------------------------------------------------------- */
    /* -------------------------Json-Root-Node 以下为json解析部分，均为root-result节点解析          ---------------------------*/
    /*-------------------------------------------------------------------------------------------------------------------------------------------- */

    /**
     * 解析返回处理基本用户信息节点
     */
    private static UserInfoNode parseBasicUserInfoNode(JSONObject jsonObject) {
        // Returns null when "result" is absent, JSON null or not an object. Otherwise it returns a
        // node whose missing fields read as 0 or "" because optInt and optString default that way.
        // Only seven fields are copied; unit and school fields are filled later by
        // transferUnitInfoToBasic.
        UserInfoNode mInfo = null;
        if (!jsonObject.isNull("result")) {
            JSONObject obj = jsonObject.optJSONObject("result");
            if (obj != null) {
                mInfo = new UserInfoNode();
                mInfo.setUid(obj.optInt("uid"));
                mInfo.setToken(obj.optString("token"));
                mInfo.setNick(obj.optString("nick"));
                mInfo.setSign(obj.optString("signs"));
                mInfo.setProvID(obj.optInt("provid"));
                mInfo.setCoverUrl(obj.optString("cover"));
                mInfo.setEditTime(obj.optInt("edtime"));
            }
        }
        return mInfo;
    }

    /**
     * 解析返回内容转换为uid Node
     */
    public UserInfoNode parseNormUidNode(JSONObject jsonObject) {
        // Follows the same null rules as parseBasicUserInfoNode but copies only uid, so a
        // successful reset yields a node with the uid set and every other field left at its
        // initial value.
        UserInfoNode mData = null;
        if (!jsonObject.isNull("result")) {
            JSONObject obj = jsonObject.optJSONObject("result");
            if (obj == null) {
                mData = null;
            } else {
                mData = new UserInfoNode();
                mData.setUid(obj.optInt("uid"));
            }
        }
        return mData;
    }

    /**
     * 解析返回内容转换为 AppEasyNode 列表
     */
    public static ArrayList<AppEasyNode> parseFollowedAppList(JSONObject obj) {
        // Every path through this method writes follow_app.data, so calling it for any reply
        // replaces the cached list. A missing result, a missing followAppList or an empty array
        // all cache and return null, never an empty list.
        LogUtil.ShowLog("parseFollowedAppList");
        ArrayList<AppEasyNode> appList;
        if (obj == null || obj.isNull("result")) {
            CacheData.saveSerializedObject(null,"follow_app.data");
            appList = null;
        } else {
            obj = (JSONObject) obj.opt("result");
            JSONArray appArray = (JSONArray) obj.opt("followAppList");
            if (appArray == null || appArray.length() == 0) {
                CacheData.saveSerializedObject(null,"follow_app.data");
                appList = null;
            } else {
                appList = new ArrayList<>();
                int appSize = appArray.length();
                for (int i = 0; i < appSize; i++) {
                    // optJSONObject returns null for an entry that is not an object, and such
                    // entries are skipped without affecting the rest. For example, three entries
                    // with one string among them yield a list of two.
                    JSONObject appObj = appArray.optJSONObject(i);
                    if (appObj != null) {
                        AppEasyNode appNode = new AppEasyNode();
                        appNode.setAppId(appObj.optInt("appid"));
                        appNode.setAppType(appObj.optInt("atype"));
                        appNode.setSchooId(appObj.optInt("schid"));
                        appNode.setIconUrl(appObj.optString("iconurl"));
                        appNode.setName(appObj.optString("aname"));
                        appList.add(appNode);
                        LogUtil.ShowLog("parsing." + appNode.toString());
                    }
                }
                // When every entry was skipped the list is empty, and null is cached in that case,
                // so the cached value is either null or a non-empty list.
                if (appList != null && appList.size() > 0) {
                    LogUtil.ShowLog("Cached appList");
                    CacheData.saveSerializedObject(appList, "follow_app.data");
                } else {
                    CacheData.saveSerializedObject(null,"follow_app.data");
                }
            }
        }
        return appList;
    }

    /**
     * 解析该用户所有单元(学校,年级/届，班级)单元列表信息,
     */
    public static ArrayList<UnitInfoNode> parseUserAllUnit(JSONObject obj) {
        // Mirrors parseFollowedAppList for units_list.data: every path writes that cache, and a
        // missing result or a missing or empty unitList gives null. Each object entry becomes a
        // UnitInfoNode with flat ids and status fields, plus nested school, grade and room nodes
        // when those sub-objects are present.
        LogUtil.ShowLog("parseUser_AllUnit_Cached");
        ArrayList<UnitInfoNode> result;
        if (obj == null || obj.isNull("result")) {
            CacheData.saveSerializedObject(null, "units_list.data");
            result = null;
        } else {
            obj = (JSONObject) obj.opt("result");
            JSONArray unitArray = (JSONArray) obj.opt("unitList");
            if (unitArray == null || unitArray.length() == 0) {
                CacheData.saveSerializedObject(null, "units_list.data");
                result = null;
            } else {
                result = new ArrayList<>();
                int unitSize = unitArray.length();
                for (int i = 0; i < unitSize; i++) {
                    JSONObject unitObj = unitArray.optJSONObject(i);
                    if (unitObj != null) {
                        UnitInfoNode mUnitNode = new UnitInfoNode();
                        mUnitNode.setDbId(unitObj.optInt("usid"));
                        mUnitNode.setSchooId(unitObj.optInt("schid"));
                        // The unit's grade id is read from "classid", the same key the grade and
                        // room sub-objects use for their grade id.
                        mUnitNode.setGradeId(unitObj.optInt("classid"));
                        mUnitNode.setRoomId(unitObj.optInt("roomid"));
                        mUnitNode.setYear(unitObj.optInt("eyear"));
                        mUnitNode.setIsDefault(unitObj.optInt("isdft"));
                        mUnitNode.setSchooStatus(unitObj.optInt("schostus"));
                        mUnitNode.setGradeStatus(unitObj.optInt("gradstus"));
                        mUnitNode.setRoomStatus(unitObj.optInt("roomstus"));
                        mUnitNode.setGradeCount(unitObj.optInt("gradeNum"));
                        mUnitNode.setRoomCount(unitObj.optInt("roomNum"));
                        /**Schoo**/
                        JSONObject schoObj = unitObj.optJSONObject("schooNode");
                        if (schoObj != null) {
                            SchooNode tmpSchoo = new SchooNode();
                            tmpSchoo.setSchooId(schoObj.optInt("schid"));
                            tmpSchoo.setProvId(schoObj.optString("provid"));
                            tmpSchoo.setSchooName(schoObj.optString("name"));
                            tmpSchoo.setSchooAbbr(schoObj.optString("abbr"));
                            tmpSchoo.setSolgan(schoObj.optString("solgan"));
                            tmpSchoo.setPostImage(schoObj.optString("postbg"));
                            tmpSchoo.setAppImage(schoObj.optString("appbg"));
                            tmpSchoo.setCoverImage(schoObj.optString("cover"));
                            mUnitNode.setSchooNode(tmpSchoo);
                        }
                        /**Grade**/
                        JSONObject gradeObj = unitObj.optJSONObject("gradeNode");
                        if (gradeObj != null) {
                            GradeNode tmpGrade = new GradeNode();
                            tmpGrade.setGradeId(gradeObj.optInt("classid"));
                            tmpGrade.setSchooId(gradeObj.optInt("schid"));
                            tmpGrade.setYear(gradeObj.optInt("eyear"));
                            tmpGrade.setSaveTime(gradeObj.optInt("stime"));
                            tmpGrade.setEditTime(gradeObj.optInt("ntime"));
                            tmpGrade.setGradeAuthorUid(gradeObj.optInt("auid"));
                            tmpGrade.setGradeName(gradeObj.optString("name"));
                            tmpGrade.setGradeAbbr(gradeObj.optString("abbr"));
                            tmpGrade.setGradeImage(gradeObj.optString("bgimg"));
                            tmpGrade.setGradeBrief(gradeObj.optString("brief"));
                            tmpGrade.setHowIn(gradeObj.optInt("howin"));
                            mUnitNode.setGradeNode(tmpGrade);
                        }
                        /**Room**/
                        JSONObject roomObj = unitObj.optJSONObject("roomNode");
                        if (roomObj != null) {
                            RoomNode tmpRoom = new RoomNode();
                            tmpRoom.setRoomId(roomObj.optInt("roomid"));
                            tmpRoom.setGradeId(roomObj.optInt("classid"));
                            tmpRoom.setRoomAuthorUid(roomObj.optInt("auid"));
                            tmpRoom.setSchooId(roomObj.optInt("schid"));
                            tmpRoom.setSaveTime(roomObj.optInt("stime"));
                            tmpRoom.setGenderId(roomObj.optInt("gender"));
                            tmpRoom.setRoomName(roomObj.optString("name"));
                            tmpRoom.setDrom(roomObj.optString("dorm"));
                            tmpRoom.setRoomImage(roomObj.optString("bgimg"));
                            tmpRoom.setRoomBrief(roomObj.optString("brief"));
                            tmpRoom.setHowIn(roomObj.optInt("howin"));
                            mUnitNode.setRoomNode(tmpRoom);
                        }
                        result.add(mUnitNode);
                    }
                }
                if (result != null && result.size() > 0) {
                    // Forcing the flag on a lone unit lets getDefaultUnitInfo find it in its loop
                    // even when isdft was 0. The flag is set before caching, so the cached copy
                    // carries it too.
                    if (result.size() == 1) {
                        result.get(0).setIsDefault(1);//如果只有一条数据将本条数据设置为默认数据..
                    }
                    CacheData.saveSerializedObject(result, "units_list.data");
                } else {
                    CacheData.saveSerializedObject(null, "units_list.data");
                }
            }
        }
        return result;
    }

    /**
     * 返回默认单位的基本信息..数据
     */
    public static UserInfoNode getDefaultUnitInfo(ArrayList<UnitInfoNode> units) {
        // Builds a fresh node on each call and never modifies the list. With units present, the
        // first unit whose isDefault is 1 is copied. If none is flagged and there are several
        // units, nothing is copied and the node keeps whatever a new UserInfoNode starts with.
        LogUtil.ShowLog("setDefaultUnit-Value");
        UserInfoNode defaultNode = new UserInfoNode();

        if (units == null || units.size() == 0) {
            LogUtil.ShowLog("Null Unites");
            defaultNode.setSchooID(0);
            defaultNode.setSchooName("");
            defaultNode.setGradeID(0);
            defaultNode.setGradeName("");
            defaultNode.setRoomID(0);
            defaultNode.setRoomName("");
            defaultNode.setEnterYear(0);
            // SchooIn is 1 even when there are no units, so a SchooID of 0 rather than SchooIn
            // shows that the list was empty.
            defaultNode.setSchooIn(1);
            defaultNode.setGradeIn(0);
            defaultNode.setRoomIn(0);
            return defaultNode;
        }
        int num = units.size();
        LogUtil.ShowLog("All Unit Size=" + num);
        // Only the first flagged unit counts because of the break. For example, flags 0, 1, 1 copy
        // the unit at index 1 and ignore index 2.
        for (int i = 0; i < num; i++) {
            UnitInfoNode currNode = units.get(i);
            if (currNode.getIsDefault() == 1) {
                LogUtil.ShowLog("Found Default Node." + currNode.toString());
                defaultNode.setEnterYear(currNode.getYear());
                defaultNode.setSchooID(currNode.getSchooId());
                defaultNode.setGradeID(currNode.getGradeId());
                defaultNode.setRoomID(currNode.getRoomId());
                if (currNode.getSchooNode() != null) {
                    defaultNode.setSchooName(currNode.getSchooNode().getSchooName());
                    // School status is fixed at 1 whenever a school node exists, while grade and
                    // room status come from the unit's status fields, and only when their nested
                    // nodes are present.
                    defaultNode.setSchooIn(1);
                }
                if (currNode.getGradeNode() != null) {
                    defaultNode.setGradeName(currNode.getGradeNode().getGradeName());
                    defaultNode.setGradeIn(currNode.getGradeStatus());
                }
                if (currNode.getRoomNode() != null) {
                    defaultNode.setRoomName(currNode.getRoomNode().getRoomName());
                    defaultNode.setRoomIn(currNode.getRoomStatus());
                }
                break;//如果找到默认单位就退出..
            }
        }
        // Runs after the loop, so a lone unit is copied whether or not its flag was 1. When the
        // loop already copied it, the values written are identical.
        if (num == 1) {//如果只有一条纪录则取该条为默认..
            UnitInfoNode currNode = units.get(0);
            defaultNode.setEnterYear(currNode.getYear());
            defaultNode.setSchooID(currNode.getSchooId());
            defaultNode.setGradeID(currNode.getGradeId());
            defaultNode.setRoomID(currNode.getRoomId());
            if (currNode.getSchooNode() != null) {
                defaultNode.setSchooName(currNode.getSchooNode().getSchooName());
                defaultNode.setSchooIn(1);
            }
            if (currNode.getGradeNode() != null) {
                defaultNode.setGradeName(currNode.getGradeNode().getGradeName());
                defaultNode.setGradeIn(currNode.getGradeStatus());
            }
            if (currNode.getRoomNode() != null) {
                defaultNode.setRoomName(currNode.getRoomNode().getRoomName());
                defaultNode.setRoomIn(currNode.getRoomStatus());
            }
        }
        return defaultNode;
    }

    /**
     * 转换单元基本信息到用户基本信息节点..
     */
    public static UserInfoNode transferUnitInfoToBasic(UserInfoNode unitNode, UserInfoNode basicNode) {
        // Modifies basicNode in place and returns that same object, so the caller's node changes
        // too, and a null argument throws NullPointerException. SchooIn is set to 1 regardless of
        // unitNode, while GradeIn and RoomIn are copied from it. unitNode has the shape built by
        // getDefaultUnitInfo, whose unit fields are the ones copied here.
        UserInfoNode mResult = basicNode;
        mResult.setEnterYear(unitNode.getEnterYear());
        mResult.setSchooID(unitNode.getSchooID());
        mResult.setSchooName(unitNode.getSchooName());
        mResult.setGradeID(unitNode.getGradeID());
        mResult.setGradeName(unitNode.getGradeName());
        mResult.setRoomID(unitNode.getRoomID());
        mResult.setRoomName(unitNode.getRoomName());
        mResult.setSchooIn(1);
        mResult.setGradeIn(unitNode.getGradeIn());
        mResult.setRoomIn(unitNode.getRoomIn());
        return mResult;
    }
}
