/*
 * Collects a name, brief, map location and cover photo for a new place, creates the place on the
 * server, then uploads the cover. The address row opens a map picker whose result fills
 * placeNode's coordinates and address, and the cover image opens a photo picker whose first path
 * becomes coverNode's local name. Saving checks the cover, name, brief and address in that order,
 * then sends the create request. Message 12002 brings the new id, from which the cover URL is
 * built and the upload started, and upload success returns placeNode to the caller as RESULT_OK.
 * Once coverNode has a URL, saving again only repeats the upload.
 */
package dalnetec;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import brisaro.CameraAndPhotoActivity;
import brisaro.MapAddressActivity;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.RespCode;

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

public class PlaceAppCreateActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	/* Program Param */
	private DialogUtil mWaitingDialog;
	/**
	 * One handler feeds the results of both ControllerAps and UpyunControl into handleMessage, so
	 * their message codes must not overlap.
	 */
	private Handler mHandler;
	private UpyunControl yunContrl;
    private ControllerAps mCtrl;
    private ImageView imgCover;
    /**
     * Gets its local path when a photo is picked, and its URL only after the server returns a
     * positive place id, so a non-empty URL means the place already exists.
     */
    private AttachNode coverNode;
    private TextView txtCoverHint;
    private TextView txtAddrName;
    private EditText edtName, edtBrief;
    private AppRichNode placeNode;
    /**
     * Sent with the create request and reused in handleMessage to build the cover URL, so both
     * calls see the same timestamp.
     */
    private long mobileTime;
    /**
     * Passed to every toast; it is false between onPause and onResume.
     */
    private boolean isActive;
	/* RequestCode */
	private static final int INTENT_GET_ADDRESS_LBS = 15092402;
	/**
	 * These request codes tell the two picker results apart in onActivityResult.
	 */
	private static final int INTENT_ALBUM_COVER=15092403;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_place_create);
		initPlaceBuildParam();
		initPlaceBuildViews();
	}

	/* Initialization */
	private void initPlaceBuildParam() {
		placeNode=new AppRichNode();
		mHandler = new Handler(this);
		mCtrl=new ControllerAps(this, mHandler);
		isActive=true;
		coverNode=new AttachNode();
		yunContrl=new UpyunControl(this, mHandler);
	}

	private void initPlaceBuildViews() {
		findViewById(R.id.scho_placecreate_back_btn).setOnClickListener(this);
		findViewById(R.id.scho_placecreate_save).setOnClickListener(this);
		findViewById(R.id.scho_placecreate_addr_lay).setOnClickListener(this);
		txtCoverHint=(TextView)findViewById(R.id.scho_placecreate_hint_txt);
		txtAddrName=(TextView)findViewById(R.id.scho_placecreate_addr_txt);
		edtName=(EditText)findViewById(R.id.scho_placecreate_title_edt);
		edtBrief=(EditText)findViewById(R.id.scho_placecreate_brief_edt);
		imgCover=(ImageView)findViewById(R.id.scho_placecreate_cover_img);
		imgCover.setOnClickListener(this);
	}
	
	/* Jump Page */
	private void openCameraSccreen(int mRequestCode, int mFileCount) {
		Intent intent = new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		// The extra carries how many files the picker should return; the cover asks for one.
		intent.putExtra("xytparam", mFileCount);
		startActivityForResult(intent, mRequestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scho_placecreate_back_btn:
			closePlaceCreateScreen();
			break;
		case R.id.scho_placecreate_save:
			saveNewPlace();
			break;
		case R.id.scho_placecreate_addr_lay:
			Intent mapIntent=new Intent();
			mapIntent.setClass(this, MapAddressActivity.class);
			// The current placeNode goes to the map picker, whose result comes back under
			// "xytvalue".
			mapIntent.putExtra("xytparam", placeNode);
			startActivityForResult(mapIntent, INTENT_GET_ADDRESS_LBS);
			showFadeAnimation();
			break;
		case R.id.scho_placecreate_cover_img:
			openCameraSccreen(INTENT_ALBUM_COVER, 1);
			break;
		default:
			break;
		}
	}
	
	/* Save Place Created */
	private void saveNewPlace(){
		// Each failed check shows its own toast and stops the save; the cover is checked before
		// any text field is read.
		if (StringUtil.isNull(coverNode.getLocName())) {
			String mText=getResources().getString(R.string.place_vip_img);
			ToastUtil.showToast(isActive, this, mText, 0);
		} else {
			if (!StringUtil.isNull(coverNode.getUrl())) {
				// The place already exists on the server, so only the cover upload is repeated.
				startUploadingBigIcon();
				return;
			}
			String mName = edtName.getText().toString().trim();
			// The cleaned text is written back into the field so the user sees exactly what will
			// be sent.
			mName=StringUtil.clearDirtyChar(this, mName, true);
			edtName.setText(mName);
			String mBrief = edtBrief.getText().toString();
			mBrief=StringUtil.clearDirtyChar(this, mBrief, false);
			edtBrief.setText(mBrief);
			if (StringUtil.isNull(mName) || StringUtil.isNull(mBrief)) {
				String mField=getResources().getString(R.string.place_field_need);
				ToastUtil.showToast(isActive, this, mField, 0);
			} else {
				if (StringUtil.isNull(placeNode.getAddress())) {
					String mMapNeed=getResources().getString(R.string.place_map_hint);
					ToastUtil.showToast(isActive, this, mMapNeed, 0);
				}else {
					placeNode.setName(mName);
					placeNode.setBrief(mBrief);
					mobileTime=CalendarUtil.getTimestamp();
					UserInfoNode myNode=XytApp.getInstance().getUserInfo();
					String mPlaceParams=mCtrl.getAddNewPlaceParams(myNode.getUid(),
							myNode.getSchooID(),
							50, 
							myNode.getEnterYear(),
							mName, 
							placeNode.getAddress(),
							mBrief, 
							placeNode.getLat(), 
							placeNode.getLng(), 
							"", "", "", "", 
							mobileTime, 
							myNode.getToken(), 
							myNode.getDeviceID());
					// School id and year are copied so the node handed back to the caller carries
					// them too.
					placeNode.setSchooId(myNode.getSchooID());
					placeNode.setYear(myNode.getEnterYear());
					mCtrl.doCreatePlaceApp(mPlaceParams, 12002);
					// The dialog is dismissed by handleMessage whichever message arrives next.
					showWorkingDialog(R.string.do_create_doing);
				}
			}
		}
	}
	
	private void showWorkingDialog(int mStringResId) {
		// Only the reference is replaced; an earlier dialog is not dismissed here.
		mWaitingDialog=null;
		String mHint=getResources().getString(mStringResId);
		mWaitingDialog=new DialogUtil(this, mHint, false);
		mWaitingDialog.show();
	}
	
	private void exitPlaceScreen() {
		ToastUtil.showToast(isActive, this, getResources().getString(R.string.ui_created), 0);
		// Pending controller requests are cancelled before the result intent is set and the screen
		// closes.
		mCtrl.cancelRequest();
		Intent intent=new Intent();
		intent.putExtra("xytvalue", placeNode);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void startUploadingBigIcon() {
		// The upload starts only when both the remote URL and the local path are set; otherwise
		// the call does nothing.
		if (StringUtil.isNull(coverNode.getUrl())) {
			
		}else if (StringUtil.isNull(coverNode.getLocName())) {
			
		} else {
			yunContrl.uploadImage(coverNode.getLocName(), coverNode.getUrl());
			showWorkingDialog(R.string.do_create_upload);
		}
	}
	
	/* Animation */
	private void showFadeAnimation() {
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}

	private void showCoverError() {
		String mErr=getResources().getString(R.string.err_upyun);
		ToastUtil.showToast(isActive, this, mErr, 0);
	}

	/* Close */
	private void closePlaceCreateScreen() {
		finish();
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
		// A result without data, such as a cancelled picker, leaves the node and views unchanged;
		// resultCode is not checked.
		AppRichNode mParamNode;
		switch(requestCode){
		case INTENT_GET_ADDRESS_LBS:
			if (null!=data) {
				mParamNode=(AppRichNode)data.getSerializableExtra("xytvalue");
				if (null!=mParamNode) {
					placeNode.setLat(mParamNode.getLat());
					placeNode.setLng(mParamNode.getLng());
					placeNode.setAddress(mParamNode.getAddress());
					String mString=new StringBuilder(getResources().getString(R.string.app_plc_located))
					  .append("\n").append(mParamNode.getBrief()).toString();
					txtAddrName.setText(mString);
					txtAddrName.setTextSize(12);
				}
			}
			break;
		case INTENT_ALBUM_COVER:
			if (null!=data) {
				// Only the first returned path is kept, even if the picker returns more.
				ArrayList<CharSequence> mFiles = data.getCharSequenceArrayListExtra("xytvalue");
				if (mFiles!=null && mFiles.size()>0) {
					coverNode.setLocName(mFiles.get(0).toString());
					txtCoverHint.setVisibility(View.GONE);
					imageLoader.displayImage("file://"+coverNode.getLocName(), 
							imgCover, 
							XytApp.getInstance().getPointedOpts(0, 0));					
				}
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String code;
		if (mWaitingDialog!=null) {
			mWaitingDialog.dismiss();
		}
		mWaitingDialog=null;
		switch (msg.what) {
		case 12002:
			// A non-positive id leaves coverNode's URL empty, so the next save sends the create
			// request again rather than only the upload.
			int placeId= (Integer) msg.obj;
			if (placeId>0) {
				placeNode.setAppId(placeId);
				// The URL is built from the new id and the same mobileTime that was sent with the
				// create request.
				String mCoverUrl=AppUtil.getAppIconPath(placeId, mobileTime, false);
				coverNode.setUrl(mCoverUrl);
				startUploadingBigIcon();
			}
			break;
		case 20:
			code=getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getApplicationContext(), code,
					R.drawable.icn_ts_fail);
			break;
		case 21:
			code = (String) msg.obj;
			code = ErrorMsg.getErrorMessage(code);
			ToastUtil.showToast(isActive, getApplicationContext(), code,
					R.drawable.icn_ts_error);
			break;
		case 26:
			code=getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getApplicationContext(), code,
					R.drawable.icn_ts_ofline);
			break;
		/* Upload */
		case RespCode.UPLOAD_UPYUN_SUCCESS:
			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
			exitPlaceScreen();
			break;
		case RespCode.UPLOAD_UPYUN_FAIL:
			LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
			showCoverError();
			break;
		case RespCode.UPLOAD_UPYUN_ERROR:
			LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
			showCoverError();
			break;
				
		}
		return false;
	}
}
