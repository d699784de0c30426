/*
 * Shows a welcome screen with today's date, a random slogan and cover image, and live weather from
 * the AMap location service. It also has buttons to close, post content or create an activity.
 * Both posting buttons require a logged-in user with a chosen school; otherwise they open the
 * login screen or a dialog leading to province selection. The weather proxy is created in
 * onCreate, destroyed in onPause and recreated in onResume when null, so requests run only while
 * the screen is in the foreground. isActive tracks that foreground state and is passed to the
 * login toast.
 */
package dalnetec;

import about.LoginActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocalWeatherForecast;
import com.amap.api.location.AMapLocalWeatherListener;
import com.amap.api.location.AMapLocalWeatherLive;
import com.amap.api.location.LocationManagerProxy;

import config.BaseActivity;
import config.ViewBuilder;
import config.XytApp;

import contacts.ChooseProvActivity;

import droid.tatayaya.com.R;

import node.UserInfoNode;

import util.CalendarUtil;
import util.DialogUtil;
import util.LogUtil;
import util.MMathUtil;
import util.ToastUtil;

/**
 * Place-端，欢迎页面
 *
 */
public class PlaceWelcomeActivity extends BaseActivity implements View.OnClickListener, AMapLocalWeatherListener{

	//日期
	private TextView txtDay;
	//年月
	private TextView txtYearMonth;
	//天气图
	private ImageView imgWeather;
	//天气文字
	private TextView txtWeather;
	//欢迎页图片
	private ImageView imgCover;
	//广告语
	private TextView txtSolgan;
	
	//屏幕是否足够活动状态
	private boolean isActive;
	
	/**
	 * Holds the weather request from onCreate or onResume until onPause. Null means no request is
	 * active, and onResume checks for that.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	
	/**选择学校提示*/
	private DialogUtil mSchooDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_place_welcome);
		
		//操作响应
		findViewById(R.id.place_wel_close).setOnClickListener(this);
		findViewById(R.id.place_wel_album).setOnClickListener(this);
		findViewById(R.id.place_wel_addnew).setOnClickListener(this);
		
		txtDay = (TextView) findViewById(R.id.place_wel_day);
		txtYearMonth = (TextView) findViewById(R.id.place_wel_yearmonth);
		imgWeather = (ImageView) findViewById(R.id.place_wel_weatherimg);
		txtWeather = (TextView) findViewById(R.id.place_wel_weathertxt);
		imgCover = (ImageView) findViewById(R.id.place_wel_bg);
		txtSolgan = (TextView) findViewById(R.id.place_wel_solgan);
		
		// isActive is set here and in onResume, and cleared in onPause and onDestroy.
		isActive = true;
		
		initTextValues();
		initWeatherValues();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_wel_close:
			closePlaceWelcomeSccreen();
			break;
		case R.id.place_wel_album:
			startPostNewPlaceCont();
			break;
		case R.id.place_wel_addnew:
			openNewPlaceAddScreen();
			break;
			
		default:
			break;
		}
		
	}
	
	/***
	 * 关闭当前页面
	 */
	private void closePlaceWelcomeSccreen(){
		finish();
		//下滑动画
		overridePendingTransition(0, R.anim.pop_down_out);
	}
	
	/**
	 * 语言包活动界面数据初始化
	 */
	private void initTextValues(){
		//年月显示内容
		String yearMonth = CalendarUtil.getNowFormatDate("yyyy年M月");
		txtYearMonth.setText(yearMonth);
		
		int mDay = CalendarUtil.getDay();
		String mWeek = CalendarUtil.getNowFormatDate("EEEE");
		// The day of the month and the full weekday name (pattern EEEE) fill the two arguments of
		// txt_day_week.
		txtDay.setText(getString(R.string.txt_day_week, mDay, mWeek));
		
		//广告语
		txtSolgan.setText(getPlaceSlogan());
		//封面图
		imgCover.setImageResource(getPlaceCover());
	}
	
	/**
	 * 从语言包里获取广告语
	 * @return
	 */
	private String getPlaceSlogan(){
		String[] mList = getResources().getStringArray(R.array.place_solgan);
		int mSize = mList.length;
		// The random value indexes the array directly, which relies on it falling between 0 and
		// mSize-1. For example, five slogans need a value from 0 to 4.
		int mPosRandom = MMathUtil.getRandomInt(mSize);
		
		return mList[mPosRandom];
	}
	
	/**
	 * 从列表里获取背景图
	 * @return
	 */
	private int getPlaceCover(){
		// Same random pick as the slogan, but over drawable ids from ViewBuilder.
		int[] coverList = ViewBuilder.getPlaceBackImage();
		int mSize = coverList.length;
		int mPosRandom = MMathUtil.getRandomInt(mSize);
		
		return coverList[mPosRandom];
	}
	
	/**
	 * 启用添加新活动功能
	 */
	private void openNewPlaceAddScreen(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// A missing user or a uid of 0 counts as logged out.
		if (myNode == null || myNode.getUid() == 0) {
    		neededLoginScreen();
    		return;
		}
		
		// A school id of 0 means no school is chosen. The dialog button opens ChooseProvActivity
		// and then dismisses the dialog and clears the reference that the listener reads.
		if (myNode.getSchooID() == 0) {
			mSchooDialog = null;
			String mMsg = getResources().getString(R.string.ui_scho_need);
			String mGo = getResources().getString(R.string.to_find_schoo);
			mSchooDialog = new DialogUtil(this, mMsg, mGo, 0, 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//打开选择列表
							Intent intent = new Intent(PlaceWelcomeActivity.this, ChooseProvActivity.class);
					        startActivity(intent);
					        mSchooDialog.dismiss();
					        mSchooDialog = null;
						}
					});
			mSchooDialog.show();
		} else {
		    //发布活动
	        Intent intent = new Intent();
	        intent.setClass(this, PlaceAppCreateActivity.class);
	        startActivity(intent);
		}
	}
	
	/**
	 * 启用添加新说说功能
	 */
	private void startPostNewPlaceCont(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		if (myNode == null || myNode.getUid() == 0) {
    		neededLoginScreen();
    		return;
		}
		
		// Same login and school checks as openNewPlaceAddScreen, with the same dialog path.
		if (myNode.getSchooID() == 0) {
			mSchooDialog = null;
			String mMsg = getResources().getString(R.string.ui_scho_need);
			String mGo = getResources().getString(R.string.to_find_schoo);
			mSchooDialog = new DialogUtil(this, mMsg, mGo, 0, 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//打开选择列表
							Intent intent = new Intent(PlaceWelcomeActivity.this, ChooseProvActivity.class);
					        startActivity(intent);
					        mSchooDialog.dismiss();
					        mSchooDialog = null;
						}
					});
			mSchooDialog.show();
		} else {
            //发布
	        Intent intent = new Intent();
	        intent.setClass(this, PlaceContPostActivity.class);
	        // Passes mode 1 to the post screen under the xytmodes key.
	        intent.putExtra("xytmodes", 1);
	        startActivity(intent);
		}
	}
	
    /**
     * 需要登录页面
     */
    private void neededLoginScreen(){
    	// The toast is told whether the screen is currently active.
    	ToastUtil.showToast(isActive, this, getString(R.string.do_need_login), 0);
    	startActivity(new Intent(this, LoginActivity.class));
    }
    
    @Override
    protected void onResume() {
    	isActive = true;
    	super.onResume();
    	// On the first resume after onCreate the proxy already exists, so no second request is
    	// made. After onPause has nulled it, a new request starts here.
    	if (mLocationManagerProxy == null) {
    		initWeatherValues();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	isActive = false;
		// The proxy is released and dropped while paused; onResume relies on this null to restart
		// weather updates.
		mLocationManagerProxy.destroy();
		mLocationManagerProxy = null;
    }
    
    @Override
    protected void onDestroy() {
    	isActive = false;
    	super.onDestroy();
    }
    
    //**高德地图天气相关开始**//
    
    /**
     * 初始化天气相关
     */
    private void initWeatherValues(){
        // Results arrive through this activity's AMapLocalWeatherListener methods; only the live
        // callback updates the screen, and the forecast callback does nothing.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // 1 表示请求实时天气
        // AMapLocalWeatherListener为天气预报或者实时天气的回调接口
        mLocationManagerProxy.requestWeatherUpdates(1, this);
    }
	
	@Override
	public void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast) {}

	@Override
	public void onWeatherLiveSearched(AMapLocalWeatherLive aMapLocalWeatherLive) {
		if (aMapLocalWeatherLive != null) {
			// Error code 0 means success. On any other code the previous text and icon stay.
			if (aMapLocalWeatherLive.getAMapException().getErrorCode() == 0) {
				//成功返回
				LogUtil.ShowLog(aMapLocalWeatherLive.toString());
				LogUtil.ShowLog("City=" + aMapLocalWeatherLive.getCity());//城市
				LogUtil.ShowLog("weather=" + aMapLocalWeatherLive.getWeather());//天气情况
				LogUtil.ShowLog("temp=" + aMapLocalWeatherLive.getTemperature() + "℃");//温度
				LogUtil.ShowLog("Wind=" + aMapLocalWeatherLive.getWindDir());//风向
				LogUtil.ShowLog("Wind power=" + aMapLocalWeatherLive.getWindPower());//风力
				//天气与温度
				String weather = aMapLocalWeatherLive.getWeather();
				// For example, weather "Sunny" with temperature 25 gives the text "Sunny, 25℃".
				StringBuilder mTxtWea = new StringBuilder(String.valueOf(weather));
				mTxtWea.append(", ").append(aMapLocalWeatherLive.getTemperature()).append("℃");
				txtWeather.setText(mTxtWea.toString());
				//图标
				String[] mWeaList = getResources().getStringArray(R.array.xyt_amap_weather);
				int index = -1;
				int len = mWeaList.length;
				// Picks the first entry of xyt_amap_weather that contains the weather text as a
				// substring. Its position indexes the icon list, so both lists must keep the same
				// order, and an earlier, longer entry containing the same word wins.
				for (int i = 0; i < len; i++) {
					String mText = mWeaList[i];
					if (mText.indexOf(weather) >= 0) {
						index = i;
						break;
					}
				}
				
				int[] mIcons = ViewBuilder.getWeatherIconList();
				// The icon is set only for a match that also exists in the
				// icon list. Otherwise the previous icon stays.
				if (index >= 0 && index < mIcons.length) {
					imgWeather.setBackgroundResource(mIcons[index]);
				}
			}
		}
	}
	//**高德地图天气相关结束**//
}
