/*
 * Room tab with a single button. Tapping it stores a global order code and then asks the host
 * activity, through IBtnCallListener, to act on it. onResume and onPause report page start and end
 * to analytics, and onResume also consumes the room refresh flag.
 */
package droid.tatayaya.com;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import config.GlobalData;

import util.LogUtil;

import xintface.IBtnCallListener;

public class RoomFragment extends Fragment implements View.OnClickListener {

	private boolean isShownBefore = false;

	private IBtnCallListener btnCallListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_frag_room, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.room_main_more_img).setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.ShowLog("RoomFragment.isVisibleToUser = " + isVisibleToUser);
		// This only records the first time the page becomes visible. Once set, the flag stays
		// true.
		if (isVisibleToUser && !isShownBefore) {
			isShownBefore = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RoomFragment");
		LogUtil.ShowLog("RoomFragment. onResume");
		// The flag is cleared here and nothing else is reloaded.
		if (GlobalData.getData().isRoomNeedsRefresh()) {
			GlobalData.getData().setRoomNeedsRefresh(false);
			LogUtil.ShowLog("isRoomNeedsRefresh");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RoomFragment");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.room_main_more_img:
			openRoomAppListScreen();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IBtnCallListener, or this cast throws
		// ClassCastException when the fragment attaches.
		btnCallListener = (IBtnCallListener) activity;
	}

	private void openRoomAppListScreen() {
		// The order is stored before transferMsg, so the host can read the value 803 from
		// GlobalData while handling the callback.
		GlobalData.getData().setOrder(803);
		btnCallListener.transferMsg();
	}

}
