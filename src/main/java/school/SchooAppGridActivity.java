/*
 * Shows a grid of eight campus apps and opens the chosen one. onCreate builds the fixed list of
 * AppEasyNode entries and its adapter, binds them to the GridView and hooks up the close button.
 * onResume refreshes the title from the current user. A tap goes through openDifferentAppScreen,
 * which sends an offline user to login and shows a dialog leading to province selection when no
 * school is set. Otherwise it launches that app's screen with a fresh AppEasyNode under the extra
 * xytparam.
 */
package school;

import aaabc.AppTimeLineActivity;

import miritec.BoardTimelineActivity;

import about.LoginActivity;

import adapter.AppSchooGridAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import contacts.ChooseProvActivity;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AppEasyNode;
import node.UserInfoNode;

import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 亚校园应用网格界面：GridView实现
 * 
 */
public class SchooAppGridActivity extends BaseActivity implements View.OnClickListener {
    
   private GridView mGridView;
   /**
    * Set true in onCreate and onResume and false in onPause, so it tracks whether the screen is in
    * the foreground.
    */
   private boolean isActive;
   private ArrayList<AppEasyNode> appList;
   private AppSchooGridAdapter appAdapter;
   // 共用的对话提示框
   private DialogUtil mSchoDialog;
   // 屏幕标题
   private TextView txtTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scho_app_grid_screen);
		// Must run before setAdapter, because it creates appAdapter; called later, the grid would
		// get a null adapter.
		initAppData();
		isActive=true;
		findViewById(R.id.schoo_applist_panel_close).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.schoo_app_list_gv);
		mGridView.setAdapter(appAdapter);
		// 设置网格响应
		 mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes appList directly, which works because the adapter was built
				// from this same list in the same order; position 1, for example, is the board
				// entry.
				LogUtil.ShowLog("Main arg2="+ arg2+", app="+ appList.get(arg2).toString());
				openDifferentAppScreen(appList.get(arg2).getAppType());
			}
		});
		 txtTitle = (TextView) findViewById(R.id.sub_scho_app_titxt);
	}
	/**
	 * 设置标题信息
	 */
    private void updateScreenTitle(){
        UserInfoNode myNode= XytApp.getInstance().getUserInfo();
        LogUtil.ShowLog("SchooAppGridActivity."+ myNode.toString());
        // The school name joins the title only for a signed-in user (uid above 0) with a non-empty
        // school name; a uid of 0 or a blank name gives the bare app title.
        if(myNode.getUid()>0 && !StringUtil.isNull(myNode.getSchooName()))
        	txtTitle.setText(getString(R.string.ui_scho_app)+" - "+ XytApp.getInstance().getUserInfo().getSchooName());
        else
            txtTitle.setText(getString(R.string.ui_scho_app));
     }
    
	@Override
	protected void onPause() {
		this.isActive=false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 设置标题信息
		updateScreenTitle();
		LogUtil.ShowLog("SchooAppGridActivity.onResume.isActive="+isActive);
		isActive=true;
		// The flag is cleared before refreshing so that a later resume does not treat it as set
		// again.
		if(GlobalData.getData().isAppGridRefreshTitle()){
			GlobalData.getData().setAppGridRefreshTitle(false);
			updateScreenTitle();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
				case R.id.schoo_applist_panel_close:
					 closeSchooAppsScreen();
					 break;
		}
	}

    /**
     * 关闭本亚校网格界面：
     */
    private void closeSchooAppsScreen(){
    	 finish();
    	 // Uses no enter animation (0) and a pop-down exit, applied right after finish so it
    	 // affects this closing transition.
    	 overridePendingTransition(0, R.anim.pop_down_out);
    }
    
    /**
     * 打开不同应用的主界面:打开前先检测是否需要登录和注册亚校园
     * @param aid
     */
	private void openDifferentAppScreen(int aid){
		// An offline user gets a toast and the login screen; the chosen app is not opened and must
		// be tapped again afterwards.
		if(!XytApp.getInstance().isOnline()){
			// 还未登录
			String mLogin=getResources().getString(R.string.do_need_login);
			ToastUtil.showToast(true, this, mLogin, 0);
			startActivity(new Intent(this, LoginActivity.class));
		}else{
			// 是否已经注册亚校园
			int mySchooID=XytApp.getInstance().getUserInfo().getSchooID();
			LogUtil.ShowLog("mySchooID="+ mySchooID);
			// A school ID below 1, such as 0, means no school is registered yet.
			if(mySchooID<1){
				// 还需要注册
				 mSchoDialog=null;
				 //创建对话框
				String mMsg=getResources().getString(R.string.ui_scho_need);
				String mGo=getResources().getString(R.string.to_find_schoo);
				// The click handler opens province selection, then dismisses the dialog and drops
				// the reference so the next tap builds a new one.
				mSchoDialog=new DialogUtil(this, mMsg, mGo,0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 转向找学校
						Intent intent =new Intent(SchooAppGridActivity.this, ChooseProvActivity.class);
						startActivity(intent);
						mSchoDialog.dismiss();
						mSchoDialog=null;
					}
				});
				mSchoDialog.show();
			}else{
			// 打开相应的应用界面
			Intent intent =new Intent();
			// Only the type is set on this node; icon and name are not passed to the opened
			// screen.
			AppEasyNode mEasyNode=new AppEasyNode();
			mEasyNode.setAppType(aid);
			intent.putExtra("xytparam", mEasyNode);
			// Only the board maps to its own activity; every other listed type shares
			// AppTimeLineActivity, which receives the type through xytparam.
			switch(aid){
			    // 校园地点--TimeLine
			    case GlobalData.APP_ID_PLACE:intent.setClass(this, AppTimeLineActivity.class);break;
			    // 校园公告板
			    case GlobalData.APP_ID_BOARD:intent.setClass(this, BoardTimelineActivity.class);break;
			    // 亚校文学--TimeLine
			    case GlobalData.APP_ID_LITER:intent.setClass(this, AppTimeLineActivity.class);break;
			    // 亚校圈--TimeLine
			    case GlobalData.APP_ID_SOCIAL:intent.setClass(this, AppTimeLineActivity.class);break;
			    // 活动--TimeLine
			    case GlobalData.APP_ID_ACTIVITY:intent.setClass(this, AppTimeLineActivity.class);break;
			    // 二手交易
			    case GlobalData.APP_ID_SECOND:intent.setClass(this, AppTimeLineActivity.class);break;
			    // 语言交换
			    case GlobalData.APP_ID_LANG:intent.setClass(this, AppTimeLineActivity.class);break;
			    // 投票
			    case GlobalData.APP_ID_VOTE:intent.setClass(this, AppTimeLineActivity.class);break;
			}
			startActivity(intent);
			}
		}
	}
	
    // 初始化程序
	private void initAppData() {
		// Insertion order fixes the grid order: place, board, activity, vote, social, literature,
		// language, second-hand.
		appList =new ArrayList<AppEasyNode>();
		// 0:校园地点-场馆介绍
		AppEasyNode mPlace=new AppEasyNode();
		mPlace.setAppType(GlobalData.APP_ID_PLACE);
		mPlace.setIconId(R.drawable.app_sc_place);
		mPlace.setName(getResources().getString(R.string.app_place));
		appList.add(mPlace);
		// 公告板
		AppEasyNode mBoard=new AppEasyNode();
		mBoard.setAppType(GlobalData.APP_ID_BOARD);
		mBoard.setIconId(R.drawable.app_sc_board);
		mBoard.setName(getResources().getString(R.string.app_board));
		appList.add(mBoard);
		// 活动
		AppEasyNode mHuo=new AppEasyNode();
		mHuo.setAppType(GlobalData.APP_ID_ACTIVITY);
		mHuo.setIconId(R.drawable.app_sc_huodong);
		mHuo.setName(getResources().getString(R.string.app_huodong));
		appList.add(mHuo);
		// 投票
		AppEasyNode mVote=new AppEasyNode();
		mVote.setAppType(GlobalData.APP_ID_VOTE);
		mVote.setIconId(R.drawable.app_sc_vote);
		mVote.setName(getResources().getString(R.string.app_vote));
		appList.add(mVote);
		//4：亚校圈
		AppEasyNode mSocial=new AppEasyNode();
		mSocial.setAppType(GlobalData.APP_ID_SOCIAL);
		mSocial.setIconId(R.drawable.app_sc_social);
		mSocial.setName(getResources().getString(R.string.app_social));
		appList.add(mSocial);
		//5：亚闻联盟-亚校文学
		AppEasyNode mLiter=new AppEasyNode();
		mLiter.setAppType(GlobalData.APP_ID_LITER);
		mLiter.setIconId(R.drawable.app_sc_liter);
		mLiter.setName(getResources().getString(R.string.app_liter));
		appList.add(mLiter);
		// 语言交换
		AppEasyNode mLanguage=new AppEasyNode();
		mLanguage.setAppType(GlobalData.APP_ID_LANG);
		mLanguage.setIconId(R.drawable.app_sc_language);
		mLanguage.setName(getResources().getString(R.string.app_language));
		appList.add(mLanguage);
		// 二手交易
		AppEasyNode mSecond=new AppEasyNode();
		mSecond.setAppType(GlobalData.APP_ID_SECOND);
		mSecond.setIconId(R.drawable.app_sc_second);
		mSecond.setName(getResources().getString(R.string.app_second));
		appList.add(mSecond);
		// The adapter gets the application context, not the activity.
		appAdapter=new AppSchooGridAdapter(appList, getApplicationContext());
	}
	
}
