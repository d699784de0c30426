/*
 * Lets the user create a new circle or, when started with mode "updateMode" and an AppRichNode
 * extra, edit an existing one's brief, icon and background. Posting checks the two text fields,
 * then sends a create or update request through mCtrl, and the reply arrives in handleMessage,
 * which calls startUploading. startUploading sends at most one local image per call and returns,
 * so each upload-success message re-enters it until both images are done. A single image-only
 * request then records the remote paths, and the screen closes when that request succeeds. mCtrl
 * and yunContrl share mHandler, so every reply and upload result passes through handleMessage,
 * which first dismisses the progress dialog.
 */
package miritec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import brisaro.CameraAndPhotoActivity;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.RespCode;

import java.util.ArrayList;

import node.AppRichNode;
import node.AttachNode;
import node.UserInfoNode;

import daldara.UpyunControl;

import util.AppUtil;
import util.CalendarUtil;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 创建美丽圈子
 * 
 */
public class SocialAppCreateActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Request codes tell onActivityResult which image a picker result belongs to.
	 */
	private static final int REQ_ICON_IMG_FILE = 15112910;// 头像
	private static final int REQ_BG_IMAGE_FILE = 15112911;// 背景

	// 控件（必选）
	private UpyunControl yunContrl;// 图片上传
	private DialogUtil mSavingDialog;// 发布中

	private ControllerAps mCtrl;
	private Handler mHandler;
	/**
	 * Cleared in onDestroy so that handleMessage drops any reply delivered after the screen is
	 * gone.
	 */
	private boolean isActive;

	// 控件（可选）
	private TextView txtHintView;
	private ImageView imgIconView;// 头像
	private ImageView imgBackView;// 背景
	private EditText edtName;// 名称
	private EditText edtBrief;// 简介

	// 参数（可选）
	private boolean isEditMode;
	private AppRichNode editRichNode;// 编辑模式
	/**
	 * A node with a local path and uploaded false is pending; getUrl holds the remote path sent in
	 * the image-only update.
	 */
	private AttachNode mIconNode, mBackNode;// 头像、背景
	/**
	 * Zero until edit mode or a create reply sets it; startUploading builds the remote image paths
	 * from it.
	 */
	private int mNewAppId;// 新建的圈子ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_social_create);
		initSocialNewParam();
		initSocialNewViews();
		updateEditModeValue();
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		mCtrl.cancelRequest();
		if (mSavingDialog != null) {
			mSavingDialog.dismiss();
		}
		mSavingDialog = null;
		super.onDestroy();
	}

	// 上传失败后，带本地图片的节点重新等待上传
	private void resetPendingUploads() {
		// A node stays pending only if it has a local file, so the next post re-sends every chosen
		// image, including one that was sent before the failure.
		mIconNode.setUploaded(StringUtil.isNull(mIconNode.getLocName()));
		mBackNode.setUploaded(StringUtil.isNull(mBackNode.getLocName()));
	}

	// 参数设置
	private void initSocialNewParam() {
		// Both controllers post their results to this handler, which runs handleMessage on the
		// main thread that created it.
		mHandler = new Handler(this);
		mCtrl = new ControllerAps(this, mHandler);
		isActive = true;

		isEditMode = false;
		String mEditMode = getIntent().getStringExtra("xytmodes");
		editRichNode = (AppRichNode) getIntent().getSerializableExtra("xytparam");
		LogUtil.ShowLog("SocialAppCreateActivity." + mEditMode);

		// 图片上传
		yunContrl = new UpyunControl(this, mHandler);

		mIconNode = new AttachNode();
		mBackNode = new AttachNode();

		// 是否为修改模式
		if ("updateMode".equals(mEditMode) && editRichNode != null) {
			isEditMode = true;
			mNewAppId = editRichNode.getAppId();// 编辑模式时，Id自动赋值
		}
	}

	// 控件设置
	private void initSocialNewViews() {
		// 返回
		findViewById(R.id.social_create_back_btn).setOnClickListener(this);
		findViewById(R.id.social_create_do_post).setOnClickListener(this);
		findViewById(R.id.social_create_icon_lay).setOnClickListener(this);
		txtHintView = (TextView) findViewById(R.id.social_create_hint_txt);
		imgIconView = (ImageView) findViewById(R.id.social_create_icon_img);
		imgBackView = (ImageView) findViewById(R.id.social_create_bgimg_img);
		imgBackView.setOnClickListener(this);

		edtName = (EditText) findViewById(R.id.social_create_title_edt);
		edtBrief = (EditText) findViewById(R.id.social_create_body_edt);
	}

	// 若为编辑模式，则更新界面
	private void updateEditModeValue() {
		if (isEditMode) {
			LogUtil.ShowLog("Edit Mode." + editRichNode.toString());
			edtName.setText(editRichNode.getName());
			edtName.setEnabled(false);// 锁定名称
			edtBrief.setText(editRichNode.getBrief());
			TextView txtTitle = (TextView) findViewById(R.id.social_create_title);
			txtTitle.setText(getResources().getString(R.string.social_edit));

			// 头像、背景图片
			String mWebIconUrl = editRichNode.getIconUrl();
			// The node keeps the path without the host prefix, so the image-only update resends
			// the existing path when no new file is picked.
			if (!StringUtil.isNull(mWebIconUrl)) {
				imageLoader.displayImage("http://images.example" + mWebIconUrl, imgIconView);
				mIconNode.setUrl(editRichNode.getIconUrl());
			}

			String mWebBgImgUrl = editRichNode.getBgImage();
			if (!StringUtil.isNull(mWebBgImgUrl)) {
				imageLoader.displayImage("http://images.example" + mWebBgImgUrl, imgBackView);
				mBackNode.setUrl(editRichNode.getBgImage());
				txtHintView.setVisibility(View.GONE);// 已有背景时隐藏提示
			}
		}
	}

	// 退出界面
	private void exitSocialCreateScreen() {
		mCtrl.cancelRequest();
		finish();
	}

	// 发起创建请求
	private void startRequestNewSocAction() {
		// 圈子名称
		String mName = edtName.getText().toString().trim();
		// The name is trimmed and cleaned with flag true, while the brief is not trimmed and uses
		// false; each cleaned value is written back so the user sees what will be sent.
		mName = StringUtil.clearDirtyChar(this, mName, true);
		edtName.setText(mName);
		// Example: a name of only spaces trims to empty, so a toast asks for the name, focus moves
		// there and nothing is sent.
		if (StringUtil.isNull(mName)) {
			ToastUtil.showToast(isActive, this, getResources().getString(R.string.lite_name), 0);
			edtName.requestFocus();
			return;
		}

		// 圈子介绍
		String mBrief = edtBrief.getText().toString();
		mBrief = StringUtil.clearDirtyChar(this, mBrief, false);
		edtBrief.setText(mBrief);
		if (StringUtil.isNull(mBrief)) {
			ToastUtil.showToast(isActive, this, getResources().getString(R.string.lite_brief), 0);
			edtBrief.requestFocus();
			return;
		}

		// 无需上传
		if (StringUtil.isNull(mIconNode.getLocName())) {
			mIconNode.setUploaded(true);
		}
		if (StringUtil.isNull(mBackNode.getLocName())) {
			mBackNode.setUploaded(true);
		}

		// 创建应用或修改
		if (isEditMode) {
			doUpdateSocialInfo(mName, mBrief);
		} else {
			doRequestCreateSocial(mName, mBrief);
		}
	}

	// 发起创建应用的请求
	private void doRequestCreateSocial(String mName, String mBrief) {
		// 初始用户信息：自动获取用户、学校
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();

		// 创建圈子
		String mLiteParam = mCtrl.getCreateSocialParams(0,
				myNode.getUid(), myNode.getSchooID(), 55, myNode.getEnterYear(),
				mName, mBrief, "", "", "", "", "",
				myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
		// The create parameters carry app id 0 and empty image fields; images go up only after
		// reply 12009 supplies the id that their remote paths need.
		mCtrl.doCreateSocialApp(mLiteParam, 12009);
		// 创建中
		showUploadingDialog(R.string.do_create_doing);
	}

	// 发起修改圈子信息
	private void doUpdateSocialInfo(String mName, String mBrief) {
		// 修改圈子信息
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// Same parameter layout as create, but with the known circle id.
		String mEditParam = mCtrl.getCreateSocialParams(mNewAppId,
				myNode.getUid(), myNode.getSchooID(), 55, myNode.getEnterYear(),
				mName, mBrief, "", "", "", "", "",
				myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
		// 修改成功后再重传图片
		mCtrl.doUpdateSocialApp(mEditParam, 12018);
		// 提交中
		showUploadingDialog(R.string.do_update_doing);
	}

	// 图片修改
	private void updateIconAndCoverOnly() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// Name and brief are empty here; only the icon and background paths are filled, from the
		// uploads or, in edit mode, from the existing values.
		String mImageParam = mCtrl.getCreateSocialParams(mNewAppId,
				myNode.getUid(), myNode.getSchooID(), 55, myNode.getEnterYear(),
				"", "", "", mIconNode.getUrl(), "", mBackNode.getUrl(), "",
				myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
		mCtrl.doUpdateImageOnly(mImageParam, 12017);
		// 提交中
		showUploadingDialog(R.string.do_update_doing);
	}

	// 开始上传图片，无论是否需要上传，都会修改图片信息
	// 顺序：上传头像——上传背景图——修改圈子信息
	private void startUploading() {
		// 上传头像
		if (!mIconNode.isUploaded()) {
			if (!StringUtil.isNull(mIconNode.getLocName())) {
				// The remote path combines the circle id with the current timestamp, so every
				// upload gets a new path.
				String mIcon = AppUtil.getAppIconPath(mNewAppId, CalendarUtil.getTimestamp(), false);
				mIconNode.setUrl(mIcon);
				yunContrl.uploadImage(mIconNode.getLocName(), mIconNode.getUrl());
				// The node is marked done before the upload result arrives, so each image is sent
				// at most once per attempt. A successful upload message resumes this method at the
				// following step; a failure or error stops the chain.
				mIconNode.setUploaded(true);
				showUploadingDialog(R.string.do_create_upload);
				return;// 等待返回
			} else {
				mIconNode.setUploaded(true);
			}
		}

		// 上传背景图片
		if (!mBackNode.isUploaded()) {
			if (!StringUtil.isNull(mBackNode.getLocName())) {
				String mBgImg = AppUtil.getAppBackPath(mNewAppId, CalendarUtil.getTimestamp(), false);
				mBackNode.setUrl(mBgImg);
				yunContrl.uploadImage(mBackNode.getLocName(), mBackNode.getUrl());
				mBackNode.setUploaded(true);
				showUploadingDialog(R.string.do_create_upload);
				return;// 等待返回
			} else {
				mBackNode.setUploaded(true);
			}
		}

		// 提交图片修改
		updateIconAndCoverOnly();
	}

	// 提示
	private void showUploadingDialog(int mStringResId) {
		mSavingDialog = null;
		String mHint = getResources().getString(mStringResId);
		mSavingDialog = new DialogUtil(this, mHint, false);
		mSavingDialog.show();
	}
	
	private void openCameraSccreen(int mRequestCode, int mFileCount) {
		Intent intent = new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		// The picker is asked for mFileCount files; onActivityResult uses only the first one
		// returned.
		intent.putExtra("xytparam", mFileCount);
		startActivityForResult(intent, mRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a null data Intent leaves both images as they were.
		if (data != null) {
			switch (requestCode) {
			case REQ_ICON_IMG_FILE:// 头像
				ArrayList<CharSequence> mFiles = data.getCharSequenceArrayListExtra("xytvalue");
				if (mFiles != null && mFiles.size() > 0) {
					mIconNode.setLocName(mFiles.get(0).toString());
					// A newly chosen file becomes pending even if an earlier file was already
					// uploaded.
					mIconNode.setUploaded(false);
					imageLoader.displayImage("file://" + mIconNode.getLocName(), imgIconView);// 显示图片
				}
				LogUtil.ShowLog("Now icon path=" + mIconNode.getLocName());
				break;
			case REQ_BG_IMAGE_FILE:
				ArrayList<CharSequence> mList = data.getCharSequenceArrayListExtra("xytvalue");
				if (mList != null && mList.size() > 0) {
					mBackNode.setLocName(mList.get(0).toString());
					mBackNode.setUploaded(false);
					imageLoader.displayImage("file://" + mBackNode.getLocName(), imgBackView);// 显示图片
					txtHintView.setVisibility(View.GONE);
				}
				LogUtil.ShowLog("Now bg img path=" + mBackNode.getLocName());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.social_create_back_btn:
			exitSocialCreateScreen();
			break;
		case R.id.social_create_do_post:// 发布
			startRequestNewSocAction();
			break;
		case R.id.social_create_icon_lay:// 头像
			openCameraSccreen(REQ_ICON_IMG_FILE, 1);
			break;
		case R.id.social_create_bgimg_img:
			openCameraSccreen(REQ_BG_IMAGE_FILE, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Replies that arrive after onDestroy are dropped.
		if (!isActive) {
			return false;
		}
		// 所有消息都需要执行
		if (mSavingDialog != null) {
			// If more work follows, startUploading or the request methods show a new dialog.
			mSavingDialog.dismiss();
		}
		mSavingDialog = null;

		// 按不同状态处理
		switch (msg.what) {
		// Codes 20, 21 and 26 only show a toast; for 21, obj carries a code string that ErrorMsg
		// turns into text.
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
			break;
		case 21:
			String mCode = (String) msg.obj;
			String mErr = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
			break;
		case 26:// 网络异常
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
			break;
		case 12009:// 创建美丽圈子
			int mSocId = (Integer) msg.obj;
			// A non-positive id is treated as no result and leaves the screen open for another
			// try.
			if (mSocId > 0) {
				mNewAppId = mSocId;
				// The circle now exists, so a retry after a failed upload updates it.
				isEditMode = true;
				startUploading();
			}
			break;
		case 12017:// 图片修改成功
			int mEditId = (Integer) msg.obj;
			if (mEditId > 0) {
				// The screen closes only after the image paths are saved, which is the last step
				// of the chain.
				exitSocialCreateScreen();
			}
			break;
		case 12018:// 圈子信息修改成功
			int mUpdatedId = (Integer) msg.obj;
			if (mUpdatedId > 0) {
				// The id from the reply is stored before startUploading builds upload paths from
				// it.
				mNewAppId = mUpdatedId;
				startUploading();// 再重传图片
			}
			break;
		case RespCode.UPLOAD_UPYUN_SUCCESS:
			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
			// The node just sent is already marked done, so this call uploads the next image or
			// sends the image-only update.
			startUploading();
			break;
		case RespCode.UPLOAD_UPYUN_FAIL:
			LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
			// The chain stops here until the user posts again, which re-sends the pending images.
			resetPendingUploads();
			ToastUtil.showToast(isActive, getApplicationContext(), getResources().getString(R.string.err_failure), R.drawable.icn_ts_fail);
			break;
		case RespCode.UPLOAD_UPYUN_ERROR:
			LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
			resetPendingUploads();
			ToastUtil.showToast(isActive, getApplicationContext(), getResources().getString(R.string.err_failure), R.drawable.icn_ts_error);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
}
