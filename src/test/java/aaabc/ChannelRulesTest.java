/*
 * Checks the limits the channel jobs rest on, using ChannelJobsTest's helpers. Tapping a tile
 * while logged out, or while logged in without a school, turns the user away. A channel admin may
 * run the team but may neither edit the channel nor change its creator. Users are created and
 * switched with signUp and logInAgain, and team rights are granted through Posts by the creator.
 */
package aaabc;

import static aaabc.ChannelJobsTest.act;
import static aaabc.ChannelJobsTest.allOfType;
import static aaabc.ChannelJobsTest.appGrid;
import static aaabc.ChannelJobsTest.channelPage;
import static aaabc.ChannelJobsTest.logInAgain;
import static aaabc.ChannelJobsTest.members;
import static aaabc.ChannelJobsTest.signUp;
import static aaabc.ChannelJobsTest.tapTile;
import static aaabc.ChannelJobsTest.team;
import static droid.tatayaya.com.AppRun.row;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import about.LoginActivity;
import contacts.ChooseProvActivity;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** The rules the channel jobs rest on: who may open a type, and what an admin may do. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

	@Test
	public void theGridAsksForALoginThenForASchool() {
		// With no one logged in, the grid's title carries no school name, and a tile tap sends the
		// user to log in.
		Activity grid = appGrid(AppRun.start());
		assertEquals("校园应用", text(grid, R.id.sub_scho_app_titxt));
		tapTile(grid, 2);
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class, AppRun.started());
		AppRun.idleFor(1000);
		Screens.forgetStarted(grid);

		// A logged-in user without a school gets a dialog, and its OK leads to choosing a
		// province.
		AppRun.startAsNewUser("cr_noschool");
		Activity again = appGrid(AppRun.start());
		tapTile(again, 2);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("你还没有加入学校，先去找到你的学校吧", text(ask.findViewById(R.id.xyt_confmone_message_txt)));
		ask.findViewById(R.id.xyt_confmone_ok_txt).performClick();
		assertEquals(ChooseProvActivity.class, AppRun.started());
	}

	@Test
	public void anAdminManagesTheTeamButNotTheChannelOrItsCreator() {
		String boss = AppRun.newPhone(), admin = AppRun.newPhone();
		MainActivity main = signUp(null, boss, "cr_boss", 3404, "安徽师范大学");
		int band = Posts.channel(55, "乐队", "玩音乐");
		main = signUp(main, admin, "cr_admin", 3404, "安徽师范大学");
		// Posts.me is whoever is logged in, so the admin's id is read while the admin is on.
		int adminUid = Posts.me().getUid();
		Posts.join(band, 55);
		main = signUp(main, AppRun.newPhone(), "cr_new", 3404, "安徽师范大学");
		Posts.join(band, 55);
		main = logInAgain(main, boss);
		// The creator first approves the applicant (status 1), then raises them to admin (power
		// 2).
		Posts.member(band, 55, adminUid, 1);
		Posts.admin(band, 55, adminUid, 2);

		main = logInAgain(main, admin);
		Activity page = channelPage(allOfType(appGrid(main), 4), 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.appdetails_manage_lay).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.appdetails_drafts_lay).getVisibility());
		// The admin sees manage and drafts but not the channel's profile editing.
		assertEquals(View.GONE, page.findViewById(R.id.appdetails_edit_profile).getVisibility());
		Activity team = team(page);
		assertEquals("cr_boss:创建者|cr_admin:管理员|cr_new:待审核", members(team));
		ListView list = (ListView) team.findViewById(R.id.teamanager_listview);
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Activity menu = AppRun.openForResult(team);
		// The creator's row still offers 4 options, and picking option 2 on it is refused.
		assertEquals(4, ((ListView) menu.findViewById(R.id.pop_options_lst)).getAdapter().getCount());
		menu.finish();
		act(team, 0, 2);
		assertEquals("不能修改创建者的状态", toast());
		// Option 0 on the pending user makes them a member.
		act(team, 2, 0);
		assertEquals("cr_boss:创建者|cr_admin:管理员|cr_new:成员", members(team(page)));
	}
}
