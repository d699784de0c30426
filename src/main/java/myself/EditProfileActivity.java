/*
 * Shows and edits the signed-in user's profile: nickname and phone, avatar, cover image and
 * signature, with a row that opens password change. onCreate reads the cached user from the app
 * singleton, fills the views and asks the server for basic info. Edits come back through
 * onActivityResult. A new signature or cover sends a profile update request, while a new avatar is
 * uploaded at once. Every controller reply reaches handleMessage, which closes the working dialog,
 * copies server values into the cached user and refreshes the views; the cover upload waits for
 * the server's answer to its update.
 */
package myself;

import about.PasswdChangeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brisaro.CameraAndPhotoActivity;
import brisaro.CommonInputActivity;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerUser;
import httpapi.ErrorMsg;
import httpapi.RespCode;

import java.util.ArrayList;

import node.AttachNode;
import node.UserInfoNode;

import daldara.UpyunControl;

import util.AppUtil;
import util.DialogUtil;
import util.LogUtil;
import util.SPUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * Acts as its own click listener and as the callback of mHandler, so replies from both controllers
 * are handled here on the thread that created mHandler in initProfileParam.
 */
public class EditProfileActivity extends BaseActivity implements
    View.OnClickListener, Handler.Callback {

  /**
   * Request codes only tell onActivityResult which child screen is replying, so they just need to
   * differ from one another.
   */
  private static final int REQU_AVATAR_FILE = 1512081;
  private static final int REQU_COVER_FILE = 1512082;
  private static final int REQU_SIGNS_INPUT_SCREEN = 1512083;

  // views
  private ImageView imgAvatar;
  private ImageView imgCoverView;
  private TextView txtSignView;
  private TextView txtNickView;

  // variables
  private Handler mHandler;
  /**
   * Passed as the first argument of every toast in handleMessage; set true in initProfileParam and
   * false when the back button closes the screen.
   */
  private boolean isActive;
  private ControllerUser uCtrl;
  private DialogUtil mSavingDialog;
  /**
   * Each node carries a local file name and a remote path; both must be set before
   * upLoadOneImageOnly reads them (avatar in onActivityResult, cover partly in handleMessage
   * 10006).
   */
  private AttachNode avatarNode;
  private AttachNode coverNode;
  /**
   * Sent with every profile update, cover-only ones included, and stored into the cached user when
   * case 10004 succeeds.
   */
  private String mSignValue;

  private UpyunControl yunCtrl;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_profile);
    // Creates the handler, both controllers and the nodes that every later step uses, so it must
    // run first.
    initProfileParam();
    // no valid user: the screen is already closing
    if (isFinishing()) {
      return;
    }
    initProfileViews();
    updateAccountView();
    updateAvatarView();
    updateSignView();

    // The reply arrives in handleMessage as what 10005, which also closes the loading dialog shown
    // here.
    requestGetUserBasicInfo();
  }

  private void initProfileViews() {
    this.imgAvatar = (ImageView) this.findViewById(R.id.profile_avatar_img);
    this.txtSignView = (TextView) this.findViewById(R.id.profile_sign_txt);
    this.txtNickView = (TextView) this.findViewById(R.id.profile_nick_txt);
    this.findViewById(R.id.profile_avatar_lay).setOnClickListener(this);
    this.findViewById(R.id.profile_sign_lay).setOnClickListener(this);
    this.findViewById(R.id.profile_cover_lay).setOnClickListener(this);
    this.findViewById(R.id.profile_back_btn).setOnClickListener(this);
    this.findViewById(R.id.profile_pwd_lay).setOnClickListener(this);
    this.imgCoverView = (ImageView) this.findViewById(R.id.profile_edit_cover);
    this.imgCoverView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.profile_back_btn:
        yunCtrl.cancelRequest();
        uCtrl.cancelRequest();
        if (this.mSavingDialog != null) this.mSavingDialog = null;
        // Any toast handleMessage still shows after this receives false as its first argument.
        isActive = false;
        this.finish();
        break;

      case R.id.profile_avatar_lay:
        // The count 1 goes out as the "xytparam" extra; the picker answers with a list under
        // "xytvalue", and only its first entry is used.
        openCameraSccreen(REQU_AVATAR_FILE, 1);
        break;

      case R.id.profile_sign_lay:
        openSignInputScreen();
        break;

      case R.id.profile_pwd_lay:
        Intent intent = new Intent();
        intent.setClass(EditProfileActivity.this, PasswdChangeActivity.class);
        startActivity(intent);
        break;
      // The cover row and the cover image itself both open the picker under the cover request
      // code.
      case R.id.profile_cover_lay:
      case R.id.profile_edit_cover:
        openCameraSccreen(REQU_COVER_FILE, 1);
        break;
    }
  }

  private void initProfileParam() {
    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
    // A uid of 0 counts as no user. finish() does not return, so the fields below are still set.
    if (myNode == null || myNode.getUid() == 0) {
      ToastUtil.showToast(true, this,
          this.getResources().getString(R.string.err_wrong_obj),
          0);
      this.finish();
    }

    this.isActive = true;
    this.mSignValue = "";
    this.avatarNode = new AttachNode();
    this.coverNode = new AttachNode();
    this.mHandler = new Handler(this);
    this.uCtrl = new ControllerUser(this, mHandler);
    yunCtrl = new UpyunControl(this, mHandler);
  }

  private void updateAccountView() {
    UserInfoNode myNode = XytApp.getInstance().getUserInfo();

    // Builds two lines: nick title, ":  ", nickname, then account title, ":  " and the phone
    // stored under "mphone" in the default preferences.
    String mNick = new StringBuilder(this.getResources().getString(
        R.string.nick_tit)).append(":  ").append(myNode.getNick()).toString();
    String mPhone = SPUtil.getString(SPUtil.getDefaultSP(this), "mphone");
    String mAcc = new StringBuilder(this.getResources().getString(
        R.string.nick_acc)).append(":  ").append(mPhone).toString();
    txtNickView.setText(new StringBuilder(mNick).append("\n")
        .append(mAcc).toString());
  }

  private void updateSignView() {
    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
    // A null or empty signature leaves the view's layout text unchanged; otherwise the title line,
    // a newline and the signature are shown at size 12.
    if (myNode.getSign() != null && myNode.getSign().length() > 0) {
      String mSign = new StringBuilder(this.getResources().getString(
          R.string.opts_signs)).append("\n").append(myNode.getSign())
          .toString();
      txtSignView.setText(mSign);
      txtSignView.setTextSize(12.0f);
    }
  }

  private void updateAvatarView() {
    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
    // Display uses AppUtil's avatar address with flag true plus "!ifed", while the upload in
    // onActivityResult uses flag false.
    String mAvatar = new StringBuilder(AppUtil.getAvatarUrl(myNode.getUid(),
        true)).append("!ifed").toString();
    imageLoader.displayImage(mAvatar, this.imgAvatar, XytApp.getInstance()
        .getPointedOpts(0, 0));
  }

  private void updateCoverView() {
    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
    // onCreate does not call this; a cover appears only after the cached user gets a cover path
    // from reply 10005 or 10006.
    if (!StringUtil.isNull(myNode.getCoverUrl())) {
      String mCover = "http://pics.example" + myNode.getCoverUrl()
          + "!icov";
      imageLoader.displayImage(mCover, this.imgCoverView, XytApp.getInstance()
          .getPointedOpts(0, 0));
    }
  }

  private void openCameraSccreen(int mRequestCode, int mFileCount) {
    Intent intent = new Intent();
    intent.setClass(EditProfileActivity.this, CameraAndPhotoActivity.class);
    intent.putExtra("xytparam", mFileCount);
    startActivityForResult(intent, mRequestCode);
  }

  private void openSignInputScreen() {
    Intent intent = new Intent();
    intent.setClass(EditProfileActivity.this, CommonInputActivity.class);
    // Prompt title, an empty starting text and the opts_32_max hint, with 32 sent separately under
    // "xytvalue".
    String[] mParams = new String[]{
      this.getResources().getString(R.string.opts_sign_input),
      "",
      this.getResources().getString(R.string.opts_32_max),
    };
    intent.putExtra("xytparam", mParams);
    intent.putExtra("xytvalue", 32);
    startActivityForResult(intent, REQU_SIGNS_INPUT_SCREEN);
  }

  // dialog
  private void showWorkingDialog(int mStringResId) {
    // Only one dialog is tracked; handleMessage dismisses whichever one is current.
    this.mSavingDialog = null;
    String mHint = this.getResources().getString(mStringResId);
    this.mSavingDialog = new DialogUtil(this, mHint, false);
    mSavingDialog.show();
  }

  private void requestGetUserBasicInfo() {
    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
    String mUserParam = uCtrl.getUserProfileParam(myNode.getUid(),
        myNode.getToken(), myNode.getDeviceID());
    uCtrl.doGetUserBasicInfo(mUserParam, 10005);
    showWorkingDialog(R.string.do_load_doing);
  }

  private void doRequestUpdateBasicInfo(boolean isCoverOnly, int mRespCode) {
    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
    String mCoverUrl = "";
    // Only cover updates send the path from AppUtil.getProfileHalf; signature updates leave it "".
    // The remaining numeric and text fields are sent as 0 or "".
    if (isCoverOnly)
      mCoverUrl = AppUtil.getProfileHalf(myNode.getUid());
    String mUpdate = uCtrl.getUpdateProfileParams(myNode.getUid(),
        myNode.getToken(), 0, mSignValue, 0,
        mCoverUrl, "", "", "",
        myNode.getDeviceID());
    uCtrl.doUpdateProfile(mUpdate, mRespCode);
    // Marked before the server has answered, so the refresh flag is set even if the update later
    // fails.
    GlobalData.getData().setProfileNeedsRefresh(true);
    showWorkingDialog(R.string.do_update_doing);
  }

  private void upLoadOneImageOnly(AttachNode mNode) {
    // Nothing happens without a local file name. The result comes back as one of the
    // RespCode.UPLOAD_UPYUN_* messages.
    if (!StringUtil.isNull(mNode.getLocName())) {
      yunCtrl.uploadImage(mNode.getLocName(), mNode.getUrl());
      showWorkingDialog(R.string.do_create_upload);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // resultCode is not checked; any reply that carries data is processed, and a null data is
    // ignored.
    if (data != null) {
      switch (requestCode) {
        case REQU_SIGNS_INPUT_SCREEN:
          String mText = data.getStringExtra("xytvalue");
          if (!StringUtil.isNull(mText)) {
            this.mSignValue = mText;
            doRequestUpdateBasicInfo(false, 10004);
          }
          break;

        case REQU_COVER_FILE:
          ArrayList<CharSequence> mList = data
              .getCharSequenceArrayListExtra("xytvalue");
          if (mList != null && mList.size() > 0) {
            coverNode.setLocName(mList.get(0).toString());
            // Cover saving takes two steps: this update (what 10006) first, then the upload once
            // the server returns the cover path. The local file is previewed at once.
            doRequestUpdateBasicInfo(true, 10006);
            imageLoader.displayImage("file://" + coverNode.getLocName(),
                this.imgCoverView, XytApp.getInstance().getPointedOpts(0, 0));
          }
          break;

        case REQU_AVATAR_FILE:
          ArrayList<CharSequence> mFiles = data
              .getCharSequenceArrayListExtra("xytvalue");
          if (mFiles != null && mFiles.size() > 0) {
            avatarNode.setLocName(mFiles.get(0).toString());
            int mUid = XytApp.getInstance().getUserInfo().getUid();
            // The avatar needs no server round trip: its remote path comes from the uid, the
            // upload starts at once, and a local preview and notice are shown.
            avatarNode.setUrl(AppUtil.getAvatarUrl(mUid, false));
            this.upLoadOneImageOnly(avatarNode);
            imageLoader.displayImage("file://" + avatarNode.getLocName(),
                this.imgAvatar, XytApp.getInstance().getPointedOpts(0, 0));
            String mLate = this.getResources().getString(R.string.do_avatar_lat);
            ToastUtil.showToast(true, this, mLate, 0);
          }
          break;
      }
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Runs for every message, failures included, so no reply leaves the working dialog open.
    if (mSavingDialog != null)
      mSavingDialog.dismiss();
    this.mSavingDialog = null;

    switch (msg.what) {
      case 10005:
        UserInfoNode tmp = (UserInfoNode) msg.obj;
        // A reply with uid > 0 is treated as valid. Only sign, cover and token are copied into the
        // cached user, which is then saved.
        if (tmp != null && tmp.getUid() > 0) {
          UserInfoNode nowInfo = XytApp.getInstance().getUserInfo();
          nowInfo.setSign(tmp.getSign());
          nowInfo.setCoverUrl(tmp.getCoverUrl());
          nowInfo.setToken(tmp.getToken());
          XytApp.getInstance().saveUserInfo(nowInfo);
          updateCoverView();
          updateSignView();
        }
        break;

      case 10004:
        UserInfoNode signTmp = (UserInfoNode) msg.obj;
        if (signTmp != null && signTmp.getUid() > 0) {
          String mSignOk = this.getResources().getString(R.string.do_did_ok);
          ToastUtil.showToast(isActive, this, mSignOk, 0);

          UserInfoNode myInfo = XytApp.getInstance().getUserInfo();
          // Stores the text kept in mSignValue, not a value read from the reply.
          myInfo.setSign(mSignValue);
          XytApp.getInstance().saveUserInfo(myInfo);
          updateSignView();
        }
        break;

      case 10006:
        UserInfoNode tmpInfo = (UserInfoNode) msg.obj;
        if (tmpInfo != null && tmpInfo.getUid() > 0) {
          UserInfoNode myNode = XytApp.getInstance().getUserInfo();
          myNode.setCoverUrl(tmpInfo.getCoverUrl());
          XytApp.getInstance().saveUserInfo(myNode);
          // The server-returned cover path becomes the upload target, so the file goes where the
          // server assigned it.
          coverNode.setUrl(tmpInfo.getCoverUrl());
          upLoadOneImageOnly(coverNode);
        }
        break;

      case 21:
        String mCode = (String) msg.obj;
        // msg.obj holds an error code string that ErrorMsg maps to the text shown.
        String mErr = ErrorMsg.getErrorMessage(mCode);
        ToastUtil.showToast(isActive, getApplicationContext(), mErr,
            R.drawable.icn_ts_error);
        break;

      case 20:
        String mFail = getResources().getString(R.string.err_failure);
        ToastUtil.showToast(isActive, getApplicationContext(), mFail,
            R.drawable.icn_ts_fail);
        break;

      case 26:
        String mOff = getResources().getString(R.string.err_offline_net);
        ToastUtil.showToast(isActive, getApplicationContext(), mOff,
            R.drawable.icn_ts_ofline);
        break;

      case RespCode.UPLOAD_UPYUN_SUCCESS:
        LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
        ToastUtil.showToast(isActive, this,
            getResources().getString(R.string.do_img_ok),
            0);
        GlobalData.getData().setProfileNeedsRefresh(true);
        break;
      case RespCode.UPLOAD_UPYUN_FAIL:
        LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
        ToastUtil.showToast(isActive, getApplicationContext(),
            getResources().getString(R.string.err_failure), R.drawable.icn_ts_fail);
        break;
      case RespCode.UPLOAD_UPYUN_ERROR:
        LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
        ToastUtil.showToast(isActive, getApplicationContext(),
            getResources().getString(R.string.err_failure), R.drawable.icn_ts_fail);
        break;
    }
    // Returning false lets Handler.dispatchMessage also call the Handler's own handleMessage,
    // which a plain Handler leaves empty.
    return false;
  }

}
