/*
 * Shows a scrollable month-by-month calendar limited to a date range and tracks one chosen day.
 * init cuts the range to midnights, builds one Calendar per month and attaches the adapter.
 * withSelectedDate is reached through the returned FluentInitializer and must follow init, because
 * it scrolls among those months. MonthAdapter draws each month as a title plus week rows, and
 * tapping an in-range day replaces selectedCal and redraws.
 */
package calendarctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import droid.tatayaya.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择列表: 最小到最大日期之间每月一行, 每行是月份标题和七列的日期格子, 点击一天即选中它.
 */
public class CalendarPickerView extends ListView {

	/**
	 * Holds one entry per list row: midnight on the 1st of each month in range.
	 */
	private final ArrayList<Calendar> months = new ArrayList<Calendar>();
	private final MonthAdapter adapter = new MonthAdapter();
	private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
	private Calendar minCal;
	private Calendar maxCal;
	private Calendar selectedCal;

	public CalendarPickerView(Context context) {
		this(context, null);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDividerHeight(0);
	}

	/** 设置可选范围 (两端所在的日子都可选), 清除已选的日期. */
	public FluentInitializer init(Date minDate, Date maxDate) {
		// Both ends are cut to midnight, so the comparisons in bindDay work by whole days.
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		selectedCal = null;
		months.clear();
		Calendar month = dayOf(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		// The 1st of the max date's month is never after maxCal, so that month is included. A min
		// on the 20th and a max on the 5th two months later give three rows.
		while (!month.after(maxCal)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(adapter);
		return new FluentInitializer();
	}

	public Date getSelectedDate() {
		return selectedCal == null ? null : selectedCal.getTime();
	}

	public class FluentInitializer {

		/** 选中这一天, 并把列表滚动到它所在的月份. */
		public FluentInitializer withSelectedDate(Date selectedDate) {
			// This is set even when the date lies outside the range, but bindDay only highlights
			// in-range days. Such a date matches no month, so the list does not scroll.
			selectedCal = dayOf(selectedDate);
			for (int i = 0; i < months.size(); i++) {
				if (sameMonth(months.get(i), selectedCal)) {
					setSelection(i);
					break;
				}
			}
			adapter.notifyDataSetChanged();
			return this;
		}
	}

	/** 当天零点. */
	private static Calendar dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Calendar month = months.get(position);

			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(0, dp(8), 0, dp(8));

			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, dp(8), 0, dp(8));
			title.setTextColor(context.getResources().getColor(R.color.text_main));
			title.setText(titleFormat.format(month.getTime()));
			row.addView(title);

			// 第一周从星期日开始, 月初之前的格子留空
			int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			LinearLayout week = null;
			for (int cell = 0; cell < lead + days; cell++) {
				// A new week row starts every seven cells; a lead of 3 plus 31 days gives 34 cells
				// in five rows.
				if (cell % 7 == 0) {
					week = new LinearLayout(context);
					row.addView(week);
				}
				TextView dayView = new TextView(context);
				dayView.setGravity(Gravity.CENTER);
				// Width 0 with weight 1 shares each week row equally among its seven cells.
				week.addView(dayView, new LinearLayout.LayoutParams(0, dp(40), 1));
				if (cell >= lead) {
					bindDay(dayView, month, cell - lead + 1);
				}
			}
			// 补齐最后一周, 让每列宽度一致
			for (int cell = lead + days; cell % 7 != 0; cell++) {
				week.addView(new View(context), new LinearLayout.LayoutParams(0, dp(40), 1));
			}
			return row;
		}

		private void bindDay(TextView dayView, Calendar month, int dayOfMonth) {
			final Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			dayView.setText(String.valueOf(dayOfMonth));
			// Out-of-range days stay gray and get no click listener, so they can't be chosen.
			if (day.before(minCal) || day.after(maxCal)) {
				dayView.setTextColor(getResources().getColor(R.color.gray_norm));
				return;
			}
			// Millisecond equality is enough here, because both sides are midnight of their day.
			if (selectedCal != null && day.getTimeInMillis() == selectedCal.getTimeInMillis()) {
				dayView.setBackgroundColor(getResources().getColor(R.color.title_bar));
				dayView.setTextColor(getResources().getColor(R.color.white));
			} else {
				dayView.setTextColor(getResources().getColor(R.color.text_main));
			}
			dayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedCal = day;
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
