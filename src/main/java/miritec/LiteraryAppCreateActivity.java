/*
 * Builds the screen that creates a new literary app or edits an existing one, chosen by the
 * launching intent's mode extra and serialized node. Submitting checks the name and brief, then
 * sends either a create or an update request through ControllerAps. Every request and upload
 * result comes back through handleMessage on the one Handler that both controllers share. A
 * positive id from create or update starts a chain in startUploadingPhoto: it uploads the icon,
 * then the background, one per round trip, and ends with an image-only update whose positive
 * result closes the screen. The two AttachNode fields carry each image's local path, remote path
 * and uploaded flag across these callbacks.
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
 * 文采，新建应用APP
 */
public class LiteraryAppCreateActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Request codes given to the picker activity; onActivityResult uses them to tell whether the
     * chosen file is the background or the icon.
     */
    private static final int REQ_BG_IMAGE_FILE = 15112410;
    private static final int REQ_ICN_IMG_FILE = 15112411;

    /**
     * Both ControllerAps and UpyunControl are built with this handler, and it is created with this
     * activity as its callback, so request and upload results arrive in handleMessage.
     */
    private Handler mHandler;
    private DialogUtil mSavingDialog;
    /**
     * Set in initLiteNewParam and cleared in onDestroy; handleMessage drops every message once it
     * is false, and each toast call is passed it.
     */
    private boolean isActive;
    /**
     * True when editing an existing app, and also set after a successful create, so that a later
     * submit sends an update for the stored id instead of a second create.
     */
    private boolean isEditMode;
    private AppRichNode editRichNode;
    private ControllerAps mCtrl;
    private UpyunControl yunContrl;

    private TextView txtHintView;
    private ImageView imgBackView;
    private ImageView imgIconView;
    private EditText edtBrief;
    private EditText edtName;

    private AttachNode mIconNode;
    private AttachNode mBackNode;
    /**
     * Server id of the app, taken from the edit node or from the create or update result; every
     * update request and both upload paths are built from it.
     */
    private int mNewAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lite_create);

        initLiteNewParam();
        initLiteNewViews();

        updateEditModeValue();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that any message handled after this point is ignored by handleMessage.
        isActive = false;
        mCtrl.cancelRequest();
        if (mSavingDialog != null) {
            mSavingDialog.dismiss();
        }
        mSavingDialog = null;
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initLiteNewParam() {
        isActive = true;
        isEditMode = false;
        // Created before the controllers because each of them receives it.
        mHandler = new Handler(this);
        mCtrl = new ControllerAps(this, mHandler);
        yunContrl = new UpyunControl(this, mHandler);

        // Both nodes start with no local file; their uploaded flags are settled in
        // startDoRequestLiteAction before any request is sent.
        mIconNode = new AttachNode();
        mBackNode = new AttachNode();

        String mEditMode = getIntent().getStringExtra("xytmodes");
        editRichNode = (AppRichNode) getIntent().getSerializableExtra("xytparam");

        // Edit mode needs both the updateMode extra and a non-null node; otherwise the screen
        // creates a new app and mNewAppId stays 0 until the create result arrives.
        if ("updateMode".equals(mEditMode) && editRichNode != null) {
            isEditMode = true;
            mNewAppId = editRichNode.getAppId();
        }
    }

    /**
     * 初始化视图
     */
    private void initLiteNewViews() {
        findViewById(R.id.lite_create_back_btn).setOnClickListener(this);
        findViewById(R.id.lite_create_do_post).setOnClickListener(this);
        findViewById(R.id.lite_create_icon_lay).setOnClickListener(this);

        txtHintView = (TextView) findViewById(R.id.lite_create_hint_txt);
        imgIconView = (ImageView) findViewById(R.id.lite_create_icon_img);
        imgBackView = (ImageView) findViewById(R.id.lite_create_bgimg_img);
        imgBackView.setOnClickListener(this);

        edtName = (EditText) findViewById(R.id.lite_create_title_edt);
        edtBrief = (EditText) findViewById(R.id.lite_create_body_edt);
    }

    /**
     * 初始化更新数据
     */
    private void updateEditModeValue() {
        // Prefills the form from the edit node and disables the name field, so only the brief and
        // the images can be changed while editing.
        if(isEditMode) {
            edtName.setText(editRichNode.getName());
            edtName.setEnabled(false);
            edtBrief.setText(editRichNode.getBrief());
            TextView txtTitle = (TextView) findViewById(R.id.lite_create_title_txt);
            txtTitle.setText(getResources().getString(R.string.lite_edit));

            String mWebIconUrl = editRichNode.getIconUrl();
            if(!StringUtil.isNull(mWebIconUrl)){
                imageLoader.displayImage("http://pictures.example" + mWebIconUrl, imgIconView);
                // Only the remote path is stored. With no local file the icon is marked uploaded
                // at submit, so updateIconAndCoverOnly resends this same path.
                mIconNode.setUrl(editRichNode.getIconUrl());
            }

            String mWebBgImgUrl = editRichNode.getBgImage();
            if(!StringUtil.isNull(mWebBgImgUrl)){
                imageLoader.displayImage("http://pictures.example" + mWebBgImgUrl, imgBackView);
                mBackNode.setUrl(editRichNode.getBgImage());
                // The hint is hidden once a background image is shown, the same as after picking
                // one.
                txtHintView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 退出创建界面
     */
    private void exitLiteCreateScreen() {
        // Cancels outstanding work on both controllers before finish().
        yunContrl.cancelRequest();
        mCtrl.cancelRequest();
        finish();
    }

    /**
     * 校验输入后新建文采APP或更新文采信息
     */
    private void startDoRequestLiteAction() {
        // The name is trimmed and cleaned, then written back, so the field shows exactly what will
        // be sent; if nothing is left after cleaning, a toast shows and nothing is sent.
        String mName = edtName.getText().toString().trim();
        mName = StringUtil.clearDirtyChar(this, mName, true);
        edtName.setText(mName);
        if(StringUtil.isNull(mName)) {
            ToastUtil.showToast(isActive, this, getResources().getString(R.string.lite_name), 0);

        } else {
            // Unlike the name, the brief is not trimmed, and it is cleaned with the last argument
            // set to false.
            String mBrief = edtBrief.getText().toString();
            mBrief = StringUtil.clearDirtyChar(this, mBrief, false);
            edtBrief.setText(mBrief);
            if(StringUtil.isNull(mBrief)) {
                ToastUtil.showToast(isActive, this, getResources().getString(R.string.lite_brief), 0);

            } else {
                // A node with no picked local file has nothing to upload, so it is marked uploaded
                // here and startUploadingPhoto skips it; a node holding a picked file keeps the
                // false flag set in onActivityResult.
                if(StringUtil.isNull(mIconNode.getLocName())) {
                    mIconNode.setUploaded(true);
                }
                if(StringUtil.isNull(mBackNode.getLocName())) {
                    mBackNode.setUploaded(true);
                }
                if(isEditMode) {
                    //更新文采信息
                    doUpdateLiteraryInfo(mName, mBrief);
                } else {
                    //新建文采APP
                    doRequestCreateLite(mName, mBrief);
                }
            }
        }
    }

    /**
     * 新建文采APP，服务器端创建数据
     */
    private void doRequestCreateLite(String mName, String mBrief) {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Sends id 0 with the name and brief and empty image fields; the images are added
        // afterwards by the upload chain once the new id is known.
        String mCreateParam = mCtrl.getCreateLiteraryParams(0, myNode.getUid(), myNode.getSchooID(), 54, myNode.getEnterYear(),
                mName, mBrief, "", "", "", "", "", myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
        // handleMessage reads case 16001 as the id of the new app.
        mCtrl.doCreateLiteraryApp(mCreateParam, 16001);
        showUploadingDialog(R.string.do_create_doing);
    }

    /**
     * 更新文采信息
     */
    private void doUpdateLiteraryInfo(String mName, String mBrief) {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Same parameters as the create request, but carrying the stored app id; handleMessage
        // reads case 16003 as the updated id.
        String mEditParam = mCtrl.getCreateLiteraryParams(mNewAppId, myNode.getUid(), myNode.getSchooID(), 54, myNode.getEnterYear(),
                mName, mBrief, "", "", "", "", "", myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
        mCtrl.doUpdateLiteraryApp(mEditParam, 16003);
        showUploadingDialog(R.string.do_update_doing);
    }

    /**
     * 仅仅更新Icon和背景图片
     */
    private void updateIconAndCoverOnly() {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Sends only the background and icon paths, with empty name and brief, for the stored id;
        // a positive result in case 12017 closes the screen.
        String mImageParam = mCtrl.getCreateLiteraryParams(mNewAppId, myNode.getUid(), myNode.getSchooID(), 54, myNode.getEnterYear(),
                "", "", "", mBackNode.getUrl(), "", mIconNode.getUrl(), "", myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
        mCtrl.doUpdateImageOnly(mImageParam, 12017);
        showUploadingDialog(R.string.do_update_doing);
    }

    /**
     * 开始上传照片
     */
    private void startUploadingPhoto() {
        // Uploads at most one pending image per call and returns; a successful upload callback
        // (205100) calls back in here. The icon goes first, then the background,
        // then the image-only update.
        if(!mIconNode.isUploaded()) {
            if(!StringUtil.isNull(mIconNode.getLocName())) {
                // The remote path is built from the app id and a timestamp, so each upload gets a
                // new name.
                String mIcon = AppUtil.getAppIconPath(mNewAppId, CalendarUtil.getTimestamp(), false);
                mIconNode.setUrl(mIcon);
                yunContrl.uploadImage(mIconNode.getLocName(), mIconNode.getUrl());
                // Marked uploaded before the result arrives, so the next call after a successful
                // callback moves on. A failed or errored upload stops the chain.
                mIconNode.setUploaded(true);
                showUploadingDialog(R.string.do_create_upload);
                return;

            } else {
                mIconNode.setUploaded(true);
            }
        }

        if(!mBackNode.isUploaded()) {
            if(!StringUtil.isNull(mBackNode.getLocName())) {
                // Background counterpart of the icon step above, run only once the icon needs no
                // upload.
                String mBgImg = AppUtil.getAppBackPath(mNewAppId, CalendarUtil.getTimestamp(), false);
                mBackNode.setUrl(mBgImg);
                yunContrl.uploadImage(mBackNode.getLocName(), mBackNode.getUrl());
                mBackNode.setUploaded(true);
                showUploadingDialog(R.string.do_create_upload);
                return;

            } else {
                mBackNode.setUploaded(true);
            }
        }
        // Reached only when both nodes are marked uploaded. With no picked images this runs
        // straight after the create or update result, sending whatever paths the nodes already
        // hold.
        updateIconAndCoverOnly();
    }

    /**
     * 显示等待对话框
     */
    private void showUploadingDialog(int mStringResId) {
        // Each call builds and shows a new non-cancellable-flag dialog with the given message;
        // handleMessage dismisses and clears it on the next result.
        mSavingDialog = null;
        String mHint = getResources().getString(mStringResId);
        mSavingDialog = new DialogUtil(this, mHint, false);
        mSavingDialog.show();
    }

    /**
     * 弹出拍照/相册界面
     */
    private void openCameraSccreen(int mRequestCode, int mFileCount) {
        Intent intent = new Intent();
        intent.setClass(this, CameraAndPhotoActivity.class);
        // Asks the picker for this many files; both callers pass 1, and only the first returned
        // path is used.
        intent.putExtra("xytparam", mFileCount);
        startActivityForResult(intent, mRequestCode);
    }

    /**
     * 收到打开文件后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, a missing list or an empty list leaves the node as it was.
        if (data != null) {
            switch (requestCode) {
                case REQ_BG_IMAGE_FILE:
                    ArrayList<CharSequence> mList = data.getCharSequenceArrayListExtra("xytvalue");
                    if (mList != null && mList.size() > 0) {
                        mBackNode.setLocName(mList.get(0).toString());
                        // Resetting the flag makes the next submit upload this file, even if an
                        // earlier file for this node was already uploaded.
                        mBackNode.setUploaded(false);
                        imageLoader.displayImage("file://" + mBackNode.getLocName(), imgBackView);
                        txtHintView.setVisibility(View.GONE);
                    }
                    break;

                case REQ_ICN_IMG_FILE:
                    ArrayList<CharSequence> mFiles = data.getCharSequenceArrayListExtra("xytvalue");
                    if (mFiles != null && mFiles.size() > 0) {
                        mIconNode.setLocName(mFiles.get(0).toString());
                        mIconNode.setUploaded(false);
                        imageLoader.displayImage("file://" + mIconNode.getLocName(), imgIconView);
                    }
                    break;
            }
        }
    }

    /**
     * 不同按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lite_create_back_btn:
                exitLiteCreateScreen();
                break;

            case R.id.lite_create_do_post:
                startDoRequestLiteAction();
                break;

            case R.id.lite_create_icon_lay:
                openCameraSccreen(REQ_ICN_IMG_FILE, 1);
                break;

            case R.id.lite_create_bgimg_img:
                openCameraSccreen(REQ_BG_IMAGE_FILE, 1);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages arriving after onDestroy are not handled.
        if (!isActive) {
            return false;
        }
        // Any result ends the waiting dialog; steps that continue the chain open a new one.
        if(mSavingDialog != null) {
            mSavingDialog.dismiss();
        }
        mSavingDialog = null;


        int mEditId = 0;
        int mLiteId = 0;
        int mUpdatedId = 0;

        String mCode = "";
        String mErr = "";
        String mOff = "";
        String mFail = "";

        switch (msg.what) {
            case 12017:
                // On a positive id the work is complete and the screen closes; otherwise it stays
                // open with the dialog gone and no toast.
                mEditId = (Integer) msg.obj;
                if (mEditId > 0) {
                    exitLiteCreateScreen();
                }

                break;
            case 16001:
                mLiteId = (Integer) msg.obj;
                // Storing the id and switching to edit mode means that, if an upload later fails,
                // the next submit goes through doUpdateLiteraryInfo with this id.
                if (mLiteId > 0) {
                    mNewAppId = mLiteId;
                    isEditMode = true;
                    startUploadingPhoto();
                }
                break;

            case 16003:
                mUpdatedId = (Integer) msg.obj;
                if (mUpdatedId > 0) {
                    mNewAppId = mUpdatedId;
                    startUploadingPhoto();
                }
                break;

            // Codes 20, 21 and 26 only show a toast; 21 carries a server code string that ErrorMsg
            // maps to a message.
            case 20:
                mFail = getResources().getString(R.string.err_failure);
                ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
                break;
            case 21:
                mCode = (String) msg.obj;
                mErr = ErrorMsg.getErrorMessage(mCode);
                ToastUtil.showToast(isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
                break;
            case 26:
                mOff = getResources().getString(R.string.err_offline_net);
                ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
                break;

            case RespCode.UPLOAD_UPYUN_SUCCESS:
                LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
                // Continues the chain with the next pending image, or with the image-only update
                // when none is left.
                startUploadingPhoto();
                break;
            case RespCode.UPLOAD_UPYUN_FAIL:
                LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
                resetFailedUpload();
                break;
            case RespCode.UPLOAD_UPYUN_ERROR:
                LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
                resetFailedUpload();
                break;
        }
        return false;
    }

    /**
     * 上传失败后，带本地图片的节点重新等待上传。
     */
    private void resetFailedUpload() {
        // A node counts as uploaded only if it has no local file, so every picked image, including
        // one that already uploaded, is sent again on the next submit; since isEditMode is true by
        // then, that submit starts with an update request.
        mIconNode.setUploaded(StringUtil.isNull(mIconNode.getLocName()));
        mBackNode.setUploaded(StringUtil.isNull(mBackNode.getLocName()));
        String mFail = getResources().getString(R.string.err_failure);
        ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
    }
}
