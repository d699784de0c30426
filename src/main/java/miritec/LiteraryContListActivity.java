/*
 * Shows a pull-to-refresh list of timeline entries for the app passed in the intent, and lets the
 * user like, comment on and reply to entries. Page requests go through TimelineController, and
 * likes and comments go through ControllerAps. Both controllers and the adapter are given one
 * Handler whose callback is handleMessage, which dispatches on msg.what. Rows live in
 * litesContList, the list given to the adapter, and each change is followed by
 * notifyDataSetChanged. A row action first stores the row index in mActionPosition, then opens the
 * comment input screen or posts a like, and the result is applied to that row.
 */
package miritec;

import aaabc.AppSelfDetailActivity;
import about.FeedbackActivity;

import adapter.LiteContListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brisaro.CmntInputActivity;
import brisaro.PopMenuCommonActivity;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.AppEasyNode;
import node.CommentNode;
import node.PopMenuNode;
import node.TimeLineNode;
import node.UserEasyNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.DialogUtil;
import util.LogUtil;
import util.ToastUtil;

/**
 * 文艺类活动列表主界面
 * */
public class LiteraryContListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, Handler.Callback{
	/**
	 * Codes for the popup menu entries; the menu screen returns the chosen one in the "xytvalue"
	 * extra, and onActivityResult compares it against these.
	 */
	private final static int POP_MENU_ABOUT       = 470;
	private final static int POP_MENU_CATEGORY    = 471;
	private final static int POP_MENU_SUBJECT     = 472;
	private final static int POP_MENU_SUBMIT      = 473;
	private final static int POP_MENU_SHARE_TO    = 474;
	private final static int POP_MENU_FOLLOW_OR_NOT = 475;
	private final static int POP_MENU_SEARCH      = 476;
	private final static int POP_MENU_INFORM      = 477;

	/**
	 * Request codes for the comment input screen, one for a reply to another commenter and one for
	 * a plain comment on the entry, plus one for the popup menu screen.
	 */
	private final static int REQUEST_CONTS_REPLY_TO_SOMEONE = 491;
	private final static int REQUEST_CONTS_TIMELINE_COMMENT = 492;
	private final static int REQUEST_POP_THIS_APP_ID_MENUS = 490;

	private TextView txtTitle;
	private LinearLayout mGuideLay;
	private ProgressBar  mProgress;
	private XListView    mListView;

	private LiteContListAdapter mAdapter;
	private ArrayList<TimeLineNode> litesContList;
	private AppEasyNode  appNode;
	private TimelineController mCtrl;
	private ControllerAps apsCtrl;
	/**
	 * True from setup and onResume until onPause, and passed to every toast call in handleMessage.
	 */
	private boolean isActive;
	private Handler mHandler;
	/**
	 * The comment being written: it is prepared before the input screen opens for a reply, or
	 * built when a plain comment returns, and reset to null once the server accepts it.
	 */
	private CommentNode currCmnt;
	/**
	 * The row node the last comment was posted for; the 14001 result finds it again with indexOf
	 * rather than trusting a position.
	 */
	private TimeLineNode mCmntTarget;
	private DialogUtil mDraftDialog;

	/**
	 * Counts the non-empty pages loaded since the last refresh and is sent as the page to request
	 * next, so 0 means the first page.
	 */
	private int   mPageId;
	/**
	 * Index in litesContList of the row the current like or comment is for; every use checks its
	 * bounds, so -1 (set after a posted comment) makes those uses do nothing.
	 */
	private int   mActionPosition;
	/**
	 * Mode from the "xytmodes" extra, 1 when absent; the value 8 switches the title and the post
	 * screen to their guestbook forms.
	 */
	private int   mArticleStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_liter_contlist);

		initLiteContListParam();
		// The setup call finishes the activity when the app is missing, and returning here keeps
		// view setup and the first refresh from running with a null appNode.
		if(isFinishing())return;
		initLiteContListViews();
		updateTitleView();

		// Loads the first page on start through the same path as a pull-to-refresh.
		onRefresh();
	}

	private void initLiteContListParam(){
		isActive = true;
		appNode  = (AppEasyNode)getIntent().getSerializableExtra("xytparam");
		// No request can be built without an app object that has a non-zero id, so the screen
		// shows an error toast and closes.
		if(appNode == null || appNode.getAppId() == 0){
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 0);
			finish();
			return;
		}
		mArticleStatus = getIntent().getIntExtra("xytmodes", 1);
		LogUtil.ShowLog("LiteraryContListActivity."+appNode.toString()+", mArticleStatus="+mArticleStatus);
		// The handler is built on the main thread with this activity as its callback, so messages
		// sent to it from the adapter or controllers arrive in handleMessage.
		mHandler  = new Handler(this);
		litesContList = new ArrayList<TimeLineNode>();
		mAdapter      = new LiteContListAdapter(this, litesContList, mHandler);
		mAdapter.initDefaultOrders();

		mCtrl    = new TimelineController(this, mHandler);
		apsCtrl  = new ControllerAps(this, mHandler);
	}

	private void initLiteContListViews(){
		findViewById(R.id.lite_contlist_addone).setOnClickListener(this);
		findViewById(R.id.lite_contlist_actions_btn).setOnClickListener(this);
		findViewById(R.id.lite_contlist_back_btn).setOnClickListener(this);
		findViewById(R.id.lite_contlist_guideclose).setOnClickListener(this);

		txtTitle     =(TextView)findViewById(R.id.lite_contlist_title_txt);
		mGuideLay    =(LinearLayout)findViewById(R.id.lite_contlist_guide_lay);
		mProgress    =(ProgressBar)findViewById(R.id.lite_contlist_progressbar);
		mListView    =(XListView)findViewById(R.id.lite_contlist_listview);

		mListView.setXListViewListener(this);
		// Load-more stays off until a page of exactly 20 entries arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		mGuideLay.setVisibility(View.GONE);
	}

	private void checkShowGuideView(){
		// The guide is only touched while no page has been loaded; it shows when the list is
		// empty. After any non-empty page mPageId is at least 1 and the guide is left as it is.
		if(mPageId == 0){
			if(litesContList == null || litesContList.size() == 0){
				mGuideLay.setVisibility(View.VISIBLE);
			}else{
				mGuideLay.setVisibility(View.GONE);
			}
		}	
	}

	private void updateTitleView(){
		// With mode 8 the title is the cont_mu_gust format string filled with the app name. Names
		// longer than 12 characters get a smaller 14sp text.
		if(mArticleStatus == 8){
			String mName = getResources().getString(R.string.cont_mu_gust, appNode.getName());
			txtTitle.setText(mName);
		}else{
			txtTitle.setText(appNode.getName());
		}
		if(appNode.getName().length() > 12){
			txtTitle.setTextSize(14);
		}
	}

	/**
	 * The list handed to the menu screen holds the about, submit and inform entries, in that
	 * order. The choice comes back through onActivityResult under REQUEST_POP_THIS_APP_ID_MENUS.
	 */
	private void buildLiteTypedContListMenus(){
		ArrayList<PopMenuNode> menus = new ArrayList<PopMenuNode>();
		PopMenuNode aboutItem = new PopMenuNode();
		aboutItem.setName(getResources().getString(R.string.cont_mu_about)+appNode.getName());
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
		followItem.setName(getResources().getString(R.string.cont_mu_follow));
		followItem.setRequestCode(POP_MENU_FOLLOW_OR_NOT);
		
		PopMenuNode searchItem = new PopMenuNode();
		searchItem.setName(getResources().getString(R.string.cont_mu_find_art));
		searchItem.setRequestCode(POP_MENU_SEARCH);
		
		PopMenuNode informItem = new PopMenuNode();
		informItem.setName(getResources().getString(R.string.cont_mu_inform));
		informItem.setRequestCode(POP_MENU_INFORM);
		menus.add(informItem);
		
		Intent intent = new Intent();
		intent.setClass(this, PopMenuCommonActivity.class);
		intent.putExtra("xytparam", menus);
		startActivityForResult(intent, REQUEST_POP_THIS_APP_ID_MENUS);
		overridePendingTransition(R.anim.xyt_fade_only, R.anim.xyt_fade_out);
	}
	
	/**
	 * Mode 8 opens the guestbook post screen and any other mode the literary post screen; both
	 * receive the app node and the mode.
	 */
	private void userPostNewLiteArticle(){
			Intent intent = new Intent();
			intent.putExtra("xytparam", appNode);
			intent.putExtra("xytmodes", mArticleStatus);
			if(8 == mArticleStatus){
				intent.setClass(this, GuestBookPostActivity.class);
			}else{
				intent.setClass(this, LiteraryContPostActivity.class);
			}
			startActivity(intent);
	}
	
	/**
	 * Requests page mPageId of 20 entries for this app and mode, and the result comes back as
	 * message 13008. The size 20 must match the check in handleMessage that decides whether a
	 * further page can exist.
	 */
	private void requestLiteAppIdContsData(){
		UserInfoNode    myNode = XytApp.getInstance().getUserInfo();
		String apiModule = "Appb";
		String requestApi= "getLiterContList";
		int appType = 54;
		String mLiteFileParam = mCtrl.getAppContsListParams(myNode.getUid(), appNode.getSchooId(), mPageId, 
				20, appNode.getAppId(), appType, mArticleStatus, myNode.getToken(), myNode.getDeviceID());
		mCtrl.doGetAppContsList(mLiteFileParam, apiModule, requestApi, appType, 13008);
	}
	
	/**
	 * Posts tmpNode's text on the row at mActionPosition, addressed to currCmnt's recipient. The
	 * row is kept in mCmntTarget so the 14001 reply can find it, and a position out of range sends
	 * nothing.
	 */
	private void requestPostContsListComment(CommentNode tmpNode){	
		LogUtil.ShowLog("requestPostContsListComent."+tmpNode.toString());
		if(mActionPosition >= 0 && mActionPosition < litesContList.size()){
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			TimeLineNode timeNode = litesContList.get(mActionPosition);
			mCmntTarget = timeNode;
			String mCmntParam = apsCtrl.getPostCommentParams(myNode.getUid(), timeNode.getSchooId(),
					timeNode.getAppId(), timeNode.getAppType(), timeNode.getObjId(), myNode.getUid(), 
			     	myNode.getNick(), currCmnt.getToUid(), currCmnt.getToNickName(), tmpNode.getComment(), 
			     	myNode.getToken(), myNode.getDeviceID());
			apsCtrl.doPostTimelineComment(mCmntParam, 14001);
		}	
	}
	
	/**
	 * pos indexes the comment within the row's comment list. Replying to one's own comment opens a
	 * plain comment input with an empty hint. Otherwise a "reply to" hint is shown, and currCmnt
	 * gets its recipient now, because the reply result branch only sets the text.
	 */
	private void openReplyContsScreen(int pos){
		if(mActionPosition < litesContList.size() && mActionPosition >= 0){
			ArrayList<CommentNode> cmns = litesContList.get(mActionPosition).getCommentList();
			if(cmns == null || cmns.size() == 0)return;
			if(pos >= cmns.size())return; 
			
			CommentNode rowComnt = cmns.get(pos);
			LogUtil.ShowLog("openReplyContsScreeen.mActionPosition="+mActionPosition+", pos="+pos);
			LogUtil.ShowLog("openReplyContsScreeen."+rowComnt.toString());
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			Intent cmntIntent = new Intent(this, CmntInputActivity.class);
			if(myNode.getUid() == rowComnt.getUid()){
				 cmntIntent.putExtra("xytparam", "");
				 startActivityForResult(cmntIntent, REQUEST_CONTS_TIMELINE_COMMENT);
			}else{
				String mReply = getResources().getString(R.string.act_replyto, rowComnt.getNickName());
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
	 * Puts the current user at the front of the row's liked-by list, creating the list when there
	 * is none, then redraws.
	 */
	private void addLikedUserNameContsList(){
		if(mActionPosition < litesContList.size() && mActionPosition >= 0){
			ArrayList<UserEasyNode> userList = litesContList.get(mActionPosition).getLikeUserList();
			if(userList == null || userList.size() == 0){
				userList = new ArrayList<UserEasyNode>();
			}
			UserEasyNode likedNode = new UserEasyNode();
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			likedNode.setUid(myNode.getUid());
			likedNode.setNickName(myNode.getNick());

			userList.add(0, likedNode);
			litesContList.get(mActionPosition).setLikeUserList(userList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes only the first entry with the current user's uid and stops; with no list or no match
	 * nothing changes.
	 */
	private void removeLikedUserNameContsList(){
		if(mActionPosition < litesContList.size() && mActionPosition >= 0){
			ArrayList<UserEasyNode> userList = litesContList.get(mActionPosition).getLikeUserList();
			if(userList == null || userList.size() == 0)return;

			int num = userList.size();
			int myUid = XytApp.getInstance().getUserInfo().getUid();
			for(int i=0; i < num; i++){
				UserEasyNode tmp = userList.get(i);
				if(tmp.getUid() == myUid){
					userList.remove(i);
					litesContList.get(mActionPosition).setLikeUserList(userList);
					mAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Sends a like for the row at mActionPosition; the answer returns as 14002, where a positive
	 * value means liked and anything else means unliked.
	 */
	private void requestPostLikeActionContsList(){
		if(mActionPosition < litesContList.size() && mActionPosition >= 0){
			TimeLineNode timeNode   = litesContList.get(mActionPosition);
			UserInfoNode    myNode = XytApp.getInstance().getUserInfo();
			String mLikeParam = apsCtrl.getLikeTimeActionParams(myNode.getUid(), timeNode.getSchooId(), 
					timeNode.getAppId(), timeNode.getAppType(), timeNode.getObjId(), myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
			apsCtrl.doLikeTimeAction(mLikeParam, 14002);
		}
	}
	
	/**
	 * Clearing the handler drops a page request still delayed by onRefresh or onLoadMore, which
	 * would otherwise run after finish.
	 */
	private void exitContListScreen(){
		mHandler.removeCallbacksAndMessages(null);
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
	
	private void doFollowThisApp(){
	
	}
	
	private void submitArticle(){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Screens closed without a result deliver no data and are ignored.
		if(data == null)return;
		switch(requestCode){
		case REQUEST_POP_THIS_APP_ID_MENUS:
			int mValue = data.getIntExtra("xytvalue", 0);
			LogUtil.ShowLog("LiteContListActiivity.REQUEST_POP_MENUS."+mValue);
			if(mValue == POP_MENU_ABOUT){
				openAppSelfDetailScreen();
			}else if(mValue == POP_MENU_CATEGORY){
				openAppCategoryScreen();
			}else if(mValue == POP_MENU_SUBJECT){
			}else if(mValue == POP_MENU_SUBMIT){
				submitArticle();
			}else if(mValue == POP_MENU_SHARE_TO){
			}else if(mValue == POP_MENU_FOLLOW_OR_NOT){
				doFollowThisApp();
			}else if(mValue == POP_MENU_SEARCH){
				XBroadCast.sendBroad(this, "searchArticle", appNode);
			}else if(mValue == POP_MENU_INFORM){
				Intent inform = new Intent();
				inform.putExtra("xytparam", appNode);
				inform.setClass(this, FeedbackActivity.class);
				startActivity(inform);
			}
			break;
		// A plain comment on the entry: currCmnt is rebuilt here with the text and no recipient
		// set.
		case REQUEST_CONTS_TIMELINE_COMMENT:
			String mReturned = data.getStringExtra("xytvalue");
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			currCmnt = new CommentNode();
			currCmnt.setUid(myNode.getUid());
			currCmnt.setNickName(myNode.getNick());
			currCmnt.setComment(mReturned);
			requestPostContsListComment(currCmnt);
			break;
		case REQUEST_CONTS_REPLY_TO_SOMEONE:
			String mReply = data.getStringExtra("xytvalue");
			// A recreated screen has lost the reply target, and the reply is dropped.
			if(currCmnt == null)
				break;
			currCmnt.setComment(mReply);
			requestPostContsListComment(currCmnt);
			break;
		}
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}
	
	@Override
	public void onRefresh() {
		mProgress.setVisibility(View.VISIBLE);
		// Resetting mPageId makes the next non-empty result replace the rows instead of appending
		// to them. The list is cleared only then, so a refresh that returns nothing keeps the old
		// rows. The request runs after 1000 ms on the handler.
		mPageId = 0;
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				requestLiteAppIdContsData();
			}}, 1000);
	}

	@Override
	public void onLoadMore() {
		// mPageId is kept, so this asks for the page after the last one loaded.
		mProgress.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				requestLiteAppIdContsData();
			}}, 1000);
	}

	/**
	 * Stops both pull animations and hides the spinner, whether a refresh or a load-more was
	 * running.
	 */
	private void stopLoadingPull(){
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mProgress.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lite_contlist_back_btn: exitContListScreen(); break;
		case R.id.lite_contlist_actions_btn:
			buildLiteTypedContListMenus();
			break;
		case R.id.lite_contlist_addone:
			mDraftDialog = null;
			String mDraft = getResources().getString(R.string.ui_check_mem);
			String confirmBtnText = getResources().getString(R.string.ui_ido_submit);
			mDraftDialog = new DialogUtil(this, mDraft, confirmBtnText,
    	       null, new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mDraftDialog.dismiss();
					mDraftDialog = null;
					userPostNewLiteArticle();
				}
    	   });
    	   mDraftDialog.show();
			break;
		case R.id.lite_contlist_guideclose:
			mGuideLay.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every message stops the pull indicators, row action messages included.
		stopLoadingPull();
		switch(msg.what){
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
			checkShowGuideView();
			break;
		// The message object is an error code string that ErrorMsg turns into the text shown.
		case 21:
			String mCode = (String)msg.obj;
			String mErr = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
			checkShowGuideView();
			break;
		case 26:
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
			checkShowGuideView();
			break;
		// For example, a refresh that returns 20 rows clears the list, sets mPageId to 1 and
		// enables load-more. A following load of 7 rows appends them, sets mPageId to 2 and
		// disables load-more. The title takes the app name from the first entry of each page.
		case 13008:
			ArrayList<TimeLineNode> contList = (ArrayList<TimeLineNode>)msg.obj;
			if(contList != null && contList.size() > 0){
				if(mPageId == 0){
					litesContList.clear();
				}
				mPageId++;
				litesContList.addAll(contList);
				mAdapter.notifyDataSetChanged();
				if(contList.size() == 20){
					mListView.setPullLoadEnable(true);
				}else{
					mListView.setPullLoadEnable(false);
				}
				TimeLineNode mFirst = contList.get(0);
				appNode.setName(mFirst.getAppName());
				updateTitleView();
			}
			checkShowGuideView();
			break;
		// The comment is attached to the row it was posted on, if that row is still in the list,
		// only when the server returns a positive id. The pending comment and position are then
		// reset, so a later result cannot attach it twice.
		case 14001:
			int mCommId = (Integer)msg.obj;
			int mCmntPos = litesContList.indexOf(mCmntTarget);
			if(mCommId > 0 && currCmnt != null && mCmntPos >= 0){
				ArrayList<CommentNode> mCmnts = litesContList.get(mCmntPos).getCommentList();
				if(mCmnts == null || mCmnts.size() == 0){
					mCmnts = new ArrayList<CommentNode>();
				}
		    	currCmnt.setCommentId(mCommId);
		    	mCmnts.add(currCmnt);
		    	litesContList.get(mCmntPos).setCommentList(mCmnts);
		    	mAdapter.notifyDataSetChanged();
		    	
		    	currCmnt = null;
		    	mActionPosition = -1;
			}
			break;
		// 204, 205 and 206 carry the row index in arg1. For 206, arg2 is the index of the comment
		// being answered.
		case 204:
			mActionPosition = msg.arg1;
			requestPostLikeActionContsList();
			break;
		case 205:
			mActionPosition = msg.arg1;
			Intent cmntIntent = new Intent(this, CmntInputActivity.class);
			cmntIntent.putExtra("xytparam", "");
			startActivityForResult(cmntIntent, REQUEST_CONTS_TIMELINE_COMMENT);
			break;
		case 206:
			mActionPosition = msg.arg1;
			int rowPos = msg.arg2;
			openReplyContsScreen(rowPos);
			break;
		// A positive result adds the current user to the row's liked-by list, and any other result
		// removes them.
		case 14002:
			int mLiked = (Integer)msg.obj;
			if(mLiked > 0){
				addLikedUserNameContsList();
			}else{
				removeLikedUserNameContsList();
			}
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}

}
