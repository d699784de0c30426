/*
 * Shows the settings menu and sends each tapped row to profile editing, login, feedback, the
 * update check, the about screen or log-off. Profile editing and the log-off row depend on
 * XytApp.isOnline, and offline users are sent to LoginActivity instead. Log-off goes through a
 * confirm dialog, blanks the saved user, empties five cache files and relaunches the app after a
 * short delay.
 */
package about;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import myself.EditProfileActivity;

import node.UserInfoNode;

import util.CacheData;
import util.DialogUtil;
import util.ToastUtil;

/**
 * 设置目录界面。包括：<br>
 * 1，搜索、个人资料、检查更新、用户反馈、关于应用等功能。
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set true in onCreate and handed to ToastUtil; no line here sets it back to false.
	 */
	private boolean isActived;

	private DialogUtil offlineDialog; // 用户注销时的确认弹窗。
	private LinearLayout offlineLayout; // 注销按钮。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_settings);
		isActived = true;
		initSettingViews();
	}

	// 初始化全部的界面，并进行初始化数据。
	private void initSettingViews() {

		findViewById(R.id.settings_back_btn).setOnClickListener(this);

		findViewById(R.id.opts_edit_pro_lay).setOnClickListener(this);
		findViewById(R.id.opts_search_lay).setOnClickListener(this);
		findViewById(R.id.opts_about_lay).setOnClickListener(this);
		findViewById(R.id.opts_support_lay).setOnClickListener(this);
		findViewById(R.id.opts_checkver_lay).setOnClickListener(this);

		offlineLayout = (LinearLayout) findViewById(R.id.opts_logoff_lay);
		// The log-off row is made visible here only when the user is online; otherwise it keeps
		// the visibility from the layout.
		offlineLayout.setOnClickListener(this);
		// 仅仅在线的时候，才能显示这个按钮。
		if (XytApp.getInstance().isOnline())
			offlineLayout.setVisibility(View.VISIBLE);
	}

	// 询问是否注销当前登录账号数据
	private void confirmLogOff() {
		// The dialog is built once and reused; doLogoffAction sets it to null, so the next confirm
		// builds a new one.
		if (offlineDialog == null) {
			String msg = getResources().getString(R.string.do_ask_offline);
			offlineDialog = new DialogUtil(this, msg, null, null, new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					doLogoffAction();
				}
			});
		}
		offlineDialog.show();
	}

	// 执行注销当前用户的相关数据，然后重启一次应用。
	private void doLogoffAction() {
		offlineDialog.dismiss();
		offlineDialog = null;

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The UserInfoNode held by XytApp is reset field by field and saved back, rather than
		// replaced by a new node.
		myNode.setUid(0);
		myNode.setNick("");
		myNode.setSign("");
		myNode.setProvID(0);
		myNode.setSchooID(0);
		myNode.setGradeID(0);
		myNode.setRoomID(0);
		myNode.setSchooName("");
		myNode.setGradeName("");
		myNode.setRoomName("");
		XytApp.getInstance().saveUserInfo(myNode);

		// Writing null to each file empties the unit list, the followed apps and the three live
		// caches.
		CacheData.saveSerializedObject(null, "units_list.data");
		CacheData.saveSerializedObject(null, "follow_app.data");

		CacheData.saveSerializedObject(null, "schoo_live.data");
		CacheData.saveSerializedObject(null, "class_live.data");
		CacheData.saveSerializedObject(null, "room_live.data");

		// After 200 ms the launch intent for this package starts with FLAG_ACTIVITY_CLEAR_TOP, a
		// closeAndRestart broadcast is sent, and this screen finishes.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mSelf = getPackageManager().getLaunchIntentForPackage(getPackageName());
				mSelf.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mSelf);
				XBroadCast.sendBroad(SettingActivity.this, "closeAndRestart", null);
				finish();
			}
		}, 200);
	}

	// 打开反馈界面
	private void openFeedbackScreen() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	// 需要登录账号，才能操作相关动作
	private void needsLoginFirst() {
		String mLogin = getResources().getString(R.string.do_need_login);
		ToastUtil.showToast(isActived, this, mLogin, 0);
		startActivity(new Intent(this, LoginActivity.class));
	}

	// 点击响应定义。
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.opts_logoff_lay:
			confirmLogOff();
			break;

		case R.id.settings_back_btn: // 返回上一层界面。
			finish();
			break;

		case R.id.opts_edit_pro_lay: // 编辑个人资料。
			// Only online users reach EditProfileActivity; other users get a toast and are sent to
			// LoginActivity.
			if (XytApp.getInstance().isOnline())
				startActivity(new Intent(this, EditProfileActivity.class));
			else
				needsLoginFirst();
			break;

		case R.id.opts_about_lay: // 跳转至关于界面。
			startActivity(new Intent(this, AboutAppActivity.class));
			break;

		case R.id.opts_support_lay: // 打开反馈界面。
			openFeedbackScreen();
			break;

		case R.id.opts_checkver_lay: // 检查应用新版本。
			UmengUpdateAgent.forceUpdate(this);
			break;

		default:
			break;
		}
	}

}
