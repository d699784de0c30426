/*
 * Runs a form screen that creates a new 语录 app or edits an existing one, then attaches an icon and
 * a background image to it. Posting validates the form and sends a create or update request
 * through mCtrl. Every result arrives in handleMessage through the shared mHandler. A positive id
 * then starts startUploading, which uploads each pending image through yunContrl, one per call,
 * re-entering on each upload success. It finally sends the image paths with
 * updateIconAndCoverOnly, and that request's success closes the screen. The steps share mNewAppId,
 * isEditMode, the two AttachNode uploaded flags and the single mSavingDialog.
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
import android.widget.Toast;

import brisaro.CameraAndPhotoActivity;
import brisaro.CommonSelectActivity;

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
 * 创建语录。
 */
public class LangAppCreateActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /** 语录的类型的请求码。 */
    private static final int REQUEST_LANG_CATEGORY = 15113012;

    /** 语录小图标的请求码。 */
    private static final int REQ_ICON_FILE = 15113011;

    /** 语录背景图的请求码。 */
    private static final int REQ_BG_IMAGE_FILE = 15113010;

    /** 语录的类型。 */
    private int mCategoryId;

    /** 新发布的语录ID. */
    private int mNewAppId;

    /** 是否在前台。 */
    private boolean isActive;

    /** 是否更新模式。 */
    private boolean isEditMode;

    /** 语录的名称。 */
    private EditText edtName;

    /** 语录的描述。 */
    private EditText edtBrief;

    /** 语录的类型。 */
    private TextView txtCategory;

    /** 上传提醒。 */
    private TextView txtHint;

    /** 语录小图标。 */
    private ImageView imgIcon;

    /** 语录背景图片。 */
    private ImageView imgBackImage;

    /** 等待的对话框。 */
    private DialogUtil mSavingDialog;

    /** 传过来的要修改的App的节点。 */
    private AppRichNode editRichNode;

    /** 图片小图标的节点。 */
    private AttachNode mIconNode;

    /** 背景图的点。 */
    private AttachNode mBackNode;

    /** 消息处理机制。 */
    private Handler mHandler;

    /** 控制API。 */
    private ControllerAps mCtrl;

    /** 云管理机制。 */
    private UpyunControl yunContrl;

    /** (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_language_create);
        // initLangNewParam must run first: it creates mCtrl, the nodes and the mode flag.
        // updateEditModeValue then uses the mode flag to fill the views that initLangNewViews has
        // just looked up.
        initLangNewParam();
        initLangNewViews();
        updateEditModeValue();
    }

    @Override
    protected void onDestroy() {
        // Cleared before cancelling, so handleMessage drops any message that still arrives and
        // ToastUtil is told the screen is gone.
        isActive = false;
        mCtrl.cancelRequest();
        if (mSavingDialog != null) {
            mSavingDialog.dismiss();
        }
        mSavingDialog = null;
        super.onDestroy();
    }

    /**
     * 初始化参数。
     */
    private void initLangNewParam() {
        isActive = true;
        isEditMode = false;
        // Both mCtrl and yunContrl are given this handler, so every network and upload result
        // comes back through handleMessage on the thread that created it.
        mHandler = new Handler(this);
        mCtrl = new ControllerAps(this, mHandler);

        // Edit mode needs both the "updateMode" extra and a non-null node. Otherwise the screen
        // stays in create mode even if a node was passed.
        String mEditMode = getIntent().getStringExtra("xytmodes");
        editRichNode = (AppRichNode) getIntent().getSerializableExtra("xytparam");
        LogUtil.ShowLog("LangAppCreateActivity." + mEditMode);
        yunContrl = new UpyunControl(this, mHandler);
        mIconNode = new AttachNode();
        mBackNode = new AttachNode();

        if ("updateMode".equals(mEditMode) && editRichNode != null) {
            isEditMode = true;
            // The existing id becomes the target of the update and image requests, and of the
            // remote image paths.
            mNewAppId = editRichNode.getAppId();
        }
    }

    /**
     * 初始化视图参数.
     */
    private void initLangNewViews() {
        // The background is picked by tapping its image view directly, while the icon and category
        // use their surrounding layouts.
        findViewById(R.id.language_create_back_btn).setOnClickListener(this);
        findViewById(R.id.language_create_do_post).setOnClickListener(this);
        findViewById(R.id.language_create_icon_lay).setOnClickListener(this);
        findViewById(R.id.language_create_kind_lay).setOnClickListener(this);

        txtCategory = (TextView) findViewById(R.id.language_kind_value);
        txtHint = (TextView) findViewById(R.id.language_create_hint_txt);

        imgIcon = (ImageView) findViewById(R.id.language_create_icon_img);
        imgBackImage = (ImageView) findViewById(R.id.language_create_bgimg_img);
        imgBackImage.setOnClickListener(this);

        edtName = (EditText) findViewById(R.id.language_create_title_edt);
        edtBrief = (EditText) findViewById(R.id.language_create_body_edt);
    }

    /**
     * 更新为修改模式时候的参数.
     */
    private void updateEditModeValue() {
        if (isEditMode) {
            LogUtil.ShowLog("Edit Mode." + editRichNode.toString());
            edtName.setText(editRichNode.getName());
            // The name is shown but locked in edit mode. startRequestAction still reads it, cleans
            // it and sends it.
            edtName.setEnabled(false);
            edtBrief.setText(editRichNode.getBrief());
            // The stored category is 1-based. For example, a value of 3 gives index 2, shows the
            // third entry of xyt_class_language and keeps mCategoryId at 3. Values of 0 or beyond
            // the array leave mCategoryId at 0, so posting asks for a category.
            int mIndex = editRichNode.getSecondParam();
            String[] mLanguList = getResources().getStringArray(R.array.xyt_class_language);

            --mIndex;
            if (mIndex >= 0 && mIndex < mLanguList.length) {
                txtCategory.setText(mLanguList[mIndex]);
                mCategoryId = editRichNode.getSecondParam();
            }

            TextView txtTitle = (TextView) findViewById(R.id.language_create_title);
            txtTitle.setText(getResources().getString(R.string.lang_edit));

            // Next is about the Icon.
            String mWebIconUrl = editRichNode.getIconUrl();
            if (!StringUtil.isNull(mWebIconUrl)) {
                // The server keeps a relative path, which is shown by prefixing the image host.
                // Only the relative path is kept in the node, and updateIconAndCoverOnly sends it
                // back unchanged when no new icon is picked.
                imageLoader.displayImage("http://images.example" + mWebIconUrl, imgIcon);
                mIconNode.setUrl(editRichNode.getIconUrl());
            }

            // Show the background of App.
            String mWebBgImgUrl = editRichNode.getBgImage();
            if (!StringUtil.isNull(mWebBgImgUrl)) {
                imageLoader.displayImage("http://images.example" + mWebBgImgUrl, imgBackImage);
                mBackNode.setUrl(editRichNode.getBgImage());

                // The upload hint is hidden as soon as a background exists, whether from the
                // server or picked locally.
                txtHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 退出创建界面。
     */
    private void exitLangCreateScreen() {
        // Both controllers are cancelled before finishing, so no pending request or upload reports
        // back to a closing screen.
        yunContrl.cancelRequest();
        mCtrl.cancelRequest();
        finish();
    }

    /**
     * 开始发起创建请求.
     */
    private void startRequestAction() {
        // A value of 0 means no category was chosen, because chosen categories are stored as index
        // + 1.
        if (mCategoryId == 0) {
            ToastUtil.showToast(isActive, this, getResources().getString(R.string.lang_select),
                    Toast.LENGTH_SHORT);
            return;
        }

        String mName = edtName.getText().toString().trim();
        // The cleaned name is written back to the field, so the user sees exactly what is sent.
        // The brief below is not trimmed and is cleaned with the false flag.
        mName = StringUtil.clearDirtyChar(this, mName, true);
        edtName.setText(mName);
        if (StringUtil.isNull(mName)) {
            ToastUtil.showToast(isActive, this, getResources().getString(R.string.lite_name),
                    Toast.LENGTH_SHORT);
            edtName.requestFocus();
            return;
        }

        String mBrief = edtBrief.getText().toString();
        mBrief = StringUtil.clearDirtyChar(this, mBrief, false);
        edtBrief.setText(mBrief);
        if (StringUtil.isNull(mBrief)) {
            ToastUtil.showToast(isActive, this, getResources().getString(R.string.lite_brief),
                    Toast.LENGTH_SHORT);
            edtBrief.requestFocus();
            return;
        }

        if (mCategoryId == 0) {
            ToastUtil.showToast(isActive, this, getResources().getString(R.string.lite_gnre),
                    Toast.LENGTH_SHORT);
            return;
        }

        // A node with no local file has nothing to upload. It is marked done so startUploading
        // skips it and leaves any existing URL in place.
        if (StringUtil.isNull(mIconNode.getLocName())) {
            mIconNode.setUploaded(true);
        }
        if (StringUtil.isNull(mBackNode.getLocName())) {
            mBackNode.setUploaded(true);
        }

        // After a successful create, handleMessage switches isEditMode on. A second post then
        // updates the same id instead of creating another app.
        if (isEditMode) {
            doUpdateLanguageInfo(mName, mBrief);
        } else {
            doRequestCreateLanguage(mName, mBrief);
        }
    }

    /** 发起创建语录的请求。 */
    private void doRequestCreateLanguage(String mName, String mBrief) {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Create sends id 0 and empty image fields, because the remote image paths need the id the
        // server returns. Request code 12013 comes back as msg.what.
        String mLangParam = mCtrl.getCreateLanguageParams(0, myNode.getUid(), myNode.getSchooID(),
                58, myNode.getEnterYear(), mName, mBrief, "", "",
                "", "", mCategoryId, myNode.getNick(), myNode.getToken(), myNode.getDeviceID());

        mCtrl.doCreateLanguageApp(mLangParam, 12013);
        showUploadingDialog(R.string.do_create_doing);
    }

    /** 发起更新语录的请求。 */
    private void doUpdateLanguageInfo(String mName, String mBrief) {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // The update uses the same parameter layout with the known id. Its reply arrives as 12016,
        // which also leads into startUploading.
        String mEditParam = mCtrl.getCreateLanguageParams(mNewAppId, myNode.getUid(),
                myNode.getSchooID(), 58, myNode.getEnterYear(),
                mName, mBrief, "", "", "", "", mCategoryId, myNode.getNick(), myNode.getToken(),
                myNode.getDeviceID());

        mCtrl.doUpdateLanguageAppInfo(mEditParam, 12016);
        showUploadingDialog(R.string.do_update_doing);
    }

    /**
     * 显示等待上传的对话框。
     */
    private void showUploadingDialog(int mStringResId) {
        // Only the reference is replaced. handleMessage dismisses whichever dialog is current on
        // every message, and the next step opens a new one.
        mSavingDialog = null;
        String mHint = this.getResources().getString(mStringResId);
        mSavingDialog = new DialogUtil(this, mHint, false);
        mSavingDialog.show();
    }

    /**
     * 发起上传的请求.
     */
    private void startUploading() {
        // Each call starts at most one upload, icon first, and returns to wait for the upload
        // result. For example, with both images picked: the first call uploads the icon; on
        // success the second call uploads the background; on success the third call finds both
        // done and calls updateIconAndCoverOnly. With no images picked, the first call goes
        // straight there.
        if (!mIconNode.isUploaded()) {
            if (!StringUtil.isNull(mIconNode.getLocName())) {
                // The remote path is built from mNewAppId, so it requires the id set by the create
                // or update reply. The current timestamp gives each upload a different path.
                String mIcon = AppUtil.getAppIconPath(mNewAppId, CalendarUtil.getTimestamp(), false);
                mIconNode.setUrl(mIcon);
                yunContrl.uploadImage(mIconNode.getLocName(), mIconNode.getUrl());

                // The node is marked uploaded before the result arrives, so the success callback
                // moves on to the next image. resetFailedUpload puts the flag back if the upload
                // fails.
                mIconNode.setUploaded(true);
                showUploadingDialog(R.string.do_create_upload);
                return;
            }
            mIconNode.setUploaded(true);
        }

        if (!mBackNode.isUploaded()) {
            if (!StringUtil.isNull(mBackNode.getLocName())) {
                String mBgImg = AppUtil.getAppBackPath(mNewAppId, CalendarUtil.getTimestamp(),
                        false);
                mBackNode.setUrl(mBgImg);
                yunContrl.uploadImage(mBackNode.getLocName(), mBackNode.getUrl());

                mBackNode.setUploaded(true);
                showUploadingDialog(R.string.do_create_upload);
                return;
            }
            mBackNode.setUploaded(true);
        }

        updateIconAndCoverOnly();
    }

    /**
     * 发起更新图标和图片资源的请求.
     */
    private void updateIconAndCoverOnly() {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        // Name, brief and enter year are blank or 0 here. The request carries only the id, the
        // category and whatever icon and background URLs the nodes hold, whether new upload paths
        // or the stored server paths. Its reply arrives as 12017.
        String mImageParam = mCtrl.getCreateLanguageParams(mNewAppId, myNode.getUid(),
                myNode.getSchooID(), 58, 0, "", "", "",
                mIconNode.getUrl(), mBackNode.getUrl(), "", mCategoryId, myNode.getNick(),
                myNode.getToken(), myNode.getDeviceID());
        mCtrl.doUpdateImageOnly(mImageParam, 12017);
        showUploadingDialog(R.string.do_update_doing);
    }

    /**
     * 打开新的Activity效果渐现.
     */
    private void showFadeAnimation() {
        this.overridePendingTransition(R.anim.xyt_fade_only, 0);
    }

    /**
     * 打开语录类型的选择页面。
     */
    private void openCategorySelectScreen() {
        int mRequestCode = REQUEST_LANG_CATEGORY;
        String[] mLanguList = getResources().getStringArray(R.array.xyt_class_language);
        Intent intent = new Intent();
        intent.setClass(this, CommonSelectActivity.class);
        intent.putExtra("xytparam", mLanguList);
        // The picker receives a 0-based index, which is -1 when no category has been chosen yet.
        intent.putExtra("xytvalue", mCategoryId - 1);
        intent.putExtra("xytopts", true);
        startActivityForResult(intent, mRequestCode);
        showFadeAnimation();
    }

    /**
     * 更新语录的类型。
     */
    private void updateCategoryText(int mIndex) {
        String[] mLanguList = getResources().getStringArray(R.array.xyt_class_language);
        // mIndex is the 0-based index returned by the picker and is used directly as the array
        // index.
        txtCategory.setText(mLanguList[mIndex]);
        LogUtil.ShowLog("updateCategoryText.mCategoryId=" + mCategoryId);
    }

    /**
     * 打开相机或相册选择图片。
     */
    private void openCameraSccreen(int mRequestCode, int mFileCount) {
        Intent intent = new Intent();
        intent.setClass(this, CameraAndPhotoActivity.class);
        // The requested file count is sent as "xytparam". onClick always asks for 1.
        intent.putExtra("xytparam", mFileCount);
        startActivityForResult(intent, mRequestCode);
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that come back without an Intent are ignored, so a cancelled pick leaves the
        // previous choice in place.
        if (data != null) {
            switch (requestCode) {

                case REQ_ICON_FILE:
                    ArrayList<CharSequence> mFiles = data
                            .getCharSequenceArrayListExtra("xytvalue");
                    if (mFiles != null && mFiles.size() > 0) {
                        // Only the first returned path is used. Setting uploaded to false makes
                        // the next post upload it, and the preview loads from the local file URI.
                        mIconNode.setLocName(mFiles.get(0).toString());
                        mIconNode.setUploaded(false);
                        imageLoader.displayImage("file://" + mIconNode.getLocName(), imgIcon);
                    }
                    LogUtil.ShowLog("Now icon path=" + mIconNode.getLocName());
                    break;

                case REQ_BG_IMAGE_FILE:
                    ArrayList<CharSequence> mList = data
                            .getCharSequenceArrayListExtra("xytvalue");
                    if (mList != null && mList.size() > 0) {
                        mBackNode.setLocName(mList.get(0).toString());
                        mBackNode.setUploaded(false);
                        imageLoader.displayImage("file://" + mBackNode.getLocName(), imgBackImage);
                        txtHint.setVisibility(View.GONE);
                    }
                    LogUtil.ShowLog("Now bg img path=" + mBackNode.getLocName());
                    break;

                case REQUEST_LANG_CATEGORY:
                    // The picker returns the index as a string, which is stored as index + 1 so
                    // that 0 can mean none. For example, an index of 0 becomes category 1.
                    String mReturned = data.getStringExtra("xytvalue");
                    int mIndex = Integer.valueOf(mReturned);
                    mCategoryId = mIndex + 1;
                    updateCategoryText(mIndex);
                    break;

                default:
                    break;
            }
        }
    }

    /** (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_create_back_btn:
                exitLangCreateScreen();
                break;

            case R.id.language_create_do_post:
                startRequestAction();
                break;

            case R.id.language_create_kind_lay:
                openCategorySelectScreen();
                break;

            case R.id.language_create_icon_lay:
                openCameraSccreen(REQ_ICON_FILE, 1);
                break;

            case R.id.language_create_bgimg_img:
                openCameraSccreen(REQ_BG_IMAGE_FILE, 1);
                break;

            default:
                break;
        }
    }

    /** (non-Javadoc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after onDestroy are dropped, including any toast or further upload
        // step.
        if (!isActive) {
            return false;
        }
        // Every message ends the current wait. A step that continues opens its own dialog.
        if (mSavingDialog != null) {
            mSavingDialog.dismiss();
        }
        mSavingDialog = null;

        switch (msg.what) {
            case 12013:
                // msg.obj holds the new app id, and only a positive id continues. Switching to
                // edit mode here keeps later posts from creating duplicates.
                int mLangId = (Integer) msg.obj;
                if (mLangId > 0) {
                    mNewAppId = mLangId;
                    isEditMode = true;
                    String mOk = getResources().getString(R.string.do_created_ok);
                    ToastUtil.showToast(isActive, this, mOk, Toast.LENGTH_SHORT);
                    startUploading();
                }
                break;

            case 12016:
                // A successful update also runs the upload chain, so images picked while editing
                // are sent with the existing id.
                int mUpdatedId = (Integer) msg.obj;
                if (mUpdatedId > 0) {
                    mNewAppId = mUpdatedId;
                    startUploading();
                }
                break;

            case 12017:
                int mEditId = (Integer) msg.obj;
                // The screen closes only once the image-path request returns a positive id. Any
                // other result leaves the form open for another post.
                if (mEditId > 0) {
                    exitLangCreateScreen();
                }
                break;

            // Next is about the handling of uploading.
            case RespCode.UPLOAD_UPYUN_SUCCESS:
                LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
                // Only success continues the chain. A failed image is marked pending again, and
                // the chain stops until the user posts again.
                startUploading();
                break;
            case RespCode.UPLOAD_UPYUN_FAIL:
                LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
                resetFailedUpload();
                break;
            case RespCode.UPLOAD_UPYUN_ERROR:
                LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
                resetFailedUpload();
                break;

            case 20:
                String mFail = getResources().getString(R.string.err_failure);
                ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
                break;

            case 21:
                // For code 21, msg.obj holds an error code string that ErrorMsg turns into the
                // text shown. Codes 20 and 26 show fixed failure and offline texts.
                String mCode = (String) msg.obj;
                String mErr = ErrorMsg.getErrorMessage(mCode);
                ToastUtil.showToast(isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
                break;

            case 26:
                String mOff = getResources().getString(R.string.err_offline_net);
                ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
                break;

            default:
                break;
        }

        // Returns false for every message, including the ones handled above.
        return false;
    }

    /**
     * 上传失败后，带本地图片的节点重新等待上传。
     */
    private void resetFailedUpload() {
        // Any node with a local file is made pending again, even one that already uploaded. For
        // example, if the icon succeeds and the background fails, the next post uploads the icon
        // again and then the background, each under a new timestamped path.
        mIconNode.setUploaded(StringUtil.isNull(mIconNode.getLocName()));
        mBackNode.setUploaded(StringUtil.isNull(mBackNode.getLocName()));
        String mFail = getResources().getString(R.string.err_failure);
        ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
    }

}
