/*
 * Robolectric tests that drive the school timeline screens as a user would, against the app's test
 * server. Each test writes posts, comments, cards or votes on the server through Posts and
 * AppRun.server(), then starts the main screen and reads what the rows and detail screens show.
 * inSchool switches users one after another within a test: it logs off the previous user, signs up
 * a new one, joins the school and returns a freshly loaded main screen. Earlier screens stay
 * behind, so lists are fetched from the screen last returned. TimelineRulesTest reuses timeline,
 * comments, readInFull, inSchool and reopened.
 */
package aaabc;

import static aaabc.Screens.moreLink;
import static aaabc.Screens.waitForRows;
import static droid.tatayaya.com.AppRun.row;
import static droid.tatayaya.com.AppRun.rows;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import about.LoginActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import brisaro.PhotoListViewActivity;
import java.util.ArrayList;

import contacts.UserHomePageActivity;
import node.UserEasyNode;
import node.VoteChoiceNode;
import util.CalendarUtil;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** Jobs: the school timeline (browse, like, comment, read in full, votes, photos, web cards). */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobsTest {

	/**
	 * A new user in the school, whose app has restarted there (as joining a school does); the
	 * user of the main screen given logs off first.
	 */
	public static MainActivity inSchool(MainActivity before, String nick, int schid, String school) {
		// A null screen means this is the test's first user, so there is no one to log off;
		// otherwise logging off through settings comes before the new sign-up.
		if (before != null) {
			Screens.logOff(before);
		}
		AppRun.startAsNewUser(nick);
		AppRun.joinSchool(schid, school, 2014);
		// Starting again after joining makes the main screen load the joined school's timeline
		// rather than the no-school state.
		return reopened();
	}

	/**
	 * The list is looked up on the screen given, so after reopened() or inSchool() callers must
	 * pass the new screen; a list from an older screen no longer changes.
	 */
	static ListView timeline(MainActivity main) {
		return (ListView) main.findViewById(R.id.scho_pull_listview);
	}

	/** The app started again (in the same school), showing the server's timeline. */
	public static MainActivity reopened() {
		MainActivity main = AppRun.start();
		// Screens.loaded idles 1000 ms for the delayed request, then waits for the progress bar to
		// hide, so rows are in place when this returns.
		Screens.loaded(main, R.id.schoo_progressbar);
		return main;
	}

	@Test
	public void browseTheSchoolTimeline() {
		// With no user signed in, the app moves on to LoginActivity once 1100 ms of looper time
		// have passed.
		AppRun.start();
		AppRun.idleFor(1100);
		assertEquals(LoginActivity.class, AppRun.started());

		AppRun.startAsNewUser("tl_browse");
		AppRun.joinSchool(3101, "复旦大学", 2014);
		// Twenty-one notices are one more than the 20 rows the first page shows, so the "more"
		// link has something to fetch.
		for (int i = 1; i <= 21; i++) {
			Posts.board("通知" + i, "内容" + i, 0);
		}
		MainActivity main = AppRun.start();
		ListView list = timeline(main);
		waitForRows(list, 20);
		// Rows are newest first; the brief is the content followed by " ...", and the full-text
		// link wraps the title.
		assertEquals("内容21 ...", text(row(list, 0), R.id.timeline_item_brief));
		assertEquals("阅读全文《通知21》", text(row(list, 0), R.id.timeline_item_full_cont));
		assertEquals("tl_browse", text(row(list, 0), R.id.timeline_item_nick_auth));
		assertEquals("校园公告", text(row(list, 0), R.id.timeline_item_app_name));
		assertEquals(View.VISIBLE, moreLink(list).getVisibility());

		moreLink(list).performClick();
		// the list also comes to rest on its last row before the page arrives: one page is asked for
		for (int i = 0; i < list.getCount(); i++) {
			// Scrolling one list height per row is enough to reach the last row however tall the
			// rows are.
			list.scrollListBy(list.getHeight());
		}
		AppRun.idle();
		// The list's own scroll listener is read by reflection from AbsListView's
		// mOnScrollListener field and told that scrolling stopped, so the idle-at-end path runs as
		// well as the click.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForRows(list, 21);
		// The extra 1500 ms would let a second page request land; the count staying at 21 shows
		// the click and the scroll together fetched only one page.
		AppRun.idleFor(1500);
		assertEquals(21, rows(list).size());
		// Row 20 is the oldest notice, 通知1, and with no more pages on the server the "more" link
		// goes GONE.
		assertEquals("内容1 ...", text(row(list, 20), R.id.timeline_item_brief));
		assertEquals(View.GONE, moreLink(list).getVisibility());
		// Scrolling back to the top lets the pull gesture that follows start from the first row.
		for (int i = 0; i < list.getCount(); i++) {
			list.scrollListBy(-list.getHeight());
		}

		Posts.board("通知22", "内容22", 0);
		Screens.pullToRefresh(list);
		Screens.loaded(main, R.id.schoo_progressbar);
		// A refresh replaces the list with the first page again: 22 notices give 20 rows headed by
		// 通知22, and "more" shows again.
		assertEquals(20, rows(list).size());
		assertEquals("内容22 ...", text(row(list, 0), R.id.timeline_item_brief));
		assertEquals(View.VISIBLE, moreLink(list).getVisibility());

		// a refresh still waiting when the main screen is gone asks for nothing (its answer would
		// end the loading bar), while other requests go round
		Screens.pullToRefresh(list);
		View bar = main.findViewById(R.id.schoo_progressbar);
		// The screen's Instrumentation is taken by reflection so onDestroy runs directly while the
		// refresh is still waiting.
		Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
		instrumentation.callActivityOnDestroy(main);
		AppRun.idleFor(1500);
		// A new post made after the screen is gone shows that other requests still reach the
		// server.
		Posts.board("通知23", "内容23", 0);
		// The bar taken before the destroy stays VISIBLE because no refresh answer came to hide
		// it.
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void likeAndUnlikeFromTheTimeline() {
		// The author only posts; the fan who replaces them sees one row with the like line hidden,
		// since no one has liked yet.
		MainActivity author = inSchool(null, "tl_author", 3102, "上海交通大学");
		Posts.board("周末", "周末停水", 0);
		MainActivity fan = inSchool(author, "tl_fan", 3102, "上海交通大学");
		ListView list = timeline(fan);
		assertEquals(1, rows(list).size());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.timeline_item_like).getVisibility());
		// a refresh of the short list shows the post once
		Screens.pullToRefresh(list);
		Screens.loaded(fan, R.id.schoo_progressbar);
		// Waiting another 1500 ms would let a duplicated refresh answer show a second row; there
		// is still one.
		AppRun.idleFor(1500);
		assertEquals(1, rows(list).size());

		row(list, 0).findViewById(R.id.timeline_item_dolike_txt).performClick();
		AppRun.waitFor(() -> row(list, 0).findViewById(R.id.timeline_item_like).getVisibility() == View.VISIBLE);
		// The like line lists likers by nick, here only tl_fan.
		assertEquals("tl_fan", text(row(list, 0), R.id.timeline_item_like));

		// A third user replaces the fan, so the next like is a second one on the same post.
		ListView second = timeline(inSchool(fan, "tl_fan2", 3102, "上海交通大学"));
		row(second, 0).findViewById(R.id.timeline_item_dolike_txt).performClick();
		AppRun.waitFor(() -> text(row(second, 0), R.id.timeline_item_like).contains("tl_fan2"));
		// Reopening reads the likes back from the server rather than from the row updated in
		// place.
		MainActivity reopened = reopened();
		ListView again = timeline(reopened);
		TextView likes = (TextView) row(again, 0).findViewById(R.id.timeline_item_like);
		// Nicks are joined by "、 ", so tl_fan comes first, then tl_fan2.
		assertEquals("tl_fan、 tl_fan2", likes.getText().toString());
		((Spanned) likes.getText()).getSpans(0, likes.length(), ClickableSpan.class)[0].onClick(likes);
		AppRun.idle();
		Intent home = shadowOf(reopened).getNextStartedActivity();
		assertEquals(UserHomePageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("tl_fan", ((UserEasyNode) home.getSerializableExtra("xytparam")).getNickName());

		// Tapping like again as tl_fan2 takes the like back, both in the row at once and on the
		// server, checked through a fresh reopen.
		row(again, 0).findViewById(R.id.timeline_item_dolike_txt).performClick();
		AppRun.waitFor(() -> text(row(again, 0), R.id.timeline_item_like).equals("tl_fan"));
		assertEquals("tl_fan", text(row(timeline(reopened()), 0), R.id.timeline_item_like));
	}

	/** The comments under row 0 of the school timeline. */
	static String comments(ListView list) {
		// Only row 0 is read, and a comment list that is not VISIBLE counts as "".
		return Screens.comments(list, R.id.timeline_item_comment_lv);
	}

	@Test
	public void commentAndReplyThroughTheCommentInput() {
		MainActivity main = inSchool(null, "tl_writer", 3103, "同济大学");
		Posts.board("讲座", "周三讲座", 0);
		// The notice is written after inSchool has loaded the timeline, so a reopen is needed
		// before it shows as row 0.
		main = reopened();
		ListView list = timeline(main);

		// Each comment needs its own tap first, because Screens.comment opens the screen that tap
		// started for a result.
		row(list, 0).findViewById(R.id.timeline_item_tocomnt).performClick();
		Activity input = Screens.comment(main, "   ");
		// A comment of spaces only sets no result on the input screen, so nothing is sent.
		assertNull(shadowOf(input).getResultIntent());
		row(list, 0).findViewById(R.id.timeline_item_tocomnt).performClick();
		Screens.comment(main, "我去");
		// A comment shows as the nick, a full-width colon, then the text.
		AppRun.waitFor(() -> comments(list).equals("tl_writer：我去"));

		MainActivity other = inSchool(main, "tl_reader", 3103, "同济大学");
		ListView theirs = timeline(other);
		assertEquals("tl_writer：我去", comments(theirs));
		ListView commentList = (ListView) row(theirs, 0).findViewById(R.id.timeline_item_comment_lv);
		// Tapping a comment under a post starts a reply to that comment's author; the input's hint
		// names them.
		row(commentList, 0).findViewById(R.id.item_tline_comments_txt).performClick();
		Activity reply = Screens.comment(other, "同去");
		assertEquals("回复tl_writer：", ((TextView) reply.findViewById(R.id.cmntinput_edt)).getHint().toString());
		// A reply shows as the replier's nick, 回复, then the author's nick; Screens.comments joins
		// rows with "|".
		AppRun.waitFor(() -> comments(theirs).equals("tl_writer：我去|tl_reader回复tl_writer：同去"));
		MainActivity again = reopened();
		assertEquals("tl_writer：我去|tl_reader回复tl_writer：同去", comments(timeline(again)));
		// a reply that comes back to a main screen made anew, which has no reply target, is dropped
		Fragment schoo = ReflectionHelpers.getField(again, "mSchooFrag");
		schoo.onActivityResult(30, Activity.RESULT_OK, new Intent().putExtra("xytvalue", "再去"));
		AppRun.idleFor(1500);
		// After 1500 ms, a fresh reopen still shows two comments, so nothing was sent.
		assertEquals("tl_writer：我去|tl_reader回复tl_writer：同去", comments(timeline(reopened())));
	}

	/** Opens row i's full text from the timeline (through the main screen's receiver). */
	static Activity readInFull(MainActivity main, int i) {
		row(timeline(main), i).findViewById(R.id.timeline_item_full_cont).performClick();
		// Idling lets the main screen handle the tap before AppRun.open takes the screen it
		// started.
		AppRun.idle();
		Activity detail = AppRun.open(main);
		// The detail is filled in once its loading view is GONE; readers of title, body or
		// comments rely on this wait.
		AppRun.waitFor(() -> detail.findViewById(R.id.contdetails_loading).getVisibility() == View.GONE);
		return detail;
	}

	@Test
	public void readABoardNoticeInFullWithPhotosLikesAndComments() {
		inSchool(null, "tl_full", 3104, "华东师范大学");
		String text = "全文" + "很长的通知。".repeat(30);
		// The 2 passed here shows up as the two photos in the detail grid checked below.
		Posts.board("长通知", text, 2);
		MainActivity main = reopened();
		// The like and the comment are made from the timeline, so the detail opened later must
		// show both.
		row(timeline(main), 0).findViewById(R.id.timeline_item_dolike_txt).performClick();
		AppRun.waitFor(() -> row(timeline(main), 0).findViewById(R.id.timeline_item_like).getVisibility() == View.VISIBLE);
		row(timeline(main), 0).findViewById(R.id.timeline_item_tocomnt).performClick();
		Screens.comment(main, "收到");
		AppRun.waitFor(() -> comments(timeline(main)).equals("tl_full：收到"));

		// The detail opens from a fresh start, so what it shows comes from the server.
		Activity detail = readInFull(reopened(), 0);
		assertEquals("长通知", text(detail, R.id.cont_details_top_title_txt));
		// The detail shows the whole text, where the timeline shows only a brief.
		assertEquals(text, text(detail, R.id.contdetails_body_cont));
		assertEquals("tl_full", text(detail, R.id.contdetails_like));
		assertEquals(2, ((GridView) detail.findViewById(R.id.contdetails_photo_gv)).getAdapter().getCount());
		ListView comments = (ListView) detail.findViewById(R.id.contdetails_comment_lv);
		assertEquals("tl_full：收到", text(row(comments, 0), R.id.item_tline_comments_txt));

		AppRun.click(detail, R.id.cont_details_actions_btn);
		// The actions button opens a pop-up menu for a result; there is one item for each string
		// in the menu array.
		Activity menu = AppRun.openForResult(detail);
		ViewGroup items = (ViewGroup) menu.findViewById(R.id.popmenu_frame_lay);
		String[] names = detail.getResources().getStringArray(R.array.xyt_popmenus_all_contdetail);
		assertEquals(names.length, items.getChildCount());
		assertEquals(names[2], text(items.getChildAt(2), R.id.pop_menu_itemtxt));
		items.getChildAt(2).findViewById(R.id.pop_menu_itemtxt).performClick();
		// Returning the menu's result to the detail runs its handling of item 2, which answers
		// with the do_ver_wait toast.
		AppRun.returnResult(detail, menu);
		assertEquals(detail.getString(R.string.do_ver_wait), toast());
	}

	@Test
	public void readEachTypeInFull() {
		inSchool(null, "tl_types", 3105, "上海财经大学");
		// Post times are in seconds: the activity began an hour ago and ends in a day.
		long now = System.currentTimeMillis() / 1000;
		Posts.activity("篮球赛", "周六篮球赛", now - 3600, now + 86400, 30);
		Posts.second("旧书", "高数教材", 12f, 1, 3);
		int place = Posts.place("图书馆", "三楼");
		Posts.article(50, place, "占座", "三楼有座", 1);
		Posts.article(54, Posts.channel(54, "诗社", "写诗"), "春", "春天的诗", 1);
		Posts.article(55, Posts.channel(55, "同乡会", "老乡"), "聚会", "周五聚会", 1);
		Posts.article(58, Posts.channel(58, "英语角", "练口语"), "话题", "今晚的话题", 1);
		MainActivity main = reopened();
		// Six rows for six posts: the place passed to Posts.article and the channels made with
		// Posts.channel add no rows of their own.
		assertEquals(6, rows(timeline(main)).size());
		// Expected rows in newest-first order, the reverse of the order written above: title,
		// body, and the name of the kind of post.
		String[][] shown = { { "话题", "今晚的话题", "英语角" }, { "聚会", "周五聚会", "同乡会" }, { "春", "春天的诗", "诗社" },
				{ "占座", "三楼有座", "图书馆" }, { "旧书", "高数教材", "二手闲置" }, { "篮球赛", "周六篮球赛", "校园活动" } };
		for (int i = 0; i < shown.length; i++) {
			Activity detail = readInFull(main, i);
			assertEquals(shown[i][0], text(detail, R.id.cont_details_top_title_txt));
			assertEquals(shown[i][1], text(detail, R.id.contdetails_body_cont));
			assertEquals(shown[i][2], text(detail, R.id.contdetails_appname_txt));
			if (i == 4) {
				assertEquals("分类：书籍教材", text(detail, R.id.contdetails_c_txt));
				// Row 4 is the second-hand post; its price of 12 shows padded with two spaces on
				// each side.
				assertEquals("  12元  ", text(detail, R.id.contdetails_a_txt));
				assertEquals("  九成新  ", text(detail, R.id.contdetails_b_txt));
			} else if (i == 5) {
				// Row 5 is the activity; only the end of its time line is checked: " - ", the end
				// time as M月d日HH:mm, then the limit of 30.
				assertTrue(text(detail, R.id.contdetails_c_txt).endsWith(" - "
						+ CalendarUtil.getFormatedTime(now + 86400, "M月d日HH:mm") + "，限30人"));
			}
		}
	}

	@Test
	public void answerAVoteAndSendIt() {
		MainActivity author = inSchool(null, "tl_poll", 3106, "华东理工大学");
		long now = System.currentTimeMillis() / 1000;
		ArrayList<VoteChoiceNode> questions = new ArrayList<VoteChoiceNode>();
		questions.add(Posts.question("午饭吃什么", 1, "米饭", "面条"));
		questions.add(Posts.question("喜欢的运动", 2, "跑步", "游泳", "篮球"));
		// The third question has no choices; its detail row carries a memo field instead.
		questions.add(Posts.question("建议", 3));
		// The vote began 60 s ago and ends in a day, so it takes answers now.
		Posts.vote("食堂调查", "请大家填写", now - 60, now + 86400, questions);
		MainActivity main = inSchool(author, "tl_voter", 3106, "华东理工大学");

		Activity detail = readInFull(main, 0);
		assertEquals("请大家填写", text(detail, R.id.contdetails_body_cont));
		ViewGroup asks = (ViewGroup) detail.findViewById(R.id.vote_qas_items_lay);
		assertEquals(3, asks.getChildCount());
		assertEquals("喜欢的运动", text(asks.getChildAt(1), R.id.vote_choosen_question));
		// The first question has two choices, so its third choice view is GONE.
		assertEquals(View.GONE, asks.getChildAt(0).findViewById(R.id.vote_choosen_q3).getVisibility());
		asks.getChildAt(0).findViewById(R.id.vote_choosen_q2).performClick();
		asks.getChildAt(1).findViewById(R.id.vote_choosen_q1).performClick();
		asks.getChildAt(1).findViewById(R.id.vote_choosen_q3).performClick();
		AppRun.click(detail, R.id.vote_qas_submit);
		// With the memo left empty, the submit is refused with a toast and nothing is sent.
		assertEquals("还有3道题没有作答", toast());

		((EditText) asks.getChildAt(2).findViewById(R.id.vote_choosen_memo_edt)).setText("多做面");
		AppRun.click(detail, R.id.vote_qas_submit);
		// Once the vote is accepted, the submit button hides and the link to the results takes its
		// text.
		AppRun.waitFor(() -> detail.findViewById(R.id.vote_qas_submit).getVisibility() == View.GONE);
		assertEquals("投票成功", toast());
		assertEquals("感谢参与，查看结果", text(detail, R.id.vote_qas_viewans));

		// Reopening shows the vote still answered for this user, so the answer was kept on the
		// server.
		Activity again = readInFull(reopened(), 0);
		assertEquals(View.GONE, again.findViewById(R.id.vote_qas_submit).getVisibility());
		assertEquals("感谢参与，查看结果", text(again, R.id.vote_qas_viewans));
	}

	@Test
	public void viewAllCommentsAndPageThroughPhotos() {
		inSchool(null, "tl_photos", 3107, "上海大学");
		// A board notice with 3 photos and 100 comments.
		int notice = Posts.board("照片", "运动会照片", 3);
		for (int i = 1; i <= 100; i++) {
			Posts.comment(notice, "第" + i + "条");
		}
		MainActivity main = reopened();
		View row = row(timeline(main), 0);
		// The timeline row offers the "all comments" link for this notice.
		assertEquals(View.VISIBLE, row.findViewById(R.id.timeline_item_cmnt_allthem).getVisibility());
		row.findViewById(R.id.timeline_item_cmnt_allthem).performClick();
		AppRun.idle();
		Activity all = AppRun.open(main);
		assertEquals("照片", text(all, R.id.cont_details_top_title_txt));
		ListView comments = (ListView) all.findViewById(R.id.contdetails_comment_lv);
		// The detail holds all 100 comments, oldest first, so row 99 is 第100条.
		assertEquals(100, comments.getAdapter().getCount());
		assertEquals("tl_photos：第100条", text(row(comments, 99), R.id.item_tline_comments_txt));

		GridView grid = (GridView) row.findViewById(R.id.timeline_item_photo_gv);
		assertEquals(3, grid.getAdapter().getCount());
		// Clicking photo 1 opens the photo viewer at that photo.
		grid.performItemClick(null, 1, 1);
		PhotoListViewActivity photos = (PhotoListViewActivity) AppRun.open(main);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.imgviewpager);
		ViewGroup dots = (ViewGroup) photos.findViewById(R.id.imgview_indic_lay);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, dots.getChildCount());
		// The current page's dot uses dot_glow and the others dot_dark; paging to 2 moves the glow
		// from dot 1 to dot 2.
		assertEquals(R.drawable.dot_glow, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(2);
		AppRun.idle();
		assertEquals(R.drawable.dot_glow, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_dark, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		// The pager's adapter makes the fragment for page 2, whose "url" argument must match the
		// photo address pattern.
		Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2);
		assertTrue(page.getArguments().getString("url").matches("http://photos\\.example/att/.+\\.jpg!isig"));
	}

	@Test
	public void openAWebCardInTheBrowser() {
		inSchool(null, "tl_web", 3108, "上海外国语大学");
		Posts.board("开学", "开学通知", 0);
		// A card for school 3108 shows as its own row ahead of the notice, so the list has two
		// rows.
		AppRun.server().content().addCard(3108, 51, 41, "迎新网", "新生必读", "http://news.example/welcome.html");
		MainActivity main = reopened();
		ListView list = timeline(main);
		assertEquals(2, rows(list).size());
		ViewGroup cards = (ViewGroup) row(list, 0).findViewById(R.id.timeline_item_cards_lay);
		assertEquals("迎新网", text(cards, R.id.cardview_mod51_titletxt));
		assertEquals("新生必读", text(cards, R.id.cardview_mod51_contxt));
		assertEquals("开学通知 ...", text(row(list, 1), R.id.timeline_item_brief));

		// Tapping the card opens the in-app browser with the card's title, loading the card's
		// address.
		cards.getChildAt(0).performClick();
		AppRun.idle();
		Activity browser = AppRun.open(main);
		assertEquals("迎新网", text(browser, R.id.webbrowser_title_txt));
		WebView page = (WebView) browser.findViewById(R.id.browser_webview);
		assertEquals("http://news.example/welcome.html", shadowOf(page).getLastLoadedUrl());
		ProgressBar bar = (ProgressBar) browser.findViewById(R.id.webbrowser_progressbar);
		// Progress is fed through the page's WebChromeClient: at 40 the bar shows 40, and at 100
		// it hides.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}
}
