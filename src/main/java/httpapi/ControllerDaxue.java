/*
 * Fetches vote result lists for module "Appd" and turns each reply into VoteChoiceNode objects for
 * the caller's Handler. Two request pairs share one flow: a get...Params method packs ids, paging
 * and the token and device strings into a JSON string, and the matching do... method sends it to
 * startRequest with its action name. Both reply handlers parse the result array with the same
 * parseVoteResults. The Handler receives successCode with the list, which may be null, 21 with the
 * server error string, 20 for a text-body failure, 26 for a JSON-body failure, and 25 when a
 * builder throws.
 */
package httpapi;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import node.VoteChoiceNode;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import util.LogUtil;

/**
 * 大学城模块
 *
 */
public class ControllerDaxue extends XytHttpBase{
    /**
     * Public, so other classes can use the module name; the two action names below stay private to
     * this class.
     */
    public static final String API_MODULE_APPD = "Appd";

    private static final String APPD_GET_VOTED_RESULT_LIST = "getVoteResultData";
    private static final String APPD_GET_MEMO_VOTED_LIST = "getMemoVoteList";
    /**
     * 构造函数
     * @param ctx 上下文
     * @param mHandler Handler用于回调使用
     */
    public ControllerDaxue(Context ctx,Handler mHandler){
        super(ctx,mHandler);
    }


    /**
     * Sends the body from getVoteResultListParams; the payload sent with successCode comes from
     * parseVoteResults and is null when the reply has no usable result array, so the Handler must
     * accept null.
     */
    public void doGetVoteResultList(String mVoteRetParams,final int successCode){
        startRequest(API_MODULE_APPD,APPD_GET_VOTED_RESULT_LIST, mVoteRetParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.ShowLog("doGetVoteResultList.onSuccess statusCode=" + statusCode + ". response=" + response);
                // Only an error-free reply is parsed; otherwise the error string goes out under 21
                // and no list is built.
                String mError = getBaseErrorCode(response);
                if (null == mError){
                    ArrayList<VoteChoiceNode> mList = parseVoteResults(response);
                    sendMessageBack(successCode,mList);
                }else{
                    sendMessageBack(21,mError);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                LogUtil.ShowLog("doGetVoteResultList.onFailure statusCode=" + statusCode + ". response=" + response);
                // The failure body is only logged; the Handler gets code 20 with no payload.
                sendMessageBack(20,null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                LogUtil.ShowLog("doGetVoteResultList.onFailure.jsonObject");
                sendMessageBack(26,null);
            }
        });
    }


    /**
     * 投票的时候用于获取投票的结果信息列表
     * @param uid 用户ID
     * @param schooId 学校ID
     * @param appId 应用ID
     * @param appType 应用类型
     * @param mVoteId  投票主体ID
     * @param mPageSize 每页返回条数
     * @param mPageId   页号
     * @param mToken 客户端的令牌值
     * @param mDevice IMEI号
     * @return JSON格式字符串
     */
    public String getVoteResultListParams(int uid,int schooId,int appId,int appType,int mVoteId,int mPageSize,int mPageId,String mToken,String mDevice){
        // The vote id travels under objid here, while getMemoVoteParams sends it under votid;
        // length and pageid carry the page size and page number exactly as given.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid",uid);
            obj.put("schid",schooId);
            obj.put("appid",appId);
            obj.put("atype",appType);
            obj.put("objid",mVoteId);
            obj.put("length",mPageSize);
            obj.put("pageid",mPageId);
            obj.put("token",mToken);
            obj.put("hdsn",mDevice);
        } catch (Exception e) {
            // Code 25 is sent but the partly filled object is still serialized and returned to the
            // caller.
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }


    /**
     * Uses the memo action but the same reply handling and parser as doGetVoteResultList, so its
     * reply is read as the same result array of vote entries.
     */
    public void doGetMemoVoteList(String mMemoParams,final int successCode){
        startRequest(API_MODULE_APPD,APPD_GET_MEMO_VOTED_LIST, mMemoParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.ShowLog("doGetVoteResultList.onSuccess statusCode=" + statusCode + ". response=" + response);
                String mError = getBaseErrorCode(response);
                if (null == mError){
                    ArrayList<VoteChoiceNode> mList = parseVoteResults(response);
                    sendMessageBack(successCode,mList);
                }else{
                    sendMessageBack(21,mError);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                LogUtil.ShowLog("doGetVoteResultList.onFailure statusCode=" + statusCode + ". response=" + response);
                sendMessageBack(20,null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                LogUtil.ShowLog("doGetVoteResultList.onFailure.jsonObject");
                sendMessageBack(26,null);
            }
        });
    }


    /**
     *  看帖参数
     * @param uid   用户ID
     * @param schooId 所属学校的ID
     * @param appId 应用ID
     * @param appType 应用类型
     * @param mVoteId 卡片选择题主体id
     * @param mQuestId 看帖的提问用户ID
     * @param mPageSize 列表条数
     * @param mPageId 翻页序号
     * @param mToken 客户端的令牌值
     * @param mDevice IMEI号
     * @return 返回JSON字符串包参数
     */
    public String getMemoVoteParams(int uid,int schooId,int appId,int appType,int mVoteId,int mQuestId,int mPageSize,int mPageId,String mToken,String mDevice){
        // Differs from the result-list body by sending the vote id as votid and adding copid for
        // the asking user, the same key parseVoteResults reads as each entry's own id.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid",uid);
            obj.put("schid",schooId);
            obj.put("appid",appId);
            obj.put("atype",appType);
            obj.put("votid",mVoteId);
            obj.put("copid",mQuestId);
            obj.put("length",mPageSize);
            obj.put("pageid",mPageId);
            obj.put("token",mToken);
            obj.put("hdsn",mDevice);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageBack(25,null);
        }
        return obj.toString();
    }

    /**
     * Returns null when result is absent, JSON null or not an array; an empty array gives an empty
     * list. Entries that are not objects are skipped, so a three-element array with one null entry
     * yields two nodes.
     */
    private ArrayList<VoteChoiceNode>  parseVoteResults(JSONObject jsonObject){
        ArrayList<VoteChoiceNode> mReturned = null;
        if (!jsonObject.isNull("result")){
            JSONArray mArray = jsonObject.optJSONArray("result");
            if (mArray == null){
                return null;
            }
            mReturned = new ArrayList<VoteChoiceNode>();
            int num = mArray.length();
            JSONObject cc;
            VoteChoiceNode tmp;
            for (int i=0;i<num;i++){
                cc = mArray.optJSONObject(i);
                if (cc != null) {
                    tmp = new VoteChoiceNode();
                    // Missing fields fall back to 0 through optInt and to an empty string through
                    // optString. The keys map as copid to self id, votid to vote id, somu to
                    // select mode, anum to dnum to the four counts, askwhat to the question and
                    // choc1 to choc4 to the choices a to d.
                    tmp.setSelfId(cc.optInt("copid"));
                    tmp.setVoteId(cc.optInt("votid")); tmp.setUid(cc.optInt("uid"));
                    tmp.setSelectMode(cc.optInt("somu"));
                    tmp.setAnum(cc.optInt("anum"));
                    tmp.setBnum(cc.optInt("bnum"));
                    tmp.setCnum(cc.optInt("cnum"));
                    tmp.setDnum(cc.optInt("dnum"));
                    tmp.setQuestion(cc.optString("askwhat"));
                    tmp.setChooa(cc.optString("choc1"));
                    tmp.setChoob(cc.optString("choc2"));
                    tmp.setChooc(cc.optString("choc3"));
                    tmp.setChood(cc.optString("choc4"));
                    tmp.setMemo(cc.optString("memo"));
                    mReturned.add(tmp);
                }
            }
        }
        return mReturned;
    }



}
