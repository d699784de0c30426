/*
 * Lets the user compose a board post with a title, a body, up to nine photos, an optional place
 * and a comment-allowed choice, then submits it. Child screens (photo picker, photo action menu,
 * place picker, two-option selector) are started for a result, and onActivityResult updates
 * attachList, mAllowIndex or mPlaceNode and redraws the views. Saving gives each local photo a
 * remote path and sends the post through mCtrl. Only after handleMessage gets a positive board id
 * for code 13007 are photos uploaded through yunCtrl, one at a time, each upload reply triggering
 * the next. Both controllers share mHandler, so every server and upload reply arrives in
 * handleMessage.
 */
package miritec;

import dalnetec.PlaceAppSelectActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import brisaro.CameraAndPhotoActivity;
import brisaro.CommonSelectActivity;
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

/** Post content in BoardList 에서 학교-게시판 발표하기 화면 */
public class BoardContPostActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {

	
	/**
	 * Request code for the place picker, whose result is an AppRichNode stored under "xytvalue".
	 */
	private static final int GET_EXISTED_PLACE_ACTPOST=1511231;

	
	/**
	 * Request code for the comment-allowed selector, whose result is the chosen option index as a
	 * string.
	 */
	private static final int GET_SECRET_ALLOW_OR_NOT=1511232;
	
	
	/**
	 * Caps the photo count, sizes imgList, and is the offset added to each thumbnail's tag.
	 */
	private static final int MAX_ATTACH_COUNT=9;
	
	// 사진 앨범에서 선택 또는 카메라로 찍은 후 선택 
	private static final int REQU_CAMERA_ALBUM_SELECT=1511233;

	// 현재 사진에 대한 작업 선택 (삭제, 변경, 보기)
	private static final int REQU_ACTION_ON_CURRENT_IMG=1511234;
	
	// 사진 하나를 선택해서 변경하기
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD=1511235;
	
	/**
	 * Thumbnails in slot order: slot i shows element i of attachList.
	 */
	private ImageView[] imgList=null;
	
	private EditText edtTitle;
	
	private EditText edtCont;
	
	// 등록된 여러첨부사진의 목록
	private ArrayList<AttachNode> attachList;
	
	private TextView txtAllowed;
	
	/**
	 * 0 shows the "not allowed" text and any other value shows "allowed"; it starts at 1 and fills
	 * two of the view-flag positions when saving.
	 */
	private int mAllowIndex;
	
	private TextView txtPlaceName;
	
	/**
	 * Only the app id and name from the place picker are copied in; the node is also handed back
	 * to the picker when it is reopened.
	 */
	private AppRichNode mPlaceNode;
	
	/**
	 * One add button per row; at most one is visible, on the row where the next photo would go.
	 */
	private ImageView add1,add2,add3;
	
	/**
	 * Three rows of three thumbnails each, matching imgList slots 0-2, 3-5 and 6-8.
	 */
	private LinearLayout lay1,lay2,lay3;
	
	/**
	 * Shared by mCtrl and yunCtrl; because its callback is this activity, all their replies run
	 * through handleMessage.
	 */
	private Handler mHandler;
	
	private TimelineController mCtrl;
	
	private DialogUtil mDialog;
	
	private UpyunControl yunCtrl;
	
	
	/**
	 * False after onPause or onDestroy and true after onResume; passed to the toasts shown for
	 * server errors.
	 */
	private boolean isActive;
	
	/**
	 * Set by any upload failure or error and not cleared here; it picks the final toast once the
	 * uploads finish.
	 */
	private boolean isAttachFailed;
	
	/**
	 * Slot of the thumbnail last tapped; reset to -1 once used, and every use checks it against
	 * the list size first.
	 */
	private int mAttachIndex;

	/** On Create */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_board_post);
		// Parameters must be set up before the token check, because requestTokenCheck uses mCtrl,
		// which is created here.
		initBoardPostParam();		
		initBoardPostViews();
		
		// Needs txtAllowed, so it must run after initBoardPostViews.
		updateAllowText();
		
		requestTokenCheck();

	}

	/** initialize Activity parameters. */
	private void initBoardPostParam() {
		// Created during onCreate, so it is bound to the main thread's looper and its messages can
		// touch views.
		mHandler=new Handler(this);
		mCtrl=new TimelineController(this,mHandler);
	
		isActive=true;
		mPlaceNode =new AppRichNode();
		mAllowIndex=1;
		yunCtrl =new UpyunControl(this,mHandler);
	
	}

	/** initialize Activity UI views.*/
	private void initBoardPostViews() {
		
		findViewById(R.id.board_contpost_back_btn).setOnClickListener(this);
		
		findViewById(R.id.board_contpost_save).setOnClickListener(this);
		
		
		findViewById(R.id.board_contpost_place_lay).setOnClickListener(this);
		findViewById(R.id.board_contpost_allow_lay).setOnClickListener(this);
		
		txtAllowed=(TextView)findViewById(R.id.board_contpost_allowed_value);
		txtPlaceName=(TextView)findViewById(R.id.board_contpost_place_value);
		edtTitle=(EditText) findViewById(R.id.board_contpost_title_edt);
		edtCont =(EditText) findViewById(R.id.board_contpost_body_edt);
		
		
		ImageView img1 = (ImageView) findViewById(R.id.scho_bod_photo1);
		ImageView img2 =(ImageView) findViewById(R.id.scho_bod_photo2);
		ImageView img3 =(ImageView) findViewById(R.id.scho_bod_photo3);
		ImageView img4 =(ImageView) findViewById(R.id.scho_bod_photo4);
		ImageView img5 =(ImageView) findViewById(R.id.scho_bod_photo5);
		ImageView img6 =(ImageView) findViewById(R.id.scho_bod_photo6);
		ImageView img7 =(ImageView) findViewById(R.id.scho_bod_photo7);
		ImageView img8 =(ImageView) findViewById(R.id.scho_bod_photo8);
		ImageView img9= (ImageView) findViewById(R.id.scho_bod_photo9);
		
		imgList=new ImageView[]{img1,img2,img3,img4,img5,img6,img7,img8,img9};
		int num=imgList.length;
		for( int i=0;i<num;i++){
			// Each thumbnail is tagged with MAX_ATTACH_COUNT (9) plus its slot, and the click listener
			// subtracts it to get the index back: photo3 gets tag 11 and maps to index 2.
			imgList[i].setTag(MAX_ATTACH_COUNT+i);
			imgList[i].setOnClickListener(BoardAttachClickEvent);
		}
		
		add1=(ImageView) findViewById(R.id.scho_bod_photo_add1);
		add2=(ImageView) findViewById(R.id.scho_bod_photo_add2);
		add3=(ImageView) findViewById(R.id.scho_bod_photo_add3);
		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);
	
		
		lay1 =(LinearLayout)findViewById(R.id.board_contpost_img_lay1);
		lay2 =(LinearLayout)findViewById(R.id.board_contpost_img_lay2);
		lay3 =(LinearLayout)findViewById(R.id.board_contpost_img_lay3);
		
		attachList=new ArrayList<AttachNode>();
		
		// With an empty list, only the first row and its add button are shown.
		switchAttachmentRowViews();
		
		displayAttachNodeView();

	}
	
	private int getAttachSize(){
		// Null-safe because exitBoardUgcScreen clears attachList.
		return attachList==null ? 0 : attachList.size();
	}
	
	// 카메라 또는 갤러리 선택하기
	private void openCameraSccreen(int mRequestCode,boolean isOnlyOne){
		// The picker is told how many more photos fit, for example 4 attached gives 5; a
		// replacement asks for exactly 1.
		int num=getAttachSize();
		int mFileCount=MAX_ATTACH_COUNT-num;
		Intent intent=new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		if(isOnlyOne){
			mFileCount=1;
		}
		
		intent.putExtra("xytparam", mFileCount);
		startActivityForResult(intent, mRequestCode);
	}
	
	// 화면종료와 엑티비티 종료
	private void exitBoardUgcScreen(){
		// Pending requests on both controllers are cancelled before finishing, and nulling the
		// list makes getAttachSize return 0 from then on.
		yunCtrl.cancelRequest();
		mCtrl.cancelRequest();
		attachList=null ;
		mDialog=null;
		finish();
	}
	
	/**
	 * 리스트에 등록된 첨부 사진에 따라 하나 또는 또 하나 등록 아이콘을 표시한다.
	 */
	private void switchAttachmentRowViews(){
		// A row is shown once the previous one is full, and the add button sits on the first row
		// with room: with 4 photos rows 1-2 show with add2, and with 9 all rows show with no add
		// button.
		if(attachList==null){
			lay1.setVisibility(View.VISIBLE);
			lay2.setVisibility(View.GONE);
			lay3.setVisibility(View.GONE);
			
			add1.setVisibility(View.VISIBLE);
			add2.setVisibility(View.GONE);
			add3.setVisibility(View.GONE);
			
		}else{
			int num = attachList.size();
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
			}else if(num>=9){
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.VISIBLE);
				
				add1.setVisibility(View.GONE);
				add2.setVisibility(View.GONE);
				add3.setVisibility(View.GONE);
			}
		}
	}
	
	/** 리스트 등록된 첨부한 사진을 표시한다.*/
	private void displayAttachNodeView(){
		
		DisplayImageOptions opts = XytApp.getInstance().getPointedOpts(0, 0);
		
		int num =getAttachSize();
		
		// Walks all nine slots so that slots past the list size are hidden: with 2 photos, slots
		// 0-1 show and 2-8 are gone. A null element in range keeps whatever that view showed
		// before.
		for (int i = 0; i < MAX_ATTACH_COUNT; i++) {
			if(i<num){
				if(attachList.get(i)!=null){
					imgList[i].setVisibility(View.VISIBLE);
					String mLocPath = "file://"+attachList.get(i).getLocName();
					
					imageLoader.displayImage(mLocPath,imgList[i],opts);
				}
			}else{
				imgList[i].setVisibility(View.GONE);
			}
		}
	}
	
	/** 첨부 사진 클릭 리스너 */
	private View.OnClickListener BoardAttachClickEvent=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Undoes the tag offset, so the tapped view yields its slot index in attachList.
			int myTagId=(Integer) v.getTag()-MAX_ATTACH_COUNT;
			if(myTagId>=0){
				mAttachIndex =myTagId;
				
				// 삭제, 변경, 보기 선택 팝업
				Intent intent =new Intent();
				
				// onActivityResult reads the chosen index as 0 for delete, 1 for replace and 2 for
				// view, so the order of this array matters.
				String[] mOptions=getResources().getStringArray(R.array.xyt_action_on_attach);
				
				intent.setClass(BoardContPostActivity.this, CommonSelectActivity.class);
				intent.putExtra("xytparam", mOptions);
				intent.putExtra("xytvalue", -1);
				intent.putExtra("xytopts",false );
				
				startActivityForResult(intent, REQU_ACTION_ON_CURRENT_IMG);
				showFadeAnimation();
			}
		}
	};
	
	/**
	 * Opens while photos upload; startUploadingAttach closes it with the "closeWaitingScreen"
	 * broadcast.
	 */
	private void openWaitingScreen(){
		Intent intent =new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		intent.putExtra("xytparam", 53);
		startActivity(intent);
		showFadeAnimation();
	}
	
	/** 학교 장소 정보 선택하기 */
	private void openPlaceSelectScreen(){
		Intent intent = new Intent();
		intent.setClass(this, PlaceAppSelectActivity.class);
		intent.putExtra("xytparam", mPlaceNode);
		startActivityForResult(intent, GET_EXISTED_PLACE_ACTPOST);
	}
	
	/** 댓글 허용, 허용하지 않을때 토글 선택 포업 열기  */
	private void openBoardActionScreen(){
		// Index 0 is "not allowed" and 1 is "allowed", matching updateAllowText; the current
		// mAllowIndex is sent as the preselected value.
		String[] mSecret={
				getResources().getString(R.string.board_commnt_not),
				getResources().getString(R.string.board_commnt_yes)
		 };
		Intent intent =new Intent();
		intent.putExtra("xytparam", mSecret);
		intent.putExtra("xytvalue",mAllowIndex);
		intent.setClass(this, CommonSelectActivity.class);
		startActivityForResult(intent, GET_SECRET_ALLOW_OR_NOT);
		showFadeAnimation();
	}
	
	
	private void doRequestSaveBoardCont(){
		
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		
		int tmpAppId = 53;
		
		// 등록된 첨부사진들  
		int attNum= getAttachSize();
		
		if(attNum>0){
			// Remote paths are spread by 1000 per photo from 9000 below the current timestamp, so
			// each photo gets a distinct path: three photos get t-9000, t-8000 and t-7000.
			long mCurrTime =CalendarUtil.getTimestamp()-9000;
			int mUid=myNode.getUid();
			for (int i = 0; i < attNum; i++) {
				AttachNode tmp = attachList.get(i);
				// Nodes without a local file are marked uploaded so startUploadingAttach skips
				// them.
				if(StringUtil.isNull(tmp.getLocName())){
					tmp.setUploaded(true);
				}else{
					// Paths are assigned before the title check, so if validation fails, the next
					// save assigns them again.
					String mWebUrl= AppUtil.getAttachPath(mUid,tmpAppId,mCurrTime);
					mCurrTime+=1000;
					tmp.setUrl(mWebUrl);
					tmp.setUploaded(false);
					
					LogUtil.ShowLog(tmp.getUrl());
					
					attachList.set(i, tmp);
				}
			}
		}
		
		String mTitle =edtTitle.getText().toString().trim();
		// The cleaned title is written back, so the field shows exactly what gets sent.
		mTitle=StringUtil.clearDirtyChar(this, mTitle, false);
		edtTitle.setText(mTitle);
		
		// An empty title stops the save with a toast, and the body is checked only after the title
		// passes.
		if(StringUtil.isNull(mTitle)){
			
			// title is null NOT POSTING IT
			
			ToastUtil.showToast(true,this,getResources().getString(R.string.plz_title), 0);
			
		}else{
			
			String mContent =edtCont.getText().toString().trim();
			mContent=StringUtil.clearDirtyChar(this, mContent, false);
			edtCont.setText(mContent);
			
			if(StringUtil.isNull(mContent)){
				ToastUtil.showToast(true,this,getResources().getString(R.string.board_conts), 0);
			}else{
				
				String mLong="0";
				// The body length sets the first view flag: 300 characters gives "0" and 301 gives
				// "1".
				if(mContent.length()>300){
					mLong="1";
				}
				
				// 是否允许评论
				String mSecrets=mAllowIndex +"";
				String mSeeHow =XytApp.getViewFlags(mLong, mSecrets, mSecrets, "1", "1", "1");
				
				int mCatId=0;
						
				String mBoardParams=mCtrl.getPostBoardArticleParams(
								myNode.getUid(),
								myNode.getSchooID(),
								tmpAppId,
								tmpAppId,
								mCatId,
								attachList,
								mSeeHow,
								mTitle,
								mContent,
								myNode.getNick(),
								mPlaceNode.getAppId(),
								mPlaceNode.getName(),
								myNode.getToken(),
								myNode.getDeviceID());

				// 13007 is the message code that handleMessage matches for this post's reply.
				mCtrl.doPostBoardContent(mBoardParams,13007);
				mDialog=null;
				// The progress dialog is dismissed by the next message handleMessage receives,
				// whatever its code.
				mDialog=new DialogUtil(this, getResources().getString(R.string.do_saving), false);
				mDialog.show();
			}
		}
	}
	
	private void updateAllowText(){
		
		if(mAllowIndex==0){
			txtAllowed.setText(getResources().getString(R.string.board_commnt_not));
		}else{
			txtAllowed.setText(getResources().getString(R.string.board_commnt_yes));
		}
	}
	
	/** 依次上传附件到 UPYUN 服务器 */
	private void startUploadingAttach(){
		// Each call starts at most one upload and marks that node uploaded right away, so the next
		// call moves on to the next photo. With three photos, calls one to three upload slots 0-2
		// and the fourth finishes the post. Failures continue the chain too, so one bad photo does
		// not stop the rest.
		int attSize=getAttachSize();
		
		// This branch finishes without the "updateBoardTimeline" broadcast that the end of the
		// chain sends.
		if(attSize==0){
			
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			ToastUtil.showToast(true,this,getResources().getString(R.string.do_posted_ok), 0);
			exitBoardUgcScreen();
			return;
		}
		
		for (int i = 0; i < attSize; i++) {
			AttachNode tmp = attachList.get(i);
			if(tmp.isUploaded()==false){
				
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}
		
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		
		XBroadCast.sendBroad(this, "updateBoardTimeline", null);
		
		// The failure text is shown if any upload failed, even though the post itself was
		// accepted.
		ToastUtil.showToast(true,this,getResources().getString(isAttachFailed ? R.string.err_failure : R.string.do_posted_ok), 0);
		exitBoardUgcScreen();
	}
	
	private void showFadeAnimation(){
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}
	
	private void requestTokenCheck(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The uid, token and device id come from the stored user info, and the reply arrives
		// through mHandler.
		String mTokenParam=mCtrl.getTokenCheckParams(myNode.getUid(), myNode.getToken(), myNode.getDeviceID());
		mCtrl.doCheckTokenOnly(mTokenParam, RespCode.SYS_CHECK_TOKEN_ONLY);
	}
	
	private boolean isContentEmpty(){
		String mContent =edtCont.getText().toString().trim();
		String mTitle =edtTitle.getText().toString().trim();
		// True only when both trimmed title and body are empty; photos and place are not
		// considered.
		return StringUtil.isNull(mTitle)&&StringUtil.isNull(mContent);
	}
	
	/** 작성 중인 내용이 있으면 종료 확인 팝업을 표시한다. */
	private void confirmExit(){
		if(isContentEmpty()){
			exitBoardUgcScreen();
		}else{
			String mBlank="        ";
			// The spaces pad the message on both sides.
			String mMessage=mBlank+getResources().getString(R.string.do_ask_abort)+mBlank;
			String mQuitText=getResources().getString(R.string.act_goaway);
			new DialogUtil(this, mMessage, mQuitText, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitBoardUgcScreen();
				}
			}).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that unsaved text prompts a confirmation instead of closing at once.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that carries no Intent is ignored for every request code.
		if(data!=null){
		
			switch(requestCode){
				case REQU_ACTION_ON_CURRENT_IMG:
					String mValued = data.getStringExtra("xytvalue");
					
					// The selector returns its index as a string.
					int mOrder=Integer.valueOf(mValued);
					if(mOrder==0){
						
						LogUtil.ShowLog("to delete. "+mAttachIndex);
						if(mAttachIndex>=0&&mAttachIndex<getAttachSize()){
							LogUtil.ShowLog("deleted ok");
							// Removing a photo shifts the later ones left, so the rows and all
							// thumbnails are redrawn.
							attachList.remove(mAttachIndex);
							
							// 调整小屏幕显示
							
							switchAttachmentRowViews();
							
							// 重新显示
							displayAttachNodeView();
							mAttachIndex =-1;
						}
						
					}else if(mOrder==1){
						
						LogUtil.ShowLog("to instead");
						// mAttachIndex is kept until the replacement result arrives.
						openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD,true);
						
					}else if(mOrder==2){
						
						if(mAttachIndex>=0&&mAttachIndex<getAttachSize()){
							Intent intent =new Intent(this, PhotoListViewActivity.class);
							// The viewer receives the whole list plus the tapped index.
							intent.putExtra("xytparam",attachList);
							intent.putExtra("xytvalue",mAttachIndex);
							intent.putExtra("xytmodes", true);
							startActivity(intent);
							mAttachIndex =-1;
						}
					}
				
					
					break;
				case GET_SECRET_ALLOW_OR_NOT:
					String mReturned = data.getStringExtra("xytvalue");
					mAllowIndex= Integer.valueOf(mReturned);
					updateAllowText();
					break;
				case GET_EXISTED_PLACE_ACTPOST:
					AppRichNode tmpNode = (AppRichNode) data.getSerializableExtra("xytvalue");
					if(tmpNode!=null){
						// Only the id and name are copied into the existing mPlaceNode.
						mPlaceNode.setAppId(tmpNode.getAppId());
						mPlaceNode.setName(tmpNode.getName());
						txtPlaceName.setText(mPlaceNode.getName());
					}
					break;
					
				case REQU_CAMERA_ALBUM_SELECT:
					
					ArrayList<CharSequence> mFiles =data.getCharSequenceArrayListExtra("xytvalue");
					if(mFiles!=null&&mFiles.size()>0){
						
						LogUtil.ShowLog("Selected many="+mFiles.size());
						
						int num = mFiles.size();
						// Each returned path is appended as a new node; its remote path is
						// assigned only at save time.
						for (int i = 0; i < num; i++) {
							AttachNode tmp =new AttachNode();
							tmp.setLocName(mFiles.get(i).toString());
							attachList.add(tmp);
						}
						switchAttachmentRowViews();
						displayAttachNodeView();
						
						LogUtil.ShowLog("Now Attach size="+getAttachSize());

					}
					break;
					
				case REQU_SELECT_ONE_IMAGE_INSTEAD:
					
					ArrayList<CharSequence> mSelected = data.getCharSequenceArrayListExtra("xytvalue");
					if(mSelected!=null&&mSelected.size()>0){
						
						// The new node carries only the local path, replacing the old node's url
						// and upload state.
						AttachNode tmpNew =new AttachNode();
						tmpNew.setLocName(mSelected.get(0).toString());
						
						if(mAttachIndex>=0&&mAttachIndex<getAttachSize()){
							LogUtil.ShowLog("insteaded ok");
							attachList.set(mAttachIndex, tmpNew);
							displayAttachNodeView();
						}

					}
					// Cleared even when nothing was chosen, so a stale slot is never reused.
					mAttachIndex =-1;
					break;
	
			}
		}
	}
		
	@Override
	protected void onPause() {
		isActive =false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isActive =true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isActive =false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id =v.getId();
		switch(id){
			case R.id.board_contpost_back_btn:
				confirmExit();
				break;
			case R.id.board_contpost_save:
				doRequestSaveBoardCont();
				break;
			case R.id.scho_bod_photo_add1:
			case R.id.scho_bod_photo_add2:
			case R.id.scho_bod_photo_add3:
				openCameraSccreen(REQU_CAMERA_ALBUM_SELECT,false);
				break;
			case R.id.board_contpost_place_lay:
				openPlaceSelectScreen();
				break;
			case R.id.board_contpost_allow_lay:
				openBoardActionScreen();
				break;
		}
	}
	
	/** Handle server and upload responses */
	@Override
	public boolean handleMessage(Message msg) {
		
		// Every message, including upload results, closes any progress dialog.
		if(mDialog!=null){
			mDialog.dismiss();
		}
		mDialog =null;
		
		String mDone ;
		switch(msg.what){
		
			case 13007:
				
				int mBoardId =(Integer) msg.obj;
				
				// Only a positive board id goes on; any other value leaves the screen open with
				// nothing shown.
				if(mBoardId>0){
					
					if(getAttachSize()>0){
						
						// The waiting screen opens now, and the first upload starts 300 ms later
						// on the same handler.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								LogUtil.ShowLog("postDelayed...");
								startUploadingAttach();
							}
						}, 300);
						
						openWaitingScreen();
						
					}else{
						
						XBroadCast.sendBroad(this, "updateBoardTimeline", null);
						
						mDone=getResources().getString(R.string.do_posted_ok);
						ToastUtil.showToast(true,this,mDone, 0);
						
						// 退出本程序
						exitBoardUgcScreen();
					}
					
				}
				break;
			case RespCode.UPLOAD_UPYUN_SUCCESS:
				LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
				startUploadingAttach();
				break;
			case RespCode.UPLOAD_UPYUN_FAIL:
				LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
				// A failure is recorded and the chain continues with the next photo.
				isAttachFailed = true;
				startUploadingAttach();
				break;
			case RespCode.UPLOAD_UPYUN_ERROR:
				LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
				isAttachFailed = true;
				startUploadingAttach();
				break;
				
			/******* Request Server OK or Not here ****/
			
			case 20:
				String mFail =getResources().getString(R.string.err_failure);
				ToastUtil.showToast(isActive,this,mFail,R.drawable.icn_ts_fail);
				break;
			case 21:
				String mCode =(String) msg.obj;
				String mMsg =ErrorMsg.getErrorMessage(mCode);
				ToastUtil.showToast(isActive,this, mMsg,R.drawable.icn_ts_error);
				break;
			case 26:
				String mOff =getResources().getString(R.string.err_offline_net);
				ToastUtil.showToast(isActive,this, mOff,R.drawable.icn_ts_ofline);
				break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	

}
