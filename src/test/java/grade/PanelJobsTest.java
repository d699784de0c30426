/*
 * Checks the panels that the grade tab's and the room tab's more buttons open. One test uses a
 * user who has made both a grade and a room. The other follows a user with no login, then no
 * grade, then a grade but no room. The create helper makes a grade or room through the contacts
 * tab's choose screen, and panel taps a tab and then its more button. Both helpers leave control
 * back on the same main screen, so the tests can chain them.
 */
package grade;

import static aaabc.Screens.forgetStarted;
import static contacts.Screens.tapContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import about.LoginActivity;
import contacts.DetailGradeActivity;
import contacts.DetailRoomActivity;
import contacts.InviteSchoomateActivity;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import room.RoomUgcWelcomeActivity;
import util.CalendarUtil;

/** Jobs: the grade's and the room's app panels, opened from their tabs, and what each offers. */
@RunWith(RobolectricTestRunner.class)
public class PanelJobsTest {

	/** From the contacts tab, makes a new grade (or a room in it) of that name, as its creator. */
	static void create(MainActivity main, String row, String name) {
		tapContact(main, row);
		Activity choose = AppRun.open(main);
		// The row text alone picks the form: only 加入班级 means a grade, and any other row is treated
		// as a room.
		boolean grade = row.equals("加入班级");
		View panel = choose.findViewById(grade ? R.id.cho_grade_newgrade_lay : R.id.cho_room_new_room_lay);
		// The form may not be visible at once, so the test waits for it before typing the name.
		AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		((EditText) choose.findViewById(grade ? R.id.cho_gradename_newed : R.id.cho_room_name_input_edt)).setText(name);
		if (!grade) {
			// Rooms are created with the male option selected.
			AppRun.click(choose, R.id.cho_room_sex_male);
		}
		AppRun.click(choose, grade ? R.id.cho_grade_create_realtxt : R.id.cho_room_create_name_btn);
		// The choose screen finishes once creation is done; backTo then returns to the main screen
		// so the next create starts from it.
		AppRun.waitFor(choose::isFinishing);
		AppRun.backTo(main);
	}

	/** The panel a tab's more button opens. */
	static Activity panel(MainActivity main, int tab, int more) {
		AppRun.click(main, tab);
		AppRun.click(main, more);
		return AppRun.open(main);
	}

	@Test
	public void theGradeAndRoomPanelsAndWhatTheyOffer() {
		MainActivity main = AppRun.startAsNewUser("pn_user" + AppRun.newPhone());
		AppRun.joinSchool(4301, "中南大学", 2014);
		main = AppRun.start();
		AppRun.click(main, R.id.iv_menu_contact);
		create(main, "加入班级", "化学一班");
		create(main, "加入寝室", "301室");

		Activity grade = panel(main, R.id.iv_menu_grade, R.id.grade_main_more_img);
		assertEquals(GradeUgcWelcomeActivity.class, grade.getClass());
		assertEquals(CalendarUtil.getNowFormatDate("yyyy年M月"), AppRun.text(grade, R.id.grade_wel_yearmonth));
		assertEquals("化学一班", AppRun.text(grade, R.id.grade_wel_name));
		AppRun.click(grade, R.id.grade_wel_detail);
		Activity detail = AppRun.open(grade);
		assertEquals(DetailGradeActivity.class, detail.getClass());
		// Half a second of idle lets the detail screen load before its name is read.
		AppRun.idleFor(500);
		assertEquals("化学一班", AppRun.text(detail, R.id.detail_grade_grade_name_txt));
		// The creator sees the edit control on the grade's details.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_grade_det_edit).getVisibility());
		AppRun.click(grade, R.id.grade_wel_invite);
		assertEquals(InviteSchoomateActivity.class, AppRun.started());

		Activity room = panel(main, R.id.iv_menu_room, R.id.room_main_more_img);
		assertEquals(RoomUgcWelcomeActivity.class, room.getClass());
		assertEquals("301室", AppRun.text(room, R.id.room_wel_name));
		AppRun.click(room, R.id.room_wel_detail);
		Activity roomDetail = AppRun.open(room);
		assertEquals(DetailRoomActivity.class, roomDetail.getClass());
		AppRun.idleFor(500);
		assertEquals("301室", AppRun.text(roomDetail, R.id.detail_room_name_txt));
		AppRun.click(room, R.id.room_wel_invite);
		assertEquals(InviteSchoomateActivity.class, AppRun.started());
		AppRun.click(room, R.id.room_wel_close);
		assertTrue(room.isFinishing());
	}

	@Test
	public void thePanelsAskForALoginThenForAGradeThenForARoom() {
		// No user is signed in yet, so asking for the details gives the login toast and starts the
		// login screen.
		Activity grade = panel(AppRun.start(), R.id.iv_menu_grade, R.id.grade_main_more_img);
		AppRun.click(grade, R.id.grade_wel_detail);
		assertEquals("请先登录", AppRun.toast());
		assertEquals(LoginActivity.class, AppRun.started());
		AppRun.idleFor(1000);

		AppRun.startAsNewUser("pn_new" + AppRun.newPhone());
		AppRun.joinSchool(4302, "湖南大学", 2014);
		MainActivity main = AppRun.start();
		grade = panel(main, R.id.iv_menu_grade, R.id.grade_main_more_img);
		// Drops the screens the panel started so far, so the null check below sees only what the
		// detail tap did.
		forgetStarted(grade);
		AppRun.click(grade, R.id.grade_wel_detail);
		assertEquals(grade.getString(R.string.do_ask_grade_first), AppRun.toast());
		assertNull(shadowOf(grade).getNextStartedActivity());

		AppRun.click(main, R.id.iv_menu_contact);
		create(main, "加入班级", "物理一班");
		// With a grade but no room, the room panel's details give the same ask-grade-first message
		// and open nothing.
		Activity room = panel(main, R.id.iv_menu_room, R.id.room_main_more_img);
		forgetStarted(room);
		AppRun.click(room, R.id.room_wel_detail);
		assertEquals(room.getString(R.string.do_ask_grade_first), AppRun.toast());
		assertNull(shadowOf(room).getNextStartedActivity());
		grade = panel(main, R.id.iv_menu_grade, R.id.grade_main_more_img);
		AppRun.click(grade, R.id.grade_wel_detail);
		// Now that a grade exists, the grade panel's details open.
		assertEquals(DetailGradeActivity.class, AppRun.started());
	}
}
