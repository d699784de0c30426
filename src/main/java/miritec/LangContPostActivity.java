/*
 * Lets the user compose a post with a title, a body, an optional place and up to nine local
 * images, submit it, and then upload the images one at a time. onCreate reads the app node from
 * the intent, binds the views, lays out the attachment rows and thumbnails, and starts a token
 * check. The post button runs doRequestCreateLite, which validates the text, gives each local
 * image a remote path and sends the post request. A positive article id in handleMessage starts
 * startUploadingAttach, and each upload result message calls it again until no image is pending.
 * attachList and mAttachIndex link the thumbnail taps, the action chooser and onActivityResult.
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
import android.widget.Toast;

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

/**
 * Implements Handler.Callback so that the post, token and upload controllers, which share
 * mHandler, all deliver their results to handleMessage.
 */
public class LangContPostActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Limits attachments to nine, matching the nine ImageViews in imgList; also used as the offset
	 * for their view tags.
	 */
	private static final int MAX_ATTACH_COUNT = 9;
	/**
	 * Request codes let onActivityResult tell the four child screens apart, so they must stay
	 * distinct.
	 */
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD = 15113024;
	private static final int GET_EXISTED_PLACE_LANG_POST = 15113021;
	private static final int REQU_ACTION_ON_CURRENT_IMG = 15113023;
	private static final int REQU_CAMERA_ALBUM_SELECT = 15113022;

	private AppEasyNode appNode; // 应用Node
	private AppEasyNode placeNode; // 地名Node
	/**
	 * Read from the "xytmodes" extra (default 0) and passed unchanged into the post parameters.
	 */
	private int mTeamDraft;

	private TextView txtPlaceName; // 地名
	private EditText edtTitle, edtCont; // 标题输入框, 内容输入框
	private ImageView[] imgList = null; // 附件图片
	private ImageView add1, add2, add3; // 图片添加按钮
	private LinearLayout lay1, lay2, lay3; // 图片行

	/**
	 * True between onResume and onPause; passed to ToastUtil for results arriving through the
	 * handler, while toasts raised by user actions pass true.
	 */
	private boolean isActive;
	/**
	 * Index of the thumbnail last tapped; checked against getAttachSize before use and set to -1
	 * after a delete, a preview or a replacement.
	 */
	private int mAttachIndex;
	private DialogUtil mSavingDialog; // 保存中对话框
	private ControllerAps mCtrl; // request
	private Handler mHandler;
	/**
	 * Order matches the imgList slots: entry i is shown in imgList[i].
	 */
	private ArrayList<AttachNode> attachList;
	private UpyunControl yunCtrl;
	/**
	 * Set by any upload failure or error and never cleared, so a single failure turns the final
	 * toast into an error.
	 */
	private boolean isAttachFailed;

	// Image tags are offset by MAX_ATTACH_COUNT; the tag minus the offset is the attach index
	private View.OnClickListener LangAttachClickEvent = new View.OnClickListener() {
		public void onClick(View v) {
			// For example, the third image carries tag 11, which gives index 2; a negative result
			// is ignored.
			int myTagId = (Integer) v.getTag() - MAX_ATTACH_COUNT;
			if (myTagId >= 0) {
				mAttachIndex = myTagId;
				Intent intent = new Intent();
				String[] mOptions = getResources().getStringArray(
						R.array.xyt_action_on_attach);
				intent.setClass(LangContPostActivity.this,
						CommonSelectActivity.class);
				intent.putExtra("xytparam", mOptions);
				intent.putExtra("xytvalue", -1);
				intent.putExtra("xytopts", false);
				startActivityForResult(intent, REQU_ACTION_ON_CURRENT_IMG);
				showFadeAnimation();
			}
		}
	};

	/**
	 * The views must be bound before switchAttachmentRowViews and displayAttachNodeView touch
	 * them, and attachList is created in initLangNewParam first.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_language_post);
		initLangNewParam();
		initLangNewViews();
		switchAttachmentRowViews();
		displayAttachNodeView();
		requestTokenCheck();
	}

	private void initLangNewParam() {
		appNode = (AppEasyNode) getIntent().getSerializableExtra("xytparam");
		// finish() does not stop execution, so the rest of the setup below still runs.
		if (appNode == null || appNode.getAppId() == 0) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.err_wrong_obj),
					Toast.LENGTH_SHORT);
			finish();
		}
		mTeamDraft = getIntent().getIntExtra("xytmodes", 0);
		// One handler is shared by mCtrl, yunCtrl and the token check, so every result reaches
		// handleMessage on this thread.
		mHandler = new Handler(this);
		mCtrl = new ControllerAps(this, mHandler);
		isActive = true;
		placeNode = new AppEasyNode();
		attachList = new ArrayList<AttachNode>();
		yunCtrl = new UpyunControl(this, mHandler);
	}

	private void initLangNewViews() {
		findViewById(R.id.language_post_back).setOnClickListener(this);
		findViewById(R.id.language_post_post).setOnClickListener(this);
		findViewById(R.id.language_post_place_lay).setOnClickListener(this);
		txtPlaceName = (TextView) findViewById(R.id.language_post_place_value);
		edtTitle = (EditText) findViewById(R.id.language_post_title_edt);
		edtCont = (EditText) findViewById(R.id.language_post_cont_edt);
		ImageView img1 = (ImageView) findViewById(R.id.scho_lang_photo1);
		ImageView img2 = (ImageView) findViewById(R.id.scho_lang_photo2);
		ImageView img3 = (ImageView) findViewById(R.id.scho_lang_photo3);
		ImageView img4 = (ImageView) findViewById(R.id.scho_lang_photo4);
		ImageView img5 = (ImageView) findViewById(R.id.scho_lang_photo5);
		ImageView img6 = (ImageView) findViewById(R.id.scho_lang_photo6);
		ImageView img7 = (ImageView) findViewById(R.id.scho_lang_photo7);
		ImageView img8 = (ImageView) findViewById(R.id.scho_lang_photo8);
		ImageView img9 = (ImageView) findViewById(R.id.scho_lang_photo9);
		imgList = new ImageView[] { img1, img2, img3, img4, img5, img6, img7,
				img8, img9 };
		int num = imgList.length;
		for (int i = 0; i < num; i++) {
			// The tag offset is undone in LangAttachClickEvent to recover the slot index.
			imgList[i].setTag(i + MAX_ATTACH_COUNT);
			imgList[i].setOnClickListener(LangAttachClickEvent);
		}
		add1 = (ImageView) findViewById(R.id.scho_lang_photo_add1);
		add2 = (ImageView) findViewById(R.id.scho_lang_photo_add2);
		add3 = (ImageView) findViewById(R.id.scho_lang_photo_add3);
		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);
		lay1 = (LinearLayout) findViewById(R.id.language_post_img_lay1);
		lay2 = (LinearLayout) findViewById(R.id.language_post_img_lay2);
		lay3 = (LinearLayout) findViewById(R.id.language_post_img_lay3);
	}

	/**
	 * Cancels the pending upload and the post request before closing the screen.
	 */
	private void exitLiteContPostScreen() {
		yunCtrl.cancelRequest();
		mSavingDialog = null;
		mCtrl.cancelRequest();
		finish();
	}

	private void openCameraSccreen(final int mRequestCode, boolean isOnlyOne) {
		int num = getAttachSize();
		// Remaining capacity: with 4 attachments the picker may return 5 more. isOnlyOne forces 1
		// when one image is being replaced.
		int mFileCount = MAX_ATTACH_COUNT - num;
		Intent intent = new Intent();
		intent.setClass(LangContPostActivity.this, CameraAndPhotoActivity.class);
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
		// Remote paths are assigned before the text is validated, so a rejected attempt leaves
		// URLs set; the next attempt assigns them again.
		if (attNum > 0) {
			// 1, Generating attach name
			long mCurrTime = CalendarUtil.getTimestamp() - 9000;
			int mUid = myNode.getUid();
			for (int i = 0; i < attNum; i++) {
				AttachNode tmp = attachList.get(i);
				if (StringUtil.isNull(tmp.getLocName())) {
					// A node with no local file is marked uploaded, so startUploadingAttach skips
					// it.
					tmp.setUploaded(true);// need not to upload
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
		// The cleaned text is written back so the fields show exactly what will be sent.
		mTitle = StringUtil.clearDirtyChar(this, mTitle, false);
		edtTitle.setText(mTitle);
		if (StringUtil.isNull(mTitle)) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.lite_post_name),
					Toast.LENGTH_SHORT);
			edtTitle.requestFocus();
			return;
		}
		String mContent = edtCont.getText().toString().trim();
		mContent = StringUtil.clearDirtyChar(this, mContent, false);
		edtCont.setText(mContent);
		if (StringUtil.isNull(mContent)) {
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.lite_post_body),
					Toast.LENGTH_SHORT);
			edtCont.requestFocus();
			return;
		}
		// post request
		String mLong = "0";
		// Bodies longer than 300 characters set the first view flag to "1".
		if (mContent.length() > 300) {
			mLong = "1";
		}
		String mSeeHow = XytApp.getViewFlags(mLong, "1", "1", "1", "1", "1");
		int mCatId = 0;
		int mViewId = 0;
		int subAppTye = 0;
		int subAppId = 0;
		int secretId = 1;
		String mLangParams = mCtrl.getPostLiteArticleParams(myNode.getUid(),
				myNode.getSchooID(), mAppId, appNode.getAppType(), subAppTye,
				subAppId, mCatId, mViewId, attachList, mSeeHow, mTitle,
				mContent, 0, secretId, placeNode.getAppId(), mTeamDraft,
				myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
		// 12014 is the message code handleMessage matches for the post result.
		mCtrl.doPostLanguageArticle(mLangParams, 12014);
		// Dialog
		mSavingDialog = null;
		String mText = getResources().getString(R.string.do_saving);
		// Dismissed in handleMessage when any handler message arrives.
		mSavingDialog = new DialogUtil(this, mText, false);
		mSavingDialog.show();
	}

	private void openPlaceSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(LangContPostActivity.this, PlaceAppSelectActivity.class);
		intent.putExtra("xytparam", placeNode);
		startActivityForResult(intent, GET_EXISTED_PLACE_LANG_POST);
	}

	private int getAttachSize() {
		// Null-safe: a null list counts as no attachments.
		return attachList == null ? 0 : attachList.size();
	}

	private boolean isContentEmpty() {
		String mContent = edtCont.getText().toString().trim();
		String mTitle = edtTitle.getText().toString().trim();
		// True only when both fields are blank, which lets confirmExit leave without asking.
		return (StringUtil.isNull(mTitle) && StringUtil.isNull(mContent));
	}

	/**
	 * Shows the image rows and the single add button for the attachment count. 0–2 gives row 1
	 * with add1; 3–5 gives rows 1–2 with add2; 6–8 gives all rows with add3; 9 or more hides every
	 * add button. For example, 4 attachments give two rows and add2.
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
	 * Slots below the attachment count load the local file through the inherited imageLoader, and
	 * the other slots are hidden. A null node leaves its slot as it was.
	 */
	private void displayAttachNodeView() {
		DisplayImageOptions opts = XytApp.getInstance().getPointedOpts(0, 0);
		int num = getAttachSize();
		for (int i = 0; i < MAX_ATTACH_COUNT; i++) {
			if (i < num) {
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

	private void showFadeAnimation() {
		this.overridePendingTransition(R.anim.xyt_fade_only, 0);
	}

	private void openWaitingScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		intent.putExtra("xytparam", 58);
		startActivity(intent);
		showFadeAnimation();
	}

	/**
	 * Each call uploads at most one pending node and marks it uploaded at once, before the result
	 * arrives. The UPYUN result messages call this method again, so uploads run one after another
	 * until none is pending.
	 */
	private void startUploadingAttach() {
		int attSize = getAttachSize();
		if (attSize == 0) {
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			ToastUtil.showToast(true, this, getResources()
					.getString(R.string.do_posted_ok), Toast.LENGTH_SHORT);
			exitLiteContPostScreen();
		}
		// Upload one pending attachment at a time; the upload result message triggers the next one
		for (int i = 0; i < attSize; i++) {
			AttachNode tmp = attachList.get(i);
			if (!tmp.isUploaded()) {
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}
		// Reached once no pending node remains; isAttachFailed picks the success or failure toast.
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		XBroadCast.sendBroad(this, "updateAppTimeline", null);
		int mResult = isAttachFailed ? R.string.err_failure : R.string.do_posted_ok;
		ToastUtil.showToast(true, this, getResources()
				.getString(mResult), Toast.LENGTH_SHORT);
		exitLiteContPostScreen();
	}

	private void requestTokenCheck() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		TimelineController mcc = new TimelineController(this, mHandler);
		String mTokenParam = mcc.getTokenCheckParams(myNode.getUid(),
				myNode.getToken(), myNode.getDeviceID());
		// The token check replies with RespCode.SYS_CHECK_TOKEN_ONLY, which handleMessage treats
		// only through its common dialog dismissal.
		mcc.doCheckTokenOnly(mTokenParam, RespCode.SYS_CHECK_TOKEN_ONLY);
	}

	private void confirmExit() {
		if (isContentEmpty()) {
			exitLiteContPostScreen();
		} else {
			// Padding spaces widen the confirmation message.
			String mBlank = "        ";
			String mMessage = mBlank
					+ getResources().getString(R.string.do_ask_abort) + mBlank;
			String mQuitText = getResources().getString(R.string.act_goaway);
			new DialogUtil(this, mMessage, mQuitText, null, new View.OnClickListener() {
				public void onClick(View v) {
					exitLiteContPostScreen();
				}
			}).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent through the same confirmation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, such as cancellations, are ignored.
		if (data != null) {
			switch (requestCode) {
			case REQU_ACTION_ON_CURRENT_IMG:
				String mValued = data.getStringExtra("xytvalue");
				// The chooser returns the chosen option as a string: 0 deletes, 1 replaces, 2
				// previews the tapped image.
				int mOrder = Integer.valueOf(mValued);
				if (mOrder == 0) {// Delete
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
						// Later attachments shift down by one, so both the rows and the thumbnails
						// are redrawn.
						attachList.remove(mAttachIndex);
						switchAttachmentRowViews();
						displayAttachNodeView();
						mAttachIndex = -1;
					}
				} else if (mOrder == 1) {
					openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD, true);
				} else if (mOrder == 2) {// Preview
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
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
			case REQU_SELECT_ONE_IMAGE_INSTEAD:
				ArrayList<CharSequence> mSelected = data
						.getCharSequenceArrayListExtra("xytvalue");
				if (mSelected != null && mSelected.size() > 0) {
					AttachNode tmpNew = new AttachNode();
					// Only the first returned file is used, since the picker was asked for one.
					tmpNew.setLocName(mSelected.get(0).toString());
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
						attachList.set(mAttachIndex, tmpNew);
						displayAttachNodeView();
					}
				}
				mAttachIndex = -1;
				break;
			case REQU_CAMERA_ALBUM_SELECT:
				ArrayList<CharSequence> mFiles = data
						.getCharSequenceArrayListExtra("xytvalue");
				if (mFiles != null && mFiles.size() > 0) {
					int num = mFiles.size();
					for (int i = 0; i < num; i++) {
						AttachNode tmp = new AttachNode();
						tmp.setLocName(mFiles.get(i).toString());
						// New files are appended; their number is limited by the capacity sent in
						// openCameraSccreen.
						attachList.add(tmp);
					}
					switchAttachmentRowViews();
					displayAttachNodeView();
				}
				break;
			case GET_EXISTED_PLACE_LANG_POST:
				AppRichNode tmpNode = (AppRichNode) data
						.getSerializableExtra("xytvalue");
				if (tmpNode != null) {
					// Only the id and the name are copied; the id is later sent as the place
					// parameter.
					placeNode.setAppId(tmpNode.getAppId());
					placeNode.setName(tmpNode.getName());
					txtPlaceName.setText(placeNode.getName());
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
		case R.id.scho_lang_photo_add1:
		case R.id.scho_lang_photo_add2:
		case R.id.scho_lang_photo_add3:
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false);
			break;
		case R.id.language_post_back:
			confirmExit();
			break;
		case R.id.language_post_post:
			doRequestCreateLite();
			break;
		case R.id.language_post_place_lay:
			openPlaceSelectScreen();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any handler message, including an upload result or the token check, closes the saving
		// dialog first.
		if (mSavingDialog != null) {
			mSavingDialog.dismiss();
		}
		mSavingDialog = null;
		switch (msg.what) {
		case 20:// 服务器应答故障
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, mFail, R.drawable.icn_ts_fail);
			break;
		case 21: // 参数传递错误
			// obj carries an error code string that ErrorMsg turns into display text.
			String mCode = (String) msg.obj;
			String mMsg = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_error);
			break;
		case 26:// 网络断开
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, mOff, R.drawable.icn_ts_ofline);
			break;
		case 12014:
			// obj is the new article id; only a positive id counts as created.
			int mArticleId = (Integer) msg.obj;
			if (mArticleId > 0) {
				if (getAttachSize() > 0) {
					// The first upload starts 300 ms later, while the waiting screen opens at
					// once.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startUploadingAttach();
						}
					}, 300);
					openWaitingScreen();
				} else {
					XBroadCast.sendBroad(this, "updateAppTimeline", null);
					String mDone = getResources().getString(
							R.string.do_posted_ok);
					ToastUtil.showToast(true, this, mDone, Toast.LENGTH_SHORT);
					exitLiteContPostScreen();
				}
			} else {
				String mWrong = getResources().getString(
						R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mWrong,
						Toast.LENGTH_SHORT);
			}
			break;
		// Each upload result starts the next pending upload; failures are recorded but do not stop
		// the chain.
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
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
