/*
 * Lets the logged-in user change their password. requestChangePasswd reads three fields, stops at
 * the first empty or mismatched one, hashes the old and new passwords and sends them with the
 * stored user's uid, token and device ID under code 10007. handleMessage turns the reply or an
 * error code into a toast and closes the screen on success. isActive is set true in
 * initPasswdParam and false only in onDestroy, since this screen does not override onPause or
 * onResume. Both the back button and onDestroy cancel any pending request.
 */
package about;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import node.UserInfoNode;

import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 用于修改已登陆账号的密码
 */
public class PasswdChangeActivity extends BaseActivity implements Handler.Callback {
    private ControllerUser mCtrl;
    private Handler mHandler;
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pwd_change);
        // initPasswdParam creates the Handler and controller that the click handlers set up by
        // initPasswdViews use.
        initPasswdParam();
        initPasswdViews();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        // Cancelling here keeps a late reply from reaching handleMessage after the screen is gone.
        mCtrl.cancelRequest();
        super.onDestroy();
    }

    //初始化界面参数
    private void initPasswdParam() {
        isActive = true;
        mHandler = new Handler(this);
        mCtrl = new ControllerUser(this, mHandler);
    }

    //控件点击回调
    private void initPasswdViews() {
        findViewById(R.id.pwd_change_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCtrl.cancelRequest();
                finish();
            }
        });

        findViewById(R.id.change_pwd_doit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChangePasswd();
            }
        });
    }

    //请求服务器，更改密码
    private void requestChangePasswd() {
        // The fields are looked up on each click, and none of their values are trimmed.
        EditText edtOld = (EditText) findViewById(R.id.change_pwd_old);
        EditText edtNew = (EditText) findViewById(R.id.change_pwd_newpwd1);
        EditText edtCfm = (EditText) findViewById(R.id.change_pwd_newpwd2);
        String mOld = edtOld.getText().toString();
        String mNew = edtNew.getText().toString();
        String mCfm = edtCfm.getText().toString();

        // Checks run in order: old empty, new empty, confirm empty, then new differs from confirm;
        // only the first failure is reported. On a mismatch the focus goes to the first
        // new-password field.
        if(StringUtil.isNull(mOld)) {
            edtOld.requestFocus();
            String mOldHint = getResources().getString(R.string.txt_pwd_old);
            ToastUtil.showToast(isActive, this, mOldHint, 0);
        }else if(StringUtil.isNull(mNew)) {
            edtNew.requestFocus();
            String mNewHint = getResources().getString(R.string.txt_pwd_new1);
            ToastUtil.showToast(isActive, this, mNewHint, 0);
        }else if(StringUtil.isNull(mCfm)) {
            edtCfm.requestFocus();
            String mConfirmHint = getResources().getString(R.string.txt_pwd_new2);
            ToastUtil.showToast(isActive, this, mConfirmHint, 0);
        }else if(!mNew.equals(mCfm)) {
            edtNew.requestFocus();
            String mMismatchMsg = getResources().getString(R.string.txt_pwd_new4);
            ToastUtil.showToast(isActive, this, mMismatchMsg, 0);
        }else {
            // Hashing happens only after validation, so the equality check above compares the
            // plain text.
            mOld = SecurityUtil.EncryptToMD5(mOld);
            mNew = SecurityUtil.EncryptToMD5(mNew);

            // The uid, token and device ID come from the session user saved at login.
            UserInfoNode myNode = XytApp.getInstance().getUserInfo();
            String mPasswdParams = mCtrl.getChangePasswdParam(mOld, mNew,
                    myNode.getUid(), myNode.getToken(), myNode.getDeviceID());
            // The reply returns under code 10007 and is handled in the matching case of
            // handleMessage.
            mCtrl.doChangePasswd(mPasswdParams, 10007);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Resources are fetched only in the branches that need a string.
        Resources mResource = null;
        switch(msg.what) {
            case 20://IO操作失败
                mResource = getResources();
                String mFail = mResource.getString(R.string.err_failure);
                ToastUtil.showToast(isActive, this, mFail, R.drawable.icn_ts_fail);
                break;
            case 21://IO操作出错
                String mCode = (String)msg.obj;
                String mMsg = ErrorMsg.getErrorMessage(mCode);
                ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_error);
                break;
            case 26://没有网络连接
                mResource = getResources();
                String mOff = mResource.getString(R.string.err_offline_net);
                ToastUtil.showToast(isActive, this, mOff, R.drawable.icn_ts_ofline);
                break;
            case 10007://修改密码返回
                mResource = getResources();
                // For 10007 the message object is an Integer; a value above zero means success and
                // closes the screen, anything else shows the generic error text formatted with the
                // code "PCA001".
                int mId = (Integer)msg.obj;
                String mHint;
                if(mId > 0) {
                    mHint = mResource.getString(R.string.txt_pwd_ook);
                    ToastUtil.showToast(isActive, this, mHint, 0);
                    finish();
                }else {
                    mHint = mResource.getString(R.string.err_funcode, "PCA001");
                    ToastUtil.showToast(isActive, this, mHint, 0);
                }
                break;
            default:break;
        }
        return false;
    }
}
