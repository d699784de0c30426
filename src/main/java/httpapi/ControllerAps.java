/*
 * Client-side wrapper for a JSON-over-HTTP service that creates and edits apps, posts articles,
 * comments and likes, and manages team members, followers and drafts. Callers first build a JSON
 * parameter string with one of the get...Params builders, then pass it to the matching do...
 * method together with the int code they want on success. Each do... method hands a module name,
 * an API name, that string and a JsonHttpResponseHandler to the inherited startRequest. Its
 * callbacks check getBaseErrorCode, parse the response with ControllerSchoo.parseInegerOnly or one
 * of the static parsers at the end of the class, and report the outcome through sendMessageBack.
 * Apart from what XytHttpBase keeps, no state is held between calls.
 */
package httpapi;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import node.AppRichNode;
import node.AttachNode;
import node.TimeLineNode;
import node.UserEasyNode;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;
import util.StringUtil;

/**
 * startRequest, sendMessageBack and getBaseErrorCode are not declared here and come from
 * XytHttpBase. Every do... method reports exactly one of four outcomes per response, except
 * doGetAppTeamUserList, which sends two messages on success: the caller's successCode with the
 * parsed payload, 21 with the server error string, 20 from the raw-string failure callback, or 26
 * from the parsed-JSON failure callback. The parameter builders report 25 when building the JSON
 * throws.
 */
public class ControllerAps extends XytHttpBase {
	/* module names */
	public static final String API_MODULE_APS = "Aps";
	/**
	 * Module names are the first argument of startRequest, and each do... method hard-codes one.
	 * Aps serves the social create and update calls, the admin and place creates, the type list
	 * and the detail lookup. Appb serves the literary create, update and article post. Appc serves
	 * the language create and update, the image-only update, the generic create and the social and
	 * language article posts. Appd serves only the second-hand post.
	 */
	public static final String API_MODULE_APP_B = "Appb";
	public static final String API_MODULE_APP_C = "Appc";		
	public static final String API_MODULE_APP_D = "Appd";
	/**
	 * Feed carries the team list, follow, join, member status, manager and draft calls. Ugc
	 * carries only comments and likes.
	 */
	public static final String API_MODULE_FEED = "Feed";
	public static final String API_MODULE_UGC = "Ugc";
	
	/* API names */
	private static final String APPS_CREATE_APP_FOR_SCHOO = "adminCreateSchooApps";
	/**
	 * Sent under the Aps module by doCreatePlaceApp. The body for that call is the kind of string
	 * getAddNewPlaceParams builds.
	 */
	private static final String APP_A_CREATE_PLACE_APP_NODE = "createPlaceAppNode";
	
	/**
	 * The four article-posting endpoints go to different modules: literary to Appb, social and
	 * language to Appc, second-hand to Appd. If an endpoint moves to another module, the matching
	 * do...Article call must change with it.
	 */
	private static final String APS_POST_LITERARY_ARTICLE = "postLiteraryArticle";
	private static final String APS_POST_SOCIAL_ARTICLE = "postSocialArticle";
	private static final String APS_POST_SECOND_HAND_ARTICLE = "postSecondArticle";	
	private static final String APS_POST_LANGUAGE_ARTICLE = "postLanguageArticle";
	
	/**
	 * These four names are public, so code outside this class can refer to them. One use is as the
	 * caller-chosen apiName that doGetAppTypeNodeList always sends under the Aps module.
	 */
	public static final String APS_GET_NODE_LITER_LIST = "getLiteAppNodeList";
	public static final String APPS_GET_SAME_APP_LIST_BY_TYPE = "getSchoAppListByType";
	public static final String APS_GET_NODE_SOCIAL_LIST = "getSocialAppNodeList";
	public static final String APS_GET_NODE_LANG_LIST = "getLangAppNodeList";
	
	/**
	 * Only doGetAppNodeDetailsAction sends this name, and its reply is parsed with
	 * parseAppRichNode rather than as a single int.
	 */
	private static final String APS_GET_APP_NODE_DETAILS = "getAppNodeDetails";
	/**
	 * The create and update names below are paired with modules in their do... methods. The
	 * literary ones go with Appb, the language ones with Appc and the social ones with Aps.
	 */
	private static final String APPS_CREATE_LITE_APP_NODE = "createLiteAppNode";
	private static final String APP_CREATE_LANGUAGE_APP_NODE = "createLanguageAppNode";
	private static final String APP_CREATE_SOCIAL_APP_NODE = "createSocialAppNode";
	private static final String APP_UPDATE_LITERARY_APP_INFO = "updateLiteAppInfo";
	private static final String APP_UPDATE_LANGUAGE_APP_INFO = "updateLangAppInfo";
	private static final String APP_UPDATE_SOCIAL_APP_INFO = "updateSocialAppInfo";
	
	/**
	 * Sent under Appc. The reply is reduced to one int by parseInegerOnly, like the full create
	 * and update calls.
	 */
	private static final String APP_UPDATE_APP_IMAGES_ONLY = "updateAppNodeImageOnly";
	
	/**
	 * The team list goes to Feed and its reply is read by parseTeamUserList and parseUserCount.
	 * The comment and like names go to Ugc.
	 */
	private static final String APS_GET_TEAM_MEMBER_LIST = "getAppTeamUserList";
	private static final String UGC_POST_COMMENT_ACTION = "postUserTimelineComment";
	private static final String APS_DO_LIKE_UGC_ACTION = "doLikeTimelineAppCont";
	
	/**
	 * Every name in this group goes to the Feed module. Apart from the draft list, each reply is
	 * reduced to a single int, which is passed back with the caller's code.
	 */
	private static final String APS_FOLLOW_THIS_APP = "followThisApp";
	private static final String APS_JOIN_APP_TEAM_MEMBER = "joinAppTeam";
	private static final String APS_UPDATE_MEMBER_STATUS = "updateAppMemberStatus";
	private static final String APS_SET_MEMBER_MANAGER = "setAppManager";
	private static final String APS_GET_DRAFT_ARTICLE_LIST = "getDraftArticleList";
	private static final String APS_UPDATE_DRAFT_STATUS = "updateDraftStatus";

	/**
	 * Both arguments go straight to the XytHttpBase constructor; this class keeps no fields of its
	 * own.
	 */
	public ControllerAps(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
	}

	/**
	 * Creates a literary app through Appb. The string given is sent unchanged, so it must already
	 * be JSON, for example as getCreateLiteraryParams produces. On success the int that
	 * parseInegerOnly pulls from the reply is sent with successCode. This is the template every
	 * do... method follows: error string to 21, raw-string failure to 20, JSON-object failure to
	 * 26.
	 */
	public void doCreateLiteraryApp(String mLiteParams, final int successCode) {
		startRequest(API_MODULE_APP_B, APPS_CREATE_LITE_APP_NODE, mLiteParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doCreateLiteraryApp.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				// A null result from getBaseErrorCode is the only path to the success branch. Any
				// non-null value becomes the payload of code 21, so callers receive the server's
				// error text rather than a parsed value.
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// The id travels as an int payload under the code the caller chose. This lets
					// one screen tell several concurrent requests apart by the code alone.
					int mLiteId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mLiteId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			// JsonHttpResponseHandler has several onFailure overloads. This one receives the body
			// as a plain string and always reports 20 with a null payload, so the HTTP status and
			// body are logged but never reach the caller.
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doCreateLiteraryApp.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			// This overload receives the failure body already parsed as a JSON object. It reports
			// 26 instead of 20, which lets a caller tell the two failure shapes apart, but again
			// with a null payload.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doCreateLiteraryApp.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Same module, reply handling and codes as doCreateLiteraryApp; only the API name differs. The
	 * int passed on success is whatever parseInegerOnly reads from the update reply.
	 */
	public void doUpdateLiteraryApp(String mEditParams, final int successCode) {
		startRequest(API_MODULE_APP_B, APP_UPDATE_LITERARY_APP_INFO, mEditParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateLiteraryApp.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mLiteId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mLiteId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doUpdateLiteraryApp.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doUpdateLiteraryApp.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Sends under the fixed Aps module with a caller-chosen API name, for example one of the
	 * public list constants. The success payload is the ArrayList<AppRichNode> from
	 * parseRichAppNodeList.
	 */
	public void doGetAppTypeNodeList(String mNodeParams, String apiName, final int successCode) {
		startRequest(API_MODULE_APS, apiName, mNodeParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetAppTypeTimeline.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// parseRichAppNodeList returns null when the reply lacks result or
					// result.timeLine. In that case successCode still fires, but with a null
					// payload, so receivers must check for null as well as for an empty list.
					ArrayList<AppRichNode> mAppList = parseRichAppNodeList(response);
					sendMessageBack(successCode, mAppList);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doGetAppTypeTimeline.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doGetAppTypeTimeline.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Unlike the literary and language creates, the social create goes to the Aps module. The
	 * reply is still reduced to one int id by parseInegerOnly.
	 */
	public void doCreateSocialApp(String mSocialParams, final int successCode) {
		startRequest(API_MODULE_APS, APP_CREATE_SOCIAL_APP_NODE, mSocialParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doCreateSocialApp.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mSocialId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mSocialId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doCreateSocialApp.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doCreateSocialApp.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Social update through Aps. The result handling is identical to doCreateSocialApp; only the
	 * API name differs.
	 */
	public void doUpdateSocialApp(String mSocialParams, final int successCode) {
		startRequest(API_MODULE_APS, APP_UPDATE_SOCIAL_APP_INFO, mSocialParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateSocialApp.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mSocialId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mSocialId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doUpdateSocialApp.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doUpdateSocialApp.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Language-app create through Appc. The body would be of the shape getCreateLanguageParams
	 * builds, and the new id is returned as an int under successCode.
	 */
	public void doCreateLanguageApp(String mLangParams, final int successCode) {
		startRequest(API_MODULE_APP_C, APP_CREATE_LANGUAGE_APP_NODE, mLangParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doCreateLanguageApp.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mLiteId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mLiteId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doCreateLanguageApp.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doCreateLanguageApp.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Language-app update through Appc. Error and failure codes match every other do... method.
	 */
	public void doUpdateLanguageAppInfo(String mLangEditParams, final int successCode) {
		startRequest(API_MODULE_APP_C, APP_UPDATE_LANGUAGE_APP_INFO, mLangEditParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateLanguageAppInfo.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mLangId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mLangId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doUpdateLanguageAppInfo.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doUpdateLanguageAppInfo.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	/**
	 * Image-only update through Appc. The reply int from parseInegerOnly is returned under
	 * successCode as the updated id.
	 */
	public void doUpdateImageOnly(String mImgParams, final int successCode) {
		startRequest(API_MODULE_APP_C, APP_UPDATE_APP_IMAGES_ONLY, mImgParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateImageOnly.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mUpdatedId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mUpdatedId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doUpdateImageOnly.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doUpdateImageOnly.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	// 超级管理员操作！
	public void doCreateNewApp_Admin(String mSchooParams, final int successCode) {
		// Unlike the other creates, the success branch parses nothing from the reply. successCode
		// is sent with a null payload, so callers learn only that no error code came back.
		startRequest(API_MODULE_APS, APPS_CREATE_APP_FOR_SCHOO, mSchooParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doCreateNewApp.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					sendMessageBack(successCode, null);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doCreateNewApp.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doCreateNewApp.onFailure.jsonObject=" + jsonObject);
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Place-app create through Aps. Its body is the kind of string getAddNewPlaceParams returns,
	 * and the reply int goes back under successCode.
	 */
	public void doCreatePlaceApp(String mPlaceParams, final int successCode) {
		startRequest(API_MODULE_APS, APP_A_CREATE_PLACE_APP_NODE, mPlaceParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("dpCreatePlaceApp.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mPlaceId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mPlaceId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("dpCreatePlaceApp.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("dpCreatePlaceApp.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Posts a timeline comment through Ugc, typically with a body from getPostCommentParams. The
	 * int read from the reply is returned as the comment id.
	 */
	public void doPostTimelineComment(String mCmntParams, final int successCode) {
		startRequest(API_MODULE_UGC, UGC_POST_COMMENT_ACTION, mCmntParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doPostTimelineComment.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mComntId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mComntId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doPostTimelineComment.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doPostTimelineComment.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Like action through Ugc, typically with a body from getLikeTimeActionParams. The int
	 * returned by the server is passed on as-is, with no interpretation here.
	 */
	public void doLikeTimeAction(String mLikeParams, final int successCode) {
		startRequest(API_MODULE_UGC, APS_DO_LIKE_UGC_ACTION, mLikeParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doLikeTimeAction.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mStatus = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mStatus);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doLikeTimeAction.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doLikeTimeAction.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	// 发表文学文章
	public void doPostLiteraryArticle(String mLiteParams, final int successCode) {
		// Posts a literary article through Appb. On success the int from parseInegerOnly is boxed
		// by Integer.valueOf and unboxed again into mLiteArticleId, so the caller receives the
		// same int value.
		startRequest(API_MODULE_APP_B , APS_POST_LITERARY_ARTICLE, mLiteParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetAppTypeTimeline.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mLiteArticleId = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mLiteArticleId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doGetAppTypeTimeline.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doGetAppTypeTimeline.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Fetches one app's details through Aps. The payload is the AppRichNode from parseAppRichNode,
	 * which is null when the reply has no result object.
	 */
	public void doGetAppNodeDetailsAction(String mAppParams, final int successCode) {
		startRequest(API_MODULE_APS, APS_GET_APP_NODE_DETAILS, mAppParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetAppNodeDetailsAction.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					AppRichNode mAppNode = parseAppRichNode(response);
					sendMessageBack(successCode, mAppNode);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doGetAppNodeDetailsAction.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doGetAppNodeDetailsAction.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Like doCreateLanguageApp but with the API name supplied by the caller and the module fixed
	 * at Appc. With mApiName equal to "createLanguageAppNode", the request would match
	 * doCreateLanguageApp exactly.
	 */
	public void doCreateNewAppNode(String mLiteParams, String mApiName, final int successCode) {
		startRequest(API_MODULE_APP_C, mApiName, mLiteParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doCreateNewAppNode.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mLiteId = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mLiteId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doCreateNewAppNode.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doCreateNewAppNode.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Lists team members through Feed. On success this is the only do... method that sends two
	 * messages.
	 */
	public void doGetAppTeamUserList(String mTeamParams, final int successCode) {
		startRequest(API_MODULE_FEED, APS_GET_TEAM_MEMBER_LIST, mTeamParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetAppTeamUserList.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// parseTeamUserList returns null when result or result.userList is missing. It
					// can also return a shortened list if an entry fails to read.
					ArrayList<UserEasyNode> mList = parseTeamUserList(response);
					// parseUserCount reads result.userNum, which is separate from the page of
					// users. It is 0 when either key is missing, so a total of 0 does not prove
					// the team is empty.
					int userNum = ControllerAps.parseUserCount(response);
					// The page of users is sent first and the total count second under
					// RespCode.FEED_GET_TEAM_USER_COUNT_OK. A receiver that needs both must wait
					// for the second message.
					sendMessageBack(successCode, mList);
					// notify the total count!
					sendMessageBack(RespCode.FEED_GET_TEAM_USER_COUNT_OK, userNum);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doGetAppTeamUserList.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doGetAppTeamUserList.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Follow request through Feed. The returned int is passed back unchanged as the new follow
	 * status.
	 */
	public void doFollowThisAppAction(String mFollowParams, final int successCode) {
		startRequest(API_MODULE_FEED, APS_FOLLOW_THIS_APP, mFollowParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doFollowThisAppAction.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mNewStatus = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mNewStatus);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doFollowThisAppAction.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doFollowThisAppAction.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Join-team request through Feed. The status int from the reply goes back under successCode.
	 */
	public void doJoinThisAppTeam(String mJoinParams, final int successCode) {
		startRequest(API_MODULE_FEED, APS_JOIN_APP_TEAM_MEMBER, mJoinParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinThisAppTeam.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mJoinedStatus = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mJoinedStatus);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doJoinThisAppTeam.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doFollowThisAppAction.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Changes a member's status through Feed, typically with a body from
	 * getUpdateTeamStatusParams. The status now held by the server comes back as an int.
	 */
	public void doUpdateTeamUserStatus(String mUserParams, final int successCode) {
		startRequest(API_MODULE_FEED, APS_UPDATE_MEMBER_STATUS, mUserParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateTeamUserStatus.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mNowStatus = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mNowStatus);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doUpdateTeamUserStatus.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doUpdateTeamUserStatus.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Sets or clears manager rights through Feed. The reply's int is returned as the resulting
	 * status.
	 */
	public void doUpdateAdminPowerStatus(String mUserParams, final int successCode) {
		startRequest(API_MODULE_FEED, APS_SET_MEMBER_MANAGER, mUserParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateAdminPowerStatus.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mNowStatus = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mNowStatus);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doUpdateAdminPowerStatus.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doUpdateAdminPowerStatus.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Lists draft articles through Feed. TimelineController.parseTimelineList is given the reply
	 * together with the key names "tid" and "timeLine", and its list is forwarded under
	 * successCode.
	 */
	public void doGetAppDraftList(String mDraftParams, final int successCode) {
		startRequest(API_MODULE_FEED, APS_GET_DRAFT_ARTICLE_LIST, mDraftParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetAppDraftList.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<TimeLineNode> mList = TimelineController.parseTimelineList(response, "tid", "timeLine");
					sendMessageBack(successCode, mList);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doGetAppDraftList.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doGetAppDraftList.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}

	/**
	 * Changes a draft's status through Feed, typically with a body from
	 * getUpdateDraftStatusParams. The resulting int is returned under successCode.
	 */
	public void doUpdateDraftArticleStatus(String mDraftParams, final int successCode) {
		startRequest(API_MODULE_FEED, APS_UPDATE_DRAFT_STATUS, mDraftParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateDraftArticleStatus.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mNewStatus = ControllerSchoo.parseInegerOnly(response);
					sendMessageBack(successCode, mNewStatus);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doUpdateDraftArticleStatus.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doUpdateDraftArticleStatus.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	// 发表社团文章
	public void doPostSocialArticle(String mSocParams, final int successCode) {
		// Social articles post to Appc, not to the Aps module that creates social apps. The
		// article id is returned as an int.
		startRequest(API_MODULE_APP_C , APS_POST_SOCIAL_ARTICLE, mSocParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doPostSocialArticle.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mSocArticleId = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mSocArticleId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doPostSocialArticle.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doPostSocialArticle.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	// 发表二手文章
	public void doPostSecondArticle(String mSecondParams, final int successCode) {
		// Second-hand articles are the only call sent to Appd. The body is typically built by
		// getPostSecondArticleParams, and the new article id is returned as an int.
		startRequest(API_MODULE_APP_D , APS_POST_SECOND_HAND_ARTICLE, mSecondParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doPostSecondArticle.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mLiteArticleId = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mLiteArticleId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doPostSecondArticle.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doPostSecondArticle.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	// 发表语言社交文章
	public void doPostLanguageArticle(String mLangParams, final int successCode) {
		// Language articles post to Appc, and the returned id is passed on under successCode.
		startRequest(API_MODULE_APP_C , APS_POST_LANGUAGE_ARTICLE, mLangParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doPostLanguageArticle.onSuccess statusCode=" + statusCode + ". response=" + response);
				
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mLiteArticleId = Integer.valueOf(ControllerSchoo.parseInegerOnly(response));
					sendMessageBack(successCode, mLiteArticleId);
				} else {
					sendMessageBack(21, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				LogUtil.ShowLog("doPostLanguageArticle.onFailure statusCode=" + statusCode + ". response=" + response);
				sendMessageBack(20, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
				LogUtil.ShowLog("doPostLanguageArticle.onFailure.jsonObject");
				sendMessageBack(26, null);
			}
		});
	}
	
	/**
	 * Builds the body for the admin create with only uid, provid and token. Unlike most builders
	 * it adds no hdsn device key.
	 */
	public String getMakeNewAppParams(int uid, int mProvID, String mToken) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("provid", mProvID);
			obj.put("token", mToken);
		} catch (Exception e){
			e.printStackTrace();
			// Reporting 25 does not stop the method: it still returns the JSON built so far. A
			// caller may therefore get both the 25 message and a partial string, and should not
			// send that string.
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Builds the place-app body. Coordinates go in as doubles, and org.json's put rejects NaN or
	 * infinite numbers with a JSONException. For example, with mLat = NaN only uid, schid, atype,
	 * eyear and aname are present when 25 is reported.
	 */
	public String getAddNewPlaceParams(int uid, int schId, int appType, int mYear, String appName, String address, String brief,
			double mLat, double mLng, String mCoverPath, String mIconUrl, String mDecoUrl, String mSonType, Long mMobileTime, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schId);
			obj.put("atype", appType);
			obj.put("eyear", mYear);
			obj.put("aname", appName);
			obj.put("lat", mLat);
			obj.put("lng", mLng);
			obj.put("addr", address);
			obj.put("brief", brief);
			obj.put("cover", mCoverPath);
			obj.put("iconurl", mIconUrl);
			obj.put("deco", mDecoUrl);
			// mMobileTime is a boxed Long. With org.json, putting a null value removes the key
			// instead of storing null, so a null time simply leaves "motime" out of the body. Null
			// Strings behave the same way.
			obj.put("motime", mMobileTime);
			obj.put("sontype", mSonType);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Paging is by pageid and length. This body carries no hdsn key, unlike the comment, like and
	 * detail builders.
	 */
	public String getSchooAppListByTypeParams(int uid, int schooId, int appType, int mPageId, int mLength, String mToken) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("atype", appType);
			obj.put("pageid", mPageId);
			obj.put("length", mLength);
			obj.put("token", mToken);
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Both ends of a reply are sent: fuid and fnick are the author, tuid and tnick the person
	 * addressed. The acting uid and token are sent separately from fuid.
	 */
	public String getPostCommentParams(int uid, int schooId, int appId, int appType, int objId,
			int fromUid, String fromNick, int toUid, String toNick, String mComment, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("appid", appId);
			obj.put("atype", appType);
			obj.put("objid", objId);
			obj.put("fuid", fromUid);
			obj.put("tuid", toUid);
			obj.put("fnick", fromNick);
			obj.put("tnick", toNick);
			obj.put("cmnt", mComment);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * The liker's display name goes under "nick", unlike the comment body, which uses fnick.
	 */
	public String getLikeTimeActionParams(int uid, int schooId, int appId, int appType, int objId, String fromNick,
			String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("appid", appId);
			obj.put("atype", appType);
			obj.put("objid", objId);
			obj.put("nick", fromNick);
			obj.put("hdsn", mDevice);
			obj.put("token", mToken);
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Full list request body. Sort direction and sort field are plain ints (isdesc, orderfield)
	 * whose meaning is defined by the server; they are not checked here.
	 */
	public String getAppTypeNodeListByParams(int uid, int schooId, int mPageId, int mLength,
			int appId, int appType, int isDesc, int orderField, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("pageid", mPageId);
			obj.put("length", mLength);
			obj.put("appid", appId);
			obj.put("atype", appType);
			obj.put("isdesc", isDesc);
			obj.put("orderfield", orderField);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Builds the literary article body. "status" takes mDraft, so the same call can save a draft
	 * or publish, depending on the value the server expects.
	 */
	public String getPostLiteArticleParams(int uid, int schooId, int mAppId, int mAppType, int subAppTye, int subAppId, int mCategoryId, int viewModuleId,
			ArrayList<AttachNode> mAttachList, String mSeeHow, String mTitle, String mCont, int genreId, int secretId, int placeAppId, int mDraft, String nickname,
			String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("appid", mAppId);
			obj.put("atype", mAppType);
			obj.put("subatype", subAppTye);
			obj.put("subappid", subAppId);
			obj.put("title", mTitle);
			obj.put("content", mCont);
			obj.put("genre", genreId);
			obj.put("catid", mCategoryId);
			obj.put("modid", viewModuleId);
			
			obj.put("seehow", mSeeHow);
			obj.put("status", mDraft);
			obj.put("sid", secretId);
			obj.put("plcappid", placeAppId);
			
			obj.put("nick", nickname);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
			
			// The attachment array is added only when at least one attachment has a URL. A list of
			// all-empty URLs leaves "attchList" out entirely rather than sending [].
			JSONArray mArray = parseAttachToJSON(mAttachList);
			if (mArray != null && mArray.length() > 0) {
				obj.put("attchList", mArray);
			}
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * The smallest body that identifies one app: school, app id and type, plus the user, token and
	 * device.
	 */
	public String getAppNodeDetailsParams(int uid, int schooId, int appId, int appType, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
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
	 * Converts attachments to a JSON array of {ftype, url, moinfo} objects and always returns a
	 * non-null array. Nodes whose URL StringUtil.isNull flags are skipped, and a node whose put
	 * throws is logged and dropped without stopping the loop. For example, three nodes with the
	 * middle URL empty give an array of two. A null list throws NullPointerException, which the
	 * article builders catch and report as 25.
	 */
	public static JSONArray parseAttachToJSON(ArrayList<AttachNode> mList) {
		JSONArray mResult = new JSONArray();
		JSONObject object;
		for (AttachNode mNode : mList) {
			if (!StringUtil.isNull(mNode.getUrl())) {
				try {
					// A fresh object is created for each entry, so a partly filled object from a
					// failed entry never reaches mResult.
					object = new JSONObject();
					object.put("ftype", mNode.getType());
					object.put("url", mNode.getUrl());
					object.put("moinfo", mNode.getInfo());
					mResult.put(object);
				} catch (Exception e) {
					LogUtil.ShowLog("parseAttachToJSOON.error=" + e.getMessage());
				}
			}
		}
		return mResult;
	}

	/**
	 * The image parameters come in the order cover, background, deco, icon. This differs from
	 * getCreateLanguageParams and getCreateSocialParams, so positional arguments must be checked
	 * for each builder. "sontype" is a String here.
	 */
	public String getCreateLiteraryParams(int mAppId, int uid, int schooId, int appType, int mYear,
			String appName, String brief, String mCoverPath, String mBackPath, String mDecoPath, String mIconPath, String mSecParam, String nickname,
			String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("appid", mAppId);
			obj.put("eyear", mYear);
			obj.put("atype", appType);
			obj.put("aname", appName);
			obj.put("sontype", mSecParam);
			obj.put("brief", brief);
			obj.put("deco", mDecoPath);
			obj.put("cover", mCoverPath);
			obj.put("iconurl", mIconPath);
			obj.put("bgimg", mBackPath);
			obj.put("nick", nickname);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * The image order here is cover, icon, background, deco, and "sontype" is an int, unlike the
	 * literary and social builders, which take a String.
	 */
	public String getCreateLanguageParams(int mAppId, int uid, int schooId, int appType, int mYear, String appName, String brief, String mCoverPath, String mIconPath, String mBackPath, String mDecoPath, int mSecParam, String nickname, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("eyear", mYear);
			obj.put("appid", mAppId);
			obj.put("atype", appType);
			obj.put("aname", appName);
			obj.put("sontype", mSecParam);
			obj.put("brief", brief);
			obj.put("deco", mDecoPath);
			obj.put("cover", mCoverPath);
			obj.put("iconurl", mIconPath);
			obj.put("bgimg", mBackPath);
			obj.put("nick", nickname);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * The image order here is cover, icon, deco, background, and "sontype" is a String. The JSON
	 * keys match the other create builders even though the positional order does not.
	 */
	public String getCreateSocialParams(int mAppId, int uid, int schooId, int appType, int mYear, String appName, String brief, String mCoverPath, String mIconPath, String mDecoPath, String mBackPath, String mSecParam, String nickname, String mToken,
			String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("appid", mAppId);
			obj.put("eyear", mYear);
			obj.put("atype", appType);
			obj.put("aname", appName);
			obj.put("brief", brief);
			obj.put("sontype", mSecParam);
			obj.put("deco", mDecoPath);
			obj.put("bgimg", mBackPath);
			obj.put("cover", mCoverPath);
			obj.put("iconurl", mIconPath);
			obj.put("nick", nickname);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Paged team-list body. pageid and length are passed as given, with no range check.
	 */
	public String getAppTeamUserListParams(int uid, int schooId, int appId, int appType, int mPageId, int mLength, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("atype", appType);
			obj.put("appid", appId);
			obj.put("pageid", mPageId);
			obj.put("length", mLength);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Identifies the app and user only; the reply decides the resulting state, since no target
	 * state is sent.
	 */
	public String getFollowThisAppParams(int uid, int schooId, int appId, int appType, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("atype", appType);
			obj.put("appid", appId);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Here "uid" is the member being changed, not the caller. The acting administrator goes under
	 * "admuid", so swapping the two int arguments would target the wrong user.
	 */
	public String getUpdateTeamStatusParams(int adminUid, int schooId, int appId, int appType, int objUid,
			int objStatus, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("admuid", adminUid);
			obj.put("schid", schooId);
			obj.put("atype", appType);
			obj.put("appid", appId);
			obj.put("uid", objUid);
			obj.put("status", objStatus);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Unlike getUpdateTeamStatusParams, the administrator's id goes under "uid".
	 */
	public String getDraftArticleListParams(int adminUid, int schooId, int appId, int appType, int mPageId, int mLength, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", adminUid);
			obj.put("schid", schooId);
			obj.put("atype", appType);
			obj.put("appid", appId);
			obj.put("pageid", mPageId);
			obj.put("length", mLength);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * "status" holds the requested new draft state and "objid" the draft article. The server's
	 * resulting status comes back through doUpdateDraftStatus handling.
	 */
	public String getUpdateDraftStatusParams(int adminUid, int schooId, int appId, int appType, int mStatus, int objId, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", adminUid);
			obj.put("schid", schooId);
			obj.put("atype", appType);
			obj.put("appid", appId);
			obj.put("status", mStatus);
			obj.put("objid", objId);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	/**
	 * Same keys as getPostLiteArticleParams except that there is no "genre". The attachments are
	 * added under the same rule.
	 */
	public String getPostSocialArticleParams(int uid, int schooId, int mAppId, int mAppType, int subAppTye, int subAppId, int mCategoryId, int viewModuleId,
			ArrayList<AttachNode> mAttachList, String mSeeHow, String mTitle, String mCont, int secretId, int placeAppId, int mDraft, String nickname, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("appid", mAppId);
			obj.put("atype", mAppType);
			obj.put("subatype", subAppTye);
			obj.put("subappid", subAppId);
			obj.put("title", mTitle);
			obj.put("content", mCont);
			obj.put("catid", mCategoryId);
			obj.put("modid", viewModuleId);
			
			obj.put("seehow", mSeeHow);
			obj.put("status", mDraft);
			obj.put("sid", secretId);
			obj.put("plcappid", placeAppId);
			
			obj.put("nick", nickname);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
			
			JSONArray mArray = parseAttachToJSON(mAttachList);
			if (mArray != null && mArray.length() > 0) {
				obj.put("attchList", mArray);
			}
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * mPrice is a float widened to double when put, so a NaN or infinite price throws and is
	 * reported as 25. This body has no "status" key, so it carries no draft flag.
	 */
	public String getPostSecondArticleParams(int uid, int schooId, int mAppId, int mAppType, int subAppTye, int subAppId, int mCategoryId, int viewModuleId,
			ArrayList<AttachNode> mAttachList, String mSeeHow, String mTitle, String mCont, float mPrice, int mHowOld, String mBrand,
			int secretId, int placeAppId, String nickname, String mToken, String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", schooId);
			obj.put("appid", mAppId);
			obj.put("atype", mAppType);
			obj.put("subatype", subAppTye);
			obj.put("subappid", subAppId);
			obj.put("title", mTitle);
			obj.put("content", mCont);
			obj.put("price", mPrice);
			obj.put("howold", mHowOld);
			obj.put("brand", mBrand);
			obj.put("catid", mCategoryId);
			obj.put("modid", viewModuleId);
			
			obj.put("seehow", mSeeHow);
			obj.put("sid", secretId);
			obj.put("plcappid", placeAppId);
			
			obj.put("nick", nickname);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
			
			JSONArray mArray = parseAttachToJSON(mAttachList);
			if (mArray != null && mArray.length() > 0) {
				obj.put("attchList", mArray);
			}
		} catch (Exception e){
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}

	/**
	 * Builds one AppRichNode from result.appSelf, result.detailNode and several flags kept
	 * directly on result. It returns null only when result is missing or JSON null. Missing ints
	 * read as 0 and missing strings as "" through optInt and optString.
	 */
	public static AppRichNode parseAppRichNode(JSONObject jsonObject) {
		AppRichNode mAppNode = null;
		if (!jsonObject.isNull("result")) {
			// result.appSelf is used without a null check, so the reply is assumed to contain it
			// whenever result is present.
			JSONObject obj = jsonObject.optJSONObject("result").optJSONObject("appSelf");
			mAppNode = new AppRichNode();
			mAppNode.setAppId(obj.optInt("appid"));
			mAppNode.setName(obj.optString("aname"));
			mAppNode.setAppType(obj.optInt("atype"));
			mAppNode.setYear(obj.optInt("eyear"));
			mAppNode.setCreateUid(obj.optInt("uid"));
			mAppNode.setCreateTime(obj.optInt("stime"));
			mAppNode.setLifeStatus(obj.optInt("status"));
			mAppNode.setSecretStatus(obj.optInt("sid"));
			mAppNode.setDecoUrl(obj.optString("deco"));
			mAppNode.setIconUrl(obj.optString("iconurl"));
			
			mAppNode.setSchooId(obj.optInt("schid"));
			mAppNode.setSlogon(obj.optString("slogon"));
			mAppNode.setSecondParam(obj.optInt("sontype"));

			// Cover, brief and background image come from the separate detailNode object rather
			// than appSelf.
			JSONObject detailObj = jsonObject.optJSONObject("result").optJSONObject("detailNode");
			mAppNode.setCover(detailObj.optString("cover"));
			mAppNode.setBrief(detailObj.optString("brief"));
			mAppNode.setBgImage(detailObj.optString("bgimg"));
			
			// These per-viewer flags sit on result itself, next to appSelf and detailNode. Each
			// defaults to 0 when absent.
			int teamStatus = jsonObject.optJSONObject("result").optInt("myTeam");
			mAppNode.setTeamStatus(teamStatus);
			int powerStatus = jsonObject.optJSONObject("result").optInt("myPower");
			mAppNode.setPowerStatus(powerStatus);
			int followStatus = jsonObject.optJSONObject("result").optInt("isFollowed");
			mAppNode.setFollowStatus(followStatus);
			
			// AppRichNode has no dedicated fields for these counts here: draftNum is stored
			// through setObjId and newGuy through setCategoryId, so readers must fetch them from
			// those getters.
			int draftNum = jsonObject.optJSONObject("result").optInt("draftNum");
			mAppNode.setObjId(draftNum);
			int newGuy = jsonObject.optJSONObject("result").optInt("newGuy");
			mAppNode.setCategoryId(newGuy);
		}
		return mAppNode;
	}

	/**
	 * Returns null when result or result.timeLine is missing, an empty list for an empty array,
	 * and otherwise one node per object entry. Only list-level fields are filled; status, year and
	 * the viewer flags stay at their defaults.
	 */
	public static ArrayList<AppRichNode> parseRichAppNodeList(JSONObject jsonObject) {
		ArrayList<AppRichNode> mReturned = null;
		if (!jsonObject.isNull("result")) {
			JSONArray mArray = jsonObject.optJSONObject("result").optJSONArray("timeLine");
			if (mArray == null) {
				return null;
			}
			mReturned = new ArrayList<AppRichNode>();
			JSONObject obj;
			AppRichNode tmp;
			int num = mArray.length();
			for (int i = 0; i < num; i++) {
				obj = mArray.optJSONObject(i);
				// Entries for which optJSONObject returns null are skipped, so the list can be shorter
				// than the array.
				if (obj != null) {
					tmp = new AppRichNode();
					tmp.setAppId(obj.optInt("appid"));
					tmp.setName(obj.optString("aname"));
					tmp.setAppType(obj.optInt("atype"));
					tmp.setDecoUrl(obj.optString("deco"));
					tmp.setIconUrl(obj.optString("iconurl"));
					tmp.setSchooId(obj.optInt("schid"));
					tmp.setHasSub(obj.optInt("hasub"));
					tmp.setCover(obj.optString("cover"));
					tmp.setBgImage(obj.optString("bgimg"));
					tmp.setBrief(obj.optString("brief"));
					mReturned.add(tmp);
				}
			}
		}
		return mReturned;
	}

	/**
	 * Returns null when result or result.userList is missing. Otherwise it returns one
	 * UserEasyNode per entry, with the "memo" text stored through setSign.
	 */
	private ArrayList<UserEasyNode> parseTeamUserList(JSONObject jsonObject) {
		ArrayList<UserEasyNode> mRet = null;
		if (!jsonObject.isNull("result")) {
			JSONArray mArray = jsonObject.optJSONObject("result").optJSONArray("userList");
			if (mArray == null) {
				return null;
			}
			mRet = new ArrayList<UserEasyNode>();
			JSONObject obj;
			UserEasyNode tmp;
			int num = mArray.length();
			for (int i = 0; i < num; i++) {
				try {
					// get(i) throws JSONException only for an index out of range, which the loop
					// bounds prevent. The cast assumes every entry is an object.
					obj = (JSONObject) mArray.get(i);
					tmp = new UserEasyNode();

					tmp.setUid(obj.optInt("uid"));
					tmp.setNickName(obj.optString("nick"));
					tmp.setObjPower(obj.optInt("upower"));
					tmp.setObjStatus(obj.optInt("status"));
					tmp.setSign(obj.optString("memo"));
					// add to list!
					mRet.add(tmp);
				} catch (JSONException e) {
					e.printStackTrace();
					// After a JSONException the loop stops instead of skipping, so the caller gets
					// the entries read so far rather than null.
					break;
				}
			}
		}
		return mRet;
	}
	
	/**
	 * Reads result.userNum, defaulting to 0 when either key is missing. It is static, unlike
	 * parseTeamUserList, and is used only for the second message of doGetAppTeamUserList.
	 */
	private static int parseUserCount(JSONObject jsonObject) {
		int mData = 0;
		if (!jsonObject.isNull("result")) {
			mData = jsonObject.optJSONObject("result").optInt("userNum");
		}
		return mData;
	}
}
