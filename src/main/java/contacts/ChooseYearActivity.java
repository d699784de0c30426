/*
 * Screen for picking the enrolment year for the school passed in the "xytparam" extra, with years
 * listed from the current year back to 1990. Tapping a year sends a join request (code 11005)
 * through ControllerSchoo right away. On success, handleMessage merges and saves the returned user
 * info, flags the app for refresh, opens OptToGradeActivity and closes this screen. Error code
 * CH009 takes the same route with only the chosen year stored, and SA007 relaunches the app's
 * launch activity.
 */
package contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import brisaro.OptToGradeActivity;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import node.UserInfoNode;

import util.CalendarUtil;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 从属于哪一届毕业班
 *
 */
public class ChooseYearActivity extends BaseActivity implements Handler.Callback{

	/** 年份数据 **/
	private int[] yearData;	
	/** 选中的年份 **/
	private int mSelectedYear;
	
	/** 学校loading...**/
	private DialogUtil mDialog;
	
	/** 从上个页面传入的参数 **/
	private UserInfoNode mLastInfoNode;
	
	/** 回调处理 **/
	private Handler mHandler;
	/** 学校 班级接口控制 **/	
	private ControllerSchoo sCtrl;	
	/**
	 * Foreground flag passed to every toast; it is set true in initYearViews and onResume and
	 * false in onPause.
	 */
	private boolean isActive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_year);
		
		initYearViews();
	}

	private YearBaseAdapter adapter;
	private void initYearViews(){
		
		this.isActive = true;
		if(this.getIntent() != null)
			mLastInfoNode = (UserInfoNode) this.getIntent().getSerializableExtra("xytparam");

		// The list length is current year minus 1990 plus one: if CalendarUtil.getYear returns Y,
		// mLen is Y - 1989 and the entries run Y, Y-1, down to 1990.
		int startYear = 1990;
		int mCurrYear = CalendarUtil.getYear();
		///从当前年份倒数依次赋值
		int mLen = mCurrYear - startYear + 1;
		yearData = new int[mLen];
		for(int i=0;i<mLen;i++)
			yearData[i] = mCurrYear--;
		
		this.findViewById(R.id.chooseyear_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back button shows the err_wrong_obj toast before closing, without sending
				// any request.
				String mTxt = ChooseYearActivity.this.getResources().getString(R.string.err_wrong_obj);
				ToastUtil.showToast(true, ChooseYearActivity.this, mTxt, 0);
				ChooseYearActivity.this.finish();
			}
		});
		
		adapter = new YearBaseAdapter(yearData,this);
		ListView mListView = (ListView) this.findViewById(R.id.chooseyear_the_year);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The year is stored and the list redrawn to move the check mark, then the join
				// request goes out with no confirmation.
				mSelectedYear = yearData[position];
				adapter.notifyDataSetChanged();
				enterCollegeThisYear();
			}
		 });
		
		mHandler = new Handler(this);
		sCtrl = new ControllerSchoo(this,mHandler);
		TextView txtSchooName = (TextView)ChooseYearActivity.this.findViewById(R.id.chooseyear_schooname_txt);
		// mLastInfoNode must be non-null from here on, because it is dereferenced for logging, for
		// the school name and later for the school ID.
		LogUtil.ShowLog("ChooseYearActivity="+mLastInfoNode.toString());
		
		if(!StringUtil.isNull(mLastInfoNode.getSchooName()))
			txtSchooName.setText(mLastInfoNode.getSchooName());		
	}
	
	/** 加入年级班级学校 **/
	private void enterCollegeThisYear(){
		
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		LogUtil.ShowLog("do enterCollegeThisYear."+ myNode.toString());
		
		//启动加载进度条
		if(mDialog == null)
			mDialog = new DialogUtil(this,this.getResources().getString(R.string.do_join_schoo_doing), false);
		// The dialog is built once and reused, and it is shown before the request is sent.
		mDialog.show();
		// Only the school ID from the previous screen and the chosen year are sent; the reply
		// returns as msg.what 11005.
		String schooParams = sCtrl.getJoinCollegeParams(myNode.getUid(), mLastInfoNode.getSchooID(), mSelectedYear, myNode.getToken(), myNode.getDeviceID());
		sCtrl.doJoinNewCollege(schooParams,11005);
	}
	
	/**
	 * 关闭功能带画面
	 * **/
	private void exitYearScreen(){
		mDialog = null;
		// Pending controller work is cancelled before the activity finishes.
		sCtrl.cancelRequest();
		this.finish();
	}
	
	/** 保存信息并进入选择年级页面 **/
	private void enterNextGradeScreen(UserInfoNode mDefaultData){
		
		//保存到本地
		UserInfoNode mBasic = XytApp.getInstance().getUserInfo();
		// Merges the returned node into the stored user info before it is saved and the app-wide
		// refresh flag is raised.
		mBasic = ControllerUser.transferUnitInfoToBasic(mDefaultData, mBasic);
		
        XytApp.getInstance().saveUserInfo(mBasic);
        //通知别人刷新下个人信息
        GlobalData.getData().needsAllRefresh(true);
		LogUtil.ShowLog("enterNextGradeScreeen."+ XytApp.getInstance().getUserInfo().toString());

		// The grade picker is started only after the save and the refresh flag.
		Intent intent = new Intent(this, OptToGradeActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		this.isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.isActive = true;
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The only request this class sends goes out after mDialog is created in
		// enterCollegeThisYear.
		mDialog.dismiss();
		
		switch (msg.what) {
        case 20:
        	ToastUtil.showToast(isActive,getApplicationContext(), getString(R.string.err_failure), R.drawable.icn_ts_fail);
        	break;
        
        case 21:{
        	final String mCode = (String)msg.obj;
        	int iconRes = R.drawable.icn_ts_error;
            // SA007 switches to the warning icon and relaunches the app's launch activity with
            // FLAG_ACTIVITY_CLEAR_TOP; the toast below is still shown.
            if("SA007".equals(mCode)) {
            	iconRes = R.drawable.icn_ts_warn;
            	Intent intentSelf = getPackageManager().getLaunchIntentForPackage(getPackageName());
            	intentSelf.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intentSelf);
            }
            
            // CH009 is handled like success: the chosen year is written to the stored user info,
            // enterNextGradeScreen opens the grade screen with null, and break skips the error
            // toast.
            if("CH009".equals(mCode)){
            	UserInfoNode myNode = XytApp.getInstance().getUserInfo();
            	myNode.setEnterYear(mSelectedYear);
            	XytApp.getInstance().saveUserInfo(myNode);
            	enterNextGradeScreen(null);
        		this.exitYearScreen();
        		break;
        	}
            
            String mHint = ErrorMsg.getErrorMessage(mCode);
            ToastUtil.showToast(isActive,getApplicationContext(),mHint, iconRes);            
        	}
        	break;
        	
        case 26:
        	ToastUtil.showToast(isActive,getApplicationContext(), getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
        	break;

        case 11005:{
        	final UserInfoNode mDefaultData = (UserInfoNode) msg.obj;
        	// Only a non-null user node moves on; a null result leaves the screen open with the
        	// dialog dismissed.
        	if(mDefaultData != null){
				//保存到本地
        		this.enterNextGradeScreen(mDefaultData);
        		this.exitYearScreen();
        	}
        	}
        	break;
		}
		
		return false;
	}
	
	public class YearBaseAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private int[] mYearData;
		
		public YearBaseAdapter(int[] mDataParam, Context context) {
			mYearData = mDataParam;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// getCount and getItem read the outer yearData, which is the same array passed to the
			// constructor as mYearData, so they agree with getView.
			return yearData.length;
		}

		@Override
		public Object getItem(int position) {
			return yearData.length > 0 ? Integer.valueOf(yearData[position]) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holer = null;
			if (convertView == null) {
				holer  = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_year_select, null);
				holer.txtYear = (TextView) convertView.findViewById(R.id.select_text);
				holer.txtChecked = (TextView) convertView.findViewById(R.id.select_selected);
				convertView.setTag(holer);
			} else {
				holer = (ViewHolder) convertView.getTag();
			}
			
			holer.txtYear.setText(mYearData[position]+"");
			// mSelectedYear starts at 0, which matches no listed year, so no row is checked until
			// one is tapped.
			if(mSelectedYear == mYearData[position])
				holer.txtChecked.setVisibility(View.VISIBLE);
			else
				holer.txtChecked.setVisibility(View.INVISIBLE);

			return convertView;
		}
		
		public class ViewHolder{
			TextView txtYear;
			TextView txtChecked;
		}
		
	}
}
