/*
 * Shows up to seven hint lines one after another while waiting and closes itself three seconds
 * after a "closeWaitingScreen" broadcast. The int extra "xytparam" picks which string array
 * supplies the hints. When a line's fade-in ends, the next line starts 100 ms later through
 * mIndex, so the lines form a chain that stops at the end of the array or the seventh view.
 */
package brisaro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.StringUtil;

/**
 * 提交后的等待界面，逐条显示提示文字，收到关闭广播后关闭
 */
public class PostWaitingActivity extends BaseActivity {

	private int mAppType;
	/**
	 * Index of the hint and view animated next; it only moves forward.
	 */
	private int mIndex;
	
	private String[] mHints;
	private TextView[] txtHintViews;
	
	private WaitingBroadcastReceiver mCast;
	private Animation mFadeMoveIn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_waiting_post);
		
		initWaitingParam();
		
		doWaitingAnimation();
	}
	
	
	
	private void initWaitingParam() {
		mAppType = getIntent().getIntExtra("xytparam", 0);
		
		int mResId;
		
		// Value 50 selects the place hints, 56 the activity hints, and anything else, including a
		// missing extra read as 0, the default ones.
		if(mAppType == 50) {
			mResId = R.array.xyt_waiting_place_hint;
		} else if(mAppType == 56) {
			mResId = R.array.xyt_waiting_activity_hint;
		} else {
			mResId = R.array.xyt_waiting_default_hint;
		}
		
		mHints = getResources().getStringArray(mResId);
		mIndex = 0;
		
		
		mCast = new WaitingBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("closeWaitingScreen");
		// Registered here and unregistered in onDestroy, one pair per created instance.
		registerReceiver(mCast, filter);
		
		
		mFadeMoveIn = AnimationUtils.loadAnimation(this, R.anim.pop_up_in);
		// Overrides the resource's duration: each line takes 1.5 s, so seven lines take about 7 ×
		// 1.6 = 11.2 s with the 100 ms gaps.
		mFadeMoveIn.setDuration(1500);
		
		//连续动画实现：每条动画结束后显示下一条
		mFadeMoveIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mIndex++;
						doWaitingAnimation();
					}
				}, 100);
			}
		});
		
		
		
		TextView txt1 = (TextView) findViewById(R.id.waiting_txt1);
		TextView txt2 = (TextView) findViewById(R.id.waiting_txt2);
		TextView txt3 = (TextView) findViewById(R.id.waiting_txt3);
		TextView txt4 = (TextView) findViewById(R.id.waiting_txt4);
		
		TextView txt5 = (TextView) findViewById(R.id.waiting_txt5);
		TextView txt6 = (TextView) findViewById(R.id.waiting_txt6);
		TextView txt7 = (TextView) findViewById(R.id.waiting_txt7);
		
		
		// Seven views, matching the mIndex >= 7 bound in doWaitingAnimation.
		txtHintViews = new TextView[]{txt1, txt2, txt3, txt4, txt5, txt6, txt7};
		
	}
	
	
	
	
	private void doWaitingAnimation() {
		// Ends the chain: with a five-item array the fifth line is the last, because mIndex 5
		// returns here.
		if(mHints == null || mHints.length == 0 
				|| mIndex < 0 || mIndex >= mHints.length
				|| mIndex >= 7) {
			return;
		}
		
		TextView textView = txtHintViews[mIndex];
		textView.setVisibility(View.VISIBLE);
		textView.setText(mHints[mIndex]);
		
		// One Animation object is shared by all views; its end listener starts the next line.
		textView.startAnimation(mFadeMoveIn);
	}
	

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCast);
	}


	//收到关闭广播后，延迟关闭等待界面
	public class WaitingBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			
			if(!StringUtil.isNull(mAction)) {
				
				if("closeWaitingScreen".equals(mAction)) {
					// The screen stays up another 3000 ms after the broadcast before finish().
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					}, 3000);
					
				}
				
			}
			
		}
		
	}
	
	
}
