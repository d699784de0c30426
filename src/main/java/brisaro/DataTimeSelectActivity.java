/*
 * Lets the user pick a date on a calendar limited to one year back and one year ahead, and an hour
 * and minute with plus/minus buttons and an AM/PM toggle, then returns the combined moment as
 * epoch seconds. isTwentyFour decides whether mHour holds a 0–23 value (true) or a 0–11 value
 * (false); it starts true when the current hour is past 11 and flips with the AM/PM control.
 * onCreate must run initDateParam before updateCurrentValue and updateAmPmText, since both read
 * the flag and the stored start time.
 */
package brisaro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import calendarctrl.CalendarPickerView;

import config.BaseActivity;

import droid.tatayaya.com.R;

import java.util.Calendar;
import java.util.Date;

import util.LogUtil;
import util.StringUtil;

public class DataTimeSelectActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtHour, txtMinute, txtAmPm;
	/**
	 * Current picker values; mHour's range depends on isTwentyFour as set in the onClick cases.
	 */
	private int mHour, mMinute;
	private CalendarPickerView calendar_view;
	private boolean isTwentyFour;
	/**
	 * The moment the screen opened, stored in seconds rather than milliseconds.
	 */
	private long nowTimestamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_calendar_time);
		
		initDateParam();
		initDateViews();
		updateCurrentValue();
		updateAmPmText();
	}
	
	private void initDateParam(){
		
		this.isTwentyFour = false;
		Calendar now = Calendar.getInstance();
		nowTimestamp = now.getTimeInMillis() / 1000;
		int mCurrHour = now.get(Calendar.HOUR_OF_DAY);
		// At 14:05, for example, mCurrHour is 14, so the flag turns true and the PM label is
		// shown.
		if (mCurrHour>11) {
			this.isTwentyFour = true;
		}
	}
	
	
	private void initDateViews(){
	    
		findViewById(R.id.common_calendar_back_btn).setOnClickListener(this);
		findViewById(R.id.common_calendar_selected).setOnClickListener(this);
		findViewById(R.id.common_calendar_addhour).setOnClickListener(this);
		findViewById(R.id.common_calendar_delhour).setOnClickListener(this);
		findViewById(R.id.common_calendar_addminute).setOnClickListener(this);
		findViewById(R.id.common_calendar_delminute).setOnClickListener(this);
		
		txtHour = (TextView)findViewById(R.id.common_calendar_hourtxt);
		txtMinute = (TextView)findViewById(R.id.common_calendar_minutestxt);
		
		txtAmPm = (TextView)findViewById(R.id.common_calendar_ampm);
		txtAmPm.setOnClickListener(this);
		
		//最大时间
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		
		//最小时间
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		
		calendar_view = (CalendarPickerView) findViewById(R.id.calendar_view);
		// The selectable range runs from one year ago to one year ahead, with today preselected.
		calendar_view.init(lastYear.getTime(), nextYear.getTime())
		            .withSelectedDate(new Date());	
	}
	
	private void saveTimestampAndExit() {
		
		Date mDated = calendar_view.getSelectedDate();
		Calendar mCal = Calendar.getInstance();
		mCal.setTime(mDated);
		// With the flag set, mHour is written as a 24-hour value; otherwise the 12-hour field is
		// set, which keeps whatever AM/PM the selected date already carries.
		if (this.isTwentyFour) {
			mCal.set(Calendar.HOUR_OF_DAY, mHour);
		} else {
			mCal.set(Calendar.HOUR, mHour);
		}
		mCal.set(Calendar.MINUTE, mMinute);
		// Result is whole seconds since the epoch; seconds and milliseconds are whatever the
		// selected date held.
		long mFinalTime = mCal.getTimeInMillis()/1000;
		
		LogUtil.ShowLog(mFinalTime+"");
		
		Intent intent = new Intent();
		intent.putExtra("xytvalue", mFinalTime);
	    this.setResult(RESULT_OK, intent);
	    this.finishWithAnimation();
	}
	
	private void updateCurrentValue(){
		
		// nowTimestamp is seconds, so it is multiplied back to milliseconds for Date.
		Date date = new Date(this.nowTimestamp * 1000);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (this.isTwentyFour) {
			mHour = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			// At 09:30, for example, the flag is false and HOUR yields 9; at 14:05 HOUR_OF_DAY
			// yields 14.
			mHour = calendar.get(Calendar.HOUR);
		}
		mMinute = calendar.get(Calendar.MINUTE);
		
		txtHour.setText(mHour+"");
		txtMinute.setText(StringUtil.PadZero(mMinute));
	}
	
	private void updateAmPmText(){
		if (this.isTwentyFour) {
			txtAmPm.setText(this.getResources().getString(R.string.activity_t_pm));
		} else {
			txtAmPm.setText(this.getResources().getString(R.string.activity_t_am));
		}
	}
	/**
     * 收起界面,并且最终还是会finish
     * */
	private void finishWithAnimation() {
        this.finish();
        this.overridePendingTransition(0,R.anim.xyt_fade_out);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.common_calendar_back_btn:
			   finishWithAnimation();
			   break;
		    case R.id.common_calendar_selected:
		    	saveTimestampAndExit();
			   break;	
		    case R.id.common_calendar_addhour:
		    	mHour += 1;
		    	if (this.isTwentyFour) {
		    		// Wraps 23 to 0 in the 24-hour range and 11 to 0 in the 12-hour range.
		    		mHour = (mHour<=23?mHour:0);
		    	} else {
		    		mHour = (mHour<=11?mHour:0);
		    	}
		    	txtHour.setText(mHour+"");
			   break;
		    case R.id.common_calendar_delhour:
		    	mHour -= 1;
		    	if (this.isTwentyFour) {
		    		// Wraps below zero to the top of the active range: 0 minus one becomes 23 or
		    		// 11.
		    		mHour = (mHour<0?23:mHour);
		    	} else {
		    		mHour = (mHour<0?11:mHour);
		    	}
		    	txtHour.setText(mHour+"");
			   break;
		    case R.id.common_calendar_ampm:
		    	// Toggling converts mHour between ranges: 9 becomes 21 when switching on, and 21
		    	// becomes 9 when switching off.
		    	this.isTwentyFour = !this.isTwentyFour?true:false;
		    	if (this.isTwentyFour) {
		    		mHour = (mHour<12?(mHour+12):mHour);
		    	} else {
		    		mHour = (mHour>11?(mHour-12):mHour);
		    	}
		    	txtHour.setText(mHour+"");
		    	this.updateAmPmText();
				break;	
		    case R.id.common_calendar_addminute:
		    	mMinute += 1;
		    	// Minutes wrap 59 to 0 here and 0 to 59 in the decrement case, always shown
		    	// zero-padded.
		    	mMinute = (mMinute<=59?mMinute:0);
		    	txtMinute.setText(StringUtil.PadZero(mMinute));
				break;
		    case R.id.common_calendar_delminute:
		    	mMinute -= 1;
		    	mMinute = (mMinute<0?59:mMinute);
		    	txtMinute.setText(StringUtil.PadZero(mMinute));
				break;
		    default:
			  break;
		}
	}
}
