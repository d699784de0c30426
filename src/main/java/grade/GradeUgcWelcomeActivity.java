package grade;

import about.LoginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import config.BaseActivity;
import config.XytApp;

import contacts.DetailGradeActivity;
import contacts.InviteSchoomateActivity;

import droid.tatayaya.com.R;

import miritec.ActivityContPostActivity;
import miritec.BoardContPostActivity;
import miritec.VoteContPostActivity;

import node.GradeNode;
import node.SchooNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.CalendarUtil;
import util.ToastUtil;

/**
 * 班级应用面板：显示今天的日期和本人班级名称，提供班级资料、邀请同学和发布公告、活动、投票的入口。
 */
public class GradeUgcWelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_grade_ugc_welcome);

		findViewById(R.id.grade_wel_close).setOnClickListener(this);
		findViewById(R.id.grade_wel_detail).setOnClickListener(this);
		findViewById(R.id.grade_wel_invite).setOnClickListener(this);
		findViewById(R.id.grade_wel_board).setOnClickListener(this);
		findViewById(R.id.grade_wel_activity).setOnClickListener(this);
		findViewById(R.id.grade_wel_vote).setOnClickListener(this);

		TextView txtYearMonth = (TextView) findViewById(R.id.grade_wel_yearmonth);
		txtYearMonth.setText(CalendarUtil.getNowFormatDate("yyyy年M月"));
		TextView txtDay = (TextView) findViewById(R.id.grade_wel_day);
		txtDay.setText(getString(R.string.txt_day_week, CalendarUtil.getDay(),
				CalendarUtil.getNowFormatDate("EEEE")));

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		if (myNode != null) {
			((TextView) findViewById(R.id.grade_wel_name)).setText(myNode.getGradeName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.grade_wel_close) {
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
		// 尚未加入班级时，没有可打开的班级
		if (myNode.getGradeID() == 0) {
			ToastUtil.showToast(true, this, getString(R.string.do_ask_grade_first), 0);
			return;
		}

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.grade_wel_detail:
			intent.setClass(this, DetailGradeActivity.class);
			intent.putExtra(INTENT_PARAM, getGradeUnit(myNode));
			break;
		case R.id.grade_wel_invite:
			intent.setClass(this, InviteSchoomateActivity.class);
			intent.putExtra(INTENT_MODES, InviteSchoomateActivity.FROM_GRADE_UI);
			break;
		case R.id.grade_wel_board:
			intent.setClass(this, BoardContPostActivity.class);
			break;
		case R.id.grade_wel_activity:
			intent.setClass(this, ActivityContPostActivity.class);
			break;
		case R.id.grade_wel_vote:
			intent.setClass(this, VoteContPostActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * 用本人节点里的学校、班级编号拼出班级详情所需的单位节点；其余资料由详情页向服务器获取。
	 */
	private UnitInfoNode getGradeUnit(UserInfoNode myNode) {
		SchooNode mSchoo = new SchooNode();
		mSchoo.setSchooId(myNode.getSchooID());
		mSchoo.setSchooName(myNode.getSchooName());

		GradeNode mGrade = new GradeNode();
		mGrade.setSchooId(myNode.getSchooID());
		mGrade.setGradeId(myNode.getGradeID());
		mGrade.setYear(myNode.getEnterYear());
		mGrade.setGradeName(myNode.getGradeName());

		UnitInfoNode mUnit = new UnitInfoNode();
		mUnit.setSchooId(myNode.getSchooID());
		mUnit.setGradeId(myNode.getGradeID());
		mUnit.setYear(myNode.getEnterYear());
		mUnit.setGradeStatus(myNode.getGradeIn());
		mUnit.setSchooNode(mSchoo);
		mUnit.setGradeNode(mGrade);
		return mUnit;
	}
}
