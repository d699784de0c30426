/*
 * Wraps one group of JSON-over-HTTP calls for timelines, app content lists, content details,
 * article and vote posting, and token checks. Each do* method passes a module name, an API name
 * and a JSON parameter string to startRequest, and receives the reply in an anonymous
 * JsonHttpResponseHandler. The get*Params builders produce those parameter strings, so a caller
 * builds the parameters first and then passes the string to the matching do* method. Replies are
 * turned into TimeLineNode objects, lists or integers by the static and private parse helpers.
 * Every outcome, whether parsed data, a server error string or a transport failure, goes back to
 * the caller only as a sendMessageBack code paired with an object.
 */
package httpapi;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import config.GlobalData;

import java.util.ArrayList;

import node.ActivitySelfNode;
import node.AttachNode;
import node.CommentNode;
import node.DataNode;
import node.SecondSelfNode;
import node.TimeLineNode;
import node.UserEasyNode;
import node.VoteChoiceNode;
import node.VoteRichNode;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;
import util.StringUtil;

/**
 * Each do* method returns void, and its result reaches the caller only through sendMessageBack. A
 * success sends the caller's successCode. A body for which getBaseErrorCode returns a string sends
 * 21. The String-body failure overload sends 20, the JSON-body failure overload sends 26, and a
 * parameter-building exception sends 25.
 */
public class TimelineController extends XytHttpBase {
	/**
	 * Module name sent by the timeline fetch, the place, activity and board posts, and the token
	 * check.
	 */
	public static final String API_MODULE_TIMELINE = "Live";
	
	private static final String LIVE_GET_SCHOO_TIMELINE_LIST = "getSchooTimelineList";
	private static final String APP_CONT_POST_CHECK_TOKEN_ONLY = "checkTokenOnly";
	
	/**
	 * Alternative module names; of these, only API_MODULE_APPD is referenced in this class, by the
	 * two vote calls.
	 */
	public static final String API_MODULE_APPB = "Appb";
	public static final String API_MODULE_APPC = "Appc";
	public static final String API_MODULE_APPD = "Appd";
	
	
	public TimelineController(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
	}


	/**
	 * Fetches the main timeline and places the rank entries ahead of the ordinary timeline entries
	 * in one list. mTimelineParams is expected to come from getGetTimelineListParams.
	 */
	public void doGetSchooTimelineList(final String mTimelineParams, final int successCode) {
		startRequest(API_MODULE_TIMELINE, LIVE_GET_SCHOO_TIMELINE_LIST, mTimelineParams, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				LogUtil.ShowLog("doGetSchooTimelineList.onSuccess" + " statusCode="+ statusCode + ". response=" + response);
				// A null from getBaseErrorCode is the only path into parsing. Any non-null value
				// is forwarded unchanged under code 21.
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					// Both lists come from the same response but from different arrays. The rank
					// entries take their timeline id from "cntid" instead of "tid".
					ArrayList<TimeLineNode> mTimeList = parseTimelineList(response, "tid", "timeLine");
					ArrayList<TimeLineNode> mRankList = parseTimelineList(response, "cntid", "rankList");
					// The merge happens only when both lists are non-empty. If the timeline list
					// is null or empty, the rank list is discarded and the caller receives the
					// timeline list as it is, possibly null.
					if (mRankList != null && mRankList.size()>0){
						if (mTimeList != null && mTimeList.size()>0){
							int num = mRankList.size();
							LogUtil.ShowLog("mRankList size="+num);
							// Walking backwards while inserting at index 0 keeps the rank order.
							// With rank [A,B] and timeline [X,Y], inserting B gives [B,X,Y] and
							// inserting A gives [A,B,X,Y]. A forward loop would reverse the order
							// to [B,A,X,Y].
							for(int x=num-1;x>=0;x--){
								mTimeList.add(0, mRankList.get(x));
							}
						}
					}
					sendMessageBack(successCode, mTimeList);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doGetSchooTimelineList.onFailure" + " statusCode="+ statusCode + ". response=" + response);		
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doGetSchooTimelineList.onFailure" + ".jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	

	/**
	 * Generic per-app timeline fetch. The caller chooses both the module and the API name, for
	 * example one of the APS_GET_*_TIMELINE names. Entries are parsed with the "tid" id key from
	 * the "timeLine" array.
	 */
	public void doGetAppTypeTimeline(final String mApiModule, final String mTypeParams, final String apiName, final int successCode) {
		startRequest(mApiModule, apiName, mTypeParams, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					ArrayList<TimeLineNode> mAppList = parseTimelineList(response, "tid", "timeLine");
					sendMessageBack(successCode, mAppList);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				sendMessageBack(26, null);
			}
		});
	}
	
	

	/**
	 * Fetches the detail of one content object and selects the parser by appType. The parser must
	 * match the apiName the caller passes, because each parser reads its own object key under
	 * "result".
	 */
	public void doGetAppContDetailsCommon(final String mContParams, final String mModule, final String apiName, final int appType, 
			final int subType, final int successCode) {
		startRequest(mModule, apiName, mContParams, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				LogUtil.ShowLog("doGetAppContDetailsCommon" + ".onSuccess" + " statusCode="+ statusCode + ". response=" + response);
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					TimeLineNode node = null;
					Object mSubObj = null;
					// An appType that matches none of these branches leaves node as null, and the
					// null is still sent under successCode.
					if (appType==GlobalData.APP_ID_PLACE){
						node = parsePlaceContDetail(response);
					}else if (appType==GlobalData.APP_ID_ACTIVITY){
						node = parseActivityContDetail(response);
					}else if (appType==GlobalData.APP_ID_BOARD){
						node = parseBoardContDetail(response);
					}else if (appType==GlobalData.APP_ID_LITER){
						node = parseLiteraryContDetail(response);
					}else if (appType==GlobalData.APP_ID_LANG){
						node = parseLanguageContDetail(response);
					}else if (appType==GlobalData.APP_ID_SOCIAL){
						node = parseSocialContDetail(response);
					}else if (appType==GlobalData.APP_ID_SECOND){
						node = parseSecondContDetail(response);
					}else if (appType==GlobalData.APP_ID_VOTE){
						node = parseVoteContDetail(response);
					}
					// Two messages go out in this order. The second one carries mSubObj, which is
					// not reassigned in this method, so it is null.
					sendMessageBack(successCode, node);
					sendMessageBack(RespCode.LIVE_GET_APP_CONT_DETAIL_SUB_APP_OK, mSubObj);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				sendMessageBack(26, null);
			}
		});
	}
	
	
	private static final String POST_NEW_PLACE_ARTICLE = "postPlaceArticle";
	private static final String POST_NEW_ACTIVITY_ARTICLE = "postActivityArticle";
	private static final String POST_NEW_BOARD_ARTICLE = "postBoardArticle";
	private static final String POST_NEW_VOTE_ARTICLE = "postVoteArticle";
	private static final String POST_USER_VOTED_OPTIONS = "postUserVoted";
	
	
	/**
	 * Posts a new place article. On success the caller receives the integer that
	 * ControllerSchoo.parseInegerOnly extracts from the reply.
	 */
	public void doPostPlaceArticle(String mPlacePostParams, final int successCode) {
		startRequest(API_MODULE_TIMELINE, POST_NEW_PLACE_ARTICLE, mPlacePostParams, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					int mPostedId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mPostedId);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				sendMessageBack(26, null);
			}
		});
	}
	

	/**
	 * Same flow as doPostPlaceArticle, using the activity post API name. It also logs the success
	 * and failure responses.
	 */
	public void doPostActivityContent(final String mActParams, final int successCode) {
		startRequest(API_MODULE_TIMELINE, POST_NEW_ACTIVITY_ARTICLE, mActParams, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				LogUtil.ShowLog("doPostActivityContent.onSuccess" + " statusCode="+ statusCode + ". response=" + response);		
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					int mNewId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mNewId);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doPostActivityContent.onFailure" + " statusCode="+ statusCode + ". response=" + response);	
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doPostActivityContent.onFailure" + ".jsonObject");	
				sendMessageBack(26, null);
			}
		});
	}

	
	/**
	 * Same flow as doPostPlaceArticle, using the board post API name.
	 */
	public void doPostBoardContent(String mBodParams, final int successCode) {
		startRequest(API_MODULE_TIMELINE, POST_NEW_BOARD_ARTICLE, mBodParams, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					int mNewId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mNewId);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				sendMessageBack(26, null);
			}
		});
	}
	
	/**
	 * Public API names that callers pass to doGetAppTypeTimeline, doGetAppContsList or
	 * doGetAppContDetailsCommon. APS_GET_VOTED_TIMELINE and APS_GET_VOTE_TIMELINE hold the same
	 * string, so both select the same server API.
	 */
	public static final String APS_GET_PLACE_TIMELINE = "getPlaceTypeTimeline";
	public static final String APS_GET_ACTIVITY_TIMELINE = "getActivityTypeTimeline";
	public static final String APS_GET_BOARD_TIMELINE = "getBoardTypeTimeline";
	public static final String APS_GET_LITERARY_TIMELINE = "getLiterTypeTimeline";
	public static final String APS_GET_LANGUAGE_TIMELINE = "getLanguageTypeTimeline";
	public static final String APS_GET_SOCIAL_TIMELINE = "getSocialTypeTimeline";
	public static final String APS_GET_SECOND_TIMELINE = "getSecondTypeTimeline";
	public static final String APS_GET_VOTE_TIMELINE = "getVoteTypeTimeline";
	public static final String APS_GET_VOTED_TIMELINE = "getVoteTypeTimeline";
	public static final String APS_GET_GUESTBOOK_TIMELINE = "getGuestTimeline";
	
	public static final String APS_GET_PLACE_CONT_LIST = "getPlaceContList";
	public static final String APS_GET_LITER_CONT_LIST = "getLiterContList";
	public static final String APS_GET_SOCIAL_CONT_LIST = "getSocialContList";
	public static final String APS_GET_LANG_CONT_LIST = "getLanguageContList";
	
	public static final String APS_GET_PLACE_CONT_DETAIL = "getPlaceContDetail";
	public static final String APS_GET_ACTIVITY_CONT_DETAIL = "getActivityContDetail";
	public static final String APS_GET_BOARD_CONT_DETAIL = "getBoardContDetail";
	public static final String APS_GET_LITERARY_CONT_DETAIL = "getLiteraryContDetail";
	public static final String APS_GET_LANGUAGE_CONT_DETAIL = "getLangArticleDetail";
	public static final String APS_GET_SOCIAL_CONT_DETAIL = "getSocialContDetail";
	public static final String APS_GET_SECOND_CONT_DETAIL = "getSecondArticleDetail";
	public static final String APS_GET_COTE_CONT_DETAIL = "getVoteArticleDetail";

	
	/**
	 * Fetches a content list for one app. Entries take their id from "pcid". On success it sends
	 * the list, then the follow flag under RespCode.FEED_FOLLOW_THIS_APP_GET_INFO_ONLY_OK.
	 * Receivers can rely on that order.
	 */
	public void doGetAppContsList(String mContsParams, final String apiModule, final String apiName, final int appType, 
			final int successCode) {
		startRequest(apiModule, apiName, mContsParams, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				LogUtil.ShowLog("doGetAppContsList" + ".onSuccess" + " statusCode="+ statusCode + ". response=" + response);
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					ArrayList<TimeLineNode> mLists = parseTimelineList(response, "pcid", "timeLine");
					// parseResultNodeIntOnly returns 0 when "result" is absent or has no
					// "isFollowed" key, so a missing flag looks the same as the value 0.
					int mFollowStatus = parseResultNodeIntOnly(response, "isFollowed");
					sendMessageBack(successCode, mLists);
					sendMessageBack(RespCode.FEED_FOLLOW_THIS_APP_GET_INFO_ONLY_OK, mFollowStatus);//isFollowed=0, 未关注，已关注为1
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doGetAppContsList" + ".onFailure" + " statusCode="+ statusCode + ". response=" + response);	
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doGetAppContsList" + ".onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	
	
	/**
	 * Sends only uid, token and device through getTokenCheckParams. The success payload is
	 * whatever integer ControllerSchoo.parseInegerOnly reads from the reply.
	 */
	public void doCheckTokenOnly(String mTokenParam, final int successCode) {
		startRequest(API_MODULE_TIMELINE, APP_CONT_POST_CHECK_TOKEN_ONLY, mTokenParam, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					int mNewId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mNewId);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				sendMessageBack(26, null);
			}
		});
	}
	

	/**
	 * Unlike the other post calls, this one goes to API_MODULE_APPD. Its parameters are expected
	 * from getPostVoteParams.
	 */
	public void doPostVoteArticle(String mVoteParam, final int successCode) {
		startRequest(API_MODULE_APPD, POST_NEW_VOTE_ARTICLE, mVoteParam, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					int mNewId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mNewId);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				sendMessageBack(26, null);
			}
		});
	}
	
	
	/**
	 * Submits the options a user chose, using parameters from getUserVotePostParams, under
	 * API_MODULE_APPD. On success the caller receives the integer parsed from the reply.
	 */
	public void doPostVoteUserOptions(String mUserVoteParam, final int successCode) {
		startRequest(API_MODULE_APPD, POST_USER_VOTED_OPTIONS, mUserVoteParam, 
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				LogUtil.ShowLog("doPostVoteUserOptions" + ".onSuccess" + " statusCode="+ statusCode + ". response=" + response);
				String mError = getBaseErrorCode(response);	
				if (mError == null){
					int mVotedId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mVotedId);
				}else{
					sendMessageBack(21, mError);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doPostVoteUserOptions" + ".onFailure" + " statusCode="+ statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doPostVoteUserOptions" + ".onFailure" + ".jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	
	
	
	
	/**
	 * Builds the parameter string for doPostPlaceArticle. Key names must match the server's. Int
	 * and String values are written as given.
	 */
	public String getPostPlaceArticleParams(int uid, int schooId, int appId, int appType, int mCategoryId, 
			ArrayList<AttachNode> mAttachList, String mSeeHow, String mTitle, String mCont, 
			String nickname, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("appid", appId);
	    	obj.put("atype", appType);
	    	obj.put("title", mTitle);
	    	obj.put("seehow", mSeeHow);
	    	obj.put("catid", mCategoryId);
	    	obj.put("content", mCont);
	    	obj.put("nick", nickname);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
	    	
	    	// The "attchList" key is added only when ControllerAps.parseAttachToJSON returns a
	    	// non-empty array. The server therefore sees no key at all when there are no
	    	// attachments, rather than an empty array.
	    	JSONArray mArray = ControllerAps.parseAttachToJSON(mAttachList);
	    	if (mArray != null && mArray.length()>0){
	    		obj.put("attchList", mArray);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		
		return obj.toString();
	}
	
	
	
	/**
	 * Parameters for doGetSchooTimelineList. "pageid" and "length" select the page, and "provid"
	 * is sent as given.
	 */
	public String getGetTimelineListParams(int uid, int schooId, int mPageId, int mLength,
			int mProvId, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("pageid", mPageId);
	    	obj.put("length", mLength);
	    	obj.put("provid", mProvId);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	/**
	 * Parameters for doGetAppTypeTimeline, identifying the app by "appid" and "atype".
	 */
	public String getAppTypeTimelineParams(int uid, int schooId, int mPageId, int mLength, int appId, int appType, 
			String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("pageid", mPageId);
	    	obj.put("length", mLength);
	    	obj.put("appid", appId);
	    	obj.put("atype", appType);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	
	/**
	 * Same as getAppTypeTimelineParams plus "catid", for category-filtered timeline requests.
	 */
	public String getAppTypeCategoryTimelineParams(int uid, int schooId, int mPageId, int mLength,
			int appId, int appType, int mCategoryId, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("pageid", mPageId);
	    	obj.put("length", mLength);
	    	obj.put("catid", mCategoryId);
	    	obj.put("appid", appId);
	    	obj.put("atype", appType);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null); 
		}
		return obj.toString();
	}
	
	
	/**
	 * Parameters for doGetAppContDetailsCommon. The object is identified by "objid", and the
	 * sub-app identity is sent as "subappid", "subatype" and "subobj".
	 */
	public String getAppContDetailParams(int uid, int schooId, int appId, int appType, int objId, 
			int subAppId, int subAppType, int subAppObj, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("appid", appId);
	    	obj.put("atype", appType);
	    	obj.put("objid", objId);
	    	obj.put("subappid", subAppId);
	    	obj.put("subatype", subAppType);
	    	obj.put("subobj", subAppObj);
	    	obj.put("hdsn", mDevice);
	    	obj.put("token", mToken);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	
	/**
	 * Parameters for doPostActivityContent, with all fields written in one pass. An exception
	 * partway through leaves the returned string with only the keys put before it.
	 */
	public String getPostActivityArticleParams(int uid, int schooId, int mActivityAppId, int mActivityAppType, 
			int parentAppTye, int parentAppId, int mCategoryId, int viewModuleId, 
			ArrayList<AttachNode> mAttachList, String mSeeHow, String mTitle,
			String mCont, String mCover, long startTime, long endTime, int maxNumber, int mLimitYear, 
			int placeAppId, String placeName, int secretId, int mStatus, String nickname,
			String mToken, String mDevice){
		JSONObject obj = new JSONObject();

		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("appid", mActivityAppId);
	    	obj.put("atype", mActivityAppType);
	    	// The parent app's type and id go out as "subtype" and "subapid", the same keys that
	    	// parseTimelineList later reads back into the sub-app fields.
	    	obj.put("subtype", parentAppTye);
	    	obj.put("subapid", parentAppId);
	    	obj.put("plcappid", placeAppId);
	    	obj.put("plcname", placeName);
	    	obj.put("title", mTitle);
	    	obj.put("catid", mCategoryId);
	    	obj.put("modid", viewModuleId);
	    	obj.put("status", mStatus);
	    	obj.put("seehow", mSeeHow);
	    	obj.put("cover", mCover);
	    	obj.put("content", mCont);
	    	// Start and end times are written as longs under "sdate" and "edate".
	    	// parseActivityContDetail reads those keys back with optInt.
	    	obj.put("sdate", startTime);
	    	obj.put("edate", endTime);
	    	obj.put("maxnum", maxNumber);
	    	obj.put("eyear", mLimitYear);
	    	obj.put("sid", secretId);
	    	obj.put("nick", nickname);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
	    	
	    	JSONArray mArray = ControllerAps.parseAttachToJSON(mAttachList);
	    	if (mArray != null && mArray.length()>0){
	    		obj.put("attchList", mArray);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	
	/**
	 * Parameters for doPostBoardContent. It is the place-article payload plus "plcappid" and
	 * "plcname".
	 */
	public String getPostBoardArticleParams(int uid, int schooId, int appId, int appType, 
			int mCategoryId, ArrayList<AttachNode> mAttachList, String mSeeHow, String mTitle, String mCont, 
			String nickname, int placeAppId, String placeName, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("appid", appId);
	    	obj.put("atype", appType);
	    	obj.put("title", mTitle);
	    	obj.put("seehow", mSeeHow);
	    	obj.put("plcappid", placeAppId);
	    	obj.put("plcname", placeName);
	    	obj.put("catid", mCategoryId);
	    	obj.put("content", mCont);
	    	obj.put("nick", nickname);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
	    	
	    	JSONArray mArray = ControllerAps.parseAttachToJSON(mAttachList);
	    	if (mArray != null && mArray.length()>0){
	    		obj.put("attchList", mArray);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	
	/**
	 * Parameters for doGetAppContsList. "status" carries mArticleStatus.
	 */
	public String getAppContsListParams(int uid, int schooId, int mPageId, int mLength, int appId, 
			int appType, int mArticleStatus, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("pageid", mPageId);
	    	obj.put("length", mLength);
	    	obj.put("appid", appId);
	    	obj.put("atype", appType);
	    	obj.put("status", mArticleStatus);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	
	/**
	 * Smallest payload in the class: only the fields doCheckTokenOnly needs.
	 */
	public String getTokenCheckParams(int uid, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	
	/**
	 * Parameters for doPostVoteArticle. "somu" carries the selection mode, and the attachments and
	 * choice items are appended last.
	 */
	public String getPostVoteParams(int uid, int schooId, int mVoteAppId, int mVoteAppType, 
			int parentAppTye, int parentAppId, int mCategoryId, int viewModuleId, 
			ArrayList<AttachNode> mAttachList, ArrayList<VoteChoiceNode> mSelectItems, int mSelectMode,
			String mSeeHow, String mTitle, String mCont, long startTime, long endTime, int maxNumber,
			int secretId, String nickname,
			String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("appid", mVoteAppId);
	    	obj.put("atype", mVoteAppType);
	    	obj.put("subtype", parentAppTye);
	    	obj.put("subapid", parentAppId);
	    	obj.put("title", mTitle);
	    	// The body text is sent under "brief", not the "content" key that the article builders
	    	// use.
	    	obj.put("brief", mCont);
	    	obj.put("catid", mCategoryId);
	    	obj.put("modid", viewModuleId);
	    	obj.put("seehow", mSeeHow);
	    	obj.put("sdate", startTime);
	    	obj.put("edate", endTime);
	    	obj.put("somu", mSelectMode);
	    	obj.put("maxnum", maxNumber);
	    	obj.put("sid", secretId);
	    	obj.put("nick", nickname);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
	    	
	    	JSONArray mArray = ControllerAps.parseAttachToJSON(mAttachList);
	    	if (mArray != null && mArray.length()>0){
	    		obj.put("attchList", mArray);
	    	}
	    	
	    	// Because this is the last step, an exception here leaves every earlier key in place.
	    	// For example, a null mSelectItems makes the for-each in parseArrayVoteItemToJSON
	    	// throw a NullPointerException, the catch below sends 25, and the string is returned
	    	// without "itemsList".
	    	JSONArray mItems = parseArrayVoteItemToJSON(mSelectItems);
	    	if (mItems != null && mItems.length()>0){
	    		obj.put("itemsList", mItems);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	
	/**
	 * Parameters for doPostVoteUserOptions. The chosen items are serialized by
	 * parseArrayVoteItemToJSON, and "itemsList" is omitted when no item survives that method's
	 * filter.
	 */
	public String getUserVotePostParams(int uid, int schooId, int appId, int appType, int mObjId, 
			ArrayList<VoteChoiceNode> mVoteList, String mToken, String mDevice){
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
	    	obj.put("schid", schooId);
	    	obj.put("appid", appId);
	    	obj.put("atype", appType);
	    	obj.put("objid", mObjId);
	    	obj.put("token", mToken);
	    	obj.put("hdsn", mDevice);
	    	
	    	JSONArray mArray = parseArrayVoteItemToJSON(mVoteList);
	    	if (mArray != null && mArray.length()>0){
	    		obj.put("itemsList", mArray);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	

	/**
	 * Maps "0" to false and "1" to true; any other value yields mDefault.
	 */
	public static boolean getFromOneZero(String mValue, boolean mDefault){
		// The parameter itself is overwritten and returned, so for example getFromOneZero("2",
		// true) returns true, and a null input also falls through to the default.
		if ("0".equals(mValue)){
			mDefault = false;
		}else if ("1".equals(mValue)){
			mDefault = true;
		}
		return mDefault;
	}
	
	
	/**
	 * Converts one "seehow" character into an int. Any non-numeric input, including null, gives 0
	 * because the NumberFormatException is swallowed, so "3" gives 3 and "x" gives 0.
	 */
	public static int getFromSeeHow(String mValue){
		int mRet = 0;
		try{
			mRet = Integer.valueOf(mValue);
		}catch(NumberFormatException e){}
		return mRet;
	}
	
	
	
	/**
	 * Turns result.<mTimeLineNodeName> into TimeLineNode objects, reading each entry's id from the
	 * key named by mObjPrefix ("tid", "cntid" or "pcid" in this class). It returns null when
	 * "result" is missing or null, or when the named array is absent. An existing but empty array
	 * returns an empty list.
	 */
	public static ArrayList<TimeLineNode> parseTimelineList(JSONObject jsonObject, String mObjPrefix, String mTimeLineNodeName){
		ArrayList<TimeLineNode> mRet = null;
		JSONArray mArray = null;
		if (!jsonObject.isNull("result")){
			// optInt and optString fill missing fields with 0 and "" respectively, so sparse
			// entries still produce nodes.
			mArray = jsonObject.optJSONObject("result").optJSONArray(mTimeLineNodeName);
			if (mArray == null){
				return null;
			}
			
			mRet = new ArrayList<TimeLineNode>();
			int mSize = mArray.length();
			TimeLineNode tmp;
			JSONObject obj = null;
			for(int i=0; i<mSize;i++){
				try{
					// A JSONException at any point inside an entry ends the whole loop. The caller
					// receives only the entries parsed before it.
					obj = (JSONObject) mArray.get(i);
					tmp = new TimeLineNode();
					tmp.setTimeLineId(obj.optInt(mObjPrefix));
					tmp.setSchooId(obj.optInt("schid"));
					tmp.setObjId(obj.optInt("objid"));
					tmp.setAppId(obj.optInt("appid"));
					tmp.setAppType(obj.optInt("atype"));
					tmp.setUnitId(obj.optInt("unitid"));
					tmp.setsId(obj.optInt("sid"));
					tmp.setTime(obj.optInt("stime"));
					tmp.setAuthorUid(obj.optInt("uid"));
					tmp.setAuthorNick(obj.optString("nick"));
					tmp.setYear(obj.optInt("eyear"));
					tmp.setViewModId(obj.optInt("modid"));
					tmp.setPlaceAppId(obj.optInt("plcappid"));
					tmp.setPlaceName(obj.optString("plcname"));
					
					// Status is read first, then replaced by "cardsub" when that key is present
					// and non-null. Swapping these two steps would let "status" overwrite the
					// "cardsub" value.
					tmp.setArticleStatus(obj.optInt("status"));
					if (!obj.isNull("cardsub")){//The judge order must be here!!!
						tmp.setArticleStatus(obj.optInt("cardsub"));
					}
					
					tmp.setSubAppId(obj.optInt("subapid"));
					tmp.setSubAppType(obj.optInt("subtype"));//subtype : 专栏或者集体的类型
					tmp.setSubObjId(obj.optInt("subidx"));//专栏或者集体的对象ID
					tmp.setAppName(obj.optString("aname"));
					tmp.setMemo(obj.optString("memo"));
					
					tmp.setTitle(obj.optString("title"));	
					tmp.setDeco(obj.optString("deco"));						
					tmp.setCoverUrl(obj.optString("cover"));	
					tmp.setBrief(obj.optString("brief"));
					
					// "seehow" is a positional flag string, and it is decoded only when it has at
					// least 8 characters. Characters at index 0 and 5 are ignored. For example,
					// "00300110" gives long false, markId 3, active false, feed false, nick true
					// and margin false.
					String mSeeHow = obj.optString("seehow");
					LogUtil.ShowLog("mSeeHow=="+mSeeHow);
					
					if (mSeeHow.length()>7){
						tmp.setLong(getFromOneZero(mSeeHow.substring(1, 2), false));
						tmp.setMarkId(getFromSeeHow(mSeeHow.substring(2, 3)));
						tmp.setActive(getFromOneZero(mSeeHow.substring(3, 4), true));
						tmp.setFeed(getFromOneZero(mSeeHow.substring(4, 5), true));
						tmp.setNick(getFromOneZero(mSeeHow.substring(6, 7), true));
						tmp.setMargin(getFromOneZero(mSeeHow.substring(7, 8), false));
					}else{
						tmp.setLong(false);
						tmp.setActive(true);
						tmp.setFeed(true);
						tmp.setNick(true);
						tmp.setMargin(false);
					}
					
					tmp.setKeya(obj.optString("keya"));
					tmp.setKeyb(obj.optString("keyb"));
					
					// Attachment entries map "imgid" to the attach id and "ftype" to the type. The
					// list is attached to the node only when at least one entry was read.
					JSONArray photoObj = obj.optJSONArray("photoList");
					if (photoObj != null && photoObj.length()>0){		
						ArrayList<AttachNode> attachList = new ArrayList<AttachNode>();
						int attNum = photoObj.length();
						for(int j=0; j<attNum; j++){
							// getJSONObject throws a JSONException for a non-object element. That
							// reaches the outer catch and drops this entry and every later one.
							JSONObject attObj = photoObj.getJSONObject(j);
							if (attObj != null){
								AttachNode tmpAttach = new AttachNode();
								tmpAttach.setUrl(attObj.optString("url"));
								tmpAttach.setAttachID(attObj.optInt("imgid"));
								tmpAttach.setInfo(attObj.optString("moinfo"));
								tmpAttach.setType(attObj.optInt("ftype"));
								attachList.add(tmpAttach);
							}
						}
						if (attachList!=null && attachList.size()>0){
							tmp.setAttachList(attachList);
						}
					}
					
					
					// Like users keep only uid and nick. The same non-object rule applies as for
					// the photo list.
					JSONArray likeObj = obj.optJSONArray("likeList");
					if (likeObj != null && likeObj.length()>0){	
						int likeNum = likeObj.length();
						UserEasyNode mEasy;
						ArrayList<UserEasyNode> userList = new ArrayList<UserEasyNode>();
						for(int k=0; k<likeNum; k++){
							JSONObject userObj = likeObj.getJSONObject(k);
							if (userObj != null){
								mEasy = new UserEasyNode();
								mEasy.setUid(userObj.optInt("uid"));
								mEasy.setNickName(userObj.optString("nick"));
								userList.add(mEasy);
							}
						}
						if (userList!=null && userList.size()>0){
							tmp.setLikeUserList(userList);
						}
					}
					
					
					// In each comment, the "f" fields (fschid, fuid, fnick) describe the commenter
					// and the "t" fields (tuid, tnick) describe the user replied to, while "amid"
					// becomes the comment id.
					JSONArray reviewList = obj.optJSONArray("comntList");
					if (reviewList != null && reviewList.length()>0){
						int revNum = reviewList.length();
						CommentNode mComm;
						ArrayList<CommentNode> commList = new ArrayList<CommentNode>();
						for(int m=0; m<revNum; m++){
							JSONObject recObj = reviewList.getJSONObject(m);
							if (recObj != null){
								mComm = new CommentNode();
								mComm.setCommentId(recObj.optInt("amid"));
								mComm.setComment(recObj.optString("cmnt"));
								mComm.setTime(recObj.optInt("stime"));
								
								mComm.setSchooId(recObj.optInt("fschid"));
								mComm.setUid(recObj.optInt("fuid"));
								mComm.setNickName(recObj.optString("fnick"));//评论人
								mComm.setToUid(recObj.optInt("tuid"));
								mComm.setToNickName(recObj.optString("tnick"));//被评论人
								
								commList.add(mComm);
							}
						}
						if (commList!=null && commList.size()>0){
							tmp.setCommentList(commList);
						}
					}
					
					// The counts for comments, likes and views are read only when "dataNode" is
					// present and non-null. A non-object value throws here and ends the loop.
					if (!obj.isNull("dataNode")){
						JSONObject dataObj = obj.getJSONObject("dataNode");
						if (dataObj != null){
							DataNode mData = new DataNode();
							mData.setCommentNum(dataObj.optInt("cmntnum"));
							mData.setLikeNum(dataObj.optInt("likenum"));
							mData.setViewNum(dataObj.optInt("viewnum"));
							tmp.setDataNode(mData);
						}
					}
					
					mRet.add(tmp);
				}catch (JSONException e){
					e.printStackTrace();
					break;
				}
			}
		}
		
		return mRet;
	}
	
	
	
	private static final String PLACE_CONT_OBJECT = "placeCont";
	
	/**
	 * Detail parsers share one pattern: they return null when "result" or the named object is
	 * missing, and otherwise set objId and brief. The key for objId differs by type, here "pcid".
	 */
	private TimeLineNode parsePlaceContDetail(JSONObject jsonObject){
		TimeLineNode mPlace = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(PLACE_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			
			mPlace = new TimeLineNode();
			mPlace.setObjId(obj.optInt("pcid"));
			mPlace.setBrief(obj.optString("content"));
		}
		return mPlace;
	}
	
	
	private static final String ACTIVITY_CONT_OBJECT = "activityCont";
	
	/**
	 * The activity's "sdate" and "edate" are stored twice: as strings in keya and keyb, and as
	 * ints in ActivitySelfNode together with "mtyear" and "maxnum".
	 */
	private TimeLineNode parseActivityContDetail(JSONObject jsonObject){
		TimeLineNode mActivity = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(ACTIVITY_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			mActivity = new TimeLineNode();
			mActivity.setObjId(obj.optInt("hdid"));
			mActivity.setBrief(obj.optString("content"));

			mActivity.setKeya(obj.optString("sdate"));
			mActivity.setKeyb(obj.optString("edate"));
			
			ActivitySelfNode mSelf = new ActivitySelfNode();
			mSelf.setStartDate(obj.optInt("sdate"));
			mSelf.setEndDate(obj.optInt("edate"));
			mSelf.setLimitYear(obj.optInt("mtyear"));
			mSelf.setMaxNumber(obj.optInt("maxnum"));
			
			mActivity.setActivityNode(mSelf);
		}
		return mActivity;
	}
	
	
	private static final String BOARD_CONT_OBJECT = "boardCont";
	
	/**
	 * Board detail reads its id from "butid" and nothing beyond the content.
	 */
	private TimeLineNode parseBoardContDetail(JSONObject jsonObject){
		TimeLineNode mActivity = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(BOARD_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			mActivity = new TimeLineNode();
			mActivity.setObjId(obj.optInt("butid"));
			mActivity.setBrief(obj.optString("content"));
		}
		return mActivity;
	}
	
	
	
	private static final String LITER_CONT_OBJECT = "liteCont";
	
	/**
	 * Literary detail reads its id from "aitid".
	 */
	private TimeLineNode parseLiteraryContDetail(JSONObject jsonObject){
		TimeLineNode mActivity = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(LITER_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			mActivity = new TimeLineNode();
			mActivity.setObjId(obj.optInt("aitid"));
			mActivity.setBrief(obj.optString("content"));
		}
		return mActivity;
	}
	
	
	
	private static final String SOCIAL_CONT_OBJECT = "socialCont";
	
	/**
	 * Social detail reads its id from "socid".
	 */
	private TimeLineNode parseSocialContDetail(JSONObject jsonObject){
		TimeLineNode mActivity = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(SOCIAL_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			mActivity = new TimeLineNode();
			mActivity.setObjId(obj.optInt("socid"));
			mActivity.setBrief(obj.optString("content"));
		}
		return mActivity;
	}
	
	
	
	private static final String SECOND_CONT_OBJECT = "secondCont";
	
	/**
	 * Price and age are stored both as strings in keya and keyb and as ints in SecondSelfNode.
	 * "acid" becomes the category id.
	 */
	private TimeLineNode parseSecondContDetail(JSONObject jsonObject){
		TimeLineNode mActivity = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(SECOND_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			mActivity = new TimeLineNode();
			mActivity.setObjId(obj.optInt("secid"));
			mActivity.setBrief(obj.optString("content"));
			
			mActivity.setKeya(obj.optString("price"));
			mActivity.setKeyb(obj.optString("howold"));
			
			SecondSelfNode mSelf = new SecondSelfNode();
			mSelf.setBrand(obj.optString("brand"));
			mSelf.setExtra(obj.optString("extra"));
			mSelf.setPrice(obj.optInt("price"));
			mSelf.setHowOld(obj.optInt("howold"));
			mSelf.setCategoryId(obj.optInt("acid"));
			
			mActivity.setSecondNode(mSelf);
		}
		return mActivity;
	}
	
	
	
	private static final String VOTE_CONT_OBJECT = "voteCont";
	
	/**
	 * Vote detail fills both the TimeLineNode, with objId, title, brief and the date strings, and
	 * a VoteRichNode that holds the same id and title plus counts and the start and end times read
	 * as longs.
	 */
	private TimeLineNode parseVoteContDetail(JSONObject jsonObject){
		TimeLineNode mVoteNode = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(VOTE_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			mVoteNode = new TimeLineNode();
			mVoteNode.setObjId(obj.optInt("votid"));
			mVoteNode.setBrief(obj.optString("brief"));
			mVoteNode.setTitle(obj.optString("title"));
			
			mVoteNode.setKeya(obj.optString("sdate"));
			mVoteNode.setKeyb(obj.optString("edate"));
			
			VoteRichNode mSelf = new VoteRichNode();
			mSelf.setObjId(obj.optInt("votid"));
			mSelf.setTitle(obj.optString("title"));
			mSelf.setWhosee(obj.optInt("whosee"));
			mSelf.setMaxPeople(obj.optInt("maxnum"));
			mSelf.setVotedNumer(obj.optInt("votenum"));
			mSelf.setIdo(obj.optInt("ido"));
			mSelf.setStartTime(obj.optLong("sdate"));
			mSelf.setEndTime(obj.optLong("edate"));
			
			// The choice list is set only when "voteItems" exists. An empty array still sets an
			// empty list. Each item maps "copid" to the choice's own id and "choc1" through
			// "choc4" to the four options.
			JSONArray items = obj.optJSONArray("voteItems");
			if (items != null){
				ArrayList<VoteChoiceNode> mChoices = new ArrayList<VoteChoiceNode>();
				int num = items.length();
				VoteChoiceNode tmp;
				JSONObject cc;
				for(int i=0; i<num; i++){
					tmp = new VoteChoiceNode();
					cc = items.optJSONObject(i);
					tmp.setSelfId(cc.optInt("copid"));
					tmp.setVoteId(cc.optInt("votid"));
					tmp.setQuestion(cc.optString("askwhat"));
					tmp.setSelectMode(cc.optInt("somu"));
					tmp.setChooa(cc.optString("choc1"));
					tmp.setChoob(cc.optString("choc2"));
					tmp.setChooc(cc.optString("choc3"));
					tmp.setChood(cc.optString("choc4"));
					
					tmp.setUid(cc.optInt("uid"));
					tmp.setNick(cc.optString("nick"));
					tmp.setMemo(cc.optString("memo"));
					
					mChoices.add(tmp);
				}
				mSelf.setChoiceList(mChoices);
			}
			
			mVoteNode.setVoteNode(mSelf);
		}
		return mVoteNode;
	}
	
	
	
	private static final String LANGUAGE_CONT_OBJECT = "langCont";
	
	/**
	 * Language detail reads its id from "hdid", the same key the activity parser uses.
	 */
	private TimeLineNode parseLanguageContDetail(JSONObject jsonObject){
		TimeLineNode mActivity = null;		
		if (!jsonObject.isNull("result")){
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject(LANGUAGE_CONT_OBJECT);
			if (obj == null){
				return null;
			}
			mActivity = new TimeLineNode();
			mActivity.setObjId(obj.optInt("hdid"));
			mActivity.setBrief(obj.optString("content"));
		}
		return mActivity;
	}
	
	
	/**
	 * Serializes choice nodes with the same keys that parseVoteContDetail reads. It always returns
	 * an array, never null, so callers detect "nothing to send" by checking length() > 0.
	 */
	public static JSONArray parseArrayVoteItemToJSON(ArrayList<VoteChoiceNode> mList){
    	JSONArray mJArray = new JSONArray();
    	JSONObject object;
    	for(VoteChoiceNode mNode : mList){
    		// Nodes for which StringUtil.isNull reports the question as null are left out, so
    		// blank choice rows never reach the server.
    		if (!StringUtil.isNull(mNode.getQuestion())){
	    		try {
					object = new JSONObject();
					object.put("askwhat", mNode.getQuestion());
					object.put("somu", mNode.getSelectMode());
					object.put("choc1", mNode.getChooa());
					object.put("choc2", mNode.getChoob());
					object.put("choc3", mNode.getChooc());
					object.put("choc4", mNode.getChood());
					object.put("memo", mNode.getMemo());
					object.put("votid", mNode.getVoteId());
					object.put("copid", mNode.getSelfId());
					mJArray.put(object);
				} catch (Exception e) {
					LogUtil.ShowLog("parseArrayVoteItemToJSON.error="+e.getMessage());
				}
    		}
    	}
		return mJArray;
    }
	
	
	/**
	 * Reads one int directly under "result". It returns 0 when "result" is missing or null, or
	 * when the key is absent, so 0 cannot be told apart from a missing value.
	 */
	public static int parseResultNodeIntOnly(JSONObject jsonObject, String mFix){
		int mData = 0;
		if (!jsonObject.isNull("result")){
			mData = jsonObject.optJSONObject("result").optInt(mFix);
		}
		return mData;
	}
}
