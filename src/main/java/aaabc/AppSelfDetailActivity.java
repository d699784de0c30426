/*
 * Shows the detail screen for one app (a social, language, literary or place space), passed in as
 * an AppEasyNode, and changes its controls to match the caller's role. onCreate checks the node,
 * binds the views, hides every role-dependent button and asks ControllerAps for the full
 * AppRichNode. Replies come back through the Handler into handleMessage, keyed by the request code
 * given with each call. A valid 12007 reply stores richAppNode, and the click handlers, follow,
 * join and role checks read it from then on. Follow and join replies also update a follow list
 * cached on disk, so the profile can refresh.
 */
package aaabc;

import miritec.ActivityContPostActivity;
import miritec.LangAppCreateActivity;
import miritec.LangContPostActivity;
import miritec.LiteraryAppCreateActivity;
import miritec.LiteraryContListActivity;
import miritec.LiteraryContPostActivity;
import miritec.SocialAppCreateActivity;
import miritec.SocialContPostActivity;
import miritec.VoteContPostActivity;

import about.FeedbackActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import brisaro.CommonSelectActivity;

import config.BaseActivity;
import config.GlobalData;
import config.ViewBuilder;
import config.XBroadCast;
import config.XytApp;

import dalnetec.PlaceContPostActivity;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.AppEasyNode;
import node.AppRichNode;
import node.UserInfoNode;

import util.CacheData;
import util.CalendarUtil;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class AppSelfDetailActivity extends BaseActivity implements OnClickListener,Callback {
	
	/**
	 * Request code for the plugin picker; onActivityResult matches it to route the chosen plugin
	 * to its post screen.
	 */
	private final static int REQUEST_PLUGIN_POST = 15121201;
	
	/**
	 * Node taken from the launching intent under "xytparam"; its id must match the detail reply,
	 * and its app type is overwritten by that reply.
	 */
	private AppEasyNode appNode;
	/**
	 * Full node from the 12007 reply; null until that reply arrives and passes the id check, so
	 * role-dependent buttons stay hidden until then.
	 */
	private AppRichNode richAppNode;
	private ProgressBar mProgressBar;
	private TextView txtBrief, txtJoin;
	private LinearLayout manageLay, draftLay;
	private TextView txtFollow, mamagerText, draftText;
	private TextView txtPostArticle, txtFansList, txtPlugin, txtUpdate;
	private ImageView managerRed, draftRed;
	
	private Handler mHandler;
	/**
	 * Cleared on exit and passed as the first argument of the ToastUtil calls made after setup.
	 */
	private boolean isActive;
	/**
	 * The load/update spinner, the draft-submit confirmation and the join confirmation; the two
	 * confirmations set their field back to null when clicked.
	 */
	private DialogUtil mWorkingDialog, draftDialog, joinConfirmDialog;
	/**
	 * Builds request parameter strings and sends the requests; its replies reach handleMessage
	 * through mHandler.
	 */
	private ControllerAps mCtrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_self_details);
		
		// Setup stops here if the intent carried no node, since every later step reads appNode.
		initAppSelfParam();
		if(appNode == null) return;
		initAppSelfViews();
		initAppDefaultBackgroundImage();
		// Runs while richAppNode is still null, so it only hides the role-dependent buttons; the
		// same call after the 12007 reply shows the right ones.
		updateButtonVisual();
		requestAppNodeFromUser();
	}
	
	private void initAppSelfParam(){
		appNode = (AppEasyNode)getIntent().getSerializableExtra("xytparam");
		// A zero-id node only raises a toast and setup carries on; a missing node also closes the screen.
		if(appNode == null || appNode.getAppId() == 0){
			String mError =  getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mError, Toast.LENGTH_LONG);
			if(appNode == null){
				finish();
				return;
			}
		}
		LogUtil.ShowLog("AppSelfDetailActivity." + appNode.toString());
		
		// The activity is its own Handler.Callback, so controller replies are handled on this
		// thread in handleMessage.
		mHandler = new Handler(this);
		mCtrl = new ControllerAps(this, mHandler);
		isActive = true;
		// Keeps the screen in the "details not loaded" state until the 12007 reply is checked.
		richAppNode = null;
	}

	private void initAppSelfViews(){
		findViewById(R.id.appdetails_back_btn).setOnClickListener(this);
		findViewById(R.id.appdetails_view_articles).setOnClickListener(this);
		findViewById(R.id.appdetails_shareto).setOnClickListener(this);
		findViewById(R.id.appdetails_informit).setOnClickListener(this);
		findViewById(R.id.appdetails_guestbook).setOnClickListener(this);
	
		draftLay = (LinearLayout)findViewById(R.id.appdetails_drafts_lay);
		draftText = (TextView)findViewById(R.id.appdetails_drafts_txt);
		draftRed = (ImageView)findViewById(R.id.appdetails_drafts_dot);
		txtFansList = (TextView)findViewById(R.id.appdetails_fans_list);
		txtBrief = (TextView)findViewById(R.id.appdetails_brief_txt);
		// Shows the brief from the passed node at once; the 12007 reply later replaces it with the
		// server's brief.
		txtBrief.setText(appNode.getBrief());
		txtPostArticle = (TextView)findViewById(R.id.appdetails_postone_txt);
		txtFollow = (TextView)findViewById(R.id.appdetails_follow_txt);
		txtJoin = (TextView)findViewById(R.id.appdetails_joinme_txt);
		manageLay = (LinearLayout)findViewById(R.id.appdetails_manage_lay);
		mamagerText = (TextView)findViewById(R.id.appdetails_manager_txt);
		managerRed = (ImageView)findViewById(R.id.appdetails_manager_dot);
		txtPlugin = (TextView)findViewById(R.id.appdetails_post_plugin);
		txtUpdate = (TextView)findViewById(R.id.appdetails_edit_profile);
	
		txtFansList.setOnClickListener(this);
		manageLay.setOnClickListener(this);
		txtPlugin.setOnClickListener(this);
		txtUpdate.setOnClickListener(this);
		draftLay.setOnClickListener(this);
		txtJoin.setOnClickListener(this);
		txtFollow.setOnClickListener(this);
		txtPostArticle.setOnClickListener(this);
		
		TextView txtAppName = (TextView)findViewById(R.id.appdetails_title_txt);
		txtAppName.setText(appNode.getName());
		mProgressBar = (ProgressBar)findViewById(R.id.appdetails_progressbar);
	}
	
	/**
	 * Picks decorative corner images from the app type the screen was opened with; an unknown type
	 * leaves the layout defaults. The later type update from the server does not rerun this.
	 */
	private void initAppDefaultBackgroundImage(){
		ImageView imgLeft = (ImageView)findViewById(R.id.appdetails_leftbtm_img);
		ImageView imgRight = (ImageView)findViewById(R.id.appdetails_rightop_img);
		if(appNode.getAppType() == GlobalData.APP_ID_SOCIAL){
			imgLeft.setBackgroundResource(R.drawable.app_bg_act1);
			imgRight.setBackgroundResource(R.drawable.app_bg_act2);
		}else if(appNode.getAppType() == GlobalData.APP_ID_LANG){
			imgLeft.setBackgroundResource(R.drawable.app_bg_lang1);
			imgRight.setBackgroundResource(R.drawable.app_bg_lang2);
		}else if(appNode.getAppType() == GlobalData.APP_ID_LITER){
			imgLeft.setBackgroundResource(R.drawable.app_bg_lite1);
			imgRight.setBackgroundResource(R.drawable.app_bg_lite2);
		}else if(appNode.getAppType() == GlobalData.APP_ID_PLACE){
			imgLeft.setBackgroundResource(R.drawable.app_bg_place1);
			imgRight.setBackgroundResource(R.drawable.app_bg_place2);
		}
		
	}
	
	/**
	 * Sends the details request with the signed-in user's id, token and device id plus the app's
	 * school, id and type; the reply arrives as message 12007.
	 */
	private void requestAppNodeFromUser(){
		mProgressBar.setVisibility(View.VISIBLE);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mDetailParam = mCtrl.getAppNodeDetailsParams(myNode.getUid(), appNode.getSchooId(), 
				appNode.getAppId(), appNode.getAppType(), myNode.getToken(), myNode.getDeviceID());
		mCtrl.doGetAppNodeDetailsAction(mDetailParam, 12007);
		showWaitingDialog(true);
	}
	
	/**
	 * Any follow status above zero shows the "followed" label; zero or below shows "follow".
	 */
	private void setFollowButtonView(){
		int mFollowed = richAppNode.getFollowStatus();
		if(mFollowed > 0){
			txtFollow.setText(getResources().getString(R.string.cont_mu_followed));
		}else{
			txtFollow.setText(getResources().getString(R.string.cont_mu_follow));
		}
	}
	
	/**
	 * Team status 1 hides the join button, 0 offers to apply, and any other value (for example 2)
	 * shows the wait label.
	 */
	private void setJoinButtonText(){
		int mJoinStatus = richAppNode.getTeamStatus();
		if(mJoinStatus == 1){
			txtJoin.setVisibility(View.GONE);
		}else if(mJoinStatus == 0){
			txtJoin.setText(getResources().getString(R.string.cont_mu_apply));
		}else{
			txtJoin.setText(getResources().getString(R.string.ui_holdon));
		}
	}
	
	/**
	 * Hides every role-dependent control first, so a missing or zero-id richAppNode leaves none of
	 * them showing.
	 */
	private void updateButtonVisual(){
		txtFollow.setVisibility(View.GONE);
		txtJoin.setVisibility(View.GONE);
		manageLay.setVisibility(View.GONE);
		txtPlugin.setVisibility(View.GONE);
		txtUpdate.setVisibility(View.GONE);
		txtFansList.setVisibility(View.GONE);
		draftLay.setVisibility(View.GONE);
		if(richAppNode == null) return;
		if(richAppNode.getAppId() == 0) return;
		int mPowerStatus = richAppNode.getPowerStatus();
		// Power status 0 or 3 gets follow and join. 1 gets edit, manage, plugin and drafts. 2 gets
		// the same minus edit. Any other value keeps them all hidden.
		if(mPowerStatus == 0 || mPowerStatus == 3){
			txtFollow.setVisibility(View.VISIBLE);
			setFollowButtonView();
			txtJoin.setVisibility(View.VISIBLE);
			setJoinButtonText();
		}else if(mPowerStatus == 1){
			txtUpdate.setVisibility(View.VISIBLE);
			manageLay.setVisibility(View.VISIBLE);
			txtPlugin.setVisibility(View.VISIBLE);
			draftLay.setVisibility(View.VISIBLE);
		}else if(mPowerStatus == 2){
			manageLay.setVisibility(View.VISIBLE);
			txtPlugin.setVisibility(View.VISIBLE);
			draftLay.setVisibility(View.VISIBLE);
		}
		
		// The team check runs after this one and wins, e.g. power 0 with team status 1 ends with
		// the "post new" label.
		if(mPowerStatus == 0){
			txtPostArticle.setText(getResources().getString(R.string.cont_to_draft));
		}
		if(richAppNode.getTeamStatus() == 1){
			txtPostArticle.setText(getResources().getString(R.string.cont_det_postnew));
		}
	}
	
	/**
	 * Opens the post screen for the app type, passing the original appNode and the mode in
	 * "xytmodes"; confirmDraftAction passes 3 after a confirmed draft submit and 1 otherwise.
	 */
	private void doPostNewArticle(int mDraftStatus){
		int appType = richAppNode.getAppType();
		Intent intent = new Intent();
		intent.putExtra("xytparam", appNode);
		intent.putExtra("xytmodes", mDraftStatus);
		if(appType == GlobalData.APP_ID_LANG){
			intent.setClass(this, LangContPostActivity.class);
		}else if(appType == GlobalData.APP_ID_LITER){
			intent.setClass(this, LiteraryContPostActivity.class);
		}else if(appType == GlobalData.APP_ID_SOCIAL){
			intent.setClass(this, SocialContPostActivity.class);
		}else if(appType == GlobalData.APP_ID_PLACE){
			// As from the place's list, the place post screen always gets mode 1.
			intent.putExtra("xytmodes", 1);
			intent.setClass(this, PlaceContPostActivity.class);
		}
		LogUtil.ShowLog("doPostNewArticle.mDraftStatus=" + mDraftStatus);
		startActivity(intent);
	}
	
	/**
	 * Offline users get the login broadcast. Power status 0 without team membership must confirm a
	 * draft submit (mode 3). Everyone else posts directly (mode 1).
	 */
	private void confirmDraftAction(){
		if(!XytApp.getInstance().isOnline()){
			XBroadCast.sendBroad(this, "needLoginFirst", null);
		}else{
			// Ignores the tap while details are not loaded.
			if(richAppNode == null) return;
			if(richAppNode.getPowerStatus() == 0 && richAppNode.getTeamStatus() != 1){
				String mDraft =  getResources().getString(R.string.ui_checking);
				String confirmBtnText = getResources().getString(R.string.ui_ido_submit);
				draftDialog = new DialogUtil(this, mDraft, confirmBtnText, null, new OnClickListener() {
				    @Override
				    public void onClick(View v) {
				    	// Clears the field before posting so a later tap builds a new dialog.
				    	draftDialog.dismiss();
				    	draftDialog = null;
				    	doPostNewArticle(3);
				    }
				});
				draftDialog.show();
			}else{
				doPostNewArticle(1);
			}
			
		}
	}
	
	/**
	 * The list screen is opened by whoever listens for this broadcast, not by this activity.
	 */
	private void openAppContListScreen(){
		XBroadCast.sendBroad(this, "openAppContListScreen", appNode);
	}
	
	/**
	 * Opens the shared content list in mode 8 for literary, language and social apps; the literary
	 * type has its own list activity.
	 */
	private void openGuestBookScreen(){
		int mType = appNode.getAppType();
		Intent intent = new Intent();
		intent.putExtra("xytparam", appNode);
		intent.putExtra("xytmodes", 8);
		if(mType == GlobalData.APP_ID_LITER){
			intent.setClass(this, LiteraryContListActivity.class);
		}else if(mType == GlobalData.APP_ID_LANG){
			intent.setClass(this, AppContListActivity.class);
		}else if(mType == GlobalData.APP_ID_SOCIAL){
			intent.setClass(this, AppContListActivity.class);
		}
		// A place (type 50) has no guest book screen here.
		if(intent.getComponent() == null) return;
		startActivity(intent);
	}
	
	/**
	 * Cancels any pending request before finishing so no reply is handled after exit.
	 */
	private void exitAppDetailScreen(){
		isActive = false;
		mCtrl.cancelRequest();
		finish();
	}
	
	/**
	 * Only power status 1 may edit; it opens the create screen for the type in "updateMode" with
	 * the full node so the fields can be prefilled.
	 */
	private void doEditAppDetailScreen(){
		if(!XytApp.getInstance().isOnline()){
			XBroadCast.sendBroad(this, "needLoginFirst", null);
		}else{
			// Reads richAppNode without a null check; the edit button is only visible once details
			// are loaded.
			if(richAppNode.getPowerStatus() != 1){
				String mLocked = getResources().getString(R.string.ui_creator_only);
				ToastUtil.showToast(isActive, this, mLocked, Toast.LENGTH_SHORT);
			}else{
				int appType = richAppNode.getAppType();
				Intent intent = new Intent();
				intent.putExtra("xytmodes", "updateMode");
				intent.putExtra("xytparam", richAppNode);
				if(appType == GlobalData.APP_ID_LANG){
					intent.setClass(this, LangAppCreateActivity.class);
				}else if(appType == GlobalData.APP_ID_LITER){
					intent.setClass(this, LiteraryAppCreateActivity.class);
				}else if(appType == GlobalData.APP_ID_SOCIAL){
					intent.setClass(this, SocialAppCreateActivity.class);
				}
				// A place (type 50) has no edit screen.
				if(intent.getComponent() == null) return;
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Checks run in order: life status 3 blocks everyone, then offline users get the login
	 * broadcast, then power 0 or 3 are refused, and the rest open team management.
	 */
	private void openAppManageScreen(){
		if(richAppNode.getLifeStatus() == 3){
			String mLocked = getResources().getString(R.string.ui_locked);
			ToastUtil.showToast(isActive, this, mLocked, Toast.LENGTH_SHORT);
		}else if(!XytApp.getInstance().isOnline()){
			XBroadCast.sendBroad(this, "needLoginFirst", null);
		}else if(richAppNode.getPowerStatus() == 0 || richAppNode.getPowerStatus() == 3){
			String mLocked = getResources().getString(R.string.ui_civiliz);
			ToastUtil.showToast(isActive, this, mLocked, Toast.LENGTH_SHORT);
		}else{
			Intent intent = new Intent();
			intent.putExtra("xytparam", richAppNode);
			intent.setClass(this, AppTeamManageActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Offers the plugin names from a string array in the shared picker; the reply is handled in
	 * onActivityResult under REQUEST_PLUGIN_POST.
	 */
	private void openPluginScreen(){
		String[] mPlugins = getResources().getStringArray(R.array.xyt_plugin_apps);
		Intent intent = new Intent();
		intent.setClass(this, CommonSelectActivity.class);
        intent.putExtra("xytparam", mPlugins);
        intent.putExtra("xytvalue", -1);
        intent.putExtra("xytopts", false);
        startActivityForResult(intent, REQUEST_PLUGIN_POST);
        showFadeAnimation();
	}
	
	/**
	 * Fades the new screen in with no exit animation for this one.
	 */
	private void showFadeAnimation(){
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}
	
	/**
	 * A uid of 0 is treated as not signed in. Otherwise it sends the follow request, whose reply
	 * (message 31003) carries the new follow status.
	 */
	private void doFollowingThisApp(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		if(myNode.getUid() == 0){
			XBroadCast.sendBroad(this, "needLoginFirst", null);
		}else{
			String mFollowParams = mCtrl.getFollowThisAppParams(myNode.getUid(), 
					myNode.getSchooID(), appNode.getAppId(), appNode.getAppType(), 
					myNode.getToken(), myNode.getDeviceID());
			mCtrl.doFollowThisAppAction(mFollowParams, 31003);
			showWaitingDialog(false);
		}
	}
	
	/**
	 * Builds the join parameters with the same helper as following, but only after the user
	 * confirms, and sends them as request 31004.
	 */
	private void doJoinTheApp(){
		final UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		if(myNode.getUid() == 0){
			XBroadCast.sendBroad(this, "needLoginFirst", null);
		}else{
			String mMessage =  getResources().getString(R.string.team_fans);
			String confirmBtnText = getResources().getString(R.string.cont_mu_apply);
			joinConfirmDialog = new DialogUtil(this, mMessage, confirmBtnText, null, new OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	joinConfirmDialog.dismiss();
			    	joinConfirmDialog = null;
			    	String mJoinParams = mCtrl.getFollowThisAppParams(myNode.getUid(), 
							myNode.getSchooID(), appNode.getAppId(), appNode.getAppType(), 
							myNode.getToken(), myNode.getDeviceID());
					mCtrl.doJoinThisAppTeam(mJoinParams, 31004);
					showWaitingDialog(false);
			    }
			});
			joinConfirmDialog.show();
		}
	}
	
	/**
	 * Skips the line when the create time is zero or less. Otherwise it shows the type name, the
	 * "created at" text and the formatted time.
	 */
	private void updateCreateTime(){
		if(richAppNode.getCreateTime() > 0){
			String mTime = CalendarUtil.getFormatedTime(richAppNode.getCreateTime(), "yyyy年M月d日HH:mm");
			String appTypeName = ViewBuilder.getAppNameByType(appNode.getAppType(), this);
			TextView txtBirth = (TextView)findViewById(R.id.appdetails_birth_txt);
			String mText = new StringBuilder(String.valueOf(appTypeName)).append(getResources().getString(R.string.ui_createdat))
					.append(mTime).toString();
			txtBirth.setText(mText);
		}
	}
	
	/**
	 * The obj id value is appended in brackets with a red dot. 0 shows the plain label, 50 shows
	 * "(50+)", and e.g. 7 shows "(7)".
	 */
	private void updateDraftTextViews(){
		String mText = getResources().getString(R.string.cont_drafts);
		draftRed.setVisibility(View.GONE);
		if(richAppNode.getObjId() == 0){
			
		}else if(richAppNode.getObjId() == 50){
			mText += "(50+)";
			draftRed.setVisibility(View.VISIBLE);
		}else{
			mText += "(" + richAppNode.getObjId() + ")";
			draftRed.setVisibility(View.VISIBLE);
		}
		draftText.setText(mText);
	}
	
	/**
	 * Same format as the drafts label, driven by the category id: 0 plain, 50 as "(50+)", any
	 * other value in brackets with the red dot.
	 */
	private void updateTeamTextViews(){
		String mText =  getResources().getString(R.string.cont_det_manager);
		managerRed.setVisibility(View.GONE);
		if(richAppNode.getCategoryId() == 0){
			
		}else if(richAppNode.getCategoryId() == 50){
			mText += "(50+)";
			managerRed.setVisibility(View.VISIBLE);
		}else{
			mText += "(" + richAppNode.getCategoryId() + ")";
			managerRed.setVisibility(View.VISIBLE);
		}
		mamagerText.setText(mText);
	}
	
	/**
	 * Relative image paths get a host prefix and a suffix; values that start with http: or https:
	 * are used as given. An empty value leaves the background unchanged.
	 */
	private void updateBackGroundImage(){
		String mUrl = richAppNode.getBgImage();
		if(!StringUtil.isNull(mUrl)){
			if(!mUrl.startsWith("http:") && !mUrl.startsWith("https:")){
				mUrl = "http://img.example" + mUrl + "!isig";
			}
			ImageView imgBackGround = (ImageView)findViewById(R.id.appdetails_user_bgimg);
			imageLoader.displayImage(mUrl, imgBackGround, XytApp.getInstance().getPointedOpts(0, 0));
		}
	}
	
	/**
	 * Also shows the progress bar; handleMessage dismisses the dialog and hides the bar on any
	 * reply. isFirst picks the "loading" text over "updating".
	 */
	private void showWaitingDialog(boolean isFirst){
		mProgressBar.setVisibility(View.VISIBLE);
		mWorkingDialog = null;
		String mHintText = getResources().getString(R.string.do_update_doing);
		if(isFirst) mHintText = getResources().getString(R.string.do_load_doing);
		mWorkingDialog = new DialogUtil(this, mHintText, false);
		mWorkingDialog.show();
	}
	
	/**
	 * Sharing only shows a wait message here.
	 */
	private void openSharePanel(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(isActive, this, mWaitText, 0);
	}
	
	/**
	 * Power 0 or 3 are refused; other roles open the fans list for the original appNode.
	 */
	private void openFansListScreen(){
		if(richAppNode.getPowerStatus() == 0 || richAppNode.getPowerStatus() == 3){
			String mLocked = getResources().getString(R.string.ui_civiliz);
			ToastUtil.showToast(isActive, this, mLocked, Toast.LENGTH_SHORT);
		}else{
			Intent intent = new Intent();
			intent.putExtra("xytparam", appNode);
			intent.setClass(this, AppFansListActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Same role gate as the fans list, but the draft list gets the full richAppNode.
	 */
	private void openDraftArticleListScreen(){
		if(richAppNode.getPowerStatus() == 0 || richAppNode.getPowerStatus() == 3){
			String mLocked = getResources().getString(R.string.ui_civiliz);
			ToastUtil.showToast(isActive, this, mLocked, Toast.LENGTH_SHORT);
		}else{
			Intent intent = new Intent();
			intent.putExtra("xytparam", richAppNode);
			intent.setClass(this, DraftContListActivity.class);
			startActivity(intent);
		}
	}
	
	private void openInformScreen(){
		Intent intent = new Intent();
		intent.putExtra("xytparam", appNode);
		intent.setClass(this, FeedbackActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Reads the cached follow list (or starts an empty one), appends the full node and saves it,
	 * then marks the profile for refresh.
	 */
	private void addToFollowedAppsList(){
		ArrayList<AppEasyNode> apps = CacheData.getSerizedFollowedAppList("follow_app.data");
		if(apps == null || apps.size() == 0){
			apps = new ArrayList<AppEasyNode>();
		}
    	apps.add(richAppNode);
    	CacheData.saveSerializedObject(apps, "follow_app.data");
		GlobalData.getData().setProfileNeedsRefresh(true);
	}
	
	/**
	 * Walks backwards so removing entries does not shift the indices still to be checked. An entry
	 * matches when both app id and school id equal the current app's.
	 */
	private void removeFromFollowedAppsList(){
		ArrayList<AppEasyNode> apps = CacheData.getSerizedFollowedAppList("follow_app.data");
		if(apps == null || apps.size() == 0){
			return;
		}
		int num = apps.size();
		for(int i = num - 1; i >= 0; i--){
			AppEasyNode tmp = apps.get(i);
			if(tmp.getAppId() == richAppNode.getAppId() && tmp.getSchooId() == richAppNode.getSchooId()){
				apps.remove(i);
			}
		}
		// An emptied list is saved as null instead of an empty list.
		if(apps.size() > 0){
			CacheData.saveSerializedObject(apps, "follow_app.data");
		}else{
			CacheData.saveSerializedObject(null, "follow_app.data");
		}
		GlobalData.getData().setProfileNeedsRefresh(true);
	}
	
	/**
	 * A null result intent (such as a cancelled picker) is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null == data){
			return;
		}
		switch (requestCode) {
            case REQUEST_PLUGIN_POST:
                String mReturned = data.getStringExtra("xytvalue");
                // The picker returns the chosen index as a string: 0 opens the activity post
                // screen, 1 the vote post screen.
                int mIndex = Integer.valueOf(mReturned);
                Intent intent = new Intent();
                intent.putExtra("xytmodes", appNode);
                if(mIndex == 0){
                	intent.setClass(this, ActivityContPostActivity.class);
                }else if(mIndex == 1){
                	intent.setClass(this, VoteContPostActivity.class);
                }
                startActivity(intent);
                break;
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appdetails_back_btn:
			exitAppDetailScreen();
			break;
		case R.id.appdetails_view_articles:
			openAppContListScreen();
			break;
		case R.id.appdetails_postone_txt:
			confirmDraftAction();
			break;
		case R.id.appdetails_follow_txt:
			doFollowingThisApp();
			break;
		case R.id.appdetails_joinme_txt:
			doJoinTheApp();
			break;
		case R.id.appdetails_manage_lay:
			openAppManageScreen();
			break;
		case R.id.appdetails_post_plugin:
			openPluginScreen();
			break;
		case R.id.appdetails_edit_profile:
			doEditAppDetailScreen();
			break;
		case R.id.appdetails_drafts_lay:
			openDraftArticleListScreen();
			break;
		case R.id.appdetails_fans_list:
			openFansListScreen();
			break;
		case R.id.appdetails_shareto:
			openSharePanel();
			break;
		case R.id.appdetails_guestbook:
			openGuestBookScreen();
			break;  
		case R.id.appdetails_informit:
			openInformScreen();
			break;  
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(mWorkingDialog != null) {
			mWorkingDialog.dismiss();
		}
		mWorkingDialog = null;
		mProgressBar.setVisibility(View.GONE);
		switch (msg.what) {
			case 20:
				String mFail = getResources().getString(R.string.err_failure);
				ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
				break;
			case 21:
			    // For 21, msg.obj is an error code string that ErrorMsg turns into the shown text.
			    String mCode = (String)msg.obj;
				String mErr = ErrorMsg.getErrorMessage(mCode);
				ToastUtil.showToast(isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
				break;
			case 26:
				String mOff = getResources().getString(R.string.err_offline_net);
				ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
				break;
			case 12007:
				richAppNode = (AppRichNode)msg.obj;
				LogUtil.ShowLog("APSS_GET_APP_NODE_DETAILS_OK." + richAppNode);
				// Rejects a missing node, a zero id or an id other than the one opened;
				// richAppNode still keeps the rejected value.
				if(richAppNode == null || richAppNode.getAppId() == 0 
						|| richAppNode.getAppId() != appNode.getAppId()){
					String mErrorData = getResources().getString(R.string.err_wrong_obj);
					ToastUtil.showToast(isActive, this, mErrorData, Toast.LENGTH_SHORT);
					break;
				}
				txtBrief.setText(richAppNode.getBrief());
				// Later type checks on appNode, such as the guest book, then use the server's
				// type.
				appNode.setAppType(richAppNode.getAppType());
			    updateButtonVisual();
			    updateCreateTime();
			    // updateButtonVisual only sets the follow label for power 0 or 3, so this call
			    // also sets it for other roles.
			    setFollowButtonView();
			    updateDraftTextViews();
			    updateTeamTextViews();
			    updateBackGroundImage();
			    break;
			case 31003:
				// A new status of 0 means the follow was cancelled: a toast is shown and the app
				// leaves the cached list. Any other value adds it.
				int mNewStatus = (Integer)msg.obj;
				if(mNewStatus == 0){
					String mCancelled = getResources().getString(R.string.cont_mu_cancel);
					ToastUtil.showToast(isActive, this, mCancelled, Toast.LENGTH_SHORT);
					removeFromFollowedAppsList();
				}else{
					addToFollowedAppsList();
				}
				richAppNode.setFollowStatus(mNewStatus);
				setFollowButtonView();
				break;
			case 31004:
				// A positive result shows the wait notice; the value becomes the team status, so 1
				// hides the join button and 2 shows the wait label.
				int mJoined = (Integer)msg.obj;
				if(mJoined > 0){
					String mWait = getResources().getString(R.string.ui_hold_wait);
					ToastUtil.showToast(isActive, this, mWait, Toast.LENGTH_SHORT);
				}
				richAppNode.setTeamStatus(mJoined);
				setJoinButtonText();
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// defines.
		return false;
	}
}
