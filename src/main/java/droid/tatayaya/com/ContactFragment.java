/*
 * Shows the user's cached school units as tappable rows and hosts a pop-up add menu. When onResume
 * sees the global contact refresh flag, getCachedDifferentUnits splits the serialized unit list
 * into one default unit and the rest, and buildSchooUnitViews redraws both containers from those
 * two fields. Each row carries its UnitInfoNode as its view tag, and a click hands that node, an
 * action id and a mode to contactLayoutEvent, which picks the screen to open. The static update
 * methods rewrite matching grade or room nodes in the same cache file that the views are built
 * from.
 */
package droid.tatayaya.com;

import about.FeedbackActivity;
import about.LoginActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import brisaro.ScanningActivity;

import config.GlobalData;
import config.XytApp;

import contacts.ChooseGradeActivity;
import contacts.ChooseProvActivity;
import contacts.ChooseRoomActivity;
import contacts.DetailGradeActivity;
import contacts.DetailRoomActivity;
import contacts.DetailSchooActivity;
import contacts.InviteSchoomateActivity;

import java.util.ArrayList;

import node.GradeNode;
import node.RoomNode;
import node.UnitInfoNode;

import school.SchooAddFollowActivity;

import util.CacheData;
import util.LogUtil;
import util.ToastUtil;

/*
 *@功能说明：联系模块
 */
public class ContactFragment extends Fragment implements View.OnClickListener{
	/**
	 * Saved in onCreateView and used by every later row inflation, so buildSchooUnitViews only
	 * works after onCreateView has run.
	 */
	private LayoutInflater mInflater;
	/**
	 * True while this page is the one shown to the user and cleared in onPause; passed to the
	 * toast shown by the add-menu button.
	 */
	private boolean isActive;
	private LinearLayout defaultLay,othersLay;
	private LinearLayout menuLayout;
	private LinearLayout mGuideLay;
	
	/**
	 * Filled only by getCachedDifferentUnits; both fields are null when the cache file holds no
	 * units.
	 */
	private ArrayList<UnitInfoNode> otherUnits;
	private UnitInfoNode defaultUnit;
	
	/**
	 * Must match menuLayout's visibility; openMenuPanel and hideMenuPanel always change the flag
	 * and the view together.
	 */
	private boolean isMenuVisual;
	private Animation pushAniIn,pushAniOut;
	/**
	 * Unit text appended after the year on school rows, loaded once in initView.
	 */
	private String mYearJie;
	
	/**
	 * Action ids choose the screen family in contactLayoutEvent (school, grade, room), and the
	 * event modes choose between the detail screen and the add or choose screen.
	 */
	private static final int ACTION_ID_SCHOO=1;
	private static final int ACTION_ID_GRADE=2;
	private static final int ACTION_ID_ROOOM=3;
	private static final int EVENT_MODE_VIEW=20;
	private static final int EVENT_MODE_ADDD=21;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.ShowLog("ContactFragment.onCreateView");
		View view=inflater.inflate(R.layout.main_frag_contact, container,false);
		mInflater=inflater;
		initView(view);
		return view;
	}
	//初始化视图
	private void initView(View view){
		LogUtil.ShowLog("ContactFragment.onCreateView.initView");
		isMenuVisual=false;
		
		view.findViewById(R.id.contact_add_menu_btn).setOnClickListener(this);
		view.findViewById(R.id.contact_search_btn).setOnClickListener(this);
		//右边菜单
		view.findViewById(R.id.contact_menu_add_user).setOnClickListener(this);
		view.findViewById(R.id.contact_menu_add_follow_app).setOnClickListener(this);
		view.findViewById(R.id.contact_menu_scan).setOnClickListener(this);
		view.findViewById(R.id.contact_menu_feedback).setOnClickListener(this);
		view.findViewById(R.id.contact_menu_addschoo).setOnClickListener(this);
		//新手指引
		view.findViewById(R.id.contact_menu_guide_close).setOnClickListener(this);
		
		mGuideLay=(LinearLayout)view.findViewById(R.id.contact_menu_guide_lay);
		menuLayout=(LinearLayout)view.findViewById(R.id.contact_addnew_lay);
		pushAniIn=AnimationUtils.loadAnimation(getActivity(), R.anim.xyt_fade_in);
		pushAniOut=AnimationUtils.loadAnimation(getActivity(), R.anim.xyt_fade_out);
		// Returns false so the scroll view still gets the touch; any touch only closes an open
		// menu, with animation.
		view.findViewById(R.id.contact_main_scroll_lay).setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isMenuVisual){
					hideMenuPanel(true);
				}
				return false;
			}
		});
		
		defaultLay=(LinearLayout)view.findViewById(R.id.contact_unit_default_lay);
		othersLay=(LinearLayout)view.findViewById(R.id.contact_unit_others_lay);
		
		mYearJie=getActivity().getResources().getString(R.string.ui_year_unit);
		//初始化新手指引图
		mGuideLay.setVisibility(View.GONE);
	}
	
	@SuppressLint("InflateParams")
	private void buildSchooUnitViews(){
		// Both containers are emptied first so a repeated refresh does not stack a second copy of
		// the rows.
		defaultLay.removeAllViews();
		othersLay.removeAllViews();
		// With no default unit, or one whose school id is 0, only the guide is shown and the other
		// units are not drawn even if some exist.
		if(defaultUnit==null||defaultUnit.getSchooId()==0){
			LogUtil.ShowLog("buildSchooUnitVieews empty!!!");
			mGuideLay.setVisibility(View.VISIBLE);
		}else{
			//有记录时不显示新手指引图
			mGuideLay.setVisibility(View.GONE);
			//开始画主数据区
			if(defaultUnit!=null){
				TextView mHeaderDefault=(TextView)mInflater.inflate(R.layout.item_contact_header, defaultLay,false);
				mHeaderDefault.setText(getString(R.string.ui_dft_link_tit));
				
				// The default school row shows the check image and, through getContactItemView,
				// the school name followed by the year and unit text.
				View schooRowView=getContactItemView(defaultUnit,View.VISIBLE,0,defaultUnit.getSchooNode().getSchooName(), ACTION_ID_SCHOO,EVENT_MODE_VIEW);
				defaultLay.addView(mHeaderDefault);
				defaultLay.addView(schooRowView);
				defaultLay.addView(mInflater.inflate(R.layout.item_contact_line_split, null));
				// A grade row needs both a grade node and a grade id above 0; otherwise an add row
				// with the plus icon and ADD mode is drawn, which contactLayoutEvent sends to the
				// grade chooser.
				if(defaultUnit.getGradeNode()!=null&&defaultUnit.getGradeId()>0){
					View gradeView=getContactItemView(defaultUnit,View.VISIBLE,0,defaultUnit.getGradeNode().getGradeName(), ACTION_ID_GRADE,EVENT_MODE_VIEW);
					defaultLay.addView(gradeView);
				}else{
					View mAddGradeView=getContactItemView(defaultUnit,View.INVISIBLE,R.drawable.plus_icon_item,getString(R.string.do_to_add_grade), ACTION_ID_GRADE,EVENT_MODE_ADDD);
					defaultLay.addView(mAddGradeView);
				}
				defaultLay.addView(mInflater.inflate(R.layout.item_contact_line_split, null));
				if(defaultUnit.getRoomNode()!=null&&defaultUnit.getRoomId()>0){
					View roomView=getContactItemView(defaultUnit,View.VISIBLE,0,defaultUnit.getRoomNode().getRoomName(), ACTION_ID_ROOOM,EVENT_MODE_VIEW);
					defaultLay.addView(roomView);
				}else{
					View mAddRoomView=getContactItemView(defaultUnit,View.INVISIBLE,R.drawable.plus_icon_item,getString(R.string.do_to_add_rooom), ACTION_ID_ROOOM,EVENT_MODE_ADDD);
					defaultLay.addView(mAddRoomView);
				}
			}
			// OTHERS
			othersLay.removeAllViews();
			if(otherUnits!=null&&otherUnits.size()>0){
				// Layout of this group: a box, a header, then for each unit school, split, grade,
				// split, room and a closing box; two other units give 2 + 2×6 = 14 child views.
				othersLay.addView(mInflater.inflate(R.layout.item_contact_box, defaultLay,false));
				
				TextView txtHeaderOther=(TextView)mInflater.inflate(R.layout.item_contact_header, othersLay,false); 
				txtHeaderOther.setText(getString(R.string.ui_other_link_tit));
				othersLay.addView(txtHeaderOther);
				
				int num=otherUnits.size();
				LogUtil.ShowLog("其他单位 size="+num);
				for(int i=0;i<num;i++){
					//所有其他单位数据
					UnitInfoNode tmpUnit=otherUnits.get(i);
					// Other units' school rows use GONE for the check image, which collapses its
					// space, while their grade and room rows use INVISIBLE, which keeps the space.
					View mOtherSchooView=getContactItemView(tmpUnit,View.GONE,0,tmpUnit.getSchooNode().getSchooName(), ACTION_ID_SCHOO,EVENT_MODE_VIEW);
					othersLay.addView(mOtherSchooView);
					othersLay.addView(mInflater.inflate(R.layout.item_contact_line_split, null));
					
					if(tmpUnit.getGradeNode()!=null&&tmpUnit.getGradeId()>0){
						View mOtherGrade=getContactItemView(tmpUnit,View.INVISIBLE,0,tmpUnit.getGradeNode().getGradeName(), ACTION_ID_GRADE,EVENT_MODE_VIEW);
						othersLay.addView(mOtherGrade);
					}else{
						View mAddOtherGrade=getContactItemView(tmpUnit,View.INVISIBLE,R.drawable.plus_icon_item,getString(R.string.do_to_add_grade), ACTION_ID_GRADE,EVENT_MODE_ADDD);
						othersLay.addView(mAddOtherGrade);
					}
					othersLay.addView(mInflater.inflate(R.layout.item_contact_line_split, null));
					if(tmpUnit.getRoomNode()!=null&&tmpUnit.getRoomId()>0){
						View mOtherRoom=getContactItemView(tmpUnit,View.INVISIBLE,0,tmpUnit.getRoomNode().getRoomName(), ACTION_ID_ROOOM,EVENT_MODE_VIEW);
						othersLay.addView(mOtherRoom);
					}else{
						View mAddOtherRoom=getContactItemView(tmpUnit,View.INVISIBLE,R.drawable.plus_icon_item,getString(R.string.do_to_add_rooom), ACTION_ID_ROOOM,EVENT_MODE_ADDD);
						othersLay.addView(mAddOtherRoom);
					}
					//底部小box
					othersLay.addView(mInflater.inflate(R.layout.item_contact_box, defaultLay, false));
				}
			}
		}
	}
	
	/**
	 * Builds one row: gouVisibility sets the check image, an arrowResId of 0 keeps the layout's
	 * own icon, and the unit is stored as the tag so the click can recover it. Only school rows
	 * get the year suffix: name "A" with year 2012 reads "A - 2012" followed by mYearJie.
	 */
	private View getContactItemView(final UnitInfoNode mUnitNode,int gouVisibility,int arrowResId,String mTextName,
			final int mAction,final int mEventMode){
		View rowView=mInflater.inflate(R.layout.item_contact_name_row, defaultLay,false);
		rowView.setTag(mUnitNode);
		rowView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				contactLayoutEvent(v,mAction,mEventMode);
			}});
		
		rowView.findViewById(R.id.contact_holder_ck_img).setVisibility(gouVisibility);
		if(arrowResId>0){
			rowView.findViewById(R.id.contact_item_icon_img).setBackgroundResource(arrowResId);
		}
		TextView txtItemName=(TextView)rowView.findViewById(R.id.contact_item_name_txt);
		txtItemName.setText(ACTION_ID_SCHOO==mAction?mTextName+" - "+mUnitNode.getYear()+mYearJie:mTextName);
		return rowView;
	}
	//各种跳转
	private void contactLayoutEvent(View mView,int mAction,int mEventMode){
		//全部隐藏菜单
		hideMenuPanel(false);
		UnitInfoNode mNode=(UnitInfoNode)mView.getTag();
		LogUtil.ShowLog("contactLayoutEvent. mAction="+mAction+". mEventMode="+mEventMode);
		LogUtil.ShowLog("contactLayoutEvent. "+mNode.toString());
		Intent intent=new Intent();
		intent.putExtra("xytparam", mNode);
		// A school row in VIEW mode opens the school detail screen; only the ADD mode goes to the
		// province chooser.
		if(ACTION_ID_SCHOO==mAction){	//学校
			if(EVENT_MODE_VIEW==mEventMode){
				intent.setClass(getActivity(), DetailSchooActivity.class);
			}else if(EVENT_MODE_ADDD==mEventMode){
				//跳转到省份选择
				intent.setClass(getActivity(), ChooseProvActivity.class);
			}
			getActivity().startActivity(intent);
		}else if(ACTION_ID_GRADE==mAction){ //班级
			if(EVENT_MODE_VIEW==mEventMode){
				intent.setClass(getActivity(), DetailGradeActivity.class);
			}else if(EVENT_MODE_ADDD==mEventMode){
				intent.putExtra("xytparam", mNode);
				intent.setClass(getActivity(), ChooseGradeActivity.class);
			}
			getActivity().startActivity(intent);
		}else if(ACTION_ID_ROOOM==mAction){  //群聊
			// Room screens need a grade node and a non-zero grade id, and viewing also a room id.
			// Without them only a hint toast shows and no screen opens.
			if(mNode.getGradeNode()==null||mNode.getGradeId()==0||(EVENT_MODE_VIEW==mEventMode&&mNode.getRoomId()==0)){
				String mHint=getResources().getString(R.string.do_ask_grade_first);
				ToastUtil.showToast(true, getActivity(), mHint, 0);
			}else{
				if(EVENT_MODE_VIEW==mEventMode){
					intent.setClass(getActivity(), DetailRoomActivity.class);
				}else if(EVENT_MODE_ADDD==mEventMode){
					intent.setClass(getActivity(), ChooseRoomActivity.class);
				}
				getActivity().startActivity(intent);
			}
		}
	}
	//区分单位
	private void getCachedDifferentUnits(){
		ArrayList<UnitInfoNode> units=CacheData.getSerizedUnitList("units_list.data");
		if(units==null||units.size()==0){
			defaultUnit=null;
			otherUnits=null;
			LogUtil.ShowLog("All null");
		}else{
			int num=units.size();
			LogUtil.ShowLog("getDifferentUniits size="+num);
			
			defaultUnit=new UnitInfoNode();
			otherUnits=new ArrayList<UnitInfoNode>();
			for(int i=0;i<num;i++){
				UnitInfoNode tmp=units.get(i);
				if(tmp.getIsDefault()==1){
					defaultUnit=tmp;
				}else{
					otherUnits.add(tmp);
				}
			}
		}
	}
	
	//局部更新：房间信息节点有改动。
	public static void updateRoomUnitNode(RoomNode newRoomNode){
		LogUtil.ShowLog("updateRoomUnitNode."+newRoomNode.toString());
		ArrayList<UnitInfoNode> units=CacheData.getSerizedUnitList("units_list.data");
		if(units==null||units.size()==0){
			LogUtil.ShowLog("updateRoomUnitNooode All null");
		}else{
			int num=units.size();
			for(int i=0;i<num;i++){
				UnitInfoNode tmp=units.get(i);
				if(tmp.getRoomId()==newRoomNode.getRoomId()&&tmp.getSchooId()==newRoomNode.getSchooId()){
					LogUtil.ShowLog("Found this room node to update!");
					RoomNode mNode=tmp.getRoomNode();
					mNode.setHowIn(newRoomNode.getHowIn());
					mNode.setRoomName(newRoomNode.getRoomName());
					mNode.setRoomBrief(newRoomNode.getRoomBrief());
					tmp.setRoomNode(mNode);
					units.set(i, tmp);
					break;
				}
			}
			CacheData.saveSerializedObject(units, "units_list.data");
		}
	}
	//局部更新：班级信息节点有变化。
	public static void updateGradeUnitNode(GradeNode newGradeNode){
		LogUtil.ShowLog("updateGradeUnitNode."+newGradeNode.toString());
		ArrayList<UnitInfoNode> units=CacheData.getSerizedUnitList("units_list.data");
		if(units==null||units.size()==0){
			LogUtil.ShowLog("updateRoomUnitNooode All null");
		}else{
			int num=units.size();
			for(int i=0;i<num;i++){
				UnitInfoNode tmp=units.get(i);
				if(tmp.getGradeId()==newGradeNode.getGradeId()&&tmp.getSchooId()==newGradeNode.getSchooId()){
					LogUtil.ShowLog("Found this grade node to update!");
					GradeNode mNode=tmp.getGradeNode();
					mNode.setHowIn(newGradeNode.getHowIn());
					mNode.setGradeName(newGradeNode.getGradeName());
					mNode.setGradeBrief(newGradeNode.getGradeBrief());
					mNode.setGradeAbbr(newGradeNode.getGradeAbbr());
					
					tmp.setGradeNode(mNode);
					units.set(i, tmp);
					break;
				}
			}
			CacheData.saveSerializedObject(units, "units_list.data");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactFragment");
		LogUtil.ShowLog("ContactFragment.onResume");
		if(GlobalData.getData().isContactNeedsRefresh()){
			LogUtil.ShowLog("isContactNeedsRefresh");
			// The flag is cleared before the rebuild so one request causes one rebuild. When
			// offline the containers are emptied and the guide's visibility is left as it was.
			GlobalData.getData().setContactNeedsRefresh(false);
			if(!XytApp.getInstance().isOnline()){
				defaultLay.removeAllViews();
				othersLay.removeAllViews();
			}else{
				getCachedDifferentUnits();
				buildSchooUnitViews();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		this.isActive=false;
		LogUtil.ShowLog("ContactFragment.onPause");
		MobclickAgent.onPageEnd("ContactFragment");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isActive=isVisibleToUser;
		LogUtil.ShowLog("ContactFragment.setUserVisibleHint = "+isVisibleToUser);
		//取消菜单的显示
		if(isVisibleToUser){
			// This can be called before onCreateView, while menuLayout is still null, hence the
			// null check; a menu left open is closed when the page comes back into view.
			if(menuLayout!=null&&isMenuVisual){
				LogUtil.ShowLog("Hide the Pop Menu.");
				hideMenuPanel(false);
			}
		}
	}
	//弹出菜单
	protected void openMenuPanel(){
		if(isMenuVisual){
			hideMenuPanel(true);
		}else{
			isMenuVisual=true;
			menuLayout.setVisibility(View.VISIBLE);
			menuLayout.startAnimation(pushAniIn);
		}
	}
	
	/**
	 * The flag and visibility are cleared at once; the fade-out runs only when asked, and row
	 * clicks, search and add-school hide the menu without it.
	 */
	private void hideMenuPanel(boolean hasAnimation){
		isMenuVisual=false;
		menuLayout.setVisibility(View.GONE);
		if(hasAnimation){
			menuLayout.startAnimation(pushAniOut);
		}
	}
	//各种跳转跳转添加用户界面
	private void showAddUserScreen(){
		if(XytApp.getInstance().isOnline()){
			Intent invIntent=new Intent();
			invIntent.setClass(getActivity(), InviteSchoomateActivity.class);
			invIntent.putExtra("xytmodes", 15110304);
			startActivity(invIntent);
		}else{
			needLogOnFirst();
		}
		hideMenuPanel(true);
	}
	//添加公众号
	private void showAppFollowScreen(){
		if(XytApp.getInstance().isOnline()){
			startActivity(new Intent(getActivity(), SchooAddFollowActivity.class));
		}else{
			needLogOnFirst();
		}
		hideMenuPanel(true);
	}
	//计入扫描界面
	private void showScanScreen(){
		if(XytApp.getInstance().isOnline()){
			startActivity(new Intent(getActivity(), ScanningActivity.class));
		}else{
			needLogOnFirst();
		}
		hideMenuPanel(true);
	}
	//搜索
	private void showSearchScreen(){
		if(XytApp.getInstance().isOnline()){
			startActivity(new Intent(getActivity(), SearchingActivity.class));
		}else{
			needLogOnFirst();
		}
		hideMenuPanel(false);
	}
	//进入添加学校第一步
	private void openAddNewSchooScreen(){
		if(XytApp.getInstance().isOnline()){
			startActivity(new Intent(getActivity(), ChooseProvActivity.class));
		}else{
			needLogOnFirst();
		}
		hideMenuPanel(false);
	}
	//在线概念
	private void needLogOnFirst(){
		startActivity(new Intent(getActivity(),LoginActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.contact_add_menu_btn:
			{//弹出添加菜单
				String txt=getResources().getString(R.string.opts_add_schoo);
				// Toast shown with isActive, then the menu is opened or closed by openMenuPanel.
				ToastUtil.showToast(isActive, getActivity(), txt, 0);
				openMenuPanel();
			}
			break;
		case R.id.contact_search_btn: //搜索
			showSearchScreen();
			break;
		case R.id.contact_main_scroll_lay:
			hideMenuPanel(true);
			break;
			//弹出菜单各种点击事件:共5项菜单
		case R.id.contact_menu_add_user: //邀请同学
			showAddUserScreen();
			break;
		case R.id.contact_menu_add_follow_app:  //手动添加公众号
			showAppFollowScreen();
			break;
		case R.id.contact_menu_scan:   //扫描二维码
			showScanScreen();
			break;
		case R.id.contact_menu_feedback:  //意见反馈
			// Feedback opens with no online check, unlike the other menu items.
			hideMenuPanel(true);
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
			break;
		case R.id.contact_menu_addschoo: //添加学校
			openAddNewSchooScreen();
			break;
		case R.id.contact_menu_guide_close: //关闭图片
			mGuideLay.setVisibility(View.GONE);
		}
	}
}
