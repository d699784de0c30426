package contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** Jobs: the details of my schools, grades and rooms, their settings and their members. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void viewASchoolSetItAsDefaultAndLeaveIt() {
		MainActivity main = AppRun.startAsNewUser("学生寅" + AppRun.newPhone());
		AppRun.joinSchool(3201, "南京大学", 2016);
		AppRun.joinSchool(3202, "东南大学", 2017);
		AppRun.click(main, R.id.iv_menu_contact);
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|东南大学 - 2017级"));

		Screens.tapContact(main, "南京大学");
		Activity school = AppRun.open(main);
		assertEquals("南京大学", text(school, R.id.detail_schoo_name_txt));
		assertEquals("2016级", text(school, R.id.detail_schoo_year_txt));
		assertEquals("暂无简介", text(school, R.id.detail_schoo_detail_txt));
		AppRun.click(school, R.id.detail_schoo_det_setdft);
		assertEquals("确定把这所学校设为默认学校吗？", Screens.confirm());
		AppRun.waitFor(school::isFinishing);
		Screens.backTo(main);
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|南京大学 - 2016级"));
		assertTrue(Screens.contacts(main), Screens.contacts(main).contains("其他学校|东南大学 - 2017级"));

		Screens.tapContact(main, "南京大学");
		school = AppRun.open(main);
		assertEquals(View.GONE, school.findViewById(R.id.detail_schoo_det_setdft).getVisibility());
		assertEquals(View.GONE, school.findViewById(R.id.detail_schoo_leave).getVisibility());
		AppRun.click(school, R.id.detail_schoo_more_act);
		AppRun.click(school, R.id.detail_schoo_leave);
		assertEquals("确定要退出这所学校吗？", Screens.confirm());
		AppRun.waitFor(school::isFinishing);
		Screens.backTo(main);
		assertEquals("默认学校|东南大学 - 2017级|加入班级|加入寝室||", Screens.contacts(main));
	}

	@Test
	public void viewAGradeAndMyMembershipThenEditItsNameShortNameAndBrief() {
		MainActivity main = AppRun.startAsNewUser("学生卯" + AppRun.newPhone());
		AppRun.joinSchool(3206, "苏州大学", 2016);
		AppRun.click(main, R.id.iv_menu_contact);
		Screens.createGrade(main, "历史一班");

		Screens.tapContact(main, "历史一班");
		Activity grade = AppRun.open(main);
		assertEquals("历史一班", text(grade, R.id.detail_grade_grade_name_txt));
		assertEquals("苏州大学 - 2016级", text(grade, R.id.detail_grade_grade_simple_txt));
		assertEquals("暂无简介", text(grade, R.id.detail_gradedetail_txt));
		AppRun.waitFor(() -> grade.findViewById(R.id.detail_grade_det_how_in).getVisibility() == View.VISIBLE);
		assertEquals("加入方式：自动加入", text(grade, R.id.detail_grade_det_how_in));
		assertEquals(View.VISIBLE, grade.findViewById(R.id.detail_grade_det_admin).getVisibility());

		AppRun.click(grade, R.id.detail_grade_det_edit);
		Activity edit = AppRun.open(grade);
		assertEquals("历史一班", text(edit, R.id.editgrade_title_edt));
		((EditText) edit.findViewById(R.id.editgrade_title_edt)).setText("历史二班");
		((EditText) edit.findViewById(R.id.editgrade_abbr_edt)).setText("史二");
		((EditText) edit.findViewById(R.id.editgrade_brief_edt)).setText("读史使人明智");
		AppRun.click(edit, R.id.editgrade_save_btn);
		AppRun.waitFor(edit::isFinishing);
		Screens.returnResult(edit, grade);
		assertEquals("历史二班", text(grade, R.id.detail_grade_grade_name_txt));
		assertEquals("苏州大学 - 2016级(史二)", text(grade, R.id.detail_grade_grade_simple_txt));
		assertEquals("读史使人明智", text(grade, R.id.detail_gradedetail_txt));

		AppRun.click(grade, R.id.detail_grade_back_btn);
		Screens.backTo(main);
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|苏州大学 - 2016级|历史二班|"));
		JSONObject listed = ((JSONArray) OtherUser.register("路人" + AppRun.newPhone()).scho("getSchoClassList",
				"schid", 3206, "year", 2016, "finid", 0, "msize", 100)).optJSONObject(0);
		assertEquals("历史二班", listed.optString("name"));
		assertEquals("史二", listed.optString("abbr"));
		assertEquals("读史使人明智", listed.optString("brief"));
	}
}
