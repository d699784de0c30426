/*
 * Robolectric tests that drive the Contacts tab through joining a school (province list, then
 * college, then enrolment year), creating or joining grades and rooms, and opening each item of
 * the tab's add menu. The private helpers chain the province, college and year screens. The tests
 * then read the Contacts tab's rows through Screens to check what was joined. OtherUser registers
 * a second account over the server API, so grades and rooms already exist before the app user
 * looks for them. Some tests set the "xyt.location" system property before starting the app, and
 * the located row of the province list then shows the province field from it.
 */
package contacts;

import static droid.tatayaya.com.AppRun.rows;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import about.FeedbackActivity;
import about.LoginActivity;
import brisaro.ScanningActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import droid.tatayaya.com.SearchingActivity;
import school.SchooAddFollowActivity;
import util.CalendarUtil;

/** Jobs: join a school, a grade and a room from the Contacts tab, and the tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class JoinJobsTest {

	/**
	 * Runs after each test so that a location set by one test does not carry into later ones;
	 * collegeSearchFiltersAndMissingCollegeTakesTheName expects no location fix at all.
	 */
	@After
	public void noLocation() {
		System.clearProperty("xyt.location");
	}

	/** Opens the province screen from the Contacts tab's add menu. */
	private static Activity openProvinces(MainActivity main) {
		// The school item lives in the add menu, so the menu is opened first and checked to be
		// visible before the item is tapped.
		AppRun.click(main, R.id.contact_add_menu_btn);
		assertEquals(View.VISIBLE, main.findViewById(R.id.contact_addnew_lay).getVisibility());
		AppRun.click(main, R.id.contact_menu_addschoo);
		// Picks up the screen that the tap started; the assertion below makes sure it is the
		// province chooser.
		Activity prov = AppRun.open(main);
		assertEquals(ChooseProvActivity.class, prov.getClass());
		return prov;
	}

	/**
	 * The college screen's header shows the province that the province screen passed on, so the
	 * tests compare against it.
	 */
	private static String provinceOf(Activity college) {
		return text(college, R.id.choosecollege_prov_txt);
	}

	private static AdapterView<?> colleges(Activity college) {
		return (AdapterView<?>) college.findViewById(R.id.choosecollege_lv);
	}

	/**
	 * Joins the school from the Contacts tab: the province from the list, the college, the year;
	 * returns the screen that comes next (on to a grade).
	 */
	private static Activity joinSchoolFromContacts(MainActivity main, String province, String school, int enrolled) {
		Activity prov = openProvinces(main);
		Screens.tapRow((ListView) prov.findViewById(R.id.list_view_city), province);
		Activity college = AppRun.open(prov);
		// The province screen finishes itself once a province is picked, so going back from the
		// college screen does not land on the province list.
		assertTrue(prov.isFinishing());
		assertEquals(province, provinceOf(college));
		Screens.tapRow(colleges(college), school);
		Activity year = AppRun.open(college);
		assertEquals(school, text(year, R.id.chooseyear_schooname_txt));
		// tapRow matches by containment and taps the first row holding the year's digits.
		Screens.tapRow((ListView) year.findViewById(R.id.chooseyear_the_year), String.valueOf(enrolled));
		// Joining waits on the server; the year screen finishes only after that, and only then can
		// the following screen be picked up.
		AppRun.waitFor(year::isFinishing);
		return AppRun.open(year);
	}

	@Test
	public void pickProvinceCollegeAndYearJoinsTheSchoolAndContactsListIt() {
		// newPhone makes the nick and account unique, so each run registers a fresh user with no
		// school.
		MainActivity main = AppRun.startAsNewUser("学生甲" + AppRun.newPhone());
		AppRun.click(main, R.id.iv_menu_contact);
		// A user in no school sees the guide layout; once a school is joined it turns GONE, as
		// checked further down.
		assertEquals(View.VISIBLE, main.findViewById(R.id.contact_menu_guide_lay).getVisibility());

		// The year is derived from the current year rather than hard-coded: if getYear returns Y,
		// the user enrols in Y-2, and both the hint and the Contacts row must carry that number.
		int enrolled = CalendarUtil.getYear() - 2;
		Activity next = joinSchoolFromContacts(main, "上海", "复旦大学", enrolled);
		String hint = text(next, R.id.sch_grad_txt_all);
		assertTrue(hint, hint.contains("复旦大学") && hint.contains(String.valueOf(enrolled)));
		AppRun.click(next, R.id.sch_grad_toschoo);

		AppRun.backTo(main);
		assertEquals(View.GONE, main.findViewById(R.id.contact_menu_guide_lay).getVisibility());
		String rows = Screens.contacts(main);
		// Screens.contacts joins the default unit's texts, then "||", then the other units. Before
		// a grade or room is joined, those rows show their join prompts.
		assertTrue(rows, rows.startsWith("默认学校|复旦大学 - " + enrolled + "级|加入班级|加入寝室"));
	}

	@Test
	public void createANewGradeAndBeItsCreator() {
		MainActivity main = AppRun.startAsNewUser("学生己" + AppRun.newPhone());
		AppRun.click(main, R.id.iv_menu_contact);
		Activity next = joinSchoolFromContacts(main, "天津", "天津大学", 2019);
		AppRun.click(next, R.id.sch_grad_tograde);
		Activity choose = AppRun.open(next);
		// The header joins the school name and the year with the "级" suffix, which was picked on
		// the year screen.
		assertEquals("天津大学 2019级", text(choose, R.id.cho_grade_schoname));
		// no grade there yet: the panel to create one opens
		View panel = choose.findViewById(R.id.cho_grade_newgrade_lay);
		// The create panel opens by itself only after the server reports no grades for this school
		// and year, so the test waits instead of asserting at once.
		AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		((EditText) choose.findViewById(R.id.cho_gradename_newed)).setText("机械三班");
		((EditText) choose.findViewById(R.id.cho_gradename_abbred)).setText("机三");
		AppRun.click(choose, R.id.cho_grade_create_realtxt);
		AppRun.waitFor(choose::isFinishing);

		AppRun.backTo(main);
		// The new grade name replaces the join-grade prompt, while the room row still shows its
		// prompt.
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|天津大学 - 2019级|机械三班|加入寝室"));
		// Waits for the how-in text, which appears once the detail screen has the server's answer.
		Activity detail = Screens.detail(main, "机械三班", R.id.detail_grade_det_how_in);
		assertEquals("加入方式：自动加入", text(detail, R.id.detail_grade_det_how_in));
		// The creator sees both the admin and edit controls.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_grade_det_admin).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_grade_det_edit).getVisibility());
		// The abbreviation typed at creation is shown in parentheses after the school and year.
		assertEquals("天津大学 - 2019级(机三)", text(detail, R.id.detail_grade_grade_simple_txt));
	}

	@Test
	public void provinceComesFromHotListLetterIndexOrLocation() {
		// Comma-separated location; the located row shows the province field "湖北省", while the
		// college screen later shows "湖北".
		System.setProperty("xyt.location", "30.6,114.3,湖北省,武汉市,027,420102,湖北省武汉市江岸区");
		MainActivity main = AppRun.startAsNewUser("学生乙" + AppRun.newPhone());
		AppRun.click(main, R.id.iv_menu_contact);

		Activity prov = openProvinces(main);
		ListView provinces = (ListView) prov.findViewById(R.id.list_view_city);
		// Child 0 of the province list is the located row and child 1 holds the hot-province grid.
		GridView hot = (GridView) provinces.getChildAt(1).findViewById(R.id.recent_city);
		Screens.tapRow(hot, "四川");
		Activity college = AppRun.open(prov);
		assertEquals("四川", provinceOf(college));
		assertTrue(rows(colleges(college)).contains("四川大学"));

		// X jumps to the first province under X
		prov = openProvinces(main);
		provinces = (ListView) prov.findViewById(R.id.list_view_city);
		// After the letter jump, the first visible row is the first province under X; its text
		// carries the letter header too, hence "X|西藏".
		touchLetter(prov, 'X');
		int first = provinces.getFirstVisiblePosition();
		assertEquals("X|西藏", rows(provinces).get(first));
		Screens.tapRow(provinces, first);
		college = AppRun.open(prov);
		assertEquals("西藏", provinceOf(college));

		prov = openProvinces(main);
		provinces = (ListView) prov.findViewById(R.id.list_view_city);
		// Forces measure and layout on the fresh screen so that getChildAt(0) returns a laid-out
		// row.
		Screens.layout(provinces);
		TextView located = (TextView) provinces.getChildAt(0).findViewById(R.id.lng_city);
		assertEquals("湖北省", located.getText().toString());
		located.performClick();
		// Lets the click's work finish before the started college screen is picked up.
		AppRun.idle();
		college = AppRun.open(prov);
		assertEquals("湖北", provinceOf(college));
		assertTrue(rows(colleges(college)).contains("武汉大学"));
	}

	@Test
	public void theAllHeaderAndALocatedProvinceOutsideTheListOpenNothing() {
		// A located province that is not in the list: tapping the located row toasts err_no_prov
		// and starts nothing.
		System.setProperty("xyt.location", "22.2,113.5,海外,海外,000,000000,海外");
		MainActivity main = AppRun.startAsNewUser("学生丙" + AppRun.newPhone());
		AppRun.click(main, R.id.iv_menu_contact);
		Activity prov = openProvinces(main);
		ListView provinces = (ListView) prov.findViewById(R.id.list_view_city);
		Screens.layout(provinces);
		provinces.getChildAt(0).findViewById(R.id.lng_city).performClick();
		AppRun.idle();
		assertEquals(prov.getString(R.string.err_no_prov), toast());
		// Tapping the "all" header row neither starts a screen nor finishes the province screen.
		Screens.tapRow(provinces, prov.getString(R.string.citylist_all));
		assertNull(shadowOf(prov).getNextStartedActivity());
		assertFalse(prov.isFinishing());
	}

	@Test
	public void collegeSearchFiltersAndMissingCollegeTakesTheName() {
		MainActivity main = AppRun.startAsNewUser("学生丁" + AppRun.newPhone());
		AppRun.click(main, R.id.iv_menu_contact);
		Activity prov = openProvinces(main);
		ListView provinces = (ListView) prov.findViewById(R.id.list_view_city);
		Screens.layout(provinces);
		// no location fix: the located row offers to locate again
		assertEquals(View.GONE, provinces.getChildAt(0).findViewById(R.id.pbLocate).getVisibility());
		assertEquals(prov.getString(R.string.citylist_reloc), text(provinces.getChildAt(0), R.id.lng_city));
		Screens.tapRow(provinces, "北京");
		Activity college = AppRun.open(prov);
		EditText search = (EditText) college.findViewById(R.id.choosecollege_search_edt);
		// Filtering happens as the text changes, with no search button; "师范" leaves one college.
		search.setText("师范");
		assertEquals(Arrays.asList("北京师范大学"), rows(colleges(college)));
		search.setText("北京星空学院");
		// A name with no match empties the list; the missing-college link then carries the typed
		// name to the next screen.
		assertEquals(0, colleges(college).getAdapter().getCount());
		AppRun.click(college, R.id.choosecollege_missing_txt);
		Activity missing = AppRun.open(college);
		assertEquals("北京星空学院", text(missing, R.id.missingscho_schooname));
	}

	@Test
	public void findAGradeByListOrNameAndJoinItPendingWhereItNeedsApproval() {
		// The monitor creates two grades in school 1201: one open (howin 1) and one needing
		// approval (howin 2), whose id is kept for the member check.
		OtherUser monitor = OtherUser.register("班长" + AppRun.newPhone());
		monitor.gradeIn(1201, 2021, "化学一班", 1);
		int physics = monitor.gradeIn(1201, 2021, "物理二班", 2);
		MainActivity main = Screens.inSchool("学生戊", 1201, "南开大学", 2021);

		Screens.tapContact(main, "加入班级");
		Activity choose = AppRun.open(main);
		// The grade list is filled from the server, so the test waits for rows.
		AppRun.waitFor(() -> grades(choose).getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("化学一班", "物理二班"), rows(grades(choose)));
		((EditText) choose.findViewById(R.id.cho_gradename_input)).setText("物理");
		AppRun.click(choose, R.id.cho_grade_search_txt);
		AppRun.waitFor(() -> grades(choose).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("物理二班"), rows(grades(choose)));
		// another name is searched from the start
		((EditText) choose.findViewById(R.id.cho_gradename_input)).setText("化学");
		AppRun.click(choose, R.id.cho_grade_search_txt);
		AppRun.waitFor(() -> rows(grades(choose)).equals(Arrays.asList("化学一班")));
		((EditText) choose.findViewById(R.id.cho_gradename_input)).setText("物理");
		AppRun.click(choose, R.id.cho_grade_search_txt);
		AppRun.waitFor(() -> rows(grades(choose)).equals(Arrays.asList("物理二班")));
		Screens.tapRow(grades(choose), "物理二班");
		AppRun.idleFor(300);
		AppRun.waitFor(choose::isFinishing);

		AppRun.backTo(main);
		// The grade shows on the Contacts tab even while the join is only pending.
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|南开大学 - 2021级|物理二班|加入寝室"));
		Activity detail = Screens.detail(main, "物理二班", R.id.detail_grade_det_how_in);
		assertEquals(detail.getString(R.string.ui_st_manual_more), text(detail, R.id.detail_grade_det_how_in));
		// Asked as the monitor: two members, the monitor and this user. The entry at index 1 has
		// status 2, the pending state for a grade that needs approval.
		JSONArray members = (JSONArray) monitor.scho("getGradeUserList", "schid", 1201, "classid", physics, "year", 2021);
		assertEquals(2, members.length());
		assertEquals(2, members.optJSONObject(1).optInt("status"));
	}

	@Test
	public void listTheRoomsOfTheGradeAndJoinOne() {
		OtherUser monitor = OtherUser.register("室长" + AppRun.newPhone());
		// The grade is open (howin 1), so the joiner is in it at once; the room is made with
		// gender 2.
		int grade = monitor.gradeIn(1301, 2020, "数学一班", 1);
		int room = monitor.roomIn(1301, 2020, grade, 2, "梅园201");
		MainActivity main = Screens.inSchool("学生庚", 1301, "河北大学", 2020);
		// A room can be chosen only from a grade the user is in, so the grade is joined first.
		Screens.joinGrade(main, "数学一班");

		Screens.tapContact(main, "加入寝室");
		Activity choose = AppRun.open(main);
		assertEquals("河北大学\n数学一班(2020)",
				text(choose, R.id.cho_room_scho_gradename));
		AdapterView<?> rooms = (AdapterView<?>) choose.findViewById(R.id.cho_rooms_lv);
		AppRun.waitFor(() -> rooms.getAdapter().getCount() > 0);
		// A gender-2 room is listed with the "(女生)" label after its name.
		assertEquals(Arrays.asList("梅园201 (女生)"), rows(rooms));
		Screens.tapRow(rooms, "梅园201");
		AppRun.waitFor(choose::isFinishing);

		AppRun.backTo(main);
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|河北大学 - 2020级|数学一班|梅园201"));
		JSONArray members = (JSONArray) monitor.scho("getRoomUserList", "schid", 1301, "classid", grade,
				"roomid", room, "year", 2020);
		assertEquals(2, members.length());
		// Status 1 here, against 2 for a pending grade member.
		assertEquals(1, members.optJSONObject(1).optInt("status"));
	}

	@Test
	public void createANewRoomWithNameAndGender() {
		// School 1302 has no grades, so createGrade finds the create panel open by itself; the new
		// grade has no rooms, so createRoom does too.
		MainActivity main = Screens.inSchool("学生辛", 1302, "燕山大学", 2020);
		Screens.createGrade(main, "电子一班");
		Screens.createRoom(main, "竹园305");
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|燕山大学 - 2020级|电子一班|竹园305"));
		Screens.tapContact(main, "竹园305");
		Activity detail = AppRun.open(main);
		assertEquals("竹园305", text(detail, R.id.detail_room_name_txt));
		// Edit shows only once the server's answer has come; the creator also gets the admin
		// control.
		AppRun.waitFor(() -> detail.findViewById(R.id.detail_room_edit).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_room_admin).getVisibility());
	}

	@Test
	public void contactsMenuOpensSearchInviteFollowScanAndFeedback() {
		MainActivity main = AppRun.startAsNewUser("学生壬" + AppRun.newPhone());
		AppRun.click(main, R.id.iv_menu_contact);
		AppRun.click(main, R.id.contact_search_btn);
		assertEquals(SearchingActivity.class, AppRun.open(main).getClass());
		// Parallel arrays: items[i] must open screens[i], and the loop runs over items.length, so
		// both need the same length.
		int[] items = { R.id.contact_menu_add_user, R.id.contact_menu_add_follow_app, R.id.contact_menu_scan,
				R.id.contact_menu_feedback };
		Class<?>[] screens = { InviteSchoomateActivity.class, SchooAddFollowActivity.class, ScanningActivity.class,
				FeedbackActivity.class };
		for (int i = 0; i < items.length; i++) {
			// Tapping an item hides the menu, as asserted below, so it is opened again on each
			// pass.
			AppRun.click(main, R.id.contact_add_menu_btn);
			View menu = main.findViewById(R.id.contact_addnew_lay);
			assertEquals(View.VISIBLE, menu.getVisibility());
			AppRun.click(main, items[i]);
			assertEquals(View.GONE, menu.getVisibility());
			assertEquals(screens[i], AppRun.open(main).getClass());
		}
		// the add button opens and closes the menu
		AppRun.click(main, R.id.contact_add_menu_btn);
		AppRun.click(main, R.id.contact_add_menu_btn);
		assertEquals(View.GONE, main.findViewById(R.id.contact_addnew_lay).getVisibility());
	}

	@Test
	public void contactsMenuAsksAGuestToLogInFirst() {
		MainActivity main = AppRun.start();
		// A fresh start shows the login screen; finishing it leaves main with a guest and no
		// account.
		AppRun.loginScreen(main).finish();
		AppRun.click(main, R.id.iv_menu_contact);
		int[] items = { R.id.contact_menu_add_user, R.id.contact_menu_add_follow_app, R.id.contact_menu_scan,
				R.id.contact_menu_addschoo };
		for (int item : items) {
			AppRun.click(main, R.id.contact_add_menu_btn);
			AppRun.click(main, item);
			// Every item, the join-school one included, starts the login screen instead of its
			// own.
			assertEquals(LoginActivity.class, AppRun.started());
		}
		AppRun.click(main, R.id.contact_search_btn);
		assertEquals(LoginActivity.class, AppRun.started());
	}

	@Test
	public void gradeChoiceChecksTheSearchAndTheNewName() {
		OtherUser monitor = OtherUser.register("班长" + AppRun.newPhone());
		monitor.gradeIn(1501, 2018, "蒙语一班", 1);
		MainActivity main = Screens.inSchool("学生癸", 1501, "内蒙古大学", 2018);
		Screens.tapContact(main, "加入班级");
		Activity choose = AppRun.open(main);
		AppRun.waitFor(() -> grades(choose).getAdapter().getCount() == 1);

		// With an empty input, the search toasts a prompt instead of asking the server.
		AppRun.click(choose, R.id.cho_grade_search_txt);
		assertEquals(choose.getString(R.string.do_sel_grade_input), toast());
		((EditText) choose.findViewById(R.id.cho_gradename_input)).setText("法语");
		AppRun.click(choose, R.id.cho_grade_search_txt);
		// The no-match toast follows the server's answer, so the test waits for it.
		AppRun.waitFor(() -> choose.getString(R.string.do_search_empty).equals(toast()));

		AppRun.click(choose, R.id.cho_grade_tocreate);
		EditText name = (EditText) choose.findViewById(R.id.cho_gradename_newed);
		// A name of only spaces is refused like an empty one, before any request.
		name.setText("   ");
		AppRun.click(choose, R.id.cho_grade_create_realtxt);
		assertEquals(choose.getString(R.string.do_ask_confirm), toast());
		name.setText("蒙语一班");
		AppRun.click(choose, R.id.cho_grade_create_realtxt);
		// The server refuses a duplicate grade name, and the screen stays open.
		AppRun.waitFor(() -> "班级名字重复了".equals(toast()));
		assertFalse(choose.isFinishing());
		// back closes the panel first, then the screen
		AppRun.click(choose, R.id.cho_grade_back_btn);
		assertEquals(View.GONE, choose.findViewById(R.id.cho_grade_newgrade_lay).getVisibility());
		assertFalse(choose.isFinishing());
		AppRun.click(choose, R.id.cho_grade_back_btn);
		assertTrue(choose.isFinishing());
	}

	@Test
	public void roomsNeedAGradeYouAreInAndANewRoomANameAndGender() {
		OtherUser monitor = OtherUser.register("班长" + AppRun.newPhone());
		// School 1502 gets a grade that needs approval (howin 2); school 1503 gets an open grade
		// with one male room.
		monitor.gradeIn(1502, 2018, "草原一班", 2);
		int open = monitor.gradeIn(1503, 2018, "草原二班", 1);
		monitor.roomIn(1503, 2018, open, 1, "松园101");
		MainActivity main = Screens.inSchool("学生子", 1502, "内蒙古工业大学", 2018);
		Screens.tapContact(main, "加入寝室");
		// With no grade joined, the add-room row only toasts and opens nothing.
		assertEquals(main.getString(R.string.do_ask_grade_first), toast());

		// waiting for approval in the grade: not in it yet
		Screens.joinGrade(main, "草原一班");
		Screens.tapContact(main, "加入寝室");
		Activity choose = AppRun.open(main);
		View panel = choose.findViewById(R.id.cho_room_new_room_lay);
		AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		EditText name = (EditText) choose.findViewById(R.id.cho_room_name_input_edt);
		name.setText("松园102");
		AppRun.click(choose, R.id.cho_room_create_name_btn);
		assertEquals(choose.getString(R.string.ui_st_sel_sex), toast());
		AppRun.click(choose, R.id.cho_room_sex_female);
		// The toast count is taken before the tap so the wait reads the server's new toast, not
		// the gender prompt shown a moment earlier.
		int shown = ShadowToast.shownToastCount();
		AppRun.click(choose, R.id.cho_room_create_name_btn);
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("请先加入班级", toast());
		assertFalse(choose.isFinishing());

		// A second school, whose open grade the user can truly join, so its room list has the
		// monitor's room.
		AppRun.joinSchool(1503, "内蒙古农业大学", 2018);
		AppRun.backTo(main);
		Screens.joinGrade(main, "草原二班");
		Screens.tapContact(main, "加入寝室");
		Activity choose2 = AppRun.open(main);
		AdapterView<?> rooms = (AdapterView<?>) choose2.findViewById(R.id.cho_rooms_lv);
		AppRun.waitFor(() -> rooms.getAdapter().getCount() == 1);
		// Opens the name input; creating with an empty name toasts do_sel_room_new.
		AppRun.click(choose2, R.id.cho_room_name_input);
		name = (EditText) choose2.findViewById(R.id.cho_room_name_input_edt);
		AppRun.click(choose2, R.id.cho_room_create_name_btn);
		assertEquals(choose2.getString(R.string.do_sel_room_new), toast());
		name.setText("松园101");
		AppRun.click(choose2, R.id.cho_room_sex_male);
		AppRun.click(choose2, R.id.cho_room_create_name_btn);
		// The server refuses a room name already used in the grade.
		AppRun.waitFor(() -> "寝室名字重复了".equals(toast()));
		assertFalse(choose2.isFinishing());
	}

	@Test
	public void aUserJoinsFiveSchoolsAtMost() {
		MainActivity main = AppRun.startAsNewUser("学生丑" + AppRun.newPhone());
		// Five schools joined straight through AppRun; the sixth, through the screens, is refused
		// with a toast and the year screen stays open.
		int[] schools = { 2101, 2102, 2103, 2104, 2105 };
		for (int schid : schools) {
			AppRun.joinSchool(schid, "", 2017);
		}
		AppRun.click(main, R.id.iv_menu_contact);
		Activity prov = openProvinces(main);
		Screens.tapRow((ListView) prov.findViewById(R.id.list_view_city), "吉林");
		Activity college = AppRun.open(prov);
		Screens.tapRow(colleges(college), "吉林大学");
		Activity year = AppRun.open(college);
		Screens.tapRow((ListView) year.findViewById(R.id.chooseyear_the_year), "2017");
		AppRun.waitFor(() -> "最多只能加入5所大学".equals(toast()));
		assertFalse(year.isFinishing());
		AppRun.backTo(main);
		String rows = Screens.contacts(main);
		// The first joined school becomes the default unit and later ones are listed under the
		// others. The rows show school names even though joinSchool got an empty name.
		assertTrue(rows, rows.startsWith("默认学校|中国医科大学 - 2017级") && rows.contains("其他学校|大连理工大学 - 2017级"));
		assertFalse(rows, rows.contains("吉林大学"));
	}

	private static AdapterView<?> grades(Activity choose) {
		return (AdapterView<?>) choose.findViewById(R.id.cho_grades_lv);
	}

	private static void touchLetter(Activity prov, char letter) {
		// Label index is 3 plus the letter's offset from A, plus 0.5 to hit the middle, scaled by
		// height/30: for X, (3+23+0.5)/30 = 26.5/30 of the bar, so y = 530 on a 600-pixel bar.
		View letters = prov.findViewById(R.id.MyLetterListViewProv);
		// the bar holds 30 labels: located, hot, all, A to Z, #
		float y = (3 + letter - 'A' + 0.5f) * letters.getHeight() / 30;
		// Down then up at the same point and time, at x = 5 inside the bar, makes one tap on the
		// label.
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Lays the list out again so getFirstVisiblePosition reflects the jump.
		Screens.layout(prov.findViewById(R.id.list_view_city));
	}
}
