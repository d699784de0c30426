/*
 * Shows a paged, pull-to-refresh list of timeline entries for the app passed in the starting
 * intent, and lets the user post, comment, reply, like and follow it. Requests go through two
 * controllers built around the activity's Handler, so server replies and adapter row taps all
 * arrive as Messages in handleMessage, which dispatches on msg.what. Fields carry state between a
 * tap and its later result: mActionPosition names the row acted on, currCmnt the comment being
 * written, mCmntTarget the row it belongs to, and mPageId the next page to fetch. Menu and
 * text-input screens report back through onActivityResult, and an "updateAppTimeline" broadcast
 * reloads the list.
 */
package aaabc;

import miritec.GuestBookPostActivity;
import miritec.LangContPostActivity;
import miritec.SocialContPostActivity;

import dalnetec.PlaceContPostActivity;

import adapter.TimelineAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import brisaro.CmntInputActivity;
import brisaro.PopMenuCommonActivity;

import config.BaseActivity;
import config.GlobalData;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.AppEasyNode;
import node.AppRichNode;
import node.CommentNode;
import node.PopMenuNode;
import node.TimeLineNode;
import node.UserEasyNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.CacheData;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * One instance serves as click listener, XListView pull listener and Handler callback, so taps,
 * pull gestures and network replies all land in this class.
 */
public class AppContListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, Handler.Callback {
	
	/**
	 * Request codes given to the popup menu items; PopMenuCommonActivity returns the chosen code
	 * as the int extra "xytvalue", which onActivityResult matches against these.
	 */
	private static final int POP_MENU_ABOUT 		= 410;
	private static final int POP_MENU_CATEGORY 		= 411;
	private static final int POP_MENU_SUBJECT 		= 412;
	private static final int POP_MENU_SUBMIT 		= 413;
	private static final int POP_MENU_SHARE_TO 		= 414;
	private static final int POP_MENU_FOLLOW_OR_NOT	= 415;
	private static final int POP_MENU_SEARCH 		= 416;
	private static final int POP_MENU_INFORM 		= 417;
	
	/**
	 * Codes that tell apart the three screens started for a result: the popup menu, the
	 * reply-to-someone input and the plain comment input.
	 */
	private static final int REQUEST_POP_THIS_APP_ID_MENUS	= 430;
	private static final int REQUEST_CONTS_REPLY_TO_SOMEONE = 431;
	private static final int REQUEST_CONTS_TIMELINE_COMMENT = 432;

	/**
	 * Created with this class as callback and shared with the adapter and both controllers, so
	 * every reply and row tap is handled in handleMessage.
	 */
	private Handler 					mHandler;
	private XListView 					mListView;
	private TimelineAdapter	 			mAdapter;
	private ProgressBar 				mProgress;
	private DialogUtil 					mWorkingDialog;
	private DialogUtil 					mDraftDialog;
	private TimelineController 			mCtrl;
	private ControllerAps				apsCtrl;
	private TextView 					txtTitle;
	
	/** 应用的条目列表 */
	private ArrayList<TimeLineNode>		appContsList;
	/** 应用列表参数 */
	private AppEasyNode 				appNode;
	/** 是否已关注该应用 **/
	private boolean 					isFollowed;
	/** 应用详情，发布时判断是否团队成员 */
	private AppRichNode 				richAppNode;
	/** 当前评论条目 */
	private CommentNode 				currCmnt;
	/** 评论所在的条目 */
	private TimeLineNode 				mCmntTarget;
	/** 当前条目列表的状态 */
	private int 						mArticleStatus;
	/** 是否在活动状态 */
	private boolean 					isActive;
	/** 正在处理的时间线条目位置 */
	private int 						mActionPosition;
	/** 当前页数 */
	private int 						mPageId;
	/** 内容列表变化广播接收 */
	private AppCntBroadcastReceiver			mContCast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_contlist_general);
		
		// Parameters and controllers must exist first, because the views bind the list to mAdapter
		// and the title reads appNode.
		initAppContListParam();
		if(appNode == null || appNode.getAppId() == 0){
			return;
		}
		initAppContListViews();
		updateTitleName();
		// Starts the first page load, which also swaps in the app name taken from the first
		// returned row.
		onRefresh();
	}

	/** 应用详情：是否团队成员，回复为12007，之后打开发布页 */
	private void requestAppNodeDetails(){
		// Sends the signed-in user's uid, token and device id together with the app's school, id
		// and type.
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mDetailParam = apsCtrl.getAppNodeDetailsParams(myNode.getUid(), appNode.getSchooId(),
				appNode.getAppId(), appNode.getAppType(), myNode.getToken(), myNode.getDeviceID());
		apsCtrl.doGetAppNodeDetailsAction(mDetailParam, 12007);
	}

	private void initAppContListParam(){
		// "xytparam" carries the app and "xytmodes" the list status (default 1); status 8 is the
		// guest-book mode checked by the title and the add button.
		appNode = (AppEasyNode) getIntent().getSerializableExtra("xytparam");
		// finish() does not end this method, so the rest of the setup still runs, including the
		// receiver registration that onDestroy undoes.
		if(appNode == null || appNode.getAppId() == 0){
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 1);
			finish();
		}
		
		mArticleStatus = getIntent().getIntExtra("xytmodes", 1);
		LogUtil.ShowLog("AppContListActivity." + appNode + ",status=" + mArticleStatus);
		
		isActive = true;
		isFollowed = false;
		mHandler = new Handler(this);
		appContsList = new ArrayList<TimeLineNode>();
		// The adapter holds the same appContsList object, so changing the list and calling
		// notifyDataSetChanged redraws the rows; it gets mHandler so row taps arrive as messages
		// 104, 105 and 106.
		mAdapter = new TimelineAdapter(this, appContsList, mHandler);
		mAdapter.initDefaultOrders();
		mCtrl = new TimelineController(this, mHandler);
		apsCtrl = new ControllerAps(this, mHandler);
		
		// Registered for the whole life of the activity and removed in onDestroy, so a broadcast
		// reloads the list even while the screen is paused.
		mContCast = new AppCntBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("updateAppTimeline");
		registerReceiver(mContCast, mFilter);
	}
	
	private void initAppContListViews(){
		View mIcn = findViewById(R.id.appcontlist_back_btn);
		mIcn.setOnClickListener(this);
		mIcn = findViewById(R.id.appcontlist_actions_btn);
		mIcn.setOnClickListener(this);
		mIcn = findViewById(R.id.appcontlist_addone);
		mIcn.setOnClickListener(this);
		
		txtTitle = ((TextView)findViewById(R.id.appcontlist_top_title_txt));
		mProgress = ((ProgressBar)findViewById(R.id.appcontlist_progressbar));
		
		mListView = ((XListView)findViewById(R.id.appcontlist_listview));
		mListView.setXListViewListener(this);
		// Loading more stays off until a full page of 20 rows arrives in the 13008 reply.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
	}
	
	private void updateTitleName(){
		// Example: in status 8 with app name "Maths" the title becomes the guest label, then " -
		// Maths"; in other modes it is just "Maths".
		String mGuest = "";
		if(8 == mArticleStatus)
			mGuest = getResources().getString(R.string.cont_mu_guest) + " - ";
		
		txtTitle.setText(mGuest + appNode.getName());
		// Only the app name's length is checked, not the prefixed title; a name of 13 or more
		// characters shrinks the text to 14.
		if(appNode.getName().length() > 12)
			txtTitle.setTextSize(14);
	}
	
	/**
	 * The list is passed to PopMenuCommonActivity as "xytparam"; the follow entry's label follows
	 * isFollowed, which the 31009 and 31003 replies update.
	 */
	private void buildAppTypedContListMenus(){
		ArrayList<PopMenuNode> menus = new ArrayList<PopMenuNode>();
		PopMenuNode aboutItem = new PopMenuNode();
		aboutItem.setName(getResources().getString(R.string.cont_mu_about) + appNode.getName());
		aboutItem.setRequestCode(POP_MENU_ABOUT);
		menus.add(aboutItem);
		
		PopMenuNode classItem = new PopMenuNode();
		classItem.setName(getResources().getString(R.string.cont_mu_category));
		classItem.setRequestCode(POP_MENU_CATEGORY);
		PopMenuNode subjectItem = new PopMenuNode();
		subjectItem.setName(getResources().getString(R.string.app_subject));
		subjectItem.setRequestCode(POP_MENU_SUBJECT);
		
		PopMenuNode subItem = new PopMenuNode();
		subItem.setName(getResources().getString(R.string.cont_mu_submit));
		subItem.setRequestCode(POP_MENU_SUBMIT);
		menus.add(subItem);
		
		PopMenuNode shareItem = new PopMenuNode();
		shareItem.setName(getResources().getString(R.string.cont_mu_shareto));
		shareItem.setRequestCode(POP_MENU_SHARE_TO);
		
		PopMenuNode followItem = new PopMenuNode();
		if(isFollowed)
			followItem.setName(getResources().getString(R.string.cont_mu_followed));
		else
			followItem.setName(getResources().getString(R.string.cont_mu_follow));
		followItem.setRequestCode(POP_MENU_FOLLOW_OR_NOT);
		menus.add(followItem);
		
		PopMenuNode searchItem = new PopMenuNode();
		searchItem.setName(getResources().getString(R.string.cont_mu_find_art));
		searchItem.setRequestCode(POP_MENU_SEARCH);
		PopMenuNode informItem = new PopMenuNode();
		informItem.setName(getResources().getString(R.string.cont_mu_inform));
		informItem.setRequestCode(POP_MENU_INFORM);
		
		Intent intent = new Intent();
		intent.setClass(this, PopMenuCommonActivity.class);
		intent.putExtra("xytparam", menus);
		startActivityForResult(intent, REQUEST_POP_THIS_APP_ID_MENUS);
		overridePendingTransition(R.anim.xyt_fade_only, R.anim.xyt_fade_out);
	}
	
	/** 用户发布内容，按应用类型打开发布页 */
	private void userPostNewOne(){
		// App type 0 returns without opening anything.
		if(appNode.getAppType() == 0)
			return;
		// Other than places, the post's status needs the app's details first.
		if(appNode.getAppType() != 50 && richAppNode == null){
			// The 12007 reply stores richAppNode and calls this method again, which then passes
			// this check.
			requestAppNodeDetails();
			return;
		}
		
		Intent intent = new Intent() ;
		intent.putExtra("xytparam", appNode) ;
		// As on the app's own page: team members and managers publish (1), anyone else contributes for review (3).
		if(richAppNode != null)
			intent.putExtra("xytmodes", richAppNode.getPowerStatus() == 0 && richAppNode.getTeamStatus() != 1 ? 3 : 1);
		
		switch(appNode.getAppType()){
			// The place post screen always gets mode 1.
			case 50:
				intent.putExtra("xytmodes", 1);
				intent.setClass(this, PlaceContPostActivity.class) ;
				break;
				
			// Social (55) and language (58) post screens keep the mode chosen from richAppNode
			// above.
			case 55:
				intent.setClass(this, SocialContPostActivity.class) ;
				break;
				
			case 58:
				intent.setClass(this, LangContPostActivity.class) ;
				break;
				
			default:
				break;
		}
		
		startActivity(intent) ;
	}
	
	/** 添加留言新内容**/
	private void addNewGuestBookArticle(){
		// Guest-book posts skip the confirmation dialog and the details lookup that userPostNewOne
		// needs.
		Intent intent = new Intent() ;
		intent.setClass(this, GuestBookPostActivity.class) ;
		intent.putExtra("xytparam", appNode) ;
		startActivity(intent) ;
	}
	
	private void showAppSubjectList(){
		
	}
	
	private void requestThisAppIdContsData(){
		// Type picks the API: 55 gives Appc/getSocialContList, 58 gives Appc/getLanguageContList,
		// 50 gives Live/getPlaceContList; other types send empty module and method strings.
		int appType = appNode.getAppType();
		String requestApi = "";
		String apiModule = "";
		if(appType == 55){
			apiModule = "Appc" ;
			requestApi = "getSocialContList" ;
		}
		else if(appType == 58){
			apiModule = "Appc" ;
			requestApi = "getLanguageContList" ;
		}
		else if(appType == 50){
			apiModule = "Live" ;
			requestApi = "getPlaceContList" ;
		}
		
		UserInfoNode myNode = XytApp.getInstance().getUserInfo() ;		
		// Asks for page mPageId with 20 rows per page, the same size the 13008 handler compares
		// against to decide whether more pages exist.
		String mContListParam = mCtrl.getAppContsListParams(myNode.getUid(), appNode.getSchooId(), mPageId,
				20, appNode.getAppId(), appType, mArticleStatus,
				myNode.getToken(), myNode.getDeviceID());
		mCtrl.doGetAppContsList(mContListParam, apiModule, requestApi, appType, 13008);
	}

	/**
	 * Both callers pass currCmnt itself, so the reply target comes from currCmnt and the text from
	 * tmpNode.
	 */
	private void requestPostContsListComment(CommentNode tmpNode){
		LogUtil.ShowLog("requestPostPlaceTimelineComment." + tmpNode.toString()) ;
		// With an out-of-range position nothing is sent and the typed text is dropped.
		if(mActionPosition >= 0 && mActionPosition < appContsList.size()){
			UserInfoNode myNode = XytApp.getInstance().getUserInfo() ;	
			TimeLineNode timeNode = appContsList.get(mActionPosition);
			// Remembering the row object lets the 14001 reply find it with indexOf even if rows
			// shift before the server answers.
			mCmntTarget = timeNode;
			
			String mCmntParam = apsCtrl.getPostCommentParams(myNode.getUid(), timeNode.getSchooId(),
					timeNode.getAppId(), timeNode.getAppType(), timeNode.getObjId(),
					myNode.getUid(), myNode.getNick(), currCmnt.getToUid(),
					currCmnt.getToNickName(), tmpNode.getComment(),
					myNode.getToken(), myNode.getDeviceID());
			apsCtrl.doPostTimelineComment(mCmntParam, 14001);
		}
	}
	
	/**
	 * pos is the comment's index in the row's comment list, taken from msg.arg2 of message 106.
	 */
	private void openReplyContsScreen(int pos){
		if(mActionPosition >= appContsList.size() || mActionPosition < 0)
			return ;
		
		ArrayList<CommentNode> cmns = appContsList.get(mActionPosition).getCommentList() ;
		if(cmns != null && cmns.size() != 0){
			if(pos >= cmns.size())	return;
			
			CommentNode rowComnt = cmns.get(pos);
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			Intent cmntIntent = new Intent(this, CmntInputActivity.class);
			// Tapping one's own comment opens a blank input treated as a plain comment; tapping
			// someone else's prefills a reply line and records that person in currCmnt before
			// launching.
			if(myNode.getUid() == rowComnt.getUid()){
				cmntIntent.putExtra("xytparam", "");
				startActivityForResult(cmntIntent, REQUEST_CONTS_TIMELINE_COMMENT);
			}
			else{
				String mReply = getResources().getString(R.string.act_replyto, rowComnt
						.getNickName());
				cmntIntent.putExtra("xytparam", mReply);
				currCmnt = new CommentNode();
				currCmnt.setUid(myNode.getUid());
				currCmnt.setNickName(myNode.getNick());
				currCmnt.setToUid(rowComnt.getUid());
				currCmnt.setToNickName(rowComnt.getNickName());
				startActivityForResult(cmntIntent, REQUEST_CONTS_REPLY_TO_SOMEONE);
			}
		}
	}
	
	/**
	 * Runs after the server confirms a like; a null or empty like list is replaced by a new one so
	 * the current user can be put first.
	 */
	private void addLikedUserNameContsList(){
		if(mActionPosition >= appContsList.size() || mActionPosition < 0)
			return ;
		
		ArrayList<UserEasyNode> userList = appContsList.get(mActionPosition)
				.getLikeUserList();
		if(userList == null || userList.size() == 0)
			userList = new ArrayList<UserEasyNode>();

		UserEasyNode likedNode = new UserEasyNode();
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		likedNode.setUid(myNode.getUid());
		likedNode.setNickName(myNode.getNick());

		userList.add(0, likedNode);
		appContsList.get(mActionPosition).setLikeUserList(userList);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Removes the first entry with the current user's uid; the break stops the loop right after
	 * removal, so the shifted indices are never read.
	 */
	private void removeLikedUserNameContsList(){
		if(mActionPosition >= appContsList.size() || mActionPosition < 0)
			return ;
		
		ArrayList<UserEasyNode> userList = appContsList.get(mActionPosition)
				.getLikeUserList();
		if(userList == null || userList.size() == 0)
			return ;
		
		int num = userList.size() ;
		int myUid = XytApp.getInstance().getUserInfo().getUid() ;
		for(int i=0; i<num; i++){
			UserEasyNode tmp = userList.get(i) ;
			if(tmp.getUid() == myUid){
				userList.remove(i);
				appContsList.get(mActionPosition).setLikeUserList(userList);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * The same request serves like and unlike; the 14002 reply's value decides whether the user is
	 * added to or removed from the row.
	 */
	private void requestPostLikeActionContsList(){
		if(mActionPosition >= appContsList.size() || mActionPosition < 0)
			return ;
		
		TimeLineNode timeNode = appContsList.get(mActionPosition);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mLikeParam = apsCtrl.getLikeTimeActionParams(myNode.getUid(), timeNode.getSchooId(),
				timeNode.getAppId(), timeNode.getAppType(), timeNode.getObjId(), myNode.getNick(),
				myNode.getToken(), myNode.getDeviceID());
		apsCtrl.doLikeTimeAction(mLikeParam, 14002);
	}
	
	private void exitContListScreen(){
		// Cancels the pending list request before closing the screen.
		mCtrl.cancelRequest();
		finish();
	}
	
	private void openAppSelfDetailScreen(){
		Intent intent = new Intent();
		intent.putExtra("xytparam", appNode);
		intent.setClass(this, AppSelfDetailActivity.class);
		startActivity(intent);
	}
	
	private void openAppCategoryScreen(){
		
	}
	
	/** 关注/取消关注该应用，通知服务器；未登录时要求先登录 */
	private void doFollowThisApp() {
		// A uid of 0 means no one is signed in, so a "needLoginFirst" broadcast is sent instead of
		// a request.
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		if (myNode.getUid() == 0)
			XBroadCast.sendBroad(this, "needLoginFirst", null);
		else {
			String mFollowParams = apsCtrl.getFollowThisAppParams(myNode.getUid(), myNode.getSchooID(),
							appNode.getAppId(), appNode.getAppType(), 
							myNode.getToken(), myNode.getDeviceID());
			// The server returns the new follow state in the 31003 reply; the waiting dialog stays
			// until any message reaches handleMessage.
			apsCtrl.doFollowThisAppAction(mFollowParams, 31003);
			showWaitingDialog();
		}
	}

	/** 取消关注该应用后，从本地文件中删除 */
	private void removeFromFollowedAppsList(){
		ArrayList<AppEasyNode> apps = CacheData.getSerizedFollowedAppList("follow_app.data");
		if(apps == null || apps.size() == 0)
			return ;
		
		int num = apps.size();
		// Walking backwards keeps removal from skipping the entry that slides into the removed
		// slot; an entry must match both app id and school id.
		for(int i = num-1; i>=0; i--){
			AppEasyNode tmp = apps.get(i);
			if(tmp.getAppId() == appNode.getAppId() &&
					tmp.getSchooId() == appNode.getSchooId())
				apps.remove(i);
		}
		
		// An emptied list is saved as null rather than as an empty list.
		if(apps.size() > 0)
			CacheData.saveSerializedObject(apps, "follow_app.data");
		else
			CacheData.saveSerializedObject(null, "follow_app.data");
		// Flags the profile screen to reload its followed apps.
		GlobalData.getData().setProfileNeedsRefresh(true);
	}
	
	/** 关注该应用后，添加到本地 */
	private void addToFollowedAppsList(){
		// Shares the "follow_app.data" cache file with removeFromFollowedAppsList.
		ArrayList<AppEasyNode> apps = CacheData.getSerizedFollowedAppList("follow_app.data");
		if(apps == null || apps.size() == 0)
			apps = new ArrayList<AppEasyNode>();

		apps.add(appNode);
		CacheData.saveSerializedObject(apps, "follow_app.data");
		GlobalData.getData().setProfileNeedsRefresh(true);
	}
	
	private void showWaitingDialog() {
		// Shows both the progress bar and a dialog; handleMessage hides both on the next message
		// of any kind.
		mProgress.setVisibility(View.VISIBLE);
		mWorkingDialog = null;
		String mHintText = getResources().getString(R.string.do_update_doing);
		mWorkingDialog = new DialogUtil(this, mHintText, false);
		mWorkingDialog.show();
	}
	
	@Override
	protected void onResume() {
		// isActive is passed as the first argument of each ToastUtil.showToast call in
		// handleMessage.
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initAppContListParam.
		unregisterReceiver(mContCast);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.appcontlist_back_btn:
				exitContListScreen();
				break;
				
			case R.id.appcontlist_addone:	//add one
				// Outside guest-book mode, the user must confirm in a dialog before the post flow
				// starts.
				if(8 == mArticleStatus){	//发布留言页
					addNewGuestBookArticle();
					return;
				}
				
				mDraftDialog = null ;
				String mDraft = getResources().getString(R.string.ui_check_mem);
				String confirmBtnText = getResources().getString(R.string.ui_ido_submit);
				mDraftDialog = new DialogUtil(this, mDraft, confirmBtnText, 
						null, new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// The confirm button dismisses and clears the dialog before starting the
						// post flow.
						mDraftDialog.dismiss() ;
						mDraftDialog = null ;
						userPostNewOne();
					}});
				mDraftDialog.show() ;
				
				break;
				
			case R.id.appcontlist_actions_btn:
				buildAppTypedContListMenus();
				break;
				
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the returned intent is read; resultCode is not checked, and a result with no intent
		// is ignored.
		if(data == null)
			return;
		
		switch(requestCode){
			case REQUEST_POP_THIS_APP_ID_MENUS:
				// The default of 0 matches no menu code, so a result without "xytvalue" does
				// nothing.
				int mValue = data.getIntExtra("xytvalue", 0);
				LogUtil.ShowLog("AppContListActivity.REQUEST_POP_MENUS." + mValue);
				if(mValue == POP_MENU_ABOUT)
					openAppSelfDetailScreen();
				else if(mValue == POP_MENU_CATEGORY)
					openAppCategoryScreen();
				else if(mValue == POP_MENU_SUBJECT)
					showAppSubjectList();
				else if(mValue == POP_MENU_SUBMIT)
					userPostNewOne();
				else if(mValue == POP_MENU_SHARE_TO)
					;
				else if(mValue == POP_MENU_FOLLOW_OR_NOT)
					doFollowThisApp();
				else if(mValue == POP_MENU_SEARCH)
					XBroadCast.sendBroad(this, "searchArticle", appNode);
				else if(mValue == POP_MENU_INFORM)
					XBroadCast.sendBroad(this, "closeAndRestart", appNode);
				
				break;
				
			case REQUEST_CONTS_REPLY_TO_SOMEONE:
				String mReply = data.getStringExtra("xytvalue");
				// currCmnt here already holds the reply target filled in by openReplyContsScreen,
				// unless the screen was recreated meanwhile; the reply is then dropped.
				if(currCmnt == null)
					break;
				currCmnt.setComment(mReply);
				requestPostContsListComment(currCmnt);
				break;
				
			case REQUEST_CONTS_TIMELINE_COMMENT:
				String mReturned = data.getStringExtra("xytvalue");
				UserInfoNode myNode = XytApp.getInstance().getUserInfo();
				// Builds a fresh currCmnt with no reply target, replacing any earlier one.
				currCmnt = new CommentNode();
				currCmnt.setUid(myNode.getUid());
				currCmnt.setNickName(myNode.getNick());
				currCmnt.setComment(mReturned);
				requestPostContsListComment(currCmnt);
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		mProgress.setVisibility(View.VISIBLE);
		// Resets to the first page; the 13008 handler clears the old rows only when a non-empty
		// page arrives, so they stay on screen until then.
		mPageId = 0 ;
		// The request runs one second later on the handler thread rather than at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestThisAppIdContsData();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mProgress.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestThisAppIdContsData();
			}
		}, 1000);
	}
	
	private void stopLoadingPull() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message, including row taps 104 to 106, first stops the pull indicators and
		// dismisses the working dialog.
		stopLoadingPull();
		if (mWorkingDialog != null)	mWorkingDialog.dismiss();
		mWorkingDialog = null;
		
		switch (msg.what) {
			// Error replies: 20 is a generic failure, 21 carries a server error code in msg.obj
			// turned into text by ErrorMsg, and 26 means no network.
			case 20:
				String mFail = getResources().getString(R.string.err_failure);
				ToastUtil.showToast(isActive, getApplicationContext(), mFail, 
						R.drawable.icn_ts_fail);
				break;
				
			case 21:
				String mCode = (String) msg.obj;
				String mErr = ErrorMsg.getErrorMessage(mCode);
				ToastUtil.showToast(isActive, getApplicationContext(), mErr, 
						R.drawable.icn_ts_error);
				break;
				
			case 26:
				String mOff = getResources().getString(R.string.err_offline_net);
				ToastUtil.showToast(isActive, getApplicationContext(), mOff, 
						R.drawable.icn_ts_ofline);
				break;

			case 104:// 赞/取消赞
				mActionPosition = msg.arg1;
				requestPostLikeActionContsList();
				break;

			case 105: // 评论
				mActionPosition = msg.arg1;
				Intent cmntIntent = new Intent(this, CmntInputActivity.class);
				cmntIntent.putExtra("xytparam", "");
				startActivityForResult(cmntIntent, REQUEST_CONTS_TIMELINE_COMMENT);
				break;
				
			case 106:// 评论某人
				mActionPosition = msg.arg1;
				int rowPos = msg.arg2;
				openReplyContsScreen(rowPos);
				break;
				
			case 13008:// 获取应用的条目列表
				@SuppressWarnings("unchecked")
				ArrayList<TimeLineNode> contList = (ArrayList<TimeLineNode>) msg.obj;
				// Example: a refresh returning 20 rows replaces the list, sets mPageId to 1 and
				// enables load-more; a next page of 7 rows is appended, sets mPageId to 2 and
				// disables it. A null or empty page changes nothing.
				if (contList != null && contList.size() > 0) {
					if (mPageId == 0)
						appContsList.clear();

					mPageId++;
					appContsList.addAll(contList);
					mAdapter.notifyDataSetChanged();
					if(contList.size() == 20)
						mListView.setPullLoadEnable(true);
					else
						mListView.setPullLoadEnable(false);
					
					// The title takes the app name from the first row of each page received.
					TimeLineNode mFirst = contList.get(0);
					appNode.setName(mFirst.getAppName());
					updateTitleName();
				}
				break;
				
			case 14001:// 时间线评论
				int mCommId = (Integer) msg.obj;
				// A positive id means the comment was stored. It is appended locally to the row it
				// was posted on, if that row is still in the list, then currCmnt and
				// mActionPosition are cleared.
				int mCmntPos = appContsList.indexOf(mCmntTarget);
				if (mCommId> 0 && currCmnt != null && mCmntPos >= 0) {
					ArrayList<CommentNode> mCmnts = appContsList.get(mCmntPos)
							.getCommentList();
					if (mCmnts == null || mCmnts.size() == 0)
						mCmnts = new ArrayList<CommentNode>();
					
					currCmnt.setCommentId(mCommId);
					mCmnts.add(currCmnt);
					appContsList.get(mCmntPos).setCommentList(mCmnts);
					mAdapter.notifyDataSetChanged();
					currCmnt = null;
					mActionPosition = -1;
				}
				break;
				
			case 14002: // 赞/取消赞
				// A positive value means the entry is now liked by the user.
				int mLiked = (Integer) msg.obj;
				if (mLiked > 0)
					addLikedUserNameContsList();
				else
					removeLikedUserNameContsList();
				
				break;
				
			case 12007:
				// If no details came back, nothing opens and the user must start posting again.
				richAppNode = (AppRichNode) msg.obj;
				if(richAppNode != null)
					userPostNewOne();
				break;
				
			case 31009:// 是否已关注
				// Updates isFollowed so the next menu shows the matching follow label.
				int mCurrStatus = (Integer) msg.obj;
				if(mCurrStatus == 0)
					isFollowed = false;
				else
					isFollowed = true;
				break;
			
			case 31003:
				// A status of 0 means the app is no longer followed, so it is removed from the
				// local cache; any other value adds it.
				int mNewStatus = (Integer) msg.obj;
				if (mNewStatus == 0) {
					isFollowed = false;
					String mCancelled = getResources().getString(R.string.cont_mu_cancel);
					ToastUtil.showToast(isActive, this, mCancelled, 0);
					removeFromFollowedAppsList();
				} else {
					isFollowed = true;
					String mOked = getResources().getString(R.string.cont_mu_did);
					ToastUtil.showToast(isActive, this, mOked, 0);
					addToFollowedAppsList();
				}
				break;
				
			default:
				break;
		}
		// Returning false leaves the message open to the Handler's own handleMessage as well.
		return false;
	}
	
	/**
	 * An inner class so onReceive can call onRefresh; only the "updateAppTimeline" action
	 * registered in initAppContListParam triggers a reload.
	 */
	private class AppCntBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if(!StringUtil.isNull(mAction)){
				if("updateAppTimeline".equals(mAction))
					onRefresh();
			}
		}
	}
}
