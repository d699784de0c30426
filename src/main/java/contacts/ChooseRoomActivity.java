/*
 * Screen where the user either joins an existing class of the school grade and year passed in the
 * "xytparam" extra, or creates a new class. onCreate loads the class list through ControllerSchoo
 * with request code 11010, and every reply arrives on handleMessage. handleMessage fills the list,
 * or opens the create layer when the list is empty. Tapping a row sends a join request (11012),
 * and the create layer sends a new name with a gender (11011). On either success the reply is
 * merged into the stored user info, the whole app is flagged for refresh and the screen closes.
 * mCurrStep records which layer is up, so back first leaves creation before it closes the screen.
 */
package contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.RoomNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.AppUtil;
import util.DialogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 选择入校班级页面
 *
 */
public class ChooseRoomActivity extends BaseActivity implements View.OnClickListener , Handler.Callback {

	/** 选中的班级 **/
	private int mSelectedIndex = -1;
	
	/** 正在触发请求 **/
	private DialogUtil mLoadingDialog;
	
	/** 年级参数 **/
	private UnitInfoNode mParams;

	/**
	 * Wraps this activity as the Callback, so each controller reply is delivered to handleMessage;
	 * the same handler is passed to ControllerSchoo.
	 */
	private Handler mHandler;
	/** 席位 班级接口控制 **/
	private ControllerSchoo sCtrl;
	
	/** 新班级名称输入框 **/
	private EditText edtInput;
	private TextView txtGradeName;
	
	private RoomAdapter mAdapter;
	/**
	 * Backing list read by selectThisRoomNode; handleMessage replaces it with the received list so
	 * that click positions index the same list the adapter shows.
	 */
	private ArrayList<RoomNode> mRoomList;
	
	/** 页面有两种步骤  1-加入班级 2-创建班级 **/
	private int mCurrStep = 1;
	/**
	 * lay2 is the join-step bottom bar and lay3 the create-class layer; showStepNewViews and
	 * doBackAction swap their visibility.
	 */
	private RelativeLayout lay2;
	private RelativeLayout lay3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_room);
		
		if(this.getIntent() != null)
			mParams = (UnitInfoNode) this.getIntent().getSerializableExtra("xytparam");
		// No request can be built without the grade parameters, so the screen shows an error toast
		// and closes before any view is wired.
		if(mParams == null){
			String mTxt = this.getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mTxt, 0);
			this.finish();
			return;
		}

		this.isActive = true;
		mHandler = new Handler(this);
		sCtrl = new ControllerSchoo(this,mHandler);

		this.findViewById(R.id.cho_room_back_btn).setOnClickListener(this);
		this.findViewById(R.id.cho_room_to_create).setOnClickListener(this);
		this.findViewById(R.id.cho_room_create_name_btn).setOnClickListener(this);
		// This field only acts as a tap target that opens the create step (see onClick); clearing
		// focus keeps it from holding focus when the screen opens.
		EditText edtEmptyName = (EditText) this.findViewById(R.id.cho_room_name_input);
		edtEmptyName.setOnClickListener(this);
		edtEmptyName.clearFocus();
		
		txtGradeName = (TextView) this.findViewById(R.id.cho_room_scho_gradename);
		// Shows the school name on the first line and the grade name followed by the year in
		// parentheses on the second.
		txtGradeName.setText(mParams.getSchooNode().getSchooName()+"\n"+mParams.getGradeNode().getGradeName()+"("+mParams.getYear()+")");
		edtInput = (EditText) this.findViewById(R.id.cho_room_name_input_edt);
		
		mRoomList = new ArrayList<RoomNode>();
		ListView mListView = (ListView) this.findViewById(R.id.cho_rooms_lv);
		mAdapter = new RoomAdapter(mRoomList,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				selectThisRoomNode(position);
			}
		 });	
		
		lay2 = (RelativeLayout) this.findViewById(R.id.room_btm_lay);
		lay3 = (RelativeLayout) this.findViewById(R.id.cho_room_new_room_lay);
		// setOnClickListener marks the view clickable even with a null listener, so taps on the
		// create layer are consumed instead of reaching the list behind it.
		lay3.setOnClickListener(null);
		lay3.setOnTouchListener(null);
		txtMale = (TextView) this.findViewById(R.id.cho_room_sex_male);
		txtFemale = (TextView) this.findViewById(R.id.cho_room_sex_female);
		txtMale.setOnClickListener(this);
		txtFemale.setOnClickListener(this);
		// 0 means no gender is picked; doCreateNewRoom refuses to submit until the male (1) or
		// female (2) label is tapped.
		mGender = 0;
		mPushUp = AnimationUtils.loadAnimation(this, R.anim.pop_up_in);
		
		// The loading dialog opens as the request goes out, and handleMessage dismisses it when
		// any reply arrives.
		this.doRequestRoomList();
	}
	
	private Animation mPushUp;
	
	/**
	 * 点击返回按钮
	 * **/
	private void doBackAction(){
		// Step 1 closes the screen; step 2 hides the create layer, shows the join bar again and
		// hides the keyboard, leaving the list untouched.
		if(mCurrStep == 1)
			exitRoomScreen();
		else if(mCurrStep == 2){
			lay2.setVisibility(View.VISIBLE);
			lay3.setVisibility(View.GONE);
			mCurrStep = 1;
			AppUtil.hideSoftKeyboard(edtInput);
		}
	}
	
	/**
	 * 显示步骤2  新班级
	 * **/
	private void showStepNewViews(){
		
		// INVISIBLE rather than GONE keeps the bar's space in the layout while the create layer
		// slides up over it.
		lay2.setVisibility(View.INVISIBLE);
		
		lay3.setVisibility(View.VISIBLE);
		lay3.startAnimation(mPushUp);
		
		edtInput.requestFocus();
		mCurrStep = 2;
		AppUtil.showSoftKeyboard(edtInput);
	}
	
	/**
	 * 关闭功能带画面
	 * **/
	private void exitRoomScreen(){
		// Only drops the dialog reference; on the paths from handleMessage the dialog has already
		// been dismissed.
		mLoadingDialog = null;
		this.finish();
	}
	
	/** 
	 * 请求班级信息列表
	 * **/
	private void doRequestRoomList(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mRoomParams = sCtrl.getGetRoomListParams(myNode.getUid(), mParams.getSchooId(), mParams.getGradeId(), mParams.getYear(), 

				myNode.getToken(), myNode.getDeviceID());
		// 11010 comes back as msg.what, which is how handleMessage tells this reply apart from the
		// create and join replies.
		sCtrl.doGetGradeRoomList(mRoomParams,11010);
		//启动加载进度条
		if(mLoadingDialog == null)
			mLoadingDialog = new DialogUtil(this,this.getResources().getString(R.string.do_load_doing), false);
		// Reuses an existing dialog, unlike create and join, which always build a new one with
		// their own text.
		mLoadingDialog.show();
	}
	
	/**
	 * 点击提交新的班级名称事件
	 **/
	private void doCreateNewRoom(){
		// The name is trimmed, passed through StringUtil.clearDirtyChar and written back to the
		// field, so the user sees exactly what will be sent.
		mNewRoomName = edtInput.getText().toString().trim();
		mNewRoomName = StringUtil.clearDirtyChar(this, mNewRoomName,false);
		edtInput.setText(mNewRoomName);
		// Checks run in order, empty name first and then missing gender; each failure shows a
		// toast and sends nothing.
		if(StringUtil.isNull(mNewRoomName)){
			String mRoom = this.getResources().getString(R.string.do_sel_room_new);
			ToastUtil.showToast(isActive, this, mRoom, 0);
			return;
		}
		
		if(mGender == 0){
			String mSex = this.getResources().getString(R.string.ui_st_sel_sex);
			ToastUtil.showToast(isActive, this, mSex, 0);
			return;
		}
		
		///记录班级名称
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mRoomParams = sCtrl.getCreateRoomParams(myNode.getUid(), mParams.getSchooId(), 
				mParams.getGradeId(), mParams.getYear(),mGender,mNewRoomName, myNode.getToken(), myNode.getDeviceID());
		sCtrl.doCreateNewRoom(mRoomParams,11011);
		// The old dialog reference is replaced by a new one with the creating text; handleMessage
		// dismisses it when the 11011 reply arrives.
		mLoadingDialog = null;
		String mCont = this.getResources().getString(R.string.do_create_doing);
		mLoadingDialog = new DialogUtil(this,mCont, false);
		mLoadingDialog.show();
	}

	/** 
	 * 选择班级节点
	 * **/
	private void selectThisRoomNode(int pos){
		//记录已加入班级
		RoomNode tmpRoom = mRoomList.get(pos);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// School and grade IDs come from the tapped room, while the year still comes from the
		// screen parameters.
		String mSelectParams = sCtrl.getJoinRoomParams(myNode.getUid(), tmpRoom.getSchooId(), 
				tmpRoom.getGradeId(), mParams.getYear(),tmpRoom.getRoomId(), myNode.getToken(), myNode.getDeviceID());
		// Joining starts straight from the tap, with no confirmation; the reply comes back as
		// 11012.
		sCtrl.doJoinThisRoom(mSelectParams,11012);
		
		mLoadingDialog = null;
		String mCont = this.getResources().getString(R.string.do_update_doing);
		mLoadingDialog = new DialogUtil(this,mCont, false);
		mLoadingDialog.show();
	}
	
	private int mGender;
	private TextView txtMale;
	private TextView txtFemale;
	/**
	 * Both boxes are cleared first, so at most one is checked; gender 0 leaves both empty.
	 */
	private void updateGenderViews(){
		
		//0-没有 1-男 2-女
		txtMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cbox_not, 0, 0, 0);;
		txtFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cbox_not, 0, 0, 0);;
		
		if(mGender==1)
			txtMale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cbox_ok, 0, 0, 0);
		else if(mGender==2)
			txtFemale.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cbox_ok, 0, 0, 0);;
		}
	
	
	/**
	 * Maps a room's gender ID to a grey HTML suffix for its row. IDs 0, 1 and 2 get their label in
	 * parentheses, and any other ID gives an empty string, so the row shows only the room name.
	 * For ID 1 the result is the male label wrapped in a #BBBBBB font tag.
	 */
	private String getGenerValue(int mIndex){
		
		String mValue = "";
		if(mIndex == 0)
			mValue = this.getResources().getString(R.string.ui_gender_middd);
		else if(mIndex == 1)
			mValue = this.getResources().getString(R.string.ui_sex_male);
		else if(mIndex == 2)
			mValue = this.getResources().getString(R.string.ui_sex_female);
		
		return mValue.length() > 0 ?  "<font color=\"#BBBBBB\"> ("+ mValue +")</font>" : ""; 
	}
	
	/** 新班级名称 **/
	private String mNewRoomName;
	/**
	 * Adapter over the room list; forceRefresh swaps the list reference and redraws the rows.
	 */
	private class RoomAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private ArrayList<RoomNode> mData;
		
		public RoomAdapter(ArrayList<RoomNode> mParam, Context ctx) {
			mData = mParam;
			mInflater = LayoutInflater.from(ctx);
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only when the list is empty; on a non-empty list an out-of-range
			// position still fails inside get.
			return mData.size() > 0 ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void forceRefresh(ArrayList<RoomNode> dataList){
			mData = dataList;
			notifyDataSetChanged();
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GradeViewHolder holder = null;
			// Each row is inflated once and its two TextViews are cached in the tag, so recycled
			// rows reuse the holder.
			if (convertView == null) {
				holder  = new GradeViewHolder();
				convertView = mInflater.inflate(R.layout.item_year_select, null);
				holder.txtName = (TextView) convertView.findViewById(R.id.select_text);
				holder.txtChecked = (TextView) convertView.findViewById(R.id.select_selected);
				convertView.setTag(holder);
			} else {
				holder = (GradeViewHolder) convertView.getTag();
			}
			
			RoomNode mNode = mData.get(position);
			
			String mGenderHtml = getGenerValue(mNode.getGenderId());
			// Html.fromHtml renders the font tag from getGenerValue, so the gender appears in grey
			// after the room name.
			holder.txtName.setText(Html.fromHtml(mNode.getRoomName() + mGenderHtml));
			
			// The check mark shows only on the row whose position equals mSelectedIndex.
			if(mSelectedIndex == position)
				holder.txtChecked.setVisibility(View.VISIBLE);
			else
				holder.txtChecked.setVisibility(View.INVISIBLE);

			return convertView;
		}
		
		public class GradeViewHolder{
			TextView txtName;
			TextView txtChecked;
		}
	}
	
	/** 页面是否处于前台 **/
	private boolean isActive;
	@Override
	protected void onPause() {
		// Cleared before super.onPause, so replies that arrive while paused pass false to
		// ToastUtil.
		this.isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.isActive = true;
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBackAction();
			// Back is consumed here and routed through doBackAction so that step 2 returns
			// to step 1.
			return true;
		}			
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cho_room_back_btn:doBackAction();break;
		case R.id.cho_room_to_create:
		// Both the create link and the placeholder name field open the create step.
		case R.id.cho_room_name_input:showStepNewViews();break;
		case R.id.cho_room_create_name_btn:this.doCreateNewRoom();break;	
		// Tapping a gender label stores 1 or 2 and redraws both boxes.
		case R.id.cho_room_sex_male:mGender=1;updateGenderViews();break;
		case R.id.cho_room_sex_female:mGender=2;updateGenderViews();break;		
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, success or failure, ends the loading state, so the dialog is dismissed
		// before the switch.
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
        switch (msg.what) {
        // 20, 21 and 26 are failure replies: the generic failure text, an error code in msg.obj
        // mapped through ErrorMsg, and the offline-network text.
        case 20:
        	ToastUtil.showToast(isActive, getApplicationContext(), getString(R.string.err_failure), R.drawable.icn_ts_fail);
        	break;
        case 21:{
        	final String mCode = (String)msg.obj;
            String mHint = ErrorMsg.getErrorMessage(mCode);
            ToastUtil.showToast(isActive, getApplicationContext(),mHint, R.drawable.icn_ts_error);
        	}
        	break;
        	
        case 26:
        	ToastUtil.showToast(isActive, getApplicationContext(), getString(R.string.err_offline_net), R.drawable.icn_ts_ofline);
        	break;
        	
        case 11010:{
        	ArrayList<RoomNode> mList =(ArrayList<RoomNode>) msg.obj;
        	// A missing or empty list leaves nothing to join, so the create layer opens at once,
        	// and the early return skips the adapter refresh.
        	if(mList == null || mList.size() <= 0){
        		showStepNewViews();
        		return false;
        	}
        	
        	// mRoomList is replaced before the adapter refresh, which keeps selectThisRoomNode's
        	// indexes aligned with the displayed rows.
        	mRoomList = mList;
        	mAdapter.forceRefresh(mRoomList);
        	}
        	break;
        	
        case 11011:{
        	///创建班级成功
        	UserInfoNode mNewDefault = (UserInfoNode) msg.obj;
        	// Only a non-null user node is handled; a null result leaves the screen open with no
        	// message.
        	if(mNewDefault != null){
				//保存到本地
        		UserInfoNode mBasic = XytApp.getInstance().getUserInfo();
                // transferUnitInfoToBasic merges the returned node into the stored user info.
                // saveUserInfo then stores it, and the global flag asks the rest of the app to
                // reload before this screen closes.
                mBasic = ControllerUser.transferUnitInfoToBasic(mNewDefault, mBasic);
                XytApp.getInstance().saveUserInfo(mBasic);
                ///需要刷新整个应用
                GlobalData.getData().needsAllRefresh(true);
                exitRoomScreen();
        	}
        	}
        	break;
        	
        case 11012:{
        	///加入班级成功
        	UserInfoNode mJoinDefault = (UserInfoNode) msg.obj;
        	// Same save, refresh and close sequence as for a newly created class.
        	if(mJoinDefault != null){
				//保存到本地
        		UserInfoNode mBasic = XytApp.getInstance().getUserInfo();
                mBasic = ControllerUser.transferUnitInfoToBasic(mJoinDefault, mBasic);
                XytApp.getInstance().saveUserInfo(mBasic);
                ///需要刷新整个应用
                GlobalData.getData().needsAllRefresh(true);
                exitRoomScreen();
        	}
        	}
        	break;
		}
	
		return false;
	}
}
