/*
 * Composes and submits a post with a title, a body, a category, a how-old choice, a price, a place
 * and up to nine photos. Each field is filled by starting a picker or input screen for a result;
 * onActivityResult stores the reply in a field and refreshes the matching label or the photo grid.
 * Posting checks the title and body, gives each local photo a remote path, and sends everything
 * through ControllerAps. All asynchronous replies reach handleMessage through the one shared
 * Handler. Once an article id comes back, the photos are uploaded one at a time, each upload reply
 * triggering the next, and the screen closes when none remain.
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
import brisaro.CommonInputActivity;
import brisaro.CommonSelectActivity;
import brisaro.PhotoListViewActivity;
import brisaro.PostWaitingActivity;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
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

public class SecondContPostActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Upper bound on photos, matching the nine image slots. It is also the offset added to each
	 * slot's view tag, so a slot tag is never mistaken for a plain index.
	 */
	private static final int MAX_ATTACH_COUNT = 9;
	/**
	 * Distinct request codes let onActivityResult tell which started screen is replying.
	 */
	private static final int GET_EXIS_PLACE_SECOND_POST = 15113002;
	private static final int REQUEST_SECOND_CATEGORY = 15113001;
	private static final int SELECT_HOW_OLD_ITEM = 15113003;
	private static final int OPEN_PRICE_INPUT_SCREEN = 15113004;
	private static final int REQU_CAMERA_ALBUM_SELECT = 15113005;
	private static final int REQU_ACTION_ON_CURRENT_IMG = 15113006;
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD = 15113007;
	
	private Handler mHandler;
	private ControllerAps mCtrl;
	private UpyunControl yunCtrl;
	private DialogUtil mSavingDialog;
	/**
	 * True between onResume and onPause; handleMessage passes it to the toasts for server replies.
	 */
	private boolean isActive;
	/**
	 * Set by any failed or errored upload and checked once the upload chain ends, to choose the
	 * final toast.
	 */
	private boolean isAttachFailed;
	private AppEasyNode placeNode;
	/**
	 * Index into the xyt_category_second array, sent as the post category; starts at 0.
	 */
	private int mCatIndex;
	/**
	 * Index into the xyt_howold_hands array, sent with the post; starts at 0.
	 */
	private int mHowOld;
	private float mPrice;
	/**
	 * Photos in slot order; an entry's position is the index of the image view that shows it.
	 */
	private ArrayList<AttachNode> attachList;
	/**
	 * Slot picked in the per-photo action menu, read by the later remove, replace or preview
	 * result; -1 once it has been used.
	 */
	private int mAttachIndex;
	
	private TextView txtPlaceName;
	private TextView txtCategory;
	private TextView txtHowOld;
	private TextView txtPrice;
	
	private EditText edtTitle;
	private EditText edtCont;
	
	private ImageView[] imgList = null;
	private ImageView add1;
	private ImageView add2;
	private ImageView add3;
	
	private LinearLayout lay1;
	private LinearLayout lay2;
	private LinearLayout lay3;

	
	/**
	 * Cancels pending upload and post requests before finishing, so their replies are not handled
	 * by a closed screen.
	 */
	private void exitSecondContPostScreen() {
		yunCtrl.cancelRequest();
		mSavingDialog = null;
		mCtrl.cancelRequest();
		finish();
	}

    /**
     * For a new pick, asks the camera/album screen for at most the free slots, e.g. 7 photos held
     * gives 9 - 7 = 2. For a replacement, isOnlyOne limits it to 1.
     */
    private void openCameraSccreen(int mRequestCode, boolean isOnlyOne) {
       int num = getAttachSize();
       int mFileCount = MAX_ATTACH_COUNT - num;
       
       Intent intent = new Intent();
       intent.setClass(this, CameraAndPhotoActivity.class);
       if (isOnlyOne) mFileCount = 1;
       intent.putExtra("xytparam", mFileCount);
       startActivityForResult(intent, mRequestCode);
	}
	
	/**
	 * Runs when the post button is tapped; its result arrives later in handleMessage under what
	 * 12011.
	 */
	private void doRequestPostSecond()
	{
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		int tmpAppId = 57;
				
		int attNum = getAttachSize();
	      // Paths are assigned before the title and body checks, so a rejected attempt repeats
	      // this step on the next tap.
	      if (attNum > 0) {
	      	// The time argument starts 9000 below now and rises by 1000 per local photo, so every
	      	// photo gets a different value. Three photos get t-9000, t-8000 and t-7000.
	      	long mCurrTime = CalendarUtil.getTimestamp() - 9000L;
	      	int mUid = myNode.getUid();
	      	for (int i = 0; i < attNum; i++) {
	      	  AttachNode tmp = attachList.get(i);
	      	  // An entry with no local file has nothing to send, so it is marked uploaded and
	      	  // startUploadingAttach skips it.
	      	  if (StringUtil.isNull(tmp.getLocName())) {
	      		  tmp.setUploaded(true);
	      	  } else {
		      	    String mWebUrl = AppUtil.getAttachPath(mUid, tmpAppId, mCurrTime);
		      	    mCurrTime += 1000;
		      	    tmp.setUrl(mWebUrl);
		      	    // Marked not uploaded so the upload chain after a successful post picks this
		      	    // entry up.
		      	    tmp.setUploaded(false);
		      	    LogUtil.ShowLog(tmp.getUrl());
		      	    attachList.set(i, tmp);
	      	  }
	      	}  
	      }
	      
		String mTitle = edtTitle.getText().toString().trim();
		// The cleaned text is written back to the field, so the user sees exactly what is sent.
		mTitle = StringUtil.clearDirtyChar(this, mTitle, false);
		edtTitle.setText(mTitle);
		if (StringUtil.isNull(mTitle)) {
			ToastUtil.showToast(true, this, getResources().getString(R.string.lite_post_name), 0);
			edtTitle.requestFocus();
			return;
		}
		
		String mContent = edtCont.getText().toString().trim();
		mContent = StringUtil.clearDirtyChar(this, mContent, false);
		edtCont.setText(mContent);
		if (StringUtil.isNull(mContent)) {
			ToastUtil.showToast(true, this, getResources().getString(R.string.lite_post_body), 0);
			edtCont.requestFocus();
			return;
		}
		
		String mLong = "0";
		// Bodies over 300 characters set the first view flag to "1"; e.g. a 301-character body
		// gives "1", a 300-character one gives "0".
		if (mContent.length() > 300) {
			mLong = "1";
		} 
		String mSeeHow = XytApp.getViewFlags(mLong, "1", "1", "1", "1", "1");
		
		int mViewId = 0;
		int subAppTye = 0;
		int subAppId = 0;
		String mBrand = "";
		int secretId = 1;
		
		
		String mSecondParams = mCtrl.getPostSecondArticleParams(
				myNode.getUid(), 
				myNode.getSchooID(), 
				tmpAppId, 
				57, 
				subAppTye, 
				subAppId, 
				mCatIndex, 
				mViewId, 
				attachList, 
				mSeeHow, 
				mTitle, 
				mContent, 
				mPrice, 
				mHowOld, 
				mBrand, 
				secretId, 
				placeNode.getAppId(), 
				myNode.getNick(), 
				myNode.getToken(), 
				myNode.getDeviceID());
		// The saving dialog is shown after the request is sent; handleMessage dismisses it on
		// whichever message comes first.
		mCtrl.doPostSecondArticle(mSecondParams, 12011);
		mSavingDialog = null;
		String mText = getResources().getString(R.string.do_saving);
		mSavingDialog = new DialogUtil(this, mText, false);
		mSavingDialog.show();
	}
	
	/**
	 * True only when both title and body are blank; photos and picked options are not considered.
	 */
	private boolean isContentEmpty() {
		String mContent = edtCont.getText().toString().trim();
		String mTitle = edtTitle.getText().toString().trim();
		return (
				StringUtil.isNull(mTitle) 
				&& StringUtil.isNull(mContent));
	}
	
	private int getAttachSize() {
		return (attachList == null) ? 0 : attachList.size();
	}
	
	/**
	 * Photos sit in rows of three, and the single visible add button is on the row the next photo
	 * would join. E.g. 4 photos show rows 1 and 2 with add2; 9 photos show all rows and no add
	 * button.
	 */
	private void switchAttachmentRowViews() {
		if (attachList == null) {
			lay1.setVisibility(View.VISIBLE);
			lay2.setVisibility(View.GONE);
			lay3.setVisibility(View.GONE);
        	add1.setVisibility(View.VISIBLE);  
        	add2.setVisibility(View.GONE);
        	add3.setVisibility(View.GONE);

		} else {
		    int num = attachList.size();
			if (num == 0) {
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.GONE);
				lay3.setVisibility(View.GONE);
	        	add1.setVisibility(View.VISIBLE);  
	        	add2.setVisibility(View.GONE);
	        	add3.setVisibility(View.GONE);
				
			} else if (num > 0 && num < 3) {  
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.GONE);
				lay3.setVisibility(View.GONE);
	        	add1.setVisibility(View.VISIBLE);  
	        	add2.setVisibility(View.GONE);
	        	add3.setVisibility(View.GONE);
	        	
	        } else  if (num >= 3 && num < 6) {  
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.GONE);
	        	add1.setVisibility(View.GONE);  
	        	add2.setVisibility(View.VISIBLE);
	        	add3.setVisibility(View.GONE);
	        	
	        } else  if (num >= 6 && num < 9) {
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.VISIBLE);
	        	add1.setVisibility(View.GONE);  
	        	add2.setVisibility(View.GONE);
	        	add3.setVisibility(View.VISIBLE);
	        	
	        } else if (num >= 9) { 
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.VISIBLE);
	        	add1.setVisibility(View.GONE);  
	        	add2.setVisibility(View.GONE);
	        	add3.setVisibility(View.GONE);
	        } 
		}
	}

	/**
	 * Walks all nine slots: the first getAttachSize() slots load their local file through the
	 * image loader, and the rest are hidden.
	 */
	private void displayAttachNodeView()
	{
		DisplayImageOptions opts = XytApp.getInstance().getPointedOpts(0, 0);
		int num = getAttachSize();
		for (int i = 0; i < MAX_ATTACH_COUNT; i++) {
          // Only the first nine entries can be shown, because the loop stops at MAX_ATTACH_COUNT.
          if (i < num) {
              // A null entry leaves its slot's visibility as it was.
              if (attachList.get(i) != null) {
            	  imgList[i].setVisibility(View.VISIBLE);
            	  String mLocPath = "file://" + attachList.get(i).getLocName();
            	  imageLoader.displayImage(mLocPath, imgList[i], opts); 
              }
          } else {
        	  imgList[i].setVisibility(View.GONE);
          }
		}
	}
	
	private View.OnClickListener SecondAttachClickEvent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			
		// Slot tags are index + MAX_ATTACH_COUNT, so subtracting it gives the photo's slot, e.g.
		// tag 13 means slot 4.
		int  myTagId = (Integer) v.getTag() - MAX_ATTACH_COUNT;
		if (myTagId >= 0) {
	        mAttachIndex = myTagId;
	        Intent intent = new Intent();
			String[] mOptions = getResources().getStringArray(R.array.xyt_action_on_attach);
			intent.setClass(SecondContPostActivity.this, CommonSelectActivity.class);
			intent.putExtra("xytparam", mOptions);
			// -1 means no option starts selected; the chosen option number comes back under
			// REQU_ACTION_ON_CURRENT_IMG.
			intent.putExtra("xytvalue", -1);
			intent.putExtra("xytopts", false);
			startActivityForResult(intent, REQU_ACTION_ON_CURRENT_IMG);
			showFadeAnimation();
		}
		}
	}; 
	
	/**
	 * Uploads one pending photo per call and returns; each upload reply in handleMessage calls
	 * this again, so the photos go up one after another. An entry is marked uploaded as its upload
	 * starts, so a failed upload is not retried.
	 */
	private void startUploadingAttach() {
		int attSize = getAttachSize();
		if (attSize == 0) {
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			ToastUtil.showToast(true, this, getResources().getString(R.string.do_posted_ok), 0);
			exitSecondContPostScreen();
		}
		// The first not-uploaded entry is sent; entries already done or without a local file are
		// passed over.
		for (int i = 0; i < attSize; i++) {
			AttachNode tmp = attachList.get(i);
			if (tmp.isUploaded() == false) {
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}
		// Reached when nothing is left to upload. If any upload failed the failure toast is shown,
		// though the post itself already exists.
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		XBroadCast.sendBroad(this, "updateAppTimeline", null);
		ToastUtil.showToast(true, this, getResources().getString(isAttachFailed ? R.string.err_failure : R.string.do_posted_ok), 0);
		exitSecondContPostScreen();
	}
	
	/**
	 * Shown while the photos upload; the "closeWaitingScreen" broadcast from startUploadingAttach
	 * is what ends it.
	 */
	private void openWaitingScreen()
	{
           Intent intent = new Intent();
           intent.setClass(this, PostWaitingActivity.class);
           intent.putExtra("xytparam", 57);
           startActivity(intent);
           showFadeAnimation();
	}
	
	private void showFadeAnimation() {
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}
	
     private void openPlaceSelectScreen() {
    	 Intent intent = new Intent();
		intent.setClass(this, PlaceAppSelectActivity.class);
		// The current place is handed over so the picker can start from it; the reply is an
		// AppRichNode.
		intent.putExtra("xytparam", placeNode);
		startActivityForResult(intent, GET_EXIS_PLACE_SECOND_POST);
     }
	
	private void updateCategoryText() {
		String[] mOptions = getResources().getStringArray(R.array.xyt_category_second);
        // Guards against an index beyond the array, in which case the label keeps its old text.
        if (mCatIndex < mOptions.length) {
        	txtCategory.setText(mOptions[mCatIndex]);
        }
	}
	
	private void openCategorySelectScreen() {
		String[] mOptions = getResources().getStringArray(R.array.xyt_category_second);
		Intent intent = new Intent();
		intent.setClass(this, CommonSelectActivity.class);
		intent.putExtra("xytparam", mOptions);
		intent.putExtra("xytvalue", mCatIndex);
		// Passes the current category as the preselected value, so reopening the picker starts
		// from the last choice.
		intent.putExtra("xytopts", true);
		startActivityForResult(intent, REQUEST_SECOND_CATEGORY);
		showFadeAnimation();
	}
	
	private void openHowOldSelectScreen() {
		String[] mOptions = getResources().getStringArray(R.array.xyt_howold_hands);
		Intent intent = new Intent();
		intent.setClass(this, CommonSelectActivity.class);
		intent.putExtra("xytparam", mOptions);
		intent.putExtra("xytvalue", mHowOld);
		intent.putExtra("xytopts", false);
		startActivityForResult(intent, SELECT_HOW_OLD_ITEM);
		showFadeAnimation();
	}
	
	private void updateHowOldText() {
		String[] mOptions = getResources().getStringArray(R.array.xyt_howold_hands);
        if (mHowOld < mOptions.length) {
        	txtHowOld.setText(mOptions[mHowOld]);
        }
	}
	
	
	private void openPriceInputScreen()
	{
		String txtPrice = "";
		// The price starts at 0, so the input field starts empty until a price of at least 0.1 has
		// been entered.
		if (mPrice >= 0.1) {
		txtPrice = mPrice + "";
		}
		String tips = getResources().getString(R.string.ui_one_price);
		String[] mStrings = {
				getResources().getString(R.string.ui_price), 
				txtPrice, 
				tips
				};
		Intent intent = new Intent();
		intent.setClass(this, CommonInputActivity.class);
		intent.putExtra("xytparam", mStrings);
		intent.putExtra("xytopts", 8192);
		startActivityForResult(intent, OPEN_PRICE_INPUT_SCREEN);
	}
	
	/**
	 * Called from onCreate; the reply goes to this activity's handler like all other requests.
	 */
	private void requestTokenCheck() 
	{
	   UserInfoNode myNode = XytApp.getInstance().getUserInfo();
       TimelineController mcc = new TimelineController(this, mHandler);		
       String mTokenParam = mcc.getTokenCheckParams(
				myNode.getUid(), 
				myNode.getToken(), 
				myNode.getDeviceID());
       mcc.doCheckTokenOnly(mTokenParam, RespCode.SYS_CHECK_TOKEN_ONLY);
	}


	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}


	@Override
	protected void onResume() {
		isActive = true;
		super.onResume(); 
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_second_post);
		initSecondNewParam();
		initSecondNewViews();
		// Lays out the empty photo grid: the first row with only its add button visible.
		switchAttachmentRowViews();
		displayAttachNodeView();
		requestTokenCheck();
	}

	private void initSecondNewParam() {
		mCatIndex = 0;
		mHowOld = 0;
		mPrice = 0;
		isActive = true;
		// One handler, with this activity as its callback, is shared by the post, upload and
		// token-check requests.
		mHandler = new Handler(this);
		// An empty place node; its app id is sent with the post even if no place is ever picked.
		placeNode = new AppEasyNode();
		mCtrl = new ControllerAps(this, mHandler);
		yunCtrl = new UpyunControl(this, mHandler);
		attachList = new ArrayList<AttachNode>();
	}


	private void initSecondNewViews() {
		findViewById(R.id.second_post_back).setOnClickListener(this);
		findViewById(R.id.second_post_post).setOnClickListener(this);
		findViewById(R.id.second_post_place_lay).setOnClickListener(this);
		findViewById(R.id.second_post_cate_lay).setOnClickListener(this);
		findViewById(R.id.second_post_price_lay).setOnClickListener (this);
		findViewById(R.id.second_post_old_lay).setOnClickListener (this);

		txtPlaceName = (TextView) findViewById(R.id.second_post_place_value);
		txtCategory = (TextView) findViewById(R.id.second_post_cate_value);
		txtHowOld = (TextView) findViewById(R.id.second_post_old_value);
		txtPrice = (TextView) findViewById(R.id.second_post_price_value);
		
		edtTitle = (EditText) findViewById(R.id.second_post_title_edt);
		edtCont = (EditText) findViewById(R.id.second_post_brief_edt);   
		
		ImageView img1 = (ImageView) findViewById(R.id.scho_second_photo1);
		ImageView img2 = (ImageView) findViewById(R.id.scho_second_photo2);
		ImageView img3 = (ImageView) findViewById(R.id.scho_second_photo3);
		ImageView img4 = (ImageView) findViewById(R.id.scho_second_photo4);
		ImageView img5 = (ImageView) findViewById(R.id.scho_second_photo5);
		ImageView img6 = (ImageView) findViewById(R.id.scho_second_photo6);
		ImageView img7 = (ImageView) findViewById(R.id.scho_second_photo7);
		ImageView img8 = (ImageView) findViewById(R.id.scho_second_photo8);
		ImageView img9 = (ImageView) findViewById(R.id.scho_second_photo9);
		
		imgList = new ImageView[] {img1, img2, img3, img4, img5, img6, img7, img8, img9}; 
		int num = imgList.length;
		for (int i = 0; i < num; i++) {
			// Tags are offset by MAX_ATTACH_COUNT so SecondAttachClickEvent can recover the slot
			// index from the clicked view.
			imgList[i].setTag(i + MAX_ATTACH_COUNT);
			imgList[i].setOnClickListener(SecondAttachClickEvent);
		}
		
		add1 = (ImageView) findViewById(R.id.scho_second_photo_add1);
		add2 = (ImageView) findViewById(R.id.scho_second_photo_add2);
		add3 = (ImageView) findViewById(R.id.scho_second_photo_add3);
		
		// All three add buttons open the same multi-photo pick; only one is visible at a time.
		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);
		
		lay1 = (LinearLayout) findViewById(R.id.second_post_img_lay1);
		lay2 = (LinearLayout) findViewById(R.id.second_post_img_lay2);
		lay3 = (LinearLayout) findViewById(R.id.second_post_img_lay3);
	}

	
	private void confirmExit() {
		if (isContentEmpty()) {
			exitSecondContPostScreen();
		} else {
			// Padding spaces around the question widen the confirmation dialog text.
			String mBlank = "        ";
			String mMessage = mBlank + getResources().getString(R.string.do_ask_abort) + mBlank;
			String mQuitText = getResources().getString(R.string.act_goaway);
			// The dialog's confirm action leaves without saving; dismissing it keeps the user on
			// this screen.
			DialogUtil mDialog = new DialogUtil(this, mMessage, mQuitText, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exitSecondContPostScreen();
				}
			});
			mDialog.show();
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean pressed = false;
        // Back is consumed and routed through the same confirmation as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            pressed = true;
        } else {
        	pressed = super.onKeyDown(keyCode, event);
        }
        return pressed;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, as when a picker is cancelled, leaves every field unchanged.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_SECOND_CATEGORY: 
				String mReturned = data.getStringExtra("xytvalue");
				// The picker returns the chosen index as a string, converted back to the int
				// stored for the post.
				mCatIndex = Integer.valueOf(mReturned);
				updateCategoryText();
				break;
			case GET_EXIS_PLACE_SECOND_POST:
				AppRichNode tmpNode = (AppRichNode) data.getSerializableExtra("xytvalue");
				if (tmpNode != null) {
					// Only the id and name are copied into the existing node, so
					// openPlaceSelectScreen keeps passing the same object.
					placeNode.setAppId(tmpNode.getAppId());
					placeNode.setName(tmpNode.getName());
					txtPlaceName.setText(placeNode.getName());
				}
				break;
			case SELECT_HOW_OLD_ITEM:
				String mReturnedOld = data.getStringExtra("xytvalue");
				mHowOld = Integer.valueOf(mReturnedOld);
				updateHowOldText();
				break;
			case OPEN_PRICE_INPUT_SCREEN:
				String mReturnPrice = data.getStringExtra("xytvalue");
				String mYuan = getResources().getString(R.string.second_yuan);
				txtPrice.setText(mReturnPrice + " " + mYuan);
				// The label shows the returned text as typed, while the stored value is the parsed
				// float sent with the post.
				mPrice = Float.valueOf(mReturnPrice);
				break;
			case REQU_CAMERA_ALBUM_SELECT:
				// Picked paths are appended to the list; the camera screen was limited to the free
				// slots, so the nine-photo limit is kept.
				ArrayList<CharSequence> mFiles = data.getCharSequenceArrayListExtra("xytvalue");   
				if (mFiles != null && mFiles.size() > 0) {
					int num = mFiles.size();
					for (int i = 0; i < num; i++) {
						AttachNode tmp = new AttachNode();
						tmp.setLocName(mFiles.get(i).toString());
						attachList.add(tmp);
					}
					switchAttachmentRowViews();
				    displayAttachNodeView();
				}	
				break;
			case REQU_ACTION_ON_CURRENT_IMG:
				String mValued = data.getStringExtra("xytvalue");
                int mOrder = Integer.valueOf(mValued);
                // Menu option 0 removes the photo, 1 replaces it, and 2 opens the full list in a
                // viewer at that photo.
                if (mOrder == 0) {
                	// The bounds check means an index already reset to -1 or left stale by an
                	// earlier removal does nothing.
                	if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) { 
                		attachList.remove(mAttachIndex);
                		switchAttachmentRowViews();
                        displayAttachNodeView();
                        mAttachIndex = -1;
                	}
                } else if (mOrder == 1) {
                	// mAttachIndex is kept here, because the replacement arrives later under
                	// REQU_SELECT_ONE_IMAGE_INSTEAD and needs it.
                	openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD, true);
                } else if (mOrder == 2) {
                	if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) { 
                	    Intent intent = new Intent(this, PhotoListViewActivity.class);
                	    intent.putExtra("xytparam", attachList);
                	    intent.putExtra("xytvalue", mAttachIndex);
                	    intent.putExtra("xytmodes", true);
                        startActivity(intent);
                        mAttachIndex = -1;
                	}
                }
                break;
			case REQU_SELECT_ONE_IMAGE_INSTEAD:
				ArrayList<CharSequence> mSelected = data.getCharSequenceArrayListExtra("xytvalue"); 
				if (mSelected != null && mSelected.size() > 0) {
					AttachNode tmpNew = new AttachNode();
					tmpNew.setLocName(mSelected.get(0).toString());
				    if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
				    	// The replacement is a new node, so the old entry's upload state and path
				    	// are dropped; the row layout is unchanged because the count stays the
				    	// same.
				    	attachList.set(mAttachIndex, tmpNew);
				        displayAttachNodeView();
				    }
				}
				// Cleared whether or not a photo came back, so a stale slot is never reused.
				mAttachIndex = -1;
				break;
			default:
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.second_post_back:
			confirmExit();
			break;
		case R.id.second_post_post:
			doRequestPostSecond();
			break;
		case R.id.scho_second_photo_add1:
		case R.id.scho_second_photo_add2:
		case R.id.scho_second_photo_add3:
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false); 

			break;
		case R.id.second_post_price_lay:
			openPriceInputScreen();
			break;
		case R.id.second_post_cate_lay:
			openCategorySelectScreen();
			break;
		case R.id.second_post_old_lay:
			openHowOldSelectScreen();
			break;
		case R.id.second_post_place_lay:
			openPlaceSelectScreen();
			break;
		default:
			break;
		}
	}


	@Override
	public boolean handleMessage(Message msg) {
		
	      // Every message dismisses the saving dialog, including upload replies, so it never
	      // outlives the first reply.
	      if (mSavingDialog != null) {
	    	  mSavingDialog.dismiss();
	      }
	      mSavingDialog = null;
		switch (msg.what) {
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, mFail, R.drawable.icn_ts_fail);
			break;
		case 21:
			// The server's error code arrives as a string and is mapped to a display message.
			String mCode = (String) msg.obj;
			String mMsg = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_error);
			break;
		case 26: 
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, mOff, R.drawable.icn_ts_ofline);
			break;
		case RespCode.UPLOAD_UPYUN_SUCCESS:
			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
			// Each upload reply, success or not, starts the next pending upload; failures only set
			// isAttachFailed.
			startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_FAIL:
			LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
			isAttachFailed = true;
			startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_ERROR:
			LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
			isAttachFailed = true;
			startUploadingAttach();
			break;
		case 12011:
			// A positive id means the article was created; anything else shows the wrong-object
			// toast and the screen stays open.
			int mArticleId = (Integer) msg.obj;
			if (mArticleId > 0) {
				int attSize = getAttachSize();
				if (attSize > 0) {
					// The 300 ms delay lets the waiting screen open first; the upload chain then
					// runs in the background of it.
					mHandler.postDelayed(new Runnable(){
						public void run() {
						   startUploadingAttach();
						}
					}, 300);  
					
					openWaitingScreen();
					
				} else {
					XBroadCast.sendBroad(this, "updateAppTimeline", null);
					String mDone = getResources().getString(R.string.do_posted_ok);
					ToastUtil.showToast(true, this, mDone, 0);
					exitSecondContPostScreen();
				}
			} else {
				String mWrong = getResources().getString(R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mWrong, 0);	
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
