/*
 * Reads the current date from the device Calendar, formats dates with the default locale, and
 * turns Unix timestamps into display text. Timestamps here are in seconds, not milliseconds:
 * getTimestamp divides by 1000 and getFormatedTime multiplies by 1000. getHumanDate chooses a
 * relative phrase from string resources based on how old a timestamp is. getTimeStatus sorts an
 * optional start and end pair into four states by comparing them with the current time.
 */
package util;

import android.content.Context;

import droid.tatayaya.com.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {

	public static final String FORMAT_CONT_YMDHMS = "yyyy年M月d日HH:mm:ss";

	public static final String FORMAT_CONT_YMDHM = "yyyy年M月d日HH:mm";

	public static final String FORMAT_BOARD_YMDHM = "M月d日HH:mm";

	public static final String FORMAT_SLOGON_DATE = "M月d日";

	public static final String FORMAT_CHINA_WEEK = "EEEE";

	public static final String FORMAT_CHINA_YYYYM = "yyyy年M月";

	public static final String FORMAT_YYYYMMDDHMS = "yyyyMMddHHmmss";

	public static final String FORMAT_CONT_YYMMDD = "yyyy-MM-dd HH:mm";

	public static final String FORMAT_DASH_YYMMDD = "yyyy-MM-dd";

	public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

	public static final String FORMAT_ONLY_YEAR = "yyyy";

	public static final String FORMAT_MM_DD_HH_MM = "MM-dd HH:mm";

	/**
	 * 获取当前的年份
	 * 
	 * @return
	 */
	public static int getYear() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR);
	}

	/**
	 * Returns Calendar.MONTH as is, which counts from 0 (January is 0). getFixMonth adds 1 to give
	 * 1 to 12.
	 */
	public static int getMonth() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MONTH);
	}

	/**
	 * 获取当前实际月份,1-12
	 * 
	 * @return
	 */
	public static int getFixMonth() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Seconds since the epoch, with the milliseconds cut off by integer division.
	 */
	public static long getTimestamp() {
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis() / 1000;
	}

	public static String getNowFormatDate(String mFormat) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat(mFormat, Locale.getDefault());
		return dateFormat.format(new Date());
	}

	public static String getFormatedTime(long timestamp, String timeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
		// Date takes milliseconds, so the timestamp in seconds is scaled up by 1000.
		Date date = new Date(timestamp * 1000);
		sdf.format(date);
		return sdf.format(date);
	}

	/**
	 * 从yyyyMMdd日期格式中获取年份
	 * 
	 * @param date
	 *            yyyyMMdd格式日期
	 * @return 年份
	 */
	public static int getYear(int date) {
		// Integer division drops the month and day, e.g. 20140315 / 10000 = 2014.
		return date / 10000;
	}

	/**
	 * Timestamp转人性化日期
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String getHumanDate(long timestamp, Context context) {
		String timeStr = "";
		long currentSeconds = Calendar.getInstance().getTimeInMillis() / 1000;
		// A timestamp in the future gives a negative gap, which falls through to the "moment" text
		// at the end.
		long timeGap = currentSeconds - timestamp; // 与现在时间相差秒数
		// 259200 seconds is three days. For example, a gap of 200000 seconds misses this branch
		// and takes the next one: 200000 / 86400 = 2, giving "2" plus time_days. A gap of exactly
		// 86400 is not greater than one day, so it shows 24 hours.
		if (timeGap > 24 * 60 * 60 * 3) { // 时间差大于3天的处理方式：显示日期
			timeStr = getFormatedTime(timestamp, FORMAT_MM_DD_HH_MM);
		} else if (timeGap > 24 * 60 * 60) {// 时间差大于一天小于3天的处理方式：显示天数
			timeStr = timeGap / (24 * 60 * 60) + context.getResources().getString(R.string.time_days);
		} else if (timeGap > 60 * 60) {// 1小时-24小时
			timeStr = timeGap / (60 * 60) + context.getResources().getString(R.string.time_hours);
		} else if (timeGap > 60) {// 1分钟-59分钟
			timeStr = timeGap / 60 + context.getString(R.string.time_minutes);
		} else {// 1秒钟-59秒钟
			timeStr = context.getResources().getString(R.string.time_moment);
		}
		return timeStr;
	}

	/**
	 * 任务时间状态<br/>
	 * 0 未设置开始和结束时间;<br/>
	 * 1 未开始：现在时间<开始时间;<br/>
	 * 2 进行中：开始时间<=现在时间<=结束时间;<br/>
	 * 3 已结束：现在时间>结束时间;<br/>
	 * 
	 * @return
	 */
	public static int getTimeStatus(String mStart, String mEnd) {
		// Every branch below sets the result, so this starting value is never returned unchanged.
		int mResult = 3;
		// Both strings must hold timestamps in seconds. If either is not null per
		// StringUtil.isNull and is not numeric, Long.valueOf throws a NumberFormatException.
		boolean isStartNull = StringUtil.isNull(mStart);
		boolean isEndNull = StringUtil.isNull(mEnd);
		long mNow = getTimestamp();
		long endTime;
		if (isStartNull && !isEndNull) {
			endTime = Long.valueOf(mEnd);
			if (mNow > endTime) {
				mResult = 3;
			} else {
				mResult = 2;
			}
		} else if (!isStartNull && isEndNull) {
			long startTime = Long.valueOf(mStart);
			if (mNow > startTime) {
				mResult = 2;
			} else {
				mResult = 1;
			}
		} else if (isStartNull && isEndNull) {
			mResult = 0;
		} else {
			// The end is tested before the start. For example, with start 100 and end 200, now 150
			// gives 2, now 250 gives 3 and now 50 gives 1.
			endTime = Long.valueOf(mEnd);
			long startTime = Long.valueOf(mStart);
			if (mNow > endTime) {
				mResult = 3;
			} else if (mNow < startTime) {
				mResult = 1;
			}else{
				mResult = 2;
			}
		}
		return mResult;
	}
}
