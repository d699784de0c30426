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

import miritec.ActivityContPostActivity;
import miritec.BoardContPostActivity;
import miritec.VoteContPostActivity;

import node.GradeNode;
import node.RoomNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.CalendarUtil;
import util.ToastUtil;

/**
 * 集体应用面板：显示今天的日期和本人集体名称，提供集体资料、邀请同学和发布公告、活动、投票的入口。
 */
public class RoomUgcWelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_room_ugc_welcome);

		findViewById(R.id.room_wel_close).setOnClickListener(this);
		findViewById(R.id.room_wel_detail).setOnClickListener(this);
		findViewById(R.id.room_wel_invite).setOnClickListener(this);
		findViewById(R.id.room_wel_board).setOnClickListener(this);
		findViewById(R.id.room_wel_activity).setOnClickListener(this);
		findViewById(R.id.room_wel_vote).setOnClickListener(this);

		TextView txtYearMonth = (TextView) findViewById(R.id.room_wel_yearmonth);
		txtYearMonth.setText(CalendarUtil.getNowFormatDate("yyyy年M月"));
		TextView txtDay = (TextView) findViewById(R.id.room_wel_day);
		txtDay.setText(getString(R.string.txt_day_week, CalendarUtil.getDay(),
				CalendarUtil.getNowFormatDate("EEEE")));

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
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
		if (myNode == null || myNode.getUid() == 0) {
			ToastUtil.showToast(true, this, getString(R.string.do_need_login), 0);
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// 集体属于班级，两个编号都有才有可打开的集体
		if (myNode.getGradeID() == 0 || myNode.getRoomID() == 0) {
			ToastUtil.showToast(true, this, getString(R.string.do_ask_grade_first), 0);
			return;
		}

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.room_wel_detail:
			intent.setClass(this, DetailRoomActivity.class);
			intent.putExtra(INTENT_PARAM, getRoomUnit(myNode));
			break;
		case R.id.room_wel_invite:
			intent.setClass(this, InviteSchoomateActivity.class);
			intent.putExtra(INTENT_MODES, InviteSchoomateActivity.FROM_ROOM_UI);
			break;
		case R.id.room_wel_board:
			intent.setClass(this, BoardContPostActivity.class);
			break;
		case R.id.room_wel_activity:
			intent.setClass(this, ActivityContPostActivity.class);
			break;
		case R.id.room_wel_vote:
			intent.setClass(this, VoteContPostActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * 用本人节点里的学校、班级、集体编号拼出集体详情所需的单位节点；其余资料由详情页向服务器获取。
	 */
	private UnitInfoNode getRoomUnit(UserInfoNode myNode) {
		GradeNode mGrade = new GradeNode();
		mGrade.setSchooId(myNode.getSchooID());
		mGrade.setGradeId(myNode.getGradeID());
		mGrade.setGradeName(myNode.getGradeName());

		RoomNode mRoom = new RoomNode();
		mRoom.setSchooId(myNode.getSchooID());
		mRoom.setGradeId(myNode.getGradeID());
		mRoom.setRoomId(myNode.getRoomID());
		mRoom.setRoomName(myNode.getRoomName());

		UnitInfoNode mUnit = new UnitInfoNode();
		mUnit.setSchooId(myNode.getSchooID());
		mUnit.setGradeId(myNode.getGradeID());
		mUnit.setRoomId(myNode.getRoomID());
		mUnit.setYear(myNode.getEnterYear());
		mUnit.setRoomStatus(myNode.getRoomIn());
		mUnit.setGradeNode(mGrade);
		mUnit.setRoomNode(mRoom);
		return mUnit;
	}
}
