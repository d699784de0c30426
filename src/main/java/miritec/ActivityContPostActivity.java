/*
 * Screen for composing and publishing an event post with content, an optional title, start and end
 * times, a participant limit, a place and up to nine images. Each picker is launched with
 * startActivityForResult, and onActivityResult applies its result to fields and views by request
 * code. Posting assigns remote paths to the images and sends everything through
 * TimelineController. The reply arrives in handleMessage on mHandler, which then uploads the
 * images one at a time through UpyunControl. Each upload result message triggers the next upload,
 * and the screen closes once none are left. attachList, mAttachIndex and the two timestamps are
 * shared between the click handlers, the result handlers and the message handler.
 */
package miritec;

import dalnetec.PlaceAppSelectActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import brisaro.CameraAndPhotoActivity;
import brisaro.CommonSelectActivity;
import brisaro.DataTimeSelectActivity;
import brisaro.NumberInputSelectActivity;
import brisaro.PhotoListViewActivity;
import brisaro.PostWaitingActivity;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ErrorMsg;
import httpapi.RespCode;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.AppEasyNode;
import node.AppRichNode;
import node.AttachNode;
import node.UserInfoNode;

import daldara.UpyunControl;

import util.AppUtil;
import util.CalendarUtil;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 发动态页面
 */
public class ActivityContPostActivity extends BaseActivity implements
View.OnClickListener,Handler.Callback{

	/*常用变量*/
	private static final int MAX_ATTACH_COUNT=9;//最大附件个数
	/**
	 * Request codes for the pickers, matched in the onActivityResult switch, so each must stay
	 * distinct.
	 */
	private static final int GET_EXISTED_PLACE_ACTPOST=1511211;//活动地点
	private static final int GET_DATE_START=1511212;//活动开始时间
	private static final int GET_DATE_END=1511213;//活动结束时间
	private static final int GET_USER_NUMBERS=1511214;//人数返回
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD=1511215;//替换单图片返回
	private static final int REQU_ACTION_ON_CURRENT_IMG=1511216;//当前图片操作
	private static final int REQU_CAMERA_ALBUM_SELECT=1511217;//摄像头返回
	/**
	 * Slot of the thumbnail last tapped, set by ActivityAttachClickEvent and read when the delete,
	 * replace or preview result returns; set to -1 after use.
	 */
	private int mAttachIndex;
	private Handler mHandler;
	private DialogUtil mDialog;//滚动条
	/**
	 * True between onResume and onPause and passed to ToastUtil.showToast.
	 */
	private boolean isActive;
	/**
	 * Whether the "add a title" toast has already fired for the current run of content longer than
	 * 300 characters.
	 */
	private boolean isHinted;
	/**
	 * Set by any failed or erroring upload; picks the final toast in startUploadingAttach.
	 */
	private boolean isAttachFailed;
	private ArrayList<AttachNode> attachList;//附件
	private String[] mNumbers;//返回人数
	private long startTimestamp;
	private long endTimestamp;
	/**
	 * 0 means no limit was chosen, shown with activity_num_zero.
	 */
	private int maxNumbers;
	/**
	 * Never null after initActPostParam; an app id above 0 means a parent app was passed in.
	 */
	private AppEasyNode mFatherApp;//当前App
	private AppRichNode mPlaceNode;//地点

	/*界面控件*/
	private EditText edtCont;//内容
	private EditText edtTitle;//标题
	private TextView txtCurrentStatus;//当前进行状态
	private TextView txtPlaceName;//地点名
	private TextView txtNumbers;//人数限制
	private TextView txtStartDate;//开始时间内容
	private TextView txtEndDate;//结束时间内容

	private ImageView add1;
	private ImageView add2;
	private ImageView add3;
	private LinearLayout lay1;
	private LinearLayout lay2;
	private LinearLayout lay3;
	/**
	 * Slot i shows attachList entry i; thumbnail tags are MAX_ATTACH_COUNT+i.
	 */
	private ImageView[] imgList = null;//长度应为9

	private TimelineController mCtrl;//API实例
	private UpyunControl yunCtrl;//又拍云控制

	/*单击图片,出现删除/替换/预览选择对话框*/
	private View.OnClickListener ActivityAttachClickEvent=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Subtracts the tag offset set in initActPostViews to get the slot index, e.g. tag 12
			// gives slot 3; a negative result is ignored.
			int myTagId=(Integer) v.getTag()-MAX_ATTACH_COUNT;
			if(myTagId>=0){
				mAttachIndex=myTagId;
				Intent intent=new Intent();
				String[] mOptions=getResources().
						getStringArray(R.array.xyt_action_on_attach);
				intent.setClass(ActivityContPostActivity.this, CommonSelectActivity.class);
				intent.putExtra("xytparam", mOptions);
				intent.putExtra("xytvalue", -1);
				intent.putExtra("xytopts", false);
				// The chosen option returns as a numeric string under "xytvalue" in the
				// REQU_ACTION_ON_CURRENT_IMG branch of onActivityResult.
				startActivityForResult(intent, REQU_ACTION_ON_CURRENT_IMG);
				showFadeAnimation();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_post);
		// Parameters must be set before the views because initActPostViews reads mFatherApp, and
		// the row and thumbnail updates need the views in place.
		initActPostParam();
		initActPostViews();
		switchAttachmentRowViews();
		displayAttachNodeView();
		updateNumberString();
		// The token check reply reaches handleMessage, where only the shared error codes are
		// handled.
		requestTokenCheck();
	}
	
	/*初始化参数*/
	private void initActPostParam(){
		mHandler=new Handler(this);
		mCtrl=new TimelineController(this, mHandler);
		yunCtrl=new UpyunControl(this, mHandler);
		isActive=true;
		maxNumbers=0;
		startTimestamp=0;
		endTimestamp=0;
		mPlaceNode=new AppRichNode();
		// Choices handed to the number picker; the picked string is parsed back into maxNumbers.
		mNumbers=new String[]{"5","10","15","20","50","100","200"};
		attachList=new ArrayList<AttachNode>();
		//-----------------------------------
		//获取传递过来的上级App
		mFatherApp=(AppEasyNode) getIntent().getSerializableExtra("xytmodes");
		// A missing node, or one with id 0, is replaced by an empty node so later getAppId calls
		// need no null check.
		if(mFatherApp==null||mFatherApp.getAppId()==0){
			mFatherApp=new AppEasyNode();
		}
		LogUtil.ShowLog("ActivityContPostActivity.mFatherApp="+mFatherApp.toString());
	}

	private void initActPostViews(){
		findViewById(R.id.activity_contpost_back_btn).setOnClickListener(this);
		findViewById(R.id.activity_contpost_do_post).setOnClickListener(this);
		findViewById(R.id.activity_contpost_maxnum_lay).setOnClickListener(this);
		findViewById(R.id.activity_contpost_sdate_lay).setOnClickListener(this);
		findViewById(R.id.activity_contpost_edate_lay).setOnClickListener(this);
		findViewById(R.id.activity_contpost_place_lay).setOnClickListener(this);
		//初始化控件
		txtCurrentStatus=(TextView) findViewById(R.id.activity_contpost_status);
		txtPlaceName=(TextView) findViewById(R.id.activity_contpost_place_value);
		edtCont=(EditText) findViewById(R.id.activity_contpost_body_cont_edt);
		edtTitle=(EditText) findViewById(R.id.activity_contpost_title_edt);
		//如果上级App存在,则标题显示,否则不显示
		if(mFatherApp.getAppId()>0){
			edtTitle.setVisibility(View.VISIBLE);
			// With a parent app the title box is always shown.
			isHinted=true;
		}else{
			edtTitle.setVisibility(View.GONE);
		}
		//创建所有的图片组
		ImageView img1=(ImageView) findViewById(R.id.scho_act_photo1);
		ImageView img2=(ImageView) findViewById(R.id.scho_act_photo2);
		ImageView img3=(ImageView) findViewById(R.id.scho_act_photo3);
		ImageView img4=(ImageView) findViewById(R.id.scho_act_photo4);
		ImageView img5=(ImageView) findViewById(R.id.scho_act_photo5);
		ImageView img6=(ImageView) findViewById(R.id.scho_act_photo6);
		ImageView img7=(ImageView) findViewById(R.id.scho_act_photo7);
		ImageView img8=(ImageView) findViewById(R.id.scho_act_photo8);
		ImageView img9=(ImageView) findViewById(R.id.scho_act_photo9);
		imgList=new ImageView[]{img1,img2,img3,img4,img5,img6,img7,
				img8,img9};
		int num=imgList.length;
		for(int i=0;i<num;i++){
			// Offsetting the tag by MAX_ATTACH_COUNT lets the click listener recover the slot
			// index by subtraction.
			imgList[i].setTag(MAX_ATTACH_COUNT+i);
			imgList[i].setOnClickListener(ActivityAttachClickEvent);
		}
		//---------------------------------
		add1=(ImageView) findViewById(R.id.scho_act_photo_add1);
		add2=(ImageView) findViewById(R.id.scho_act_photo_add2);
		add3=(ImageView) findViewById(R.id.scho_act_photo_add3);
		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);
		//---------------------------------
		lay1=(LinearLayout) findViewById(R.id.activity_contpost_img_lay1);
		lay2=(LinearLayout) findViewById(R.id.activity_contpost_img_lay2);
		lay3=(LinearLayout) findViewById(R.id.activity_contpost_img_lay3);
		txtStartDate=(TextView) findViewById(R.id.activity_contpost_sdate_value);
		txtEndDate=(TextView) findViewById(R.id.activity_contpost_edate_value);
		txtNumbers=(TextView) findViewById(R.id.activity_contpost_maxnum_value);
		//对编辑框进行事件编程
		edtCont.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Past 300 trimmed characters the title box is shown, and the hint toast appears
				// only once per crossing. Dropping back to 300 or fewer hides the box (unless a
				// parent app was passed in) and re-arms the hint.
				String mInputed=s.toString().trim();
				if(mInputed.length()>300){
					edtTitle.setVisibility(View.VISIBLE);
					if(!isHinted){
						String mTxt=getResources().getString(R.string.post_title_better);
						ToastUtil.showToast(isActive, getApplicationContext(), mTxt, 0);
					}
					isHinted=true;
				}else{
					if(mFatherApp.getAppId()<=0){
						edtTitle.setVisibility(View.GONE);
					}
					isHinted=false;
				}
			}
		});
	}

	/*获取附件数*/
	private int getAttachSize(){
		// Returns 0 once closeActivityPostScreen has nulled the list.
		return attachList==null?0:attachList.size();
	}

	private void updateNumberString(){
		if(maxNumbers==0){
			txtNumbers.setText(getResources().getString(R.string.activity_num_zero));
		}else{
			txtNumbers.setText(getResources().getString(R.string.activity_num_max, maxNumbers));
		}
	}

	/*关闭发布页面*/
	private void closeActivityPostScreen(){
		// Cancels requests on both controllers and releases the list and thumbnail array before
		// finishing.
		mCtrl.cancelRequest();
		yunCtrl.cancelRequest();
		attachList.clear();
		attachList=null;
		imgList=null;
		finish();
	}

	/*打开摄像头界面*/
	private void openCameraSccreen(int mRequestCode,boolean isOnlyOne){
		int num=getAttachSize();
		// Free slots left, e.g. 4 attached gives 5; a single replacement always asks for 1.
		int mFileCount=MAX_ATTACH_COUNT-num;//最大个数
		Intent intent=new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		mFileCount=isOnlyOne?1:mFileCount;
		intent.putExtra("xytparam", mFileCount);
		startActivityForResult(intent, mRequestCode);
	}

	/*切换附件欄顯示情況*/
	private void switchAttachmentRowViews(){
		// Rows hold three images each, and only the add button in the row holding the next free
		// slot is shown. For example, 4 attachments show rows 1 and 2 with add2, and 9 show all
		// rows with no add button.
		if(attachList==null){
			lay1.setVisibility(View.VISIBLE);
			lay2.setVisibility(View.GONE);
			lay3.setVisibility(View.GONE);
			add1.setVisibility(View.VISIBLE);
			add2.setVisibility(View.GONE);
			add3.setVisibility(View.GONE);
		}else{
			int num=attachList.size();
			if(num==0){
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.GONE);
				lay3.setVisibility(View.GONE);
				add1.setVisibility(View.VISIBLE);
				add2.setVisibility(View.GONE);
				add3.setVisibility(View.GONE);
			}else if(num>0&&num<3){
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.GONE);
				lay3.setVisibility(View.GONE);
				add1.setVisibility(View.VISIBLE);
				add2.setVisibility(View.GONE);
				add3.setVisibility(View.GONE);
			}else if(num>=3&&num<6){
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.GONE);
				add1.setVisibility(View.GONE);
				add2.setVisibility(View.VISIBLE);
				add3.setVisibility(View.GONE);
			}else if(num>=6&&num<9){
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.VISIBLE);
				add1.setVisibility(View.GONE);
				add2.setVisibility(View.GONE);
				add3.setVisibility(View.VISIBLE);
			}else if(num>=MAX_ATTACH_COUNT){
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.VISIBLE);
				add1.setVisibility(View.GONE);
				add2.setVisibility(View.GONE);
				add3.setVisibility(View.GONE);
			}
		}
	}

	/*显示附件列表*/
	private void displayAttachNodeView(){
		// Walks all nine slots, showing entries up to the list size and hiding the rest; a null
		// entry leaves its slot as it was.
		final DisplayImageOptions opts=XytApp.getInstance().getPointedOpts(0,0);
		String mLocPath;
		int num=getAttachSize();
		for(int i=0;i<MAX_ATTACH_COUNT;i++){
			if(i<num){
				if(attachList.get(i)!=null){
					imgList[i].setVisibility(View.VISIBLE);
					mLocPath="file://"+attachList.get(i).getLocName();
					imageLoader.displayImage(mLocPath, imgList[i],opts);
				}
			}else{
				imgList[i].setVisibility(View.GONE);
			}
		}
	}

	/*打开等待发布页面*/
	private void openWaitingScreen(){
		Intent intent=new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		intent.putExtra("xytparam", 56);
		startActivity(intent);
		showFadeAnimation();
	}

	/*开始上传附件*/
	private void startUploadingAttach(){
		// Uploads run one per call: the first entry not yet flagged is started and the method
		// returns. Each upload result in handleMessage calls this again until every entry is
		// flagged.
		int attSize=getAttachSize();
		// With no attachments, closes the waiting screen, reports success and finishes.
		if(attSize==0){
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			ToastUtil.showToast(true,this,getResources().getString(R.string.do_posted_ok), 0);
			closeActivityPostScreen();
			return;
		}
		AttachNode tmp;
		for(int i=0;i<attSize;i++){
			tmp=attachList.get(i);
			if(!tmp.isUploaded()){
				yunCtrl.uploadImage(tmp.getLocName(),tmp.getUrl());
				// Flagged before the upload completes, so a failed image is not retried;
				// isAttachFailed records the failure instead.
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}
		// All entries are flagged, so close the waiting screen, ask the timeline to refresh and
		// report the outcome.
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		XBroadCast.sendBroad(this, "updateAppTimeline", null);
		ToastUtil.showToast(true,this,getResources().getString(isAttachFailed ? R.string.err_failure : R.string.do_posted_ok), 0);
		closeActivityPostScreen();
	}

	/*打开选择Place页面*/
	private void openPlaceSelectScreen(){
		Intent intent=new Intent();
		intent.setClass(this, PlaceAppSelectActivity.class);
		// The current place goes to the picker, which returns its choice under "xytvalue".
		intent.putExtra("xytparam", mPlaceNode);
		startActivityForResult(intent, GET_EXISTED_PLACE_ACTPOST);
	}

	private void doRequestSaveActivityCont(){
		UserInfoNode myNode=XytApp.getInstance().getUserInfo();
		int attNum=getAttachSize();
		int mType=56;
		if(attNum>0){
			// Each image with a local file gets a distinct time for its remote path, e.g. with
			// base T three images get T-9000, T-8000 and T-7000.
			long mCurrTime=CalendarUtil.getTimestamp()-9000;
			int mUid=myNode.getUid();
			AttachNode tmp;
			String mWebUrl;
			for(int i=0;i<attNum;i++){
				tmp=attachList.get(i);
				if(StringUtil.isNull(tmp.getLocName())){
					// Entries without a local file are flagged as uploaded so startUploadingAttach
					// skips them.
					tmp.setUploaded(true);
				}else{
					mWebUrl=AppUtil.getAttachPath(mUid,mType,mCurrTime);
					mCurrTime=mCurrTime+1000;
					tmp.setUrl(mWebUrl);
					tmp.setUploaded(false);
					LogUtil.ShowLog(tmp.getUrl());
					attachList.set(i, tmp);
				}
			}
		}
		// The cleaned content is written back into the editor so it matches what is sent.
		String mContent=edtCont.getText().toString().trim();
		mContent=StringUtil.clearDirtyChar(this, mContent,false);
		edtCont.setText(mContent);
		// The post is refused only when there is neither text nor any attachment.
		if(StringUtil.isNull(mContent)&&attachList.size()==0){
			ToastUtil.showToast(true,this,getResources().getString(R.string.miss_everything), 0);
		}else if(startTimestamp>0&&endTimestamp>0&&endTimestamp<startTimestamp){
			// Both dates are optional, but once both are picked the end may not come before the start.
			ToastUtil.showToast(true,this,getResources().getString(R.string.cont_end_before_start), 0);
		}else{
			String mTitle=edtTitle.getText().toString().trim();
			mTitle=StringUtil.clearDirtyChar(this, mTitle,false);
			String mLong="0";
			// Content over 300 characters sets the first view flag to "1", the same threshold that
			// reveals the title box.
			if(mContent.length()>300){
				mLong="1";
			}
			String mSeeHow=XytApp.getViewFlags(mLong,"1"
					,"1","1","1","1");
			//-----------------------------------------------
			int mCatId=0,mViewId=0,mYearLimited=0;
			int mStatus=1;
			int mSecretId=1;
			int mSchooId=myNode.getSchooID();
			// With a parent app, its school id is used in place of the user's own.
			if(mFatherApp.getAppId()>0){//存在上级App,取其学校编号
				mSchooId=mFatherApp.getSchooId();
			}
			//-----------------------------------------------
			String mActParams=mCtrl.getPostActivityArticleParams(myNode.getUid(),
					mSchooId, mType, 56,
					mFatherApp.getAppType(), mFatherApp.getAppId(), mCatId, mViewId,
					attachList, mSeeHow, mTitle,
					mContent, "", startTimestamp, endTimestamp,
					maxNumbers, mYearLimited, mPlaceNode.getAppId(), mPlaceNode.getName(), 
					mSecretId,mStatus,
					myNode.getNick(),myNode.getToken(),myNode.getDeviceID());
			// 13006 is the code handleMessage matches to receive the new post id.
			mCtrl.doPostActivityContent(mActParams,13006);
			mDialog=null;
			// The saving dialog is dismissed at the top of handleMessage on the next message.
			mDialog=new DialogUtil(this, getResources().getString(R.string.do_saving),false);
			mDialog.show();
		}
	}

	/*打开开始/结束时间*/
	private void openDateStartScreen(int mRequestCode){
		Intent intent=new Intent();
		intent.setClass(this, DataTimeSelectActivity.class);
		startActivityForResult(intent, mRequestCode);
	}

	/*打开人数选择*/
	private void openNumberSelectScreen(){
		Intent intent=new Intent();
		intent.setClass(this, NumberInputSelectActivity.class);
		intent.putExtra("xytparam", mNumbers);
		startActivityForResult(intent, GET_USER_NUMBERS);
		showFadeAnimation();
	}

	/*动画*/
	private void showFadeAnimation(){
		overridePendingTransition(R.anim.xyt_fade_only,0);
	}

	private boolean isContentEmpty(){
		// Only title and content are checked, so a screen with images alone closes without asking.
		String mContent=edtCont.getText().toString().trim();
		String mTitle=edtTitle.getText().toString().trim();
		return StringUtil.isNull(mTitle)&&StringUtil.isNull(mContent);
	}

	/*更新活动状态*/
	private void updateCurrentStatus(){
		/*根据开始和结束时间戳,判断当前是正在进行,还是即将开始和已经结束*/
		int mStatus=CalendarUtil.getTimeStatus(""+startTimestamp, ""+endTimestamp);
		if(mStatus==1){
			txtCurrentStatus.setText(getResources().getString(R.string.card_typed_wait));
			txtCurrentStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_key_pending, 0, 0);
		}else if(mStatus==2){
			txtCurrentStatus.setText(getResources().getString(R.string.card_typed_now));
			txtCurrentStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_key_now, 0, 0);
		}else{
			txtCurrentStatus.setText(getResources().getString(R.string.card_typed_past));
			txtCurrentStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	private void requestTokenCheck(){
		UserInfoNode myNode=XytApp.getInstance().getUserInfo();
		String mTokenParam=mCtrl.getTokenCheckParams(myNode.getUid(),myNode.getToken(),myNode.getDeviceID());
		mCtrl.doCheckTokenOnly(mTokenParam,RespCode.SYS_CHECK_TOKEN_ONLY);
	}

	private void confirmExit(){
		if(isContentEmpty()){
			closeActivityPostScreen();
		}else{
			// Spaces pad both sides of the dialog message.
			String mBlank="        ";
			String mMessage=mBlank+getResources().getString(R.string.do_ask_abort)+mBlank;
			String mQuitText=getResources().getString(R.string.act_goaway);
			new DialogUtil(this,mMessage,mQuitText,null,new View.OnClickListener(){
				@Override
				public void onClick(View v) {	
					closeActivityPostScreen();
				}
			}).show();
		}
	}

	/*重写后退键事件*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as the back button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			confirmExit();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		isActive=false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isActive=true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isActive=false;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that return no Intent are ignored entirely.
		if(data!=null){
			String mChecked;
			ArrayList<CharSequence> mSelected;
			switch (requestCode) {
			case GET_EXISTED_PLACE_ACTPOST://活动地点
				AppRichNode tmpNode=(AppRichNode) data.getSerializableExtra("xytvalue");
				if(tmpNode!=null){
					mPlaceNode.setAppId(tmpNode.getAppId());
					mPlaceNode.setName(tmpNode.getName());
					txtPlaceName.setText(mPlaceNode.getName());
				}
				break;
			case GET_DATE_START://活动开始时间
				// An unpicked timestamp stays 0, and updateCurrentStatus runs after either date is
				// picked, using both values.
				startTimestamp=data.getLongExtra("xytvalue", 0);
				String mStart=CalendarUtil.getFormatedTime(startTimestamp, "yyyy\u5e74M\u6708d\u65e5HH:mm:ss");
				txtStartDate.setText(mStart);
				updateCurrentStatus();
				break;
			case GET_DATE_END://活动结束时间
				endTimestamp=data.getLongExtra("xytvalue", 0);
				String mEnd=CalendarUtil.getFormatedTime(endTimestamp, "yyyy\u5e74M\u6708d\u65e5HH:mm:ss");
				txtEndDate.setText(mEnd);
				updateCurrentStatus();
				break;
			case GET_USER_NUMBERS://人数限制
				mChecked=data.getStringExtra("xytvalue");
				LogUtil.ShowLog("GET_USER_NUMBERS."+mChecked);
				// The picked string is parsed into the limit shown by updateNumberString.
				maxNumbers=Integer.valueOf(mChecked);
				updateNumberString();
				break;
			case REQU_SELECT_ONE_IMAGE_INSTEAD://单独替换
				mSelected=data.getCharSequenceArrayListExtra("xytvalue");
				if(mSelected!=null&&mSelected.size()>0){
					AttachNode tmpNew=new AttachNode();
					tmpNew.setLocName(mSelected.get(0).toString());
					// The index is checked against the current size; the replacement node carries
					// only the new local path.
					if(mAttachIndex>=0&&mAttachIndex<getAttachSize()){
						LogUtil.ShowLog("insteaded ok");
						attachList.set(mAttachIndex, tmpNew);
						displayAttachNodeView();
					}
				}
				// Cleared whether or not a replacement was made.
				mAttachIndex=-1;
				break;
			case REQU_ACTION_ON_CURRENT_IMG://当前操作
				String mValued=data.getStringExtra("xytvalue");
				// Option index from the chooser: 0 deletes, 1 replaces and 2 previews the tapped
				// image.
				int mOrder=Integer.valueOf(mValued);
				if(mOrder==0){//deleted
					LogUtil.ShowLog("to delete. "+mAttachIndex);
					if(mAttachIndex>=0&&mAttachIndex<getAttachSize()){
						LogUtil.ShowLog("deleted ok");
						attachList.remove(mAttachIndex);
						// Deleting changes the count, so the row layout is recomputed; replacing
						// keeps the count and only redraws thumbnails.
						switchAttachmentRowViews();//record is changed.
						displayAttachNodeView();
						mAttachIndex=-1;
					}
				}else if(mOrder==1){//to camera
					LogUtil.ShowLog("to instead");
					// mAttachIndex is kept so the REQU_SELECT_ONE_IMAGE_INSTEAD result knows which
					// slot to replace.
					openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD,true);
				}else if(mOrder==2){//to preview.
					if(mAttachIndex>=0&&mAttachIndex<getAttachSize()){
						Intent intent=new Intent(this, PhotoListViewActivity.class);
						// The preview receives the whole list and starts at the tapped index.
						intent.putExtra("xytparam", attachList);
						intent.putExtra("xytvalue", mAttachIndex);
						intent.putExtra("xytmodes", true);
						startActivity(intent);
						mAttachIndex=-1;
					}
				}
				break;
			case REQU_CAMERA_ALBUM_SELECT://摄像头返回值
				mSelected=data.getCharSequenceArrayListExtra("xytvalue");
				if(mSelected!=null&&mSelected.size()>0){
					LogUtil.ShowLog("Selected many="+mSelected.size());
					int num=mSelected.size();
					AttachNode tmp;
					// New picks are appended in order; openCameraSccreen capped the count at the
					// free slots.
					for(int i=0;i<num;i++){
						tmp=new AttachNode();
						tmp.setLocName(mSelected.get(i).toString());
						attachList.add(tmp);
					}
					switchAttachmentRowViews();
					displayAttachNodeView();
					LogUtil.ShowLog("Now Attach size="+getAttachSize());
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_contpost_back_btn:
			confirmExit();
			break;
		case R.id.activity_contpost_do_post:
			doRequestSaveActivityCont();
			break;
		case R.id.scho_act_photo_add1:
		case R.id.scho_act_photo_add2:
		case R.id.scho_act_photo_add3:
			// All three add buttons open the same multi-pick with the remaining slot count.
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT,false);
			break;
		case R.id.activity_contpost_maxnum_lay://人数限制
			openNumberSelectScreen();
			break;
		case R.id.activity_contpost_sdate_lay://活动开始
			openDateStartScreen(GET_DATE_START);
			break;
		case R.id.activity_contpost_edate_lay://活动结束
			openDateStartScreen(GET_DATE_END);
			break;
		case R.id.activity_contpost_place_lay://地点
			openPlaceSelectScreen();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any message closes the progress dialog, upload results included.
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog=null;
		}
		String mMsg;
		switch (msg.what) {
		// 20, 21 and 26 show the generic failure, a server message mapped by ErrorMsg, and the
		// offline message.
		case 20:
			mMsg=getResources().getString(R.string.err_failure);//操作失败
			ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_fail);
			break;
		case 21:
			mMsg=(String) msg.obj;
			mMsg=ErrorMsg.getErrorMessage(mMsg);
			ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_error);
			break;
		case 26:
			mMsg=getResources().getString(R.string.err_offline_net);//当前无网络
			ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_ofline);
			break;
		case 13006://活动发布
			// obj carries the new post id; a value of 0 or below leaves the screen open with no
			// toast.
			int newId=(Integer) msg.obj;
			if(newId>0){
				//上传附加
				if(getAttachSize()>0){
					// The first upload starts 300 ms later while the waiting screen opens.
					mHandler.postDelayed(new Runnable(){
						@Override
						public void run() {
							startUploadingAttach();
						}
					}, 300);
					openWaitingScreen();
				}else{
					XBroadCast.sendBroad(this, "updateAppTimeline", null);
					mMsg=getResources().getString(R.string.do_posted_ok);
					ToastUtil.showToast(true,this,mMsg, 0);
					closeActivityPostScreen();
				}
			}
			break;
		// A successful upload moves on to the next attachment.
		case RespCode.UPLOAD_UPYUN_SUCCESS:
			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
			startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_FAIL:
			LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
			// A failure still continues the chain, so the other images are uploaded and the final
			// toast reports failure.
			isAttachFailed=true;
			startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_ERROR:
			LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
			isAttachFailed=true;
			startUploadingAttach();
			break;

		default:
			break;
		}
		// Returns false for every message.
		return false;
	}
}
