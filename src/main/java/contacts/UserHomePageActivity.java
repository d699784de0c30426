/*
 * Shows another user's profile page. It reads the target user from the launching intent, shows
 * their nickname and avatar at once, then asks the server for their details. A ControllerUser
 * bound to this activity's Handler performs the request, and its replies come back through
 * handleMessage. That method hides the spinner, shows error toasts, or fills in the signature, the
 * cover image and the list of followed apps. The activity must be started with a UserEasyNode
 * extra whose uid is non-zero; otherwise it shows an error and finishes before any views are
 * built.
 */
package contacts;

import adapter.FollowedAppAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.AppEasyNode;
import node.UserEasyNode;
import node.UserInfoNode;
import node.UserRichNode;

import util.AppUtil;
import util.LogUtil;
import util.ToastUtil;

import yayactrls.FixedScrollListView;

/**
 * 功能：用户主页
 */
public class UserHomePageActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private ControllerUser mCtrl;
	private Handler mHandler;
	private UserEasyNode mUserNode;// 点击对象

	private TextView txtFollowStatus;
	private TextView txtSign;
	private ProgressBar mLoading;
	private ImageView imgCover, imgAvatar;// 背景图与头像

	/**
	 * Set from the server reply; the list adapter and the item click handler both read this same
	 * list, so a row position indexes straight into it.
	 */
	private ArrayList<AppEasyNode> followedApps;
	/**
	 * Cleared in onDestroy and passed as the show flag to every toast raised from handleMessage.
	 */
	private boolean isActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_home_page);

		initUserHomeParam();
		// 参数无效时已调用finish(),不再初始化界面
		if (isFinishing()) {
			return;
		}
		initUserHomeViews();
		requestUserInfo();
	}

	private void initUserHomeParam() {
		if (getIntent() != null) {
			mUserNode = (UserEasyNode) getIntent().getSerializableExtra("xytparam");
		}

		// A missing extra and a uid of 0 are both treated as an invalid target.
		if (mUserNode == null || mUserNode.getUid() == 0) {
			String mErr = getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mErr, 0);
			finish();
		}

		// These are created even after finish() so that onDestroy can call cancelRequest and
		// removeCallbacksAndMessages without null checks.
		isActive = true;
		mHandler = new Handler(this);
		mCtrl = new ControllerUser(this, mHandler);
	}

	private void initUserHomeViews() {
		findViewById(R.id.userhome_back_btn).setOnClickListener(this);
		findViewById(R.id.userhome_more_img).setOnClickListener(this);
		findViewById(R.id.userhome_qrcode_txt).setOnClickListener(this);

		txtFollowStatus = (TextView) findViewById(R.id.userprofile_nofollow_txt);
		txtSign = (TextView) findViewById(R.id.userhome_sign_txt);
		mLoading = (ProgressBar) findViewById(R.id.userprofile_progressbar);
		TextView txtNick = (TextView) findViewById(R.id.userhome_txt_nick);
		txtNick.setText(mUserNode.getNickName());

		imgCover = (ImageView) findViewById(R.id.userhome_me_cover);
		imgAvatar = (ImageView) findViewById(R.id.userhome_avatar);
		// Clears any image before the delayed load below; that load is posted on the same Handler,
		// so onDestroy's removeCallbacksAndMessages drops it if the screen closes within 100 ms.
		imgAvatar.setImageResource(0);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dimension resource is read in pixels and truncated to int, then used to
				// build the avatar display options.
				int mRadius = (int) UserHomePageActivity.this.getResources()
						.getDimension(R.dimen.avatar_profile_home);
				String mServerPath = AppUtil
						.getAvatarUrl(mUserNode.getUid(), true);
				ImageLoader.getInstance().displayImage(
						mServerPath,
						imgAvatar,
						XytApp.getInstance().getAvatarOptions(mRadius));
			}
		}, 100L);
	}

	private void requestUserInfo() {
		// The spinner stays up until handleMessage hides it for whatever reply arrives.
		mLoading.setVisibility(View.VISIBLE);
		txtFollowStatus.setVisibility(View.GONE);

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// Combines the signed-in user's uid, token and device ID with the target uid; 10008 is the
		// same value the success case in handleMessage switches on.
		String mUserParam = mCtrl.getVisitHomePageParam(myNode.getUid(),
				mUserNode.getUid(), myNode.getToken(), myNode.getDeviceID());
		mCtrl.doVisitObjectUserHome(mUserParam, 10008);
	}

	/**
	 * 显示关注的APP
	 */
	private void showFollowAppsView() {
		FollowedAppAdapter mAdapter = new FollowedAppAdapter(
				UserHomePageActivity.this, followedApps);
		FixedScrollListView mListView = (FixedScrollListView) findViewById(R.id.userprofile_followapp_lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.ShowLog(followedApps.get(position).toString());

				// 发广播查看应用帖子列表
				AppEasyNode mApp = followedApps.get(position);
				if (mApp != null) {
					XBroadCast.sendBroad(UserHomePageActivity.this,
							"openAppContListScreen", mApp);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userhome_back_btn:
			// Cancels the pending profile request before closing.
			mCtrl.cancelRequest();
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		mCtrl.cancelRequest();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, so the spinner is hidden even for codes not listed below;
		// returning false at the end lets the Handler's own handleMessage run as well.
		mLoading.setVisibility(View.GONE);

		switch (msg.what) {

		case 20: {
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, mFail, R.drawable.icn_ts_fail);
		}
			break;

		case 21: {
			// For this code msg.obj carries an error code string, which ErrorMsg turns into the
			// text shown.
			String mCode = (String) msg.obj;
			String mMsg = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_error);
		}
			break;

		case 26: {
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, mOff, R.drawable.icn_ts_ofline);
		}
			break;

		// 访问其它用户的个人中心
		case 10008: {
			UserRichNode mNode = (UserRichNode) msg.obj;
			// A missing reply or missing basic info is shown the same way as having no followed
			// apps.
			if (mNode == null || mNode.getBasicNode() == null) {
				txtFollowStatus.setVisibility(View.VISIBLE);
				break;
			}

			UserInfoNode mBaisc = mNode.getBasicNode();
			txtSign.setText(mBaisc.getSign());

			// The cover path from the server is wrapped with a fixed host prefix and a fixed
			// suffix to form the image URL.
			String mCover = "http://img.example"
					+ mBaisc.getCoverUrl() + "!icov";
			ImageLoader.getInstance().displayImage(mCover, imgCover,
					XytApp.getInstance().getPointedOpts(0, 0));

			followedApps = mNode.getAppList();
			// Null and empty lists both show the no-follow text and skip building the list.
			if (followedApps == null || followedApps.size() == 0) {
				txtFollowStatus.setVisibility(View.VISIBLE);
				break;
			}

			txtFollowStatus.setVisibility(View.GONE);
			showFollowAppsView();
		}
			break;
		}

		return false;
	}

}
