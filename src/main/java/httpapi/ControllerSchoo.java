/*
 * Sends requests to actions of the "Scho" API module and turns each JSON reply into message
 * payloads. A public get...Params method packs the caller's ids, token and device string into a
 * JSON string, and the matching do... method passes that string to the inherited startRequest
 * together with API_MODULE_SCHOO and an action-name constant. In every success callback,
 * getBaseErrorCode runs first. A null result sends the output of one of the private parsers below,
 * or of ControllerUser's unit helpers, under a RespCode constant. A non-null result is sent as the
 * payload of code 21, and transport failures send 20 or 26 with no payload. The class has no
 * instance fields, and do... methods return nothing, so callers must read every outcome from the
 * messages posted by sendMessageBack.
 */
package httpapi;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import node.GradeNode;
import node.RoomNode;
import node.SchooNode;
import node.UnitInfoNode;
import node.UnitRichNode;
import node.UserInfoNode;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;

public class ControllerSchoo extends XytHttpBase {

	/**
	 * Passed as the first startRequest argument by each do... method here, so all requests in this
	 * class target the same module and differ only in the action string.
	 */
	private static final String API_MODULE_SCHOO = "Scho";
	
	/**
	 * Action names for list, search, create, join, leave and set-default calls on grades and on
	 * the unit above them. Each value is sent verbatim as the second startRequest argument, so
	 * editing a value changes which action is requested.
	 */
	private static final String GET_SCHOOL_CLASS_LIST = "getSchoClassList";
	private static final String SEARCH_GRADE_NAME = "findGradeName";
	private static final String CREATE_NEW_GRADE = "createNewClass";
	private static final String JOIN_COLLEGE_YEAR = "joinCollegeYear";
	private static final String JOIN_THIS_GRADE = "joinClass";
	private static final String LEAVE_THIS_SCHOOL = "awaySchool";
	private static final String SET_DEFAULT_COLLEGE = "setDefaultCollege";
	private static final String LEAVE_GRADE_AWAY = "awayClass";
	
	/**
	 * Room actions: listing, creating, joining by plain, password or repeat entry, leaving,
	 * changing entry mode and listing members. Each pairs with a builder below that adds "roomid"
	 * where a room is addressed.
	 */
	private static final String GET_GRADE_ROOM_LIST = "getClassRoomList";
	private static final String CREATE_NEW_ROOM = "createRoom";
	private static final String JOIN_SELECT_THIS_ROOM = "joinRoom";
	private static final String AWAY_FROM_THIS_ROOM = "awayRoom";
	private static final String UPDATE_ROOM_HOW_IN_ADMIN = "updateRoomHowInAdmin";
	private static final String SCHO_USER_PWD_JOIN_ROOM = "joinRoomWithPasswd";
	private static final String SCHO_USER_JOIN_AGAIN = "joinRoomAgain";
	private static final String SCHO_GET_ROOM_USER_LIST = "getRoomUserList";
	
	/**
	 * Grade detail and membership actions. Their replies are parsed into GradeNode or UnitRichNode
	 * objects, not into the default-unit result that the join and leave calls above produce.
	 */
	private static final String SCHO_GET_GRADE_DETAILS = "getGradeDetails";
	private static final String SCHO_JOIN_GRADE_AGAIN = "joinGradeAgain";
	private static final String SCHO_JOIN_GRADE_WITH_PASSWD = "joinGradeWithPasswd";
	private static final String SCHO_UPDATE_GRADE_HOW_IN = "updateGradeHowIn";
	private static final String SCHO_GET_GARDE_USER_LIST = "getGradeUserList";
	private static final String SCHO_GRADE_SET_ADMIN_POWER = "setGradeAdminPower";
	private static final String SCHO_GRADE_USER_STATUS_EDIT = "setGradeUserStatus";
	private static final String SCHO_GRADE_EDIT_DETAIL_UPDATE = "updateGradeDetailInfo";
	
	
	/**
	 * Room editing and per-member power and status changes, plus the combined room detail fetch.
	 */
	private static final String SCHO_UPDATE_ROOM_INFO = "editRoomDetails";
	private static final String ROOM_SET_USER_POWER = "setRoomUserPower";
	private static final String ROOM_UPDATE_USER_STATUS = "updateRoomUserStatus";
	private static final String ROOM_GET_DETAILS = "getRoomDetails";
	
	/**
	 * Detail action whose single-object reply is read by parseSchooNode.
	 */
	private static final String SCH_GET_SCHO_DETAILS = "getSchooDetail";
	
	

	
	/**
	 * Only forwards the Context and Handler to XytHttpBase. Nothing is sent until a do... method
	 * is called with a params string from one of the builders.
	 */
	public ControllerSchoo(Context ctx,Handler mHandler) {
		super(ctx, mHandler);
	}
	
	/**
	 * Requests the paged grade list using the string from getSchoGradeListParams. The "result"
	 * array becomes GradeNodes through parseGradeClassList and is sent under
	 * SCHO_GET_GRADES_LIST_OK. That payload is null when "result" is missing, JSON null or not an
	 * array, and empty when the array is empty, so handlers must check both cases.
	 */
	public void doGetSchoGradeList(String mParams,int successCode) {
		startRequest(API_MODULE_SCHOO, GET_SCHOOL_CLASS_LIST, mParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				// A null return is the only path to parsing. Any non-null string skips the parser
				// and is forwarded as the payload of code 21, so a body with an error never
				// produces a partial list.
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<GradeNode> mList = parseGradeClassList(response);
					sendMessageBack(RespCode.SCHO_GET_GRADES_LIST_OK, mList);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// The overload of JsonHttpResponseHandler that hands over the body as a String.
				// Only code 20 with a null payload is sent, so the status code and text are lost
				// to the caller.
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				// The overload that receives a parsed JSONObject error body. It sends code 26 and
				// drops errorResponse, so any details in that body never reach the caller.
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Same flow and the same parser as doGetSchoGradeList, but it calls the findGradeName action
	 * and reports SEARCH_GRADE_NAME_OK. Search results and plain list results therefore share the
	 * GradeNode field mapping of parseGradeClassList.
	 */
	public void doSearchGradeName(String mParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SEARCH_GRADE_NAME, mParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<GradeNode> mList = parseGradeClassList(response);
					sendMessageBack(RespCode.SEARCH_GRADE_NAME_OK, mList);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Creates a grade from the getCreateGradeParams string. The success body is not parsed as a
	 * grade: ControllerUser.parseUserAllUnit reads the user's unit list from it, and only the
	 * entry picked by getDefaultUnitInfo is sent under CREATE_NEW_GRADE_OK.
	 */
	public void doCreateNewGrade(String mParams,int successCode) {
		startRequest(API_MODULE_SCHOO, CREATE_NEW_GRADE, mParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doCreateNewGrade.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// The same two-step reduction (unit list, then default unit) is repeated by
					// the join, leave, set-default, create-room and room join or leave calls. A
					// change to how ControllerUser parses units affects all of them at once.
					ArrayList<UnitInfoNode> mUnits = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefaultUnit = ControllerUser.getDefaultUnitInfo(mUnits);
					sendMessageBack(RespCode.CREATE_NEW_GRADE_OK, mDefaultUnit);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				// Unlike the list and search calls, this failure path logs the raw response text
				// before sending code 20, which helps when the server returns non-JSON.
				LogUtil.ShowLog("doCreateNewGrade.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Joins a year of the unit chosen by "schid", using the getJoinCollegeParams string. The reply
	 * is reduced to the default unit and sent under SCHOO_JOIN_YEAR_OK.
	 */
	public void doJoinNewCollege(String mJoinParams,int successCode) {
		startRequest(API_MODULE_SCHOO, JOIN_COLLEGE_YEAR, mJoinParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinNewCollege.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnits = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnits);
					LogUtil.ShowLog("doJoinNewCollege.default=" + mDefault.toString());
					sendMessageBack(RespCode.SCHOO_JOIN_YEAR_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Joins the grade given by "classid" in the getJoinTheClassParams string. It reuses the
	 * unit-list reduction, so the payload under SCHOO_JOIN_THIS_CLASS_OK is a UserInfoNode, not a
	 * GradeNode.
	 */
	public void doJoinTheGrade(String mJoinClassParams,int successCode) {
		startRequest(API_MODULE_SCHOO, JOIN_THIS_GRADE, mJoinClassParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinTheGrade.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnits = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnits);
					sendMessageBack(RespCode.SCHOO_JOIN_THIS_CLASS_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doJoinTheGrade.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Calls the awaySchool action. After leaving, the reply still carries the user's remaining
	 * units, and the default among them is sent under SCHOO_LEAVE_THE_SCHOOL_OK.
	 */
	public void doLeaveThisCollege(String mLeaveParams,int successCode) {
		startRequest(API_MODULE_SCHOO, LEAVE_THIS_SCHOOL, mLeaveParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doLeaveThisCollege.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnits = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnits);
					sendMessageBack(RespCode.SCHOO_LEAVE_THE_SCHOOL_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doLeaveThisCollege.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Marks the unit from getSetDefaultSchooParams as default. The payload under
	 * SCHOO_SET_DEFAULT_SCHOO_OK is whatever getDefaultUnitInfo picks from the returned list, so
	 * it reflects the server's view after the change.
	 */
	public void doSetDefaultCollege(String mSetParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SET_DEFAULT_COLLEGE, mSetParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doSetDefaultCollege.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnits = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnits);
					sendMessageBack(RespCode.SCHOO_SET_DEFAULT_SCHOO_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doSetDefaultCollege.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Leaves a grade through the awayClass action and sends the recomputed default unit under
	 * SCHOO_LEAVE_THIS_GRADE_OK.
	 */
	public void doLeaveThisGrade(String mLeaveParams,int successCode) {
		startRequest(API_MODULE_SCHOO, LEAVE_GRADE_AWAY, mLeaveParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doLeaveThisGrade.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnits = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnits);
					sendMessageBack(RespCode.SCHOO_LEAVE_THIS_GRADE_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doLeaveThisGrade.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Fetches the rooms of one grade. The "result" array is mapped by parseRoomNodeList, and the
	 * list, which may be null or empty, is sent under SCHOO_GET_GRADE_ROOM_LIST_OK.
	 */
	public void doGetGradeRoomList(String mListParams,int successCode) {
		startRequest(API_MODULE_SCHOO, GET_GRADE_ROOM_LIST, mListParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetGradeRoomList.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// Room list entries carry no "dorm" value, since parseRoomNodeList does not
					// read that key. Callers needing it must use the detail calls.
					ArrayList<RoomNode> mRoomList = parseRoomNodeList(response);
					sendMessageBack(RespCode.SCHOO_GET_GRADE_ROOM_LIST_OK, mRoomList);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doGetGradeRoomList.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Creates a room from the getCreateRoomParams string. As with grade creation, the new room
	 * itself is not returned: only the default unit derived from the reply is sent, under
	 * CREATE_NEW_ROOM_OK.
	 */
	public void doCreateNewRoom(String mRoomParams,int successCode) {
		startRequest(API_MODULE_SCHOO, CREATE_NEW_ROOM, mRoomParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doCreateNewRoom.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnitList = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnitList);
					sendMessageBack(RespCode.CREATE_NEW_ROOM_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doCreateNewRoom.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}	
		});
	}
	
	/**
	 * Joins an open room using the getJoinRoomParams string and sends the default unit under
	 * SCHO_JOIN_THIS_ROOM_OK.
	 */
	public void doJoinThisRoom(String mJoinParams,int successCode) {
		startRequest(API_MODULE_SCHOO, JOIN_SELECT_THIS_ROOM, mJoinParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinThisRoom.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnitList = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnitList);
					sendMessageBack(RespCode.SCHO_JOIN_THIS_ROOM_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doJoinThisRoom.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Leaves a room through the awayRoom action and sends the default unit under
	 * SCHO_LEAVE_AWAY_ROOM_OK.
	 */
	public void doAwayFromRoom(String mLeavearams,int successCode) {
		startRequest(API_MODULE_SCHOO, AWAY_FROM_THIS_ROOM, mLeavearams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doAwayFromRoom.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					ArrayList<UnitInfoNode> mUnitList = ControllerUser.parseUserAllUnit(response);
					UserInfoNode mDefault = ControllerUser.getDefaultUnitInfo(mUnitList);
					sendMessageBack(RespCode.SCHO_LEAVE_AWAY_ROOM_OK, mDefault);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doAwayFromRoom.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Changes how members enter a room, with a "howin" value and password from
	 * getUpdateRoomHowInParams. The reply's "result" object is parsed into one RoomNode by
	 * parseRoomDetailNodeOnly and sent under SCHO_UPDATE_HOW_IN_ROOM_ADMIN.
	 */
	public void doUpdateRoomHowInRoom(String mHowPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, UPDATE_ROOM_HOW_IN_ADMIN, mHowPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateRoomHowInRoom.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// The payload is null when "result" is missing, JSON null or not an object. A
					// JSON array there also yields null, because optJSONObject returns null for
					// non-objects.
					RoomNode mRoomNode = parseRoomDetailNodeOnly(response);
					sendMessageBack(RespCode.SCHO_UPDATE_HOW_IN_ROOM_ADMIN, mRoomNode);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doUpdateRoomHowInRoom.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Joins a room with a password from getJoinRoomWithPasswdParams. The returned room record goes
	 * out under SCHO_ENTER_ROOM_WITH_PASSWD_OK, through the same single-room parser as the
	 * entry-mode update.
	 */
	public void doJoinRoomWithPasswdRoom(String mPassPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_USER_PWD_JOIN_ROOM, mPassPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinRoomWithPasswdRoom.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					RoomNode mRoomNode = parseRoomDetailNodeOnly(response);
					sendMessageBack(RespCode.SCHO_ENTER_ROOM_WITH_PASSWD_OK, mRoomNode);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doJoinRoomWithPasswdRoom.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Repeats a room join, sending the caller's current power as "howin". The reply is read as one
	 * room record and sent under SCHO_JOIN_ROOM_AGAIN_OK.
	 */
	public void doJoinRoomAgainAction(String mAgainParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_USER_JOIN_AGAIN, mAgainParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinRoomAgainAction.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					RoomNode mRoomNode = parseRoomDetailNodeOnly(response);
					sendMessageBack(RespCode.SCHO_JOIN_ROOM_AGAIN_OK, mRoomNode);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doJoinRoomAgainAction.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Lists a room's members. The key "memid" is passed to parseRoomUserList, so each RoomNode's
	 * objId holds the membership record id, while the member's user id is read from "uid".
	 */
	public void doGetRoomUsersList(String mRoomPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_GET_ROOM_USER_LIST, mRoomPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetRoomUsersList.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// The list is a RoomNode list even though each entry describes a member.
					// Room-level fields such as name and image stay unset, and "status" is stored
					// through setHowIn.
					ArrayList<RoomNode> mUsers =  parseRoomUserList(response,"memid");
					sendMessageBack(RespCode.SCHO_GET_ROOM_USER_LIST_OK, mUsers);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doGetRoomUsersList.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Changes one member's power using the getSetRoomUserPowerParams string. The changed
	 * membership record is parsed with "memid" as the objId key and sent under
	 * SCHO_ROOM_SET_USER_POWER_OK.
	 */
	public void doSetRoomUserPower(String mPowerPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, ROOM_SET_USER_POWER, mPowerPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doSetRoomUserPower.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					RoomNode mUser =  parseRoomStudentNode(response,"memid");
					sendMessageBack(RespCode.SCHO_ROOM_SET_USER_POWER_OK, mUser);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doSetRoomUserPower.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Updates one member's status. The reply is read by the same member parser as the power change
	 * and sent under SCHO_UPDATE_ROOM_USER_STATUS_OK.
	 */
	public void doUpdateRoomUserStatus(String mStatusPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, ROOM_UPDATE_USER_STATUS, mStatusPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateRoomUserStatus.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					RoomNode mUser =  parseRoomStudentNode(response,"memid");
					sendMessageBack(RespCode.SCHO_UPDATE_ROOM_USER_STATUS_OK, mUser);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doUpdateRoomUserStatus.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Fetches combined details for one room. parseRichUnitInfo fills only the parts present in the
	 * reply, so the UnitRichNode sent under SCHO_GET_ROOM_NODE_DETAILS_OK may lack room, member or
	 * grade sections.
	 */
	public void doGetRoomDetails(String mDetailParams,int successCode) {
		startRequest(API_MODULE_SCHOO, ROOM_GET_DETAILS, mDetailParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetRoomDetails.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					UnitRichNode mRich = parseRichUnitInfo(response); 
					sendMessageBack(RespCode.SCHO_GET_ROOM_NODE_DETAILS_OK, mRich);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doGetRoomDetails.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Sends edited room fields from getUpdateRoomParams to the editRoomDetails action. The reply
	 * is read as a single integer by parseInegerOnly and sent, boxed, under
	 * SCHO_UPDATE_ROOM_DETAILS_OK.
	 */
	public void doUpdateRoomDetails(String mRoomPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_UPDATE_ROOM_INFO, mRoomPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetRoomDetails.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// Returns 0 when "result" is missing or JSON null. A handler cannot tell that
					// case apart from a real 0 returned by the server.
					int mStatus = parseInegerOnly(response);
					sendMessageBack(RespCode.SCHO_UPDATE_ROOM_DETAILS_OK, mStatus);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doGetRoomDetails.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Fetches grade details. This uses the same parseRichUnitInfo as the room detail call, so the
	 * payload sent under SCHO_GET_GRADE_DETAIL_OK is a UnitRichNode whose grade and member
	 * sections are the ones normally present.
	 */
	public void doGetGradeDetail(String mGradePrams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_GET_GRADE_DETAILS, mGradePrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetGradeDetail.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					UnitRichNode mGrade = parseRichUnitInfo(response); 
					sendMessageBack(RespCode.SCHO_GET_GRADE_DETAIL_OK, mGrade);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doGetGradeDetail.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Repeats a grade join. The reply's "result" object becomes one GradeNode via
	 * parseGradeClassNode and is sent under SCHO_DO_JOIN_GRADE_AGAIN_OK.
	 */
	public void doJoinGradeAgain(String mJoinPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_JOIN_GRADE_AGAIN, mJoinPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinGradeAgain.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// The payload is null when "result" is not an object. Otherwise the node
					// includes "stime" and "cntos", which the list parser does not read.
					GradeNode mGrade = parseGradeClassNode(response);
					sendMessageBack(RespCode.SCHO_DO_JOIN_GRADE_AGAIN_OK, mGrade);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doJoinGradeAgain.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Joins a grade with the password from getJoinGradeWithPasswdParams and sends the resulting
	 * GradeNode, parsed like the repeat-join reply, under SCHO_JOIN_GRADE_WITH_PASSWD_OK.
	 */
	public void doJoinGradeWithPasswd(String mJoinPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_JOIN_GRADE_WITH_PASSWD, mJoinPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doJoinGradeWithPasswd.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					GradeNode mGrade = parseGradeClassNode(response);
					sendMessageBack(RespCode.SCHO_JOIN_GRADE_WITH_PASSWD_OK, mGrade);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doJoinGradeWithPasswd.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Changes a grade's entry mode and password. The updated grade record is parsed by
	 * parseGradeClassNode and sent under SCHO_UPDATE_GRADE_HOWIN_OK.
	 */
	public void doUpdateGradeHowInAction(String mHowParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_UPDATE_GRADE_HOW_IN, mHowParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateGradeHowInActiob.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					GradeNode mGrade = parseGradeClassNode(response);
					sendMessageBack(RespCode.SCHO_UPDATE_GRADE_HOWIN_OK, mGrade);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doUpdateGradeHowInActiob.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Saves edited grade name, abbreviation, brief and image. The reply is reduced to one integer
	 * by parseInegerOnly and sent under SCHO_EDIT_GRADE_DETAIL_OK, with 0 when "result" is
	 * missing.
	 */
	public void doUpdateGradeInfoDetails(String mInfoPrams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_GRADE_EDIT_DETAIL_UPDATE, mInfoPrams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doUpdateGradeInfoDetails.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					int mGradeId = parseInegerOnly(response);
					sendMessageBack(RespCode.SCHO_EDIT_GRADE_DETAIL_OK, mGradeId);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doUpdateGradeInfoDetails.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Lists grade members. The key "cmid" is passed so each GradeNode's objId holds the
	 * grade-membership id. The list, possibly null or empty, goes out under
	 * SCHO_GRADE_GET_USER_LIST_OK.
	 */
	public void doGetGradeUserList(String mGradeParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_GET_GARDE_USER_LIST, mGradeParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetGradeUserList.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// Grade member lists use "cmid" and room member lists use "memid". Swapping
					// the key would leave objId at optInt's default of 0 for every entry.
					ArrayList<GradeNode> userList = parseGradeUserList(response, "cmid");
					sendMessageBack(RespCode.SCHO_GRADE_GET_USER_LIST_OK, userList);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doGetGradeUserList.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Changes a grade member's power. parseGradeUserNode reads the changed membership with a fixed
	 * "cmid" key, and the node is sent under SCHO_SET_GRADE_ADMIN_POWER_OK.
	 */
	public void doSetGradeAdminPower(String mPowerParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_GRADE_SET_ADMIN_POWER, mPowerParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doSetGradeAdminPower.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// Unlike the list parser, the single-member parser does not read "nick", so
					// this node carries no nickname.
					GradeNode mUser = parseGradeUserNode(response);
					sendMessageBack(RespCode.SCHO_SET_GRADE_ADMIN_POWER_OK, mUser);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doSetGradeAdminPower.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Changes a grade member's status and sends back the updated membership record, parsed as in
	 * the power change, under SCHO_EDIT_GRADE_USER_STATUS_OK.
	 */
	public void doEditGradeUserStatus(String mStatusParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCHO_GRADE_USER_STATUS_EDIT, mStatusParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doEditGradeUserStatus.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					GradeNode mUser = parseGradeUserNode(response);
					sendMessageBack(RespCode.SCHO_EDIT_GRADE_USER_STATUS_OK, mUser);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doEditGradeUserStatus.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}
	
	/**
	 * Fetches one unit's profile through the getSchooDetail action. parseSchooNode maps the
	 * "result" object to a SchooNode, sent under SCHO_GET_SCHOOL_DETAIL_OK, or null when "result"
	 * is not an object.
	 */
	public void doGetSchooDetail(String mSchooParams,int successCode) {
		startRequest(API_MODULE_SCHOO, SCH_GET_SCHO_DETAILS, mSchooParams, new JsonHttpResponseHandler() {
			// 成功回调函数
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtil.ShowLog("doGetSchooDetail.onSuccess statusCode=" + statusCode
						+ ". response=" + response);
				String mError = getBaseErrorCode(response);
				if (mError == null) {
					// Image fields come from "cover", "appbg" and "postbg". A missing key falls
					// back to optString's default rather than failing the whole parse.
					SchooNode mSchooNode = parseSchooNode(response);
					sendMessageBack(RespCode.SCHO_GET_SCHOOL_DETAIL_OK, mSchooNode);
				} else {
					// Json 错误,返回错误信息
					sendMessageBack(21, mError);
				}
			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.ShowLog("doGetSchooDetail.onFailure statusCode=" + statusCode
						+ ". response=" + responseString);
				sendMessageBack(20, null);

			}

			// 失败回调函数
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				sendMessageBack(26, null);
			}
			
		});
	}

	/**
	 * Builds the paging request for the grade list. mLastId is sent as "finid" and mPageSize as
	 * "msize". For example, (7, 12, 3, 0, 20) yields keys uid 7, schid 12, year 3, finid 0 and
	 * msize 20. No "token" or "hdsn" is included.
	 */
	public String getSchoGradeListParams(int uid,int mCollegeCode,int mYear,int mLastId,int mPageSize) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeCode);
			obj.put("year", mYear);
			obj.put("finid", mLastId);
			obj.put("msize", mPageSize);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25, null);
		}
		return obj.toString();
	}
	
	/**
	 * Adds the search text under "name" to the same five keys as the plain list builder, so the
	 * search pages with the same "finid" and "msize" values.
	 */
	public String getSearchGradeNameParams(String mGradeName,int uid,int mCollegeCode,int mYear,int mLastId,int mPageSize) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("name", mGradeName);
			obj.put("schid", mCollegeCode);
			obj.put("year", mYear);
			obj.put("finid", mLastId);
			obj.put("msize", mPageSize);

		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * Sends both a full name and an abbreviation ("abbr") plus "token", but, unlike the join and
	 * leave builders, no "hdsn" device value.
	 */
	public String getCreateGradeParams(String mGradeName,String abbrName,int uid,int mCollegeCode,int mYear,String mToken) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeCode);
			obj.put("year", mYear);
			obj.put("name", mGradeName);
			obj.put("abbr", abbrName);
			obj.put("token", mToken);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * The device string goes out as "hdsn". This builder, getLeaveSchooParams and
	 * getSetDefaultSchooParams produce the same five keys, and only the action chosen by the do...
	 * method differs.
	 */
	public String getJoinCollegeParams(int uid,int mSchooID,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * Same keys as getJoinCollegeParams plus "classid". The argument order is (uid, unit, class,
	 * year, ...), so two int ids sit next to each other and a swapped call compiles without
	 * complaint.
	 */
	public String getJoinTheClassParams(int uid,int mSchooID,int mClassId,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("classid", mClassId);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * Key set identical to the join and set-default builders. The awaySchool action in
	 * doLeaveThisCollege is what makes it a leave.
	 */
	public String getLeaveSchooParams(int uid,int mCollegeId,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}	
		return obj.toString();
	}
	
	/**
	 * Produces the same JSON shape as getLeaveSchooParams. Only the action constant used by
	 * doSetDefaultCollege differs.
	 */
	public String getSetDefaultSchooParams(int uid,int mCollegeId,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		return obj.toString();
	}
	
	/**
	 * Adds "classid" to the unit-level keys. This builder and getGetRoomListParams build identical
	 * JSON from identical arguments.
	 */
	public String getLeaveGradeParams(int uid,int mCollegeId,int mClassID,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Addresses a grade by "schid", "classid" and "year". Because the key set matches
	 * getLeaveGradeParams, the choice of do... method alone decides listing versus leaving.
	 */
	public String getGetRoomListParams(int uid,int mCollegeId,int mClassID,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}

		return obj.toString();
	}
	
	/**
	 * mGender goes under "gender" and mRoomName under "name". Both sit after the year in the
	 * argument list and before token and device.
	 */
	public String getCreateRoomParams(int uid,int mCollegeId,int mClassID,int mYear,int mGender,String mRoomName,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("gender", mGender);
			obj.put("name", mRoomName);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}

		return obj.toString();
	}
	
	/**
	 * Adds "roomid" to the grade-level keys. getLeaveRoomParams takes the same arguments in the
	 * same order and yields the same JSON.
	 */
	public String getJoinRoomParams(int uid,int mCollegeId,int mClassID,int mYear,int mRoomId,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("roomid", mRoomId);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}

		return obj.toString();
	}
	
	/**
	 * Same keys and argument order as getJoinRoomParams. Only the awayRoom action in
	 * doAwayFromRoom makes it a leave.
	 */
	public String getLeaveRoomParams(int uid,int mCollegeId,int mClassID,int mYear,int mRoomId,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mCollegeId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("roomid", mRoomId);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}

		return obj.toString();
	}
	
	/**
	 * Sends the new entry mode as "howin" and the password as "passwd". The argument order puts
	 * mToken before mPasswd, while getJoinRoomWithPasswdParams puts token first as well but with
	 * different neighbours, so match each signature carefully.
	 */
	public String getUpdateRoomHowInParams(int uid,int mSchooId,int mClassID,int mYear,int mRoomId,int mHowIn,String mToken,String mPasswd,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("roomid", mRoomId);
			obj.put("howin", mHowIn);
			obj.put("passwd", mPasswd);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * Room join with a "passwd" key. It carries "classid", "roomid" and "year" together, so the
	 * server receives the full room address alongside the password.
	 */
	public String getJoinRoomWithPasswdParams(int uid,int mSchooId,int mClassID,int mYear,int mRoomId,String mToken,String mPasswd,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("roomid", mRoomId);
			obj.put("year", mYear);
			obj.put("passwd", mPasswd);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
	
		return obj.toString();
	}
	
	/**
	 * mCurrPower is written under "howin", the same key the entry-mode update uses. Here it
	 * carries the caller's current power rather than a new room setting.
	 */
	public String getJoinRoomAgainParams(int uid,int mSchooId,int mClassID,int mYear,int mRoomId,int mCurrPower,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("roomid", mRoomId);
			obj.put("year", mYear);
			obj.put("howin", mCurrPower);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Uses the same arguments and keys as getJoinRoomParams. The member-list action in
	 * doGetRoomUsersList decides the meaning.
	 */
	public String getRoomUserListParams(int uid,int mSchooId,int mClassID,int mYear,int mRoomId,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("roomid", mRoomId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * The acting user goes under "masteruid" while objUid is written as "uid", so in this JSON
	 * "uid" names the member being changed. The int arguments run (master, unit, year, class,
	 * room, power, target), with year before class, unlike the join builders.
	 */
	public String getSetRoomUserPowerParams(int masterUid,int mSchooId,int mYear,int mClassID,int mRoomId,int mNewPower,int objUid,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("masteruid", masterUid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("roomid", mRoomId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("newpower", mNewPower);
			obj.put("uid", objUid);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * Mirrors the power builder but uses "admuid" for the acting user and "newstatus" for the
	 * value. The target again goes under "uid", and year again precedes class in the arguments.
	 */
	public String getUpdateUserStatusParams(int adminUid,int mSchooId,int mYear,int mClassID,int mRoomId,int mNewStatus,int objUid,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("admuid", adminUid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("roomid", mRoomId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("newstatus", mNewStatus);
			obj.put("uid", objUid);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Argument order is (uid, unit, year, class, room), with year before class, unlike
	 * getRoomUserListParams, which has the same keys.
	 */
	public String getGetRoomDetailsParams(int uid,int mSchooId,int mYear,int mClassID,int mRoomId,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("roomid", mRoomId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * mBoard is sent as "brief", mSex as "gender" and bgImage as "bgimg". Twelve arguments, four
	 * of them adjacent Strings, follow the room address, so the position of each String argument
	 * matters.
	 */
	public String getUpdateRoomParams(int uid,int mSchooId,int mYear,int mClassID,int mRoomId,String mName,String mBoard,String mDorm,String bgImage,int mSex,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("roomid", mRoomId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("gender", mSex);
			obj.put("name", mName);
			obj.put("dorm", mDorm);
			obj.put("bgimg", bgImage);
			obj.put("brief", mBoard);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Grade address without a room. Year comes before class in the arguments, while
	 * getJoinGradeWithPasswdParams takes class before year.
	 */
	public String getFetchGradeDetailParams(int uid,int mSchooId,int mYear,int mClassID,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Same keys and argument order as getFetchGradeDetailParams. The repeat-join action is chosen
	 * by doJoinGradeAgain.
	 */
	public String getJoinGradeAgainParams(int uid,int mSchooId,int mYear,int mClassID,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Arguments take class before year, the reverse of getJoinGradeAgainParams, although the JSON
	 * keys are named the same. The password is written as "passwd".
	 */
	public String getJoinGradeWithPasswdParams(int uid,int mSchooId,int mClassID,int mYear,String mToken,String mPasswd,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("passwd", mPasswd);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Grade-level version of the room entry-mode builder. It carries "howin" and "passwd" with no
	 * "roomid", and the password precedes the token in the arguments.
	 */
	public String getUpdateGradeHowInParams(int uid,int mSchooId,int mClassID,int mYear,int mHowIn,String mPasswd,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("howin", mHowIn);
			obj.put("passwd", mPasswd);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
	
		
		return obj.toString();
	}
	
	/**
	 * Edited grade fields map as mName to "name", mAbbr to "abbr", mBrief to "brief" and
	 * mImagePath to "bgimg". The four Strings are adjacent, so argument order decides which field
	 * each value lands in.
	 */
	public String getGradeUpdateEditInfoParam(int uid,int mSchooId,int mClassID,int mYear,String mName,String mAbbr,String mBrief,String mImagePath,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("name", mName);
			obj.put("abbr", mAbbr);
			obj.put("brief", mBrief);
			obj.put("bgimg", mImagePath);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);		
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		return obj.toString();
	}
	
	/**
	 * Grade member list request with the same keys as the grade detail builder, but the arguments
	 * take class before year.
	 */
	public String getGetGradeUserListParams(int uid,int mSchooId,int mClassID,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		return obj.toString();
	}
	
	/**
	 * Grade version of the room power builder, without "roomid". "masteruid" is the acting user
	 * and objUid becomes "uid", with year before class in the arguments.
	 */
	public String getSetGradeUserPowerParams(int masterUid,int mSchooId,int mYear,int mClassID,int mNewPower,int objUid,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("masteruid", masterUid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("newpower", mNewPower);
			obj.put("uid", objUid);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Grade version of the room status builder. "admuid" is the acting user, "newstatus" the value
	 * and "uid" the target member.
	 */
	public String getEditGradeUserStatusParams(int adminUid,int mSchooId,int mYear,int mClassID,int mNewStatus,int objUid,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("admuid", adminUid);
			obj.put("schid", mSchooId);
			obj.put("classid", mClassID);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("newstatus", mNewStatus);
			obj.put("uid", objUid);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	
	/**
	 * Smallest addressed request: user, unit, year, token and device, without any grade or room
	 * id.
	 */
	public String getGetSchooDetailParams(int uid,int mSchooId,int mYear,String mToken,String mDevice) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("schid", mSchooId);
			obj.put("year", mYear);
			obj.put("token", mToken);
			obj.put("hdsn", mDevice);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessageBack(25,null);
		}
		
		
		return obj.toString();
	}
	// ========================= Parse data ==================== //
	private ArrayList<GradeNode> parseGradeClassList(JSONObject jsonObject) {
		// Maps a "result" array to GradeNodes. The method returns null when "result" is absent,
		// JSON null or not an array. It returns an empty list for [] and otherwise one node per
		// element, in array order. Missing int keys become 0 via optInt. For example, a
		// three-element array parsed cleanly gives a three-node list.
		ArrayList<GradeNode> mRet = null;
		// isNull is true both for an absent key and for an explicit JSON null, so either case
		// returns the initial null without creating a list.
		if (!jsonObject.isNull("result")) {
			JSONArray mArray = jsonObject.optJSONArray("result");
			if (mArray == null) {
				return null;
			} else {
				mRet = new ArrayList<GradeNode>();
				int num = mArray.length();
				for (int i = 0; i < num; i++) {
					try {
						// Indices stay within 0..num-1, so get(i) does not go out of range. Each
						// element is expected to be an object holding grade fields.
						JSONObject obj = (JSONObject) mArray.get(i);
						GradeNode tmp = new GradeNode();
						tmp.setGradeId(obj.optInt("classid"));
						tmp.setSchooId(obj.optInt("schid"));
						// The year is read from "eyear", while the request builders send "year",
						// and the edit time comes from "ntime". Renaming either key breaks these
						// fields silently, since optInt returns 0.
						tmp.setYear(obj.optInt("eyear"));
						tmp.setEditTime(obj.optInt("ntime"));
						tmp.setGradeName(obj.optString("name"));
						tmp.setGradeAbbr(obj.optString("abbr"));
						tmp.setGradeAuthorUid(obj.optInt("auid"));
						tmp.setHowIn(obj.optInt("howin"));
						tmp.setGradeImage(obj.optString("bgimg"));
						tmp.setGradeBrief(obj.optString("brief"));					
						mRet.add(tmp);
					} catch (JSONException e) {
						e.printStackTrace();
						// The loop stops at the first failing element instead of skipping it. The
						// returned list keeps only the earlier nodes: with five elements and a
						// failure at index 2, the list holds two.
						break;
					}
				}
			}
		}

		return mRet;
	}
	
	/**
	 * Same null and empty rules as parseGradeClassList, applied to room records. "stime" becomes
	 * the save time and "gender" the gender id, and "dorm" is not read here.
	 */
	private ArrayList<RoomNode> parseRoomNodeList(JSONObject jsonObject) {
		ArrayList<RoomNode> mRet = null;
		if (!jsonObject.isNull("result")) {
			JSONArray mArray = jsonObject.optJSONArray("result");
			if (mArray == null) {
				return null;
			} else {
				mRet = new ArrayList<RoomNode>();
				int num = mArray.length();
				for (int i = 0; i < num; i++) {
					try {
						JSONObject obj = (JSONObject) mArray.get(i);
						RoomNode tmp = new RoomNode();
						// Each node is filled from its own element only. Identical ids in two
						// elements give two separate nodes, since nothing removes duplicates.
						tmp.setRoomId(obj.optInt("roomid"));
						tmp.setGradeId(obj.optInt("classid"));
						tmp.setSchooId(obj.optInt("schid"));
						tmp.setGenderId(obj.optInt("gender"));
						tmp.setSaveTime(obj.optInt("stime"));
						tmp.setRoomName(obj.optString("name"));
						tmp.setRoomAuthorUid(obj.optInt("auid"));
						tmp.setHowIn(obj.optInt("howin"));
						tmp.setRoomImage(obj.optString("bgimg"));
						tmp.setRoomBrief(obj.optString("brief"));					
						mRet.add(tmp);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		return mRet;
	}
	
	/**
	 * Reads member rows of a room. mObjPrefix picks the key for objId, so the same parser could
	 * serve differently named membership ids. "upower" fills the power and "nick" the nickname.
	 */
	private ArrayList<RoomNode> parseRoomUserList(JSONObject jsonObject,String mObjPrefix) {
		ArrayList<RoomNode> mRet = null;
		if (!jsonObject.isNull("result")) {
			JSONArray mArray = jsonObject.optJSONArray("result");
			if (mArray == null) {
				return null;
			} else {
				mRet = new ArrayList<RoomNode>();
				int num = mArray.length();
				for (int i = 0; i < num; i++) {
					try {
						JSONObject obj = (JSONObject) mArray.get(i);
						RoomNode tmp = new RoomNode();
						tmp.setObjId(obj.optInt(mObjPrefix));
						tmp.setGradeId(obj.optInt("classid"));
						tmp.setSchooId(obj.optInt("schid"));
						tmp.setRoomId(obj.optInt("roomid"));
						tmp.setMemberNick(obj.optString("nick"));
						tmp.setMemberUid(obj.optInt("uid"));
						tmp.setPower(obj.optInt("upower"));
						// The member's "status" is stored through setHowIn, so for member nodes
						// the howIn slot holds status, not a room entry mode.
						tmp.setHowIn(obj.optInt("status"));
						tmp.setSaveTime(obj.optInt("stime"));;				
						mRet.add(tmp);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		return mRet;
	}
	
	/**
	 * Reads a single room record from a "result" object. The method returns null when "result" is
	 * absent, JSON null, an array or a scalar, because optJSONObject returns null for anything but
	 * an object.
	 */
	private RoomNode parseRoomDetailNodeOnly(JSONObject jsonObject ) {
		RoomNode mData = null;
		if (!jsonObject.isNull("result")) {
			JSONObject obj = jsonObject.optJSONObject("result");
			if(obj == null) {
				mData = null;
			} else {
				mData = new RoomNode();
				mData.setRoomId(obj.optInt("roomid"));
				mData.setHowIn(obj.optInt("howin"));
				mData.setRoomName(obj.optString("name"));
				mData.setGradeId(obj.optInt("classid"));
				mData.setSchooId(obj.optInt("schid"));
				mData.setGenderId(obj.optInt("gender"));
				mData.setRoomAuthorUid(obj.optInt("auid"));
				mData.setSaveTime(obj.optInt("stime"));
				// "dorm" is stored through setDrom. This detail parser and the room section of
				// parseRichUnitInfo are the ones in this class that read it.
				mData.setDrom(obj.optString("dorm"));
				mData.setRoomImage(obj.optString("bgimg"));
				mData.setRoomBrief(obj.optString("brief"));
			}
		}
		return mData;
	}
	
	/**
	 * Single-member version of parseRoomUserList. It uses mPrefix for objId and reads the same
	 * keys except "nick", so the returned node has no nickname.
	 */
	private RoomNode parseRoomStudentNode(JSONObject jsonObject,String mPrefix) {
		RoomNode mData = null;
		if (!jsonObject.isNull("result")) {
			JSONObject obj = jsonObject.optJSONObject("result");
			if(obj == null) {
				mData = null;
			} else {
				mData = new RoomNode();
				mData.setObjId(obj.optInt(mPrefix));
				mData.setMemberUid(obj.optInt("uid"));
				mData.setSchooId(obj.optInt("schid"));
				mData.setGradeId(obj.optInt("classid"));
				mData.setRoomId(obj.optInt("roomid"));
				mData.setHowIn(obj.optInt("status"));
				mData.setPower(obj.optInt("upower"));
				mData.setSaveTime(obj.optInt("stime"));
			}
		}
		
		
		return mData;
	}
	
	/**
	 * Builds a UnitRichNode from up to four optional sub-objects of "result". A missing or
	 * non-object section is skipped, leaving that part unset. For example,
	 * {"result":{"roomDetail":{...}}} yields a node with only the room detail filled. The method
	 * returns null only when "result" itself is not an object.
	 */
	private UnitRichNode parseRichUnitInfo(JSONObject jsonObject) {
		UnitRichNode mData = null;
		if (!jsonObject.isNull("result")) {
			JSONObject obj = jsonObject.optJSONObject("result");
			if(obj == null) {
				mData = null;
			} else {
				mData = new UnitRichNode();
				// The room section is read with the same keys as parseRoomDetailNodeOnly,
				// including "dorm".
				JSONObject roomObj = obj.optJSONObject("roomDetail");
				if (roomObj != null) {
					RoomNode mRoom = new RoomNode();
					mRoom.setRoomId(roomObj.optInt("roomid"));
					mRoom.setSchooId(roomObj.optInt("schid"));
					mRoom.setGradeId(roomObj.optInt("classid"));
					mRoom.setSaveTime(roomObj.optInt("stime"));
					mRoom.setRoomAuthorUid(roomObj.optInt("auid"));
					mRoom.setHowIn(roomObj.optInt("howin"));
					mRoom.setRoomName(roomObj.optString("name"));
					mRoom.setGenderId(roomObj.optInt("gender"));
					mRoom.setDrom(roomObj.optString("dorm"));
					mRoom.setRoomImage(roomObj.optString("bgimg"));
					mRoom.setRoomBrief(roomObj.optString("brief"));
					mData.setRoomDetail(mRoom);
				}
				// The room membership uses the fixed key "memid" for objId, and its "status" goes
				// through setHowIn, as in the member list parser.
				JSONObject studentObj = obj.optJSONObject("studentDetail");
				if (studentObj != null) {
					RoomNode mStud = new RoomNode();
					mStud.setObjId(studentObj.optInt("memid"));
					mStud.setRoomId(studentObj.optInt("roomid"));
					mStud.setGradeId(studentObj.optInt("classid"));
					mStud.setSchooId(studentObj.optInt("schid"));
					mStud.setSaveTime(studentObj.optInt("stime"));
					mStud.setMemberUid(studentObj.optInt("uid"));
					mStud.setHowIn(studentObj.optInt("status"));
					mStud.setPower(studentObj.optInt("upower"));								
					mData.setStudentDetail(mStud);
				}
				// The grade section reads "eyear", "stime", "ntime" and "cntos", a superset of
				// what parseGradeClassList reads per element.
				JSONObject gradeObj = obj.optJSONObject("gradeDetail");
				if (gradeObj != null) {
					GradeNode mGrade = new GradeNode();
					mGrade.setGradeId(gradeObj.optInt("classid"));
					mGrade.setSchooId(gradeObj.optInt("schid"));
					mGrade.setYear(gradeObj.optInt("eyear"));
					mGrade.setSaveTime(gradeObj.optInt("stime"));
					mGrade.setEditTime(gradeObj.optInt("ntime"));
					// "cntos" is stored through setContStatus. Only this section and
					// parseGradeClassNode read it.
					mGrade.setContStatus(gradeObj.optInt("cntos"));
					mGrade.setHowIn(gradeObj.optInt("howin"));
					mGrade.setGradeAuthorUid(gradeObj.optInt("auid"));
					mGrade.setGradeName(gradeObj.optString("name"));
					mGrade.setGradeAbbr(gradeObj.optString("abbr"));
					mGrade.setGradeImage(gradeObj.optString("bgimg"));
					mGrade.setGradeBrief(gradeObj.optString("brief"));
					mData.setGradeDetail(mGrade);
				}
				// The grade membership uses the fixed key "cmid" and stores "status" through
				// setGradeStatus, matching parseGradeUserNode.
				JSONObject memberObj = obj.optJSONObject("memberDetail");
				if (memberObj != null) {
					GradeNode gradeMember = new GradeNode();
					gradeMember.setObjId(memberObj.optInt("cmid"));
					gradeMember.setGradeId(memberObj.optInt("classid"));
					gradeMember.setSchooId(memberObj.optInt("schid"));
					gradeMember.setMemberUid(memberObj.optInt("uid"));
					gradeMember.setSaveTime(memberObj.optInt("stime"));
					gradeMember.setGradeStatus(memberObj.optInt("status"));
					gradeMember.setPower(memberObj.optInt("upower"));
					mData.setMemberDetail(gradeMember);
				}
			}
		}

		return mData;
	}
	
	/**
	 * Reads "result" as one int and returns 0 when the key is absent or JSON null. optInt also
	 * returns 0 for values it cannot read as a number. For example, {"result":42} gives 42 and
	 * {"result":null} gives 0. The method is static, since it uses no instance state.
	 */
	public static int parseInegerOnly(JSONObject jsonObject) {
		int mData = 0;
		if (!jsonObject.isNull("result")) {
			mData = jsonObject.optInt("result");
		}
		return mData;
	}
	
	/**
	 * Single-object grade parser. It returns null unless "result" is an object, and it reads the
	 * grade-list keys plus "stime" and "cntos".
	 */
	private GradeNode parseGradeClassNode(JSONObject jsonObject) {
		
		GradeNode mData = null;
		if (!jsonObject.isNull("result")) {
			JSONObject obj = jsonObject.optJSONObject("result");
			if(obj == null) {
				mData = null;
			} else {
				mData = new GradeNode();
				mData.setGradeId(obj.optInt("classid"));
				mData.setSchooId(obj.optInt("schid"));
				mData.setYear(obj.optInt("eyear"));
				mData.setSaveTime(obj.optInt("stime"));
				mData.setContStatus(obj.optInt("cntos"));
				mData.setHowIn(obj.optInt("howin"));
				mData.setEditTime(obj.optInt("ntime"));
				mData.setGradeAuthorUid(obj.optInt("auid"));
				mData.setGradeName(obj.optString("name"));
				mData.setGradeAbbr(obj.optString("abbr"));
				mData.setGradeImage(obj.optString("bgimg"));
				mData.setGradeBrief(obj.optString("brief"));

			}
		}

		return mData;
	}
	
	/**
	 * Single grade-member parser with "cmid" fixed for objId, unlike parseGradeUserList, which
	 * takes the key as an argument. "status" goes through setGradeStatus and "upower" through
	 * setPower.
	 */
	private GradeNode parseGradeUserNode(JSONObject jsonObject) {
		
		GradeNode mData = null;
		if (!jsonObject.isNull("result")) {
			JSONObject obj = jsonObject.optJSONObject("result");
			if(obj == null) {
				mData = null;
			} else {
				mData = new GradeNode();
				mData.setObjId(obj.optInt("cmid"));
				mData.setGradeId(obj.optInt("classid"));
				mData.setSchooId(obj.optInt("schid"));
				mData.setSaveTime(obj.optInt("stime"));
				mData.setMemberUid(obj.optInt("uid"));
				mData.setGradeStatus(obj.optInt("status"));
				mData.setPower(obj.optInt("upower"));
			}
		}
		
		
		return mData;
	}
	
	/**
	 * Grade member rows. mObjPrefix selects the objId key, and "nick" is read into the nickname.
	 * Null, empty and first-failure rules match parseGradeClassList.
	 */
	private ArrayList<GradeNode> parseGradeUserList(JSONObject jsonObject,String mObjPrefix) {
		ArrayList<GradeNode> mRet = null;
		if (!jsonObject.isNull("result")) {
			JSONArray mArray = jsonObject.optJSONArray("result");
			if (mArray == null) {
				return null;
			} else {
				mRet = new ArrayList<GradeNode>();
				int num = mArray.length();
				for (int i = 0; i < num; i++) {
					try {
						JSONObject obj = (JSONObject) mArray.get(i);
						GradeNode tmp = new GradeNode();
						tmp.setObjId(obj.optInt(mObjPrefix));
						tmp.setGradeId(obj.optInt("classid"));
						tmp.setSchooId(obj.optInt("schid"));
						tmp.setMemberUid(obj.optInt("uid"));
						tmp.setSaveTime(obj.optInt("stime"));
						tmp.setGradeStatus(obj.optInt("status"));
						tmp.setPower(obj.optInt("upower"));
						tmp.setMemberNick(obj.optString("nick"));
						mRet.add(tmp);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}
		
		return mRet;
	}
	
	/**
	 * Maps the "result" object to a SchooNode, returning null when "result" is not an object.
	 * "schid" is read as an int while "provid" is read as a string, so the province id keeps
	 * whatever text form the server sent.
	 */
	private SchooNode parseSchooNode(JSONObject jsonObject) {
		
		SchooNode mData = null;
		if (!jsonObject.isNull("result")) {
			JSONObject obj = jsonObject.optJSONObject("result");
			if(obj == null) {
				mData = null;
			} else {
				mData = new SchooNode();
				mData.setSchooId(obj.optInt("schid"));
				mData.setProvId(obj.optString("provid"));
				mData.setSchooAbbr(obj.optString("abbr"));
				mData.setSchooName(obj.optString("name"));
				mData.setSolgan(obj.optString("solgan"));
				mData.setBrief(obj.optString("brief"));
				mData.setCoverImage(obj.optString("cover"));
				mData.setAppImage(obj.optString("appbg"));
				mData.setPostImage(obj.optString("postbg"));
			}
		}
		
		
		return mData;
	}

}
