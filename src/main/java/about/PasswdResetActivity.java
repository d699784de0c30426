/*
 * Runs a two-step password reset for a phone number. Step one (lay1) takes the phone; step two
 * (lay2) shows it and takes the SMS code and the new password twice. The SMS code is requested and
 * checked through AVOSCloud, and only after it is verified is the MD5-hashed new password sent to
 * the app server through ControllerUser under code 10003. A background thread posts
 * MSG_UPDATE_TIME once a second while isCounting is true, and handleMessage runs the resend
 * countdown on the main thread. mCurrentStep decides what the back button does.
 */
package about;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;

import config.BaseActivity;

import droid.tatayaya.com.R;

import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import node.UserInfoNode;

import util.ApkUtil;
import util.AppUtil;
import util.DialogUtil;
import util.LogUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 密码重置界面
 */
public class PasswdResetActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
    /**
     * Shown only while the reset request is pending; clearDialog dismisses it and drops the
     * reference.
     */
    private DialogUtil mDialog;
    private TextView txtReSend;

    private LinearLayout lay1, lay2;
    private EditText edtPhone, edtFixPhone, edtCode;
    private EditText edtPwd1, edtPwd2;
    /**
     * mPhone is captured when leaving step one and used for the SMS request, the code check and
     * the reset call.
     */
    private String mPhone, mPassNew, mDevice, mSmsCode;
    /**
     * 1 while the phone-entry layout is shown, 2 while the code-and-password layout is shown.
     */
    private int mCurrentStep;
    private boolean isActive;

    /**
     * Seconds left before another code can be sent. It is shown and then decremented, so a fresh
     * count displays 120' down to 0' over 121 ticks before resetting.
     */
    private int mCount = 120;//120秒内只能发送一次验证码
    /**
     * Message code for the countdown tick; it differs from the server codes 20, 21, 26 and 10003
     * that share handleMessage.
     */
    private static final int MSG_UPDATE_TIME = 1510191;
    /**
     * Passed to AVOSCloud.requestSMSCode as the code's time to live.
     */
    private static final int SMS_CODE_TTL_MINUTES = 2;
    private TimeRefreshThread timeThread;
    private ControllerUser uCtrl;
    private Handler mHandler;
    /**
     * Read by TimeRefreshThread on each loop and written on the main thread; the countdown runs
     * only while it is true.
     */
    private boolean isCounting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pwd_reset);
        lay1 = (LinearLayout) findViewById(R.id.resetpwd_lay1);
        lay2 = (LinearLayout) findViewById(R.id.resetpwd_lay2);

        txtReSend = (TextView) findViewById(R.id.resetpwd_rere_send_txt);
        txtReSend.setOnClickListener(this);
        findViewById(R.id.pwd_reset_back_btn).setOnClickListener(this);
        findViewById(R.id.resetpwd_sendcode_txt).setOnClickListener(this);
        findViewById(R.id.resetpwd_do_reset).setOnClickListener(this);

        edtPhone = (EditText) findViewById(R.id.resetpwd_mobile);
        edtFixPhone = (EditText) findViewById(R.id.resetpwd_mobile_fixed);
        edtCode = (EditText) findViewById(R.id.resetpwd_mms_code);
        edtPwd1 = (EditText) findViewById(R.id.resetpwd_newpwd1);
        edtPwd2 = (EditText) findViewById(R.id.resetpwd_newpwd2);

        // With isCounting false, the thread started next exits its loop at once, so sendSmsCode
        // finds it dead and starts a new one.
        isCounting = false;
        mHandler = new Handler(this);
        timeThread = new TimeRefreshThread();
        timeThread.start();

        uCtrl = new ControllerUser(this, mHandler);
        showFirstStep();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.pwd_reset_back_btn://返回按钮
                doBackAction();
                break;
            case R.id.resetpwd_sendcode_txt://显示密码重置界面
                showPasswdViews();
                break;
            case R.id.resetpwd_rere_send_txt://发送验证码
                // Resending moves the focus to the code field first.
                this.edtCode.requestFocus();
                sendSmsCode();
                break;
            case R.id.resetpwd_do_reset://发送重置密码
                doResetPasswdAction();
                break;
            default:break;
        }
    }

    //点击返回按钮后动作
    private void doBackAction() {
        // On step two, back returns to step one without stopping a countdown in progress.
        if(mCurrentStep == 1) {
            finish();
        }else if(mCurrentStep == 2) {
            showFirstStep();
        }
    }

    //重新发送验证码
    private void sendSmsCode() {
        isCounting = true;

        // If the ticking thread is still alive it keeps running on the new true flag; otherwise a
        // new thread is started, since a Thread cannot be started twice.
        if(timeThread.isAlive()) {
            isCounting = true;
        }else {
            isCounting = true;
            timeThread = new TimeRefreshThread();
            timeThread.start();
        }

        // The resend link stays disabled until updateCountText re-enables it when the count passes
        // zero.
        txtReSend.setEnabled(false);
        final String appName = getResources().getString(R.string.app_name);
        final String actName = getString(R.string.do_re_pwd);
        // requestSMSCode is a blocking network call, so it runs in doInBackground; res is written
        // there and read in onPostExecute on the main thread. A failure only shows a toast; the
        // countdown keeps running.
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void,Void,Void>() {
            boolean res;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    AVOSCloud.requestSMSCode(mPhone, appName, actName, SMS_CODE_TTL_MINUTES);
                    res = true;
                } catch (AVException e) {
                    e.printStackTrace();
                    res = false;
                    LogUtil.ShowLog("AVOSCloud.requestSMSCode Error.");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(!res) {
                    ToastUtil.showToast(isActive, PasswdResetActivity.this, getString(R.string.err_failure),
                            R.drawable.icn_ts_fail);
                }
            }
        };
        task.execute();
    }

    //显示密码重置界面前置
    private void showPasswdViews() {
        // The phone is trimmed and only checked for emptiness before moving on.
        mPhone = edtPhone.getText().toString().trim();
        if(StringUtil.isNull(mPhone)) {
            this.edtPhone.requestFocus();
            String mHint = getResources().getString(R.string.do_reg_mob_hint);
            ToastUtil.showToast(true, this, mHint, 0);
        }else {
            // Moving to step two sends the first code at once.
            showSecondStep();
            sendSmsCode();
        }
    }

    //显示第一步
    private void showFirstStep() {
        lay1.setVisibility(View.VISIBLE);
        lay2.setVisibility(View.GONE);
        mCurrentStep = 1;
        edtPhone.requestFocus();
        // The keyboard opens 1000 ms after step one is shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtil.showSoftKeyboard(edtPhone);
            }
        }, 1000L);
    }

    //显示第二步
    private void showSecondStep() {
        lay1.setVisibility(View.GONE);
        lay2.setVisibility(View.VISIBLE);
        mCurrentStep = 2;
        this.edtFixPhone.setText(mPhone);
        this.edtCode.requestFocus();
    }

    //开始重置密码操作
    private void doResetPasswdAction() {
        // The password fields are checked before the SMS code, and the code is sent for
        // verification only when all local checks pass.
        mPassNew = edtPwd1.getText().toString();
        String mPwdCfm = edtPwd2.getText().toString();

        if(StringUtil.isNull(mPassNew)) {
            edtPwd1.requestFocus();
            ToastUtil.showToast(true, this, getString(R.string.txt_pwd_new1), R.drawable.icn_ts_warn);
        }else if(StringUtil.isNull(mPwdCfm)) {
            edtPwd2.requestFocus();
            ToastUtil.showToast(true, this, getString(R.string.txt_pwd_new3), R.drawable.icn_ts_warn);
        }else if(!mPassNew.equals(mPwdCfm)) {
            ToastUtil.showToast(true, this, getString(R.string.txt_pwd_new4), R.drawable.icn_ts_warn);
        }else {
            this.mSmsCode = this.edtCode.getText().toString().trim();
            if(StringUtil.isEmpty(mSmsCode)) {
                String mNeedCode= getResources().getString(R.string.txt_ned_code);
                ToastUtil.showToast(isActive, this, mNeedCode, 0);
            }else {
                // Verification is asynchronous; only a null exception in the callback leads on to
                // the server reset with the stored new password.
                AVOSCloud.verifySMSCodeInBackground(mSmsCode, mPhone, new AVMobilePhoneVerifyCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            LogUtil.ShowLog("MMS Code is OK.");
                            doResetPasswdAction(mPassNew);
                        } else {
                            e.printStackTrace();
                            LogUtil.ShowLog("AVOSCloud.verifySMSCodeInBackground Error.");
                            String mErr = getResources().getString(R.string.do_err_mms);
                            ToastUtil.showToast(isActive, PasswdResetActivity.this, mErr, 0);
                        }
                    }
                });
            }
        }
    }

    //开始调用接口，重置密码
    private void doResetPasswdAction(String mPassNew) {
        // The device serial is read on the first reset attempt and reused afterwards.
        if(mDevice == null) {
            mDevice = AppUtil.getSoleDeviceSn(this);
        }

        String encPass = SecurityUtil.EncryptToMD5(mPassNew);
        int mVer = ApkUtil.getVersionCode(this);
        String mParams = uCtrl.getResetPasswdParam(mPhone, encPass, 1, mDevice, mVer);
        // The reply returns under code 10003, handled in handleMessage.
        uCtrl.doResetPasswd(mParams, 10003);

        //等待对话框
        mDialog = null;
        String mMessage = this.getResources().getString(R.string.do_update_doing);
        mDialog = new DialogUtil(this, mMessage, false);
        mDialog.show();
    }

    //退出整个界面
    private void doExitScreen() {
        // Dismisses the dialog and cancels any pending request before closing.
        clearDialog();
        if(uCtrl != null) {
            uCtrl.cancelRequest();
        }
        finish();
    }

    private void clearDialog() {
        if(mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    //刷新设置发送密码等待时间
    private void updateCountText() {
        // Example: with mCount at 1 the text shows 1' and mCount becomes 0; on the next tick it
        // shows 0', mCount becomes -1, and the counter resets to 120 with the resend link enabled
        // again.
        txtReSend.setText(String.valueOf(mCount) + "'");
        mCount--;
        if(mCount <= -1) {
            isCounting = false;
            mCount = 120;
            txtReSend.setEnabled(true);
            txtReSend.setText(getString(R.string.do_reg_rere_send));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Clearing isCounting ends the loop at its next check, and the interrupt wakes a thread
        // asleep in Thread.sleep.
        isCounting = false;
        if (timeThread != null && !timeThread.isInterrupted()) {
            timeThread.interrupt();
        }
    }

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

    //定时刷新验证码等待时间
    private class TimeRefreshThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // The first tick is sent at once, then one per second, until isCounting turns
                // false or the thread is interrupted.
                while(isCounting) {
                    mHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //接口回调
    @Override
    public boolean handleMessage(Message msg) {
        // Every server reply clears the wait dialog first; the countdown tick leaves it alone.
        switch(msg.what) {
            case 20://IO操作失败
                clearDialog();
                ToastUtil.showToast(isActive, this, getString(R.string.err_failure),
                        R.drawable.icn_ts_fail);
                break;
            case 21://IO操作出错
                clearDialog();
                String mCode = (String)msg.obj;
                ToastUtil.showToast(isActive, this, ErrorMsg.getErrorMessage(mCode),
                        R.drawable.icn_ts_error);
                break;
            case 26://没有网络连接
                clearDialog();
                ToastUtil.showToast(isActive, getApplicationContext(), getString(R.string.err_offline_net),
                        R.drawable.icn_ts_ofline);
                break;
            case 10003://重置密码返回
                clearDialog();
                UserInfoNode tmp = (UserInfoNode)msg.obj;
                // Success needs a non-null user with a uid above zero; it then closes the whole
                // screen through doExitScreen.
                if(tmp != null && tmp.getUid() > 0) {
                    ToastUtil.showToast(isActive, this, getResources().getString(R.string.do_reset_pwd_ok),
                            0);
                    doExitScreen();
                }else {
                    ToastUtil.showToast(isActive, this, getString(R.string.err_wrong_obj),
                            R.drawable.icn_ts_warn);
                }
                break;
            case MSG_UPDATE_TIME:
                updateCountText();
                break;
            default:break;
        }
        return false;
    }
}
