/*
 * Lets the user compose and post a vote: title, body, start and end times, a maximum voter count,
 * up to twenty choice entries edited on a separate screen, and up to nine image attachments laid
 * out in three rows of three. Pickers are started for result, and onActivityResult writes the
 * returned values into the fields that doRequestSaveVoteCont validates and sends through
 * TimelineController. The reply arrives on the shared Handler as message 18001. If attachments
 * exist, handleMessage then drives UpyunControl to upload them one at a time, with each upload
 * result triggering the next, and the screen closes once none remain.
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
import node.AttachNode;
import node.UserInfoNode;
import node.VoteChoiceNode;

import daldara.UpyunControl;

import util.AppUtil;
import util.CalendarUtil;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 类描述：发布投票
 */
public class VoteContPostActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * Shared by both controllers, so server replies and upload results all arrive in handleMessage
	 * on this activity.
	 */
	private Handler mHandler;
	private TimelineController mCtrl;
	/**
	 * Tracks whether the screen is in the foreground; handleMessage passes it to ToastUtil in the
	 * cases 20, 21 and 26.
	 */
	private boolean isActive;
	/**
	 * Set by any failed or errored upload and never cleared, so the final toast reports failure if
	 * even one image of the batch did not upload.
	 */
	private boolean isAttachFailed;
	/**
	 * Saving dialog shown after the post request; handleMessage dismisses and clears it on
	 * whatever message comes first.
	 */
	private DialogUtil mDialog;
	private EditText edtCont, edtTitle;
	private TextView txtStartDate, txtEndDate, txtNumbers, txtItems;
	private TextView txtCurrentStatus;// 当前状态：未开始, 进行中，已结束
	private int mAttachIndex;// 当前操作的附件序号
	private int maxPeople;// 最多投票人数
	private int selectMode;// 单选多选
	private long startTimestamp, endTimestamp;// 开始,结束时间戳
	private String[] mNumbers;// 人数
	private ArrayList<AttachNode> attachList;// 附件列表
	private ArrayList<VoteChoiceNode> itemList;// 投票项目列表
	private static final int MAX_ATTACH_COUNT = 9;// 最多附件数量
	public static final int MAX_ITEMS_COUNT = 20;// 最多投票项目个数
	/**
	 * Request codes for startActivityForResult; each is matched by a case in onActivityResult.
	 */
	private static final int GET_DATE_START = 1512131;// 设定开始日期
	private static final int GET_DATE_END = 1512132;// 设定结束日期
	private static final int GET_USER_NUMBERS = 1512133;// 选择最多人数
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD = 1512134;// 替换选择图片
	private static final int REQU_ACTION_ON_CURRENT_IMG = 1512135;// 对当前图片动作
	private static final int REQU_CAMERA_ALBUM_SELECT = 1512136;// 返回相机，相册选择图片
	public static final int REQU_INPUT_OPTIONS_LIST = 1512138;
	private ImageView add1, add2, add3;// 添加
	private LinearLayout lay1, lay2, lay3;// 图片行栏
	/**
	 * Nine thumbnail views in slot order; index i shows attachList entry i.
	 */
	private ImageView imgList[] = null;
	private UpyunControl yunCtrl;
	private AppEasyNode mFatherApp;// 父专区信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vote_post);
		// Order matters: views must be found before the row and thumbnail refresh touch them, and
		// itemList stays null until initOptionsList runs last.
		initVotePostParam();
		initVotePostViews();
		switchAttachmentRowViews();
		displayAttachNodeView();
		updateNumberString();
		requestTokenCheck();
		initOptionsList();
	}

	/**
	 * 方法描述：初始化参数
	 */
	private void initVotePostParam() {
		// Both controllers post to this one handler, which is why handleMessage dismisses the
		// dialog before switching on the message code.
		mHandler = new Handler(this);
		mCtrl = new TimelineController(this, mHandler);
		yunCtrl = new UpyunControl(this, mHandler);
		isActive = true;
		maxPeople = 0;// 不限
		selectMode = 0;
		startTimestamp = 0;
		endTimestamp = 0;
		// Choices offered by the number picker; the picked string is parsed back into maxPeople.
		mNumbers = new String[] { "5", "10", "15", "20", "50", "100", "200" };
		attachList = new ArrayList<AttachNode>();
		// 父专区信息
		mFatherApp = (AppEasyNode) getIntent().getSerializableExtra(
				"xytmodes");
		// A missing extra and an id of 0 both fall back to a default node, so later code calls its
		// getters without a null check; only an id above 0 later changes the school id sent with
		// the post.
		if (null == mFatherApp || mFatherApp.getAppId() == 0) {
			mFatherApp = new AppEasyNode();
		}
		LogUtil.ShowLog("VoteContPostActivity.mFatherApp="
				+ mFatherApp.toString());
	}

	/**
	 * 方法描述：初始化界面
	 */
	private void initVotePostViews() {
		findViewById(R.id.vote_contpost_back_btn).setOnClickListener(this);
		findViewById(R.id.vote_contpost_do_post).setOnClickListener(this);
		findViewById(R.id.vote_contpost_maxnum_lay).setOnClickListener(this);
		findViewById(R.id.vote_contpost_sdate_lay).setOnClickListener(this);
		findViewById(R.id.vote_contpost_edate_lay).setOnClickListener(this);
		findViewById(R.id.vote_contpost_items_lay).setOnClickListener(this);
		txtCurrentStatus = (TextView) findViewById(R.id.vote_contpost_status);
		edtCont = (EditText) findViewById(R.id.vote_contpost_body_cont_edt);
		edtTitle = (EditText) findViewById(R.id.vote_contpost_title_edt);
		// 附件（图片）
		ImageView img1 = (ImageView) findViewById(R.id.scho_vote_photo1);
		ImageView img2 = (ImageView) findViewById(R.id.scho_vote_photo2);
		ImageView img3 = (ImageView) findViewById(R.id.scho_vote_photo3);
		ImageView img4 = (ImageView) findViewById(R.id.scho_vote_photo4);
		ImageView img5 = (ImageView) findViewById(R.id.scho_vote_photo5);
		ImageView img6 = (ImageView) findViewById(R.id.scho_vote_photo6);
		ImageView img7 = (ImageView) findViewById(R.id.scho_vote_photo7);
		ImageView img8 = (ImageView) findViewById(R.id.scho_vote_photo8);
		ImageView img9 = (ImageView) findViewById(R.id.scho_vote_photo9);
		imgList = new ImageView[] { img1, img2, img3, img4, img5, img6, img7,
				img8, img9 };
		int num = imgList.length;
		for (int i = 0; i < num; i++) {
			// Tags are offset by MAX_ATTACH_COUNT, and VoteAttachClickEvent subtracts it again:
			// the third thumbnail gets tag 2 + 9 = 11 and maps back to index 2.
			imgList[i].setTag(i + MAX_ATTACH_COUNT);
			imgList[i].setOnClickListener(VoteAttachClickEvent);
		}
		// The three add buttons all open the same picker; switchAttachmentRowViews shows at most
		// one of them, in the row where the next image would go.
		add1 = (ImageView) findViewById(R.id.scho_vote_photo_add1);
		add2 = (ImageView) findViewById(R.id.scho_vote_photo_add2);
		add3 = (ImageView) findViewById(R.id.scho_vote_photo_add3);
		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);
		lay1 = (LinearLayout) findViewById(R.id.vote_contpost_img_lay1);
		lay2 = (LinearLayout) findViewById(R.id.vote_contpost_img_lay2);
		lay3 = (LinearLayout) findViewById(R.id.vote_contpost_img_lay3);
		txtStartDate = (TextView) findViewById(R.id.vote_contpost_sdate_value);
		txtEndDate = (TextView) findViewById(R.id.vote_contpost_edate_value);
		txtNumbers = (TextView) findViewById(R.id.vote_contpost_maxnum_value);
		txtItems = (TextView) findViewById(R.id.vote_contpost_items_value);
	}

	private void initOptionsList() {
		// Starts with MAX_ITEMS_COUNT empty choices, so updateItemCountView can index slots 0 to
		// 19 and the input screen receives a fixed-size list.
		itemList = new ArrayList<VoteChoiceNode>();
		for (int i = 0; i < MAX_ITEMS_COUNT; i++) {
			itemList.add(new VoteChoiceNode());
		}
	}

	/**
	 * 方法描述：附件数量
	 */
	private int getAttachSize() {
		// Null after exitVoteScreen clears the list, so this yields 0 instead of throwing.
		return (attachList == null) ? 0 : attachList.size();
	}

	private void updateNumberString() {
		// 0 means unlimited and shows its own string; any other value is formatted into
		// activity_num_max.
		if (maxPeople == 0) {
			txtNumbers.setText(getResources().getString(
					R.string.activity_num_zero));
		} else {
			txtNumbers.setText(getResources().getString(
					R.string.activity_num_max, maxPeople));
		}
	}

	/**
	 * 方法描述：统计并显示已填写的投票项目数
	 */
	private int updateItemCountView() {
		// Counts slots with a non-empty question in any position: entries at slots 0 and 5 count
		// as 2. Relies on itemList holding at least MAX_ITEMS_COUNT entries, as initOptionsList
		// sets up. The same count decides whether doRequestSaveVoteCont posts.
		int num = 0;
		for (int i = 0; i < MAX_ITEMS_COUNT; i++) {
			if (!StringUtil.isNull(itemList.get(i).getQuestion())) {
				num++;
			}
		}
		txtItems.setText(getResources().getString(R.string.vote_itemnum, num));
		return num;
	}

	/**
	 * 方法描述：退出
	 */
	private void exitVoteScreen() {
		// Pending server and upload requests are cancelled first; the lists are then set to null,
		// which getAttachSize treats as zero attachments.
		mCtrl.cancelRequest();
		yunCtrl.cancelRequest();
		attachList.clear();
		attachList = null;
		itemList = null;
		imgList = null;
		finish();
	}

	/**
	 * 方法描述：打开相机相册，选择图片
	 */
	private void openCameraSccreen(int mRequestCode, boolean isOnlyOne) {
		int num = getAttachSize();
		// Remaining capacity: with 4 attachments the picker may return up to 9 - 4 = 5 files;
		// replacing one image always asks for exactly 1.
		int mFileCount = MAX_ATTACH_COUNT - num;// 你最多能选择的图片
		Intent intent = new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		if (isOnlyOne) {
			mFileCount = 1;
		}
		intent.putExtra("xytparam", mFileCount);
		startActivityForResult(intent, mRequestCode);
	}

	/**
	 * 方法描述：显示或者隐藏行
	 */
	private void switchAttachmentRowViews() {
		// Images fill rows of three, and the visible add button sits in the row that holds the
		// next free slot. For example, 4 attachments show rows 1 and 2 with add2, 8 show all rows
		// with add3, and 9 or more hide every add button. A null list is laid out like an empty
		// one.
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
	 * 方法描述：显示附件列表
	 */
	private void displayAttachNodeView() {
		DisplayImageOptions opts = XytApp.getInstance().getPointedOpts(0, 0);
		int num = getAttachSize();// 图片数量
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
	 * 方法描述：请求保存数据
	 */
	private void doRequestSaveVoteCont() {
		// Checks run in the order title, body, dates, choice count; the first failure shows a
		// toast and stops. The cleaned title and body are written back into the fields so the user
		// sees what would be sent.
		String mTitle = edtTitle.getText().toString().trim();
		mTitle = StringUtil.clearDirtyChar(this, mTitle, false);
		edtTitle.setText(mTitle);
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
				// Zero means a date was never picked. Both dates are required, and the end may
				// not come before the start.
				if (startTimestamp == 0 || endTimestamp == 0
						|| endTimestamp < startTimestamp) {
					ToastUtil.showToast(true, this,
							getResources().getString(R.string.vote_miss_time),
							0);
				} else {
					// 内容OK
					// 投票事项
					int mItemNum = updateItemCountView();
					// Counting also refreshes the choice-count label.
					if (mItemNum == 0) {
						ToastUtil
								.showToast(true, this, getResources()
										.getString(R.string.vote_lost_items), 0);
					} else {
						UserInfoNode myNode = XytApp.getInstance()
								.getUserInfo();
						// 附件
						int attNum = getAttachSize();
						int tmpAppId = 61;// 纯粹投票61
						if (attNum > 0) {
							// Attachments with no local file are marked uploaded so
							// startUploadingAttach skips them; the rest get a remote path and are
							// queued for upload.
							AttachNode tmp;
							// Each remote path gets its own time value, starting 9000 below now
							// and stepping by 1000: three local images use now-9000, now-8000 and
							// now-7000, so their paths differ.
							long mCurrTime = CalendarUtil.getTimestamp() - 9000;
							int mUid = myNode.getUid();
							for (int i = 0; i < attNum; i++) {
								tmp = attachList.get(i);
								if (StringUtil.isNull(tmp.getLocName())) {
									tmp.setUploaded(true);
								} else {
									String mWebUrl = AppUtil.getAttachPath(
											mUid, tmpAppId, mCurrTime);
									mCurrTime += 1000;
									tmp.setUrl(mWebUrl);
									tmp.setUploaded(false);
									LogUtil.ShowLog(tmp.getUrl());
									attachList.set(i, tmp);
								}
							}
						}
						int mAppEditType = 61;// 61纯粹投票
						String mSeeHow = XytApp.getViewFlags("1", "1", "1",
								"1", "1", "1");
						int mCatId = 0;
						int mViewId = 0;
						int mSecretId = 1;
						int mSchooId = myNode.getSchooID();
						// Only a real parent area, with an id above 0, overrides the user's own
						// school id.
						if (mFatherApp.getAppId() > 0) {
							mSchooId = mFatherApp.getSchooId();
						}
						String mVoteParams = mCtrl.getPostVoteParams(
								myNode.getUid(), mSchooId, tmpAppId,
								mAppEditType, mFatherApp.getAppType(),
								mFatherApp.getAppId(), mCatId, mViewId,
								attachList, itemList, selectMode, mSeeHow,
								mTitle, mContent, startTimestamp, endTimestamp,
								maxPeople, mSecretId, myNode.getNick(),
								myNode.getToken(), myNode.getDeviceID());
						// handleMessage has a matching case 18001 that reads the new id from
						// msg.obj and starts any uploads.
						mCtrl.doPostVoteArticle(mVoteParams, 18001);
						// The dialog stays up until handleMessage receives the next message.
						mDialog = null;
						mDialog = new DialogUtil(this, getResources()
								.getString(R.string.do_saving), false);
						mDialog.show();
					}
				}
			}
		}
	}

	/**
	 * 方法描述：打开等待界面
	 */
	private void openWaitingScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		intent.putExtra("xytparam", 56);
		startActivity(intent);
		showFadeAnimation();
	}

	/**
	 * 方法描述：打开投票项目输入界面
	 */
	private void openVoteItemInputScreen() {
		Intent intent = new Intent();
		intent.setClass(this, VoteItemsInputActivity.class);
		// The whole current list is handed over; onActivityResult replaces itemList with whatever
		// non-empty list comes back.
		intent.putExtra("xytparam", itemList);
		startActivityForResult(intent, REQU_INPUT_OPTIONS_LIST);
	}

	/**
	 * 方法描述：逐个上传附件，全部完成后退出
	 */
	private void startUploadingAttach() {
		// Uploads one attachment per call. The first one not yet marked is sent and marked before
		// its result arrives, and the method returns. Each upload success, failure or error in
		// handleMessage calls back in, so the chain walks the list. Once nothing is left unmarked,
		// the waiting screen is closed, the timeline refreshed and the screen exits.
		int attSize = getAttachSize();
		// With no attachments at all, the post is finished immediately.
		if (attSize == 0) {
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			ToastUtil.showToast(true, this,
					getResources().getString(R.string.do_posted_ok), 0);
			exitVoteScreen();
			return;
		}
		AttachNode tmp;
		for (int i = 0; i < attSize; i++) {
			tmp = attachList.get(i);
			if (!tmp.isUploaded()) {
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				// Marked before the result so the next call moves on even if this upload fails;
				// failures are recorded in isAttachFailed instead.
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				return;
			}
		}
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		XBroadCast.sendBroad(this, "updateAppTimeline", null);
		ToastUtil.showToast(true, this, getResources().getString(
				isAttachFailed ? R.string.err_failure : R.string.do_posted_ok), 0);
		exitVoteScreen();
	}

	/**
	 * 方法描述：选择日期时间
	 */
	private void openDateStartScreen(int mRequestCode) {
		// Serves both the start and the end picker; the request code decides which timestamp
		// onActivityResult fills.
		Intent intent = new Intent();
		intent.setClass(this, DataTimeSelectActivity.class);
		startActivityForResult(intent, mRequestCode);
	}

	/**
	 * 方法描述：打开人数选择界面
	 */
	private void openNumberSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(this, NumberInputSelectActivity.class);
		intent.putExtra("xytparam", mNumbers);
		startActivityForResult(intent, GET_USER_NUMBERS);
		showFadeAnimation();
	}

	/**
	 * 方法描述：渐入渐出
	 */
	private void showFadeAnimation() {
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}

	/**
	 * 方法描述： 内容是否为空 
	 */
	private boolean isContentEmpty() {
		// Only title and body are checked: if both are empty the screen closes without asking,
		// even with images, dates or choices set.
		String mContent = edtCont.getText().toString().trim();
		String mTitle = edtTitle.getText().toString().trim();
		return StringUtil.isNull(mTitle) && StringUtil.isNull(mContent);
	}

	/**
	 * 方法描述：判断状态 
	 */
	private void updateCurrentStatus() {
		// A getTimeStatus result of 1 shows the pending label and icon, 2 the ongoing one, and any
		// other value the ended label with no icon.
		int mStatus = CalendarUtil.getTimeStatus(startTimestamp + "",
				endTimestamp + "");
		if (mStatus == 1) {
			txtCurrentStatus.setText(getResources().getString(
					R.string.card_typed_wait));
			txtCurrentStatus.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.app_key_pending, 0, 0);
		} else if (mStatus == 2) {
			txtCurrentStatus.setText(getResources().getString(
					R.string.card_typed_now));
			txtCurrentStatus.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.app_key_now, 0, 0);
		} else {
			txtCurrentStatus.setText(getResources().getString(
					R.string.card_typed_past));
			txtCurrentStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * 方法描述：检查Token 
	 */
	private void requestTokenCheck() {
		// The reply code SYS_CHECK_TOKEN_ONLY has no case in handleMessage, so its arrival only
		// dismisses a showing dialog.
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mTokenParam = mCtrl.getTokenCheckParams(myNode.getUid(),
				myNode.getToken(), myNode.getDeviceID());
		mCtrl.doCheckTokenOnly(mTokenParam, RespCode.SYS_CHECK_TOKEN_ONLY);
	}

	/**
	 * 方法描述：确认是否退出
	 */
	private void confirmExit() {
		if (isContentEmpty()) {
			exitVoteScreen();
		} else {
			// The blank padding on both sides is part of the dialog text.
			String mBlank = "        ";
			String mMessage = mBlank
					+ getResources().getString(R.string.do_ask_abort) + mBlank;
			String mQuitText = getResources().getString(R.string.act_goaway);
			new DialogUtil(this, mMessage, mQuitText, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							exitVoteScreen();
						}
					}).show();
		}
	}

	/* 侦听back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed so it goes through confirmExit instead of finishing directly.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		// The lifecycle callbacks keep isActive in step with the foreground state for the toasts
		// in handleMessage.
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

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data changes nothing, whatever the request code.
		if (null == data) {
			return;
		}
		switch (requestCode) {
		case REQU_INPUT_OPTIONS_LIST:// 设置投票项目
			ArrayList<VoteChoiceNode> mList = (ArrayList<VoteChoiceNode>) data
					.getSerializableExtra("xytvalue");
			// An empty or missing list keeps the previous choices.
			if (mList != null && mList.size() > 0) {
				itemList = mList;
				updateItemCountView();
			}
			break;
		case REQU_CAMERA_ALBUM_SELECT: {
			ArrayList<CharSequence> mFiles = data
					.getCharSequenceArrayListExtra("xytvalue");// 图片文件
			if (mFiles != null && mFiles.size() > 0) {
				LogUtil.ShowLog("Selected many=" + mFiles.size());
				AttachNode tmpNew;
				int num = mFiles.size();
				for (int i = 0; i < num; i++) {
					tmpNew = new AttachNode();
					tmpNew.setLocName(mFiles.get(i).toString());
					// New picks are appended after the existing ones, so earlier slot indexes stay
					// valid.
					attachList.add(tmpNew);
				}
				switchAttachmentRowViews();
				displayAttachNodeView();
				LogUtil.ShowLog("Now Attach size=" + getAttachSize());
			}
		}
			break;
		case GET_DATE_START: {
			// 0 is the default when the extra is missing, which doRequestSaveVoteCont treats as
			// not picked.
			startTimestamp = data.getLongExtra("xytvalue", 0);
			String mStart = CalendarUtil.getFormatedTime(startTimestamp,
					"yyyy\u5e74M\u6708d\u65e5HH:mm:ss");
			txtStartDate.setText(mStart);
			updateCurrentStatus();
		}
			break;
		case GET_DATE_END: {
			endTimestamp = data.getLongExtra("xytvalue", 0);
			String mEnd = CalendarUtil.getFormatedTime(endTimestamp,
					"yyyy\u5e74M\u6708d\u65e5HH:mm:ss");
			txtEndDate.setText(mEnd);
			updateCurrentStatus();
		}
			break;
		case GET_USER_NUMBERS: {
			String mReturned = data.getStringExtra("xytvalue");
			LogUtil.ShowLog("GET_USER_NUMBERS." + mReturned);
			// Expects a decimal string; Integer.valueOf throws NumberFormatException for anything
			// else, null included.
			maxPeople = Integer.valueOf(mReturned);
			updateNumberString();
		}
			break;
		case REQU_ACTION_ON_CURRENT_IMG: {
			// 对当前图片的操作
			String mValued = data.getStringExtra("xytvalue");
			// Index of the chosen action: 0 deletes the tapped image, 1 replaces it via the
			// picker, and 2 opens it full screen.
			int mOrder = Integer.valueOf(mValued);
			if (mOrder == 0) {
				LogUtil.ShowLog("to delete. " + mAttachIndex);
				// mAttachIndex is checked against the current size because it is -1 after earlier
				// actions.
				if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
					LogUtil.ShowLog("deleted ok");
					// 删除后重新排版图片
					attachList.remove(mAttachIndex);
					switchAttachmentRowViews();
					displayAttachNodeView();
					// Removal shifts later images down one slot, so both the rows and the
					// thumbnails are redrawn.
					mAttachIndex = -1;
				}
			} else if (mOrder == 1) {
				LogUtil.ShowLog("to instead");
				// mAttachIndex is left set here so the replacement result can find its slot.
				openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD, true);
			} else if (mOrder == 2) {
				// 放大
				if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
					Intent intent = new Intent(this, PhotoListViewActivity.class);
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
					.getCharSequenceArrayListExtra("xytvalue");// 图片文件
			if (mSelected != null && mSelected.size() > 0) {
				AttachNode tmpNew = new AttachNode();
				tmpNew.setLocName(mSelected.get(0).toString());
				if (mAttachIndex >= 0 && mAttachIndex < getAttachSize()) {
					LogUtil.ShowLog("insteaded ok");
					// The replacement is a new node, so no field of the old node carries over.
					attachList.set(mAttachIndex, tmpNew);
					displayAttachNodeView();
				}
			}
			// Cleared even when nothing was picked.
			mAttachIndex = -1;
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scho_vote_photo_add1:
		case R.id.scho_vote_photo_add2:
		case R.id.scho_vote_photo_add3:
			// Any add button asks for as many images as free slots remain.
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false);
			break;
		case R.id.vote_contpost_sdate_lay:
			openDateStartScreen(GET_DATE_START);
			break;
		case R.id.vote_contpost_edate_lay:
			openDateStartScreen(GET_DATE_END);
			break;
		case R.id.vote_contpost_maxnum_lay:
			openNumberSelectScreen();
			break;
		case R.id.vote_contpost_do_post:
			doRequestSaveVoteCont();
			break;
		case R.id.vote_contpost_back_btn:
			confirmExit();
			break;
		case R.id.vote_contpost_items_lay:
			openVoteItemInputScreen();
			break;
		}
	}

	@Override
	public boolean handleMessage(final Message msg) {
		// Any message, including upload results and errors, ends the saving dialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		String mFail, mCode, mMsg, mOff;
		switch (msg.what) {
		case RespCode.UPLOAD_UPYUN_SUCCESS:
			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
			startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_FAIL:
			LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
			// Failure and error both continue the chain, so the remaining images still upload.
			isAttachFailed = true;
			startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_ERROR:
			LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
			isAttachFailed = true;
			startUploadingAttach();
			break;
		case 20:
			mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, mFail, R.drawable.icn_ts_fail);
			break;
		case 21:
			// msg.obj carries a code string that ErrorMsg turns into the text shown.
			mCode = (String) msg.obj;
			mMsg = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this, mMsg, R.drawable.icn_ts_error);
			break;
		case 26:
			mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, mOff, R.drawable.icn_ts_ofline);
			break;
		case 18001:// 保存成功后，有附件先显示等待界面并上传
			// msg.obj must be an Integer here; a new id of 0 or less does nothing beyond closing
			// the dialog.
			int newId = (Integer) msg.obj;// 新的appid
			if (newId > 0) {
				// 开始上传附件
				if (getAttachSize() > 0) {
					// Uploads start after 300 ms while the waiting screen opens;
					// startUploadingAttach sends closeWaitingScreen when the chain finishes.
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
					exitVoteScreen();
				}
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	private View.OnClickListener VoteAttachClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Undoes the tag offset from initVotePostViews; a negative result is ignored.
			int myTagId = (Integer) v.getTag() - MAX_ATTACH_COUNT;
			if (myTagId >= 0) {
				mAttachIndex = myTagId;
				// The tapped index is stored before the action menu opens, and the
				// REQU_ACTION_ON_CURRENT_IMG result case reads it.
				Intent intent = new Intent();
				String[] mOptions = getResources().getStringArray(
						R.array.xyt_action_on_attach);
				intent.setClass(VoteContPostActivity.this,
						CommonSelectActivity.class);
				intent.putExtra("xytparam", mOptions);
				intent.putExtra("xytvalue", -1);
				intent.putExtra("xytopts", false);
				startActivityForResult(intent, REQU_ACTION_ON_CURRENT_IMG);
				showFadeAnimation();
			}
		}
	};
}
