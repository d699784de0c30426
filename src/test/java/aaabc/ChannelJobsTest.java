/*
 * Drives the channel screens end to end under Robolectric. Each test signs a user into a school
 * and puts content on the server through Posts. It then opens the school's app grid from the main
 * screen and walks from a tile to its type timeline, its list of all channels, a channel page, and
 * the screens that page opens. The static helpers chain in that order: appGrid, openTile or
 * allOfType, channelPage, then contList, team or drafts. Most of them open the next activity with
 * AppRun.open and wait for its loading to end, so callers can read rows at once; ChannelRulesTest
 * reuses several of them.
 */
package aaabc;

import static aaabc.Screens.moreLink;
import static aaabc.Screens.waitForRows;
import static droid.tatayaya.com.AppRun.row;
import static droid.tatayaya.com.AppRun.rows;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.toast;
import static aaabc.TimelineJobsTest.inSchool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import about.FeedbackActivity;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import miritec.BoardTimelineActivity;
import miritec.LiteraryContListActivity;
import miritec.VoteContPostActivity;

/** Jobs: channels (the school's app grid, type timelines, channel lists and pages, follow, team, drafts). */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

	/** The school's app grid, opened from the school tab. */
	public static Activity appGrid(MainActivity main) {
		// The grid is the activity started by tapping the school tab's more image, and AppRun.open
		// returns that started activity.
		AppRun.click(main, R.id.schoo_more_img);
		return AppRun.open(main);
	}

	/** Taps the grid's tile i. */
	static void tapTile(Activity grid, int i) {
		GridView tiles = (GridView) grid.findViewById(R.id.schoo_app_list_gv);
		// Tile i is passed as position and id alike; a GridView takes no header views, so the
		// index and the position match.
		tiles.performItemClick(row(tiles, i), i, i);
		AppRun.idle();
	}

	/** Opens the grid's tile i (its type's timeline) and waits for the list. */
	public static Activity openTile(Activity grid, int i) {
		tapTile(grid, i);
		Activity timeline = AppRun.open(grid);
		loaded(timeline);
		return timeline;
	}

	/** Waits for a type timeline's answer. */
	static void loaded(Activity timeline) {
		// Board notices open BoardTimelineActivity, which has its own progress bar id, and the
		// other types' timelines use the scho_aps ids.
		Screens.loaded(timeline, timeline instanceof BoardTimelineActivity ? R.id.boardtimeline_progressbar
				: R.id.scho_aps_timeln_progressbar);
	}

	/**
	 * Chooses the list id by the same test as loaded, so the two choices must stay in step.
	 */
	public static ListView typeList(Activity timeline) {
		return (ListView) timeline.findViewById(timeline instanceof BoardTimelineActivity ? R.id.boardtimeline_listview
				: R.id.scho_aps_timeln_listview);
	}

	@Test
	public void theAppGridOpensEachTypesTimeline() {
		// Makes one post of each type, and the titles array below pairs each with its grid tile: 0
		// place, 1 board, 2 activity, 3 vote, 4 social, 5 literary, 6 language, 7 second-hand.
		MainActivity main = inSchool(null, "ch_grid", 3301, "浙江大学");
		// Unix seconds, as Posts.activity and Posts.vote take them; the vote's start is a minute
		// back, so it is already under way.
		long now = System.currentTimeMillis() / 1000;
		int place = Posts.place("操场", "东区");
		Posts.article(50, place, "跑步", "操场跑步", 1);
		Posts.board("停电", "今晚停电", 0);
		Posts.activity("晚会", "迎新晚会", now, now + 3600, 0);
		ArrayList<node.VoteChoiceNode> ask = new ArrayList<node.VoteChoiceNode>();
		ask.add(Posts.question("好吗", 1, "好", "不好"));
		Posts.vote("评教", "评教开始", now - 60, now + 3600, ask);
		Posts.article(55, Posts.channel(55, "跑团", "跑步"), "约跑", "周日约跑", 1);
		Posts.article(54, Posts.channel(54, "文学社", "读书"), "读书会", "读书会通知", 1);
		Posts.article(58, Posts.channel(58, "日语角", "日语"), "日语", "日语交流", 1);
		Posts.second("自行车", "二手自行车", 100f, 2, 0);

		Activity grid = appGrid(main);
		assertEquals("校园应用 - 浙江大学", text(grid, R.id.sub_scho_app_titxt));
		String[] titles = { "跑步", "停电", "晚会", "评教", "约跑", "读书会", "日语", "自行车" };
		for (int i = 0; i < titles.length; i++) {
			Activity timeline = openTile(grid, i);
			ListView list = typeList(timeline);
			assertEquals(titles[i], 1, rows(list).size());
			int title = timeline instanceof BoardTimelineActivity ? R.id.item_boardline_title : R.id.timeline_item_full_cont;
			// Only the board layout (tile 1) shows the bare title; every other row shows its title
			// inside the read-in-full text, e.g. tile 0 expects 阅读全文《跑步》.
			assertEquals(titles[i], i == 1 ? "停电" : "阅读全文《" + titles[i] + "》", text(row(list, 0), title));
		}
	}

	@Test
	public void typeTimelinesRefreshAndLoadMore() {
		MainActivity main = inSchool(null, "ch_pages", 3302, "浙江工业大学");
		// Posts 21 of each type, one more than a page of 20, so the first load shows 20 rows and
		// one tap on more brings the last one.
		for (int i = 1; i <= 21; i++) {
			Posts.second("旧物" + i, "出售" + i, i, 0, 0);
			Posts.board("通知" + i, "内容" + i, 0);
		}
		Activity grid = appGrid(main);
		// Tile 7 is second-hand and tile 1 the board, and each has its own brief id and text
		// prefix.
		for (int tile : new int[] { 7, 1 }) {
			Activity timeline = openTile(grid, tile);
			ListView list = typeList(timeline);
			int brief = tile == 1 ? R.id.item_boardline_brief : R.id.timeline_item_brief;
			String kind = tile == 1 ? "内容" : "出售";
			assertEquals(20, rows(list).size());
			// The list is newest first, so item 21 heads it, and a brief is shown followed by "
			// ...".
			assertEquals(kind + "21 ...", text(row(list, 0), brief));
			moreLink(list).performClick();
			waitForRows(list, 21);
			assertEquals(kind + "1 ...", text(row(list, 20), brief));
			// The second page held 1 of a possible 20, and a short page hides the more link.
			assertEquals(View.GONE, moreLink(list).getVisibility());

			if (tile == 1) {
				Posts.board("通知22", "内容22", 0);
			} else {
				Posts.second("旧物22", "出售22", 22, 0, 0);
			}
			// A refresh reloads only the first page: of the 22 items, 20 show with 22 on top, and
			// the row that more had added is dropped.
			Screens.pullToRefresh(list);
			loaded(timeline);
			assertEquals(20, rows(list).size());
			assertEquals(kind + "22 ...", text(row(list, 0), brief));
		}
	}

	/** Picks menu item i on a screen whose menu button is {@code button}. */
	public static void menu(Activity screen, int button, int i) {
		// The menu is its own activity started for a result. Child i of its frame holds item i,
		// and returnResult passes the menu's result back to screen so it acts on the pick.
		AppRun.click(screen, button);
		Activity menu = AppRun.openForResult(screen);
		ViewGroup items = (ViewGroup) menu.findViewById(R.id.popmenu_frame_lay);
		items.getChildAt(i).findViewById(R.id.pop_menu_itemtxt).performClick();
		AppRun.returnResult(screen, menu);
	}

	/** All channels of the tile's type, from its timeline's menu ("all ..."), as the screen that opens. */
	public static Activity allOfType(Activity grid, int tile) {
		Activity timeline = openTile(grid, tile);
		// Item 0 of a timeline's menu is the all-of-type entry, and the board timeline's menu
		// button has its own id.
		menu(timeline, timeline instanceof BoardTimelineActivity ? R.id.boardtimeline_actions_btn
				: R.id.scho_aps_timeln_actionsbtn, 0);
		Activity all = AppRun.open(timeline);
		// Only AppNodeListActivity has this progress bar; the place list and the no-channel hint
		// are other screens, and callers wait for the place list themselves.
		if (all instanceof AppNodeListActivity) {
			Screens.loaded(all, R.id.appnodelist_progressbar);
		}
		return all;
	}

	/** The names and briefs a channel list shows, "name:brief" each, joined by "|". */
	static String channels(ListView list, int name, int brief) {
		// rows(list, name, brief) gives one "name:brief" string per row, as the expected strings
		// below show.
		return String.join("|", rows(list, name, brief));
	}

	@Test
	public void listAllChannelsOfATypeOrItsHint() {
		MainActivity main = inSchool(null, "ch_lists", 3303, "浙江师范大学");
		Posts.channel(54, "诗社", "写诗的");
		Posts.channel(54, "小说社", "写小说的");
		Posts.channel(55, "同乡会", "老乡");
		Posts.channel(58, "法语角", "说法语");
		Posts.place("食堂", "二楼");
		Activity grid = appGrid(main);

		// Tile 5 is literary (54), 4 social (55) and 6 language (58); the literary list is
		// expected in creation order.
		String[][] lists = { { "5", "诗社:写诗的|小说社:写小说的" }, { "4", "同乡会:老乡" }, { "6", "法语角:说法语" } };
		for (String[] expected : lists) {
			Activity all = allOfType(grid, Integer.parseInt(expected[0]));
			ListView list = (ListView) all.findViewById(R.id.appnodelist_listview);
			assertEquals(expected[1], channels(list, R.id.place_coverlist_name_txt, R.id.place_coverlist_brief_txt));
		}
		assertEquals("全部文学社", text(allOfType(grid, 5), R.id.appnodelist_top_title_txt));
		// pages of 20: "more" stays while a page comes full
		for (int i = 3; i <= 41; i++) {
			// Together with the two channels above, this makes 41 literary channels.
			Posts.channel(54, "读书会" + i, "读书");
		}
		ListView literary = (ListView) allOfType(grid, 5).findViewById(R.id.appnodelist_listview);
		for (int n : new int[] { 40, 41 }) {
			// From the first page of 20, one tap gives 40 with the link still shown, and the next
			// gives 41 with the link gone.
			moreLink(literary).performClick();
			waitForRows(literary, n);
			assertEquals(n == 40 ? View.VISIBLE : View.GONE, moreLink(literary).getVisibility());
		}

		// Tile 0 (places) opens a place list rather than AppNodeListActivity, so allOfType did not
		// wait; polling the row count does the waiting here.
		Activity places = allOfType(grid, 0);
		ListView placeList = (ListView) places.findViewById(R.id.place_applist_listview);
		AppRun.waitFor(() -> rows(placeList).size() == 1);
		assertEquals("食堂:二楼", channels(placeList, R.id.applist_place_name_txt, R.id.applist_place_brief_txt));

		// Board, activity, vote and second-hand have no channels. Their all-of-type entry opens
		// AppNoChildHintActivity naming the type, and its close button finishes it.
		String[] hints = { "校园公告", "校园活动", "问卷投票", "二手闲置" };
		int[] tiles = { 1, 2, 3, 7 };
		for (int i = 0; i < tiles.length; i++) {
			Activity hint = allOfType(grid, tiles[i]);
			assertEquals(AppNoChildHintActivity.class, hint.getClass());
			assertEquals(hints[i], text(hint, R.id.nosubapp_name));
			AppRun.click(hint, R.id.nosubapp_closeme);
			assertEquals(true, hint.isFinishing());
		}
	}

	/** Opens channel i of a list of all channels of a type: its page, loaded. */
	public static Activity channelPage(Activity all, int i) {
		ListView list = (ListView) all.findViewById(R.id.appnodelist_listview);
		// ListView positions count header views and adapter rows do not, so the position is row i
		// shifted by the header count.
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, i);
		Activity page = AppRun.open(all);
		// Waits until the page's progress bar is no longer VISIBLE, whether it ends up GONE or
		// INVISIBLE.
		AppRun.waitFor(() -> page.findViewById(R.id.appdetails_progressbar).getVisibility() != View.VISIBLE);
		return page;
	}

	/** The article list or guest book a channel page opened, loaded. */
	public static ListView contList(Activity page) {
		Activity list = AppRun.open(page);
		// Literary channels open LiteraryContListActivity with its own ids, and other channels use
		// the appcontlist ids.
		boolean literary = list instanceof LiteraryContListActivity;
		Screens.loaded(list, literary ? R.id.lite_contlist_progressbar : R.id.appcontlist_progressbar);
		return (ListView) list.findViewById(literary ? R.id.lite_contlist_listview : R.id.appcontlist_listview);
	}

	@Test
	public void aChannelsPageArticlesAndGuestBook() {
		MainActivity main = inSchool(null, "ch_page", 3304, "宁波大学");
		// Status 1 posts go to a channel's articles and status 8 to its guest book, so each list
		// below should hold exactly one row.
		int poets = Posts.channel(54, "诗社", "写诗的");
		Posts.article(54, poets, "春", "春天的诗", 1);
		Posts.article(54, poets, "留言", "喜欢你们的诗", 8);
		int runners = Posts.channel(55, "跑团", "一起跑");
		Posts.article(55, runners, "约跑", "周日约跑", 1);
		Posts.article(55, runners, "留言", "加油", 8);
		Activity grid = appGrid(main);

		Activity page = channelPage(allOfType(grid, 5), 0);
		assertEquals("诗社", text(page, R.id.appdetails_title_txt));
		assertEquals("写诗的", text(page, R.id.appdetails_brief_txt));
		assertTrue(text(page, R.id.appdetails_birth_txt).startsWith("文学社创建于"));
		// The creator sees edit, manage, post and drafts, while the follow label is hidden.
		for (int shown : new int[] { R.id.appdetails_edit_profile, R.id.appdetails_manage_lay,
				R.id.appdetails_post_plugin, R.id.appdetails_drafts_lay }) {
			assertEquals(View.VISIBLE, page.findViewById(shown).getVisibility());
		}
		assertEquals(View.GONE, page.findViewById(R.id.appdetails_follow_txt).getVisibility());
		assertEquals("发布新内容", text(page, R.id.appdetails_postone_txt));

		AppRun.click(page, R.id.appdetails_post_plugin);
		// Option 1 of the post menu starts the vote post screen; only the started intent's class
		// is checked, and that screen is never opened.
		AppRun.choose(page, 1);
		assertEquals(VoteContPostActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		AppRun.click(page, R.id.appdetails_view_articles);
		ListView articles = contList(page);
		assertEquals(1, rows(articles).size());
		assertEquals("春天的诗 ...", text(row(articles, 0), R.id.item_litecontls_brief));
		// The list's context is the article-list activity, and item 2 of its menu opens feedback.
		Activity literary = (Activity) articles.getContext();
		menu(literary, R.id.lite_contlist_actions_btn, 2);
		assertEquals(FeedbackActivity.class, AppRun.open(literary).getClass());
		// The guest book opens in the same literary list activity, with a title naming the
		// channel.
		AppRun.click(page, R.id.appdetails_guestbook);
		ListView guests = contList(page);
		assertEquals("留言板 - 诗社", text((Activity) guests.getContext(), R.id.lite_contlist_title_txt));
		assertEquals(1, rows(guests).size());
		assertEquals("喜欢你们的诗 ...", text(row(guests, 0), R.id.item_litecontls_brief));

		// The social channel (tile 4) lists its posts in timeline rows, and its guest book uses
		// the appcontlist title id.
		Activity social = channelPage(allOfType(grid, 4), 0);
		AppRun.click(social, R.id.appdetails_view_articles);
		ListView posts = contList(social);
		assertEquals("周日约跑 ...", text(row(posts, 0), R.id.timeline_item_brief));
		assertEquals(1, rows(posts).size());
		AppRun.click(social, R.id.appdetails_guestbook);
		ListView book = contList(social);
		assertEquals("留言板 - 跑团", text((Activity) book.getContext(), R.id.appcontlist_top_title_txt));
		assertEquals("加油 ...", text(row(book, 0), R.id.timeline_item_brief));
	}

	/** A new user (with this phone) in the school, after the app restarted there; whoever was on {@code before} logs off. */
	public static MainActivity signUp(MainActivity before, String phone, String nick, int schid, String school) {
		// A null before means no one is on screen to log off, as for a test's first user.
		if (before != null) {
			Screens.logOff(before);
		}
		// Every user made here gets the same password, which logInAgain repeats, so logInAgain
		// works for any phone signed up this way.
		AppRun.register(phone, "secret1", nick);
		AppRun.startLoggedIn(phone, "secret1");
		AppRun.joinSchool(schid, school, 2014);
		return TimelineJobsTest.reopened();
	}

	/** The names in the profile tab's followed apps, joined by "|". */
	static String followed(MainActivity main) {
		AppRun.click(main, R.id.iv_menu_self);
		// Opens the profile tab and gives its followed-apps list time to fill; with no follows the
		// joined result is "".
		AppRun.idleFor(100);
		return String.join("|", rows((ListView) main.findViewById(R.id.profile_followapps_lv), R.id.item_follow_appname));
	}

	@Test
	public void followAndUnfollowAChannel() {
		MainActivity creator = inSchool(null, "ch_maker", 3305, "杭州电子科技大学");
		// A language channel (58), which the second user finds at tile 6.
		Posts.channel(58, "德语角", "说德语");
		String phone = AppRun.newPhone();
		MainActivity main = signUp(creator, phone, "ch_follower", 3305, "杭州电子科技大学");
		assertEquals("", followed(main));

		Activity page = channelPage(allOfType(appGrid(main), 6), 0);
		assertEquals("关注", text(page, R.id.appdetails_follow_txt));
		// sharing is not offered yet, and it opens no fans list, which is for the channel's admins
		shadowOf(page).clearNextStartedActivities();
		AppRun.click(page, R.id.appdetails_shareto);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("该功能即将开放，敬请期待", toast());
		AppRun.click(page, R.id.appdetails_follow_txt);
		// Following is a server round trip, and the label changes only when the answer comes back.
		AppRun.waitFor(() -> text(page, R.id.appdetails_follow_txt).equals("已关注"));
		AppRun.backTo(main);
		assertEquals("德语角", followed(main));
		// Logging off and starting again shows that the follow survives a restart of the app.
		Screens.logOff(main);
		AppRun.startLoggedIn(phone, "secret1");
		main = TimelineJobsTest.reopened();
		assertEquals("德语角", followed(main));

		Activity again = channelPage(allOfType(appGrid(main), 6), 0);
		assertEquals("已关注", text(again, R.id.appdetails_follow_txt));
		// Tapping the followed label unfollows, and the label returns to 关注 with a toast.
		AppRun.click(again, R.id.appdetails_follow_txt);
		AppRun.waitFor(() -> text(again, R.id.appdetails_follow_txt).equals("关注"));
		assertEquals("已取消关注", toast());
		AppRun.backTo(main);
		assertEquals("", followed(main));
	}

	/** The user on {@code before} logs off; the user with this phone logs in; the app restarts. */
	public static MainActivity logInAgain(MainActivity before, String phone) {
		Screens.logOff(before);
		AppRun.startLoggedIn(phone, "secret1");
		return TimelineJobsTest.reopened();
	}

	/** The team screen a channel's page opened, loaded. */
	static Activity team(Activity page) {
		AppRun.click(page, R.id.appdetails_manage_lay);
		Activity team = AppRun.open(page);
		Screens.loaded(team, R.id.teamanager_progressbar);
		return team;
	}

	/** The team as listed: "nick:label" each, joined by "|". */
	static String members(Activity team) {
		return String.join("|", rows((ListView) team.findViewById(R.id.teamanager_listview), R.id.teamanage_item_nick,
				R.id.teamanage_item_button));
	}

	/** Taps member i and picks menu option {@code option}; waits for the server's answer. */
	static void act(Activity team, int i, int option) {
		ListView list = (ListView) team.findViewById(R.id.teamanager_listview);
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, i);
		// Resetting the toasts first makes the wait below end on this action's answer, not on an
		// earlier toast.
		ShadowToast.reset();
		AppRun.choose(team, option);
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void joinATeamAndManageIt() {
		String creatorPhone = AppRun.newPhone();
		MainActivity main = signUp(null, creatorPhone, "ch_boss", 3306, "中国美术学院");
		// A social channel (55), which the later users find at tile 4.
		int choir = Posts.channel(55, "合唱团", "唱歌");
		for (String nick : new String[] { "ch_tenor", "ch_alto" }) {
			// Each pass logs off the previous user and signs up the next, who applies to join; the
			// request stays pending until the creator acts.
			main = signUp(main, AppRun.newPhone(), nick, 3306, "中国美术学院");
			Activity page = channelPage(allOfType(appGrid(main), 4), 0);
			assertEquals("申请加入", text(page, R.id.appdetails_joinme_txt));
			AppRun.click(page, R.id.appdetails_joinme_txt);
			AppRun.confirm();
			AppRun.waitFor(() -> text(page, R.id.appdetails_joinme_txt).equals("审核中"));
			assertEquals("申请已提交，请等待管理员审核", toast());
		}

		main = logInAgain(main, creatorPhone);
		Activity page = channelPage(allOfType(appGrid(main), 4), 0);
		// The manage label is expected to count 2, the two pending applicants.
		assertEquals("成员管理(2)", text(page, R.id.appdetails_manager_txt));
		Activity team = team(page);
		assertEquals("ch_boss:创建者|ch_tenor:待审核|ch_alto:待审核", members(team));
		assertEquals("共3人，已通过1人", text(team, R.id.teamanager_stat_num));
		// Row 0 is the creator, row 1 ch_tenor and row 2 ch_alto. Option 0 on tenor, option 1 on
		// alto, then option 3 on tenor leave tenor an admin and alto refused, as asserted below.
		act(team, 1, 0);
		act(team, 2, 1);
		act(team, 1, 3);
		assertEquals("ch_boss:创建者|ch_tenor:管理员|ch_alto:已拒绝", members(team));
		// Row 0 is the creator's own row, and changing one's own status is refused with a toast.
		act(team, 0, 1);
		assertEquals("不能修改自己的状态", toast());
		// A freshly loaded team matches the list updated in place.
		assertEquals("ch_boss:创建者|ch_tenor:管理员|ch_alto:已拒绝", members(team(page)));

		// Option 4 takes tenor's admin power away, leaving a plain member; option 2 then removes
		// him, and the row disappears.
		act(team, 1, 4);
		assertEquals("ch_boss:创建者|ch_tenor:成员|ch_alto:已拒绝", members(team));
		act(team, 1, 2);
		assertEquals("ch_boss:创建者|ch_alto:已拒绝", members(team));
		assertEquals("ch_boss:创建者|ch_alto:已拒绝", members(team(page)));

		// 20 in the team fill less than the page of 100 asked for: there is no more to load
		for (int i = 0; i < 18; i++) {
			// 18 applicants joined through the server, plus the creator and the refused ch_alto,
			// make 20 rows.
			Posts.join(AppRun.register(AppRun.newPhone(), "secret1", "ch_voice" + i), choir, 55);
		}
		ListView all = (ListView) team(page).findViewById(R.id.teamanager_listview);
		assertEquals(20, rows(all).size());
		assertEquals(View.GONE, moreLink(all).getVisibility());
	}

	/** The drafts screen a channel's page opened, loaded. */
	public static Activity drafts(Activity page) {
		AppRun.click(page, R.id.appdetails_drafts_lay);
		Activity drafts = AppRun.open(page);
		Screens.loaded(drafts, R.id.appdraft_progressbar);
		return drafts;
	}

	/** The drafts as listed: "title:status" each, joined by "|". */
	static String draftRows(Activity drafts) {
		return String.join("|", rows((ListView) drafts.findViewById(R.id.appdraft_listview), R.id.itemdraft_title,
				R.id.itemdraft_manage_txt));
	}

	@Test
	public void reviewAChannelsDrafts() {
		MainActivity main = inSchool(null, "ch_editor", 3401, "中国科学技术大学");
		// Five articles for review (status 3), which the drafts screen lists newest first.
		int club = Posts.channel(54, "散文社", "写散文");
		for (int i = 1; i <= 5; i++) {
			Posts.article(54, club, "稿" + i, "第" + i + "篇", 3);
		}
		Activity page = channelPage(allOfType(appGrid(main), 5), 0);
		assertEquals("稿件审核(5)", text(page, R.id.appdetails_drafts_txt));
		Activity drafts = drafts(page);
		assertEquals("稿5:待审核|稿4:待审核|稿3:待审核|稿2:待审核|稿1:待审核", draftRows(drafts));
		Screens.replyToScreenMadeAnew(drafts, 1511285);

		ListView list = (ListView) drafts.findViewById(R.id.appdraft_listview);
		// The loop walks rows 4 down to 0, so 稿1 gets option 1, 稿2 0, 稿3 2, 稿4 3 and 稿5 4, giving
		// the statuses asserted below.
		int[] options = { 4, 3, 2, 0, 1 };
		for (int i = 4; i >= 0; i--) {
			row(list, i).findViewById(R.id.itemdraft_manage_txt).performClick();
			// Reset per draft so each wait ends on that draft's own answer.
			ShadowToast.reset();
			AppRun.choose(drafts, options[i]);
			AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		}
		// The open list keeps every row with its new status, and 稿1's status text becomes empty.
		assertEquals("稿5:已删除|稿4:已拒绝|稿3:审核中|稿2:已通过|稿1:", draftRows(drafts));
		// Reloaded, the deleted 稿5 and the approved 稿2 are gone, and 稿2 has become the channel's
		// only article.
		assertEquals("稿4:已拒绝|稿3:审核中|稿1:", draftRows(drafts(page)));

		AppRun.click(page, R.id.appdetails_view_articles);
		ListView articles = contList(page);
		assertEquals(1, rows(articles).size());
		assertEquals("稿2", text(row(articles, 0), R.id.item_litecontls_title));
	}

	/** Likes row 0 and comments on it, through its buttons and the comment input. */
	static void likeAndComment(Activity screen, ListView list, int like, int comment, int likes, int comments, String text) {
		row(list, 0).findViewById(like).performClick();
		// Like and comment are separate round trips: the likes view shows once the like's answer
		// arrives, and the comments end with the text once the comment's answer does.
		AppRun.waitFor(() -> row(list, 0).findViewById(likes).getVisibility() == View.VISIBLE);
		row(list, 0).findViewById(comment).performClick();
		Screens.comment(screen, text);
		AppRun.waitFor(() -> Screens.comments(list, comments).endsWith(text));
	}

	@Test
	public void likeAndCommentFromTypeTimelines() {
		MainActivity main = inSchool(null, "ch_fan", 3402, "合肥工业大学");
		// One second-hand item at tile 7 and two notices at tile 1, with the newer notice listed
		// first.
		Posts.second("台灯", "九成新台灯", 20f, 1, 0);
		Posts.board("旧闻", "上周的通知", 0);
		Posts.board("新闻", "本周的通知", 0);
		Activity grid = appGrid(main);

		Activity seconds = openTile(grid, 7);
		ListView list = typeList(seconds);
		likeAndComment(seconds, list, R.id.timeline_item_dolike_txt, R.id.timeline_item_tocomnt,
				R.id.timeline_item_like, R.id.timeline_item_comment_lv, "还在吗");
		Screens.replyToScreenMadeAnew(seconds, 101);
		// Reopening the tile reloads its list, showing that the like and the comment were kept.
		ListView again = typeList(openTile(grid, 7));
		assertEquals("ch_fan", text(row(again, 0), R.id.timeline_item_like));
		assertEquals("ch_fan：还在吗", Screens.comments(again, R.id.timeline_item_comment_lv));

		Activity boards = openTile(grid, 1);
		ListView notices = typeList(boards);
		// Tapping row 0 opens the newer notice's detail.
		notices.performItemClick(row(notices, 0), notices.getHeaderViewsCount(), 0);
		Activity read = AppRun.open(boards);
		assertEquals("新闻", text(read, R.id.cont_details_top_title_txt));

		// The comment button also opens the detail screen, and both the comment and the like are
		// made there.
		row(notices, 0).findViewById(R.id.item_boardline_tocomnt).performClick();
		Activity detail = AppRun.open(boards);
		AppRun.idleFor(100);
		Screens.comment(detail, "知道了");
		AppRun.click(detail, R.id.cont_details_dolike_txt);
		ListView commented = (ListView) detail.findViewById(R.id.contdetails_comment_lv);
		// The comment's and the like's answers may come in either order.
		AppRun.waitFor(() -> text(detail, R.id.contdetails_like).equals("ch_fan") && commented.getAdapter() != null);
		assertEquals("ch_fan：知道了", text(row(commented, 0), R.id.item_tline_comments_txt));
		// Row 0, the newer notice, counts one comment and one like, and row 1 was left untouched.
		ListView counted = typeList(openTile(grid, 1));
		assertEquals("1", text(row(counted, 0), R.id.item_boardline_comnts));
		assertEquals("1", text(row(counted, 0), R.id.item_boardline_likes));
		assertEquals("0", text(row(counted, 1), R.id.item_boardline_likes));
	}

	@Test
	public void likeAndCommentFromChannelLists() {
		MainActivity main = inSchool(null, "ch_reader", 3403, "安徽大学");
		Posts.article(54, Posts.channel(54, "书社", "读书"), "书评", "一篇书评", 1);
		Posts.article(55, Posts.channel(55, "棋社", "下棋"), "棋局", "一局棋", 1);
		Activity grid = appGrid(main);

		// A literary channel (tile 5) lists its articles in the literary layout and a social one
		// (tile 4) in timeline rows, so each passes its own ids.
		Activity poets = channelPage(allOfType(grid, 5), 0);
		AppRun.click(poets, R.id.appdetails_view_articles);
		ListView articles = contList(poets);
		likeAndComment((Activity) articles.getContext(), articles, R.id.item_litecontls_dolike_txt,
				R.id.item_litecontls_tocomnt, R.id.item_litecontls_like, R.id.item_litecontls_commentlv, "写得好");
		Screens.replyToScreenMadeAnew((Activity) articles.getContext(), 491);
		AppRun.click(poets, R.id.appdetails_view_articles);
		ListView again = contList(poets);
		assertEquals("ch_reader", text(row(again, 0), R.id.item_litecontls_like));
		assertEquals("ch_reader：写得好", Screens.comments(again, R.id.item_litecontls_commentlv));

		Activity chess = channelPage(allOfType(grid, 4), 0);
		AppRun.click(chess, R.id.appdetails_view_articles);
		ListView games = contList(chess);
		likeAndComment((Activity) games.getContext(), games, R.id.timeline_item_dolike_txt, R.id.timeline_item_tocomnt,
				R.id.timeline_item_like, R.id.timeline_item_comment_lv, "妙手");
		Screens.replyToScreenMadeAnew((Activity) games.getContext(), 431);
		AppRun.click(chess, R.id.appdetails_view_articles);
		ListView replayed = contList(chess);
		assertEquals("ch_reader", text(row(replayed, 0), R.id.timeline_item_like));
		assertEquals("ch_reader：妙手", Screens.comments(replayed, R.id.timeline_item_comment_lv));
	}
}
