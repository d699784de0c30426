package miritec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import aaabc.ChannelJobsTest;

import calendarctrl.CalendarPickerView;

import dalnetec.DeviceRun;
import droid.tatayaya.com.AppRun;
import droid.tatayaya.com.R;

/**
 * What the posting job tests do on the screens: the pickers a post screen opens, a channel's
 * drafts, and pictures on the device.
 */
final class PostRun {

	private PostRun() {
	}

	/** Picks place i in the place picker that {@code from} opened, and returns to it. */
	static void pickPlace(Activity from, int i) {
		Activity picker = AppRun.openForResult(from);
		ListView places = (ListView) picker.findViewById(R.id.scho_placeselect_lstv);
		AppRun.waitFor(() -> DeviceRun.rows(places) > i);
		places.performItemClick(AppRun.row(places, i), places.getHeaderViewsCount() + i, i);
		AppRun.returnResult(from, picker);
	}

	/**
	 * Picks the day {@code days} from today in the date-time picker that {@code from} opened (at
	 * the hour and minute it shows: the current ones) and returns to it; the time it gives back (seconds).
	 */
	static long pickDay(Activity from, int days) {
		Activity picker = AppRun.openForResult(from);
		CalendarPickerView calendar = (CalendarPickerView) picker.findViewById(R.id.calendar_view);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
			Calendar month = (Calendar) calendar.getAdapter().getItem(i);
			if (month.get(Calendar.YEAR) == day.get(Calendar.YEAR) && month.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
				View cell = dayCell((ViewGroup) calendar.getAdapter().getView(i, null, calendar),
						String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				cell.performClick();
			}
		}
		day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(AppRun.text(picker, R.id.common_calendar_hourtxt)));
		day.set(Calendar.MINUTE, Integer.parseInt(AppRun.text(picker, R.id.common_calendar_minutestxt)));
		AppRun.click(picker, R.id.common_calendar_selected);
		AppRun.returnResult(from, picker);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis() / 1000;
	}

	private static View dayCell(ViewGroup month, String day) {
		for (int w = 1; w < month.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) month.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				View cell = week.getChildAt(d);
				if (cell instanceof TextView && day.equals(((TextView) cell).getText().toString())) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** Picks option i in the number picker that {@code from} opened, and returns to it. */
	static void pickNumber(Activity from, int i) {
		Activity picker = AppRun.openForResult(from);
		ViewGroup options = (ViewGroup) picker.findViewById(R.id.pop_numberselect_layout);
		options.getChildAt(i).performClick();
		AppRun.idleFor(300);
		AppRun.returnResult(from, picker);
	}

	/** The drafts a channel page lists, "title|" each. */
	static String drafts(Activity page) {
		ListView list = (ListView) ChannelJobsTest.drafts(page).findViewById(R.id.appdraft_listview);
		return String.join("|", AppRun.rows(list, R.id.itemdraft_title)) + "|";
	}

	/** Picks these pictures (their files) in the photo picker that {@code from} opened, and returns to it. */
	static Activity pickPictures(Activity from, File... pictures) {
		Activity picker = AppRun.openForResult(from);
		GridView grid = (GridView) picker.findViewById(R.id.camphoto_grid);
		for (File picture : pictures) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (picture.getAbsolutePath().equals(grid.getAdapter().getItem(i))) {
					grid.performItemClick(null, i, i);
				}
			}
		}
		AppRun.click(picker, R.id.camphoto_done_txt);
		AppRun.returnResult(from, picker);
		return picker;
	}
}
