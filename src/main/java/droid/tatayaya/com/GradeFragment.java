/*
 * Shows the title of the user's grade page and reloads it when a global flag asks for it. onResume
 * checks GlobalData's grade refresh flag, clears it and calls doFullRefreshActions, which reads
 * the current user from XytApp: a logged-in user (uid above 0) gets their ids copied, and if
 * joined (gradeIn 1) the grade name becomes the title; otherwise the default tab title is shown.
 * The host activity must implement IBtnCallListener, because onAttach casts it and the more button
 * hands control back through transferMsg after setting the global order to 802.
 */
package droid.tatayaya.com;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.GlobalData;
import config.XytApp;

import node.UserInfoNode;

import util.LogUtil;

import xintface.IBtnCallListener;

/*
 *@功能说明：动态/班级模块
 */
public class GradeFragment extends Fragment implements View.OnClickListener,Handler.Callback{
	
	private IBtnCallListener btnCallListener;
	private TextView txtGradeName;
	private Handler mhandler;
	/**
	 * Live ids are reset to 0 whenever the user's grade id changes; mPriorGradeId remembers the
	 * last grade seen.
	 */
	private int mBtmLiveGradeId,mTopLiveGradeId,mPriorGradeId;
	private int gradeId,schooId,currentYear;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.main_frag_grade, container,false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		view.findViewById(R.id.grade_main_more_img).setOnClickListener(this);
		
		txtGradeName = (TextView)view.findViewById(R.id.grade_top_name);
		mhandler=new Handler(this);
		
		//重置级联Grade Id
		mBtmLiveGradeId=0;
		mTopLiveGradeId=0;
		mPriorGradeId=0;
	}
	
	//全部重新加载
	private void doFullRefreshActions(){
		UserInfoNode myNode=XytApp.getInstance().getUserInfo();
		LogUtil.ShowLog("doFullRefreshActions."+myNode.toString());
		//已登录用户才能继续操作
		if(myNode.getUid()>0){
			this.gradeId=myNode.getGradeID();
			this.schooId=myNode.getSchooID();
			this.currentYear=myNode.getEnterYear();
			
			// With mPriorGradeId 0 and a grade id of 15, the prior becomes 15 and both live ids
			// are zeroed; a later refresh with 15 leaves them as they are.
			if(mPriorGradeId!=gradeId){
				mPriorGradeId=gradeId;
				mBtmLiveGradeId=0;
				mTopLiveGradeId=0;
				LogUtil.ShowLog("表示切换了班级");
			}
			//已经加入班级
			if(myNode.getGradeIn()==1){				
				//获取最新
				requestGradeTimeLinePages();
			
				//标题
				txtGradeName.setText(myNode.getGradeName());
				//更新动态数据
				requestGradeTimeLinePages();
			}else{
				LogUtil.ShowLog("尚未加入，等待审核中");
      	}
		}else{
			// Users who are not logged in (uid 0 or below) get the default tab title.
			txtGradeName.setText(getResources().getString(R.string.tab_grade_name));
		}
	}
	
	//请求动态流
	private void requestGradeTimeLinePages(){
    XytApp.getInstance().getUserInfo();
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.grade_main_more_img:
			openGradeAppListScreen();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GradeFragment"); //统计页面
		LogUtil.ShowLog("GradeFragment. onResume");
		if(GlobalData.getData().isGradeNeedsRefresh()){
			GlobalData.getData().setGradeNeedsRefresh(false);
			LogUtil.ShowLog("isGradeNeedsRefresh");
			doFullRefreshActions();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GradeFragment");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.ShowLog("GradeFragment. isVisibleToUser="+isVisibleToUser);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that does not implement IBtnCallListener fails here with a
		// ClassCastException.
		btnCallListener=(IBtnCallListener)activity;
	}

	//应用列表
	private void openGradeAppListScreen(){
		GlobalData.getData().setOrder(802);  	
		btnCallListener.transferMsg();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		return false;
	}
}
