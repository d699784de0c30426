package aaabc;

import static aaabc.Screens.moreLink;
import static aaabc.Screens.row;
import static aaabc.Screens.text;
import static aaabc.Screens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import about.LoginActivity;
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
	static MainActivity inSchool(MainActivity before, String nick, int schid, String school) {
		if (before != null) {
			Screens.logOff(before);
		}
		AppRun.startAsNewUser(nick);
		AppRun.joinSchool(schid, school, 2014);
		MainActivity main = AppRun.start();
		loaded(main);
		return main;
	}

	/** Waits for the timeline's answer (the app asks 1 s after a refresh; its loading bar shows meanwhile). */
	static void loaded(MainActivity main) {
		View bar = main.findViewById(R.id.schoo_progressbar);
		AppRun.idleFor(1000);
		AppRun.waitFor(() -> bar.getVisibility() != View.VISIBLE);
	}

	static ListView timeline(MainActivity main) {
		return (ListView) main.findViewById(R.id.scho_pull_listview);
	}

	/** The app started again (in the same school), showing the server's timeline. */
	static MainActivity reopened() {
		MainActivity main = AppRun.start();
		loaded(main);
		return main;
	}

	@Test
	public void browseTheSchoolTimeline() {
		MainActivity offline = AppRun.start();
		AppRun.idleFor(1100);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

		AppRun.startAsNewUser("tl_browse");
		AppRun.joinSchool(3101, "复旦大学", 2014);
		for (int i = 1; i <= 21; i++) {
			Posts.board("通知" + i, "内容" + i, 0);
		}
		MainActivity main = AppRun.start();
		ListView list = timeline(main);
		waitForRows(list, 20);
		assertEquals("内容21 ...", text(row(list, 0), R.id.timeline_item_brief));
		assertEquals("阅读全文《通知21》", text(row(list, 0), R.id.timeline_item_full_cont));
		assertEquals("tl_browse", text(row(list, 0), R.id.timeline_item_nick_auth));
		assertEquals("校园公告", text(row(list, 0), R.id.timeline_item_app_name));
		assertEquals(View.VISIBLE, moreLink(list).getVisibility());

		moreLink(list).performClick();
		waitForRows(list, 21);
		assertEquals("内容1 ...", text(row(list, 20), R.id.timeline_item_brief));
		assertEquals(View.GONE, moreLink(list).getVisibility());

		Posts.board("通知22", "内容22", 0);
		Screens.pullToRefresh(list);
		loaded(main);
		assertEquals(20, Screens.rows(list));
		assertEquals("内容22 ...", text(row(list, 0), R.id.timeline_item_brief));
		assertEquals(View.VISIBLE, moreLink(list).getVisibility());
	}

	@Test
	public void likeAndUnlikeFromTheTimeline() {
		MainActivity author = inSchool(null, "tl_author", 3102, "上海交通大学");
		Posts.board("周末", "周末停水", 0);
		ListView list = timeline(inSchool(author, "tl_fan", 3102, "上海交通大学"));
		assertEquals(1, Screens.rows(list));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.timeline_item_like).getVisibility());

		row(list, 0).findViewById(R.id.timeline_item_dolike_txt).performClick();
		AppRun.waitFor(() -> row(list, 0).findViewById(R.id.timeline_item_like).getVisibility() == View.VISIBLE);
		assertEquals("tl_fan", text(row(list, 0), R.id.timeline_item_like));
		ListView again = timeline(reopened());
		assertEquals("tl_fan", text(row(again, 0), R.id.timeline_item_like));

		row(again, 0).findViewById(R.id.timeline_item_dolike_txt).performClick();
		AppRun.waitFor(() -> row(again, 0).findViewById(R.id.timeline_item_like).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(timeline(reopened()), 0).findViewById(R.id.timeline_item_like).getVisibility());
	}

	/** The comments under row 0, as one text each. */
	static String comments(ListView list) {
		ListView comments = (ListView) row(list, 0).findViewById(R.id.timeline_item_comment_lv);
		if (comments.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			all.append(text(comments.getAdapter().getView(i, null, comments), R.id.item_tline_comments_txt)).append('|');
		}
		return all.toString();
	}

	@Test
	public void commentAndReplyThroughTheCommentInput() {
		MainActivity main = inSchool(null, "tl_writer", 3103, "同济大学");
		Posts.board("讲座", "周三讲座", 0);
		main = reopened();
		ListView list = timeline(main);

		row(list, 0).findViewById(R.id.timeline_item_tocomnt).performClick();
		Activity input = Screens.comment(main, "   ");
		assertNull(shadowOf(input).getResultIntent());
		row(list, 0).findViewById(R.id.timeline_item_tocomnt).performClick();
		Screens.comment(main, "我去");
		AppRun.waitFor(() -> comments(list).equals("tl_writer：我去|"));

		MainActivity other = inSchool(main, "tl_reader", 3103, "同济大学");
		ListView theirs = timeline(other);
		assertEquals("tl_writer：我去|", comments(theirs));
		ListView commentList = (ListView) row(theirs, 0).findViewById(R.id.timeline_item_comment_lv);
		commentList.getAdapter().getView(0, null, commentList).findViewById(R.id.item_tline_comments_txt).performClick();
		Activity reply = Screens.openForResult(other);
		assertEquals("回复tl_writer：", ((TextView) reply.findViewById(R.id.cmntinput_edt)).getHint().toString());
		((TextView) reply.findViewById(R.id.cmntinput_edt)).setText("同去");
		AppRun.click(reply, R.id.cmntinput_send_txt);
		Screens.giveBack(other, reply);
		AppRun.waitFor(() -> comments(theirs).equals("tl_writer：我去|tl_reader回复tl_writer：同去|"));
		assertEquals("tl_writer：我去|tl_reader回复tl_writer：同去|", comments(timeline(reopened())));
	}
}
