/*
 * Sends administrator requests and reports each reply to the caller's Handler. Each get...Params
 * method packs caller values into a JSON string, and the matching do... method hands that string
 * to startRequest under module "Adm" with its own action name. Every reply handler answers through
 * sendMessageBack. An error-free JSON-object success sends the caller's successCode with the int
 * that ControllerSchoo.parseInegerOnly reads from the reply. Otherwise the handler sends 21 with
 * the error string, 20 from the text-body failure callback, or 26 from the JSON-body failure
 * callback. Because the params string must exist before a request is made, a builder that fails
 * has already sent 25 before any request starts.
 */
package httpapi;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import node.SchooNode;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import util.LogUtil;
import util.StringUtil;

/**
 * 用于管理员后台的API
 */
public class ControllerAdmin extends XytHttpBase{
    /**
     * Module name passed first to startRequest by all four requests in this class; the four
     * constants below are the action names, one for each do... method.
     */
    private static final String API_MODULE_ADMIN = "Adm";
    private static final String ADM_IMPORT_SCHOO_BY_PROV = "admImportSchooListByProvID";
    private static final String ADM_CREATE_APPS_BY_PROV = "admCreateSchooAppsByProvID";
    private static final String ADM_ADD_APPS_FOR_THE_SCHOO = "addAppsForThisSchoo";
    private static final String ADM_POST_CARD_CONT_FOR_COUNTRY = "postCardForTheCountry";

    /**
     * 构造函数
     * @param ctx 上下文
     * @param mHandler Handler用于回调使用
     */
    public ControllerAdmin(Context ctx,Handler mHandler){
        super(ctx,mHandler);
    }

    /**
     * Sends a parameter string, normally built by getImportSchooByProvParams, to the import
     * action; successCode is chosen by the caller so its Handler can tell this reply apart from
     * others on the same Handler.
     */
    public void doImportSchooByProvId(String mSchooParams,final int successCode){
        startRequest(API_MODULE_ADMIN,ADM_IMPORT_SCHOO_BY_PROV,mSchooParams,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.ShowLog("doImportSchooByProv.onSuccess statusCode=" + statusCode + ". response=" + response);
                // A non-null value means the server reported an error inside a parseable reply, so
                // the status is not parsed and the error string is sent under 21 instead of
                // successCode.
                String mError = getBaseErrorCode(response);
                if (null == mError){
                    int mStatus = ControllerSchoo.parseInegerOnly(response);
                    sendMessageBack(successCode,mStatus);
                }else{
                    sendMessageBack(21,mError);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                LogUtil.ShowLog("doImportSchooByProv.onFailure statusCode=" + statusCode + ". response=" + response);
                sendMessageBack(20,null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                LogUtil.ShowLog("doImportSchooByProv.onFailure.jsonObject");
                sendMessageBack(26,null);
            }
        });
    }
    /**
     * Same reply handling as doImportSchooByProvId, aimed at the create-apps action; the caller
     * supplies the already built parameter string and picks the success code.
     */
    public void doCreateAppsByProvId(String mCreateParams,final int successCode){
        startRequest(API_MODULE_ADMIN,ADM_CREATE_APPS_BY_PROV,mCreateParams,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.ShowLog("doCreateAppsByProvId.onSuccess statusCode=" + statusCode + ". response=" + response);
                String mError = getBaseErrorCode(response);
                if (null == mError){
                    int mStatus = ControllerSchoo.parseInegerOnly(response);
                    sendMessageBack(successCode,mStatus);
                }else{
                    sendMessageBack(21,mError);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                LogUtil.ShowLog("doCreateAppsByProvId.onFailure statusCode=" + statusCode + ". response=" + response);
                sendMessageBack(20,null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                LogUtil.ShowLog("doCreateAppsByProvId.onFailure.jsonObject.statusCode=" + statusCode);
                sendMessageBack(26,null);
            }
        });
    }

    /**
     * Sends the body from getAddAppsForSchooParams to the add-apps action; on an error-free reply
     * the Handler receives successCode with the parsed int status.
     */
    public void doAddAppsForTheSchoo(String mSchooParams,final int successCode){
        startRequest(API_MODULE_ADMIN,ADM_ADD_APPS_FOR_THE_SCHOO,mSchooParams,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.ShowLog("doAddAppsForTheSchoo.onSuccess statusCode=" + statusCode + ". response=" + response);
                String mError = getBaseErrorCode(response);
                if (null == mError){
                    int mStatus = ControllerSchoo.parseInegerOnly(response);
                    sendMessageBack(successCode,mStatus);
                }else{
                    sendMessageBack(21,mError);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                LogUtil.ShowLog("doAddAppsForTheSchoo.onFailure statusCode=" + statusCode + ". response=" + response);
                sendMessageBack(20,null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                LogUtil.ShowLog("doAddAppsForTheSchoo.onFailure.jsonObject");
                sendMessageBack(26,null);
            }
        });
    }

    /**
     * Sends the card body from getPostCardContForCountryParams; replies map to successCode, 21, 20
     * or 26 exactly as in the other three requests here.
     */
    public void doPostCardContForCountry(String mCardParams,final int successCode){
        startRequest(API_MODULE_ADMIN,ADM_POST_CARD_CONT_FOR_COUNTRY,mCardParams,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.ShowLog("doPostCardContForCountry.onSuccess statusCode=" + statusCode + ". response=" + response);
                String mError = getBaseErrorCode(response);
                if (null == mError){
                    int mStatus = ControllerSchoo.parseInegerOnly(response);
                    sendMessageBack(successCode,mStatus);
                }else{
                    sendMessageBack(21,mError);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                LogUtil.ShowLog("doPostCardContForCountry.onFailure statusCode=" + statusCode + ". response=" + response);
                sendMessageBack(20,null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                LogUtil.ShowLog("doPostCardContForCountry.onFailure.jsonObject");
                sendMessageBack(26,null);
            }
        });
    }


    /**
     * Builds the import body: uid, provid, token and hdsn are always put, and schooList only when
     * parseSchooToJSON yields at least one entry. For example three nodes, one without a name,
     * give a two-element array; a null list, an empty list or a list of only unnamed nodes leaves
     * the key out.
     */
    public String getImportSchooByProvParams(int uid,String mProvId,ArrayList<SchooNode> mSchooList,String mToken,String mDevice){
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid",uid);
            obj.put("provid",mProvId);
            obj.put("token",mToken);
            obj.put("hdsn",mDevice);
            JSONArray mArray = parseSchooToJSON(mSchooList);
            if (null != mArray && mArray.length() > 0){
                obj.put("schooList",mArray);
            }
        } catch (Exception e) {
            // On an exception the Handler gets code 25, yet the method still returns the fields
            // put so far, so the caller receives a partial body rather than null and may still
            // send it.
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 添加应用到学校
     * @param uid 用户ID
     * @param mSchooId 学校ID
     * @param mToken 客户端的令牌值
     * @param mDevice IMEI号
     * @return JSON格式字符串
     */
    public String getAddAppsForSchooParams(int uid,String mSchooId,String mToken,String mDevice){
        // Only four keys are sent; the school id goes under schid, the same key the card body uses
        // for the source school.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid",uid);
            obj.put("schid",mSchooId);
            obj.put("token",mToken);
            obj.put("hdsn",mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * 管理员给某个学校发卡片
     * @param admUid  管理员号
     * @param mFromSchooId 来源schoolId
     * @param mForSchooId 发卡片到school;
     * @param mAppId 应用ID
     * @param mAppType 应用类型
     * @param mObjId 对象ID
     * @param mViewModuleId 切换模块ID
     * @param mSubCardType 子卡片类型
     * @param mSid  sid值
     * @param mStatus 状态值
     * @param mTitle 抬头
     * @param mBrief 简述
     * @param mSlogon 口号
     * @param mLinkAnd 安卓URL路径
     * @param mLinkIos iOS路径
     * @param mIcon 卡片标签
     * @param mCover 封面条
     * @param mSeeHow 查看方式
     * @param mToken 客户端的令牌值
     * @param mDevice IMEI号
     * @return JSON格式字符串
     */
    public String getPostCardContForCountryParams(int admUid,String mFromSchooId,String mForSchooId,String mAppId,String mAppType,String mObjId,
                                                  String mViewModuleId,String mSubCardType,String mSid,String mStatus,
                                                  String mTitle,String mBrief,String mSlogon,
                                                  String mLinkAnd,String mLinkIos,String mIcon,String mCover,String mSeeHow,
                                                  String mToken,String mDevice){
        // Keys do not follow parameter names: the administrator id goes under auid rather than
        // uid, the target school mForSchooId under toscho, the source school mFromSchooId under
        // schid, and the slogan mSlogon under memo. With org.json, putting a null string removes
        // the key, so null arguments are simply absent from the body.
        JSONObject obj = new JSONObject();
        try {
            obj.put("auid",admUid);
            obj.put("toscho",mForSchooId);
            obj.put("schid",mFromSchooId);
            obj.put("appid",mAppId);
            obj.put("atype",mAppType);
            obj.put("objid",mObjId);
            obj.put("modid",mViewModuleId);
            obj.put("cardsub",mSubCardType);
            obj.put("title",mTitle);
            obj.put("brief",mBrief);
            obj.put("status",mStatus);
            obj.put("sid",mSid);
            obj.put("memo",mSlogon);
            obj.put("urland",mLinkAnd);//安卓URL路径
            obj.put("urlios",mLinkIos);//iOS URL路径
            obj.put("deco",mIcon);//卡片装饰（卡片标签）
            obj.put("seehow",mSeeHow);
            obj.put("cover",mCover);//卡片封面
            obj.put("token",mToken);
            obj.put("hdsn",mDevice);
        } catch (Exception e) {
            // As in the other builders, code 25 is sent and the partly filled object is still
            // serialized and returned.
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }


    /**
     * 把学校列表数据转换为JSONArray，跳过没有名称的学校
     * @param mList 学校列表
     * @return　JSONArray，列表为空时返回null
     */
    public static JSONArray parseSchooToJSON(ArrayList<SchooNode> mList){
        // Stays null for a null or empty input so callers can tell "nothing given" from a list;
        // getImportSchooByProvParams checks both null and length before adding schooList.
        JSONArray mResult = null;
        if (null == mList || mList.size() == 0){
            return mResult;
        }
        mResult = new JSONArray();
        for (SchooNode mNode:mList){
            // Nodes whose name StringUtil.isNull flags are dropped, so the array can be shorter
            // than the input and even empty for a non-empty list.
            if (!StringUtil.isNull(mNode.getSchooName())){
                try {
                    JSONObject  object = new JSONObject();
                    object.put("schid", mNode.getSchooId());
                    object.put("provid", mNode.getProvId());
                    object.put("name",mNode.getSchooName());
                    object.put("pinyin",mNode.getPinyin());
                    mResult.put(object);
                }catch (Exception e){
                    LogUtil.ShowLog("parseAttachToJSOON.error=" + e.getMessage());
                }
            }
        }

        return mResult;
    }
}
