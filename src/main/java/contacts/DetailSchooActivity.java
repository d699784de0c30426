/*
 * Shows one school the user belongs to, built from a UnitInfoNode passed under the "xytparam"
 * extra, and lets the user set it as default, leave it, invite schoolmates or open feedback.
 * onCreate checks the extra, fills the views from that cached node, then asks ControllerSchoo for
 * fresh details. Replies come back through the Handler into handleMessage, which redraws the
 * slogan and brief when the returned school matches. Set-default and leave each go through a
 * confirmation dialog that is built once, send a request, and on a non-null UserInfoNode reply
 * merge it into the saved user info, flag a global refresh and close the screen.
 */
package contacts;

import about.FeedbackActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import node.SchooNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 院校与用户关系界面；
 */
public class DetailSchooActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback{

	/**
	 * Set true at start and in onResume, cleared in onPause; passed as the first argument of every
	 * ToastUtil.showToast call in handleMessage.
	 */
	private boolean isActive;

	private TextView txtMore,txtSetDefault, txtLeave, txtSuggest, txtSolgan, txtBrief;
	private ImageView imgCover;
	/**
	 * Once initCollegeParam succeeds this and its school node are non-null; the school node is
	 * replaced when a matching detail reply arrives.
	 */
	private UnitInfoNode mSchooInfo;
	private ControllerSchoo sCtrl;
	/**
	 * Each is built on first use and reused for later taps; both are dismissed and released in
	 * onDestroy.
	 */
	private DialogUtil mLeaveDialog, mSetDefaultDialog;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail_college);
		
		initCollegeParam();
		// initCollegeParam calls finish() when the extra or its school node is missing; returning
		// here keeps initCollegeViews and the request from reading a null mSchooInfo.
		if (isFinishing()) {
			return;
		}

		initCollegeViews();
		
		// The request goes out before the first render, so the cached slogan and brief from the
		// intent show at once and are replaced when the 11030 reply is handled.
		requestSchooDetailOnly();
		
		showSolganAndBrief();

	}

	//初始化页面参数；
	private void initCollegeParam() {
		isActive = true;
		if (getIntent() != null) {
			mSchooInfo = (UnitInfoNode) getIntent().getSerializableExtra(
					"xytparam");
		}
		// Both checks end the screen with the same toast; everything later reads
		// mSchooInfo.getSchooNode() without a null check.
		if (mSchooInfo == null) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.err_wrong_obj), 0);
			finish();
			return;
		}
		if (mSchooInfo.getSchooNode() == null) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.err_wrong_obj), 0);
			finish();
			return;
		}
		LogUtil.ShowLog("DetailSchooActivity." + mSchooInfo.toString());
		// The Handler is built with this activity as its Callback, so messages sent through it
		// arrive in handleMessage; it is given to the controller that sends every request here.
		mHandler = new Handler(this);
		sCtrl = new ControllerSchoo(this, mHandler);

	}

	// 初始化UI控件
	private void initCollegeViews() {
		
		findViewById(R.id.detail_schoo_back_btn).setOnClickListener(this);
		// 设置默认院校
		txtSetDefault = (TextView) findViewById(R.id.detail_schoo_det_setdft);
		txtSetDefault.setOnClickListener(this);
		findViewById(R.id.detail_schoo_invite).setOnClickListener(this);
		txtMore = (TextView) findViewById(R.id.detail_schoo_more_act);
		txtMore.setOnClickListener(this);

		txtLeave = (TextView) findViewById(R.id.detail_schoo_leave);
		txtLeave.setOnClickListener(this);
		txtSuggest = (TextView) findViewById(R.id.detail_schoo_suggest);
		txtSuggest.setOnClickListener(this);
		
		// Leave and feedback stay hidden until the More button is tapped.
		txtLeave.setVisibility(View.GONE);
		txtSuggest.setVisibility(View.GONE);
		
		
		// Only a value of exactly 1 hides the button; any other value leaves it visible.
		if(mSchooInfo.getIsDefault()==1){
			//如果是默认院校的话，那么按钮应该是隐藏的；
			txtSetDefault.setVisibility(View.GONE);
		}

		txtSolgan = (TextView) findViewById(R.id.detail_schoo_solgan_txt);
		txtBrief = (TextView) findViewById(R.id.detail_schoo_detail_txt);
		((TextView) findViewById(R.id.detail_schoo_name_txt))
				.setText(mSchooInfo.getSchooNode().getSchooName());
		((TextView) findViewById(R.id.detail_schoo_year_txt)).setText(""
				+ mSchooInfo.getYear() + getResources().getString(R.string.ui_year_unit));
		imgCover = (ImageView) findViewById(R.id.detail_schoo_bg_img);
		// The loader is skipped when StringUtil.isNull reports no cover image, leaving whatever
		// the layout shows.
		if (!StringUtil.isNull(mSchooInfo.getSchooNode().getCoverImage())) {
			// 利用imageLoadder加载图片
			imageLoader.displayImage(mSchooInfo.getSchooNode().getCoverImage(),
					imgCover);
			
		}

	}
	
	//构建参数，请求院校详情
	private void requestSchooDetailOnly() {

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// Parameters combine the current user's uid, token and device id with this membership's
		// school id and year; leave and set-default build theirs from the same five values.
		String mSchooParams = sCtrl.getGetSchooDetailParams(myNode.getUid(),
				mSchooInfo.getSchooId(), mSchooInfo.getYear(),
				myNode.getToken(), myNode.getDeviceID());
		// 11030 is matched by the case of the same number in handleMessage.
		sCtrl.doGetSchooDetail(mSchooParams, 11030);

	}

	/**
	 * An empty slogan just clears its view, while an empty brief shows the ui_det_empty
	 * placeholder; runs once at start and again after a matching detail reply.
	 */
	private void showSolganAndBrief() {
		SchooNode mNode = mSchooInfo.getSchooNode();
		// 显示口号和介绍
		if (StringUtil.isNull(mNode.getSolgan())) {
			txtSolgan.setText("");
		} else {
			txtSolgan.setText(mNode.getSolgan());
		}
		if (StringUtil.isNull(mNode.getBrief())) {
			txtBrief.setText(getResources().getString(R.string.ui_det_empty));
		} else {
			txtBrief.setText(mNode.getBrief());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.detail_schoo_back_btn:
			finish();
			break;

		// 设置默认院校
		case R.id.detail_schoo_det_setdft:
			popSetDefaultConfirmDialog();
			break;

		// 邀请学友
		case R.id.detail_schoo_invite:
			Intent invIntent = new Intent();
			invIntent.setClass(this, InviteSchoomateActivity.class);
			invIntent.putExtra("xytmodes", InviteSchoomateActivity.FROM_SCHOOL_UI);
			startActivity(invIntent);
			break;

		// 更多与我相关功能
		case R.id.detail_schoo_more_act:
			// INVISIBLE keeps the More button's space in the layout while the two hidden actions
			// appear; nothing here hides them again.
			txtMore.setVisibility(View.INVISIBLE);
			txtLeave.setVisibility(View.VISIBLE);
			txtSuggest.setVisibility(View.VISIBLE);
			break;

		// 离开学校;
		case R.id.detail_schoo_leave:
			popLeaveConfirmDialog();
			break;

		// 吐槽;
		case R.id.detail_schoo_suggest:
			Intent intent=new Intent();
			// Feedback opens with mode 21 under the same "xytmodes" key the invite screen reads.
			intent.putExtra("xytmodes", 21);
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;
			
			
		default:
			break;

		}

	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed and dropped here.
		if(mLeaveDialog!=null){
			mLeaveDialog.dismiss();
			mLeaveDialog = null;
		}
		if(mSetDefaultDialog!=null){
			mSetDefaultDialog.dismiss();
			mSetDefaultDialog = null;
		}
		// Runs after the dialogs are gone, so no confirm tap can start a request once the
		// controller is cancelled and dropped.
		if(sCtrl!=null){
			sCtrl.cancelRequest();
			sCtrl = null;
		}
		super.onDestroy();
	}

	// 显示确认离开院校对话框;
	private void popLeaveConfirmDialog() {
		// The dialog and its confirm listener are created once; later taps only show the same
		// instance again.
		if (mLeaveDialog == null) {
			String mMessage = getResources().getString(
					R.string.contact_leave_ask);
			mLeaveDialog = new DialogUtil(this, mMessage, null, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 发起离开院校接口;
							doLeaveCollege();
						}
					});
		}
		mLeaveDialog.show();
	}

	// 发起接口，关闭对话框;
	private void doLeaveCollege() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mLeaveParams = sCtrl.getLeaveSchooParams(myNode.getUid(),
				mSchooInfo.getSchooId(), mSchooInfo.getYear(),
				myNode.getToken(), myNode.getDeviceID());
		// The reply is handled as 11007 in handleMessage; the dialog closes right after sending,
		// without waiting for the reply.
		sCtrl.doLeaveThisCollege(mLeaveParams, 11007);
		if (mLeaveDialog != null) {
			mLeaveDialog.dismiss();
		}
	}

	// 显示确认设置默认院校对话框;
	private void popSetDefaultConfirmDialog() {
		if (mSetDefaultDialog == null) {
			String mMessage = getResources()
					.getString(R.string.contact_set_dft_ask);
			mSetDefaultDialog = new DialogUtil(this, mMessage, null, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 发起设置默认院校接口;
							doSetDefaultSchoo();
						}
					});
		}
		mSetDefaultDialog.show();
	}

	// 发起接口，关闭对话框;
	private void doSetDefaultSchoo() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mDftParams = sCtrl.getSetDefaultSchooParams(myNode.getUid(),
				mSchooInfo.getSchooId(), mSchooInfo.getYear(),
				myNode.getToken(), myNode.getDeviceID());
		// Handled as 11008 in handleMessage, which closes this screen on a non-null result.
		sCtrl.doSetDefaultCollege(mDftParams, 11008);
		if (mSetDefaultDialog != null) {
			mSetDefaultDialog.dismiss();
		}

	}
	
	//保存基本档案，标记全部刷新，关闭这个界面；
	private void saveAndUpdateUnitList( UserInfoNode mDefaultUnit) {
		// Merges the returned unit into the stored profile through
		// ControllerUser.transferUnitInfoToBasic, saves it, sets the global needsAllRefresh flag,
		// then finishes this screen.
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		myNode = ControllerUser.transferUnitInfoToBasic(mDefaultUnit, myNode);
		XytApp.getInstance().saveUserInfo(myNode);
		GlobalData.getData().needsAllRefresh(true);
		finish();
	}

	// 下面是消息处理部分
	// ================================================================
	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		// Codes 20, 21 and 26 only show toasts: a generic failure, the text ErrorMsg maps from the
		// String code in msg.obj, and an offline notice.
		case 20:
			ToastUtil.showToast(isActive, getApplicationContext(),
					getString(R.string.err_failure), R.drawable.icn_ts_fail);
			break;

		case 21:
			// 显示返回码对应的错误信息；
			String mCode = (String) msg.obj;
			ToastUtil.showToast(isActive, getApplicationContext(),
					ErrorMsg.getErrorMessage(mCode), R.drawable.icn_ts_error);
			break;

		case 26:
			ToastUtil.showToast(isActive, getApplicationContext(),
					getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
			break;
		case 11007:
			// 返回的是默认院校
			UserInfoNode mDefaultUnit = (UserInfoNode) msg.obj;
			// A null payload is ignored and the screen stays open.
			if (mDefaultUnit != null) {
				// 更新保存资料
				
				saveAndUpdateUnitList( mDefaultUnit);
			}
			break;
			
			
			//设置为默认院校；
		case 11008:

			UserInfoNode mNewDefault = (UserInfoNode) msg.obj;
			if (mNewDefault != null) {
				// 更新保存资料
				saveAndUpdateUnitList(mNewDefault);

			}
			break;
			

			
		// 院校详细信息
		case 11030:
			SchooNode mSchooNode = (SchooNode) msg.obj;
			if (mSchooNode == null) {
				// A null detail returns early; the result is false either way.
				return false;
			}
			// Only a reply for the school shown here replaces the cached node; a reply for any
			// other id is dropped.
			if (mSchooNode.getSchooId() == mSchooInfo.getSchooId()) {
				mSchooInfo.setSchooNode(mSchooNode);
				showSolganAndBrief();
			}
			break;

			
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

}
