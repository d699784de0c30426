/*
 * Shows the drafts of one app, named by an AppRichNode passed as the "xytparam" intent extra, in a
 * pull-to-refresh list, and lets the user like, comment on, reply within and change the status of
 * each draft. Each request goes through ControllerAps, and its replies, the row actions and the
 * delayed page requests all arrive on the one Handler this activity implements, so handleMessage
 * is where replies update the rows. A row action first stores the row index in mActionPosition or
 * mSelected. It then opens a child screen whose result comes back through onActivityResult and
 * sends the matching request. The list is paged twenty rows at a time, counted by mPageId.
 */
package aaabc;

import adapter.DraftArticleListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import brisaro.CmntInputActivity;
import brisaro.CommonSelectActivity;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.AppRichNode;
import node.CommentNode;
import node.TimeLineNode;
import node.UserEasyNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.DialogUtil;
import util.LogUtil;
import util.ToastUtil;

public class DraftContListActivity extends BaseActivity implements XListView.IXListViewListener, Handler.Callback{
	
	/**
	 * App whose drafts are listed; a null node or an app id of 0 stops setup before any view is
	 * bound or request is sent.
	 */
	private AppRichNode appNode;
	/**
	 * Index of the next page to request; reset to 0 by onRefresh and advanced only when a page
	 * comes back with rows.
	 */
	private int mPageId;
	/**
	 * True between onResume and onPause; passed as the first argument of each toast.
	 */
	private boolean isActive;
	
	private XListView mListView;
	private ProgressBar mProgress;
	private DraftArticleListAdapter mAdapter;
	
	/**
	 * Rows shown by mAdapter; the adapter is built on this same list, so it is changed in place
	 * and then followed by notifyDataSetChanged.
	 */
	private ArrayList<TimeLineNode> articleDraftList;
	private Handler mHandler;
	
	
	//发表新评论对象
	private CommentNode currCmnt;

	//动作执行的位置
	private int mActionPosition;
	/**
	 * Row a comment was posted on, kept so the reply can find it again with indexOf.
	 */
	private TimeLineNode mCmntTarget;
	
	// 选择列表项
	private int mSelected;
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private static final int REQUEST_POP_DRAFT_MANAGE_PANEL = 1511281;
	private static final int REQUEST_DRAFT_REPLY_TO_SOMEONE = 1511285;
	private static final int REQUEST_DRAFT_TIMELINE_COMMENT = 1511286;
	
	// Controller
	private TimelineController mCtrl; 
	private ControllerAps apsCtrl;
	
	/**
	 * The help dialog lives until its button is clicked; the working dialog is shown while a
	 * status update runs and is closed by stopLoadingPull.
	 */
	private DialogUtil mHelpDialog,mWorkingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_draft_cont_list);
		
		initDraftParam();
		// initDraftParam has already called finish for a bad node; returning here keeps views and
		// the first request from being set up.
		if(appNode==null || appNode.getAppId()==0){
			return;
		}
		initDraftViews();
		// Loads page 0 after a one-second delay.
		onRefresh();
	}
	
	/**
	 * 初始化参数
	 */
	private void initDraftParam(){
		
		// Controllers and adapter below are built even when this node is bad, because finish only
		// schedules the close.
		appNode = (AppRichNode)getIntent().getSerializableExtra("xytparam");
		
		// 参数出错
		if(appNode==null || appNode.getAppId()==0){
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.err_wrong_obj),
					1);
			finish();
		}
		
		isActive = true;
		mSelected = -1;
		
		// One handler is shared by both controllers and the adapter, so results and row actions
		// are all processed on the main thread in handleMessage.
		mHandler = new Handler(this);
		mCtrl = new TimelineController(this,mHandler);
		apsCtrl = new ControllerAps(this, mHandler);
		
		articleDraftList = new ArrayList<TimeLineNode>();	
		mAdapter = new DraftArticleListAdapter(this, articleDraftList,mHandler);
		mAdapter.initDefaultOrders();
	}
	
	/**
	 * 初始化界面元素
	 */
	private void initDraftViews(){
		findViewById(R.id.appdraft_back_btn).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						exitDraftScreen();
					}
				});
		findViewById(R.id.appdraft_help_txt).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popHelpTextScreen();
					}
				});
		
		mProgress = (ProgressBar)findViewById(R.id.appdraft_progressbar);
		mListView = (XListView) findViewById(R.id.appdraft_listview);
		mListView.setXListViewListener(this);
		// Load-more stays off until a full page of 20 rows arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 退出应用内草稿箱界面
	 */
	private void exitDraftScreen(){
		mCtrl.cancelRequest();
		apsCtrl.cancelRequest();
		// Removing all callbacks drops delayed page requests posted by onRefresh or onLoadMore, so
		// they do not fire after the screen closes.
		mHandler.removeCallbacksAndMessages(null);
		articleDraftList = null;
		finish();
	}
	
	/**
	 * 渐隐过渡动画
	 */
	private void showFadeAnimation(){
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}
	
	/**
	 * Http post 评论内容
	 * @param tmpNode
	 */
	private void requestPostDraftComment(CommentNode tmpNode) {
		// The text comes from tmpNode while the reply target comes from currCmnt; for a plain
		// comment both are the same node with no target set.
		LogUtil.ShowLog("requestPostContsListComent."+tmpNode.toString());
		// mActionPosition must name a current row; it is set to -1 after a comment reply has been
		// handled.
		if(mActionPosition<0 || mActionPosition>=articleDraftList.size())
			return;
		
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		TimeLineNode timeNode = articleDraftList.get(mActionPosition);
		mCmntTarget = timeNode;
		String mCmntParam = apsCtrl.getPostCommentParams(myNode.getUid(), 
				timeNode.getSchooId(), timeNode.getAppId(), timeNode.getAppType(), timeNode.getObjId(), 
				myNode.getUid(), myNode.getNick(), currCmnt.getToUid(), currCmnt.getToNickName(), tmpNode.getComment(), 
				myNode.getToken(), myNode.getDeviceID());
		// handleMessage treats 14001 as the reply to this post, with the new comment id in
		// msg.obj.
		apsCtrl.doPostTimelineComment(mCmntParam, 14001);
	}
	
	/**
	 * 开启回复某人的UI
	 * @param pos
	 */
	private void openReplyDraftScreen(int pos) {
		if(mActionPosition>=articleDraftList.size() || mActionPosition<0)
			return;
		ArrayList<CommentNode> cmns = articleDraftList.get(mActionPosition).getCommentList();
		if(cmns==null || cmns.size()==0 || pos>=cmns.size() )
			return ;
		//设置待回复的评论信息
		CommentNode rowComnt = cmns.get(pos);
		
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		//如果是自己的回复,直接开启回复UI不带回复字符串
		Intent cmntIntent = new Intent(this,CmntInputActivity.class);
		// Replying to one's own comment is treated as a plain comment: it uses the comment request
		// code, so currCmnt is rebuilt on return without a target user.
		if( myNode.getUid() == rowComnt.getUid() ){
			cmntIntent.putExtra("xytparam", "");
			startActivityForResult(cmntIntent, REQUEST_DRAFT_TIMELINE_COMMENT);
			return;
		}
		//否则默认带"回复:"字样
		String mReply = getResources().getString(R.string.act_replyto,rowComnt.getNickName());
		cmntIntent.putExtra("xytparam", mReply);
		// currCmnt is filled here, before the input screen opens, because onActivityResult only
		// adds the typed text for this request code.
		currCmnt = new CommentNode();
		currCmnt.setUid(myNode.getUid());
		currCmnt.setNickName(myNode.getNick());
		currCmnt.setToUid(rowComnt.getUid());
		currCmnt.setToNickName(rowComnt.getNickName());
		startActivityForResult(cmntIntent, REQUEST_DRAFT_REPLY_TO_SOMEONE);
	}
	
	
	/**
	 * 将当前用户加入点赞用户列表
	 */
	private void addLikedUserNameDraft(){
		if(mActionPosition>=articleDraftList.size() || mActionPosition<0)
			return;
		ArrayList<UserEasyNode> userList = articleDraftList.get(mActionPosition).getLikeUserList();
		// A missing or empty list is replaced by a new one; the current user is then put first.
		if (userList == null || userList.size() == 0) {
			userList = new ArrayList<UserEasyNode>();
		}
		UserEasyNode likedNode = new UserEasyNode();
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		likedNode.setUid(myNode.getUid());
		likedNode.setNickName(myNode.getNick());
		userList.add(0, likedNode);
		articleDraftList.get(mActionPosition).setLikeUserList(userList);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 从点赞用户列表中移除当前用户
	 */
	private void removeLikedUserNameDraft(){
		if(mActionPosition>=articleDraftList.size() || mActionPosition<0)
			return;
		ArrayList<UserEasyNode> userLikedList = articleDraftList.get(mActionPosition).getLikeUserList();
		if (userLikedList == null || userLikedList.size() == 0) {
			return;
		}
		int num = userLikedList.size();
		UserEasyNode tmp;
		int myUid = XytApp.getInstance().getUserInfo().getUid();
		// Only the first entry with the current uid is removed, and the loop returns at once, so
		// the index shift caused by remove does not matter.
		for (int i = 0; i < num; i++) {
			tmp = userLikedList.get(i);
			if (tmp.getUid() == myUid) {
				userLikedList.remove(i);
				articleDraftList.get(mActionPosition).setLikeUserList(userLikedList);
				mAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * 执行点赞/取消点赞操作
	 */
	private void requestPostLikeActionDraft() {
		if(mActionPosition>=articleDraftList.size() || mActionPosition<0)
			return;
		TimeLineNode timeNode = articleDraftList.get(mActionPosition);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The same request serves like and unlike; the sign of the value in case 14002 decides
		// whether the name is added or removed.
		String mLikeParam = apsCtrl.getLikeTimeActionParams(myNode.getUid(), 
				timeNode.getSchooId(), timeNode.getAppId(), timeNode.getAppType(), timeNode.getObjId(), 
				myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
		apsCtrl.doLikeTimeAction(mLikeParam, 14002);
	}
	
	
	/**
	 * 请求草稿箱列表（每页20条）
	 */
	private void requestAppIdDraftsData(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The page size of 20 must match the check in case 31007 that turns load-more on.
		String mDraftParams = apsCtrl.getDraftArticleListParams(
				myNode.getUid(), myNode.getSchooID(), appNode.getAppId(), 
				appNode.getAppType(), mPageId,20, 
				myNode.getToken(), myNode.getDeviceID());
		apsCtrl.doGetAppDraftList(mDraftParams, 31007);
	}
	
	
	/**
	 * 显示处理中的dialog
	 */
	private void showWorkingDialog(){
		mWorkingDialog = null;
		String mDoing = getResources().getString(R.string.do_update_doing);
		mWorkingDialog = new DialogUtil(this, mDoing, false);
		mWorkingDialog.show();
	}
	
	/**
	 * 显示帮助窗体
	 */
	private void popHelpTextScreen(){
		StringBuffer sBuffer = new StringBuffer();
		// The eight help strings are joined with a blank line between each.
		sBuffer.append(getResources().getString(R.string.dft_help1)).append("\n").append("\n")
			   .append(getResources().getString(R.string.dft_help2)).append("\n").append("\n")
			   .append(getResources().getString(R.string.dft_help3)).append("\n").append("\n")
			   .append(getResources().getString(R.string.dft_help4)).append("\n").append("\n")
			   .append(getResources().getString(R.string.dft_help5)).append("\n").append("\n")
			   .append(getResources().getString(R.string.dft_help6)).append("\n").append("\n")
			   .append(getResources().getString(R.string.dft_help7)).append("\n").append("\n")
			   .append(getResources().getString(R.string.dft_help8));
		mHelpDialog = new DialogUtil(this, sBuffer.toString(), null,
				0, new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						if (mHelpDialog != null)
							mHelpDialog.dismiss();
						mHelpDialog = null;
					}
				});
		mHelpDialog.show();
	}
	
	/**
	 * 开启草稿管理功能
	 */
	private void openManagerMenus() {
		LogUtil.ShowLog("openManagerMenus."+mSelected);
		String[] mOrders = getResources().getStringArray(R.array.xyt_draft_manage);
		
		Intent intent = new Intent();
		intent.putExtra("xytparam", mOrders);
		intent.setClass(this, CommonSelectActivity.class);
		// The panel returns the chosen index as text under "xytvalue"; onActivityResult adds one
		// and passes the result to updateDraftStatus.
		startActivityForResult(intent, REQUEST_POP_DRAFT_MANAGE_PANEL);
		// Called right after starting the panel so the fade applies to its opening.
		showFadeAnimation();
	}
	
	
	
	/**
	 * 修改草稿状态
	 * mStatus -这里传进来的参数为界面点击位置，并不是实际的状态值
	 */
	private void updateDraftStatus(int mStatus) {
		// 0 means no valid choice came back, for example text that did not parse.
		if(mStatus == 0){
			String mError = getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(isActive, this, mError, 0);
			return;
		}
		if(mSelected>=articleDraftList.size() || mSelected<0){
			LogUtil.ShowLog("updateDraftStatus."+mStatus);
			return;
		}
		
		// 点击位置映射为实际状态值
		int mChecked = 0;
		// Menu positions map to status values 1→1, 2→6, 3→4, 4→5 and 5→7; any other position
		// leaves 0. Example: panel index 2 becomes position 3, which is sent as status 4.
		if(mStatus==1)
			mChecked = 1;
		else if(mStatus==2)
			mChecked = 6;
		else if(mStatus==3)
			mChecked = 4;
		else if(mStatus==4)
			mChecked = 5;
		else if(mStatus==5)
			mChecked = 7;
		
		TimeLineNode mTimeNode = articleDraftList.get(mSelected);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mStatusParam = apsCtrl.getUpdateDraftStatusParams(
				myNode.getUid(), myNode.getSchooID(), appNode.getAppId(), appNode.getAppType(),
			    mChecked, mTimeNode.getObjId(), myNode.getToken(), myNode.getDeviceID());
		apsCtrl.doUpdateDraftArticleStatus(mStatusParam, 31008);
		
		// The dialog stays until the next handler message, which calls stopLoadingPull.
		showWorkingDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen that returns no data leaves every pending action as it was.
		if(data==null)return;
		String mReturned;
		switch (requestCode) {
		case REQUEST_DRAFT_TIMELINE_COMMENT:
			mReturned = data.getStringExtra( "xytvalue" );
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			currCmnt = new CommentNode();
			currCmnt.setUid(myNode.getUid());
			currCmnt.setNickName(myNode.getNick());
			currCmnt.setComment(mReturned);
			requestPostDraftComment(currCmnt);
			break;
		case REQUEST_DRAFT_REPLY_TO_SOMEONE:
			mReturned = data.getStringExtra("xytvalue");
			// currCmnt was filled in with the target user by openReplyDraftScreen before the input
			// screen opened, unless the screen was recreated meanwhile; the reply is then dropped.
			if(currCmnt == null)
				break;
			currCmnt.setComment(mReturned);
			requestPostDraftComment(currCmnt);
			break;
		case REQUEST_POP_DRAFT_MANAGE_PANEL:
			mReturned = data.getStringExtra( "xytvalue" );
			// This local shadows the field; the field mSelected keeps the row set by message 308,
			// and that is what updateDraftStatus reads.
			int mSelected = 0;
			try{
				// Text "2" becomes position 3; a parse failure leaves 0, which updateDraftStatus
				// reports as an error.
				mSelected = Integer.valueOf(mReturned)+1;
			}catch(Exception e){
				e.printStackTrace();
			}
			updateDraftStatus(mSelected);
			break;
		default:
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
		//页面初始化，所有的参数全部重置
		mProgress.setVisibility(View.VISIBLE);
		// Page 0 makes the next list reply replace the rows rather than append to them.
		mPageId = 0;
		// The request is posted one second later on the shared handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestAppIdDraftsData();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		//加载更多
		mProgress.setVisibility(View.VISIBLE);
		// mPageId is left as is, so the request asks for the page after the last one received.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestAppIdDraftsData();
			}
		}, 1000);
	}
	
	/**
	 * 停止加载动画
	 */
	private void stopLoadingPull() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mProgress.setVisibility(View.GONE);
		if( mWorkingDialog!= null ){
			mWorkingDialog.dismiss();
		}
		mWorkingDialog = null;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every message, including row actions, ends the refresh and load-more animations and
		// closes the working dialog.
		stopLoadingPull();
		String mCode;
		String mErr;
		switch (msg.what) {
		//failure
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(
					isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
			break;
			//error
		case 21:
			//APS异常
			mCode = (String)msg.obj;
			// The error code in msg.obj is turned into display text by ErrorMsg.
			mErr = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(
					isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
			break;
		case 26:
			//没有网络
			mErr = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(
					isActive, getApplicationContext(), mErr, R.drawable.icn_ts_ofline);
			break;
		// Row messages carry the row index in arg1; 306 also carries the comment index in arg2.
		case 304://点赞
			mActionPosition = msg.arg1;
			requestPostLikeActionDraft();
			break;
		case 305://评论
			mActionPosition = msg.arg1;
			Intent cmntIntent = new Intent(this,CmntInputActivity.class);
			cmntIntent.putExtra("xytparam", "");
			startActivityForResult(cmntIntent, REQUEST_DRAFT_TIMELINE_COMMENT);
			break;
		case 306://回复某人
			mActionPosition = msg.arg1;
			int rowPos = msg.arg2;
			openReplyDraftScreen(rowPos);
			break;
		case 308://草稿管理
			mSelected = msg.arg1;
			openManagerMenus();
			break;
		case 14001://评论内容返回
			int mCommId = (Integer)msg.obj;
			// The comment is appended to the row it was posted on, if that row is still in the
			// list. After that, currCmnt is cleared and mActionPosition is set to -1,
			// so the range checks in the other actions reject calls until a new row message
			// arrives.
			int mCmntPos = articleDraftList.indexOf(mCmntTarget);
			if(mCommId>0 && currCmnt!=null && mCmntPos>=0 ){
				ArrayList<CommentNode> mCmnts = articleDraftList.
						get(mCmntPos).getCommentList();
				if(mCmnts==null || mCmnts.size()==0)
					mCmnts = new ArrayList<CommentNode>();
				currCmnt.setCommentId(mCommId);
				mCmnts.add(currCmnt);
				articleDraftList.get(mCmntPos).setCommentList(mCmnts);
				mAdapter.notifyDataSetChanged();
				currCmnt = null;
				mActionPosition = -1;
			}
			break;
		case 14002://点赞返回
			int mLiked = (Integer)msg.obj;
			// A positive value means the row is now liked by the current user.
			if(mLiked>0)
				addLikedUserNameDraft();
			else removeLikedUserNameDraft();
			break;
		case 31007://草稿箱列表
			@SuppressWarnings("unchecked")
			ArrayList<TimeLineNode> contList = (ArrayList<TimeLineNode>)msg.obj;
			if(contList!=null && contList.size()>0){
				// Example: refresh sets page 0, and a 20-row reply clears the list, appends the
				// rows, sets page 1 and turns load-more on. A following 7-row reply appends and
				// turns it off, and an empty reply changes nothing.
				if(mPageId==0 ) articleDraftList.clear();
				mPageId++;
				articleDraftList.addAll(contList);
				mAdapter.notifyDataSetChanged();
				if(contList.size()==20 )
					mListView.setPullLoadEnable(true);
				else mListView.setPullLoadEnable(false);
			}
			break;
		case 31008://草稿状态更改返回
			int mNewStatus = (Integer)msg.obj;
			if(mNewStatus>0){
				String mUpdated = getResources().getString(R.string.do_did_ok);
				ToastUtil.showToast(isActive, this, mUpdated, 0);
				// The returned status value is stored on the row chosen by message 308.
				articleDraftList.get(mSelected).setArticleStatus(mNewStatus);
				mAdapter.notifyDataSetChanged();
			}else{
				String mmUpdateErr = getResources().getString(R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mmUpdateErr, 0);
			}
			break;
		default:
			break;
		}
		return false;
	}

}
