/*
 * Posts each kind of school content through the app grid's tiles and through channel pages, then
 * checks what timelines, detail screens and lists show. Users and schools come from
 * TimelineJobsTest, ChannelJobsTest and Posts, and every screen is driven through AppRun. The
 * helpers here write vote questions and answers, press keys, write channel articles and join list
 * briefs into one "brief|" string. A post's outcome is read from the toast, from the screen
 * finishing and from the reloaded list. The last test checks that refused posts leave the school
 * timeline and a guest book empty.
 */
package miritec;

import static dalnetec.DeviceRun.rows;
import static droid.tatayaya.com.AppRun.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import aaabc.ChannelJobsTest;
import aaabc.Posts;
import aaabc.Screens;
import aaabc.TimelineJobsTest;
import brisaro.PhotoListViewActivity;
import dalnetec.DeviceRun;
import node.AttachNode;
import util.CalendarUtil;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** Jobs: posting board notices, activities, votes, second-hand items, channel articles and guest-book messages. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	@Before
	public void sdCard() {
		// Each test starts with device storage set up.
		AppRun.sdCard();
	}

	@Test
	public void postABoardNotice() {
		MainActivity main = TimelineJobsTest.inSchool(null, "po_board", 3701, "山东大学");
		// The place must exist before the post screen's place picker can offer it; here it is
		// entry 0.
		Posts.place("礼堂", "好地方");
		// Tile 1 of the app grid is the board, whose add and progress ids differ from the other
		// timelines'.
		Activity board = ChannelJobsTest.openTile(ChannelJobsTest.appGrid(main), 1);
		AppRun.click(board, R.id.boardtimeline_addone);
		Activity post = AppRun.open(board);
		AppRun.type(post, R.id.board_contpost_title_edt, "停水通知");
		AppRun.type(post, R.id.board_contpost_body_edt, "明天上午停水");
		AppRun.click(post, R.id.board_contpost_place_lay);
		PostRun.pickPlace(post, 0);
		assertEquals("礼堂", AppRun.text(post, R.id.board_contpost_place_value));
		// Comments start allowed. Option 0 of the chooser turns them off, and the detail screen
		// later holds to that.
		assertEquals("允许评论", AppRun.text(post, R.id.board_contpost_allowed_value));
		AppRun.click(post, R.id.board_contpost_allow_lay);
		AppRun.choose(post, 0);
		assertEquals("不允许评论", AppRun.text(post, R.id.board_contpost_allowed_value));

		AppRun.click(post, R.id.board_contpost_save);
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());
		ListView list = ChannelJobsTest.typeList(board);
		Screens.loaded(board, R.id.boardtimeline_progressbar);
		assertEquals(1, rows(list));
		// Once the board holds a notice, its guide layout is gone.
		assertEquals(View.GONE, board.findViewById(R.id.boardtimeline_guide_lay).getVisibility());
		assertEquals("停水通知", AppRun.text(row(list, 0).findViewById(R.id.item_boardline_title)));
		assertEquals("礼堂", AppRun.text(row(list, 0).findViewById(R.id.item_boardline_placename)));

		// With headers counted, row 0 sits at the header count.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Activity detail = AppRun.open(board);
		AppRun.waitFor(() -> detail.findViewById(R.id.contdetails_loading).getVisibility() == View.GONE);
		assertEquals("明天上午停水", AppRun.text(detail, R.id.contdetails_body_cont));
		AppRun.click(detail, R.id.cont_details_tocomnt);
		// Comments were turned off, so the comment button only shows the closed-comments toast.
		assertEquals("该内容已关闭评论", AppRun.toast());
	}

	/** Reads row i of a list in full (the main screen opens the full text); the detail screen, loaded. */
	static Activity readInFull(MainActivity main, ListView list, int i) {
		row(list, i).findViewById(R.id.timeline_item_full_cont).performClick();
		// The idle lets the full-text click start its screen from the main screen before that
		// screen is opened.
		AppRun.idle();
		Activity detail = AppRun.open(main);
		AppRun.waitFor(() -> detail.findViewById(R.id.contdetails_loading).getVisibility() == View.GONE);
		return detail;
	}

	@Test
	public void postAnActivityOnItsOwnAndInsideAChannel() {
		MainActivity main = TimelineJobsTest.inSchool(null, "po_party", 3702, "中国海洋大学");
		Posts.place("体育馆", "好地方");
		Posts.channel(54, "书画社", "简介");
		Activity grid = ChannelJobsTest.appGrid(main);
		Activity activities = ChannelJobsTest.openTile(grid, 2);
		AppRun.click(activities, R.id.scho_aps_timeln_addone);
		Activity post = AppRun.open(activities);
		assertEquals(View.GONE, post.findViewById(R.id.activity_contpost_title_edt).getVisibility());
		// The title field stays hidden until the body grows long. Here 31 repeats of an
		// 11-character text (341 characters) make it appear, along with a hint toast.
		String body = "篮球友谊赛，欢迎报名。".repeat(31);
		AppRun.type(post, R.id.activity_contpost_body_cont_edt, body);
		assertEquals(View.VISIBLE, post.findViewById(R.id.activity_contpost_title_edt).getVisibility());
		assertEquals("加个标题会更吸引人哦", AppRun.toast());
		AppRun.type(post, R.id.activity_contpost_title_edt, "篮球赛");
		AppRun.click(post, R.id.activity_contpost_sdate_lay);
		long start = PostRun.pickDay(post, -1);
		assertEquals(CalendarUtil.getFormatedTime(start, "yyyy年M月d日HH:mm:ss"),
				AppRun.text(post, R.id.activity_contpost_sdate_value));
		AppRun.click(post, R.id.activity_contpost_edate_lay);
		long end = PostRun.pickDay(post, 2);
		// With the start at -1 and the end at 2, the activity is running now, so the status reads
		// 进行中.
		assertEquals("进行中", AppRun.text(post, R.id.activity_contpost_status));
		assertEquals("人数不限", AppRun.text(post, R.id.activity_contpost_maxnum_value));
		AppRun.click(post, R.id.activity_contpost_maxnum_lay);
		// Option 4 of the number picker is the limit of 50.
		PostRun.pickNumber(post, 4);
		assertEquals("限50人", AppRun.text(post, R.id.activity_contpost_maxnum_value));
		AppRun.click(post, R.id.activity_contpost_place_lay);
		PostRun.pickPlace(post, 0);
		AppRun.click(post, R.id.activity_contpost_do_post);
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());

		ListView list = ChannelJobsTest.typeList(activities);
		Screens.loaded(activities, R.id.scho_aps_timeln_progressbar);
		assertEquals(1, rows(list));
		assertEquals("阅读全文《篮球赛》", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_full_cont)));
		// The row's status text carries two trailing spaces.
		assertEquals("进行中  ", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_a_txt)));
		assertEquals("体育馆", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_placename)));
		Activity detail = readInFull(main, list, 0);
		assertEquals(body, AppRun.text(detail, R.id.contdetails_body_cont));
		// The detail joins the start and end as month-day-time, then adds the limit: start -
		// end，限50人.
		assertEquals(CalendarUtil.getFormatedTime(start, "M月d日HH:mm") + " - "
				+ CalendarUtil.getFormatedTime(end, "M月d日HH:mm") + "，限50人", AppRun.text(detail, R.id.contdetails_c_txt));

		Activity club = ChannelJobsTest.channelPage(ChannelJobsTest.allOfType(grid, 5), 0);
		AppRun.click(club, R.id.appdetails_post_plugin);
		AppRun.choose(club, 0);
		Activity inClub = AppRun.open(club);
		// Inside a channel the title field shows at once, with no long body needed.
		assertEquals(View.VISIBLE, inClub.findViewById(R.id.activity_contpost_title_edt).getVisibility());
		AppRun.type(inClub, R.id.activity_contpost_title_edt, "书画展");
		AppRun.type(inClub, R.id.activity_contpost_body_cont_edt, "周日书画展");
		assertEquals(View.VISIBLE, inClub.findViewById(R.id.activity_contpost_title_edt).getVisibility());
		AppRun.click(inClub, R.id.activity_contpost_do_post);
		AppRun.waitFor(inClub::isFinishing);
		ListView again = ChannelJobsTest.typeList(ChannelJobsTest.openTile(grid, 2));
		assertEquals(2, rows(again));
		// The channel's activity is row 0, ahead of the earlier one. Its place field shows 文学社
		// rather than a picked place.
		assertEquals("周日书画展", AppRun.text(row(again, 0).findViewById(R.id.timeline_item_brief)));
		assertEquals("文学社", AppRun.text(row(again, 0).findViewById(R.id.timeline_item_placename)));
	}

	/** Writes question i on the vote's question screen: its text, its options, and its kind (0 single, 1 several, 2 fill in, -1 none). */
	static void question(Activity items, int i, String ask, int kind, String... options) {
		// Question rows are children of the add-items layout in order, so row i must already
		// exist.
		View row = ((ViewGroup) items.findViewById(R.id.vote_additems_layout)).getChildAt(i);
		((EditText) row.findViewById(R.id.vote_additems_question)).setText(ask);
		int[] fields = { R.id.vote_additems_q1, R.id.vote_additems_q2, R.id.vote_additems_q3, R.id.vote_additems_q4 };
		// At most four options fit, one each in fields q1 to q4; a fifth would index past the
		// array.
		for (int o = 0; o < options.length; o++) {
			((EditText) row.findViewById(fields[o])).setText(options[o]);
		}
		int[] kinds = { R.id.vote_additems_single, R.id.vote_additems_multi, R.id.vote_additems_write };
		if (kind >= 0) {
			// kind indexes the single, several and fill-in buttons; a negative kind leaves the
			// row's type as it was.
			row.findViewById(kinds[kind]).performClick();
		}
	}

	/** Answers the vote shown in full on the detail screen: one option id for each chosen option, or the text written; sends it. */
	static void answer(Activity detail, int[][] chosen, String written) {
		ViewGroup asks = (ViewGroup) detail.findViewById(R.id.vote_qas_items_lay);
		for (int q = 0; q < chosen.length; q++) {
			for (int option : chosen[q]) {
				// Each inner array holds the option view ids chosen for question q, and clicking
				// each one selects it.
				asks.getChildAt(q).findViewById(option).performClick();
			}
		}
		((EditText) asks.getChildAt(chosen.length).findViewById(R.id.vote_choosen_memo_edt)).setText(written);
		AppRun.click(detail, R.id.vote_qas_submit);
		// The send is over once the submit button is hidden.
		AppRun.waitFor(() -> detail.findViewById(R.id.vote_qas_submit).getVisibility() == View.GONE);
		assertEquals("投票成功", AppRun.toast());
	}

	static ListView schoolTimeline(MainActivity main) {
		return (ListView) main.findViewById(R.id.scho_pull_listview);
	}

	@Test
	public void postAVoteAnswerItAndViewItsResults() {
		MainActivity main = TimelineJobsTest.inSchool(null, "po_poll", 3703, "中国石油大学（华东）");
		Activity votes = ChannelJobsTest.openTile(ChannelJobsTest.appGrid(main), 3);
		AppRun.click(votes, R.id.scho_aps_timeln_addone);
		Activity post = AppRun.open(votes);
		AppRun.type(post, R.id.vote_contpost_title_edt, "食堂调查");
		AppRun.type(post, R.id.vote_contpost_body_cont_edt, "请同学们填写");
		AppRun.click(post, R.id.vote_contpost_sdate_lay);
		PostRun.pickDay(post, -1);
		AppRun.click(post, R.id.vote_contpost_edate_lay);
		PostRun.pickDay(post, 3);
		assertEquals("进行中", AppRun.text(post, R.id.vote_contpost_status));
		AppRun.click(post, R.id.vote_contpost_maxnum_lay);
		// Option 5 of the number picker is the limit of 100 that the results later show.
		PostRun.pickNumber(post, 5);
		AppRun.click(post, R.id.vote_contpost_items_lay);
		Activity items = AppRun.openForResult(post);
		question(items, 0, "最爱的窗口", 0, "一号", "二号", "三号");
		// Four options fill all four fields of the several-answers question.
		question(items, 1, "常吃的菜", 1, "米饭", "面条", "饺子", "馄饨");
		question(items, 2, "建议", 2);
		AppRun.click(items, R.id.vote_additems_dook);
		AppRun.returnResult(post, items);
		// The question count comes back with the result of the question screen.
		assertEquals("已添加3道题", AppRun.text(post, R.id.vote_contpost_items_value));
		AppRun.click(post, R.id.vote_contpost_do_post);
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());
		ListView list = ChannelJobsTest.typeList(votes);
		Screens.loaded(votes, R.id.scho_aps_timeln_progressbar);
		assertEquals("阅读全文《食堂调查》", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_full_cont)));

		// Two more users of the same school answer. For each, row 0 of the school timeline is this
		// vote.
		main = TimelineJobsTest.inSchool(main, "po_voter1", 3703, "中国石油大学（华东）");
		answer(readInFull(main, schoolTimeline(main), 0),
				new int[][] { { R.id.vote_choosen_q2 }, { R.id.vote_choosen_q1, R.id.vote_choosen_q3 } }, "多些素菜");
		main = TimelineJobsTest.inSchool(main, "po_voter2", 3703, "中国石油大学（华东）");
		Activity detail = readInFull(main, schoolTimeline(main), 0);
		answer(detail, new int[][] { { R.id.vote_choosen_q2 }, { R.id.vote_choosen_q1 } }, "延长营业");

		AppRun.click(detail, R.id.vote_qas_viewans);
		Activity results = AppRun.open(detail);
		AppRun.waitFor(() -> results.findViewById(R.id.vote_rets_progressbar).getVisibility() == View.GONE);
		assertEquals("已有2人参与，限100人", AppRun.text(results, R.id.vote_rets_count));
		ListView asks = (ListView) results.findViewById(R.id.vote_rets_ret_lv);
		assertEquals(3, asks.getAdapter().getCount());
		View first = asks.getAdapter().getView(0, null, asks);
		assertEquals("最爱的窗口", AppRun.text(first.findViewById(R.id.vote_rets_question)));
		// On question one both voters chose option 2, so it has 2 of 2 votes (100%) and option 1
		// has 0%; the unused fourth row is hidden.
		assertEquals("二号", AppRun.text(first.findViewById(R.id.vote_rets_k2)));
		assertEquals("0%（0票）", AppRun.text(first.findViewById(R.id.vote_rets_d1)));
		assertEquals("100%（2票）", AppRun.text(first.findViewById(R.id.vote_rets_d2)));
		assertEquals(View.GONE, first.findViewById(R.id.vote_rets_lay4).getVisibility());
		View second = asks.getAdapter().getView(1, null, asks);
		// Question two counts each voter once per option: option 1 was picked by both (100%),
		// option 3 by one (50%) and option 4 by none.
		assertEquals("100%（2票）", AppRun.text(second.findViewById(R.id.vote_rets_d1)));
		assertEquals("50%（1票）", AppRun.text(second.findViewById(R.id.vote_rets_d3)));
		assertEquals("0%（0票）", AppRun.text(second.findViewById(R.id.vote_rets_d4)));
		View third = asks.getAdapter().getView(2, null, asks);
		// The fill-in question has no option rows; its written answers open from m1 into their own
		// list.
		assertEquals(View.GONE, third.findViewById(R.id.vote_rets_lay1).getVisibility());

		third.findViewById(R.id.vote_rets_m1).performClick();
		AppRun.idle();
		assertEquals(View.VISIBLE, results.findViewById(R.id.vote_rets_memo_lay).getVisibility());
		assertEquals("3. 建议", AppRun.text(results, R.id.vote_rets_question_txt));
		ListView memos = (ListView) results.findViewById(R.id.vote_rets_listview);
		AppRun.waitFor(() -> rows(memos) == 2);
		assertEquals("延长营业", AppRun.text(row(memos, 0).findViewById(R.id.vote_rets_memo_lst)));
		// The memos list the second voter's answer first, then the first voter's.
		assertEquals("多些素菜", AppRun.text(row(memos, 1).findViewById(R.id.vote_rets_memo_lst)));
	}

	/** Presses these keys in a text field, as on a keyboard. */
	static void press(EditText field, String keys) {
		// The virtual keyboard map turns each character into its key events, so the field's input
		// handling sees them as typed.
		KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
		field.requestFocus();
		for (KeyEvent key : map.getEvents(keys.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
	}

	@Test
	public void postASecondHandItem() {
		MainActivity main = TimelineJobsTest.inSchool(null, "po_seller", 3704, "山东师范大学");
		Posts.place("北门", "好地方");
		Activity seconds = ChannelJobsTest.openTile(ChannelJobsTest.appGrid(main), 7);
		AppRun.click(seconds, R.id.scho_aps_timeln_addone);
		Activity post = AppRun.open(seconds);
		AppRun.type(post, R.id.second_post_title_edt, "高数教材");
		String body = "同济第七版，有少量笔记。".repeat(30);
		AppRun.type(post, R.id.second_post_brief_edt, body);
		AppRun.click(post, R.id.second_post_cate_lay);
		AppRun.choose(post, 3);
		assertEquals("书籍教材", AppRun.text(post, R.id.second_post_cate_value));
		AppRun.click(post, R.id.second_post_old_lay);
		AppRun.choose(post, 1);
		assertEquals("九成新", AppRun.text(post, R.id.second_post_old_value));
		AppRun.click(post, R.id.second_post_price_lay);
		Activity price = AppRun.openForResult(post);
		assertEquals("价格", AppRun.text(price, R.id.commoninput_title_txt));
		// The price field drops the letters a and x, keeping 12.5.
		press((EditText) price.findViewById(R.id.commoninput_edt), "a12.5x");
		assertEquals("12.5", AppRun.text(price, R.id.commoninput_edt));
		AppRun.click(price, R.id.commoninput_save_txt);
		AppRun.returnResult(post, price);
		assertEquals("12.5 元", AppRun.text(post, R.id.second_post_price_value));
		AppRun.click(post, R.id.second_post_place_lay);
		PostRun.pickPlace(post, 0);
		assertEquals("北门", AppRun.text(post, R.id.second_post_place_value));
		AppRun.click(post, R.id.second_post_post);
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());

		ListView list = ChannelJobsTest.typeList(seconds);
		Screens.loaded(seconds, R.id.scho_aps_timeln_progressbar);
		// The timeline row pads the price and the condition with two spaces on each side.
		assertEquals("  12.5元  ", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_a_txt)));
		assertEquals("  九成新  ", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_b_txt)));
		assertEquals("北门", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_placename)));
		Activity detail = readInFull(main, list, 0);
		assertEquals("高数教材", AppRun.text(detail, R.id.cont_details_top_title_txt));
		// the writer's nick has the row beside the avatar, and the time stands under it
		View nick = detail.findViewById(R.id.contdetails_nick_txt);
		assertTrue(detail.findViewById(R.id.contdetails_savetime_txt).getTop() >= nick.getBottom());
		assertEquals(body, AppRun.text(detail, R.id.contdetails_body_cont));
		assertEquals("分类：书籍教材", AppRun.text(detail, R.id.contdetails_c_txt));
	}

	/** The channel post screens: grid tile, title, text and post button. */
	static final int[][] CHANNEL_POSTS = {
			{ 5, R.id.litera_contpost_title_edt, R.id.litera_contpost_body_cont_edt, R.id.litera_contpost_post },
			{ 4, R.id.social_contpost_title_edt, R.id.social_contpost_body_cont_edt, R.id.social_contpost_post },
			{ 6, R.id.language_post_title_edt, R.id.language_post_cont_edt, R.id.language_post_post } };

	/** Writes an article on the post screen that the channel page's post button opened, and posts it. */
	static void writeArticle(Activity page, int[] screen, String title, String text) {
		// The page must already have been tapped so that the post screen was started; this opens
		// what it started.
		Activity post = AppRun.open(page);
		AppRun.type(post, screen[1], title);
		AppRun.type(post, screen[2], text);
		AppRun.click(post, screen[3]);
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());
	}

	/** Writes an article from the channel's article list (its add button, then OK), and posts it. */
	static void writeFromList(Activity page, int[] screen, String title, String text) {
		AppRun.click(page, R.id.appdetails_view_articles);
		// The article list lives in its own screen, which is the list view's context.
		Activity list = (Activity) ChannelJobsTest.contList(page).getContext();
		AppRun.click(list, R.id.appcontlist_addone);
		// Adding from the list asks for a confirmation first.
		AppRun.confirm();
		// the post screen opens when the channel's details (is the user in its team?) come
		AppRun.waitFor(() -> shadowOf(list).peekNextStartedActivity().getComponent().getClassName().endsWith("PostActivity"));
		writeArticle(list, screen, title, text);
	}

	/** The briefs of a channel's article list, "brief|" each. */
	static String briefs(Activity page) {
		AppRun.click(page, R.id.appdetails_view_articles);
		// Passes the list that the articles button brought up to the ListView overload.
		return briefs(ChannelJobsTest.contList(page));
	}

	@Test
	public void postChannelArticlesAsAMemberAndContributeAsANonMember() {
		String editor = AppRun.newPhone();
		MainActivity main = ChannelJobsTest.signUp(null, editor, "po_editor", 3705, "青岛大学");
		Posts.channel(54, "诗社", "简介");
		Posts.channel(55, "同乡会", "简介");
		Posts.channel(58, "英语角", "简介");
		Activity grid = ChannelJobsTest.appGrid(main);
		for (int[] screen : CHANNEL_POSTS) {
			Activity page = ChannelJobsTest.channelPage(ChannelJobsTest.allOfType(grid, screen[0]), 0);
			// For this user the post button reads 发布新内容; for the second user it reads 我要投稿.
			assertEquals("发布新内容", AppRun.text(page, R.id.appdetails_postone_txt));
			AppRun.click(page, R.id.appdetails_postone_txt);
			writeArticle(page, screen, "社刊" + screen[0], "本期社刊" + screen[0]);
			assertEquals("本期社刊" + screen[0] + "|", briefs(page));
			// Tile 5's lists use lite_contlist_addone (see the guest-book test), so writeFromList,
			// which presses appcontlist_addone, is used only for the other tiles.
			if (screen[0] != 5) {
				writeFromList(page, screen, "列表" + screen[0], "列表文章" + screen[0]);
				// Briefs come newest first: the list article, then the issue.
				assertEquals("列表文章" + screen[0] + "|本期社刊" + screen[0] + "|", briefs(page));
			}
		}

		main = TimelineJobsTest.inSchool(main, "po_writer", 3705, "青岛大学");
		grid = ChannelJobsTest.appGrid(main);
		for (int[] screen : CHANNEL_POSTS) {
			Activity page = ChannelJobsTest.channelPage(ChannelJobsTest.allOfType(grid, screen[0]), 0);
			assertEquals("我要投稿", AppRun.text(page, R.id.appdetails_postone_txt));
			AppRun.click(page, R.id.appdetails_postone_txt);
			// The second user is not a team member, so the post is confirmed as a contribution.
			assertEquals("你还不是团队成员，发布的内容将作为投稿，经管理员审核后才会公开。", AppRun.confirm());
			writeArticle(page, screen, "来稿" + screen[0], "一篇来稿" + screen[0]);
			String published = (screen[0] != 5 ? "列表文章" + screen[0] + "|" : "") + "本期社刊" + screen[0] + "|";
			// The published briefs are unchanged, because contributions do not show in the list.
			assertEquals(published, briefs(page));
			if (screen[0] != 5) {
				writeFromList(page, screen, "列表来稿" + screen[0], "一篇列表来稿" + screen[0]);
				assertEquals(published, briefs(page));
			}
		}

		// The first user logs in again. The drafts count is 2 where the list path was also used
		// and 1 for tile 5, and the drafts come newest first.
		grid = ChannelJobsTest.appGrid(ChannelJobsTest.logInAgain(main, editor));
		for (int[] screen : CHANNEL_POSTS) {
			Activity page = ChannelJobsTest.channelPage(ChannelJobsTest.allOfType(grid, screen[0]), 0);
			boolean fromList = screen[0] != 5;
			assertEquals(fromList ? "稿件审核(2)" : "稿件审核(1)", AppRun.text(page, R.id.appdetails_drafts_txt));
			assertEquals((fromList ? "列表来稿" + screen[0] + "|" : "") + "来稿" + screen[0] + "|", PostRun.drafts(page));
		}
	}

	/** The briefs a list shows, "brief|" each. */
	static String briefs(ListView list) {
		// Tile 5's article list uses its own row layout, so its brief id differs from that of the
		// timeline rows.
		int brief = list.getId() == R.id.lite_contlist_listview ? R.id.item_litecontls_brief : R.id.timeline_item_brief;
		StringBuilder all = new StringBuilder();
		// An empty list gives an empty string.
		for (int i = 0; i < rows(list); i++) {
			all.append(AppRun.text(row(list, i).findViewById(brief))).append('|');
		}
		return all.toString();
	}

	@Test
	public void leaveGuestBookMessagesOnChannels() {
		MainActivity main = TimelineJobsTest.inSchool(null, "po_host", 3706, "山东科技大学");
		Posts.channel(54, "小说社", "简介");
		Posts.channel(55, "骑行社", "简介");
		Posts.channel(58, "韩语角", "简介");
		main = TimelineJobsTest.inSchool(main, "po_visitor", 3706, "山东科技大学");
		Activity grid = ChannelJobsTest.appGrid(main);
		for (int tile : new int[] { 5, 4, 6 }) {
			Activity page = ChannelJobsTest.channelPage(ChannelJobsTest.allOfType(grid, tile), 0);
			AppRun.click(page, R.id.appdetails_guestbook);
			ListView book = ChannelJobsTest.contList(page);
			Activity list = (Activity) book.getContext();
			// Tile 5's guest book uses its own add button and asks for a confirmation before the
			// post screen opens.
			AppRun.click(list, tile == 5 ? R.id.lite_contlist_addone : R.id.appcontlist_addone);
			if (tile == 5) {
				AppRun.confirm();
			}
			Activity post = AppRun.open(list);
			// The identity choice starts at 实名留言; option 1 switches it to 匿名留言.
			assertEquals("实名留言", AppRun.text(post, R.id.guestbokpost_ponoy_value));
			AppRun.click(post, R.id.guestbokpost_posanoy_lay);
			AppRun.choose(post, 1);
			assertEquals("匿名留言", AppRun.text(post, R.id.guestbokpost_ponoy_value));
			AppRun.type(post, R.id.guestbokpost_cont_edt, "来踩踩" + tile);
			AppRun.click(post, R.id.guestbokpost_post);
			AppRun.waitFor(post::isFinishing);
			assertEquals("发布成功", AppRun.toast());

			AppRun.click(page, R.id.appdetails_guestbook);
			// The message shows in the guest book but not among the articles.
			assertEquals("来踩踩" + tile + "|", briefs(ChannelJobsTest.contList(page)));
			AppRun.click(page, R.id.appdetails_view_articles);
			assertEquals(0, rows(ChannelJobsTest.contList(page)));
		}
	}

	/** Taps attached photo i of the post screen and picks action a (0 remove, 1 replace, 2 view). */
	static void onPhoto(Activity post, int photo, int action) {
		post.findViewById(photo).performClick();
		AppRun.choose(post, action);
	}

	@Test
	public void attachReplaceRemoveAndViewPhotosThenTheyAreUploaded() throws IOException {
		File[] pictures = { DeviceRun.pictureOnDevice("po_1.png"), DeviceRun.pictureOnDevice("po_2.png"),
				DeviceRun.pictureOnDevice("po_3.png"), DeviceRun.pictureOnDevice("po_4.png") };
		MainActivity main = TimelineJobsTest.inSchool(null, "po_photos", 3601, "南昌大学");
		Activity board = ChannelJobsTest.openTile(ChannelJobsTest.appGrid(main), 1);
		AppRun.click(board, R.id.boardtimeline_addone);
		Activity post = AppRun.open(board);
		AppRun.click(post, R.id.scho_bod_photo_add1);
		// Three pictures fill photo slots 1 to 3, leave slot 4 hidden, and open a second row with
		// its own add button.
		PostRun.pickPictures(post, pictures[0], pictures[1], pictures[2]);
		assertEquals(View.VISIBLE, post.findViewById(R.id.scho_bod_photo3).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.board_contpost_img_lay2).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.scho_bod_photo4).getVisibility());
		assertEquals(View.VISIBLE, post.findViewById(R.id.scho_bod_photo_add2).getVisibility());

		// Photo 2 is replaced with the fourth picture and photo 1 is removed. With two photos
		// left, slot 3 and the second row are hidden.
		onPhoto(post, R.id.scho_bod_photo2, 1);
		PostRun.pickPictures(post, pictures[3]);
		onPhoto(post, R.id.scho_bod_photo1, 0);
		assertEquals(View.GONE, post.findViewById(R.id.scho_bod_photo3).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.board_contpost_img_lay2).getVisibility());
		onPhoto(post, R.id.scho_bod_photo2, 2);
		// Viewing photo 2 opens the preview at index 1 of the two that remain: the fourth picture,
		// then the third, as file: addresses.
		PhotoListViewActivity preview = (PhotoListViewActivity) AppRun.open(post);
		ViewPager pager = (ViewPager) preview.findViewById(R.id.imgviewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
		assertEquals("file://" + pictures[3].getAbsolutePath(), pages.getItem(0).getArguments().getString("url"));
		assertEquals("file://" + pictures[2].getAbsolutePath(), pages.getItem(1).getArguments().getString("url"));

		AppRun.type(post, R.id.board_contpost_title_edt, "运动会");
		AppRun.type(post, R.id.board_contpost_body_edt, "运动会照片");
		// Drains the screens started so far, so the next peek sees only what saving starts.
		while (shadowOf(post).getNextStartedActivity() != null) {
			continue;
		}
		AppRun.click(post, R.id.board_contpost_save);
		// Saving with photos first starts a waiting screen, which is opened so its text can be
		// read.
		AppRun.waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
		Activity waiting = AppRun.open(post);
		assertEquals("正在整理内容…", AppRun.text(waiting, R.id.waiting_txt1));
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());
		// The waiting screen closes by itself within three seconds of the post.
		AppRun.idleFor(3000);
		assertTrue(waiting.isFinishing());

		ListView list = ChannelJobsTest.typeList(board);
		Screens.loaded(board, R.id.boardtimeline_progressbar);
		GridView photos = (GridView) row(list, 0).findViewById(R.id.item_boardline_photos_gv);
		assertEquals(2, photos.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// Each attachment's URL names the uploaded file, which must hold the picture bytes.
			String url = ((AttachNode) photos.getAdapter().getItem(i)).getUrl();
			assertArrayEquals(DeviceRun.PNG, Files.readAllBytes(DeviceRun.uploaded(url).toPath()));
		}
	}

	/** Presses the post button; the screen shows its message and stays open. */
	static void refused(Activity post, int button, String message) {
		// Clears earlier toasts so the one read next comes from this click.
		ShadowToast.reset();
		AppRun.click(post, button);
		assertEquals(message, AppRun.toast());
		assertFalse(post.isFinishing());
	}

	/** The post screen the add button of the grid's tile opens. */
	static Activity postScreen(Activity grid, int tile) {
		Activity timeline = ChannelJobsTest.openTile(grid, tile);
		// The board tile has its own add button; the other tiles share the timeline one.
		AppRun.click(timeline, tile == 1 ? R.id.boardtimeline_addone : R.id.scho_aps_timeln_addone);
		return AppRun.open(timeline);
	}

	@Test
	public void aRequiredFieldLeftEmptyGetsTheScreensOwnMessageAndNothingIsSent() {
		MainActivity main = TimelineJobsTest.inSchool(null, "po_empty", 3602, "江西师范大学");
		Posts.channel(54, "话剧社", "简介");
		Posts.channel(55, "摄影社", "简介");
		Posts.channel(58, "德语角", "简介");
		Activity grid = ChannelJobsTest.appGrid(main);

		Activity board = postScreen(grid, 1);
		// A title of spaces only counts as empty.
		AppRun.type(board, R.id.board_contpost_title_edt, "   ");
		refused(board, R.id.board_contpost_save, "请输入公告标题");
		AppRun.type(board, R.id.board_contpost_title_edt, "通知");
		refused(board, R.id.board_contpost_save, "请输入公告内容");

		// An activity needs text or a picture, and no title is asked for.
		refused(postScreen(grid, 2), R.id.activity_contpost_do_post, "请输入内容或添加图片");

		Activity vote = postScreen(grid, 3);
		refused(vote, R.id.vote_contpost_do_post, "请输入标题");
		AppRun.type(vote, R.id.vote_contpost_title_edt, "调查");
		refused(vote, R.id.vote_contpost_do_post, "请输入正文");
		AppRun.type(vote, R.id.vote_contpost_body_cont_edt, "请填写");
		AppRun.click(vote, R.id.vote_contpost_sdate_lay);
		// A start today with no end, and then an end before the start, both give the same time
		// message.
		PostRun.pickDay(vote, 0);
		refused(vote, R.id.vote_contpost_do_post, "请设置投票的开始和结束时间");
		AppRun.click(vote, R.id.vote_contpost_edate_lay);
		PostRun.pickDay(vote, -1);
		refused(vote, R.id.vote_contpost_do_post, "请设置投票的开始和结束时间");
		AppRun.click(vote, R.id.vote_contpost_edate_lay);
		PostRun.pickDay(vote, 1);
		refused(vote, R.id.vote_contpost_do_post, "请至少添加一道投票题");

		Activity second = postScreen(grid, 7);
		refused(second, R.id.second_post_post, "请输入标题");
		AppRun.type(second, R.id.second_post_title_edt, "台灯");
		refused(second, R.id.second_post_post, "请输入正文");

		// Messages for each channel screen, in CHANNEL_POSTS order. The second screen's first
		// refusal is already about the text, so no title is typed there.
		String[][] messages = { { "请输入标题", "请输入正文" }, { "请输入正文" }, { "请输入标题", "请输入正文" } };
		for (int c = 0; c < CHANNEL_POSTS.length; c++) {
			int[] screen = CHANNEL_POSTS[c];
			Activity page = ChannelJobsTest.channelPage(ChannelJobsTest.allOfType(grid, screen[0]), 0);
			AppRun.click(page, R.id.appdetails_postone_txt);
			Activity post = AppRun.open(page);
			refused(post, screen[3], messages[c][0]);
			if (messages[c].length > 1) {
				AppRun.type(post, screen[1], "题目");
				refused(post, screen[3], messages[c][1]);
			}
		}

		Activity page = ChannelJobsTest.channelPage(ChannelJobsTest.allOfType(grid, 4), 0);
		AppRun.click(page, R.id.appdetails_guestbook);
		ListView book = ChannelJobsTest.contList(page);
		AppRun.click((Activity) book.getContext(), R.id.appcontlist_addone);
		Activity message = AppRun.open((Activity) book.getContext());
		refused(message, R.id.guestbokpost_post, "请输入留言内容");

		// Nothing refused was posted: the reopened school timeline and the guest book are both
		// empty.
		assertEquals(0, rows(schoolTimeline(TimelineJobsTest.reopened())));
		AppRun.click(page, R.id.appdetails_guestbook);
		assertEquals(0, rows(ChannelJobsTest.contList(page)));
	}
}
