/*
 * Screen for writing a social post for the app passed in the launching intent, with body text, an
 * optional title, a chosen place and up to nine local images. Picking, replacing, deleting and
 * previewing images go through other activities, and their results come back in onActivityResult
 * as changes to attachList, which is then redrawn as rows of thumbnails. Posting first sends the
 * text and each attachment's future remote path to the server, and only once a positive article id
 * comes back does it upload the image files. Uploads run one at a time: each upload's result
 * message, handled in handleMessage, starts the next one until none are pending.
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
 * Listens for clicks on the fixed buttons, and receives every network and upload reply through its
 * Handler callback on the UI thread.
 */
public class SocialContPostActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	/**
	 * Nine thumbnail views in display order, so index i always shows attachList entry i.
	 */
	private ImageView[] imgList = null;

	private static final int GET_EXIST_PLACE_SOCIAL_POST = 15112903;

	/**
	 * Also used as an offset for the thumbnail tags, so tag 9 means attachment 0 and tag 17 means
	 * attachment 8.
	 */
	private static final int MAX_ATTACH_COUNT = 9;

	/**
	 * Request codes that onActivityResult uses to tell apart the activities this screen launches.
	 */
	private static final int REQU_CAMERA_ALBUM_SELECT = 15112905;
	private static final int REQU_ACTION_ON_CURRENT_IMG = 15112906;
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD = 15112907;

	/**
	 * Three thumbnail rows, each with its own add button; only the add button in the first row
	 * with free room is shown.
	 */
	private LinearLayout lay1, lay2, lay3;
	private ImageView add1, add2, add3;

	private EditText edtTitle;
	private EditText edtCont;

	private TextView txtPlaceName;

	private Handler mHandler;
	private DialogUtil mSavingDialog;
	private ControllerAps mCtrl;
	private UpyunControl yunCtrl;

	private AppEasyNode appNode;

	/**
	 * Starts empty, so a post with no place chosen sends this node's default app id.
	 */
	private AppEasyNode placeNode;

	/**
	 * Attachments in the order they were picked; the upload code also keeps the remote path and an
	 * uploaded flag on each node.
	 */
	private ArrayList<AttachNode> attachList;

	/**
	 * True only between onResume and onPause, and passed to the toast calls made from callbacks.
	 */
	private boolean isActive;

	/**
	 * mTeamDraft comes from the "xytmodes" extra and goes into the post request unchanged;
	 * mAttachIndex holds the thumbnail being acted on and is -1 once used.
	 */
	private int mTeamDraft, mAttachIndex;

	/**
	 * Makes sure the long-text hint shows only once each time the body goes past 300 characters.
	 */
	private boolean isHinted;

	/**
	 * Set by any failed or errored upload and never cleared, so one failure turns the final toast
	 * into an error.
	 */
	private boolean isAttachFailed;

	/**
	 * Fields must be set up before the views, and the views must exist before the row and
	 * thumbnail layout is applied.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_social_post);
		initSocialNewParam();
		initSocialNewViews();
		switchAttachmentRowViews();
		displayAttachNodeView();
		requestTokenCheck();
	}

	private void initSocialNewParam() {
		appNode = (AppEasyNode) getIntent().getSerializableExtra("xytparam");
		if (appNode == null || appNode.getAppId() == 0) {
			ToastUtil.showToast(true, this, getResources()
					.getString(R.string.err_wrong_obj), 0);
			finish();
		}

		// Defaults to 0 when the extra is missing.
		mTeamDraft = getIntent().getIntExtra("xytmodes", 0);

		mHandler = new Handler(this);
		mCtrl = new ControllerAps(this, mHandler);
		isActive = true;
		isHinted = false;

		// Created empty here and never null afterwards, so later code can add to them without
		// checks.
		placeNode = new AppEasyNode();
		attachList = new ArrayList<AttachNode>();

		yunCtrl = new UpyunControl(this, mHandler);

	}

	private void initSocialNewViews() {
		findViewById(R.id.social_contpost_back).setOnClickListener(this);
		findViewById(R.id.social_contpost_post).setOnClickListener(this);

		findViewById(R.id.social_contpost_place_lay).setOnClickListener(this);
		txtPlaceName = (TextView) findViewById(R.id.social_contpost_place_value);

		edtTitle = (EditText) findViewById(R.id.social_contpost_title_edt);
		edtCont = (EditText) findViewById(R.id.social_contpost_body_cont_edt);

		ImageView img1 = (ImageView) findViewById(R.id.scho_social_photo1);
		ImageView img2 = (ImageView) findViewById(R.id.scho_social_photo2);
		ImageView img3 = (ImageView) findViewById(R.id.scho_social_photo3);
		ImageView img4 = (ImageView) findViewById(R.id.scho_social_photo4);
		ImageView img5 = (ImageView) findViewById(R.id.scho_social_photo5);
		ImageView img6 = (ImageView) findViewById(R.id.scho_social_photo6);
		ImageView img7 = (ImageView) findViewById(R.id.scho_social_photo7);
		ImageView img8 = (ImageView) findViewById(R.id.scho_social_photo8);
		ImageView img9 = (ImageView) findViewById(R.id.scho_social_photo9);

		// Each thumbnail's tag is its index plus MAX_ATTACH_COUNT, and SocAttachClickEvent
		// subtracts it again to find the attachment.
		imgList = new ImageView[] { img1, img2, img3, img4, img5, img6, img7,
				img8, img9 };
		int num = imgList.length;
		for (int i = 0; i < num; i++) {
			imgList[i].setTag(i + MAX_ATTACH_COUNT);
			imgList[i].setOnClickListener(SocAttachClickEvent);
		}

		add1 = (ImageView) findViewById(R.id.scho_social_photo_add1);
		add2 = (ImageView) findViewById(R.id.scho_social_photo_add2);
		add3 = (ImageView) findViewById(R.id.scho_social_photo_add3);

		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);

		lay1 = (LinearLayout) findViewById(R.id.social_contpost_img_lay1);
		lay2 = (LinearLayout) findViewById(R.id.social_contpost_img_lay2);
		lay3 = (LinearLayout) findViewById(R.id.social_contpost_img_lay3);

		edtCont.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// long content: show the title field and hint once
				String mInputed = arg0.toString().trim();
				// Same 300-character limit that marks the post as long in doRequestCreateSocial.
				if (mInputed.length() > 300) {
					edtTitle.setVisibility(View.VISIBLE);
					if (!isHinted) {
						ToastUtil
								.showToast(
										isActive,
										getApplicationContext(),
										getResources().getString(
												R.string.post_title_better), 0);
					}
					isHinted = true;

				} else {
					// Going back under the limit hides the title and re-arms the hint, so crossing
					// 300 again shows it once more.
					edtTitle.setVisibility(View.GONE);
					isHinted = false;
				}
			}
		});

		edtTitle.setVisibility(View.GONE);
	}

	private void showFadeAnimation() {
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}

	/**
	 * Cancels pending requests from both controllers before finishing, so late replies are not
	 * sent to a closed screen.
	 */
	private void exitSocialContPostScreen() {
		yunCtrl.cancelRequest();
		mSavingDialog = null;
		mCtrl.cancelRequest();
		finish();
	}

	private int getAttachSize() {
		return (attachList == null) ? 0 : attachList.size();
	}

	/**
	 * The picker is told how many more images fit: with 4 attached it may return up to 5, and in
	 * replace mode it always returns just 1.
	 */
	private void openCameraSccreen(int mRequestCode, boolean isOnlyOne) {
		// 计算一下剩余的张数
		int num = getAttachSize();
		int mFileCount = MAX_ATTACH_COUNT - num;

		Intent intent = new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		if (isOnlyOne)
			mFileCount = 1;
		intent.putExtra("xytparam", mFileCount);
		startActivityForResult(intent, mRequestCode);
	}

	/**
	 * Sends the text first; image files are uploaded only after the server answers with message
	 * 12010.
	 */
	private void doRequestCreateSocial() {
		int myAppId = appNode.getAppId();
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();

		// 先准备附件，addDate+用户id+应用id
		int attNum = getAttachSize();
		if (attNum > 0) {
			// Each local image gets its own timestamp for its remote path: the first gets now
			// minus 9000 and each next one adds 1000, so three images get -9000, -8000 and -7000.
			long mCurrTime = CalendarUtil.getTimestamp() - 9000;
			int mUid = myNode.getUid();
			for (int i = 0; i < attNum; i++) {
				AttachNode tmp = attachList.get(i);
				// Nodes with no local file are marked as uploaded so that startUploadingAttach
				// skips them.
				if (StringUtil.isNull(tmp.getLocName())) {
					tmp.setUploaded(true);
				} else {
					String mWebUrl = AppUtil.getAttachPath(mUid, myAppId,
							mCurrTime);
					mCurrTime += 1000;
					tmp.setUrl(mWebUrl);
					tmp.setUploaded(false);
					LogUtil.ShowLog(tmp.getUrl());
					attachList.set(i, tmp);
				}
			}
		}

		// The cleaned text is written back into the fields, so the user sees exactly what was
		// sent.
		String mTitle = edtTitle.getText().toString().trim();
		mTitle = StringUtil.clearDirtyChar(this, mTitle, false);
		edtTitle.setText(mTitle);

		String mContent = edtCont.getText().toString().trim();
		mContent = StringUtil.clearDirtyChar(this, mContent, false);
		edtCont.setText(mContent);

		// Whitespace-only body text is refused even when a title is given.
		if (StringUtil.isNull(mContent)) {
			ToastUtil.showToast(true, this, getResources().getString(
					R.string.lite_post_body), 0);
			edtCont.requestFocus();
		} else {
			String mLong = "0";
			if (mContent.length() > 300) {
				mLong = "1";
			}
			String mSeeHow = XytApp.getViewFlags(mLong, "1", "1", "1", "1", "1");
			int mCatId = 0;
			int mViewId = 0;
			int subAppTye = 0;
			int subAppId = 0;
			int secretId = 1;
			String mSocParams = mCtrl.getPostSocialArticleParams(
					myNode.getUid(), myNode.getSchooID(), myAppId,
					appNode.getAppType(), subAppTye, subAppId, mCatId, mViewId,
					attachList, mSeeHow, mTitle, mContent, secretId,
					placeNode.getAppId(), mTeamDraft, myNode.getNick(),
					myNode.getToken(), myNode.getDeviceID());
			// 12010 is the message code the reply comes back with; handleMessage reads its obj as
			// the new article id.
			mCtrl.doPostSocialArticle(mSocParams, 12010);

			mSavingDialog = null;
			String mText = getResources().getString(R.string.do_saving);
			// The dialog is dismissed by handleMessage, which runs for any reply.
			mSavingDialog = new DialogUtil(this, mText, false);
			mSavingDialog.show();
		}
	}

	/**
	 * Passes the current placeNode so the picker can show the earlier choice.
	 */
	private void openPlaceSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PlaceAppSelectActivity.class);
		intent.putExtra("xytparam", placeNode);
		startActivityForResult(intent, GET_EXIST_PLACE_SOCIAL_POST);
	}

	/**
	 * Only the text fields count as content, so a draft that has images but no text closes without
	 * asking.
	 */
	private boolean isContentEmpty() {
		String mContent = edtCont.getText().toString().trim();
		String mTitle = edtTitle.getText().toString().trim();
		return (StringUtil.isNull(mTitle) && StringUtil.isNull(mContent));
	}

	/**
	 * Shows the rows needed for the current count and puts the add button in the first row with
	 * free room. For example, 4 attachments show rows 1 and 2 with add2, and 9 show all three rows
	 * with no add button.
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
	 * Shows a thumbnail for each existing attachment, loaded from its local file, and hides the
	 * rest of the nine views.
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

	/**
	 * The lifecycle methods only track isActive.
	 */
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
	protected void onDestroy() {
		isActive = false;
		super.onDestroy();
	}

	/**
	 * The waiting screen is closed later by the "closeWaitingScreen" broadcast sent when uploads
	 * finish.
	 */
	private void openWaitingScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		intent.putExtra("xytparam", 55);
		startActivity(intent);
		showFadeAnimation();
	}

	/**
	 * Each call uploads at most one file and returns; the result message calls this method again,
	 * and when nothing is pending it broadcasts the finish and closes the screen.
	 */
	private void startUploadingAttach() {
		int attSize = getAttachSize();
		if (attSize == 0) {
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			ToastUtil.showToast(true, this, getResources().getString(
					R.string.do_posted_ok), 0);
			exitSocialContPostScreen();
		}
		// upload the next pending attachment; its callback triggers the one after
		for (int i = 0; i < attSize; i++) {
			AttachNode tmp = attachList.get(i);
			if (!tmp.isUploaded()) {
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				// Marked uploaded as soon as it starts, so a failed upload is not retried and the
				// chain still moves on to the next file.
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}

		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		XBroadCast.sendBroad(this, "updateAppTimeline", null);
		ToastUtil.showToast(true, this, getResources().getString(
				isAttachFailed ? R.string.err_failure : R.string.do_posted_ok), 0);
		exitSocialContPostScreen();
	}

	/**
	 * Uses a separate controller on the same handler; its reply reaches handleMessage's default
	 * case, which only dismisses any saving dialog.
	 */
	private void requestTokenCheck() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		TimelineController mcc = new TimelineController(this, mHandler);
		String mTokenParam = mcc.getTokenCheckParams(myNode.getUid(),
				myNode.getToken(), myNode.getDeviceID());
		mcc.doCheckTokenOnly(mTokenParam, RespCode.SYS_CHECK_TOKEN_ONLY);
	}

	/**
	 * Asks before discarding only when the title or body has text.
	 */
	private void confirmExit() {
		if (isContentEmpty()) {
			exitSocialContPostScreen();
		} else {
			// The message is padded with eight spaces on each side.
			String mBlank = "        ";
			String mMessage = mBlank
					+ getResources().getString(R.string.do_ask_abort) + mBlank;
			String mQuitText = getResources().getString(R.string.act_goaway);
			new DialogUtil(this, mMessage, mQuitText, null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							exitSocialContPostScreen();
						}
					}).show();
		}
	}

	/**
	 * Returning true stops the back key's default finish, so the back key and the back button both
	 * go through confirmExit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no data Intent are ignored.
		if (data != null) {
			switch (requestCode) {
			case REQU_SELECT_ONE_IMAGE_INSTEAD:
				ArrayList<CharSequence> mSelected = data
						.getCharSequenceArrayListExtra("xytvalue");
				if (mSelected != null && mSelected.size() > 0) {
					AttachNode tmpNew = new AttachNode();
					tmpNew.setLocName(mSelected.get(0).toString());
					// The index is checked against the current list because the list may have
					// changed while the picker was open.
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
						attachList.set(mAttachIndex, tmpNew);
						displayAttachNodeView();
					}
				}
				mAttachIndex = -1;
				break;

			case REQU_ACTION_ON_CURRENT_IMG:
				String mValued = data.getStringExtra("xytvalue");
				int mOrder = Integer.valueOf(mValued);
				// 0 deletes, 1 opens the picker to replace the image at mAttachIndex, and 2
				// previews the list. Option 1 leaves mAttachIndex set so the replace result knows
				// which slot to fill.
				if (mOrder == 0) {
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
						LogUtil.ShowLog("deleted ok");
						attachList.remove(mAttachIndex);
						switchAttachmentRowViews();
						displayAttachNodeView();
						mAttachIndex = -1;

					}
				} else if (mOrder == 1) {
					// select one image
					openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD, true);
				} else if (mOrder == 2) {
					if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
						Intent intent = new Intent(this,
								PhotoListViewActivity.class);
						// The whole list and the starting index go to the preview screen, which is
						// started without waiting for a result.
						intent.putExtra("xytparam", attachList);
						intent.putExtra("xytvalue", mAttachIndex);
						intent.putExtra("xytmodes", true);
						startActivity(intent);
						mAttachIndex = -1;
					}
				}
				break;

			case GET_EXIST_PLACE_SOCIAL_POST:
				AppRichNode tmpNode = (AppRichNode) data
						.getSerializableExtra("xytvalue");
				if (tmpNode != null) {
					// Only the id and name are copied from the picked place into placeNode.
					placeNode.setAppId(tmpNode.getAppId());
					placeNode.setName(tmpNode.getName());
					txtPlaceName.setText(placeNode.getName());
				}
				break;

			// New images are added after the existing ones, so their order follows the order the
			// picker returned.
			case REQU_CAMERA_ALBUM_SELECT:
				ArrayList<CharSequence> mFiles = data
						.getCharSequenceArrayListExtra("xytvalue");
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

			default:
				break;
			}
		}
	}

	/**
	 * Opens a list of actions for the tapped thumbnail and remembers which attachment it was.
	 */
	private View.OnClickListener SocAttachClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Undoes the tag offset: tag 12 gives attachment 3.
			int myTagId = (Integer) v.getTag() - MAX_ATTACH_COUNT;
			if (myTagId >= 0) {
				mAttachIndex = myTagId;
				Intent intent = new Intent();
				String[] mOptions = getResources().getStringArray(
						R.array.xyt_action_on_attach);
				intent.setClass(SocialContPostActivity.this,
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
	 * Handles the fixed controls; all three add buttons open the same picker limited to the free
	 * slots.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.social_contpost_back:
			confirmExit();
			break;

		case R.id.social_contpost_post:
			doRequestCreateSocial();
			break;

		case R.id.social_contpost_place_lay:
			openPlaceSelectScreen();
			break;

		case R.id.scho_social_photo_add1:
		case R.id.scho_social_photo_add2:
		case R.id.scho_social_photo_add3:
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false);
			break;

		default:
			break;
		}
	}

	/**
	 * Every reply first dismisses the saving dialog, whatever its code.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (mSavingDialog != null) {
			mSavingDialog.dismiss();
		}
		mSavingDialog = null;
		switch (msg.what) {

		// Codes 20, 21 and 26 show a general failure, a server error message looked up from
		// msg.obj, and an offline notice.
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, mFail,
					R.drawable.icn_ts_fail);
			break;

		case 21:
			String mCode = (String) msg.obj;
			String mMsg = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this, mMsg,
					R.drawable.icn_ts_error);
			break;

		case 26:
			String mOff = getResources()
					.getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, mOff,
					R.drawable.icn_ts_ofline);
			break;

		case 12010:

			// A positive id means the post was created; uploads start 300 ms later, after the
			// waiting screen has been opened.
			int mSocialArticleId = (Integer) msg.obj;
			if (mSocialArticleId > 0) {
				if (getAttachSize() > 0) {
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
					ToastUtil.showToast(true, this, mDone, 0);
					exitSocialContPostScreen();
				}
			} else {
				String mWrong = getResources().getString(
						R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mWrong, 0);
			}
			break;

		// All three upload results continue the chain, so one failed file does not stop the rest
		// from uploading.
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
		// Returning false lets the Handler process the message after this callback.
		return false;
	}

}
