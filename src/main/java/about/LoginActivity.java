/*
 * Shows a phone-and-password login screen over a looping background animation, sends the login
 * through ControllerUser and reacts to the results, which come back as Handler messages. onCreate
 * wires the clicks, creates the Handler that ControllerUser reports to, reads the device serial
 * once and registers a receiver that can close the screen. doLoginAction checks the input, hashes
 * the password, sends the request under code 10001 and shows a wait dialog. handleMessage
 * dismisses that dialog on every message and, on a non-null 10001 result, succeedLoginAndExit
 * stores the user and finishes. isActive, kept by onResume and onPause, is passed to each error
 * toast.
 */
package about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import node.UserInfoNode;
import node.UserRichNode;

import util.ApkUtil;
import util.AppUtil;
import util.DialogUtil;
import util.LogUtil;
import util.SPUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener, Handler.Callback {
    /**
     * Created on the first login attempt and reused on later clicks; set to null on back and on
     * success, so the next attempt builds a new one.
     */
    private DialogUtil mWaitDialog;
    private EditText edtAcc, edtPwd;
    private Handler mHandler;
    private ControllerUser uController;
    /**
     * Device serial read once in onCreate and sent with every login request from this screen.
     */
    private String mDevice;
    private LoginBroadcastReceiver mReceiver;
    private ImageView imgCover;
    private Drawable mPictureObj;
    private Animation mFadeScaleIn, mFadeMid, mFadeScaleOut;
    /**
     * True between onResume and onPause; handleMessage passes it as the first argument of each
     * error toast.
     */
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        findViewById(R.id.login_login_txt).setOnClickListener(this);
        findViewById(R.id.login_txt_back).setOnClickListener(this);
        findViewById(R.id.login_txt_lostpwd).setOnClickListener(this);
        findViewById(R.id.login_open_toreg).setOnClickListener(this);
        // The cover image is the target of the looping animation started in initAnimationCover.
        imgCover = (ImageView) findViewById(R.id.login_imgcover);
        edtAcc = (EditText) findViewById(R.id.login_account);
        edtPwd = (EditText) findViewById(R.id.login_passwd);

        findViewById(R.id.login_open_sina).setOnClickListener(this);
        findViewById(R.id.login_open_wechat).setOnClickListener(this);
        findViewById(R.id.login_open_qq).setOnClickListener(this);

        initAnimationCover();
        // The Handler takes this activity as its Callback, so every result ControllerUser sends
        // lands in handleMessage on the main thread; it must exist before the controller is built
        // because it is passed to it.
        mHandler = new Handler(this);
        uController = new ControllerUser(getApplicationContext(), mHandler);
        // Kept in a field so doLoginAction does not read the serial again on each attempt.
        mDevice = AppUtil.getSoleDeviceSn(this);

        //登陆成功的，关掉自己
        mReceiver = new LoginBroadcastReceiver();
        // Only the "closeLoginScreen" action is matched; the receiver stays registered until
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("closeLoginScreen");
        registerReceiver(mReceiver, filter);

        //延时再弹出键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.showSoftKeyboard(edtAcc);
            }
        }, 1500);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.login_txt_back://关闭该界面
                // Only the reference is dropped; a dialog that is showing is dismissed by
                // handleMessage when the next result arrives.
                mWaitDialog = null;
                finish();
                break;
            case R.id.login_txt_lostpwd:
                startActivity(new Intent(this, PasswdResetActivity.class));
                break;
            case R.id.login_login_txt://开始进行登陆
                doLoginAction();
                break;
            case R.id.login_open_toreg://进入注册界面
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:break;
        }
    }

    //开始登陆操作动作
    private void doLoginAction(){
        // The phone is trimmed but the password is not, so leading or trailing spaces are part of
        // the hashed password.
        String mPhone = edtAcc.getText().toString().trim();
        String mPass = edtPwd.getText().toString();

        // Checks run phone first, then password, so one click gives at most one toast and focuses
        // the first empty field.
        if(StringUtil.isNull(mPhone)) {
            edtAcc.requestFocus();
            ToastUtil.showToast(true, this, getString(R.string.do_log_mob), 0);
        }else if(StringUtil.isNull(mPass)) {
            edtPwd.requestFocus();
            ToastUtil.showToast(true, this, getString(R.string.do_log_pwd), 0);
        }else {
            // Only the MD5 hash of the password leaves the device, together with the version code
            // and device serial.
            mPass = SecurityUtil.EncryptToMD5(mPass);
            int mVer = ApkUtil.getVersionCode(getApplicationContext());
            String mLoginParams = uController.getMobileLoginParam(mPhone, mPass,
                    String.valueOf(mVer), mDevice);
            // 10001 is the message code the result returns under, matched by the 10001 case in
            // handleMessage.
            uController.doMobileLogin(mLoginParams, 10001);

            //等待对话框
            if(mWaitDialog == null) {
                mWaitDialog = new DialogUtil(this, getResources().getString(R.string.do_login_doing), false);
            }
            mWaitDialog.show();
        }
    }

    //登陆成功
    private void succeedLoginAndExit(UserRichNode mRichData) {
        ToastUtil.showToast(true, getApplicationContext(), getString(R.string.do_login_dook), 0);
        mWaitDialog = null;

        // Builds the stored user from the basic node: the school name is copied from the default
        // unit first, then transferUnitInfoToBasic merges the unit's other fields and the device
        // ID is set last.
        UserInfoNode mBasic = mRichData.getBasicNode();
        mBasic.setSchooName(mRichData.getDefaultUnit().getSchooName());
        String mDevice = AppUtil.getSoleDeviceSn(this);
        mBasic = ControllerUser.transferUnitInfoToBasic(mRichData.getDefaultUnit(), mBasic);
        mBasic.setDeviceID(mDevice);
        // The saved user becomes the app-wide session user.
        XytApp.getInstance().saveUserInfo(mBasic);

        //告知主页加载各个信息
        GlobalData.getData().needsAllRefresh(true);

        //记录登入的手机号码
        String mPhone = edtAcc.getText().toString().trim();
        // The phone is stored under key "mphone" in the default shared preferences.
        SPUtil.saveString(SPUtil.getDefaultSP(this), "mphone", mPhone);
        finish();
    }

    //初始化背景动画
    private void initAnimationCover() {
        // The three animations form an endless cycle: in (2000 ms), then mid (3000 ms), then out
        // (4000 ms), then in again, so one full loop takes 9 seconds. setDuration replaces
        // whatever durations the animation resources define.
        mFadeScaleIn = AnimationUtils.loadAnimation(this, R.anim.log_loop_in);
        mFadeScaleIn.setDuration(2000);
        mFadeMid = AnimationUtils.loadAnimation(this, R.anim.log_loop_mid);
        mFadeMid.setDuration(3000);
        mFadeScaleOut = AnimationUtils.loadAnimation(this, R.anim.log_loop_out);
        mFadeScaleOut.setDuration(4000);

        mPictureObj = getResources().getDrawable(R.drawable.bg_det1);
        imgCover.startAnimation(mFadeScaleIn);
        imgCover.setImageDrawable(mPictureObj);
        // Each listener's onAnimationEnd starts the next animation in the cycle; this chaining is
        // the only thing that keeps the loop going.
        mFadeScaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                imgCover.startAnimation(mFadeMid);
            }
        });
        mFadeMid.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                imgCover.startAnimation(mFadeScaleOut);
            }
        });
        mFadeScaleOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                imgCover.startAnimation(mFadeScaleIn);
            }
        });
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
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always creates mReceiver, so the null check only matters if onCreate did not
        // complete.
        isActive = false;
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every message, including codes with no case below, so any
        // reply ends the wait.
        if(mWaitDialog != null) {
            mWaitDialog.dismiss();
        }

        switch(msg.what) {
            case 20://IO操作失败
                ToastUtil.showToast(isActive, getApplicationContext(),
                        getString(R.string.err_failure), R.drawable.icn_ts_fail);
                break;
            case 21://IO操作出错
                // For code 21 the message object is the server error code, which ErrorMsg turns
                // into display text.
                String mErrorCode = (String)msg.obj;
                ToastUtil.showToast(isActive, getApplicationContext(),
                        ErrorMsg.getErrorMessage(mErrorCode), R.drawable.icn_ts_error);
                break;
            case 26://没有网络连接
                ToastUtil.showToast(isActive, getApplicationContext(),
                        getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
                break;
            case 10001://登陆成功
                UserRichNode mRichNode = (UserRichNode)msg.obj;
                // A null login result leaves the screen open with the dialog already dismissed and
                // no toast.
                if(mRichNode != null) {
                    succeedLoginAndExit(mRichNode);
                }
                break;
            default:break;
        }
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }

    //登陆成功后的广播结果
    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            // Closes only when the extra "xytvalue" is above zero; a missing extra reads as -1 and
            // is ignored.
            if (!StringUtil.isNull(mAction) && "closeLoginScreen".equals(mAction)) {
                int mValue = intent.getIntExtra("xytvalue", -1);
                LogUtil.ShowLog("XBroadCast.CLOSE_LOGIN_SCREEN.mValue=" + mValue);
                if (mValue > 0) {
                    // finish is posted to the Handler so it runs from the message queue after the
                    // current work on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.ShowLog("LoginBroadcastReceiver.Closed.");
                            finish();
                        }
                    });
                }
            }
        }
    }
}
