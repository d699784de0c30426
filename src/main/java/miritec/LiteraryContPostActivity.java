/*
 * Lets the user write a literary article for the app passed in the "xytparam" extra, with a title,
 * a body, an optional genre and place, and up to nine images, and then post it. Picker screens are
 * opened with startActivityForResult, and onActivityResult applies their answers to attachList,
 * mGenreIndex or placeNode, then redraws the image grid. Posting sends the article first under
 * result code 12006. When that reply arrives with a valid id, the images are uploaded one at a
 * time, and each upload result calls startUploadingAttach again. ControllerAps, UpyunControl and
 * the token check all share mHandler, so every network result is handled in handleMessage.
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

public class LiteraryContPostActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Number of image slots in the grid. It is also the offset added to each image view's tag, so
	 * tags 9 to 17 map back to slot indexes 0 to 8.
	 */
	private static final int MAX_ATTACH_COUNT = 9;
	/**
	 * Each request code tells onActivityResult which picker is answering, so every code must be
	 * distinct from the others.
	 */
	private static final int REQUEST_ARTICLE_GENRE_TYPE = 15112501;
	private static final int GET_EXISTED_PLACE_LITEPOST = 15112502;
	// 从图片列表中选一张来操作
	private static final int REQU_ACTION_ON_CURRENT_IMG = 15112506;
	// 选择图片一张
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD = 15112507;
	//选择图片
	private static final int REQU_CAMERA_ALBUM_SELECT = 15112505;

	private Handler mHandler;
	private ControllerAps mCtrl;
	private ImageView add1, add2, add3;
	private LinearLayout lay1, lay2, lay3;
	private TextView txtGenre, txtPlaceName;
	private EditText edtTitle, edtCont;
	private AppEasyNode appNode;

	/**
	 * Read from the "xytmodes" extra, defaulting to 0, and passed unchanged into the post
	 * parameters.
	 */
	private int mTeamDraft;
	/**
	 * Slot picked in the grid by LiteAttachClickEvent. It is reset to -1 after use and checked
	 * against getAttachSize before the list is touched.
	 */
	private int mAttachIndex;
	/**
	 * -1 means no genre is chosen yet. The post sends mGenreIndex + 1, so no genre is sent as 0.
	 */
	private int mGenreIndex;
	/**
	 * Progress dialog shown while posting. Any message reaching handleMessage dismisses it and
	 * clears this field.
	 */
	private DialogUtil mSavingDialog;
	/**
	 * Starts empty and is filled only with the id and name from the place picker. Its app id is
	 * sent as the place.
	 */
	private AppEasyNode placeNode;
	private ImageView[] imgList = null;
	/**
	 * True between onResume and onPause. It is passed as the first argument of the error toasts in
	 * handleMessage.
	 */
	private boolean isActive;
	private UpyunControl yunCtrl;
	private ArrayList<AttachNode> attachList;
	/**
	 * Set by any failed or erroring upload. It chooses the failure toast once the upload chain
	 * ends.
	 */
	private boolean isAttachFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_literary_post);
		// initLiteNewParam must run first because it creates attachList, and the two view-refresh
		// calls read it. initLiteNewViews must run before those calls because they use the views
		// it looks up.
		initLiteNewParam();
		initLiteNewViews();
		switchAttachmentRowViews();
		displayAttachNodeView();
		requestTokenCheck();
	}

	private void initLiteNewParam() {
		appNode = (AppEasyNode) getIntent().getSerializableExtra(
				"xytparam");
		// A missing node or a zero app id shows an error toast and finishes the activity.
		if (appNode == null || appNode.getAppId() == 0) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.err_wrong_obj), 0);
			finish();
		}
		mTeamDraft = getIntent().getIntExtra("xytmodes", 0);
		mGenreIndex = -1;
		isActive = true;
		mHandler = new Handler(this);
		mCtrl = new ControllerAps(this, mHandler);
		placeNode = new AppEasyNode();
		yunCtrl = new UpyunControl(this, mHandler);
		attachList = new ArrayList<AttachNode>();
	}

	private void initLiteNewViews() {
		findViewById(R.id.litera_contpost_back).setOnClickListener(this);
		findViewById(R.id.litera_contpost_post).setOnClickListener(this);
		findViewById(R.id.litera_contpost_place_lay).setOnClickListener(this);
		findViewById(R.id.litera_contpost_genre_lay).setOnClickListener(this);

		txtGenre = (TextView) findViewById(R.id.litera_contpost_genre_value);
		txtPlaceName = (TextView) findViewById(R.id.litera_contpost_place_value);
		edtTitle = (EditText) findViewById(R.id.litera_contpost_title_edt);
		edtCont = (EditText) findViewById(R.id.litera_contpost_body_cont_edt);

		ImageView img1 = (ImageView) findViewById(R.id.scho_lite_photo1);
		ImageView img2 = (ImageView) findViewById(R.id.scho_lite_photo2);
		ImageView img3 = (ImageView) findViewById(R.id.scho_lite_photo3);
		ImageView img4 = (ImageView) findViewById(R.id.scho_lite_photo4);
		ImageView img5 = (ImageView) findViewById(R.id.scho_lite_photo5);
		ImageView img6 = (ImageView) findViewById(R.id.scho_lite_photo6);
		ImageView img7 = (ImageView) findViewById(R.id.scho_lite_photo7);
		ImageView img8 = (ImageView) findViewById(R.id.scho_lite_photo8);
		ImageView img9 = (ImageView) findViewById(R.id.scho_lite_photo9);

		imgList = new ImageView[] { img1, img2, img3, img4, img5, img6, img7,
				img8, img9 };
		int num = imgList.length;
		for (int i = 0; i < num; i++) {
			// The tag stores i + 9, and the click listener subtracts 9 to recover the slot. For
			// example, the fourth image gets tag 12, which maps back to index 3.
			imgList[i].setTag(i + MAX_ATTACH_COUNT);
			imgList[i].setOnClickListener(LiteAttachClickEvent);
		}

		add1 = (ImageView) findViewById(R.id.scho_lite_photo_add1);
		add2 = (ImageView) findViewById(R.id.scho_lite_photo_add2);
		add3 = (ImageView) findViewById(R.id.scho_lite_photo_add3);

		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);

		lay1 = (LinearLayout) findViewById(R.id.litera_contpost_img_lay1);
		lay2 = (LinearLayout) findViewById(R.id.litera_contpost_img_lay2);
		lay3 = (LinearLayout) findViewById(R.id.litera_contpost_img_lay3);
	}

	private void exitLiteContPostScreen() {
		yunCtrl.cancelRequest();
		mSavingDialog = null;
		mCtrl.cancelRequest();
		this.finish();
	}

	/**
	 * The picker may return as many files as there are free slots. For example, with 4 attached it
	 * may return 5. When replacing a single image, the limit is forced to 1.
	 */
	private void openCameraSccreen(int mRequestCode, boolean isOnlyOne) {
		int num = getAttachSize();
		int mFileCount = MAX_ATTACH_COUNT - num;
		Intent intent = new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		if (isOnlyOne) {
			mFileCount = 1;
		}
		intent.putExtra("xytparam", mFileCount);
		startActivityForResult(intent, mRequestCode);
	}

	private void doRequestCreateLite() {
		int mAppId = appNode.getAppId();
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		int attNum = getAttachSize();
		if (attNum > 0) {
			// Each local file gets a remote path built from the uid, the app id and a timestamp.
			// The timestamp starts 9000 below the current one and rises by 1000 per file, so each
			// file gets a different value. Nine files use current−9000 through current−1000.
			long mCurrTime = CalendarUtil.getTimestamp() - 9000;
			int mUid = myNode.getUid();
			for (int i = 0; i < attNum; i++) {
				AttachNode tmp = attachList.get(i);
				// Entries without a local name are marked uploaded, so startUploadingAttach skips
				// them.
				if (StringUtil.isNull(tmp.getLocName())) {
					tmp.setUploaded(true);
				} else {
					String mWebUrl = AppUtil.getAttachPath(mUid, mAppId,
							mCurrTime);
					mCurrTime += 1000;
					tmp.setUrl(mWebUrl);
					tmp.setUploaded(false);
					LogUtil.ShowLog(tmp.getUrl());
					attachList.set(i, tmp);
				}
			}
		}
		String mTitle = edtTitle.getText().toString().trim();
		// The cleaned title is written back into the field, so the user sees exactly the text that
		// is sent.
		mTitle = StringUtil.clearDirtyChar(this, mTitle, false);
		edtTitle.setText(mTitle);
		// The title is checked before the body. Only the first missing field gets the toast and
		// the focus, and nothing is posted.
		if (StringUtil.isNull(mTitle)) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.lite_post_name), 0);
			edtTitle.requestFocus();
		} else {
			String mContent = edtCont.getText().toString().trim();
			mContent = StringUtil.clearDirtyChar(this, mContent, false);
			edtCont.setText(mContent);
			if (StringUtil.isNull(mContent)) {
				ToastUtil.showToast(true, this,
						getResources().getString(R.string.lite_post_body), 0);
				edtCont.requestFocus();
			} else {
				String mLong = "0";
				// A body longer than 300 characters sets the first view flag to "1". The other
				// five flags are always "1".
				if (mContent.length() > 300) {
					mLong = "1";
				}
				String mSeeHow = XytApp.getViewFlags(mLong, "1", "1", "1", "1",
						"1");
				int mCatId = 0;
				int mViewId = 0;
				int subAppTye = 0;
				int subAppId = 0;
				int secretId = 1;
				String mLiteParams = mCtrl.getPostLiteArticleParams(
						myNode.getUid(), myNode.getSchooID(), mAppId,
						appNode.getAppType(), subAppTye, subAppId, mCatId,
						mViewId, attachList, mSeeHow, mTitle, mContent,
						mGenreIndex + 1, secretId, placeNode.getAppId(),
						mTeamDraft, myNode.getNick(), myNode.getToken(),
						myNode.getDeviceID());
				// 12006 is the what-code that handleMessage's post-reply case expects.
				mCtrl.doPostLiteraryArticle(mLiteParams, 12006);
				mSavingDialog = null;
				String mText = getResources().getString(R.string.do_saving);
				// The saving dialog appears only after the request is sent, and the next handler
				// message removes it.
				mSavingDialog = new DialogUtil(this, mText, false);
				mSavingDialog.show();
			}
		}
	}

	/**
	 * The genre picker receives the genre names, the current index (-1 for none) and "xytopts" set
	 * to true. The chosen index comes back as a string.
	 */
	private void openGenreSelectScreen() {
		String[] mOptions = getResources().getStringArray(
				R.array.xyt_literary_genreslist);
		Intent intent = new Intent();
		intent.setClass(this, CommonSelectActivity.class);
		intent.putExtra("xytparam", mOptions);
		intent.putExtra("xytvalue", mGenreIndex);
		intent.putExtra("xytopts", true);
		startActivityForResult(intent, REQUEST_ARTICLE_GENRE_TYPE);
		showFadeAnimation();
	}

	/**
	 * The current placeNode is passed in, so the picker can show the existing choice.
	 */
	private void openPlaceSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PlaceAppSelectActivity.class);
		intent.putExtra("xytparam", placeNode);
		startActivityForResult(intent, GET_EXISTED_PLACE_LITEPOST);
	}

	private int getAttachSize() {
		return attachList == null ? 0 : attachList.size();
	}

	/**
	 * Returns true only when both the title and the body are blank after trimming. Attachments,
	 * genre and place are not considered.
	 */
	private boolean isContentEmpty() {
		String mContent = edtCont.getText().toString().trim();
		String mTitle = edtTitle.getText().toString().trim();
		return StringUtil.isNull(mTitle) && StringUtil.isNull(mContent);
	}

	/**
	 * Rows appear as the image count grows, and the add button sits in the row where the next
	 * image would go. With 0 to 2 images only row 1 and add1 show. With 3 to 5 images, rows 1 and
	 * 2 and add2 show. With 6 to 8 images, all rows and add3 show. At 9 or more, all rows show and
	 * no add button. For example, 5 images show rows 1 and 2 with add2. A null list is treated
	 * like an empty one.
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
			} else if (num >= 3 && num < 6) {
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.GONE);
				add1.setVisibility(View.GONE);
				add2.setVisibility(View.VISIBLE);
				add3.setVisibility(View.GONE);
			} else if (num >= 6 && num < 9) {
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
	 * Slots below the attachment count show their local file through the image loader, and the
	 * rest are hidden. A null entry leaves its slot as it was.
	 */
	private void displayAttachNodeView() {
		DisplayImageOptions opts = XytApp.getInstance().getPointedOpts(0, 0);
		int num = getAttachSize();
		for (int i = 0; i < MAX_ATTACH_COUNT; i++) {
			if (i < num) {
				if (attachList.get(i) != null) {
					imgList[i].setVisibility(View.VISIBLE);
					String mLocPath = "file://"
							+ attachList.get(i).getLocName();
					imageLoader.displayImage(mLocPath, imgList[i], opts);
				}
			} else {
				imgList[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message dismisses the saving dialog first, including the token check reply and
		// upload results.
		if (mSavingDialog != null) {
			mSavingDialog.dismiss();
		}
		mSavingDialog = null;
		switch (msg.what) {
		case 26:
			String mTmout = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, mTmout,
					R.drawable.icn_ts_ofline);
			break;
		case 21: {
			// For this code, msg.obj holds an error code string, which ErrorMsg maps to a message.
			String mCode = (String) msg.obj;
			String mMsg = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this, mMsg,
					R.drawable.icn_ts_error);
		}
			break;
		case 20: {
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, mFail,
					R.drawable.icn_ts_fail);
		}
			break;
		case 12006:
			// The reply to the post holds the new article id, and only a positive id counts as
			// created.
			int mArticleId = (Integer) msg.obj;
			if (mArticleId > 0) {
				if (getAttachSize() > 0) {
					// With attachments, the upload chain starts after a 300 ms delay while the
					// waiting screen opens. Without attachments, the timeline refresh is broadcast
					// and the screen exits right away.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startUploadingAttach();
						}
					}, 300);
					openWaitingScreen();
				} else {
					XBroadCast.sendBroad(this, "updateAppTimeline",
							null);
					String mDone = getResources().getString(
							R.string.do_posted_ok);
					ToastUtil.showToast(true, this, mDone, 0);
					exitLiteContPostScreen();
				}
			} else {
				String mWrong = getResources()
						.getString(R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mWrong, 0);
			}
			break;
		// A success, failure or error all move on to the next pending file. Failures and errors
		// also set isAttachFailed.
		case RespCode.UPLOAD_UPYUN_SUCCESS:
			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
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
		}
		return false;
	}

	private void showFadeAnimation() {
		// Fades in the screen being opened, with no animation for this one.
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}

	private void updateGenreText() {
		String[] mOptions = getResources().getStringArray(
				R.array.xyt_literary_genreslist);
		// Only the upper bound is checked. The index comes from the genre picker's reply.
		if (mGenreIndex < mOptions.length) {
			txtGenre.setText(mOptions[mGenreIndex]);
		}
	}

	private void openWaitingScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		// The waiting screen is closed later by the "closeWaitingScreen" broadcast from
		// startUploadingAttach.
		intent.putExtra("xytparam", 54);
		startActivity(intent);
		showFadeAnimation();
	}

	/**
	 * Uploads run one at a time. This starts the first pending file, marks it uploaded at once and
	 * returns. Each upload result (success, fail or error) calls this again, so a file is
	 * attempted only once. When nothing is pending, it closes the waiting screen, refreshes the
	 * timeline and leaves, with a failure toast if any upload failed.
	 */
	private void startUploadingAttach() {
		int attSize = getAttachSize();
		if (attSize == 0) {
			XBroadCast.sendBroad(this,
					"closeWaitingScreen", null);
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.do_posted_ok), 0);
			exitLiteContPostScreen();
		}
		for (int i = 0; i < attSize; i++) {
			AttachNode tmp = attachList.get(i);
			if (!tmp.isUploaded()) {
				// Uploads the local file to the remote path assigned in doRequestCreateLite.
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		XBroadCast.sendBroad(this, "updateAppTimeline", null);
		ToastUtil.showToast(true, this,
				getResources().getString(isAttachFailed ? R.string.err_failure : R.string.do_posted_ok), 0);
		exitLiteContPostScreen();
	}

	// 点击已选图片，弹出操作选项
	private View.OnClickListener LiteAttachClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Recovers the slot index from the tag. A negative result, from a tag below 9, is
			// ignored.
			int myTagId = (Integer) v.getTag() - MAX_ATTACH_COUNT;
			if (myTagId >= 0) {
				mAttachIndex = myTagId;
				Intent intent = new Intent();
				String[] mOptions = getResources().getStringArray(
						R.array.xyt_action_on_attach);
				intent.setClass(LiteraryContPostActivity.this,
						CommonSelectActivity.class);
				intent.putExtra("xytparam", mOptions);
				// -1 means no option is preselected in the action list.
				intent.putExtra("xytvalue", -1);
				intent.putExtra("xytopts", false);
				startActivityForResult(intent, REQU_ACTION_ON_CURRENT_IMG);
				showFadeAnimation();
			}
		}
	};

	// 请求检查Token过期
	private void requestTokenCheck() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The check reply arrives through mHandler under SYS_CHECK_TOKEN_ONLY.
		TimelineController mcc = new TimelineController(this, mHandler);
		String mTokenParam = mcc.getTokenCheckParams(myNode.getUid(),
				myNode.getToken(), myNode.getDeviceID());
		mcc.doCheckTokenOnly(mTokenParam,
				RespCode.SYS_CHECK_TOKEN_ONLY);
	}

	private void confirmExit() {
		// An empty form exits at once. Otherwise a dialog asks first, and only its quit button
		// exits.
		if (isContentEmpty()) {
			exitLiteContPostScreen();
		} else {
			// The prompt is padded with eight spaces on each side.
			String mBlank = "        ";
			String mMessage = new StringBuilder(mBlank)
					.append(getResources().getString(R.string.do_ask_abort))
					.append(mBlank).toString();
			String mQuitText = getResources().getString(R.string.act_goaway);
			new DialogUtil(this, mMessage, mQuitText, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							exitLiteContPostScreen();
						}
					}).show();
		}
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Picker replies with no data are ignored. The result code itself is not checked.
		if (data != null) {
			switch (requestCode) {
			// 体裁选择
			case REQUEST_ARTICLE_GENRE_TYPE: {
				String mReturned = data.getStringExtra("xytvalue");
				// The picker returns the chosen index as a string, which is parsed here.
				mGenreIndex = Integer.valueOf(mReturned);
				updateGenreText();
			}
				break;
			case GET_EXISTED_PLACE_LITEPOST: {
				AppRichNode tmpNode = (AppRichNode) data
						.getSerializableExtra("xytvalue");
				if (tmpNode != null) {
					placeNode.setAppId(tmpNode.getAppId());
					placeNode.setName(tmpNode.getName());
					txtPlaceName.setText(placeNode.getName());
				}
			}
				break;
			//摄像图片
			case REQU_CAMERA_ALBUM_SELECT: {
				ArrayList<CharSequence> mFiles = data
						.getCharSequenceArrayListExtra("xytvalue");
				// New files are appended after the existing attachments in the order they were
				// returned, then the rows and images are redrawn.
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
			}
				break;
			// 对当前图片进行操作
			case REQU_ACTION_ON_CURRENT_IMG: {
				String mValued = data.getStringExtra("xytvalue");
				// Option 0 removes the image, 1 replaces it through the one-image picker, and 2
				// opens the photo viewer at that slot.
				int mOrder = Integer.valueOf(mValued);
				if (mOrder == 0) {
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
						attachList.remove(mAttachIndex);
						switchAttachmentRowViews();
						displayAttachNodeView();
						mAttachIndex = -1;
					}
				} else if (mOrder == 1) {
					// mAttachIndex is kept here because the REQU_SELECT_ONE_IMAGE_INSTEAD reply
					// needs it.
					openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD, true);
				} else if (mOrder == 2 && mAttachIndex >= 0
						&& mAttachIndex < getAttachSize()) {
					Intent intent = new Intent(this,
							PhotoListViewActivity.class);
					intent.putExtra("xytparam", attachList);
					intent.putExtra("xytvalue", mAttachIndex);
					intent.putExtra("xytmodes", true);
					startActivity(intent);
					mAttachIndex = -1;
				}
			}
				break;
			// 替换当前图片
			case REQU_SELECT_ONE_IMAGE_INSTEAD: {
				ArrayList<CharSequence> mSelected = data
						.getCharSequenceArrayListExtra("xytvalue");
				if (mSelected != null && mSelected.size() > 0) {
					// The replacement is a new node, so it carries no old URL or uploaded flag.
					// The count does not change, so only the images are redrawn.
					AttachNode tmpNew = new AttachNode();
					tmpNew.setLocName(mSelected.get(0).toString());
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
						attachList.set(mAttachIndex, tmpNew);
						displayAttachNodeView();
					}
				}
				// Reset even when nothing was selected, so a stale slot is never reused.
				mAttachIndex = -1;
			}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		// The back key goes through the same confirmation as the back button, and returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.litera_contpost_post:
			doRequestCreateLite();
			break;
		case R.id.litera_contpost_back:
			confirmExit();
			break;
		// All three add buttons open the same picker, limited to the number of free slots.
		case R.id.scho_lite_photo_add1:
		case R.id.scho_lite_photo_add2:
		case R.id.scho_lite_photo_add3:
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false);
			break;
		case R.id.litera_contpost_genre_lay:
			openGenreSelectScreen();
			break;
		case R.id.litera_contpost_place_lay:
			openPlaceSelectScreen();
			break;
		}
	}
}
