/*
 * Drives the school, grade and room detail screens under Robolectric while OtherUser accounts call
 * the server directly through scho, so each test checks both what a screen shows and what the
 * server then reports. A test usually starts a fresh user in a school with Screens.inSchool,
 * creates or joins a grade or room, opens its detail screen from the Contacts tab and then clicks,
 * chooses and confirms through AppRun. Other users apply, are approved or are managed through scho
 * calls, and their JSON replies give statuses and powers to assert on. Private helpers wrap the
 * recurring steps: changing the join mode, joining with a password, reading and acting on member
 * rows, and looking up grade and room ids. Each test uses its own school id, and every user is
 * registered with a phone from AppRun.newPhone.
 */
package contacts;

import static droid.tatayaya.com.AppRun.rows;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import about.ComplainActivity;
import about.FeedbackActivity;
import config.XytApp;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import util.SecurityUtil;

/** Jobs: the details of my schools, grades and rooms, their settings and their members. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	/** The creator picks the join mode {@code option} on the detail screen's join line, which then shows it; the modes offered. */
	private static List<String> setHowIn(Activity detail, int howIn, int option, String shown) {
		// The click opens the join-mode chooser. AppRun.choose then picks the item at index option
		// and returns the labels it offered, so callers can assert the whole list.
		AppRun.click(detail, howIn);
		List<String> modes = AppRun.choose(detail, option);
		// Waits until the join line reads shown. Without this wait, later steps could still see
		// the old mode.
		AppRun.waitFor(() -> shown.equals(text(detail, howIn)));
		return modes;
	}

	@Test
	public void viewASchoolSetItAsDefaultAndLeaveIt() {
		MainActivity main = AppRun.startAsNewUser("学生寅" + AppRun.newPhone());
		// Joins two schools. The later one, 3202, ends up as the default row, as the next
		// assertion shows.
		AppRun.joinSchool(3201, "南京大学", 2016);
		AppRun.joinSchool(3202, "东南大学", 2017);
		AppRun.click(main, R.id.iv_menu_contact);
		// Screens.contacts gives the tab's rows joined by "|". Passing the same string as the
		// failure message prints the whole list when the prefix does not match.
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|东南大学 - 2017级"));

		Screens.tapContact(main, "南京大学");
		Activity school = AppRun.open(main);
		assertEquals("南京大学", text(school, R.id.detail_schoo_name_txt));
		assertEquals("2016级", text(school, R.id.detail_schoo_year_txt));
		assertEquals("暂无简介", text(school, R.id.detail_schoo_detail_txt));
		// Setting the default asks a question first. AppRun.confirm answers it and returns its
		// text, and the detail screen then finishes.
		AppRun.click(school, R.id.detail_schoo_det_setdft);
		assertEquals("确定把这所学校设为默认学校吗？", AppRun.confirm());
		AppRun.waitFor(school::isFinishing);
		AppRun.backTo(main);
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|南京大学 - 2016级"));
		assertTrue(Screens.contacts(main), Screens.contacts(main).contains("其他学校|东南大学 - 2017级"));

		Screens.tapContact(main, "南京大学");
		school = AppRun.open(main);
		// For the default school, the set-default and leave buttons are hidden. Leaving is reached
		// through the more menu, which the next clicks open.
		assertEquals(View.GONE, school.findViewById(R.id.detail_schoo_det_setdft).getVisibility());
		assertEquals(View.GONE, school.findViewById(R.id.detail_schoo_leave).getVisibility());
		AppRun.click(school, R.id.detail_schoo_more_act);
		AppRun.click(school, R.id.detail_schoo_leave);
		assertEquals("确定要退出这所学校吗？", AppRun.confirm());
		AppRun.waitFor(school::isFinishing);
		AppRun.backTo(main);
		// After leaving, 东南大学 is the only school and becomes the default again. With no grade or
		// room, the rows offer to join one, and the two empty fields close the string.
		assertEquals("默认学校|东南大学 - 2017级|加入班级|加入寝室||", Screens.contacts(main));
	}

	@Test
	public void viewAGradeAndMyMembershipThenEditItsNameShortNameAndBrief() {
		MainActivity main = Screens.inSchool("学生卯", 3206, "苏州大学", 2016);
		Screens.createGrade(main, "历史一班");

		// Screens.detail opens the row's detail screen and waits on the given view, here the join
		// line.
		Activity grade = Screens.detail(main, "历史一班", R.id.detail_grade_det_how_in);
		assertEquals("历史一班", text(grade, R.id.detail_grade_grade_name_txt));
		assertEquals("苏州大学 - 2016级", text(grade, R.id.detail_grade_grade_simple_txt));
		assertEquals("暂无简介", text(grade, R.id.detail_gradedetail_txt));
		assertEquals("加入方式：自动加入", text(grade, R.id.detail_grade_det_how_in));
		// The admin button is visible because this user created the grade.
		assertEquals(View.VISIBLE, grade.findViewById(R.id.detail_grade_det_admin).getVisibility());

		AppRun.click(grade, R.id.detail_grade_det_edit);
		Activity edit = AppRun.open(grade);
		assertEquals("历史一班", text(edit, R.id.editgrade_title_edt));
		((EditText) edit.findViewById(R.id.editgrade_title_edt)).setText("历史二班");
		((EditText) edit.findViewById(R.id.editgrade_abbr_edt)).setText("史二");
		((EditText) edit.findViewById(R.id.editgrade_brief_edt)).setText("读史使人明智");
		AppRun.click(edit, R.id.editgrade_save_btn);
		AppRun.waitFor(edit::isFinishing);
		// Hands the finished edit screen's result to the grade screen. The assertions below read
		// the grade screen after it has taken that result.
		AppRun.returnResult(grade, edit);
		assertEquals("历史二班", text(grade, R.id.detail_grade_grade_name_txt));
		// The short name appears in brackets after the school and year.
		assertEquals("苏州大学 - 2016级(史二)", text(grade, R.id.detail_grade_grade_simple_txt));
		assertEquals("读史使人明智", text(grade, R.id.detail_gradedetail_txt));

		AppRun.click(grade, R.id.detail_grade_back_btn);
		AppRun.backTo(main);
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|苏州大学 - 2016级|历史二班|"));
		// A separate user reads the grade list from the server, so the edit is checked as stored
		// and not only as shown. Index 0 is this grade because it is the only one created in this
		// school year.
		JSONObject listed = ((JSONArray) OtherUser.register("路人" + AppRun.newPhone()).scho("getSchoClassList",
				"schid", 3206, "year", 2016, "finid", 0, "msize", 100)).optJSONObject(0);
		assertEquals("历史二班", listed.optString("name"));
		assertEquals("史二", listed.optString("abbr"));
		assertEquals("读史使人明智", listed.optString("brief"));
	}

	/** The status the other user now has in the grade (from the unit list the server answers). */
	private static int statusIn(OtherUser u, int schid, int year, int classid) {
		// Every call sends joinClass, so reading the status is also an application.
		// OtherUser.unitOf picks this school's entry out of the reply.
		JSONObject units = (JSONObject) u.scho("joinClass", "schid", schid, "classid", classid, "year", year);
		return OtherUser.unitOf(units, schid).optInt("gradstus");
	}

	@Test
	public void theCreatorChangesHowUsersJoinAGrade() {
		MainActivity main = Screens.inSchool("学生辰", 3207, "江南大学", 2016);
		Screens.createGrade(main, "设计一班");
		Activity grade = Screens.detail(main, "设计一班", R.id.detail_grade_det_how_in);
		// Index 1 of the four offered labels switches the grade to 需要验证, and the join line then
		// reads that mode.
		assertEquals(Arrays.asList("自动加入", "需要验证", "凭密钥加入", "拒绝加入"),
				setHowIn(grade, R.id.detail_grade_det_how_in, 1, "加入方式：需要验证"));
		OtherUser b = OtherUser.register("学生巳" + AppRun.newPhone());
		b.scho("joinCollegeYear", "schid", 3207, "year", 2016);
		int classid = gradeId(b, 3207, 2016, "设计一班");
		// In this mode a new applicant gets gradstus 2.
		assertEquals(2, statusIn(b, 3207, 2016, classid));

		AppRun.click(grade, R.id.detail_grade_det_how_in);
		// Index 2 does not change the line at once. It opens the password pad; Screens.passwd keys
		// in the six digits and returns the pad's title.
		AppRun.choose(grade, 2);
		assertEquals("设置加入密钥", Screens.passwd(grade, "246810"));
		AppRun.waitFor(() -> "加入方式：凭密钥加入".equals(text(grade, R.id.detail_grade_det_how_in)));
		OtherUser c = OtherUser.register("学生午" + AppRun.newPhone());
		c.scho("joinCollegeYear", "schid", 3207, "year", 2016);
		// In password mode, joinClass gives status 3. joinGradeWithPasswd, sent with the MD5 of
		// the same digits, then answers howin 1.
		assertEquals(3, statusIn(c, 3207, 2016, classid));
		assertEquals(1, ((JSONObject) c.scho("joinGradeWithPasswd", "schid", 3207, "classid", classid, "year", 2016,
				"passwd", SecurityUtil.EncryptToMD5("246810"))).optInt("howin"));

		setHowIn(grade, R.id.detail_grade_det_how_in, 0, "加入方式：自动加入");
		OtherUser d = OtherUser.register("学生未" + AppRun.newPhone());
		d.scho("joinCollegeYear", "schid", 3207, "year", 2016);
		// After switching back to 自动加入, a new user joins straight away with status 1.
		assertEquals(1, statusIn(d, 3207, 2016, classid));
	}

	/**
	 * Taps the join line of a grade or room that asks its members for the password: the app applies
	 * again (its answer comes first here) and opens the password pad; keys in the digits. Returns the pad's title.
	 */
	private static String passwdJoin(Activity detail, int howIn, String digits) {
		// Resets the shadow toast so that the wait below sees the toast from this click and not
		// one left over from earlier.
		ShadowToast.reset();
		AppRun.click(detail, howIn);
		// The app's answer to the renewed application comes before the pad opens. The toast is
		// therefore awaited before Screens.passwd types into the pad.
		AppRun.waitFor(() -> "加入状态已更新".equals(toast()));
		return Screens.passwd(detail, digits);
	}

	/**
	 * On the detail screen of the Contacts tab's row, whose admin refused the user and now asks for
	 * approval: the user applies again and waits, then leaves (answering the question); back on the tab.
	 */
	private static void applyAgainThenLeave(MainActivity main, String row, int howIn, int more, int leave,
			String question) {
		Activity again = Screens.detail(main, row, howIn);
		// Precondition: the server holds the refusal and the grade or room is in approval mode.
		// The join line shows the refusal text.
		assertEquals("管理员拒绝了你的申请", text(again, howIn));
		AppRun.click(again, howIn);
		// Applying again in approval mode turns the line into the waiting text.
		AppRun.waitFor(() -> "等待管理员验证".equals(text(again, howIn)));
		assertEquals("加入状态已更新", toast());
		// Leave sits in the more menu, so the menu is opened first.
		AppRun.click(again, more);
		AppRun.click(again, leave);
		assertEquals(question, AppRun.confirm());
		AppRun.waitFor(again::isFinishing);
		AppRun.backTo(main);
	}

	@Test
	public void joinAGradeWithItsPasswordApplyAgainAfterARefusalAndLeaveIt() {
		OtherUser monitor = OtherUser.register("班长" + AppRun.newPhone());
		int classid = monitor.gradeIn(3208, 2016, "采矿一班", 1);
		// howin 3 with the MD5 of the digits puts the grade in the mode whose join line reads
		// 需要输入密钥才能加入, as asserted below.
		monitor.scho("updateGradeHowIn", "schid", 3208, "classid", classid, "year", 2016, "howin", 3,
				"passwd", SecurityUtil.EncryptToMD5("135790"));
		MainActivity main = Screens.inSchool("学生申", 3208, "中国矿业大学", 2016);
		Screens.joinGrade(main, "采矿一班");
		Activity grade = Screens.detail(main, "采矿一班", R.id.detail_grade_det_how_in);
		TextView howIn = (TextView) grade.findViewById(R.id.detail_grade_det_how_in);
		assertEquals("需要输入密钥才能加入", howIn.getText().toString());

		// A wrong code: the pad title is checked, and then the server's refusal toast is awaited.
		assertEquals("请输入加入密钥", passwdJoin(grade, R.id.detail_grade_det_how_in, "111111"));
		AppRun.waitFor(() -> "班级密码不对".equals(toast()));
		passwdJoin(grade, R.id.detail_grade_det_how_in, "135790");
		// With the right code the join line hides, which this wait takes as the join having gone
		// through.
		AppRun.waitFor(() -> howIn.getVisibility() != View.VISIBLE);
		assertEquals("操作成功", toast());
		AppRun.click(grade, R.id.detail_grade_back_btn);
		AppRun.backTo(main);
		AppRun.click(main, R.id.iv_menu_grade);
		// The grade tab now shows this grade as the user's own.
		assertEquals("采矿一班", text(main, R.id.grade_top_name));

		// refused, then the grade asks for approval: applying again waits for it
		monitor.scho("setGradeUserStatus", "admuid", monitor.uid, "schid", 3208, "classid", classid, "year", 2016,
				"newstatus", 4, "uid", XytApp.getInstance().getUserInfo().getUid());
		// Switching to approval mode sends an empty passwd.
		monitor.scho("updateGradeHowIn", "schid", 3208, "classid", classid, "year", 2016, "howin", 2, "passwd", "");
		AppRun.click(main, R.id.iv_menu_contact);
		applyAgainThenLeave(main, "采矿一班", R.id.detail_grade_det_how_in, R.id.detail_grade_more_act,
				R.id.detail_grade_leave, "确定要退出这个班级吗？");
		// After leaving, the school row is followed by the prompt to join a grade.
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|中国矿业大学 - 2016级|加入班级|"));
		JSONArray members = (JSONArray) monitor.scho("getGradeUserList", "schid", 3208, "classid", classid, "year", 2016);
		// Only the monitor is left in the server's member list.
		assertEquals(1, members.length());
	}

	/** The member's row on the members screen: nick, whether the agree button shows, the rights icon. */
	private static String member(Activity admin, int position) {
		AdapterView<?> list = members(admin);
		View row = AppRun.row(list, position);
		ImageView icon = (ImageView) row.findViewById(R.id.useradmin_master_img);
		// The icon's background resource tells the creator (icn_adm_master) apart from any other
		// visible icon, which is read as admin. A hidden icon adds nothing. For example, the
		// creator reads nick+creator and a pending applicant reads nick+agree.
		String rights = icon.getVisibility() != View.VISIBLE ? ""
				: shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.icn_adm_master ? "creator" : "admin";
		return text(row, R.id.useradmin_nick_txt)
				+ (row.findViewById(R.id.useradmin_agree_txt).getVisibility() == View.VISIBLE ? "+agree" : "")
				+ (rights.isEmpty() ? "" : "+" + rights);
	}

	/** Opens the members screen from a detail screen's admin button; waits for its counts. */
	private static Activity openMembers(Activity detail, int button, int counts) {
		AppRun.click(detail, button);
		Activity admin = AppRun.open(detail);
		// Rows are read only after the counts line has appeared.
		AppRun.waitFor(() -> admin.findViewById(counts).getVisibility() == View.VISIBLE);
		return admin;
	}

	private static AdapterView<?> members(Activity admin) {
		// Grade and room member screens use different list ids. Whichever one is found is used, so
		// one helper serves both screens.
		View grade = admin.findViewById(R.id.adminuser_grade_admin_lst);
		return (AdapterView<?>) (grade != null ? grade : admin.findViewById(R.id.adminuser_room_admin_lst));
	}

	/** Taps the agree button on the member's row; waits for the server's answer. */
	private static void agree(Activity admin, int position) {
		// AppRun.idle lets the click's work run. The wait then lasts until the latest dialog has
		// closed, which the tests take as the server's answer.
		AppRun.row(members(admin), position).findViewById(R.id.useradmin_agree_txt).performClick();
		AppRun.idle();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the member's row and picks the action; waits for the server's answer. */
	private static void act(Activity admin, int position, int action) {
		// Tapping the row opens its action chooser, and action is the index picked from it.
		Screens.tapRow(members(admin), position);
		AppRun.choose(admin, action);
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void listAGradesMembersApproveRefuseRemoveAndGrantAndTakeBackAdminRights() {
		MainActivity main = Screens.inSchool("学生酉", 3301, "浙江大学", 2016);
		String nick = XytApp.getInstance().getUserInfo().getNick();
		Screens.createGrade(main, "建筑一班");
		Activity grade = Screens.detail(main, "建筑一班", R.id.detail_grade_det_how_in);
		// Approval mode makes the three others arrive pending, each with the agree button on their
		// row.
		setHowIn(grade, R.id.detail_grade_det_how_in, 1, "加入方式：需要验证");
		OtherUser[] others = new OtherUser[3];
		for (int i = 0; i < 3; i++) {
			others[i] = OtherUser.register("同学" + i + "号" + AppRun.newPhone());
			others[i].scho("joinCollegeYear", "schid", 3301, "year", 2016);
			// The status is not used. The call is there because joinClass applies to the grade.
			statusIn(others[i], 3301, 2016, gradeId(others[i], 3301, 2016, "建筑一班"));
		}
		// All three users found the same grade, so the id from others[0] serves for all of them.
		int classid = gradeId(others[0], 3301, 2016, "建筑一班");

		Activity admin = openMembers(grade, R.id.detail_grade_det_admin, R.id.adminuser_grade_stat_num);
		// Four members: the creator and three applicants, of whom only the creator has passed.
		assertEquals("共4人，已通过1人", text(admin, R.id.adminuser_grade_stat_num));
		assertEquals(nick + "+creator", member(admin, 0));
		assertEquals(others[0].nick + "+agree", member(admin, 1));
		agree(admin, 1);
		assertEquals(others[0].nick, member(admin, 1));
		// Row 2 (others[1]) gets action 3 and row 3 (others[2]) gets action 4. The final server
		// check reads status 4 and 5 for them.
		act(admin, 2, 3);
		act(admin, 3, 4);
		// Action 1 on others[0] adds the admin icon, and the server then reports upower 2 for that
		// user.
		act(admin, 1, 1);
		assertEquals(others[0].nick + "+admin", member(admin, 1));
		assertEquals(2, ((JSONObject) others[0].scho("getGradeDetails", "schid", 3301, "classid", classid, "year", 2016))
				.optJSONObject("memberDetail").optInt("upower"));
		// Action 2 takes the right back, and the icon goes away.
		act(admin, 1, 2);
		assertEquals(others[0].nick, member(admin, 1));
		// Action 5 on the creator's own row is answered only with a toast.
		Screens.tapRow(members(admin), 0);
		AppRun.choose(admin, 5);
		assertEquals("转让功能暂未开放", toast());

		// Reopening the screen refreshes the counts: 2 have now passed, the creator and others[0].
		admin = openMembers(grade, R.id.detail_grade_det_admin, R.id.adminuser_grade_stat_num);
		assertEquals("共4人，已通过2人", text(admin, R.id.adminuser_grade_stat_num));
		// Expected statuses by index: 1 for the approved user, then 4 and 5 from actions 3 and 4.
		// None of them keeps a power.
		int[] statuses = { 1, 4, 5 };
		for (int i = 0; i < 3; i++) {
			JSONObject me = ((JSONObject) others[i].scho("getGradeDetails", "schid", 3301, "classid", classid,
					"year", 2016)).optJSONObject("memberDetail");
			assertEquals(statuses[i], me.optInt("status"));
			assertEquals(0, me.optInt("upower"));
		}
	}

	/** The status the other user now has in the room (joining it if not yet in). */
	private static int roomStatusIn(OtherUser u, int schid, int year, int classid, int roomid) {
		// Like statusIn, every call sends joinRoom, and roomstus is read from this school's unit.
		JSONObject units = (JSONObject) u.scho("joinRoom", "schid", schid, "classid", classid, "year", year,
				"roomid", roomid);
		return OtherUser.unitOf(units, schid).optInt("roomstus");
	}

	/** Another user in the school's open grade; its id. */
	private static int inGrade(OtherUser u, int schid, int year, String grade) {
		u.scho("joinCollegeYear", "schid", schid, "year", year);
		int classid = gradeId(u, schid, year, grade);
		// Requires the grade to be in a mode that admits the user at once, status 1. Otherwise the
		// assertion fails.
		assertEquals(1, statusIn(u, schid, year, classid));
		return classid;
	}

	private static int roomId(OtherUser u, int schid, int year, int classid) {
		// Takes the grade's first room. Each test creates only one room per grade.
		JSONArray rooms = (JSONArray) u.scho("getClassRoomList", "schid", schid, "classid", classid, "year", year);
		return rooms.optJSONObject(0).optInt("roomid");
	}

	@Test
	public void viewARoomEditItsNameBoardAndDormAndChangeHowUsersJoinIt() {
		MainActivity main = Screens.inSchool("学生戌", 3302, "浙江工业大学", 2016);
		Screens.createGrade(main, "化工一班");
		Screens.createRoom(main, "朝晖101");
		Activity room = Screens.detail(main, "朝晖101", R.id.detail_room_how_in);
		assertEquals("朝晖101", text(room, R.id.detail_room_name_txt));
		assertEquals("化工一班 - 2016级", text(room, R.id.detail_room_grade_txt));
		assertEquals("暂无简介", text(room, R.id.detail_grade_detail_txt));
		assertEquals("加入方式：自动加入", text(room, R.id.detail_room_how_in));

		AppRun.click(room, R.id.detail_room_edit);
		Activity edit = AppRun.open(room);
		assertEquals("朝晖101", text(edit, R.id.editroom_title_edt));
		assertEquals("寝室性别：男", text(edit, R.id.editroom_gender));
		// The gender line only shows a toast: the room's gender cannot change after creation.
		AppRun.click(edit, R.id.editroom_gender_lay);
		assertEquals("寝室性别创建后不能修改", toast());
		((EditText) edit.findViewById(R.id.editroom_title_edt)).setText("朝晖102");
		((EditText) edit.findViewById(R.id.editroom_board_edt)).setText("熄灯后请安静");
		((EditText) edit.findViewById(R.id.editroom_building_edt)).setText("朝晖苑3号楼");
		AppRun.click(edit, R.id.editroom_save_btn);
		AppRun.waitFor(edit::isFinishing);
		AppRun.returnResult(room, edit);
		assertEquals("朝晖102", text(room, R.id.detail_room_name_txt));
		// The board text is shown in the brief field. The dorm is not asserted on screen and is
		// checked on the server below.
		assertEquals("熄灯后请安静", text(room, R.id.detail_grade_detail_txt));

		assertEquals(Arrays.asList("自动加入", "需要验证", "凭密钥加入", "拒绝加入"),
				setHowIn(room, R.id.detail_room_how_in, 1, "加入方式：需要验证"));
		OtherUser b = OtherUser.register("学生亥" + AppRun.newPhone());
		int classid = inGrade(b, 3302, 2016, "化工一班");
		int roomid = roomId(b, 3302, 2016, classid);
		// With the room in approval mode, the applicant's roomstus is 2.
		assertEquals(2, roomStatusIn(b, 3302, 2016, classid, roomid));
		JSONObject detail = ((JSONObject) b.scho("getRoomDetails", "schid", 3302, "classid", classid, "roomid", roomid,
				"year", 2016)).optJSONObject("roomDetail");
		// getRoomDetails keeps the edited name, the board as brief and the building as dorm.
		assertEquals("朝晖102", detail.optString("name"));
		assertEquals("熄灯后请安静", detail.optString("brief"));
		assertEquals("朝晖苑3号楼", detail.optString("dorm"));

		AppRun.click(room, R.id.detail_room_how_in);
		AppRun.choose(room, 2);
		assertEquals("设置加入密钥", Screens.passwd(room, "864200"));
		AppRun.waitFor(() -> "加入方式：凭密钥加入".equals(text(room, R.id.detail_room_how_in)));
		OtherUser c = OtherUser.register("学生甲子" + AppRun.newPhone());
		inGrade(c, 3302, 2016, "化工一班");
		// In password mode, joinRoom gives status 3.
		assertEquals(3, roomStatusIn(c, 3302, 2016, classid, roomid));
		assertEquals(1, ((JSONObject) c.scho("joinRoomWithPasswd", "schid", 3302, "classid", classid, "roomid", roomid,
				"year", 2016, "passwd", SecurityUtil.EncryptToMD5("864200"))).optInt("howin"));

		AppRun.click(room, R.id.detail_room_back_btn);
		AppRun.backTo(main);
		// The Contacts tab lists the room under its new name after the grade.
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|浙江工业大学 - 2016级|化工一班|朝晖102"));
	}

	@Test
	public void joinARoomWithItsPasswordApplyAgainAfterARefusalAndLeaveIt() {
		OtherUser head = OtherUser.register("室长" + AppRun.newPhone());
		int classid = head.gradeIn(3303, 2016, "数学二班", 1);
		int roomid = head.roomIn(3303, 2016, classid, 2, "丽泽201");
		// Puts the room in the same password mode as the grade test, through updateRoomHowInAdmin.
		head.scho("updateRoomHowInAdmin", "schid", 3303, "classid", classid, "year", 2016, "roomid", roomid,
				"howin", 3, "passwd", SecurityUtil.EncryptToMD5("975310"));
		MainActivity main = Screens.inSchool("学生乙丑", 3303, "浙江师范大学", 2016);
		Screens.joinGrade(main, "数学二班");
		Screens.joinRoom(main, "丽泽201");
		Activity room = Screens.detail(main, "丽泽201", R.id.detail_room_how_in);
		TextView howIn = (TextView) room.findViewById(R.id.detail_room_how_in);
		assertEquals("需要输入密钥才能加入", howIn.getText().toString());
		// A member who did not create the room gets no edit button.
		assertEquals(View.GONE, room.findViewById(R.id.detail_room_edit).getVisibility());

		assertEquals("请输入加入密钥", passwdJoin(room, R.id.detail_room_how_in, "111111"));
		AppRun.waitFor(() -> "寝室密码不对".equals(toast()));
		passwdJoin(room, R.id.detail_room_how_in, "975310");
		AppRun.waitFor(() -> howIn.getVisibility() != View.VISIBLE);
		assertEquals("操作成功", toast());
		// After joining, the app's user info records getRoomIn as 1.
		assertEquals(1, XytApp.getInstance().getUserInfo().getRoomIn());

		// refused, then the room asks for approval: applying again waits for it
		head.scho("updateRoomUserStatus", "admuid", head.uid, "schid", 3303, "classid", classid, "roomid", roomid,
				"year", 2016, "newstatus", 4, "uid", XytApp.getInstance().getUserInfo().getUid());
		// Approval mode, again with an empty passwd.
		head.scho("updateRoomHowInAdmin", "schid", 3303, "classid", classid, "year", 2016, "roomid", roomid,
				"howin", 2, "passwd", "");
		AppRun.click(room, R.id.detail_room_back_btn);
		AppRun.backTo(main);
		applyAgainThenLeave(main, "丽泽201", R.id.detail_room_how_in, R.id.detail_room_more_act, R.id.detail_room_leave,
				"确定要退出这个寝室吗？");
		// After leaving, the grade row is followed by the prompt to join a room.
		assertTrue(Screens.contacts(main), Screens.contacts(main).startsWith("默认学校|浙江师范大学 - 2016级|数学二班|加入寝室"));
		JSONArray members = (JSONArray) head.scho("getRoomUserList", "schid", 3303, "classid", classid,
				"roomid", roomid, "year", 2016);
		assertEquals(1, members.length());
	}

	@Test
	public void listARoomsMembersApproveRefuseRemoveAndGrantAndTakeBackAdminRights() {
		MainActivity main = Screens.inSchool("学生丙寅", 3304, "宁波大学", 2016);
		String nick = XytApp.getInstance().getUserInfo().getNick();
		Screens.createGrade(main, "海洋一班");
		Screens.createRoom(main, "东区8号");
		Activity room = Screens.detail(main, "东区8号", R.id.detail_room_how_in);
		setHowIn(room, R.id.detail_room_how_in, 1, "加入方式：需要验证");
		OtherUser[] others = new OtherUser[3];
		int classid = 0;
		int roomid = 0;
		// classid and roomid are overwritten on every pass. They name the same grade and room each
		// time, so the last values serve the checks below.
		for (int i = 0; i < 3; i++) {
			others[i] = OtherUser.register("室友" + i + "号" + AppRun.newPhone());
			classid = inGrade(others[i], 3304, 2016, "海洋一班");
			roomid = roomId(others[i], 3304, 2016, classid);
			assertEquals(2, roomStatusIn(others[i], 3304, 2016, classid, roomid));
		}

		Activity admin = openMembers(room, R.id.detail_room_admin, R.id.adminuser_room_stat_num);
		assertEquals("共4人，已通过1人", text(admin, R.id.adminuser_room_stat_num));
		assertEquals(nick + "+creator", member(admin, 0));
		assertEquals(others[0].nick + "+agree", member(admin, 1));
		// Action 4 on the creator's row is refused with a toast and changes nothing.
		Screens.tapRow(members(admin), 0);
		AppRun.choose(admin, 4);
		assertEquals("不能修改寝室创建者的状态", toast());
		agree(admin, 1);
		assertEquals(others[0].nick, member(admin, 1));
		act(admin, 2, 3);
		act(admin, 3, 4);
		act(admin, 1, 1);
		assertEquals(others[0].nick + "+admin", member(admin, 1));
		act(admin, 1, 2);
		assertEquals(others[0].nick, member(admin, 1));

		// Same outcome as the grade test, read from the room's studentDetail.
		int[] statuses = { 1, 4, 5 };
		for (int i = 0; i < 3; i++) {
			JSONObject me = ((JSONObject) others[i].scho("getRoomDetails", "schid", 3304, "classid", classid,
					"roomid", roomid, "year", 2016)).optJSONObject("studentDetail");
			assertEquals(statuses[i], me.optInt("status"));
			assertEquals(0, me.optInt("upower"));
		}
	}

	@Test
	public void creatorsCannotLeaveAndEditingToATakenNameIsRefused() {
		OtherUser other = OtherUser.register("班长" + AppRun.newPhone());
		// The other user takes the name 通信一班 first, so renaming to it must fail.
		other.gradeIn(3305, 2016, "通信一班", 1);
		MainActivity main = Screens.inSchool("学生丁卯", 3305, "杭州电子科技大学", 2016);
		Screens.createGrade(main, "通信二班");
		Screens.createRoom(main, "文一201");

		Screens.tapContact(main, "通信二班");
		Activity grade = AppRun.open(main);
		AppRun.click(grade, R.id.detail_grade_more_act);
		AppRun.click(grade, R.id.detail_grade_leave);
		// The creator's leave is refused by toast, and the screen stays open.
		assertEquals("你是班级的创建者，不能退出", toast());
		AppRun.click(grade, R.id.detail_grade_det_edit);
		Activity edit = AppRun.open(grade);
		((EditText) edit.findViewById(R.id.editgrade_title_edt)).setText("通信一班");
		AppRun.click(edit, R.id.editgrade_save_btn);
		AppRun.waitFor(() -> "班级名字重复了".equals(toast()));
		// On the duplicate-name toast the edit screen stays open, keeping the typed name.
		assertFalse(edit.isFinishing());

		Screens.tapContact(main, "文一201");
		Activity room = AppRun.open(main);
		AppRun.click(room, R.id.detail_room_more_act);
		AppRun.click(room, R.id.detail_room_leave);
		assertEquals("你是寝室的创建者，不能退出", toast());
		assertFalse(room.isFinishing());
	}

	@Test
	public void aRemovedMemberCannotApplyAgain() {
		OtherUser monitor = OtherUser.register("班长" + AppRun.newPhone());
		int classid = monitor.gradeIn(3306, 2016, "油画一班", 1);
		MainActivity main = Screens.inSchool("学生戊辰", 3306, "中国美术学院", 2016);
		Screens.joinGrade(main, "油画一班");
		// newstatus 5 is the status that action 4 produced in the member tests.
		monitor.scho("setGradeUserStatus", "admuid", monitor.uid, "schid", 3306, "classid", classid, "year", 2016,
				"newstatus", 5, "uid", XytApp.getInstance().getUserInfo().getUid());
		Activity grade = Screens.detail(main, "油画一班", R.id.detail_grade_det_how_in);
		// The join line shows the ban text instead of a way to apply.
		assertEquals("你已被封禁，请联系管理员", text(grade, R.id.detail_grade_det_how_in));
		AppRun.click(grade, R.id.detail_grade_det_how_in);
		assertEquals("你已被封禁，请联系管理员", toast());
		// Lets any request started by the click run before the server is checked.
		AppRun.idleFor(500);
		// Row 1 of the list is this user, still at status 5, so tapping sent no new application.
		assertEquals(5, ((JSONArray) monitor.scho("getGradeUserList", "schid", 3306, "classid", classid, "year", 2016))
				.optJSONObject(1).optInt("status"));
	}

	@Test
	public void anAdminManagesMembersButOnlyTheCreatorGrantsRights() {
		OtherUser monitor = OtherUser.register("班长" + AppRun.newPhone());
		int classid = monitor.gradeIn(3401, 2016, "少年班", 1);
		MainActivity main = Screens.inSchool("学生己巳", 3401, "中国科学技术大学", 2016);
		Screens.joinGrade(main, "少年班");
		// newpower 2 is the upower the creator's grant produced in the grade member test, so this
		// user acts as an admin.
		monitor.scho("setGradeAdminPower", "masteruid", monitor.uid, "schid", 3401, "classid", classid, "year", 2016,
				"newpower", 2, "uid", XytApp.getInstance().getUserInfo().getUid());
		monitor.scho("updateGradeHowIn", "schid", 3401, "classid", classid, "year", 2016, "howin", 2, "passwd", "");
		OtherUser newcomer = OtherUser.register("新同学" + AppRun.newPhone());
		newcomer.scho("joinCollegeYear", "schid", 3401, "year", 2016);
		assertEquals(2, statusIn(newcomer, 3401, 2016, classid));

		// The detail screen is awaited on the admin button, because an admin who did not create
		// the grade sees neither the join line nor edit.
		Activity grade = Screens.detail(main, "少年班", R.id.detail_grade_det_admin);
		assertEquals(View.GONE, grade.findViewById(R.id.detail_grade_det_how_in).getVisibility());
		assertEquals(View.GONE, grade.findViewById(R.id.detail_grade_det_edit).getVisibility());
		Activity admin = openMembers(grade, R.id.detail_grade_det_admin, R.id.adminuser_grade_stat_num);
		// The newcomer is row 2, after the monitor and this user.
		assertEquals(newcomer.nick + "+agree", member(admin, 2));
		// Action 0 approves the newcomer, clearing the agree button.
		act(admin, 2, 0);
		assertEquals(newcomer.nick, member(admin, 2));
		// Action 1, the grant, is refused for a non-creator. The row and the server's upower stay
		// unchanged.
		act(admin, 2, 1);
		assertEquals("只有创建者有此权限", toast());
		assertEquals(newcomer.nick, member(admin, 2));
		assertEquals(0, ((JSONObject) newcomer.scho("getGradeDetails", "schid", 3401, "classid", classid, "year", 2016))
				.optJSONObject("memberDetail").optInt("upower"));
	}

	@Test
	public void detailScreensOpenInviteFeedbackAndComplain() {
		MainActivity main = Screens.inSchool("学生庚午", 3402, "合肥工业大学", 2016);
		Screens.createGrade(main, "汽车一班");
		Screens.createRoom(main, "斛兵塘1号");
		String[] rows = { "合肥工业大学", "汽车一班", "斛兵塘1号" };
		// Column 0 opens each more menu, and the later ids map in order onto screens. The school
		// row lists no complain entry, so its inner loop stops after feedback.
		int[][] buttons = { { R.id.detail_schoo_more_act, R.id.detail_schoo_invite, R.id.detail_schoo_suggest },
				{ R.id.detail_grade_more_act, R.id.detail_grade_invite, R.id.detail_grade_suggest, R.id.detail_grade_inform },
				{ R.id.detail_room_more_act, R.id.detail_room_invite, R.id.detail_room_suggest, R.id.detail_room_inform } };
		Class<?>[] screens = { InviteSchoomateActivity.class, FeedbackActivity.class, ComplainActivity.class };
		for (int r = 0; r < rows.length; r++) {
			Screens.tapContact(main, rows[r]);
			Activity detail = AppRun.open(main);
			AppRun.click(detail, buttons[r][0]);
			for (int b = 1; b < buttons[r].length; b++) {
				AppRun.click(detail, buttons[r][b]);
				// AppRun.open returns the screen that was just started, whose class must match.
				assertEquals(screens[b - 1], AppRun.open(detail).getClass());
			}
		}
	}

	@Test
	public void thePasswordPadTakesSixDigitsExactly() {
		MainActivity main = Screens.inSchool("学生辛未", 3403, "安徽大学", 2016);
		Screens.createGrade(main, "哲学一班");
		Activity grade = Screens.detail(main, "哲学一班", R.id.detail_grade_det_how_in);
		AppRun.click(grade, R.id.detail_grade_det_how_in);
		// Index 2 of the join-mode chooser opens the pad without typing into it.
		AppRun.choose(grade, 2);
		Activity pad = AppRun.open(grade);
		View hint = pad.findViewById(R.id.pwd_txt_hint);
		// Five keys, one short of the six the pad needs.
		int[] keys = { R.id.pwd_num1, R.id.pwd_num2, R.id.pwd_num3, R.id.pwd_num4, R.id.pwd_num5 };
		for (int key : keys) {
			AppRun.click(pad, key);
		}
		assertEquals(View.GONE, hint.getVisibility());
		// Saving with five digits shows the hint again, and the pad stays open.
		AppRun.click(pad, R.id.passwdinput_save_txt);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertFalse(pad.isFinishing());
		AppRun.click(pad, R.id.pwd_num6);
		AppRun.click(pad, R.id.pwd_num7);
		// After a sixth and a seventh key the hint is still visible, and the sixth slot holds a
		// star.
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("*", text(pad, R.id.pwd_txt6));
		AppRun.click(pad, R.id.pwd_num_backs);
		// Backspace empties the last slot, and clear then empties the first.
		assertEquals("", text(pad, R.id.pwd_txt6));
		AppRun.click(pad, R.id.pwd_num_clear);
		assertEquals("", text(pad, R.id.pwd_txt1));
	}

	private static int gradeId(OtherUser u, int schid, int year, String name) {
		// Looks up the grade by name within the school year, up to 100 results from finid 0. It
		// returns the first match's classid, and names are unique there, as the duplicate-name
		// test shows.
		JSONArray grades = (JSONArray) u.scho("findGradeName", "schid", schid, "year", year, "name", name,
				"finid", 0, "msize", 100);
		return grades.optJSONObject(0).optInt("classid");
	}
}
