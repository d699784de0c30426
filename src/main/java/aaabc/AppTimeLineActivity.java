/*
 * Shows the post timeline for one app type passed in through the intent, and lets the user refresh
 * it, page through it, like posts and comment on or reply to them. Both controllers and the
 * adapter share one Handler. Their server replies and the adapter's row taps all come back to
 * handleMessage, which dispatches on the message code. The like and comment flows share
 * mActionPosition: a row tap stores it, the request reads that row, and the reply handler writes
 * the result back into the list. The pop-up menu and the comment input screen return through
 * onActivityResult, and an "updateAppTimeline" broadcast starts a fresh reload.
 */
package aaabc;

import miritec.ActivityContPostActivity;
import miritec.BoardContPostActivity;
import miritec.LangAppCreateActivity;
import miritec.LiteraryAppCreateActivity;
import miritec.SecondContPostActivity;
import miritec.SocialAppCreateActivity;
import miritec.VoteContPostActivity;

import dalnetec.PlaceAppCreateActivity;
import dalnetec.PlaceContPostActivity;

import about.FeedbackActivity;

import adapter.TimelineAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import brisaro.CmntInputActivity;
import brisaro.PopMenuCommonActivity;

import config.BaseActivity;
import config.ViewBuilder;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.AppEasyNode;
import node.CommentNode;
import node.PopMenuNode;
import node.TimeLineNode;
import node.UserEasyNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class AppTimeLineActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, XListView.IXListViewListener
{
	// 显示二级菜单
	private static final int REQUEST_POP_APPS_MENUS = 100;
	// 回复某人
	private static final int REQUEST_REPLY_TO_SOMEONE = 101;
	// 键入评论
	private static final int REQUEST_TYPED_TIMELINE_COMMENT = 102;

	/**
	 * Values the pop-up menu screen hands back under "xytvalue"; onActivityResult compares the
	 * returned value against them.
	 */
	private static final int POP_MENU_ALL_APP = 110;
	private static final int POP_MENU_I_POST_ONE = 111;
	private static final int POP_SEARCH_APPS_ARTICLE = 112;
	private static final int POP_CREATE_MY_APP = 113;
	private static final int POP_MENU_FEEDBACK = 114;

	private XListView mListView;
	private LinearLayout mGuideLay;
	private ImageView imgAddCont;
	private ProgressBar mProgressBar;

	/**
	 * Read from the starting intent; its app type picks the title, the add button, the menu
	 * entries, the request API and the guide layout.
	 */
	private AppEasyNode appTypeNode;

	// 分页参数
	private int mPageId;

	/**
	 * One Handler created on the main thread and shared by both controllers and the adapter, so
	 * server replies and row taps all arrive in handleMessage.
	 */
	private Handler mHandler;
	private TimelineController mCtrl;

	private ArrayList<TimeLineNode> appTimeList;
	private TimelineAdapter mAdapter;

	// 判断界面激活状态
	private boolean isActive;

	// 当前操作的列表位置
	private int mActionPosition;

	// 当前评论
	private CommentNode currCmnt;
	/**
	 * Row node a comment was uploaded for; the 14001 handler looks it up again with indexOf
	 * instead of relying on mActionPosition, which later row taps may change while the upload
	 * runs.
	 */
	private TimeLineNode mCmntTarget;

	/**
	 * Sends comment and like uploads, whose replies are handled as messages 14001 and 14002.
	 */
	private ControllerAps apsCtrl;

	// 判断有无【发一个】按钮
	private boolean ifPostTooMenu;
	// 判断有无【建立我的应用】按钮
	private boolean ifAddCreateMenu;
	// 按钮名称
	private String meTooMenuText, createMineAppText;

	// 更新BroadCast实例
	private UpdateContBoardcast mUpdateCast;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apps_timeline);

		initPlaceParam();
		// initPlaceParam calls finish() on a bad parameter, but execution still returns here, so
		// this check keeps view setup and the first load from running.
		if (null == appTypeNode || appTypeNode.getAppType() == 0)
		{
			return;
		}
		initPlaceViews();
		initAppButtonVisual();
		// The first request is posted with a 1000 ms delay, so the guide runnable below, posted at
		// 200 ms on the same Handler, inflates its layout before the request is even sent.
		onRefresh();
		// handler.postDelayed(runnable, delayMillis)的意思是：延时指定时间后，运行runnable对象
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				// 加载引导页
				addGuideView();
			}
		}, 200);
	}

	// 地点数据初始化
	private void initPlaceParam()
	{
		// 获取启动传入参数
		appTypeNode = (AppEasyNode) getIntent().getSerializableExtra("xytparam");
		if (null == appTypeNode || appTypeNode.getAppType() == 0)
		{
			ToastUtil.showToast(true, this, getResources().getString(R.string.err_wrong_obj), 1);
			finish();
		}
		LogUtil.ShowLog("AppTimeLineActivity." + appTypeNode);

		isActive = true;
		ifPostTooMenu = false;
		ifAddCreateMenu = false;
		mActionPosition = -1;

		// Must exist before the controllers and the adapter are built, since each of them receives
		// it.
		mHandler = new Handler(this);
		mCtrl = new TimelineController(this, mHandler);
		apsCtrl = new ControllerAps(this, mHandler);
		appTimeList = new ArrayList<TimeLineNode>();
		mAdapter = new TimelineAdapter(this, appTimeList, mHandler);
		mAdapter.initDefaultOrders();

		// 接收更新的broadcast
		mUpdateCast = new UpdateContBoardcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateAppTimeline");
		// Registered on every start, valid parameter or not, and onDestroy unregisters it
		// unconditionally, so the two calls stay paired.
		registerReceiver(mUpdateCast, filter);
	}

	// 地点视图加载
	private void initPlaceViews()
	{
		mListView = (XListView) findViewById(R.id.scho_aps_timeln_listview);
		mGuideLay = (LinearLayout) findViewById(R.id.scho_aps_timeln_guide_lay);

		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a reply returns a full page of 20 items.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		findViewById(R.id.scho_aps_timeln_backbtn).setOnClickListener(this);
		findViewById(R.id.scho_aps_timeln_actionsbtn).setOnClickListener(this);
		findViewById(R.id.scho_aps_timeln_guide_close).setOnClickListener(this);
		// 地点的【添加一个】按钮
		imgAddCont = (ImageView) findViewById(R.id.scho_aps_timeln_addone);
		imgAddCont.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.scho_aps_timeln_progressbar);

		TextView txtTitle = (TextView) findViewById(R.id.scho_aps_timeln_titletxt);
		String mName = ViewBuilder.getAppNameByType(appTypeNode.getAppType(), this);
		txtTitle.setText(getResources().getString(R.string.cont_mu_conts, mName));

		// 隐藏引导
		mGuideLay.setVisibility(View.GONE);
	}

	/**
	 * Starts the list with the all-items entry and adds the post and create entries only where
	 * initAppButtonVisual set their flags; PopMenuCommonActivity returns the picked request code.
	 */
	private void buildPlaceTimelineMenuss()
	{
		final ArrayList<PopMenuNode> menus = new ArrayList<PopMenuNode>();

		PopMenuNode itemAll = new PopMenuNode();
		String mAppName = ViewBuilder.getAppNameByType(appTypeNode.getAppType(), this);
		itemAll.setName(getResources().getString(R.string.app_pop_all) + mAppName);
		itemAll.setRequestCode(POP_MENU_ALL_APP);
		menus.add(itemAll);

		// 判断是否有【发指定应用的内容】菜单
		if (ifPostTooMenu)
		{
			PopMenuNode metooItem = new PopMenuNode();
			metooItem.setName(meTooMenuText);
			metooItem.setRequestCode(POP_MENU_I_POST_ONE);
			menus.add(metooItem);
		}

		// 判断是否要添加【建立我的应用】菜单
		if (ifAddCreateMenu)
		{
			PopMenuNode createItem = new PopMenuNode();
			createItem.setName(createMineAppText);
			createItem.setRequestCode(POP_CREATE_MY_APP);
			menus.add(createItem);
		}

		// 查找帖子内容
		PopMenuNode searchItem = new PopMenuNode();
		searchItem.setName(getResources().getString(R.string.cont_mu_find_art));
		searchItem.setRequestCode(POP_SEARCH_APPS_ARTICLE);

		// 提意见
		PopMenuNode suggestItem = new PopMenuNode();
		suggestItem.setName(getResources().getString(R.string.opts_feedback));
		suggestItem.setRequestCode(POP_MENU_FEEDBACK);

		Intent intent = new Intent();
		intent.setClass(this, PopMenuCommonActivity.class);
		// The list goes over as an extra, and the chosen entry comes back through onActivityResult
		// under REQUEST_POP_APPS_MENUS.
		intent.putExtra("xytparam", menus);
		startActivityForResult(intent, REQUEST_POP_APPS_MENUS);
		overridePendingTransition(R.anim.xyt_fade_only, R.anim.xyt_fade_out);
	}

	// 初始化各按钮的可视状态
	private void initAppButtonVisual()
	{
		// The post flag is set only for types that userDoPostOneArticle can open, and the create
		// flag only for types that createMyOwnApp handles. An unlisted type keeps both flags false
		// from initPlaceParam, an empty menu text and a hidden add button. For example, type 54
		// hides the add button and offers only the create entry.
		int mType = appTypeNode.getAppType();
		boolean isAddBtnVisual = false;
		meTooMenuText = "";
		// Built for every type, but shown only when ifAddCreateMenu is set.
		createMineAppText = getResources().getString(R.string.cont_mu_create) + ViewBuilder.getAppNameByType(mType, this);

		if (mType == 50)
		{
			isAddBtnVisual = true;
			ifPostTooMenu = false;
			ifAddCreateMenu = true;
			meTooMenuText = getResources().getString(R.string.app_pop_place_metoo);
		} else if (mType == 54)
		{
			isAddBtnVisual = false;
			ifPostTooMenu = false;
			ifAddCreateMenu = true;
			meTooMenuText = getResources().getString(R.string.cont_mu_post);
		} else if (mType == 53)
		{
			isAddBtnVisual = true;
			ifPostTooMenu = true;
			ifAddCreateMenu = false;
			meTooMenuText = getResources().getString(R.string.app_pop_board_metoo);
		}else if (mType == 55)
		{
			isAddBtnVisual = false;
			ifPostTooMenu = false;
			ifAddCreateMenu = true;
			meTooMenuText = getResources().getString(R.string.app_pop_social_metoo);
		}else if (mType == 56)
		{
			isAddBtnVisual = true;
			ifPostTooMenu = true;
			ifAddCreateMenu = false;
			meTooMenuText = getResources().getString(R.string.app_pop_activity_metoo);
		}else if (mType == 57)
		{
			isAddBtnVisual = true;
			ifPostTooMenu = true;
			ifAddCreateMenu = false;
			meTooMenuText = getResources().getString(R.string.app_pop_second_metoo);
		}
		else if (mType == 58)
		{
			isAddBtnVisual = false;
			ifPostTooMenu = false;
			ifAddCreateMenu = true;
			meTooMenuText = getResources().getString(R.string.app_pop_lang_metoo);
		}
		else if (mType == 61)
		{
			isAddBtnVisual = true;
			ifPostTooMenu = true;
			ifAddCreateMenu = false;
			meTooMenuText = getResources().getString(R.string.app_pop_vote_metoo);
		}

		if (isAddBtnVisual)
		{
			imgAddCont.setVisibility(View.VISIBLE);
		} else
		{
			imgAddCont.setVisibility(View.GONE);
		}
	}

	// 某应用界面使用者发贴
	private void userDoPostOneArticle()
	{
		// The add button and the post menu entry are enabled only for types that have a case here,
		// so this screen's controls do not reach the default branch.
		Intent intent = new Intent();

		switch (appTypeNode.getAppType())
		{
		// 地点
		case 50:
			intent.setClass(this, PlaceContPostActivity.class);
			intent.putExtra("xytmodes", 1);
			break;

		// 校园论坛答案
		case 53:
			intent.setClass(this, BoardContPostActivity.class);
			break;

		// 活动
		case 56:
			intent.setClass(this, ActivityContPostActivity.class);
			break;

		// 二手市场
		case 57:
			intent.setClass(this, SecondContPostActivity.class);
			break;

			//投票
		case 61:
			intent.setClass(this, VoteContPostActivity.class);
			break;
			
		default:
			break;
		}

		startActivity(intent);
	}

	// 某个应用的使用者建立自己的应用
	private void createMyOwnApp()
	{
		// Reached only through the create menu entry, which initAppButtonVisual enables for
		// exactly the types 50, 54, 55 and 58 handled here.
		Intent intent = new Intent();

		switch (appTypeNode.getAppType())
		{
			// 地点
		case 50:
			intent.setClass(this, PlaceAppCreateActivity.class);
			break;

			// 社交
		case 55:
			intent.setClass(this, SocialAppCreateActivity.class);
			break;

			// 笔记
		case 54:
			intent.setClass(this, LiteraryAppCreateActivity.class);;
			break;
			
			//语言
		case 58:
			intent.setClass(this, LangAppCreateActivity.class);;
			break;
		
		default:
			break;
		}

		startActivity(intent);
	}
	
	//地点提意见
	private void doFeedbackPlace()
	{
		Intent intent = new Intent();
		intent.putExtra("xytmodes", 24);
		intent.setClass(this, FeedbackActivity.class);
		startActivity(intent);
	}

	// 请求应用时间线数据
	private void requestThisAppTimelineData()
	{
		// The server API name is picked by app type, and an unlisted type leaves requestApi empty.
		// The page size 20 is the same number the 12004 handler checks to decide whether more
		// pages exist. mPageId is 0 after a refresh and counts the non-empty pages received since
		// then.
		String mParams, requestApi = "";
		int appType = appTypeNode.getAppType();

		if (appType == 50)
			requestApi = "getPlaceTypeTimeline";
		else if (appType == 53)
			requestApi = "getBoardTypeTimeline";
		else if (appType == 56)
			requestApi = "getActivityTypeTimeline";
		else if (appType == 54)
			requestApi = "getLiterTypeTimeline";
		else if (appType == 55)
			requestApi = "getSocialTypeTimeline";
		else if (appType == 58)
			requestApi = "getLanguageTypeTimeline";
		else if (appType == 57)
			requestApi = "getSecondTypeTimeline";
		else if (appType == 61)
			requestApi = "getVoteTypeTimeline";

		UserInfoNode myNode = XytApp.getInstance().getUserInfo();

		mParams = mCtrl.getAppTypeTimelineParams(myNode.getUid(),
				myNode.getSchooID(), mPageId, 20, appType, appType,
				myNode.getToken(), myNode.getDeviceID());

		// The reply is handled in handleMessage under 12004, as an ArrayList of TimeLineNode.
		mCtrl.doGetAppTypeTimeline("Live", mParams, requestApi,
				12004);
	}

	// 动态添加导航试图
	private void addGuideView()
	{
		// 动态添加视图
		int guideResId = 0;
		// Type 53 and any unlisted type leave guideResId at 0, so no guide content is added.
		int appType = appTypeNode.getAppType();

		if (appType == 50)
			guideResId = R.layout.sub_guide_place;
		else if (appType == 56)
			guideResId = R.layout.sub_guide_activity;
		else if (appType == 54)
			guideResId = R.layout.sub_guide_lite;
		else if (appType == 55)
			guideResId = R.layout.sub_guide_social;
		else if (appType == 58)
			guideResId = R.layout.sub_guide_lang;
		else if (appType == 57)
			guideResId = R.layout.sub_guide_second;
		else if (appType == 61)
			guideResId = R.layout.sub_guide_vote;
		LogUtil.ShowLog("guideResIdguideResId=" + guideResId);
		if (guideResId > 0)
		{
			// 先创建显示引导所需的view
			View mSubGuideView = LayoutInflater.from(this).inflate(
					guideResId, null);
			// 将view添加到IncludeGuideView中
			mGuideLay.addView(mSubGuideView);
		}
	}

	// 某个地名评论上传
	private void requestPostPlaceTimelineComment(CommentNode tmpNode)
	{
		// Returns when no row is selected (-1) or when the list has shrunk below the stored
		// position, for instance after a refresh returned fewer rows.
		if (mActionPosition < 0 || mActionPosition >= appTimeList.size())
			return;
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		TimeLineNode timeNode = appTimeList.get(mActionPosition);
		// Remembered so the 14001 handler can find this row even if mActionPosition changes before
		// the reply arrives.
		mCmntTarget = timeNode;
		String mCmntParam;
		// 评论
		mCmntParam = apsCtrl.getPostCommentParams(myNode.getUid(),
				timeNode.getSchooId(), timeNode.getAppId(),
				timeNode.getAppType(), timeNode.getObjId(), myNode.getUid(),
				myNode.getNick(), currCmnt.getToUid(),
				currCmnt.getToNickName(), tmpNode.getComment(),
				myNode.getToken(), myNode.getDeviceID());

		apsCtrl.doPostTimelineComment(mCmntParam,
				14001);

	}

	// 评论回复功能打开
	private void openReplyCommentScreen(int pos)
	{
		// Tapping one's own comment opens the plain comment input, so no reply target is set.
		// Tapping another user's comment prefills a reply prompt and prepares currCmnt with that
		// user as the target.
		if (mActionPosition >= appTimeList.size() || mActionPosition < 0)
			return;
		ArrayList<CommentNode> cmns = appTimeList.get(mActionPosition)
				.getCommentList();
		// A comment index past the end of the row's comment list is ignored.
		if (null == cmns || cmns.size() == 0 || pos >= cmns.size())
			return;
		CommentNode rowComnt = cmns.get(pos);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		Intent cmntIntent = new Intent(this, CmntInputActivity.class);
		if (myNode.getUid() == rowComnt.getUid())
		{
			// 自己的评论
			cmntIntent.putExtra("xytparam", "");
			startActivityForResult(cmntIntent, REQUEST_TYPED_TIMELINE_COMMENT);
		} else
		{
			// 他人评论
			String mReply = getResources().getString(R.string.act_replyto,
					rowComnt.getNickName());
			cmntIntent.putExtra("xytparam", mReply);
			currCmnt = new CommentNode();
			currCmnt.setUid(myNode.getUid());
			currCmnt.setNickName(myNode.getNick());
			currCmnt.setToUid(rowComnt.getUid());
			currCmnt.setToNickName(rowComnt.getNickName());
			startActivityForResult(cmntIntent, REQUEST_REPLY_TO_SOMEONE);
		}
	}

	// 添加喜欢的用户
	private void addLikedUserName()
	{
		// Runs after the server confirms a like. A null or empty list is first replaced by a new
		// one, and the current user is inserted at index 0, so the newest liker is listed first.
		if (mActionPosition >= appTimeList.size() || mActionPosition < 0)
			return;
		ArrayList<UserEasyNode> userList = appTimeList.get(mActionPosition)
				.getLikeUserList();
		if (null == userList || userList.size() == 0)
		{
			userList = new ArrayList<UserEasyNode>();
		}
		UserEasyNode likedNode = new UserEasyNode();
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		likedNode.setUid(myNode.getUid());
		likedNode.setNickName(myNode.getNick());

		userList.add(0, likedNode);
		appTimeList.get(mActionPosition).setLikeUserList(userList);
		mAdapter.notifyDataSetChanged();
	}

	// 取消某用户的喜欢
	private void removeLikedUserName()
	{
		// Removes only the first entry with the current user's uid and then stops; if nothing
		// matches, nothing is redrawn.
		if (mActionPosition >= appTimeList.size() || mActionPosition < 0)
			return;
		ArrayList<UserEasyNode> userList = appTimeList.get(mActionPosition)
				.getLikeUserList();
		if (null == userList || userList.size() == 0)
		{
			return;
		} else
		{
			// 找出当前喜欢人的位置
			int num = userList.size();
			int myUid = XytApp.getInstance().getUserInfo().getUid();
			for (int i = 0; i < num; i++)
			{
				UserEasyNode tmp = userList.get(i);
				if (tmp.getUid() == myUid)
				{
					userList.remove(i);

					appTimeList.get(mActionPosition).setLikeUserList(userList);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	// 上传喜欢
	private void requestPostLikeAction()
	{

		// mActionPosition was set by the 104 row tap just before this call and is not reset
		// afterwards, so the 14002 reply updates the same row unless another tap has moved it.
		if (mActionPosition >= appTimeList.size() || mActionPosition < 0)
			return;
		TimeLineNode timeNode = appTimeList.get(mActionPosition);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mLikeParam;
		// 喜欢
		mLikeParam = apsCtrl.getLikeTimeActionParams(myNode.getUid(),
				timeNode.getSchooId(), timeNode.getAppId(),
				timeNode.getAppType(), timeNode.getObjId(), myNode.getNick(),
				myNode.getToken(), myNode.getDeviceID());
		apsCtrl.doLikeTimeAction(mLikeParam,
				14002);

	}

	private void checkShowGuideView()
	{
		// 如果是刷新操作，并且没有展示用的Cell，则显示引导页面
		if (mPageId == 0)
		{
			if (null == appTimeList || appTimeList.size() == 0)
			{
				mGuideLay.setVisibility(View.VISIBLE);
			} else
			{
				mGuideLay.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume()
	{
		// Foreground flag passed to ToastUtil with every error toast.
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in initPlaceParam.
		unregisterReceiver(mUpdateCast);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 导航返回
		case R.id.scho_aps_timeln_backbtn:
			finish();
			break;

		// 添加类型内容
		case R.id.scho_aps_timeln_addone:
			userDoPostOneArticle();
			break;

		// 弹出二级菜单
		case R.id.scho_aps_timeln_actionsbtn:
			buildPlaceTimelineMenuss();
			break;
			
		//关闭引导页
		case R.id.scho_aps_timeln_guide_close:
			mGuideLay.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		// Without a result intent there is no returned value to act on, so every request code is
		// ignored.
		if (data == null)
			return;
		switch (requestCode)
		{
		case REQUEST_POP_APPS_MENUS:
			// 0 is the fallback when no value was returned, and no branch matches it.
			int mValue = data.getIntExtra("xytvalue", 0);
			LogUtil.ShowLog("REQUEST_POP_MENUS." + mValue);
			if (mValue == POP_MENU_ALL_APP)
			{
				// 全部地点
				XBroadCast.sendBroad(this, "openSameTypedAppList",
						appTypeNode.getAppType());
			} else if (mValue == POP_MENU_I_POST_ONE)
			{
				// 我也发一个
				userDoPostOneArticle();
			} else if (mValue == POP_MENU_FEEDBACK)
			{
				// 地点提意见
				doFeedbackPlace();
			} else if (mValue == POP_SEARCH_APPS_ARTICLE)
			{
				// 地点查找
				XBroadCast.sendBroad(this, "searchArticle",
						appTypeNode.getAppType());
			} else if (mValue == POP_CREATE_MY_APP)
			{
				createMyOwnApp();
			}
			break;

		// 回复他人的评论
		case REQUEST_REPLY_TO_SOMEONE:
			// 回复评论后返回
			String mReply = data.getStringExtra("xytvalue");

			// A recreated screen has lost the reply target, and the reply is dropped.
			if (null == currCmnt)
				break;
			currCmnt.setComment(mReply);
			requestPostPlaceTimelineComment(currCmnt);
			break;

		// 从Cmnt输入返回的自己发送的帖子
		case REQUEST_TYPED_TIMELINE_COMMENT:
			// 评论或回复后返回
			String mReturned = data.getStringExtra("xytvalue");
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			// A plain comment gets a new node with no reply target, which replaces any reply left
			// over in currCmnt.
			currCmnt = new CommentNode();
			currCmnt.setUid(myNode.getUid());
			currCmnt.setNickName(myNode.getNick());
			currCmnt.setComment(mReturned);
			requestPostPlaceTimelineComment(currCmnt);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		// Resetting the page makes the next 12004 reply clear the list before adding, but the old
		// rows stay visible until that reply arrives.
		mPageId = 0;
		// Each pull waits 1000 ms on the shared Handler before the request is sent.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				requestThisAppTimelineData();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		// mPageId is left as it is, since it counts the pages already added, so the request asks
		// for the next one.
		mHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				requestThisAppTimelineData();
			}
		}, 1000);
	}

	private void stopLoadingPull()
	{
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Runs for every message, including row taps such as 104, so any message stops the pull
		// indicators and hides the progress bar.
		stopLoadingPull();
		String mErrMsg = "";
		ArrayList<TimeLineNode> contList;
		switch (msg.what)
		{
		// 请求失败
		case 20:
			mErrMsg = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getApplicationContext(), mErrMsg,
					R.drawable.icn_ts_fail);
			checkShowGuideView();
			break;
		// 服务器返回错误码
		case 21:
			mErrMsg = (String) msg.obj;
			mErrMsg = ErrorMsg.getErrorMessage(mErrMsg);
			ToastUtil.showToast(isActive, getApplicationContext(), mErrMsg,
					R.drawable.icn_ts_error);
			checkShowGuideView();
			break;
		// 网络离线
		case 26:
			mErrMsg = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getApplicationContext(), mErrMsg,
					R.drawable.icn_ts_ofline);
			checkShowGuideView();
			break;

		// 获取时间线
		case 12004:
			contList = (ArrayList<TimeLineNode>) msg.obj;
			if (null != contList && contList.size() > 0)
			{
				// Only the first page after a refresh replaces the list; later pages append. A
				// null or empty reply changes nothing, so mPageId does not advance and a refresh
				// that returns nothing keeps the old rows.
				if (mPageId == 0)
				{
					appTimeList.clear();
					mGuideLay.setVisibility(View.GONE);
				}
				mPageId++;
				appTimeList.addAll(contList);
				mAdapter.notifyDataSetChanged();
				// A full page is taken to mean more remain: 20 rows enable load-more, while 7 rows
				// disable it.
				if (contList.size() == 20)
					mListView.setPullLoadEnable(true);
				else
					mListView.setPullLoadEnable(false);
			}
			checkShowGuideView();
			break;

		// 某动态的评论上传成功
		case 14001:
			int mCommId;
			mCommId = (Integer) msg.obj;
			// 无论有没有输入currCmnt都存在
			// The comment goes to the row it was posted on, if that row is still in the list.
			int mCmntPos = appTimeList.indexOf(mCmntTarget);
			// A comment id above 0 counts as success. Only then is the local copy given the id and
			// appended to the row, and the pending state cleared.
			if (mCommId > 0
					&& null != currCmnt && mCmntPos >= 0)
			{
				ArrayList<CommentNode> mCmnts = appTimeList
						.get(mCmntPos).getCommentList();
				if (null == mCmnts || mCmnts.size() == 0)
				{
					mCmnts = new ArrayList<CommentNode>();
				}
				currCmnt.setCommentId(mCommId);
				mCmnts.add(currCmnt);
				appTimeList.get(mCmntPos).setCommentList(mCmnts);
				mAdapter.notifyDataSetChanged();

				// Cleared only on success; after a failed upload, currCmnt and mActionPosition
				// keep their values.
				currCmnt = null;
				mActionPosition = -1;
			}
			break;

		// 某动态的喜欢成功
		case 14002:
			int mLiked;
			mLiked = (Integer) msg.obj;
			// A positive value is read as liked and adds the user; zero or a negative value
			// removes them.
			if (mLiked > 0)
			{
				addLikedUserName();
			} else
			{
				removeLikedUserName();
			}
			break;

		// 列表中点击喜欢
		case 104:
			// arg1 is used as the row index into appTimeList.
			mActionPosition = msg.arg1;
			requestPostLikeAction();
			break;

		// 列表中点击评论
		case 105:
			mActionPosition = msg.arg1;
			Intent cmntIntent = new Intent(this, CmntInputActivity.class);
			cmntIntent.putExtra("xytparam", "");
			startActivityForResult(cmntIntent, REQUEST_TYPED_TIMELINE_COMMENT);
			break;

		// 列表中点击某条评论进行回复
		case 106:
			mActionPosition = msg.arg1;
			// arg2 is the index of the tapped comment within that row's comment list.
			int rowPos = msg.arg2;
			openReplyCommentScreen(rowPos);
			break;

		default:
			break;
		}
		return false;
	}

	// 自定义content更新的BoardCast
	private class UpdateContBoardcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String mAction = intent.getAction();
			// The filter admits only this action, and this check also rejects a null action.
			if (StringUtil.isNull(mAction)
					|| !"updateAppTimeline".equals(mAction))
			{
				return;
			}
			// 有更新
			onRefresh();
		}
	}
}
