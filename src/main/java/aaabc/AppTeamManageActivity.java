/*
 * Lets a user manage the member list of one app, passed as the serialized AppRichNode "xytparam"
 * extra. onRefresh loads pages of up to 100 members through ControllerAps; every reply comes back
 * as a Message to handleMessage on the same Handler, tagged with the request number passed in
 * (31001, 31005 or 31006). Tapping a row stores its position in mSelected and opens
 * CommonSelectActivity with a menu that depends on whether the current user created the app. The
 * chosen index is mapped to a status change, a power change or opening the user's home page. The
 * reply handler then updates the same usersList entry the request targeted, so mSelected must keep
 * the index set by the request until the reply arrives.
 */
package aaabc;

import adapter.TeamManagerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brisaro.CommonSelectActivity;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.AppRichNode;
import node.UserEasyNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.DialogUtil;
import util.LogUtil;
import util.ToastUtil;

public class AppTeamManageActivity extends BaseActivity implements XListView.IXListViewListener,Handler.Callback{
	/**
	 * isActive is true between onResume and onPause and false after exitManageScreen; it is passed
	 * to every ToastUtil call in the reply handler.
	 */
	private boolean isActive,isCreater;
	private Handler mHandler;
	/**
	 * mPageId is the next page to request: reset to 0 by onRefresh and advanced only when a
	 * non-empty page arrives. mSelected holds the clicked list position, then the usersList index
	 * once an action subtracts one.
	 */
	private int mPageId,mSelected;
	private XListView mListView;
	private TextView txtNumbers;
	private ProgressBar mProgressBar;
	private ControllerAps mCtrl;
	private ArrayList<UserEasyNode> usersList;
	private TeamManagerAdapter mAdapter;
	
	private DialogUtil mLoadingDialog;
	
	private final static int REQUEST_ADMIN_TEAM_MENU=1511261;
	private String[]mActionMenus;
	
	private AppRichNode appNode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_team_manager);
		
		
		// If the app extra is missing or has id 0, the parameter step has already called finish(),
		// and returning here skips view setup and the first load.
		initAppTeamParam();
		if(appNode == null || appNode.getAppId() == 0){
			return;
		}
		initAppTeamViews();
		
		onRefresh();
		
	}
	
	private void initAppTeamParam(){
		
		//AppRichNode
		appNode = (AppRichNode)getIntent().getSerializableExtra("xytparam");
		if(appNode == null || appNode.getAppId() == 0){
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj),0);
			finish();
			return;
		}
		LogUtil.ShowLog("AppTeamManageActivity."+appNode.toString());
		
		if(!XytApp.getInstance().isOnline()) finish();
		
		isActive=true;
		mSelected = -1;
		isCreater = false;
		mHandler = new Handler(this);
		mCtrl = new ControllerAps(this, mHandler);
		usersList = new ArrayList<>();
		
		mAdapter = new TeamManagerAdapter(this, usersList);
		
		//Check if is mine.
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The creator gets seven menu entries and everyone else four, so the same index means
		// different things: index 3 sets admin power for the creator but opens the user's home
		// page for others.
		if(myNode.getUid() == appNode.getCreateUid()){
			isCreater = true;
			
			mActionMenus = new String[]{getResources().getString(R.string.act_adm_agree), 
					getResources().getString(R.string.act_adm_refuse), 
					getResources().getString(R.string.act_adm_remove), 
					getResources().getString(R.string.act_adm_set_mst), 
					getResources().getString(R.string.act_adm_del_mst), 
					getResources().getString(R.string.ui_st_transf),
					getResources().getString(R.string.ui_st_himher),
			};
		}else{
			mActionMenus = new String[]{getResources().getString(R.string.act_adm_agree), 
					getResources().getString(R.string.act_adm_refuse), 
					getResources().getString(R.string.act_adm_remove), 
					getResources().getString(R.string.ui_st_himher)
			};
		}
	}
	
	private void initAppTeamViews(){
		findViewById(R.id.teamanager_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitManageScreen();
			}
		});
		mProgressBar = (ProgressBar)findViewById(R.id.teamanager_progressbar);
		
		txtNumbers = (TextView)findViewById(R.id.teamanager_stat_num);
		txtNumbers.setVisibility(View.GONE);
		
		mListView = (XListView)findViewById(R.id.teamanager_listview);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelected = position;
				int mPower = appNode.getPowerStatus();
				// For power status 0 or 3 a hint toast is shown instead of the action menu.
				if(mPower == 0 || mPower == 3){
					String mHint = getResources().getString(R.string.ui_civiliz);
					ToastUtil.showToast(isActive, AppTeamManageActivity.this, mHint, 0);
				}else{
					openAdminTeamMenusPanel();
				}
			}
		});
	}
	
	private void exitManageScreen(){
		// Cancels the pending request before finishing, so no reply for this screen is handled
		// afterwards.
		mCtrl.cancelRequest();
		isActive = false;
		finish();
	}

	
	@Override
	protected void onResume() {
		isActive=true;
		super.onResume();
	}
	@Override
	protected void onPause() {
		isActive=false;
		super.onPause();
	}
	
	private void openAdminTeamMenusPanel(){
		Intent intent = new Intent();
		// The menu labels go out as "xytparam" with -1 as "xytvalue"; the chosen index comes back
		// as a string under "xytvalue".
		intent.putExtra("xytparam", mActionMenus);
		intent.putExtra("xytvalue", -1);
		intent.setClass(this, CommonSelectActivity.class);
		startActivityForResult(intent, REQUEST_ADMIN_TEAM_MENU);
		showFadeAnimation();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// A result without data, for example when the menu is closed without a choice, is ignored.
		if(data != null){
			String mReturned = data.getStringExtra("xytvalue");
			switch (requestCode) {
			case REQUEST_ADMIN_TEAM_MENU:
				int mOrderIndex = Integer.valueOf(mReturned);
				doDifferentMenuActions(mOrderIndex);
				break;
			default:
				break;
			}
		}
	}
	
	private void doDifferentMenuActions(int mMenuIndex){
		LogUtil.ShowLog("doDifferentMenu mMenuIndex="+mMenuIndex);
		// Indices 0 to 2 send team statuses 1, 4 and 5; index 5 only shows a toast and sends no
		// request.
		if(mMenuIndex == 0) doRequestChangeUserStatus(1);	//同意成为成员
		else if(mMenuIndex == 1) doRequestChangeUserStatus(4);	//拒绝成为成员
		else if(mMenuIndex == 2) doRequestChangeUserStatus(5);	//踢出成员
		else if(mMenuIndex == 3){
			if(isCreater) teamAdminSetUserPower(2);	//设置管理员权限
			else viewObjectUserHome();
		}
		else if(mMenuIndex == 4) teamAdminSetUserPower(99);	//删除管理员权限
		else if(mMenuIndex == 5){
			String mText = getResources().getString(R.string.ui_st_pend_transf);
			ToastUtil.showToast(true, this, mText, 0);
		}
		else if(mMenuIndex == 6) viewObjectUserHome();
	}
	
	private void doRequestChangeUserStatus(int mTeamStatus){
		LogUtil.ShowLog("User pos="+mSelected);
		
		// Turns the clicked list position into a usersList index by subtracting one, so position 1
		// selects the first user. The reply handler for 31005 uses this adjusted value directly.
		mSelected = mSelected - 1;
		if(mSelected >= 0 && mSelected < usersList.size() && usersList != null){
			UserEasyNode objUser = usersList.get(mSelected);
			LogUtil.ShowLog(objUser.toString());
			
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			// The user cannot change their own status or the creator's; each case shows a toast
			// and sends nothing.
			if(myNode.getUid() == objUser.getUid()){
				String mWhat = getResources().getString(R.string.ui_change_self);
				ToastUtil.showToast(true, this, mWhat, 0);
				return;
			}
			
			if(objUser.getUid() == appNode.getCreateUid()){
				String mMast = getResources().getString(R.string.ui_act_mast);
				ToastUtil.showToast(true, this, mMast, 0);
				return;
			}
			
			String mTeamParams = mCtrl.getUpdateTeamStatusParams(
					myNode.getUid(), 
					myNode.getSchooID(), 
					appNode.getAppId(), 
					appNode.getAppType(), 
					objUser.getUid(), 
					mTeamStatus, //Change User Status 
					myNode.getToken(), 
					myNode.getDeviceID());
			
			// 31005 returns as msg.what in handleMessage, where the new status is applied to
			// usersList at mSelected.
			mCtrl.doUpdateTeamUserStatus(mTeamParams,31005);
			
			//Dialog
			showWaitingDialog();
		}
	}
	
	private void teamAdminSetUserPower(int mNewPower){
		LogUtil.ShowLog("User pos="+mSelected);
		
		// Same position-to-index conversion as the status change; the 31006 reply then uses the
		// adjusted index. Unlike the status change, there is no self or creator check here.
		mSelected = mSelected - 1;
		if(mSelected >= 0 && mSelected < usersList.size() && usersList != null){
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			
			UserEasyNode objUser = usersList.get(mSelected);
			
			String mTeamParams = mCtrl.getUpdateTeamStatusParams(
					myNode.getUid(), 
					myNode.getSchooID(), 
					appNode.getAppId(), 
					appNode.getAppType(), 
					objUser.getUid(), 
					mNewPower,
					myNode.getToken(), 
					myNode.getDeviceID());
			
			mCtrl.doUpdateAdminPowerStatus(mTeamParams,31006);
			
			//Dialog
			showWaitingDialog();
		}
	}
	
	private void showWaitingDialog(){
		// Replaces any earlier dialog reference; stopLoadingPull dismisses whichever dialog is
		// current when a reply arrives.
		mLoadingDialog = null;
		String mText = getResources().getString(R.string.do_update_doing);
		mLoadingDialog = new DialogUtil(this, mText, false);
		mLoadingDialog.show();
	}
	
	private void showFadeAnimation(){
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}
	
	@Override
	public void onRefresh() {
		mProgressBar.setVisibility(View.VISIBLE);
		// A pull-refresh always starts again from page 0. The request runs after a 1000 ms delay
		// on the same handler.
		mPageId = 0;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestTeamList();
			}
		}, 1000L);
	}
	
	private void requestTeamList(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mTeamParams = mCtrl.getAppTeamUserListParams(
				myNode.getUid(), 
				myNode.getSchooID(), 
				appNode.getAppId(), 
				appNode.getAppType(), 
				mPageId, 
				100, 
				myNode.getToken(), 
				myNode.getDeviceID());
		// Asks for page mPageId with 100 users per page; the reply handler compares the result
		// size against this same 100.
		mCtrl.doGetAppTeamUserList(mTeamParams, 31001);
	}
	
	@Override
	public void onLoadMore() {
		mProgressBar.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestTeamList();
			}
		}, 1000L);
	}
	
	/**
	 * Runs first for every message in handleMessage, so any reply, success or failure, ends the
	 * pull animation, the progress bar and the waiting dialog.
	 */
	private void stopLoadingPull(){
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mProgressBar.setVisibility(View.GONE);
		
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
		mLoadingDialog=null;
	}
	
	private void viewObjectUserHome(){
		mSelected = mSelected - 1;
		// Unlike the other actions, this skips the usersList null check and sends the user to the
		// "openUserHomePage" broadcast instead of making a request.
		if(mSelected >= 0 && mSelected < usersList.size()){
			UserEasyNode objUser = usersList.get(mSelected);
			XBroadCast.sendBroad(this, "openUserHomePage", objUser);
		}
	}
	
	private void updateNumberView(){
		// Counts all loaded users and those with status 1; with 5 users of whom 3 have status 1,
		// the hint is formatted with 5 and 3.
		int num = usersList.size();
		int mPassed = 0;
		for (int i = 0; i < num; i++) {
			UserEasyNode tmp = usersList.get(i);
			if(1 == tmp.getObjStatus())mPassed++;
		}
		
		txtNumbers.setVisibility(View.VISIBLE);
		txtNumbers.setText(getResources().getString(R.string.contact_stats_hint,num,mPassed));
	}

	@Override
	public boolean handleMessage(Message msg) {
		stopLoadingPull();
		switch (msg.what) {
		// Codes 20, 21 and 26 are shown as toasts; for 21 msg.obj is an error code string that
		// ErrorMsg turns into text.
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
			break;
		case 21:
			String mCode = (String)msg.obj;
			String mErr = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
			break;
		case 26:
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
			break;
		case 31001:
			@SuppressWarnings("unchecked")
			ArrayList<UserEasyNode> mList = (ArrayList<UserEasyNode>)msg.obj;
			// An empty or null page changes nothing, so the list is not cleared and the load-more
			// state stays as it was.
			if(mList != null && mList.size() > 0){
				// Page 0 replaces the list and later pages append to it; mPageId advances by one
				// for each page received.
				if(mPageId == 0)usersList.clear();
				mPageId ++;
				usersList.addAll(mList);
				
				mAdapter.notifyDataSetChanged();
				
				// A full page of 100 enables pulling to load more; a shorter page is taken as the
				// last one.
				if(mList.size() == 100)mListView.setPullLoadEnable(true);
				else mListView.setPullLoadEnable(false);
				
				//显示更新统计
				updateNumberView();
			}
			break;
		case 31005:{
			int mNewStatus = (Integer)msg.obj;
			// A positive result is the new status. Status 5 removes the user, and any other value
			// is stored on the entry at mSelected.
			if(mNewStatus > 0){
				String mUpdated = getResources().getString(R.string.do_did_ok);
				ToastUtil.showToast(isActive, this, mUpdated, 0);
				if(mNewStatus == 5){
					usersList.remove(mSelected);
				}else{
					usersList.get(mSelected).setObjStatus(mNewStatus);
				}
				mAdapter.notifyDataSetChanged();
			}else{
				String mmUpdateErr = getResources().getString(R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mmUpdateErr, 0);
			}
			break;
		}
		case 31006:{
			// A positive result is the new power. The user is also marked with status 1, and the
			// power is stored on the entry at mSelected.
			int mNewPower = (Integer)msg.obj;
			if(mNewPower > 0){
				String mUpdated = getResources().getString(R.string.do_did_ok);
				ToastUtil.showToast(isActive, this, mUpdated, 0);
				
				//更新该用户状态为成员
				usersList.get(mSelected).setObjStatus(1);
				usersList.get(mSelected).setObjPower(mNewPower);
				mAdapter.notifyDataSetChanged();
			}else{
				String mmUpdateErr = getResources().getString(R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mmUpdateErr, 0);
			}
			break;
		}
		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}


}
