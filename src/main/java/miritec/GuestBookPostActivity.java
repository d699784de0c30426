/*
 * Lets the user write a guest-book message with up to nine photos and post it for the app passed
 * in the "xytparam" extra. Posting first sends the text through ControllerAps, using one of three
 * post calls chosen by the app type, and the reply comes back to handleMessage as message 16002.
 * If that succeeds and photos are attached, a waiting screen opens and the photos go to Upyun one
 * at a time: each upload callback starts the next one until none are left. attachList is the
 * shared state, read or changed by the picker, the delete, replace and preview actions and the
 * nine thumbnail slots; each change is followed by redrawing the rows and thumbnails.
 */
package miritec;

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

import java.util.ArrayList;

import node.AppEasyNode;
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
 * 类描述：  发布留言
 */
public class GuestBookPostActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell which picker
	 * returned.
	 */
	private final static int REQUEST_GUESTBOOK_ANONY_TYPE = 15113030;

	/** 相册添加 **/

	private final static int REQU_CAMERA_ALBUM_SELECT = 15113031;
	private final static int REQU_ACTION_ON_CURRENT_IMG = 15113032;
	private final static int REQU_SELECT_ONE_IMAGE_INSTEAD = 15113033;

	/**
	 * Caps the attachment count, and is also the offset added to each thumbnail's tag in
	 * initLiteNewViews.
	 */
	private final static int MAX_ATTACH_COUNT = 9;

	/** 请求服务 **/
	private Handler mHandler;
	/** 朋友圈接口服务 **/
	private ControllerAps apsCtrl;
	/** 又拍云图片上传 **/
	private UpyunControl yunCtrl;
	/**
	 * Set by any failed or erroring upload; startUploadingAttach reads it at the end to choose
	 * between the failure toast and the posted-ok toast.
	 */
	private boolean isAttachFailed;

	/**
	 * Three rows of three thumbnails, each row with its own add button; switchAttachmentRowViews
	 * shows at most one add button, in the row where the next photo would go.
	 */
	private LinearLayout lay1;
	private LinearLayout lay2;
	private LinearLayout lay3;
	private ImageView add1;
	private ImageView add2;
	private ImageView add3;

	/** 附件集合 **/
	private ArrayList<AttachNode> attachList;

	/** 是否匿名 **/
	private TextView txtAnony;
	/**
	 * Index into the opts_guestbook_anony array; starts at 0 and is replaced by the value the
	 * selection screen returns.
	 */
	private int ifAnonyStatus;

	/** 留言内容 **/
	private EditText edtCont;

	/** 应用实体对象 **/
	private AppEasyNode appNode;

	/** 是否常态下 **/
	private boolean isActive;
	/**
	 * Index of the thumbnail last tapped, kept while the action picker and then the replacement
	 * picker are open, and reset to -1 once it has been used.
	 */
	private int mAttachIndex;

	/** 提交进度框 **/
	private DialogUtil mSavingDialog;

	/**
	 * Slot i shows attachList entry i; displayAttachNodeView relies on this order.
	 */
	private ImageView[] imgList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guestbook_post);
		// Parameters come first because the layout calls below read attachList. If the parameter
		// step finishes early, attachList stays null, and the null checks in getAttachSize and
		// switchAttachmentRowViews cover that case.
		initLiteNewParam();
		initLiteNewViews();

		switchAttachmentRowViews();
		displayAttachNodeView();
		updateAnonyText();
	}

	/** 初始化参数 **/
	private void initLiteNewParam() {
		appNode = (AppEasyNode) getIntent().getSerializableExtra("xytparam");

		// A missing app node or an app id of 0 closes the screen with an error toast, before any
		// controller is created.
		if (appNode == null || appNode.getAppId() == 0) {
			String mTips = getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mTips, 0);
			this.finish();
			return;
		}
		LogUtil.ShowLog("GuestBookPostActivity." + appNode.toString());

		isActive = true;
		ifAnonyStatus = 0;

		// Both controllers post their results to this handler, so each network and upload reply
		// ends up in handleMessage on the main thread.
		mHandler = new Handler(this);
		attachList = new ArrayList<AttachNode>();
		apsCtrl = new ControllerAps(this, mHandler);
		yunCtrl = new UpyunControl(this, mHandler);
	}

	private void initLiteNewViews() {
		this.findViewById(R.id.guestbokpost_back).setOnClickListener(this);
		this.findViewById(R.id.guestbokpost_post).setOnClickListener(this);
		this.findViewById(R.id.guestbokpost_posanoy_lay).setOnClickListener(
				this);

		txtAnony = (TextView) this.findViewById(R.id.guestbokpost_ponoy_value);
		edtCont = (EditText) this.findViewById(R.id.guestbokpost_cont_edt);

		ImageView img1 = (ImageView) this.findViewById(R.id.scho_guest_photo1);
		ImageView img2 = (ImageView) this.findViewById(R.id.scho_guest_photo2);
		ImageView img3 = (ImageView) this.findViewById(R.id.scho_guest_photo3);
		ImageView img4 = (ImageView) this.findViewById(R.id.scho_guest_photo4);
		ImageView img5 = (ImageView) this.findViewById(R.id.scho_guest_photo5);
		ImageView img6 = (ImageView) this.findViewById(R.id.scho_guest_photo6);
		ImageView img7 = (ImageView) this.findViewById(R.id.scho_guest_photo7);
		ImageView img8 = (ImageView) this.findViewById(R.id.scho_guest_photo8);
		ImageView img9 = (ImageView) this.findViewById(R.id.scho_guest_photo9);

		imgList = new ImageView[] { img1, img2, img3, img4, img5, img6, img7,
				img8, img9 };

		// Tags are offset by MAX_ATTACH_COUNT, and the click listener subtracts it again. For
		// example, the fifth slot gets tag 4 + 9 = 13, which maps back to index 4.
		int mIndex;
		int num = imgList.length;
		for (int i = 0; i < num; i++) {
			mIndex = i + MAX_ATTACH_COUNT;
			imgList[i].setTag(mIndex);
			imgList[i].setOnClickListener(GuestBookAttachClickEvent);
		}

		add1 = (ImageView) this.findViewById(R.id.scho_guest_photo_add1);
		add2 = (ImageView) this.findViewById(R.id.scho_guest_photo_add2);
		add3 = (ImageView) this.findViewById(R.id.scho_guest_photo_add3);

		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);

		lay1 = (LinearLayout) this.findViewById(R.id.guestbokpost_img_lay1);
		lay2 = (LinearLayout) this.findViewById(R.id.guestbokpost_img_lay2);
		lay3 = (LinearLayout) this.findViewById(R.id.guestbokpost_img_lay3);
	}

	/** 获取附件实体集合大小 **/
	private int getAttachSize() {
		// Treats a null list as empty, so callers need no null check.
		return attachList == null ? 0 : attachList.size();
	}

	/** 退至上一层 **/
	private void exitGuestContPostScreen() {
		mSavingDialog = null;
		// Stops any upload still in progress before the screen closes.
		yunCtrl.cancelRequest();
		this.finish();
	}

	/** 发起请求,新建好友圈帖子 **/
	private void doRequestCreateGuestArticle() {

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		int tmpAppId = appNode.getAppId();

		int attNum = getAttachSize();
		if (attNum > 0) {
			// Each local attachment gets its own remote path from a timestamp that starts 9000
			// before now and steps by 1000. With three photos the stamps are t-9000, t-8000 and
			// t-7000, which keeps the paths distinct.
			long mCurrTime = CalendarUtil.getTimestamp() - 9000;
			int mUid = myNode.getUid();

			AttachNode tmp;
			String mWebUrl;
			for (int i = 0; i < attNum; i++) {
				tmp = attachList.get(i);
				// Entries with no local file are marked uploaded, so startUploadingAttach skips
				// them.
				if (StringUtil.isNull(tmp.getLocName())) {
					tmp.setUploaded(true);
				} else {
					mWebUrl = AppUtil.getAttachPath(mUid, tmpAppId, mCurrTime);
					mCurrTime += 1000;
					tmp.setUrl(mWebUrl);
					tmp.setUploaded(false);
					LogUtil.ShowLog(tmp.getUrl());
					attachList.set(i, tmp);
				}
			}
		}

		// The cleaned text is written back so the field shows exactly what will be sent; an empty
		// result stops the post and returns focus to the field.
		String mContent = edtCont.getText().toString().trim();
		mContent = StringUtil.clearDirtyChar(this, mContent, false);
		edtCont.setText(mContent);

		if (StringUtil.isNull(mContent)) {
			String mTips = getResources().getString(R.string.gbok_body);
			ToastUtil.showToast(true, this, mTips, 0);
			edtCont.requestFocus();
		} else {
			int mCatId = 0;
			int secretId = 4;
			int mType = appNode.getAppType();

			// The app type picks the post call. Every call passes 16002 as the message code, which
			// is the case handleMessage uses to react to the post reply.
			if (55 == mType) {
				String mSocParams = apsCtrl.getPostSocialArticleParams(
						myNode.getUid(), myNode.getSchooID(), tmpAppId, mType,
						0, 0, mCatId, 0, attachList,
						"", "", mContent, secretId, 0,
						8, myNode.getNick(),
						myNode.getToken(), myNode.getDeviceID());
				apsCtrl.doPostSocialArticle(mSocParams, 16002);
			} else if (54 == mType) {
				String mLiteParams = apsCtrl.getPostLiteArticleParams(
						myNode.getUid(), myNode.getSchooID(), tmpAppId, mType,
						0, 0, mCatId, 0, attachList,
						"", "", mContent, 0, secretId, 0,
						8, myNode.getNick(),
						myNode.getToken(), myNode.getDeviceID());
				apsCtrl.doPostLiteraryArticle(mLiteParams, 16002);
			} else if (58 == mType) {
				String mLangParams = apsCtrl.getPostLiteArticleParams(
						myNode.getUid(), myNode.getSchooID(), tmpAppId, mType,
						0, 0, mCatId, 0, attachList,
						"", "", mContent, 0, secretId, 0,
						8, myNode.getNick(),
						myNode.getToken(), myNode.getDeviceID());
				apsCtrl.doPostLanguageArticle(mLangParams, 16002);
			}

			// The saving dialog stays up until the next message reaches handleMessage, which
			// dismisses it.
			mSavingDialog = null;
			String mText = getResources().getString(R.string.do_saving);
			mSavingDialog = new DialogUtil(this, mText, false);
			mSavingDialog.show();
		}
	}

	/** 弹出相册或者相机 Screnn **/
	private void openCameraSccreen(int mRequestCode, boolean isOnlyOne) {
		// The picker is told how many files it may return. With 4 attached it gets 9 - 4 = 5; a
		// replacement always asks for 1.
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

	/** 转换附件布局 **/
	private void switchAttachmentRowViews() {
		// Visibility follows the count in rows of three. For example, 0 to 2 photos show row 1
		// with its add button; 4 photos show rows 1 and 2 with add2; 9 photos show all rows and no
		// add button.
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
			} else if (num >= MAX_ATTACH_COUNT) {
				lay1.setVisibility(View.VISIBLE);
				lay2.setVisibility(View.VISIBLE);
				lay3.setVisibility(View.VISIBLE);

				add1.setVisibility(View.GONE);
				add2.setVisibility(View.GONE);
				add3.setVisibility(View.GONE);
			}
		}
	}

	/** 重新显示图片 **/
	private void displayAttachNodeView() {
		DisplayImageOptions opts = XytApp.getInstance().getPointedOpts(0, 0);

		String mLocPath;
		int num = getAttachSize();

		// Loops over all nine slots: the first num slots show their files and the rest are hidden,
		// so a deleted photo's slot disappears.
		for (int i = 0; i < MAX_ATTACH_COUNT; i++) {
			if (i < num) {
				if (attachList.get(i) != null) {
					imgList[i].setVisibility(View.VISIBLE);
					mLocPath = "file://" + attachList.get(i).getLocName();
					imageLoader.displayImage(mLocPath, imgList[i], opts);
				}
			} else {
				imgList[i].setVisibility(View.GONE);
			}
		}
	}

	/** 打开等待屏 **/
	private void openWaitingScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		intent.putExtra("xytparam", 63);
		startActivity(intent);
		showFadeAnimation();
	}

	/** 开始上传附件 **/
	private void startUploadingAttach() {

		int attSize = this.getAttachSize();

		// With no attachments the waiting screen is closed and the screen exits right away.
		if (attSize == 0) {
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			String mTips = getResources().getString(R.string.do_posted_ok);
			ToastUtil.showToast(true, this, mTips, 0);
			exitGuestContPostScreen();
		}

		// 每次只上传一个未上传的附件，上传回调后再继续下一个
		AttachNode tmp;
		// Uploads only the first entry not yet uploaded. It marks that entry right away and
		// returns, and the upload callback in handleMessage calls this method again for the next
		// one.
		for (int i = 0; i < attSize; i++) {
			tmp = attachList.get(i);

			if (!tmp.isUploaded()) {
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}

		// Reached once every entry is marked uploaded. The waiting screen is closed by broadcast,
		// and isAttachFailed decides which toast is shown.
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		String mTips = getResources().getString(isAttachFailed ? R.string.err_failure : R.string.do_posted_ok);
		ToastUtil.showToast(true, this, mTips, 0);
		exitGuestContPostScreen();
	}

	/** 判断内容是否为空 **/
	private boolean isContentEmpty() {
		String mContent = edtCont.getText().toString().trim();
		return (StringUtil.isNull(mContent));
	}

	/** 打开是否匿名 **/
	private void openAnoyScreen() {
		String[] mOptions = getResources().getStringArray(
				R.array.opts_guestbook_anony);

		Intent intent = new Intent();
		intent.setClass(this, CommonSelectActivity.class);
		intent.putExtra("xytparam", mOptions);
		intent.putExtra("xytvalue", ifAnonyStatus);
		startActivityForResult(intent, REQUEST_GUESTBOOK_ANONY_TYPE);
		showFadeAnimation();
	}

	/** 更改匿名配置 **/
	private void updateAnonyText() {
		String[] mOptions = getResources().getStringArray(
				R.array.opts_guestbook_anony);
		// Values outside the options array leave the label unchanged.
		if (ifAnonyStatus >= 0 && ifAnonyStatus < mOptions.length) {
			txtAnony.setText(mOptions[ifAnonyStatus]);
		}
	}

	/** 浅入浅出动画 **/
	private void showFadeAnimation() {
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}

	/** 确定是否退出 **/
	private void confirmExit() {
		// Only the text is checked: with empty text the screen closes at once, even if photos are
		// attached.
		if (isContentEmpty()) {
			this.exitGuestContPostScreen();
		} else {
			// The message is padded with spaces on both sides before it goes into the dialog.
			String mBlank = "        ";
			String mMessage = mBlank
					+ getResources().getString(R.string.do_ask_abort)
					+ mBlank;

			String mQuitText = getResources().getString(R.string.act_goaway);

			DialogUtil baseDialog = new DialogUtil(this, mMessage, mQuitText,
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							exitGuestContPostScreen();
						}
					});
			baseDialog.show();
		}
	}

	/** 附件点击事件 **/
	private View.OnClickListener GuestBookAttachClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Turns the tag back into the slot index. The action picker is opened with no
			// preselected value (-1), and its answer comes back under REQU_ACTION_ON_CURRENT_IMG.
			int myTagId = (Integer) v.getTag() - MAX_ATTACH_COUNT;

			if (myTagId >= 0) {
				mAttachIndex = myTagId;
				Intent intent = new Intent();
				String[] mOptions = getResources().getStringArray(
						R.array.xyt_action_on_attach);
				intent.setClass(GuestBookPostActivity.this,
						CommonSelectActivity.class);
				intent.putExtra("xytparam", mOptions);
				intent.putExtra("xytvalue", -1);
				intent.putExtra("xytopts", false);
				startActivityForResult(intent, REQU_ACTION_ON_CURRENT_IMG);
				showFadeAnimation();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The back key goes through the same discard confirmation as the back button and is always
		// reported as handled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			confirmExit();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no Intent are ignored for every request code.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_GUESTBOOK_ANONY_TYPE: {
				String mReturned = data.getStringExtra("xytvalue");
				// The selection screen returns the index as a string; a non-numeric value would
				// throw NumberFormatException here.
				ifAnonyStatus = Integer.valueOf(mReturned);
				updateAnonyText();
			}
				break;
			case REQU_CAMERA_ALBUM_SELECT: {
				ArrayList<CharSequence> mFiles = data
						.getCharSequenceArrayListExtra("xytvalue");
				// Selected files are appended in order after the existing ones, and then the rows
				// and thumbnails are redrawn.
				if (mFiles != null && mFiles.size() > 0) {
					LogUtil.ShowLog("Selected many=" + mFiles.size());
					int num = mFiles.size();
					AttachNode tmp;
					for (int i = 0; i < num; i++) {
						tmp = new AttachNode();
						tmp.setLocName(mFiles.get(i).toString());
						attachList.add(tmp);
					}
					switchAttachmentRowViews();
					displayAttachNodeView();
					LogUtil.ShowLog("Now Attach size=" + getAttachSize());
				}
			}
				break;
			case REQU_ACTION_ON_CURRENT_IMG: {
				String mValued = data.getStringExtra("xytvalue");
				int mOrder = Integer.valueOf(mValued);
				// Action 0 deletes the tapped photo, 1 replaces it through a one-file picker and 2
				// previews it. Delete and preview check that the index is still inside the list
				// before using it.
				if (mOrder == 0) {
					LogUtil.ShowLog("to delete. " + mAttachIndex);
					if (mAttachIndex >= 0
							&& mAttachIndex < this.getAttachSize()) {
						LogUtil.ShowLog("deleted ok");
						attachList.remove(mAttachIndex);
						switchAttachmentRowViews();
						displayAttachNodeView();
						mAttachIndex = -1;
					}
				} else if (mOrder == 1) {
					LogUtil.ShowLog("to instead");
					openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD, true);
				} else if (mOrder == 2) {
					if (mAttachIndex >= 0
							&& mAttachIndex < this.getAttachSize()) {
						Intent intent = new Intent(this,
								PhotoListViewActivity.class);
						// The whole list and the tapped index are passed to the preview screen.
						intent.putExtra("xytparam", attachList);
						intent.putExtra("xytvalue", mAttachIndex);
						intent.putExtra("xytmodes", true);
						startActivity(intent);
						mAttachIndex = -1;
					}
				}
			}
				break;
			case REQU_SELECT_ONE_IMAGE_INSTEAD: {
				ArrayList<CharSequence> mSelected = data
						.getCharSequenceArrayListExtra("xytvalue");
				if (mSelected != null && mSelected.size() > 0) {
					AttachNode tmpNew = new AttachNode();
					tmpNew.setLocName(mSelected.get(0).toString());
					// The new file replaces the entry at the remembered index, keeping its
					// position; the index is cleared afterwards whether or not a file came back.
					if (mAttachIndex >= 0
							&& mAttachIndex < this.getAttachSize()) {
						LogUtil.ShowLog("insteaded ok");
						attachList.set(mAttachIndex, tmpNew);
						displayAttachNodeView();
					}
				}
				mAttachIndex = -1;
			}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// isActive is handed to ToastUtil.showToast with network replies, which can arrive while
		// the screen is paused.
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.guestbokpost_back:
			confirmExit();
			break;
		case R.id.guestbokpost_post:
			doRequestCreateGuestArticle();
			break;
		case R.id.scho_guest_photo_add1:
		case R.id.scho_guest_photo_add2:
		case R.id.scho_guest_photo_add3:
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false);
			break;
		case R.id.guestbokpost_posanoy_lay:
			openAnoyScreen();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Any reply, including upload callbacks, dismisses the saving dialog.
		if (mSavingDialog != null) {
			mSavingDialog.dismiss();
		}
		mSavingDialog = null;

		switch (msg.what) {
		case 16002:

			// The post reply carries an Integer article id; a positive id counts as success.
			int mArticleId = (Integer) msg.obj;
			if (mArticleId > 0) {
				if (getAttachSize() > 0) {
					// Uploading starts 300 after the waiting screen is opened, and is driven by
					// this same handler.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							startUploadingAttach();
						}
					}, 300);
					openWaitingScreen();
				} else {
					String mTips = getResources().getString(R.string.do_posted_ok);
					ToastUtil.showToast(true, this, mTips, 0);
					exitGuestContPostScreen();
				}
			} else {
				String mTips = getResources().getString(R.string.err_wrong_obj);
				ToastUtil.showToast(isActive, this, mTips, 0);
			}

			break;
		case RespCode.UPLOAD_UPYUN_SUCCESS:

			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
			// Success, failure and error callbacks all move the chain on to the next attachment;
			// failure and error also set isAttachFailed.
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
		case 20: {
			String mTips = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, mTips, R.drawable.icn_ts_fail);
		}
			break;
		case 21:
			// Message 21 carries an error code string, which ErrorMsg turns into the text of the
			// toast.
			String mCode = (String) msg.obj;
			String mTips = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this, mTips, R.drawable.icn_ts_error);
			break;
		case 26:
			String mNet = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, mNet, R.drawable.icn_ts_ofline);
			break;
		default:
			break;
		}
		// Always returns false, so the message is reported as not fully handled to the Handler.
		return false;
	}
}
