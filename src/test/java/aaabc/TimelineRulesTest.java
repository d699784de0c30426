/*
 * Robolectric tests of the edge rules under the timeline jobs, using TimelineJobsTest's helpers
 * for users, reopening and reading details. Each test sets up one user and school and writes what
 * it needs through Posts or the test server. It then reopens the main screen and checks what the
 * screen, the detail, a toast or a dialog show.
 */
package aaabc;

import static droid.tatayaya.com.AppRun.row;
import static droid.tatayaya.com.AppRun.rows;
import static droid.tatayaya.com.AppRun.text;
import static droid.tatayaya.com.AppRun.toast;
import static aaabc.TimelineJobsTest.comments;
import static aaabc.TimelineJobsTest.inSchool;
import static aaabc.TimelineJobsTest.readInFull;
import static aaabc.TimelineJobsTest.reopened;
import static aaabc.TimelineJobsTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import config.XytApp;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import node.VoteChoiceNode;

/** The rules the timeline jobs rest on: no school yet, own comments, closed posts, vote times, cards. */
@RunWith(RobolectricTestRunner.class)
public class TimelineRulesTest {

	@Test
	public void withoutASchoolTheTimelineShowsTheServersWordAndTheGuide() {
		AppRun.startAsNewUser("tr_noschool");
		MainActivity main = reopened();
		// A user with no school gets the server's message as a toast, and the main screen shows
		// the school guide.
		assertEquals("您还没有加入自己的校园", toast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_scho_guide_lay).getVisibility());
		AppRun.click(main, R.id.main_scho_guide_close);
		assertEquals(View.GONE, main.findViewById(R.id.main_scho_guide_lay).getVisibility());
	}

	@Test
	public void cardsShowOnlyAheadOfPosts() {
		inSchool(null, "tr_cards", 3201, "南京大学");
		AppRun.server().content().addCard(3201, 51, 41, "迎新网", "新生必读", "http://news.example/");
		MainActivity main = reopened();
		// A card on its own adds no rows, and the guide stays up as it does for an empty timeline.
		assertEquals(0, rows(timeline(main)).size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_scho_guide_lay).getVisibility());
	}

	@Test
	public void aReplyToYourOwnCommentIsAPlainComment() {
		inSchool(null, "tr_self", 3202, "东南大学");
		Posts.comment(Posts.board("问答", "有问题吗", 0), "有");
		MainActivity main = reopened();
		ListView list = timeline(main);
		ListView comments = (ListView) row(list, 0).findViewById(R.id.timeline_item_comment_lv);
		// The user taps their own comment, so the input that opens is a reply to themselves.
		row(comments, 0).findViewById(R.id.item_tline_comments_txt).performClick();
		Activity input = Screens.comment(main, "补充");
		// The hint stays the plain one, and the comment is sent and shown without 回复.
		assertEquals("说点什么吧", ((EditText) input.findViewById(R.id.cmntinput_edt)).getHint().toString());
		AppRun.waitFor(() -> comments(list).equals("tr_self：有|tr_self：补充"));
		assertEquals("tr_self：有|tr_self：补充", comments(timeline(reopened())));
	}

	@Test
	public void aPostClosedToCommentsTakesNoneInItsDetail() {
		inSchool(null, "tr_closed", 3203, "南京航空航天大学");
		// The post carries the view flags made by XytApp.getViewFlags; with these, its detail
		// refuses comments.
		Posts.board("公示", "名单公示", 0, XytApp.getViewFlags("1", "0", "1", "0", "1", "0"));
		Activity detail = readInFull(reopened(), 0);
		// Screens started so far are forgotten, so the null check below sees only what the comment
		// tap starts.
		Screens.forgetStarted(detail);
		AppRun.click(detail, R.id.cont_details_tocomnt);
		assertEquals("该内容已关闭评论", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void aVoteTakesAnswersOnlyWhileItRuns() {
		inSchool(null, "tr_votes", 3204, "南京理工大学");
		long now = System.currentTimeMillis() / 1000;
		ArrayList<VoteChoiceNode> ask = new ArrayList<VoteChoiceNode>();
		ask.add(Posts.question("去不去", 1, "去", "不去"));
		// The ended vote is written first, so with newest first the vote not yet begun is row 0.
		Posts.vote("已结束的", "上周的投票", now - 86400 * 7, now - 86400, ask);
		Posts.vote("未开始的", "下周的投票", now + 86400, now + 86400 * 7, ask);
		MainActivity main = reopened();

		Activity later = readInFull(main, 0);
		assertEquals("未开始", text(later, R.id.vote_qas_status));
		((ViewGroup) later.findViewById(R.id.vote_qas_items_lay)).getChildAt(0).findViewById(R.id.vote_choosen_q1)
				.performClick();
		// Clearing both shadows first means the null checks below prove the submit tap showed no
		// toast and no dialog.
		ShadowToast.reset();
		ShadowDialog.reset();
		AppRun.click(later, R.id.vote_qas_submit);
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		Activity ended = readInFull(main, 1);
		assertEquals("已结束", text(ended, R.id.vote_qas_status));
		// An ended vote hides its submit button and offers the results link instead.
		assertEquals(View.GONE, ended.findViewById(R.id.vote_qas_submit).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.vote_qas_viewans).getVisibility());
	}
}
