/*
 * Robolectric tests for the rules a post screen applies to what its child screens hand back: the
 * price input, the date-time picker, the number picker and a vote's question list. Each test
 * reaches a post screen by setting up a school with TimelineJobsTest.inSchool and picking a slot
 * of ChannelJobsTest.appGrid through PostJobsTest.postScreen. It then repeats one cycle: click a
 * row, take the child screen with AppRun.openForResult, act on it, and pass its result back with
 * AppRun.returnResult. The asserts check the text the post screen then shows.
 */
package miritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import aaabc.ChannelJobsTest;
import aaabc.TimelineJobsTest;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.MainActivity;
import droid.tatayaya.com.R;
import util.CalendarUtil;

/** Rules the posting jobs rest on: the price input, the date-time and number pickers, a vote's questions. */
@RunWith(RobolectricTestRunner.class)
public class PostRulesTest {

	@Before
	public void sdCard() {
		// JUnit runs this before every test in the class, so each test starts after AppRun.sdCard
		// has done its setup.
		AppRun.sdCard();
	}

	@Test
	public void thePriceIsTakenOnlyWhenItIsANumber() {
		MainActivity main = TimelineJobsTest.inSchool(null, "pr_price", 3603, "江西财经大学");
		Activity post = PostJobsTest.postScreen(ChannelJobsTest.appGrid(main), 7);
		// Both the empty string and a lone "." are typed and saved, and neither may set a price.
		for (String typed : new String[] { "", "." }) {
			AppRun.click(post, R.id.second_post_price_lay);
			Activity price = AppRun.openForResult(post);
			AppRun.type(price, R.id.commoninput_edt, typed);
			AppRun.click(price, R.id.commoninput_save_txt);
			// The input screen closes even for these values, so the refusal happens where the post
			// screen reads the result.
			assertTrue(price.isFinishing());
			AppRun.returnResult(post, price);
			assertEquals("", AppRun.text(post, R.id.second_post_price_value));
		}
		AppRun.click(post, R.id.second_post_price_lay);
		Activity price = AppRun.openForResult(post);
		AppRun.type(price, R.id.commoninput_edt, "8");
		AppRun.click(price, R.id.commoninput_save_txt);
		AppRun.returnResult(post, price);
		// A valid value is shown with the unit appended, so "8" becomes "8 元".
		assertEquals("8 元", AppRun.text(post, R.id.second_post_price_value));

		AppRun.click(post, R.id.second_post_price_lay);
		Activity again = AppRun.openForResult(post);
		// Reopening fills the field with "8.0", the form a float or double prints in, so the price
		// comes back as a number rather than as the typed text.
		assertEquals("8.0", AppRun.text(again, R.id.commoninput_edt));
	}

	@Test
	public void theTimePickerSwitchesTheHalfOfTheDayAndWrapsTheMinutes() {
		MainActivity main = TimelineJobsTest.inSchool(null, "pr_clock", 3604, "华东交通大学");
		Activity post = PostJobsTest.postScreen(ChannelJobsTest.appGrid(main), 2);
		AppRun.click(post, R.id.activity_contpost_sdate_lay);
		Activity picker = AppRun.openForResult(post);
		// the half of the day fits in the time row
		TextView half = (TextView) picker.findViewById(R.id.common_calendar_ampm);
		// The width of "下午" in the view's own paint must fit the width left after both paddings.
		assertTrue(half.getPaint().measureText("下午") <= half.getWidth() - half.getTotalPaddingLeft() - half.getTotalPaddingRight());
		boolean afternoon = "下午".equals(AppRun.text(picker, R.id.common_calendar_ampm));
		int hour = Integer.parseInt(AppRun.text(picker, R.id.common_calendar_hourtxt));
		int minute = Integer.parseInt(AppRun.text(picker, R.id.common_calendar_minutestxt));
		Calendar now = Calendar.getInstance();
		// In the afternoon the hour appears in 24-hour form, otherwise in 12-hour form: at 15:20
		// it shows 下午 and 15, at 9:20 it shows 9.
		assertEquals(now.get(afternoon ? Calendar.HOUR_OF_DAY : Calendar.HOUR), hour);

		AppRun.click(picker, R.id.common_calendar_ampm);
		assertEquals(afternoon ? "上午" : "下午", AppRun.text(picker, R.id.common_calendar_ampm));
		// Switching the half adds or removes 12 hours, so 15 becomes 3 and 9 becomes 21.
		int switched = afternoon ? hour - 12 : hour + 12;
		assertEquals(String.valueOf(switched), AppRun.text(picker, R.id.common_calendar_hourtxt));
		// minute+1 presses take the minute down to 0 and then wrap it: from 20, twenty presses
		// reach 0 and the 21st gives 59.
		for (int i = 0; i <= minute; i++) {
			AppRun.click(picker, R.id.common_calendar_delminute);
		}
		assertEquals("59", AppRun.text(picker, R.id.common_calendar_minutestxt));
		AppRun.click(picker, R.id.common_calendar_selected);
		AppRun.returnResult(post, picker);

		// The expected start is today at the switched hour, 59 minutes and 0 seconds, formatted
		// the way the post screen shows it.
		Calendar chosen = Calendar.getInstance();
		chosen.set(Calendar.HOUR_OF_DAY, afternoon ? hour - 12 : hour + 12);
		chosen.set(Calendar.MINUTE, 59);
		chosen.set(Calendar.SECOND, 0);
		assertEquals(CalendarUtil.getFormatedTime(chosen.getTimeInMillis() / 1000, "yyyy年M月d日HH:mm:ss"),
				AppRun.text(post, R.id.activity_contpost_sdate_value));

		AppRun.click(post, R.id.activity_contpost_edate_lay);
		Activity cancelled = AppRun.openForResult(post);
		// Leaving the end-date picker with its back button must leave the end date empty.
		AppRun.click(cancelled, R.id.common_calendar_back_btn);
		AppRun.returnResult(post, cancelled);
		assertEquals("", AppRun.text(post, R.id.activity_contpost_edate_value));
	}

	@Test
	public void theNumberPickerTakesATypedNumberOrNoLimit() {
		MainActivity main = TimelineJobsTest.inSchool(null, "pr_count", 3605, "江西理工大学");
		Activity post = PostJobsTest.postScreen(ChannelJobsTest.appGrid(main), 3);
		AppRun.click(post, R.id.vote_contpost_maxnum_lay);
		Activity picker = AppRun.openForResult(post);
		EditText typed = (EditText) picker.findViewById(R.id.pop_numberselect_edtinput);
		// the field takes no more digits than the number holds
		typed.setText("99999999999");
		// The done action on the keyboard submits the number without a button press.
		typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppRun.returnResult(post, picker);
		// Of the eleven typed nines only nine are kept; 999999999 is below Integer.MAX_VALUE
		// (2147483647), while ten nines would exceed it.
		assertEquals("限999999999人", AppRun.text(post, R.id.vote_contpost_maxnum_value));

		AppRun.click(post, R.id.vote_contpost_maxnum_lay);
		Activity again = AppRun.openForResult(post);
		// The no-limit option replaces the earlier number with 人数不限.
		AppRun.click(again, R.id.pop_numberselect_unlimit);
		AppRun.returnResult(post, again);
		assertEquals("人数不限", AppRun.text(post, R.id.vote_contpost_maxnum_value));
	}

	@Test
	public void aVoteQuestionWithoutItsKindIsRefusedAndBlankOnesAreLeftOut() {
		MainActivity main = TimelineJobsTest.inSchool(null, "pr_kinds", 3501, "厦门大学");
		Activity grid = ChannelJobsTest.appGrid(main);
		Activity post = PostJobsTest.postScreen(grid, 3);
		AppRun.type(post, R.id.vote_contpost_title_edt, "选班长");
		AppRun.type(post, R.id.vote_contpost_body_cont_edt, "请投票");
		AppRun.click(post, R.id.vote_contpost_sdate_lay);
		// The start is set to today and the end to tomorrow, so only the questions can make the
		// post fail.
		PostRun.pickDay(post, 0);
		AppRun.click(post, R.id.vote_contpost_edate_lay);
		PostRun.pickDay(post, 1);
		AppRun.click(post, R.id.vote_contpost_items_lay);
		Activity items = AppRun.openForResult(post);
		PostJobsTest.question(items, 0, "班长人选", 0, "张三", "李四");
		// Questions are filled in slots 0 and 2, and slot 1 stays blank; the second question is
		// given -1 as its last argument.
		PostJobsTest.question(items, 2, "理由", -1);
		AppRun.click(items, R.id.vote_additems_dook);
		AppRun.returnResult(post, items);
		// The count is 2, so the blank slot 1 is not counted.
		assertEquals("已添加2道题", AppRun.text(post, R.id.vote_contpost_items_value));
		// Clearing old toasts makes the wait below see only the toast from this post attempt.
		ShadowToast.reset();
		AppRun.click(post, R.id.vote_contpost_do_post);
		AppRun.waitFor(() -> AppRun.toast() != null);
		assertEquals("不知道是单选还是多选", AppRun.toast());
		// The refused post keeps the screen open with its input.
		assertFalse(post.isFinishing());

		AppRun.click(post, R.id.vote_contpost_items_lay);
		Activity again = AppRun.openForResult(post);
		// Giving slot 2 the value 2 in place of -1 is the only change, and the post now goes
		// through.
		PostJobsTest.question(again, 2, "理由", 2);
		AppRun.click(again, R.id.vote_additems_dook);
		AppRun.returnResult(post, again);
		AppRun.click(post, R.id.vote_contpost_do_post);
		AppRun.waitFor(post::isFinishing);
		Activity detail = PostJobsTest.readInFull(main, PostJobsTest.schoolTimeline(TimelineJobsTest.reopened()), 0);
		ViewGroup asks = (ViewGroup) detail.findViewById(R.id.vote_qas_items_lay);
		// The published vote has two questions, and "理由" follows the first, so the blank slot was
		// dropped.
		assertEquals(2, asks.getChildCount());
		assertEquals("理由", AppRun.text(asks.getChildAt(1).findViewById(R.id.vote_choosen_question)));
	}
}
