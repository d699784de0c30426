/*
 * Shows a room panel with today's month, day and weekday and the current user's room name, and
 * handles its three buttons. Close finishes the screen with a slide-down exit. The other two
 * buttons first require a logged-in user and a unit with both a grade and a room. They then open
 * the room detail with that unit, or the classmate invite screen in room mode.
 */
package room;

import about.LoginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import config.BaseActivity;
import config.XytApp;

import contacts.DetailRoomActivity;
import contacts.InviteSchoomateActivity;

import droid.tatayaya.com.R;

import grade.GradeUgcWelcomeActivity;

import node.UnitInfoNode;
import node.UserInfoNode;

import util.CalendarUtil;
import util.ToastUtil;

/**
 * 寝室应用面板：显示今天的日期和本人寝室名称，提供寝室资料和邀请同学的入口。
 */
public class RoomUgcWelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_room_ugc_welcome);

		findViewById(R.id.room_wel_close).setOnClickListener(this);
		findViewById(R.id.room_wel_detail).setOnClickListener(this);
		findViewById(R.id.room_wel_invite).setOnClickListener(this);

		TextView txtYearMonth = (TextView) findViewById(R.id.room_wel_yearmonth);
		txtYearMonth.setText(CalendarUtil.getNowFormatDate("yyyy年M月"));
		TextView txtDay = (TextView) findViewById(R.id.room_wel_day);
		txtDay.setText(getString(R.string.txt_day_week, CalendarUtil.getDay(),
				CalendarUtil.getNowFormatDate("EEEE")));

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// With no user info, the name view keeps the text the layout gives it.
		if (myNode != null) {
			((TextView) findViewById(R.id.room_wel_name)).setText(myNode.getRoomName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.room_wel_close) {
			finish();
			//下滑动画
			overridePendingTransition(0, R.anim.pop_down_out);
			return;
		}

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// A uid of 0 counts as not logged in, the same as missing user info, so the user is shown
		// a toast and sent to the login screen.
		if (myNode == null || myNode.getUid() == 0) {
			ToastUtil.showToast(true, this, getString(R.string.do_need_login), 0);
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// 寝室属于班级，与通讯录一样，要有班级和寝室才有可打开的寝室
		UnitInfoNode mUnit = GradeUgcWelcomeActivity.getMyUnit(myNode);
		// Failing any of these checks shows the ask-grade toast. For example, a grade id without a
		// room id still stops here.
		if (mUnit == null || mUnit.getGradeNode() == null || mUnit.getGradeId() == 0 || mUnit.getRoomId() == 0) {
			ToastUtil.showToast(true, this, getString(R.string.do_ask_grade_first), 0);
			return;
		}

		Intent intent = new Intent();
		if (v.getId() == R.id.room_wel_detail) {
			intent.setClass(this, DetailRoomActivity.class);
			intent.putExtra(INTENT_PARAM, mUnit);
		} else {
			intent.setClass(this, InviteSchoomateActivity.class);
			intent.putExtra(INTENT_MODES, InviteSchoomateActivity.FROM_ROOM_UI);
		}
		startActivity(intent);
	}
}
