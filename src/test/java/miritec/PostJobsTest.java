package miritec;

import static miritec.PostRun.row;
import static miritec.PostRun.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.CalendarUtil;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;

/** Jobs: posting board notices, activities, votes, second-hand items, channel articles and guest-book messages. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {

	@Before
	public void sdCard() {
		AppRun.sdCard();
	}

	@Test
	public void postABoardNotice() {
		MainActivity main = PostRun.inSchool(null, "po_board", 3701, "山东大学");
		PostRun.place("礼堂");
		Activity board = PostRun.tile(PostRun.appGrid(main), 1);
		AppRun.click(board, R.id.boardtimeline_addone);
		Activity post = AppRun.open(board);
		AppRun.type(post, R.id.board_contpost_title_edt, "停水通知");
		AppRun.type(post, R.id.board_contpost_body_edt, "明天上午停水");
		AppRun.click(post, R.id.board_contpost_place_lay);
		PostRun.pickPlace(post, 0);
		assertEquals("礼堂", AppRun.text(post, R.id.board_contpost_place_value));
		assertEquals("允许评论", AppRun.text(post, R.id.board_contpost_allowed_value));
		AppRun.click(post, R.id.board_contpost_allow_lay);
		PostRun.choose(post, 0);
		assertEquals("不允许评论", AppRun.text(post, R.id.board_contpost_allowed_value));

		AppRun.click(post, R.id.board_contpost_save);
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());
		ListView list = PostRun.typeList(board);
		PostRun.loaded(board, R.id.boardtimeline_progressbar);
		assertEquals(1, rows(list));
		assertEquals("停水通知", AppRun.text(row(list, 0).findViewById(R.id.item_boardline_title)));
		assertEquals("礼堂", AppRun.text(row(list, 0).findViewById(R.id.item_boardline_placename)));

		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Activity detail = AppRun.open(board);
		AppRun.waitFor(() -> detail.findViewById(R.id.contdetails_loading).getVisibility() == View.GONE);
		assertEquals("明天上午停水", AppRun.text(detail, R.id.contdetails_body_cont));
		AppRun.click(detail, R.id.cont_details_tocomnt);
		assertEquals("该内容已关闭评论", AppRun.toast());
	}

	/** Reads row i of a list in full (the main screen opens the full text); the detail screen, loaded. */
	static Activity readInFull(MainActivity main, ListView list, int i) {
		row(list, i).findViewById(R.id.timeline_item_full_cont).performClick();
		AppRun.idle();
		Activity detail = AppRun.open(main);
		AppRun.waitFor(() -> detail.findViewById(R.id.contdetails_loading).getVisibility() == View.GONE);
		return detail;
	}

	@Test
	public void postAnActivityOnItsOwnAndInsideAChannel() {
		MainActivity main = PostRun.inSchool(null, "po_party", 3702, "中国海洋大学");
		PostRun.place("体育馆");
		PostRun.channel(54, "书画社");
		Activity grid = PostRun.appGrid(main);
		Activity activities = PostRun.tile(grid, 2);
		AppRun.click(activities, R.id.scho_aps_timeln_addone);
		Activity post = AppRun.open(activities);
		assertEquals(View.GONE, post.findViewById(R.id.activity_contpost_title_edt).getVisibility());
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
		assertEquals("进行中", AppRun.text(post, R.id.activity_contpost_status));
		assertEquals("人数不限", AppRun.text(post, R.id.activity_contpost_maxnum_value));
		AppRun.click(post, R.id.activity_contpost_maxnum_lay);
		PostRun.pickNumber(post, 4);
		assertEquals("限50人", AppRun.text(post, R.id.activity_contpost_maxnum_value));
		AppRun.click(post, R.id.activity_contpost_place_lay);
		PostRun.pickPlace(post, 0);
		AppRun.click(post, R.id.activity_contpost_do_post);
		AppRun.waitFor(post::isFinishing);
		assertEquals("发布成功", AppRun.toast());

		ListView list = PostRun.typeList(activities);
		PostRun.loaded(activities, R.id.scho_aps_timeln_progressbar);
		assertEquals(1, rows(list));
		assertEquals("阅读全文《篮球赛》", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_full_cont)));
		assertEquals("进行中  ", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_a_txt)));
		assertEquals("体育馆", AppRun.text(row(list, 0).findViewById(R.id.timeline_item_placename)));
		Activity detail = readInFull(main, list, 0);
		assertEquals(body, AppRun.text(detail, R.id.contdetails_body_cont));
		assertEquals(CalendarUtil.getFormatedTime(start, "M月d日HH:mm") + " - "
				+ CalendarUtil.getFormatedTime(end, "M月d日HH:mm") + "，限50人", AppRun.text(detail, R.id.contdetails_c_txt));

		Activity club = PostRun.channelPage(grid, 5, 0);
		AppRun.click(club, R.id.appdetails_post_plugin);
		PostRun.choose(club, 0);
		Activity inClub = AppRun.open(club);
		assertEquals(View.VISIBLE, inClub.findViewById(R.id.activity_contpost_title_edt).getVisibility());
		AppRun.type(inClub, R.id.activity_contpost_title_edt, "书画展");
		AppRun.type(inClub, R.id.activity_contpost_body_cont_edt, "周日书画展");
		AppRun.click(inClub, R.id.activity_contpost_do_post);
		AppRun.waitFor(inClub::isFinishing);
		ListView again = PostRun.typeList(PostRun.tile(grid, 2));
		assertEquals(2, rows(again));
		assertEquals("周日书画展", AppRun.text(row(again, 0).findViewById(R.id.timeline_item_brief)));
		assertEquals("文学社", AppRun.text(row(again, 0).findViewById(R.id.timeline_item_placename)));
	}
}
