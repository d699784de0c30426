/*
 * Runs a two-step phone sign-up screen while a background picture slideshow loops behind it. Step
 * one takes a phone number and asks AVOSCloud to text a code on a background AsyncTask, and
 * success switches to step two, which collects the code, a nickname and a password. The code is
 * checked with AVOSCloud, and then ControllerUser sends the registration. Its reply comes back
 * through the Handler built in onCreate to handleMessage under request code 10002. mCurrentStep
 * and the two layouts change together only through showFirstStep and showSecondStep, and a
 * successful reply saves the user locally and moves on to OptToSchoolActivity.
 */
package about;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;

import brisaro.OptToSchoolActivity;

import config.BaseActivity;
import config.GlobalData;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import node.UserInfoNode;

import util.ApkUtil;
import util.AppUtil;
import util.DialogUtil;
import util.LogUtil;
import util.SPUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 用户注册界面。
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Both constants are passed to ControllerUser.getMobileRegisterParam as the account type and
	 * platform arguments.
	 */
	private static final int ACC_REG_TYPE_PHONE = 1; // 帐号注册类型：手机号

	private static final int ACC_REG_PLATFORM_DORID = 1; // 安卓注册

	// == 页面组件对象。
	private TextView txtRegister, txtSwitch; // 页面底部的注册按钮，切换密码显隐。

	private ImageView imgCover; // 背景图片的ImageView。
	private Drawable mPicture_1; // 第一张背景图片。
	private Drawable mPicture_2; // 第二张背景图片。
	private Drawable mPicture_3; // 第三张背景图片。
	private Animation mFadeIn; // 淡入效果，用于呈现背景图片的渐入。
	private Animation mFadeInScale; // 放大效果，可以用渐进旋转。
	private Animation mFadeOut; // 淡出效果，可以用于背景图片的渐隐。

	private EditText edtCode; // 输入验证码。
	private EditText edtNickname; // 输入昵称。
	private EditText edtPasswd; // 输入密码。
	private EditText edtMobile; // 手机注册phone。
	private EditText edtFixMobile; // 用于显示固定的手机，便于提示操作。

	// == 注册流程等数据存储
	private String mPhone; // 收集到的手机号码。
	private String mNick; // 收集到的用户昵称。
	private String mPass; // 收集到的用户登录密码。
	/**
	 * Starts at 0, but onCreate calls showFirstStep, so after creation it is 1 or 2;
	 * backButtonAction does nothing for any other value.
	 */
	private int mCurrentStep = 0; // 当前步骤，1=手机号填写与发码，2=填完验证码后的注册步骤。

	/**
	 * Read once in onCreate and sent with the registration request.
	 */
	private String mDevice; // 设备的唯一识别码。
	private boolean mShowPasswd = false; // 当前密码是否处于显示状态。

	/**
	 * Mirrors onResume and onPause and is passed to ToastUtil from the async callbacks, while
	 * toasts raised directly by a click pass true instead.
	 */
	private boolean isActive; // 当前界面是否存活并处于可见状态

	private LinearLayout lay1, lay2; // 注册第一步、第二步的布局。
	private Handler mHandle; // Handler消息机制处理。
	/**
	 * Created only in doTheRegisterAction after the request is sent, and dismissed at the start of
	 * handleMessage.
	 */
	private DialogUtil mDialog; // 轮询进度对话框。

	/**
	 * Built with mHandle, so its replies arrive in handleMessage.
	 */
	private ControllerUser uCtrl; // 账号用户资料信息的管控器。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);

		findViewById(R.id.regist_txt_back).setOnClickListener(this);
		findViewById(R.id.regist_txt_nda).setOnClickListener(this);
		findViewById(R.id.register_sendcode_txt).setOnClickListener(this);
		findViewById(R.id.register_rere_send_txt).setOnClickListener(this);

		imgCover = (ImageView) findViewById(R.id.register_bg_img);
		lay1 = (LinearLayout) findViewById(R.id.register_step_lay1);
		lay2 = (LinearLayout) findViewById(R.id.register_step_lay2);

		edtMobile = (EditText) findViewById(R.id.register_mobile);
		edtFixMobile = (EditText) findViewById(R.id.register_mobile_fixed);
		edtCode = (EditText) findViewById(R.id.register_mms_code);
		edtNickname = (EditText) findViewById(R.id.register_nickname);
		edtPasswd = (EditText) findViewById(R.id.register_passwd);

		txtRegister = (TextView) findViewById(R.id.register_do_reg);
		txtRegister.setOnClickListener(this);
		txtSwitch = (TextView) findViewById(R.id.register_switch_pwd);
		txtSwitch.setOnClickListener(this);

		// showFirstStep must run after the views above are looked up, since it toggles their
		// visibility; setAnimationListener must follow initAnimation, which creates the three
		// Animation objects it attaches listeners to.
		showFirstStep();
		initAnimation();
		setAnimationListener();

		isActive = true;
		mHandle = new Handler(this);
		uCtrl = new ControllerUser(getApplicationContext(), mHandle);

		mDevice = AppUtil.getSoleDeviceSn(this);
		// The keyboard for the phone field is raised 800 ms after creation instead of at once.
		mHandle.postDelayed(new Runnable() {

			@Override
			public void run() {
				AppUtil.showSoftKeyboard(edtMobile);
			}
		}, 800);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.regist_txt_back:
			backButtonAction();
			break;

		case R.id.regist_txt_nda: // 查看保密协议说明
			startActivity(new Intent(this, NdaActivity.class));
			break;

		case R.id.register_sendcode_txt: // 发送验证码到用户的手机，可重复发送。
			checkPhoneNext();
			break;
		// Re-send shows a toast first and then runs the same send path as the first request, so a
		// success shows step two again with an empty code field.
		case R.id.register_rere_send_txt:
			ToastUtil.showToast(isActive, this, getResources().getString(R.string.do_re_mms), 0);
			checkPhoneNext();
			break;

		case R.id.register_switch_pwd: // 切换密码的可视效果。
			showPasswdSwitch();
			break;
		case R.id.register_do_reg: // 提交输入并注册。
			startRegister();
			break;

		default:
			break;
		}
	}

	// 点击返回键，如果当前为第二步，则切换回到第一步。
	private void backButtonAction() {
		// From step two it returns to step one without finishing; from step one it closes the
		// screen.
		if (mCurrentStep == 2)
			showFirstStep();
		else if (mCurrentStep == 1)
			finish();
	}

	// 显示第一步的注册步骤，输入手机号码及发送验证码。
	private void showFirstStep() {
		// The password field, register button and visibility switch are hidden separately from the
		// two layouts, so showSecondStep has to turn them back on.
		lay1.setVisibility(View.VISIBLE);
		lay2.setVisibility(View.GONE);
		edtPasswd.setVisibility(View.GONE);
		txtRegister.setVisibility(View.GONE);
		txtSwitch.setVisibility(View.GONE);
		mCurrentStep = 1;
	}

	// 显示第二步的注册步骤，收集验证码和用户昵称、登录密码。
	private void showSecondStep() {
		lay1.setVisibility(View.GONE);
		lay2.setVisibility(View.VISIBLE);
		mCurrentStep = 2;
		edtFixMobile.setText(mPhone + getResources().getString(R.string.do_reg_acc_hint));
		// The code field is cleared on every entry to step two, so a re-sent code is never typed
		// after a stale one.
		edtCode.setText("");
		edtCode.requestFocus();
		edtPasswd.setVisibility(View.VISIBLE);
		txtRegister.setVisibility(View.VISIBLE);
		txtSwitch.setVisibility(View.VISIBLE);
	}

	// 检查用户输入的手机号码是否合法，要求不能为空即可。
	private void checkPhoneNext() {
		// Only emptiness after trimming is checked; any other text goes to AVOSCloud unchanged.
		mPhone = edtMobile.getText().toString().trim();
		if (StringUtil.isNull(mPhone)) {
			ToastUtil.showToast(true, this, getString(R.string.do_log_mob), 0);
		} else {
			// Both strings are read on the UI thread before the task starts and are captured as
			// finals for the background call.
			final String appName = getResources().getString(R.string.app_name);
			final String actName = getString(R.string.do_log_regm);
			new AsyncTask<Void, Void, Void>() {
				// Written in doInBackground and read in onPostExecute, which AsyncTask runs on the
				// UI thread after the background work, so step two is shown only from there.
				boolean res;

				protected Void doInBackground(Void... params) {

					try {
						AVOSCloud.requestSMSCode(mPhone, appName, actName, 10);
						res = true;
					} catch (AVException e) {
						e.printStackTrace();
						res = false;
						LogUtil.ShowLog("AVOSCloud.requestSMSCode Error.");
					}

					return null;
				};

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					if (res) {
						showSecondStep();
					} else {
						ToastUtil.showToast(isActive, RegisterActivity.this, getString(R.string.err_failure), R.drawable.icn_ts_warn);
					}
				}
			}.execute();

		}
	}

	// 执行注册的动作。
	// 获取用户输入的全部注册数据，检来自验证、网络操作等。
	private void startRegister() {
		mNick = edtNickname.getText().toString().trim();
		// The trimmed nickname goes through StringUtil.clearDirtyChar and is written back to the
		// field, so the user sees the value that will be sent.
		mNick = StringUtil.clearDirtyChar(this, mNick, true);
		edtNickname.setText(mNick);

		// The password is not trimmed, so leading or trailing spaces count as part of it.
		mPass = edtPasswd.getText().toString();
		// Fields are checked in the order nickname, password, code; the first empty one gets the
		// focus and a toast and stops the flow.
		if (StringUtil.isNull(mNick)) {
			edtNickname.requestFocus();
			String mNeedNick = getResources().getString(R.string.do_reg_nicks);
			ToastUtil.showToast(true, this, mNeedNick, 0);
		} else if (StringUtil.isNull(mPass)) {
			edtPasswd.requestFocus();
			String mNeedPass = getResources().getString(R.string.do_reg_pwds);
			ToastUtil.showToast(true, this, mNeedPass, 0);
		} else {

			// 先检查用户输入的验证码是否正确，然后提交服务器注册操作。

			final String mSmsCode = edtCode.getText().toString().trim();
			if (StringUtil.isNull(mSmsCode)) {
				edtCode.requestFocus();
				String mSmsHint = getResources().getString(R.string.do_reg_mms_hints);
				ToastUtil.showToast(true, this, mSmsHint, 0);
			} else {
				// Registration starts only from this callback, once AVOSCloud reports no exception
				// for this code and the phone stored by the last checkPhoneNext.
				AVOSCloud.verifySMSCodeInBackground(mSmsCode, mPhone, new AVMobilePhoneVerifyCallback() {
					@Override
					public void done(AVException e) {
						if (e == null) {
							LogUtil.ShowLog("MMS Code is OK.");
							doTheRegisterAction(mNick, mPass);
						} else {
							e.printStackTrace();
							LogUtil.ShowLog("AVOSCloud.verifySMSCodeInBackground Error.");
							String mErr = getResources().getString(R.string.do_err_mms);
							ToastUtil.showToast(isActive, RegisterActivity.this, mErr, 0);
						}
					}
				});
			}

		}

	}

	// 执行真正的注册
	private void doTheRegisterAction(String mNick, String mPass) {
		// 收集齐全部的注册数据后，将其发送到服务器上，执行注册流程。

		edtNickname.setText(mNick);
		// The EncryptToMD5 result replaces only the parameter, so the mPass field still holds the
		// typed text.
		mPass = SecurityUtil.EncryptToMD5(mPass);
		String verName = ApkUtil.getVersionName(getApplicationContext());
		int mStoreID = ApkUtil.getChannelID(getApplicationContext());
		String regParams = uCtrl.getMobileRegisterParam(mPhone, ACC_REG_TYPE_PHONE,
				mPass, mNick, mStoreID, ACC_REG_PLATFORM_DORID,
				verName, mDevice);
		// handleMessage treats what equal to 10002 as the registration reply carrying a
		// UserInfoNode.
		uCtrl.doMobileRegister(regParams, 10002);
		mDialog = null; // 轮询进度对话框。
		String mDoing = getResources().getString(R.string.do_regist_doing);
		// The progress dialog is shown after the request is sent, and handleMessage dismisses it
		// whatever the outcome.
		mDialog = new DialogUtil(this, mDoing, false);
		mDialog.show();

	}

	// 切换密码显示与隐藏的效果。如果当前为显示，则切换为隐藏的情况，反向操作即可。
	private void showPasswdSwitch() {
		// The flag flips first, so the first tap after creation shows the password.
		mShowPasswd = !mShowPasswd;
		if (mShowPasswd) { // 显示密码。
			txtSwitch.setBackgroundResource(R.drawable.pwd_see_ba);
			edtPasswd.setInputType(0x00000091);
		} else { // 隐藏密码，默认状态。
			txtSwitch.setBackgroundResource(R.drawable.pwd_see_ab);
			edtPasswd.setInputType(0x00000081);
		}
		// After the input type changes, the cursor is placed back at the end of the current text.
		CharSequence mCharSequ = edtPasswd.getText();
		if (mCharSequ instanceof Spannable) {
			Spannable spanText = (Spannable) mCharSequ;
			Selection.setSelection(spanText, mCharSequ.length());
		}
		LogUtil.ShowLog("mShowPasswd=" + mShowPasswd);

	}

	// 初始化动画效果，用于滑屏呈现3张图片，并且是淡入、淡出方式过渡。
	private void initAnimation() {
		// One picture takes 2000 + 6000 + 3000 = 11000 ms, so all three pictures take 33 seconds
		// before picture 1 returns.
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.xyt_fade_only);
		mFadeIn.setDuration(2000);
		mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.reg_fadein_scale);
		mFadeInScale.setDuration(6000);
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.reg_fade_out);
		mFadeOut.setDuration(3000);

		mPicture_1 = getResources().getDrawable(R.drawable.bg_reg1);
		mPicture_2 = getResources().getDrawable(R.drawable.bg_reg2);
		mPicture_3 = getResources().getDrawable(R.drawable.bg_reg3);

		// Picture 1 is set before the first fade-in, and updateAniImage needs it to find its place
		// in the rotation.
		imgCover.setImageDrawable(mPicture_1);
		imgCover.startAnimation(mFadeIn);
	}

	// 配置好背景图片的过渡动画监听。
	private void setAnimationListener() {
		// 淡入效果渐入图片
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of each animation starts the next one: fade-in, then scale, then
				// fade-out, and the fade-out end swaps the picture and restarts fade-in, so the
				// loop never stops on its own.
				imgCover.startAnimation(mFadeInScale);
			}
		});

		// 渐进旋转放大接着做。
		mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgCover.startAnimation(mFadeOut);
			}
		});

		// 淡出效果
		mFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The picture is swapped while it is fully faded out, before the next fade-in
				// begins.
				updateAniImage();
				imgCover.startAnimation(mFadeIn);
			}
		});

	}

	// 根据动画执行来决定显示不同的图片资源。
	private void updateAniImage() {

		// Drawable does not override equals, so these checks compare the stored instances, moving
		// 1 to 2, 2 to 3 and 3 to 1; any other drawable is left unchanged.
		if (imgCover.getDrawable().equals(mPicture_1))
			imgCover.setImageDrawable(mPicture_2);
		else if (imgCover.getDrawable().equals(mPicture_2))
			imgCover.setImageDrawable(mPicture_3);
		else if (imgCover.getDrawable().equals(mPicture_3))
			imgCover.setImageDrawable(mPicture_1);

	}

	// 注册成功，保存用户的信息到缓存，然后自动跳转至学校的拓扑界面
	private void regSuccessAndExit(UserInfoNode mReturnNode) {

		// 保存用户信息到应用程序缓存

		mReturnNode.setSchooID(0);
		// School, grade, room and enrolment year are cleared to 0 or empty before saving, and the
		// device ID is read again instead of being taken from mDevice.
		mReturnNode.setSchooName("");
		mReturnNode.setGradeID(0);
		mReturnNode.setGradeName("");
		mReturnNode.setRoomID(0);
		mReturnNode.setRoomName("");
		mReturnNode.setEnterYear(0);
		mReturnNode.setDeviceID(AppUtil.getSoleDeviceSn(this));

		ControllerUser.parseUserAllUnit(null);
		// The node is saved through XytApp, a full refresh is flagged in GlobalData, and the phone
		// is stored under the key mphone in the default preferences.
		XytApp.getInstance().saveUserInfo(mReturnNode);
		GlobalData.getData().needsAllRefresh(true);

		SPUtil.saveString(SPUtil.getDefaultSP(this), "mphone", mPhone);

		LogUtil.ShowLog("After Register." + XytApp.getInstance().getUserInfo().toString());

		// 广播发出，关闭登录及注册界面。
		XBroadCast.sendBroad(this, "closeLoginScreen", 1);

		// 注册成功，后续的操作
		startActivity(new Intent(this, OptToSchoolActivity.class));
		// The login screen is told to close by broadcast, and OptToSchoolActivity starts before
		// this screen finishes.
		finish();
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

	/**
	 * Runs on the UI thread that built mHandle; the dialog is dismissed before the switch, so it
	 * must already exist, which only doTheRegisterAction provides.
	 */
	@Override
	public boolean handleMessage(Message message) {
		// 需要先释放掉轮询对话框。
		mDialog.dismiss();

		switch (message.what) {

		case 21: // 错误注册认证
			// For what equal to 21, the object is a String error code that
			// ErrorMsg.getErrorMessage turns into text.
			String mCode = (String) message.obj;
			ToastUtil.showToast(isActive, getApplicationContext(), ErrorMsg.getErrorMessage(mCode),
					R.drawable.icn_ts_warn);
			break;
		case 20: // 失败。
			ToastUtil.showToast(isActive, this, getString(R.string.err_failure), R.drawable.icn_ts_warn);
			break;
		case 10002: // 正常注册执行

			UserInfoNode mNode = (UserInfoNode) message.obj;
			// A 10002 reply without a UserInfoNode shows an error toast and leaves the user on
			// step two.
			if (mNode != null) {
				regSuccessAndExit(mNode);
			} else {
				ToastUtil.showToast(isActive, this, getString(R.string.err_wrong_obj), R.drawable.icn_ts_warn);
			}

			break;

		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well, which for a plain
		// Handler does nothing.
		return false;
	}

}
