/*
 * Shows today's date and the user's class name, and routes the detail and invite buttons to their
 * pages. The close button always works. The other two first require a logged-in user, then a
 * cached unit for that user's school that has a class; otherwise a toast explains what is lacking.
 * getMyUnit looks that unit up in the cached unit list.
 */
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

import java.util.ArrayList;

import node.UnitInfoNode;
import node.UserInfoNode;

import util.CacheData;
import util.CalendarUtil;
import util.ToastUtil;

/**
 * 班级应用面板：显示今天的日期和本人班级名称，提供班级资料和邀请同学的入口。
 */
public class GradeUgcWelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_grade_ugc_welcome);

		findViewById(R.id.grade_wel_close).setOnClickListener(this);
		findViewById(R.id.grade_wel_detail).setOnClickListener(this);
		findViewById(R.id.grade_wel_invite).setOnClickListener(this);

		TextView txtYearMonth = (TextView) findViewById(R.id.grade_wel_yearmonth);
		txtYearMonth.setText(CalendarUtil.getNowFormatDate("yyyy年M月"));
		TextView txtDay = (TextView) findViewById(R.id.grade_wel_day);
		txtDay.setText(getString(R.string.txt_day_week, CalendarUtil.getDay(),
				CalendarUtil.getNowFormatDate("EEEE")));

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// With no user, the name view keeps its layout text.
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
		// A uid of 0 counts as no user, and after the toast the login page opens.
		if (myNode == null || myNode.getUid() == 0) {
			ToastUtil.showToast(true, this, getString(R.string.do_need_login), 0);
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// 尚未加入班级时，没有可打开的班级
		UnitInfoNode mUnit = getMyUnit(myNode);
		// A unit with no class node, or with class id 0, counts as not having joined a class.
		if (mUnit == null || mUnit.getGradeNode() == null || mUnit.getGradeId() == 0) {
			ToastUtil.showToast(true, this, getString(R.string.do_ask_grade_first), 0);
			return;
		}

		Intent intent = new Intent();
		if (v.getId() == R.id.grade_wel_detail) {
			intent.setClass(this, DetailGradeActivity.class);
			// The detail page gets the whole unit, while the invite page only gets FROM_GRADE_UI
			// as its mode.
			intent.putExtra(INTENT_PARAM, mUnit);
		} else {
			intent.setClass(this, InviteSchoomateActivity.class);
			intent.putExtra(INTENT_MODES, InviteSchoomateActivity.FROM_GRADE_UI);
		}
		startActivity(intent);
	}

	/**
	 * 本人当前学校的单位节点，即通讯录打开班级、寝室资料时所传的节点；缓存里没有时为null。
	 */
	public static UnitInfoNode getMyUnit(UserInfoNode myNode) {
		// Takes the first cached unit whose school id equals the user's.
		ArrayList<UnitInfoNode> units = CacheData.getSerizedUnitList(CacheData.CACHED_USER_UNIT);
		if (units != null) {
			for (UnitInfoNode unit : units) {
				if (unit.getSchooId() == myNode.getSchooID()) {
					return unit;
				}
			}
		}
		return null;
	}
}
