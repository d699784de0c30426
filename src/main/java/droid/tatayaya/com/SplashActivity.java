/*
 * Launch screen. It shows the app version, a slogan with today's date and a randomly chosen
 * background, and marks all data for refresh. It also records whether this version is launching
 * for the first time, starts the update check and feedback sync, then opens MainActivity two
 * seconds later and closes itself.
 */
package droid.tatayaya.com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import config.BaseActivity;
import config.GlobalData;

import util.ApkUtil;
import util.CalendarUtil;
import util.MMathUtil;
import util.SPUtil;

public class SplashActivity extends BaseActivity
{
	/**
	 * Set by checkAppVersionCode when the installed version code is higher than the one stored.
	 */
	protected boolean isNewVersion = false;
	private ImageView imgCover;
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		// The 2000 ms delay runs on the main-thread handler that onDestroy clears.
		mHandler.postDelayed(new Runnable() // 延迟
				{
					@Override
					public void run() 
					{
						openMainActivity();
					}
				}, 2000);
		TextView txtVer=(TextView)findViewById(R.id.splash_txt_ver);
		txtVer.setText(getString(R.string.app_ver, ApkUtil.getVersionName(this)));
		TextView txtSlogon = (TextView) findViewById(R.id.splash_slogon);
		String mDate = CalendarUtil.getFormatedTime(CalendarUtil.getTimestamp(), "M月d日");
		txtSlogon.setText(getResources().getString(R.string.app_slogon, mDate));
		imgCover=(ImageView)findViewById(R.id.splash_bg_img);
		int[] res = { R.drawable.bg_splash1, R.drawable.bg_splash2, 
				R.drawable.bg_splash3, R.drawable.bg_splash4 };
		// The result is used directly as an index into res.
		int pos = MMathUtil.getRandomInt(res.length);
		imgCover.setBackgroundResource(res[pos]);
		// Tells the screens shown after the splash to reload their data.
		GlobalData.getData().needsAllRefresh(true);
		/**********************版本升级功能**********************************************/
		checkAppVersionCode(); //检测是否是新版本启动
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(this);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
	}
	@Override
	protected void onDestroy()
	{
		// Removing the pending runnable keeps MainActivity from opening if the splash is destroyed
		// within the two seconds.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**读取版本号，记录版本号*/
	private void checkAppVersionCode()
	{
		int mCurrCode=ApkUtil.getVersionCode(this);
		SharedPreferences sp=SPUtil.getDefaultSP(this);
		int mLastCode=SPUtil.getInt(sp, "frefshstart");
		// The new code is stored, so later launches of the same version leave isNewVersion false.
		if(mCurrCode>mLastCode)
		{//启动的是新版本
			isNewVersion=true;
			SPUtil.saveInt(sp, "frefshstart", mCurrCode);
		}
	}
	private void openMainActivity()
	{
		Intent mIntent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(mIntent);
		// Finishing the splash keeps Back from returning to it.
		SplashActivity.this.finish();
	}
}
