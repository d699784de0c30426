/*
 * Lets the user write a post of text, an optional title and up to nine images for one app entry,
 * then sends it and uploads the local images. The entry comes from the launching intent's
 * AppEasyNode or from PlaceAppSelectActivity, and images come from CameraAndPhotoActivity and are
 * managed through CommonSelectActivity. Posting sends the article through mCtrl with a server path
 * already set on each local image. The reply on message 15001 starts a chain between handleMessage
 * and startUploadingAttach that uploads one image per round trip on yunCtrl. All network replies
 * and upload results arrive on the single mHandler, whose callback is this activity.
 */
package dalnetec;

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
 * Acts as the click listener for the fixed buttons and as the Handler.Callback for every reply
 * from mCtrl and yunCtrl; thumbnails use the separate AttachClickEvent listener.
 */
public class PlaceContPostActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	// 摄像头或图库选择图片，可以多选
	private static final int REQU_CAMERA_ALBUM_SELECT = 1509241;
	// 对已选图片进行操作
	private static final int REQU_ACTION_ON_CURRENT_IMG = 1509242;
	// 选择学生AAA
	private static final int GET_EXISTED_PLACE = 1509243;
	// 单选图片作为替换
	private static final int REQU_SELECT_ONE_IMAGE_INSTEAD = 1509244;
	// 附件的最多个数
	private static final int MAX_ATTACH_COUNT = 9;

	// 页面是否处于活动状态
	private boolean isActive;
	/**
	 * Built with this activity as its callback, so replies from both controllers end up in
	 * handleMessage.
	 */
	private Handler mHandler;
	/**
	 * Progress dialog shown while the article is being posted; handleMessage dismisses and clears
	 * it on any message.
	 */
	private DialogUtil mDialog;

	private TextView txtPlaceName;
	/**
	 * Holds id, type and name of the entry the post belongs to; an id of 0 blocks posting.
	 */
	private AppRichNode mPlaceNode;
	private EditText edtTitle, edtCont;
	// 图片控件
	private ImageView[] imgList = null;
	private ImageView add1, add2, add3;
	// 备选按钮所在行的三个布局
	private LinearLayout lay1, lay2, lay3;
	// 当前操作的附件位置及附件集合
	private int mAttachIndex;
	/**
	 * Ordered image list in which position i is shown in imgList[i]. closePlacePostScreen sets it
	 * to null, and getAttachSize then reports 0.
	 */
	private ArrayList<AttachNode> attachList;
	// 网络处理的对象
	private UpyunControl yunCtrl;
	private TimelineController mCtrl;
	// 控制当字数超过限定时，提示会超过长度
	private boolean isHinted = false;
	/**
	 * Set by any failed or errored upload and never reset, so the final toast reports failure if
	 * any image failed, even when later ones succeeded.
	 */
	private boolean isAttachFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_place_post);
		// Parameters are read before the views are built because initPlacePostViews shows the
		// entry name already taken from the intent.
		this.initPlacePostParam();
		this.initPlacePostViews();
		// 检测发送内容
		this.switchAttachmentRowViews();
		this.displayAttachNodeView();
		this.checkPostMode();
		this.requestTokenCheck();// 检查login是否OK
	}

	// 初始化数据
	private void initPlacePostParam() {
		// 页面是否处于活动状态
		isActive = true;
		// 创建处理的对象
		mPlaceNode = new AppRichNode();
		mHandler = new Handler(this);
		// 创建对象
		mCtrl = new TimelineController(this, mHandler);
		yunCtrl = new UpyunControl(this, mHandler);
		// 初始化附件
		attachList = new ArrayList<AttachNode>();
		// Only an id above 0 is taken; otherwise mPlaceNode keeps its defaults and the user must
		// pick an entry before posting.
		if (this.getIntent() != null) {
			AppEasyNode mNode = (AppEasyNode) this.getIntent()
					.getSerializableExtra("xytparam");
			// 如果设定好了，就采纳
			if (mNode != null && mNode.getAppId() > 0) {
				mPlaceNode.setAppId(mNode.getAppId());
				mPlaceNode.setAppType(mNode.getAppType());
				mPlaceNode.setName(mNode.getName());
			}
		}
	}

	// 初始化Views
	private void initPlacePostViews() {
		findViewById(R.id.scho_place_post_back_btn).setOnClickListener(this);
		findViewById(R.id.scho_place_do_post).setOnClickListener(this);
		findViewById(R.id.scho_place_curr_lay).setOnClickListener(this);
		// 初始化学生AAA名称
		txtPlaceName = (TextView) this.findViewById(R.id.scho_txt_place);
		// 已有名称则显示
		if (!StringUtil.isNull(mPlaceNode.getName())) {
			this.updatePlaceNameView();
		}
		// 标题和正文内容输入框
		edtTitle = (EditText) this.findViewById(R.id.scho_place_title_edt);
		edtCont = (EditText) this.findViewById(R.id.scho_place_body_cont_edt);
		ImageView img1 = (ImageView) this.findViewById(R.id.scho_photo1);
		ImageView img2 = (ImageView) this.findViewById(R.id.scho_photo2);
		ImageView img3 = (ImageView) this.findViewById(R.id.scho_photo3);
		ImageView img4 = (ImageView) this.findViewById(R.id.scho_photo4);
		ImageView img5 = (ImageView) this.findViewById(R.id.scho_photo5);
		ImageView img6 = (ImageView) this.findViewById(R.id.scho_photo6);
		ImageView img7 = (ImageView) this.findViewById(R.id.scho_photo7);
		ImageView img8 = (ImageView) this.findViewById(R.id.scho_photo8);
		ImageView img9 = (ImageView) this.findViewById(R.id.scho_photo9);
		// 第一个图片编号为9，以后逐个递增
		imgList = new ImageView[] { img1, img2, img3, img4, img5, img6, img7,
				img8, img9 };
		int num = imgList.length;
		for (int i = 0; i < num; i++) {
			// Tags are offset by MAX_ATTACH_COUNT and AttachClickEvent subtracts it again, so the
			// fifth thumbnail carries tag 13 and maps to list index 4.
			imgList[i].setTag(i + MAX_ATTACH_COUNT);
			imgList[i].setOnClickListener(AttachClickEvent);
		}
		add1 = (ImageView) this.findViewById(R.id.scho_photo_add1);
		add2 = (ImageView) this.findViewById(R.id.scho_photo_add2);
		add3 = (ImageView) this.findViewById(R.id.scho_photo_add3);
		add1.setOnClickListener(this);
		add2.setOnClickListener(this);
		add3.setOnClickListener(this);
		lay1 = (LinearLayout) this.findViewById(R.id.scho_place_img_lay1);
		lay2 = (LinearLayout) this.findViewById(R.id.scho_place_img_lay2);
		lay3 = (LinearLayout) this.findViewById(R.id.scho_place_img_lay3);
		// 正文超过300字时显示标题输入框
		edtCont.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length is counted on trimmed text, so leading and trailing spaces don't push
				// it past 300.
				String mInputed = s.toString().trim();
				if (mInputed.length() > 300) {
					edtTitle.setVisibility(View.VISIBLE);
					// isHinted limits the toast to once per crossing above 300 characters;
					// dropping back to 300 or fewer hides the title box and rearms the hint.
					if (!isHinted) {
						// 提示最好加上标题
						ToastUtil.showToast(
								isActive,
								getApplicationContext(),
								getResources().getString(
										R.string.post_title_better), 0);
					}
					isHinted = true;
				} else {
					edtTitle.setVisibility(View.GONE);
					isHinted = false;
				}

			}
		});
		// 默认隐藏标题输入框
		edtTitle.setVisibility(View.GONE);
	}

	// 显示淡入动画
	private void showFadeAnimation() {
		overridePendingTransition(R.anim.xyt_fade_only, 0);
	}

	// 检测发表主题的动作，调用图库或相机
	private void checkPostMode() {
		// Mode 1 opens the image picker as soon as the screen is created; any other value,
		// including a missing extra (read as 0), leaves it closed.
		int mModes = this.getIntent().getIntExtra("xytmodes", 0);
		if (mModes == 1) {
			this.openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false);
		}
	}

	// 获取已选图片的个数
	private int getAttachSize() {
		return attachList == null ? 0 : attachList.size();
	}

	// 打开相册或图库选取图片，isOnlyOne=true代表只允许选取一个图片
	private void openCameraSccreen(int mRequestCode, boolean isOnlyOne) {
		int num = this.getAttachSize();
		// 最大值-已选个数=可添加个数
		int mFileCount = MAX_ATTACH_COUNT - num;
		Intent intent = new Intent();
		intent.setClass(this, CameraAndPhotoActivity.class);
		if (isOnlyOne) {
			mFileCount = 1;
		}
		intent.putExtra("xytparam", mFileCount);
		this.startActivityForResult(intent, mRequestCode);
	}

	// 确认发表新的学生AAA文章
	private void doSaveNewPlaceActicle() {
		// 判断学生AAA是否有效
		int mAppId = mPlaceNode.getAppId();
		// 0 means no entry was set, either from the intent or from the picker.
		if (mAppId == 0) {
			ToastUtil.showToast(true, this, this.getResources().getString(
					R.string.app_plc_sele), 0);
			return;
		}
		// 获取用户信息
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		int attNum = this.getAttachSize();
		if (attNum > 0) {
			// 设置服务器保存的名称，每个附件的时间戳依次递增
			long mCurrTime = CalendarUtil.getTimestamp() - 9000L;
			int mUid = myNode.getUid();
			for (int i = 0; i < attNum; i++) {
				AttachNode tmp = attachList.get(i);
				// 假如路径为空，那么就是网络图片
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
		// 获取内容
		String mContent = edtCont.getText().toString().trim();
		// The cleaned text is written back so the box shows exactly what is sent.
		mContent = StringUtil.clearDirtyChar(this, mContent, false);
		edtCont.setText(mContent);
		// A post needs body text or at least one image; a title alone is rejected. Server paths
		// have already been set on the images even when this check stops the post.
		if (StringUtil.isNull(mContent) && attNum == 0) {
			ToastUtil.showToast(true, this, this.getResources().getString(
					R.string.miss_everything), 0);
			return;
		}
		// 处理标题
		String mTitle = edtTitle.getText().toString().trim();
		mTitle = StringUtil.clearDirtyChar(this, mTitle, false);
		edtTitle.setText(mTitle);
		// 字数大于300则标记为长文
		String mLong = "0";
		// The same 300-character limit that shows the title box marks the post as long in the
		// first view flag.
		if (mContent.length() > 300) {
			mLong = "1";
		}
		String mSeeHow = XytApp.getViewFlags(mLong, "1", "1", "0", "1", "1");
		// 创建发表参数
		String mPlacePostParams = mCtrl.getPostPlaceArticleParams(
				myNode.getUid(), myNode.getSchooID(), mAppId,
				mPlaceNode.getAppType(), 0, attachList, mSeeHow, mTitle,
				mContent, myNode.getNick(), myNode.getToken(),
				myNode.getDeviceID());
		LogUtil.ShowLog(mPlacePostParams);
		// The reply reaches handleMessage as what 15001, with the new post id in obj.
		this.mCtrl.doPostPlaceArticle(mPlacePostParams, 15001);
		// 显示对话框
		mDialog = null;
		// Dismissed by the first message handleMessage receives, whether success or error.
		mDialog = new DialogUtil(this, this.getResources().getString(
				R.string.do_saving), false);
		mDialog.show();

	}

	// 关闭当前页面,清空数据
	private void closePlacePostScreen() {
		// 取消网络请求
		yunCtrl.cancelRequest();
		mCtrl.cancelRequest();
		// 清空列表
		attachList.clear();
		// getAttachSize treats the null list as empty from here on.
		attachList = null;
		mDialog = null;
		imgList = null;
		this.finish();
	}

	// 检测界面是否完全空的
	private boolean isContentEmpty() {
		// Only title and body are checked; chosen images alone don't count, so confirmExit closes
		// without asking when both text boxes are empty.
		String mContent = edtCont.getText().toString().trim();
		String mTitle = edtTitle.getText().toString().trim();
		return StringUtil.isNull(mTitle) && StringUtil.isNull(mContent);
	}

	// 根据已选择的图片数量，切换三个按钮行的可视程度
	private void switchAttachmentRowViews() {
		// Row mapping by count: 0 to 2 shows row one with add1; 3 to 5 shows rows one and two with
		// add2; 6 to 8 shows all rows with add3; 9 or more hides every add button. For example, 4
		// images show lay1 and lay2 and only add2.
		if (attachList == null) {
			lay1.setVisibility(View.VISIBLE);
			lay2.setVisibility(View.GONE);
			lay3.setVisibility(View.GONE);
			// 按钮1添加按钮显示，其他两个不显示
			add1.setVisibility(View.VISIBLE);
			add2.setVisibility(View.GONE);
			add3.setVisibility(View.GONE);
		} else {
			int num = this.getAttachSize();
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

	// 将附件列表显示在相应的位置
	private void displayAttachNodeView() {
		DisplayImageOptions opts = XytApp.getInstance().getPointedOpts(0, 0);
		int num = this.getAttachSize();
		for (int i = 0; i < MAX_ATTACH_COUNT; i++) {
			if (i < num) {
				// 若果附件不为空
				if (attachList.get(i) != null) {
					imgList[i].setVisibility(View.VISIBLE);
					String mLocPath = "file://"
							+ attachList.get(i).getLocName();
					this.imageLoader.displayImage(mLocPath, imgList[i], opts);
				}
			} else {
				imgList[i].setVisibility(View.GONE);
			}
		}
	}

	// 打开学生AAA选择窗口
	private void openPlaceSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PlaceAppSelectActivity.class);
		// The current entry goes along to the picker, and its choice returns as GET_EXISTED_PLACE.
		intent.putExtra("xytparam", mPlaceNode);
		// 需要从中选一个学生AAA出来
		this.startActivityForResult(intent, GET_EXISTED_PLACE);

	}

	// 打开等待窗口
	private void openWaitingScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PostWaitingActivity.class);
		// Passes the entry type; startUploadingAttach closes this screen later with the
		// closeWaitingScreen broadcast.
		intent.putExtra("xytparam", mPlaceNode.getAppType());
		this.startActivity(intent);
		// 显示动画
		this.showFadeAnimation();
	}

	// client端上传附件到服务器
	private void startUploadingAttach() {
		// 检测已经上传的，未上传的有继续上传，上传完了就删除窗口
		int attSize = this.getAttachSize();
		if (attSize == 0) {
			// 先关闭等待窗口
			XBroadCast.sendBroad(this, "closeWaitingScreen", null);
			ToastUtil.showToast(true, this, getResources().getString(
					R.string.do_posted_ok), 0);
			this.closePlacePostScreen();
		}
		// 看看有没有上传的
		for (int i = 0; i < attSize; i++) {
			// Each call uploads at most one image: the first one not yet uploaded is sent, marked
			// uploaded at once before its result arrives, and the method returns. That upload's
			// success, fail or error message calls this again, so images go one at a time in list
			// order until none are left.
			AttachNode tmp = attachList.get(i);
			if (!tmp.isUploaded()) {
				// 开始上传
				yunCtrl.uploadImage(tmp.getLocName(), tmp.getUrl());
				// 标记为已上传
				tmp.setUploaded(true);
				attachList.set(i, tmp);
				// 只上传一个
				return;
			}
		}
		// 先关闭等待窗口
		XBroadCast.sendBroad(this, "closeWaitingScreen", null);
		XBroadCast.sendBroad(this, "updateAppTimeline", null);
		ToastUtil.showToast(true, this, getResources().getString(
				isAttachFailed ? R.string.err_failure : R.string.do_posted_ok), 0);
		this.closePlacePostScreen();
	}

	// 确认退出
	private void confirmExit() {
		// 判断内容是否为空
		if (this.isContentEmpty()) {
			this.closePlacePostScreen();
		} else {
			// Padding spaces placed on both sides of the question text.
			String mBlank = "        ";
			String mMessage = mBlank
					+ this.getResources().getString(R.string.do_ask_abort)
					+ mBlank;
			// 要退出了
			String mQuitText = this.getResources().getString(R.string.act_goaway);
			// With text present, the screen only closes through this listener, so the typed draft
			// is kept unless the quit action is chosen.
			new DialogUtil(this, mMessage, mQuitText, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closePlacePostScreen();
						}
					}).show();
		}
	}

	// 更新学生AAA名称
	private void updatePlaceNameView() {
		// Shown as the label string, a full-width colon, then the entry name.
		String mText = this.getResources().getString(R.string.place_place_tit)
				+ "：" + mPlaceNode.getName();
		txtPlaceName.setText(mText);
	}

	// 登录验证
	private void requestTokenCheck() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// Uses the stored user's uid, token and device id, and the reply comes back to
		// handleMessage like any other.
		String mTokenParam = mCtrl.getTokenCheckParams(myNode.getUid(),
				myNode.getToken(), myNode.getDeviceID());
		mCtrl.doCheckTokenOnly(mTokenParam, RespCode.SYS_CHECK_TOKEN_ONLY);
	}

	// 按钮监视器 图片列表按钮,每张图片默认的编号都会+9，0表示删除，1表示替换，2表示查看
	private View.OnClickListener AttachClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Turns the tag back into a list index, and mAttachIndex remembers which image the
			// CommonSelectActivity result applies to.
			int myTagId = (Integer) v.getTag() - MAX_ATTACH_COUNT;
			if (myTagId >= 0) {
				mAttachIndex = myTagId;
				Intent intent = new Intent();
				// 操作三个版块,删除、替换、查看
				String[] mOptions = getResources().getStringArray(
						R.array.xyt_action_on_attach);
				intent.setClass(PlaceContPostActivity.this,
						CommonSelectActivity.class);
				intent.putExtra("xytparam", mOptions);
				intent.putExtra("xytvalue", -1);
				intent.putExtra("xytopts", false);
				// 启动弹框，带回响应的动作，0=删除，1=替换，2=查看
				PlaceContPostActivity.this.startActivityForResult(intent,
						REQU_ACTION_ON_CURRENT_IMG);
				// 显示动画
				PlaceContPostActivity.this.showFadeAnimation();
			}
		}
	};

	// 操作触屏按钮监视器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scho_place_post_back_btn:
			confirmExit();
			break;
		case R.id.scho_place_do_post:
			doSaveNewPlaceActicle();
			break;
		case R.id.scho_photo_add1:
		case R.id.scho_photo_add2:
		case R.id.scho_photo_add3:
			// All three add buttons open the same picker; switchAttachmentRowViews shows at most
			// one of them at a time.
			openCameraSccreen(REQU_CAMERA_ALBUM_SELECT, false);
			break;
		case R.id.scho_place_curr_lay:
			openPlaceSelectScreen();
			break;
		}
	}

	// 打开下一个窗口后的回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored for every request code.
		if (data != null) {
			switch (requestCode) {
			// 选择图片完毕后，将照片显示在列表中
			case REQU_CAMERA_ALBUM_SELECT:
				ArrayList<CharSequence> mFiles = data
						.getCharSequenceArrayListExtra("xytvalue");
				// New images are added after the existing ones; openCameraSccreen already limited
				// the picker to the free slots.
				if (mFiles != null && mFiles.size() > 0) {
					LogUtil.ShowLog("Selected many=" + mFiles.size());
					int num = mFiles.size();
					for (int i = 0; i < num; i++) {
						AttachNode tmp = new AttachNode();
						tmp.setLocName(mFiles.get(i).toString());
						attachList.add(tmp);
					}
					// 根据已选数量切换按钮行并显示图片
					this.switchAttachmentRowViews();
					this.displayAttachNodeView();
					LogUtil.ShowLog("Now Attach size=" + this.getAttachSize());
				}
				break;
			case REQU_ACTION_ON_CURRENT_IMG:
				// 接收回调数据，分辨相应的动作 0=删除，1=替换，2=查看
				String mValued = data.getStringExtra("xytvalue");
				// Expects "0", "1" or "2"; a non-numeric string makes Integer.valueOf throw
				// NumberFormatException.
				int mOrder = Integer.valueOf(mValued);
				if (mOrder == 0) {
					// 删除,此时，删除其中一个框就需要各个框依次往前前进
					LogUtil.ShowLog("to delete. " + mAttachIndex);
					// 数据检测
					if (mAttachIndex >= 0 && mAttachIndex < this.getAttachSize()) {
						LogUtil.ShowLog("deleted ok");
						// 删除本地
						attachList.remove(mAttachIndex);
						this.switchAttachmentRowViews();
						this.displayAttachNodeView();
						mAttachIndex = -1;
					}
				} else if (mOrder == 1) {
					// 替换只针对当前所选的按钮，
					LogUtil.ShowLog("to instead");
					// mAttachIndex stays unchanged here, because the REQU_SELECT_ONE_IMAGE_INSTEAD
					// result uses it to find the slot to replace.
					this.openCameraSccreen(REQU_SELECT_ONE_IMAGE_INSTEAD, true);
				} else if (mOrder == 2) {
					// 查看
					if (mAttachIndex >= 0
							&& mAttachIndex < this.getAttachSize()) {
						Intent intent = new Intent(this,
								PhotoListViewActivity.class);
						// Sends the whole list plus the chosen index to the viewer.
						intent.putExtra("xytparam", attachList);
						intent.putExtra("xytvalue", mAttachIndex);
						intent.putExtra("xytmodes", true);
						this.startActivity(intent);
						mAttachIndex = -1;
					}
				}
				break;
			case GET_EXISTED_PLACE:
				AppRichNode tmpNode = (AppRichNode) data
						.getSerializableExtra("xytvalue");
				if (tmpNode != null) {
					// Copies the three fields into the existing mPlaceNode rather than replacing
					// the object.
					mPlaceNode.setAppId(tmpNode.getAppId());
					mPlaceNode.setAppType(tmpNode.getAppType());
					mPlaceNode.setName(tmpNode.getName());
					this.updatePlaceNameView();
				}
				break;
			case REQU_SELECT_ONE_IMAGE_INSTEAD:
				ArrayList<CharSequence> mSelected = data
						.getCharSequenceArrayListExtra("xytvalue");
				if (mSelected != null && mSelected.size() > 0) {
					// The replacement is a new node holding only a local name, so any URL or
					// upload flag of the old entry is dropped. The count is unchanged, so the rows
					// need no switch.
					AttachNode tmpNew = new AttachNode();
					tmpNew.setLocName(mSelected.get(0).toString());
					if (mAttachIndex >= 0
							&& mAttachIndex < this.getAttachSize()) {
						LogUtil.ShowLog("insteaded ok");
						attachList.set(mAttachIndex, tmpNew);
						this.displayAttachNodeView();
					}
				}
				// 恢复等待状态
				mAttachIndex = -1;
				break;
			}
		}
	}

	// 捕获返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mSuccess = true;
		switch (keyCode) {
		// Back is consumed (returns true) and sent to confirmExit, which asks before throwing away
		// typed text.
		case KeyEvent.KEYCODE_BACK:
			this.confirmExit();
			break;
		default:
			mSuccess = super.onKeyDown(keyCode, event);
			break;
		}
		return mSuccess;
	}

	@Override
	protected void onPause() {
		// isActive is passed to the ToastUtil calls in the text watcher and handleMessage, so
		// those toasts know whether this screen is in the foreground.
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

	@Override
	public boolean handleMessage(Message msg) {
		// 移除对话框
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		switch (msg.what) {
		// 20, 21 and 26 show the failure, server-error and offline toasts; for 21 the error code
		// string in obj is looked up through ErrorMsg.
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getApplicationContext(), mFail,
					R.drawable.icn_ts_fail);
			break;
		case 21:
			// 显示错误详细内容
			String mCode = (String) msg.obj;
			String mErr = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, getApplicationContext(), mErr,
					R.drawable.icn_ts_error);
			break;
		case 26:
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getApplicationContext(), mOff,
					R.drawable.icn_ts_ofline);
			break;
		case 15001:
			// obj holds the new article id; 0 or less leaves the screen open and does nothing
			// more.
			int mPostedId = (Integer) msg.obj;
			if (mPostedId > 0) {
				// 检测附件的数量，是否还需要再上传图片
				if (this.getAttachSize() > 0) {
					// 延迟一点再开始上传
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtil.ShowLog("postDelayed...");
							startUploadingAttach();
						}
					}, 300);
					// 打开上传动画等待窗口
					this.openWaitingScreen();
				} else {
					// 发送广播，刷新时间轴
					XBroadCast.sendBroad(this, "updateAppTimeline", null);
					// 没有附件，则可直接关闭本页面
					String mDone = getResources()
							.getString(R.string.do_posted_ok);
					ToastUtil.showToast(true, this, mDone, 0);
					this.closePlacePostScreen();
				}
			}
			break;
		case RespCode.UPLOAD_UPYUN_SUCCESS:
			LogUtil.ShowLog("UPLOAD_UPYUN_SUCCESS");
			// Success moves on to the next image; fail and error do the same after setting
			// isAttachFailed, so one bad image doesn't stop the rest.
			this.startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_FAIL:
			LogUtil.ShowLog("UPLOAD_UPYUN_FAIL");
			isAttachFailed = true;
			this.startUploadingAttach();
			break;
		case RespCode.UPLOAD_UPYUN_ERROR:
			LogUtil.ShowLog("UPLOAD_UPYUN_ERROR");
			isAttachFailed = true;
			this.startUploadingAttach();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a Handler built only with a callback.
		return false;
	}

}
