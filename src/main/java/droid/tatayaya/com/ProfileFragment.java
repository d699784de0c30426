/*
 * Shows the user's profile tab with nickname, signature, cover image, avatar and a list of
 * followed apps, plus buttons that open login, settings, scan and personal screens. initView wires
 * the click handlers and binds the list adapter to appsList. When a global refresh flag is set,
 * onResume clears it and calls updateProfileInfo, which fills the views from the app's user info
 * after a short delay, or resets them to a logged-out look. Taps on a followed app are passed on
 * as a broadcast. Screens that need a session open the login screen instead when the app reports
 * it is not online.
 */
package droid.tatayaya.com;

import about.LoginActivity;
import about.SettingActivity;

import adapter.FollowedAppAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import brisaro.ScanningActivity;

import config.GlobalData;
import config.XBroadCast;
import config.XytApp;

import java.io.File;
import java.util.ArrayList;

import myself.MyCollectActivity;
import myself.MyPhotoActivity;
import myself.MyQRCodeActivity;
import myself.UserTrackActivity;

import node.AppEasyNode;
import node.UserInfoNode;

import util.AppUtil;
import util.CacheData;
import util.LogUtil;
import util.StringUtil;

import yayactrls.FixedScrollListView;

public class ProfileFragment extends Fragment implements View.OnClickListener {

	private TextView txtFollowStatus, txtNickname, txtSign, txtLogin;
	private ImageView imgCoverView, imgAvatar;
	private ScrollView mScrollView;

	private FollowedAppAdapter mAdapter;

	private ArrayList<AppEasyNode> appsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_frag_profile, container, false);
		LogUtil.ShowLog("ProfileFragment.onCreateView");
		initView(view);
		return view;
	}

	private void initView(View view) {
		// 相册/收藏/正在相映
		view.findViewById(R.id.profile_photo_lay).setOnClickListener(this);
		view.findViewById(R.id.profile_collect_lay).setOnClickListener(this);
		view.findViewById(R.id.profile_track_lay).setOnClickListener(this);
		// 两个image按钮
		view.findViewById(R.id.profile_setting_img).setOnClickListener(this);
		view.findViewById(R.id.profile_to_scan_btn).setOnClickListener(this);
		// 我的二维码
		view.findViewById(R.id.profile_my_qrcode_txt).setOnClickListener(this);

		// 当前提示
		txtFollowStatus = (TextView) view.findViewById(R.id.profile_nofollow_txt);
		mScrollView = (ScrollView) view.findViewById(R.id.profile_scoll_lay);
		imgCoverView = (ImageView) view.findViewById(R.id.profile_me_cover);

		// 关注
		FixedScrollListView mListView = (FixedScrollListView) view.findViewById(R.id.profile_followapps_lv);
		// The adapter starts with this same list instance, so clearing appsList and calling
		// notifyDataSetChanged empties the visible list.
		appsList = new ArrayList<AppEasyNode>();
		mAdapter = new FollowedAppAdapter(getActivity(), appsList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes appsList, so appsList must match what the adapter shows;
				// showUserFollowedAppView keeps them aligned by passing the new list to
				// forceFresh.
				LogUtil.ShowLog(String.valueOf(appsList.get(position)));
				AppEasyNode mApp = appsList.get(position);
				// Null entries are ignored. Otherwise the node is broadcast under
				// "openAppContListScreen" for whichever receiver handles it.
				if (mApp != null) {
					XBroadCast.sendBroad(getActivity(), "openAppContListScreen", mApp);
				}
			}
		});

		imgAvatar = (ImageView) view.findViewById(R.id.profile_me_avatar);
		txtNickname = (TextView) view.findViewById(R.id.profile_txt_nick);
		txtSign = (TextView) view.findViewById(R.id.profile_txt_sign);
		txtLogin = (TextView) view.findViewById(R.id.profile_txt_tologin);
		txtLogin.setOnClickListener(this);
		
		// The view starts in the logged-out state until a refresh in onResume fills it in.
		txtLogin.setVisibility(View.VISIBLE);
		txtNickname.setText("");
		txtSign.setText("");
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("ProfileFragment");
		LogUtil.ShowLog("ProfileFragment.onResume");
		// The flag is cleared before the update, so later resumes skip the reload until other code
		// sets it again.
		if (GlobalData.getData().isProfileNeedsRefresh()) {
			GlobalData.getData().setProfileNeedsRefresh(false);
			LogUtil.ShowLog("isProfileNeedsRefresh");
			updateProfileInfo();
		}

		// 滚动到顶部
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
				mScrollView.smoothScrollTo(0, 0);
			}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProfileFragment");
		LogUtil.ShowLog("ProfileFragment.onPause");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.ShowLog("ProfileFragment.isVisibleToUser = " + isVisibleToUser);
	}

	private void updateProfileInfo() {
		// 稍作延时再更新
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				UserInfoNode myNode = XytApp.getInstance().getUserInfo();
				LogUtil.ShowLog("updateeProfileInfo." + myNode.toString());
				// A uid above 0 counts as logged in. Zero or a negative uid takes the reset
				// branch.
				if (myNode.getUid() > 0) {
					txtSign.setText(myNode.getSign());
					txtNickname.setText(myNode.getNick());
					txtLogin.setVisibility(View.GONE);
					
					showUserFollowedAppView();
					
					requestGetUserProfile();

					showUserCoverView(myNode.getCoverUrl());

				} else {
					txtSign.setText("");
					txtNickname.setText("");
					txtLogin.setVisibility(View.VISIBLE);

					// The reset branch empties the followed list, removes the cover background and
					// shows the default cover drawable.
					appsList.clear();
					mAdapter.notifyDataSetChanged();
					imgCoverView.setBackgroundResource(0);
					imgCoverView.setImageResource(R.drawable.bg_user4);
				}
				// The avatar is rebuilt in both branches, using whatever uid the user info holds.
				buildProfileAvatar(myNode.getUid());
			}
		}, 50);
	}
	
	private void showUserCoverView(String mCoverUrl) {
		// 将用户的封面更新一下哟
		if (!StringUtil.isNull(mCoverUrl)) {
			// The URL is the fixed prefix, then the relative path, then the fixed suffix. For
			// example, "/a.jpg" becomes prefix + "/a.jpg" + suffix. A null or empty path leaves
			// the current cover unchanged.
			String mCover = "http://images.example" + mCoverUrl + "!icov";
			ImageLoader.getInstance().displayImage(mCover, imgCoverView, XytApp.getInstance().getPointedOpts(0, 0));
		}
	}
	
	private void showUserFollowedAppView() {
		// The list is read from the cache file "follow_app.data". A null result and an empty list
		// both clear the list and show the "not following" hint.
		ArrayList<AppEasyNode> apps = CacheData.getSerizedFollowedAppList("follow_app.data");
		if (apps != null && apps.size() > 0) {
			appsList = apps;
			mAdapter.forceFresh(appsList);

			txtFollowStatus.setVisibility(View.GONE);
		} else {
			appsList.clear();
			mAdapter.notifyDataSetChanged();

			txtFollowStatus.setVisibility(View.VISIBLE);
		}
	}

	public void buildProfileAvatar(int myUid) {
		// Clearing the image first stops the previous avatar from showing while the new one loads.
		imgAvatar.setImageResource(0);
		// The dimension resource is truncated to an int and used as the avatar radius for the
		// image options.
		int mRadius = ((int) getActivity().getResources().getDimension(R.dimen.avatar_profile_home));

		String mLocalFile = AppUtil.getAvatarLocalFile(myUid);
		if (new File(mLocalFile).exists()) {
			ImageLoader.getInstance().displayImage("file://" + mLocalFile, imgAvatar, XytApp.getInstance().getAvatarOptions(mRadius));
		} else {
			String mServerPath = AppUtil.getAvatarUrl(myUid, true);
			LogUtil.ShowLog("mServerPath=" + mServerPath);
			ImageLoader.getInstance().displayImage(mServerPath, imgAvatar, XytApp.getInstance().getAvatarOptions(mRadius));
		}
	}

	private void requestGetUserProfile() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.profile_txt_tologin: // 去登录
			needLogOnFirst();
			break;
		case R.id.profile_photo_lay: // 相册
			showMyPhotoScreen();
			break;
		case R.id.profile_collect_lay: // 收藏
			showMyCollectScreen();
			break;
		case R.id.profile_track_lay: // 正在相映
			showMyTrackScreen();
			break;
		case R.id.profile_my_qrcode_txt: // 我的二维码
			showMyQrCodeScreen();
			break;
		// 2个按钮
		case R.id.profile_setting_img:
			showSettingsScreen();
			break;
		case R.id.profile_to_scan_btn:
			showScanScreen();
			break;
		default:
			break;
		}
	}

	// 去登录
	private void needLogOnFirst() {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	// 打开设置界面
	private void showSettingsScreen() {
		startActivity(new Intent(getActivity(), SettingActivity.class));
	}

	// 打开扫描界面
	private void showScanScreen() {
		startActivity(new Intent(getActivity(), ScanningActivity.class));
	}

	// 我的收藏
	private void showMyCollectScreen() {
		// Each of the four "my" screens uses the same gate: without an online session, the tap
		// opens LoginActivity instead.
		if (XytApp.getInstance().isOnline()) {
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
		} else {
			needLogOnFirst();
		}
	}

	// 我的二维码
	private void showMyQrCodeScreen() {
		if (XytApp.getInstance().isOnline()) {
			startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
		} else {
			needLogOnFirst();
		}
	}

	// 我的相册
	private void showMyPhotoScreen() {
		if (XytApp.getInstance().isOnline()) {
			startActivity(new Intent(getActivity(), MyPhotoActivity.class));
		} else {
			needLogOnFirst();
		}
	}

	// 我的正在相映
	private void showMyTrackScreen() {
		if (XytApp.getInstance().isOnline()) {
			startActivity(new Intent(getActivity(), UserTrackActivity.class));
		} else {
			needLogOnFirst();
		}
	}

}
