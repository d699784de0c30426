package contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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
}
