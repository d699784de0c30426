/*
 * Shows the full detail screen for one timeline post passed in the launching Intent: header,
 * author, attached photos, liked users, comments and, for some app types, a typed summary or a
 * vote form. onCreate draws the local copy of the post right away and then asks the server for
 * details; all network results come back as Messages on the one Handler, and handleMessage
 * dispatches them by code (13004 details, 14001 comment, 14002 like, 18002 vote). The handler
 * copies each result into the shared commonNode and rebuilds the affected views from it. Child
 * screens for the menu and comment input return through onActivityResult, which turns their result
 * into a further request.
 */
package aaabc;

import miritec.VoteResultActivity;

import adapter.CmntTimeLineAdapter;
import adapter.NineGridPhotoAdapter;
import adapter.TimelineAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import brisaro.CmntInputActivity;
import brisaro.PhotoListViewActivity;
import brisaro.PopMenuCommonActivity;

import config.BaseActivity;
import config.ViewBuilder;
import config.XBroadCast;
import config.XytApp;

import contacts.UserHomePageActivity;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.ActivitySelfNode;
import node.AppEasyNode;
import node.AttachNode;
import node.CommentNode;
import node.PopMenuNode;
import node.SecondSelfNode;
import node.TimeLineNode;
import node.UserEasyNode;
import node.UserInfoNode;
import node.VoteChoiceNode;
import node.VoteRichNode;

import util.AppUtil;
import util.CalendarUtil;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

import yayactrls.FixedScrollGridView;
import yayactrls.FixedScrollListView;
import yayactrls.XiangYaTaUserNameSpan;

/**
 * Acts as the click listener for the fixed header and author views and as the Handler callback for
 * every controller it creates, so each async result passes through handleMessage.
 */
public class ContentDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{

	/**
	 * Marker stored in the option fields of a user's vote to show that the option is selected; any
	 * other value, including "", means not selected.
	 */
	private final static String USER_CHOOSEN = "1";	
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the pop menu, a new comment
	 * and a reply apart by these values.
	 */
	private final static int REQUEST_CONT_DETAIL_MENUS = 17;
	private final static int REQUEST_POST_PLACE_CONT_DETAIL_COMMENT = 18;
	private final static int REQUEST_REPLY_CONT_DETAIL = 19;

	private ImageView imgAvatar;
	private TextView txtTitle, txtBody, txtKeya, txtKeyb, txtKeyc, txtLike, 
                             txtSubmitVote, txtVoteResult;
	private View mSplitView, voteSplitVert;
	/**
	 * The post being shown. It is read from the Intent extra "xytparam" and later updated with the
	 * server details, new comments, likes and vote state, so every view builder reads from it.
	 */
	private TimeLineNode commonNode;
	private RelativeLayout activeLay;
	private LinearLayout typedLay, subAppLay;
	private ScrollView mScrollView;
	/**
	 * isActive follows onResume/onPause and is passed to ToastUtil; isAutoComment opens the
	 * comment input as soon as the screen fades in; isVoted gates both vote submission and the
	 * results screen.
	 */
	private boolean isActive, isAutoComment, isVoted;
	private ProgressBar mLoading;
	private Handler mHandler;
	private TimelineController mCtrl;
	private Animation mFadeIn;
	/**
	 * The comment being written. It is created before the input screen opens and filled with its
	 * text in onActivityResult. After a successful post it is appended to the list and then
	 * cleared.
	 */
	private CommentNode currCmnt;
	private DialogUtil mWorking;
	/**
	 * One row per vote question: slots 0 to 3 hold the option TextViews a to d and slot 4 the memo
	 * EditText, in the same order as mChoices.
	 */
	private View[][] rowViews;
	/**
	 * mChoices are the questions from the server; mUserVoted is a parallel list with the same
	 * index order that holds this user's answers.
	 */
	private ArrayList<VoteChoiceNode> mChoices, mUserVoted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cont_details_common);
		// initContParam calls finish() on a missing post or an object id of 0, but finish() does
		// not stop this method, so the same check is repeated here to skip building views.
		initContParam();
		if(commonNode==null||commonNode.getObjId()==0){
			return;
		}
		initContViews();
		buildContSelfViews();
		buildLikedUsersView();
		buildCommentViews();
		// The local node is drawn first so the screen has content right away; requestContDetails
		// fills in the rest when message 13004 arrives.
		requestContDetails();
	}

	private void initContParam(){
		commonNode = (TimeLineNode) getIntent().getSerializableExtra("xytparam");
		if(commonNode==null||commonNode.getObjId()==0){
			String mErr = getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mErr, 0);
			finish();
		}
		// The boolean extra "xytopts" is true when the caller wants the comment input opened
		// automatically.
		isAutoComment = getIntent().getBooleanExtra("xytopts", false);

		LogUtil.ShowLog("ContentDetailActivity."+commonNode);
		
		// One Handler serves this activity, the TimelineController, the comment adapter and every
		// ControllerAps, so all their replies reach handleMessage.
		mHandler = new Handler(this);
		mCtrl = new TimelineController(this,mHandler);
		isVoted = false;
	}
	
	private void initContViews(){
		
		findViewById(R.id.cont_details_back_btn).setOnClickListener(this);
		findViewById(R.id.cont_details_actions_btn).setOnClickListener(this);
		mLoading = (ProgressBar) findViewById(R.id.contdetails_loading);
		mScrollView = (ScrollView) findViewById(R.id.cont_details_scoll_lay);
		activeLay = (RelativeLayout) findViewById(R.id.cont_details_active_lay);
		subAppLay = (LinearLayout) findViewById(R.id.contdetails_subapp_lay);
		typedLay = (LinearLayout) findViewById(R.id.contdetails_typed_lay);
		mSplitView = findViewById(R.id.contdetails_cont_spline);
		typedLay.setVisibility(View.GONE);
		subAppLay.setVisibility(View.GONE);
		txtKeya = (TextView) findViewById(R.id.contdetails_a_txt);
		txtKeyb = (TextView) findViewById(R.id.contdetails_b_txt);
		txtKeyc = (TextView) findViewById(R.id.contdetails_c_txt);
		imgAvatar = (ImageView) findViewById(R.id.contdetails_avatar_img);
		txtLike = (TextView) findViewById(R.id.cont_details_dolike_txt);
		txtBody = (TextView) findViewById(R.id.contdetails_body_cont);
		//类型标题
		txtTitle = (TextView) findViewById(R.id.cont_details_top_title_txt);
		txtTitle.setText(commonNode.getTitle());
		// Titles longer than 12 characters drop to 14sp so they fit in the top bar.
		if(commonNode.getTitle().length()>12){
			txtTitle.setTextSize(14f);
		}
		
		txtLike.setOnClickListener(this);
		imgAvatar.setOnClickListener(this);
		//简介
		txtBody.setText(commonNode.getBrief());
		findViewById(R.id.cont_details_tocomnt).setOnClickListener(this);
		//昵称,时间,应用标题
		TextView txtNick = (TextView) findViewById(R.id.contdetails_nick_txt);
		txtNick.setText(commonNode.getAuthorNick());
		txtNick.setOnClickListener(this);
		TextView txtPostTime = (TextView) findViewById(R.id.contdetails_savetime_txt);
		String mPostStr = getResources().getString(R.string.ui_postime);
		txtPostTime.setText(mPostStr+" "+CalendarUtil.getFormatedTime(commonNode.getTime(), "yyyy年M月d日HH:mm"));
		TextView txtAppName = (TextView) findViewById(R.id.contdetails_appname_txt);
		txtAppName.setText(commonNode.getAppName());
		txtAppName.setOnClickListener(this);
		
		//延时淡入显示
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.xyt_fade_in);
		// The action bar normally fades in after 3000 ms; when auto-comment is requested it
		// appears after 50 ms and the comment input opens straight away.
		int mTimeDelay = 3000;
		if(isAutoComment){
			mTimeDelay = 50;
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				activeLay.setVisibility(View.VISIBLE);
				activeLay.startAnimation(mFadeIn);
				//如果需要评论
				if(isAutoComment){
					openPostCommentScreen();
				}
			}
		}, mTimeDelay);
		
		// Posts whose school id is 100 hide the author row and the split line under it.
		if(commonNode.getSchooId()==100){
			findViewById(R.id.contdetails_author_lay).setVisibility(View.GONE);
			mSplitView.setVisibility(View.GONE);
		}
	}
	
	private void buildContSelfViews(){
		
		//头像
		int mPixel = AppUtil.dipToPixels(this, 30);
		DisplayImageOptions avatarOpts = XytApp.getInstance().getAvatarOptions(mPixel);
		String mUrl = AppUtil.getAvatarUrl(commonNode.getAuthorUid(),true);
		imageLoader.displayImage(mUrl, imgAvatar, avatarOpts);

		//附图
		ArrayList<AttachNode> attList = commonNode.getAttachList();
		if(attList!=null&&attList.size()>0){
			FixedScrollGridView imgGridView = (FixedScrollGridView) findViewById(R.id.contdetails_photo_gv);
			imgGridView.setVisibility(View.VISIBLE);
			int num = attList.size();
			// Column count follows the photo count: 1 photo gives 1 column, 2 or 4 give 2 columns
			// (a 2x2 grid for four), and any other count gives 3.
			imgGridView.setNumColumns(3);
			if(num==1){
				imgGridView.setNumColumns(1);
			}else if(num==2||num==4){
				imgGridView.setNumColumns(2);
			}
			NineGridPhotoAdapter mPhotoAdapter = new NineGridPhotoAdapter(this,attList);
			imgGridView.setAdapter(mPhotoAdapter);
			imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The tapped grid position is passed on so the photo viewer opens at that
					// image.
					openPhotoAttachView(commonNode,position);
				}
			});
		}
	}
	
	private void buildLikedUsersView(){
	    LinearLayout feedLayout = (LinearLayout) findViewById(R.id.contdetails_feed_lay);
		TextView likeUserNames = (TextView) findViewById(R.id.contdetails_like);
		// The feed block is made visible first and hidden again below only when the post has
		// neither likes nor comments.
		feedLayout.setVisibility(View.VISIBLE);
		
		View mSplitView = findViewById(R.id.contdetails_rev_like_split);
		mSplitView.setVisibility(View.GONE);
		
		ArrayList<UserEasyNode> likeUsers = commonNode.getLikeUserList();
		ArrayList<CommentNode> commList = commonNode.getCommentList();
		//隐藏赞"我"和评论 的列表
		if(TimelineAdapter.isEmptyLikeUser(likeUsers)&&
		   TimelineAdapter.isEmptyComments(commList)){
			feedLayout.setVisibility(View.GONE);
		}
		//显示分隔线
		if(!TimelineAdapter.isEmptyComments(commList)&&
		   !TimelineAdapter.isEmptyLikeUser(likeUsers)	){
			mSplitView.setVisibility(View.VISIBLE);
		}
		//赞"我"列表
		if(!TimelineAdapter.isEmptyLikeUser(likeUsers)){
			SpannableString spString = XiangYaTaUserNameSpan.getLikeHyperTextView(likeUsers);
			int num = likeUsers.size();
			// Each nick gets its own clickable span. The next span starts two characters after the
			// end of the previous one, so with nicks "Ann" and "Bo" the spans cover [0,3) and
			// [5,7).
			int mLastPos = 0;
			for(int i=0; i<num; i++){
			    UserEasyNode mUser = likeUsers.get(i);
			    String mSpanUrl = XiangYaTaUserNameSpan.getLikeNickUrl(mUser);
			    int end = mLastPos + mUser.getNickName().length() ;
                spString.setSpan(new XiangYaTaUserNameSpan(mSpanUrl),
                		mLastPos,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
                mLastPos = end + 2;
			}
			likeUserNames.setVisibility(View.VISIBLE);
			likeUserNames.setText(spString);
			likeUserNames.setHighlightColor(Color.GRAY);
			// LinkMovementMethod makes the spans respond to taps; the gray highlight marks the
			// span while it is pressed.
			likeUserNames.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			likeUserNames.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Also called again after a new comment is posted, so it rebinds a fresh adapter to the
	 * current comment list each time.
	 */
	private void buildCommentViews(){
		
		
		ArrayList<CommentNode> commList = commonNode.getCommentList();
		//查看全部评论
		TextView txtAllReviews = (TextView) findViewById(R.id.contdetails_cmnt_allthem);
		txtAllReviews.setVisibility(View.GONE);
		//评论列表
		FixedScrollListView commentListView = (FixedScrollListView) findViewById(R.id.contdetails_comment_lv);
		if(!TimelineAdapter.isEmptyComments(commList)){
			commentListView.setVisibility(View.VISIBLE);
			// The adapter gets the shared handler, so messages 105 and 106 from it are handled in
			// handleMessage.
			CmntTimeLineAdapter mReview = new CmntTimeLineAdapter(this,commList,mHandler,0);
			commentListView.setAdapter(mReview);
			commentListView.setVisibility(View.VISIBLE);
			commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openReplyCommentScreen(position);
				}
			});
			// The "all comments" link shows only when the list holds exactly 100 entries; tapping
			// it broadcasts "viewAllComments" with the post.
			if(commList.size()==100){
				txtAllReviews.setVisibility(View.VISIBLE);
				txtAllReviews.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						XBroadCast.sendBroad(ContentDetailActivity.this, "viewAllComments", commonNode);
					}
				});
			}
		}else{
			commentListView.setVisibility(View.GONE);
		}
	}

	/**
	 * The position must fall inside the comment list, or nothing happens. Tapping your own comment
	 * opens a plain comment with an empty prompt; tapping someone else's opens a reply whose
	 * prompt names them and whose target uid and nick are stored in currCmnt.
	 */
	private void openReplyCommentScreen(int pos){
		ArrayList<CommentNode> cmns = commonNode.getCommentList();
		if(cmns!=null&&cmns.size()!=0&&pos<cmns.size()){
		    UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			CommentNode rowComnt = cmns.get(pos);
			currCmnt = new CommentNode();
			currCmnt.setUid(myNode.getUid());
			currCmnt.setNickName(myNode.getNick());
			Intent cmntIntent = new Intent(this, CmntInputActivity.class);
			if(myNode.getUid()==rowComnt.getUid()){
				cmntIntent.putExtra("xytparam", "");
				startActivityForResult(cmntIntent,REQUEST_POST_PLACE_CONT_DETAIL_COMMENT);
			}else{
				String mReply = getResources().getString(R.string.act_replyto,rowComnt.getNickName());
				cmntIntent.putExtra("xytparam", mReply);
				currCmnt.setToUid(rowComnt.getUid());
				currCmnt.setToNickName(rowComnt.getNickName());
				startActivityForResult(cmntIntent,REQUEST_REPLY_CONT_DETAIL);
			}			
		}
	}
	
	
	/**
	 * Builds the detail request from the user's credentials and the post's ids, then picks the API
	 * from the app type. For example type 61 uses module "Appd" with "getVoteArticleDetail", and
	 * every other listed type uses module "Live". A type not in the list keeps an empty API name.
	 * The reply arrives as message 13004.
	 */
	private void requestContDetails(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mDetailParam = mCtrl.getAppContDetailParams(
				myNode.getUid(), 
				commonNode.getSchooId(), 
				commonNode.getAppId(), 
				commonNode.getAppType(), 
				commonNode.getObjId(),
				commonNode.getSubAppId(),
				commonNode.getSubAppType(),
				commonNode.getSubObjId(),
				myNode.getToken(), 
				myNode.getDeviceID());
		
		//应用:
		String apiName="",mModule="Live";
		int myType = commonNode.getAppType();
		if(myType==50){//地淘
			apiName = "getPlaceContDetail";
		}else if(myType==54){//文学院
			apiName = "getLiteraryContDetail";
			commonNode.getSchooId();
		}else if(myType==56){//活动
			apiName = "getActivityContDetail";
		}else if(myType==53){//广播
			apiName = "getBoardContDetail";
		}else if(myType==55){//校友圈
			apiName = "getSocialContDetail";
		}else if(myType==57){//二手
			apiName = "getSecondArticleDetail";
		}else if(myType==58){//语言角
			apiName = "getLangArticleDetail";
		}else if(myType==61){//投票
			mModule = "Appd";
			apiName = "getVoteArticleDetail";
		}
		mCtrl.doGetAppContDetailsCommon(mDetailParam, mModule, apiName,
				commonNode.getAppType(),commonNode.getSubAppType(), 13004);
	}

	//=======================================================================基本功能	
	private void buildPopMenus(){
		ArrayList<PopMenuNode> menus = new ArrayList<PopMenuNode>();
		//转发；分享；收藏；字体；查看来源；举报
		int num=0;
		String[] mStrings = getResources().getStringArray(R.array.xyt_popmenus_all_contdetail);
		num = mStrings.length;
		for(int i=0; i<num; i++){
			PopMenuNode tmp = new PopMenuNode(true,false);
			tmp.setName(mStrings[i]);
			tmp.setRequestCode(i+32);
			menus.add(tmp);	
		}
		Intent intent = new Intent();
		intent.setClass(this, PopMenuCommonActivity.class);
		intent.putExtra("xytparam", menus);
		startActivityForResult(intent,REQUEST_CONT_DETAIL_MENUS);
		// Replaces the default activity transition with the fade animations while the menu opens.
		overridePendingTransition(R.anim.xyt_fade_only, R.anim.xyt_fade_out);
	}
	
	/**
	 * Sends the whole attachment list plus the tapped index, so the viewer can page through all
	 * the photos.
	 */
	private void openPhotoAttachView(TimeLineNode mNode,int pos){
		Intent intent = new Intent(this, PhotoListViewActivity.class);
		intent.putExtra("xytparam", mNode.getAttachList());
		intent.putExtra("xytvalue", pos);
		startActivity(intent);
	}
	
	private void openAuthorHomePage(){
		UserEasyNode mEasyUser = new UserEasyNode();
		mEasyUser.setUid(commonNode.getAuthorUid());
		mEasyUser.setNickName(commonNode.getAuthorNick());
		Intent userHome = new Intent(this, UserHomePageActivity.class);
		userHome.putExtra("xytparam", mEasyUser);
		startActivity(userHome);
	}
	
	//退出屏幕
	private void closeContDetailScreen(){
		isActive = false;
		mCtrl.cancelRequest();
		finish();
	}
	
	/**
	 * This and the other menu actions below, along with openCategoryScreen, each show the
	 * do_ver_wait string as a toast and do nothing else.
	 */
	private void doCollectAction(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(true, this, mWaitText, 0);
	}

	private void doShareAction(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(true, this, mWaitText, 0);
	}

	private void doViewAppNodeAction(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(true, this, mWaitText, 0);
	}

	private void doForwardAction(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(true, this, mWaitText, 0);
	}

	private void doFontAction(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(true, this, mWaitText, 0);
	}

	private void doInformAction(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(true, this, mWaitText, 0);
	}

	//打开分类屏幕
	private void openCategoryScreen(){
		String mWaitText = getResources().getString(R.string.do_ver_wait);
		ToastUtil.showToast(true, this, mWaitText, 0);
	}

	//点赞
	private void doLikeAction(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		ControllerAps apsCtrl = new ControllerAps(this,mHandler);
		String mLikeParam = apsCtrl.getLikeTimeActionParams(
				myNode.getUid(), 
				commonNode.getSchooId(), 
				commonNode.getAppId(), 
				commonNode.getAppType(),
				commonNode.getObjId(), 
				myNode.getNick(), 
				myNode.getToken(), 
				myNode.getDeviceID());
		apsCtrl.doLikeTimeAction(mLikeParam, 14002);
	}

	//打开评论
	private void openPostCommentScreen(){
		if(!commonNode.isActive()){
			String mErr = getResources().getString(R.string.do_not_rev);
			ToastUtil.showToast(true, this, mErr, 0);
		}else{
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			currCmnt = new CommentNode();
			currCmnt.setUid(myNode.getUid());
			currCmnt.setNickName(myNode.getNick());
			Intent cmntIntent = new Intent(this, CmntInputActivity.class);
			cmntIntent.putExtra("xytparam", "");
			startActivityForResult(cmntIntent,REQUEST_POST_PLACE_CONT_DETAIL_COMMENT);
		}
	}
	
	//评论
	private void requestPostPlaceContDetailComment(){
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		ControllerAps apsCtrl = new ControllerAps(this,mHandler);
		String mCmntParam = apsCtrl.getPostCommentParams(
				myNode.getUid(), 
				commonNode.getSchooId(), 
				commonNode.getAppId(), 
				commonNode.getAppType(),
				commonNode.getObjId(),
				myNode.getUid(),
				myNode.getNick(),
				currCmnt.getToUid(),
				currCmnt.getToNickName(),
				currCmnt.getComment(), 
				myNode.getToken(), 
				myNode.getDeviceID());
		apsCtrl.doPostTimelineComment(mCmntParam, 14001);
	}
	
	//=======================================================================应用时间轴
	//---------------------应用简介
	private void buildTypedDataViews(){
		boolean isANull = StringUtil.isEmpty(commonNode.getKeya());
		boolean isBNull = StringUtil.isEmpty(commonNode.getKeyb());
		if( isANull && isBNull ){
			return;
		}
		typedLay.setVisibility(View.VISIBLE);
		TimelineAdapter mAdapter = new TimelineAdapter(this,null,mHandler);
		mAdapter.buildKeyTextView(commonNode, txtKeya, txtKeyb);
		//活动		
		int mAppType = commonNode.getAppType();
		if(mAppType==56){
			ActivitySelfNode mSelfNode = commonNode.getActivityNode();
			if(mSelfNode!=null){
				// Builds the activity's time text. With only a start it is the start time plus the
				// card_typed_from string; with only an end it is " - " plus the end; with both it
				// is "start - end" and the from string is dropped. A positive max number adds the
				// card_people text.
				String mDateText = "",mStartText = getResources().getString(R.string.card_typed_from);
				if(!isANull&&!isBNull){
					mStartText = "";
				}
				if(!isANull){
					mDateText = CalendarUtil.getFormatedTime(mSelfNode.getStartDate(), "M月d日HH:mm")+mStartText;
				}
				if(!isBNull){
					mDateText += " - "+CalendarUtil.getFormatedTime(mSelfNode.getEndDate(), "M月d日HH:mm");
				}
				if(mSelfNode.getMaxNumber()>0){
					mDateText += getResources().getString(R.string.card_people,mSelfNode.getMaxNumber());
				}
				txtKeyc.setText(mDateText);
				txtKeyc.setTextSize(12f);
			}
		}else if(mAppType==57){
			SecondSelfNode mSecond = commonNode.getSecondNode();
			if(mSecond!=null){
				int mCatIndex = mSecond.getCategoryId();
				// The category index must be above 0 and below the array length; only then is the
				// name shown and the text made clickable to open the category screen.
				if(mCatIndex>0){
					String[] mOptions = getResources().getStringArray(R.array.xyt_category_second); 
					if(mCatIndex<mOptions.length){
						String mCatName = mOptions[mCatIndex];
						txtKeyc.setText(getResources().getString(R.string.card_class)+mCatName);
						txtKeyc.setOnClickListener(this);
					}
				}
			}
		}else if(mAppType==61){
			mSplitView.setVisibility(View.GONE);
			// For votes the typed layout is cleared and replaced with the question form, and the
			// split line above it is hidden.
			typedLay.removeAllViews();
			View mQuestions = buildVoteQuestionsView(commonNode.getVoteNode());
			if(mQuestions!=null){
				typedLay.addView(mQuestions);
			}
			
		}
	}

	//初始化用户选择
	private void getDefaultUserVotes(){
		int num = mChoices.size();
		mUserVoted = new ArrayList<VoteChoiceNode>();
		for(int i=0; i<num; i++){
			VoteChoiceNode tmp = new VoteChoiceNode();
			VoteChoiceNode mQues = mChoices.get(i);
			tmp.setSelectMode(mQues.getSelectMode());
			tmp.setVoteId(mQues.getVoteId());
			tmp.setSelfId(mQues.getSelfId());
			tmp.setQuestion("x");
			//默认
			mUserVoted.add(tmp);
		}
	}
	
	/**
	 * Returns null when there are no questions, so the caller adds nothing. Otherwise one row is
	 * inflated per question, its views are stored in rowViews, and the submit and result buttons
	 * are wired by the vote's time status.
	 */
	@SuppressLint("InflateParams") private View buildVoteQuestionsView(VoteRichNode mVoteNode){
		//List of questions
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mView = mInflater.inflate(R.layout.sub_vote_questions, null);
		//---问题 
		mChoices = mVoteNode.getChoiceList();
		//---每个问题---serial number
		if(mChoices==null||mChoices.size()==0){
			return null;
		}
		// The answer list must exist before setCurrentChoiceViews runs below, because that method
		// reads mUserVoted at the same index.
		getDefaultUserVotes();
		int[] numList = ViewBuilder.getVoteNumberIndex();
		LinearLayout asksLay = (LinearLayout) mView.findViewById(R.id.vote_qas_items_lay);
		View questionRowView;
		TextView txtQuestion, txtKeya, txtKeyb, txtKeyc, txtKeyd;
		EditText edtMemo;
		rowViews = new View[mChoices.size()][5];
		//问题
		int num = mChoices.size();
		for(int i=0;i<num;i++){
			VoteChoiceNode tmp = mChoices.get(i);
			//选项
			questionRowView = mInflater.inflate(R.layout.item_vote_chosen, null);
			txtQuestion = (TextView) questionRowView.findViewById(R.id.vote_choosen_question);
			txtKeya = (TextView) questionRowView.findViewById(R.id.vote_choosen_q1);
			txtKeyb = (TextView) questionRowView.findViewById(R.id.vote_choosen_q2);
			txtKeyc = (TextView) questionRowView.findViewById(R.id.vote_choosen_q3);
			txtKeyd = (TextView) questionRowView.findViewById(R.id.vote_choosen_q4);
			edtMemo = (EditText) questionRowView.findViewById(R.id.vote_choosen_memo_edt);
			edtMemo.setVisibility(View.GONE);
			txtQuestion.setText(tmp.getQuestion());
			// Each question row shows a number icon from ViewBuilder, chosen by its index i.
			txtQuestion.setCompoundDrawablesWithIntrinsicBounds(numList[i], 0, 0, 0);
			//填充容器
			rowViews[i][0] = txtKeya;
			rowViews[i][1] = txtKeyb;
			rowViews[i][2] = txtKeyc;
			rowViews[i][3] = txtKeyd;
			rowViews[i][4] = edtMemo;
			//标记；记录点的是哪一问的那一项
			txtKeya.setTag(i+"_0");
			txtKeyb.setTag(i+"_1");
			txtKeyc.setTag(i+"_2");
			txtKeyd.setTag(i+"_3");
			//显示内容
			setCurrentChoiceViews(i,99);
			//点击事件
			txtKeya.setOnClickListener(VoteChoiceEvent);
			txtKeyb.setOnClickListener(VoteChoiceEvent);
			txtKeyc.setOnClickListener(VoteChoiceEvent);
			txtKeyd.setOnClickListener(VoteChoiceEvent);
			//问题
			asksLay.addView(questionRowView);
		}
		//view status
		TextView txtStatus = (TextView) mView.findViewById(R.id.vote_qas_status);
		//view time
		TextView txtTimes = (TextView) mView.findViewById(R.id.vote_qas_times);
		//view submit
		txtSubmitVote = (TextView) mView.findViewById(R.id.vote_qas_submit);
		//view result
		txtVoteResult = (TextView) mView.findViewById(R.id.vote_qas_viewans);
		//view vertline
		voteSplitVert = mView.findViewById(R.id.vote_qas_vertline);
		voteSplitVert.setVisibility(View.GONE);
		txtVoteResult.setVisibility(View.GONE);
		
		//投票状态: 1:未开始; 2:进行中; 其他:已结束
		long mStart = mVoteNode.getStartTime();
		long mEnd = mVoteNode.getEndTime();
		int mStatus = CalendarUtil.getTimeStatus(mStart+"", mEnd+"");
		String mTime = "";
		// Status 1 means not started: the submit text shows the wait string and no listener is
		// attached, so tapping it does nothing. A positive start time is shown with the from
		// suffix.
		if(mStatus==1){
			txtSubmitVote.setText(getResources().getString(R.string.card_typed_wait));
			txtStatus.setText(getResources().getString(R.string.card_typed_wait));
			if(mStart>0){
				mTime = CalendarUtil.getFormatedTime(mStart, "yyyy年M月d日HH:mm");
				mTime = mTime+getResources().getString(R.string.card_typed_from);
			}
		}else if(mStatus==2){
			txtStatus.setText(getResources().getString(R.string.card_typed_now));
			if(mEnd>0){
				mTime = CalendarUtil.getFormatedTime(mEnd, "yyyy年M月d日HH:mm");
				mTime = mTime+getResources().getString(R.string.card_typed_to);
			}
			txtSubmitVote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitUserVoted();
				}
			});
			//查看结果
			txtVoteResult.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewVotedResults();
				}
			});
			//是否已经投票
			if(mVoteNode.getIdo()==1){
				txtSubmitVote.setVisibility(View.GONE);
				txtVoteResult.setVisibility(View.VISIBLE);
				txtVoteResult.setText(getResources().getString(R.string.vote_thanks));
			}
		}else{
			// Any other status means ended, so isVoted is set; submit is then refused and the
			// results screen is allowed. Both times are shown only when both are positive.
			isVoted = true;
			txtStatus.setText(getResources().getString(R.string.card_typed_done));
			if(mStart>0&&mEnd>0){
				mTime = CalendarUtil.getFormatedTime(mStart, "M月d日HH:mm")+" - "+CalendarUtil.getFormatedTime(mEnd, "yyyy年M月d日HH:mm");
			}
			txtSubmitVote.setVisibility(View.GONE);
			txtVoteResult.setVisibility(View.VISIBLE);
			txtVoteResult.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewVotedResults();
				}
			});
		}
		//显示时间
		txtTimes.setText(mTime);
		return mView;
	}
	
	//显示当前选项
	private void setCurrentChoiceViews(int position,int whichKey){
		// Guards the index against mChoices; rowViews and mUserVoted must have at least the same
		// size, which buildVoteQuestionsView ensures by building all three together.
		if(position<0||mChoices==null||position>=mChoices.size()){
			return;
		}
		//题目内容
		VoteChoiceNode mChoiceNode = mChoices.get(position);
		//填充容器
		TextView txtKeya = (TextView) rowViews[position][0];
		TextView txtKeyb = (TextView) rowViews[position][1];
		TextView txtKeyc = (TextView) rowViews[position][2];
		TextView txtKeyd = (TextView) rowViews[position][3];
		EditText edtMemo = (EditText) rowViews[position][4];
		edtMemo.setVisibility(View.GONE);
		//填充数据
		txtKeya.setText((mChoiceNode.getChooa()));
		txtKeyb.setText((mChoiceNode.getChoob()));
		txtKeyc.setText((mChoiceNode.getChooc()));
		txtKeyd.setText((mChoiceNode.getChood()));
		//=====================显示样式
		//隐藏空选项
		if(StringUtil.isNull(mChoiceNode.getChooa())){
			txtKeya.setVisibility(View.GONE);
		}
		if(StringUtil.isNull(mChoiceNode.getChoob())){
			txtKeyb.setVisibility(View.GONE);
		}
		if(StringUtil.isNull(mChoiceNode.getChooc())){
			txtKeyc.setVisibility(View.GONE);
		}
		if(StringUtil.isNull(mChoiceNode.getChood())){
			txtKeyd.setVisibility(View.GONE);
		}
		int mSelectMode = mChoiceNode.getSelectMode(); 
		VoteChoiceNode mUser = mUserVoted.get(position);
		int mEmptyIcon, mChosenIcon;
		//单选：蓝框蓝勾； 
		if(mSelectMode==1){
			mEmptyIcon = R.drawable.icn_ch_not_so;
			mChosenIcon = R.drawable.icn_ch_so;
			txtKeya.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			txtKeyb.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			txtKeyc.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			txtKeyd.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			TextView txtChoosen = null;
			if(USER_CHOOSEN.equals(mUser.getChooa())){
				txtChoosen = txtKeya;
			}else if(USER_CHOOSEN.equals(mUser.getChoob())){
				txtChoosen = txtKeyb;
			}else if(USER_CHOOSEN.equals(mUser.getChooc())){
				txtChoosen = txtKeyc;
			}else if(USER_CHOOSEN.equals(mUser.getChood())){
				txtChoosen = txtKeyd;
			}
			if(txtChoosen!=null){
				txtChoosen.setCompoundDrawablesWithIntrinsicBounds(mChosenIcon, 0, 0, 0);
			}
		//多选：白底蓝框
		}else if(mSelectMode==2){
			mEmptyIcon = R.drawable.icn_ch_not_mu;
			mChosenIcon = R.drawable.icn_ch_mu;
			//a
			if(USER_CHOOSEN.equals(mUser.getChooa())){
				txtKeya.setCompoundDrawablesWithIntrinsicBounds(mChosenIcon, 0, 0, 0);
			}else{
				txtKeya.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			}
			//b
			if(USER_CHOOSEN.equals(mUser.getChoob())){
				txtKeyb.setCompoundDrawablesWithIntrinsicBounds(mChosenIcon, 0, 0, 0);
			}else{
				txtKeyb.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			}
			//c
			if(USER_CHOOSEN.equals(mUser.getChooc())){
				txtKeyc.setCompoundDrawablesWithIntrinsicBounds(mChosenIcon, 0, 0, 0);
			}else{
				txtKeyc.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			}
			//d
			if(USER_CHOOSEN.equals(mUser.getChood())){
				txtKeyd.setCompoundDrawablesWithIntrinsicBounds(mChosenIcon, 0, 0, 0);
			}else{
				txtKeyd.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
			}
		//填空：
		}else if(mSelectMode==3){
			mEmptyIcon = R.drawable.icn_edt_title;
			txtKeya.setVisibility(View.GONE);
			txtKeyb.setVisibility(View.GONE);
			txtKeyc.setVisibility(View.GONE);
			txtKeyd.setVisibility(View.GONE);
			edtMemo.setVisibility(View.VISIBLE);
			edtMemo.setCompoundDrawablesWithIntrinsicBounds(mEmptyIcon, 0, 0, 0);
		}
	}
	
	//取值
	private void setCurrentItemValues(int position,int whichKey){
		//单选；多选 填空
		int mMode = mChoices.get(position).getSelectMode();
		VoteChoiceNode tmp = mUserVoted.get(position);
		//【单选】
		if(mMode==1){
			if(whichKey==0){
				tmp.setChooa("1");
				tmp.setChoob("");
				tmp.setChooc("");
				tmp.setChood("");
			}else if(whichKey==1){
				tmp.setChooa("");
				tmp.setChoob("1");
				tmp.setChooc("");
				tmp.setChood("");
			}else if(whichKey==2){
				tmp.setChooa("");
				tmp.setChoob("");
				tmp.setChooc("1");
				tmp.setChood("");
			}else if(whichKey==3){
				tmp.setChooa("");
				tmp.setChoob("");
				tmp.setChooc("");
				tmp.setChood("1");
			}
		//【多选】
		}else if(mMode==2){
			//a
			if(whichKey==0){
				String newValue = switchCurrentValue(tmp.getChooa());
				tmp.setChooa(newValue);
			//b
			}else if(whichKey==1){
				String newValue = switchCurrentValue(tmp.getChoob());
				tmp.setChoob(newValue);
			//c
			}else if(whichKey==2){
				String newValue = switchCurrentValue(tmp.getChooc());
				tmp.setChooc(newValue);
			//d
			}else if(whichKey==3){
				String newValue = switchCurrentValue(tmp.getChood());
				tmp.setChood(newValue);
			}
		}
		//更新数据
		mUserVoted.set(position, tmp);
	}

	//反转字段的值
	private String switchCurrentValue(String mNowValue){
		if(USER_CHOOSEN.equals(mNowValue)){
			return "";
		}else{
			return "1";
		}
	}

	
	//选项点击监听
	private View.OnClickListener VoteChoiceEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Moves focus onto the tapped option, taking it away from any memo field that had it.
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus(); 
			v.requestFocusFromTouch();
			if(mChoices==null||mChoices.size()==0){
				return;
			}
			String mTagValue = (String) v.getTag();
			if(!StringUtil.isNull(mTagValue)){
				String[] mIds = mTagValue.split("_");
				// Only tags of the form "question_option" with a one-digit option index are used;
				// the data is updated first so the redraw that follows shows the new selection.
				if(mIds!=null&&mIds.length==2){
					//问题
					int mPosition = Integer.valueOf(mIds[0]);
					//选项
					String whichKeyId = mIds[1];
					if(whichKeyId!=null&&whichKeyId.length()==1&&!"".equals(whichKeyId)){
						int mWhicKeyId = Integer.valueOf(whichKeyId);
						setCurrentItemValues(mPosition,mWhicKeyId);
						//改变 单复选 背景
						setCurrentChoiceViews(mPosition,mWhicKeyId);
					}
				}
			}
		}
	};
	
	//提交投票
	private void submitUserVoted(){
		if(isVoted){
			String mVoted = getResources().getString(R.string.vote_voted);
			ToastUtil.showToast(true, this, mVoted, 0);
			return;
		}
		if(mChoices==null||mChoices.size()==0||
			mUserVoted==null||mUserVoted.size()==0	){
			return;
		}
		int hasLost = missSomeOptions();
		if(hasLost>0){
			String mLost = getResources().getString(R.string.vote_lost_ids,hasLost);
			ToastUtil.showToast(true, this, mLost, 0);
			return;
		}
		//提交
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String mVoteParam = mCtrl.getUserVotePostParams(myNode.getUid(), 
											myNode.getSchooID(), 
											commonNode.getAppId(), 
											61, 
											commonNode.getObjId(), 
											mUserVoted, 
											myNode.getToken(),
											myNode.getDeviceID());
		mCtrl.doPostVoteUserOptions(mVoteParam, 18002);
		mWorking = null;
		String mVoting = getResources().getString(R.string.vote_voting);
		mWorking = new DialogUtil(this,mVoting,false);
		mWorking.show();
	}
	
	//查看结果
	private void viewVotedResults(){
		if(!isVoted){
			String mPrompt = getResources().getString(R.string.vote_afirst);
			ToastUtil.showToast(isActive, this, mPrompt, 0);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, VoteResultActivity.class);
		VoteRichNode mVote = commonNode.getVoteNode();
		intent.putExtra("xytparam", mVote);
		startActivity(intent);
	}
	
	//判断所有的选项是否都被选中; 返回缺失的题号
	private int missSomeOptions(){
		if(mUserVoted==null||mUserVoted.size()==0){
			return 0;
		}
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		int num = mUserVoted.size();
		for(int i=0; i<num; i++){
			//用户信息
			VoteChoiceNode tmp = mUserVoted.get(i);
			tmp.setUid(myNode.getUid());
			tmp.setNick(myNode.getNick());
			//选项
			if(tmp.getSelectMode()==3){
				EditText edtMemo = (EditText) rowViews[i][4];
				String memo = edtMemo.getText().toString().trim();
				if(StringUtil.isEmpty(memo)){
					return i+1;
				}else{
					tmp.setMemo(memo);
				}
			}else{
			    // A choice question counts as unanswered when its four option fields join to "" or
			    // "0000".
			    String mSelected = tmp.getChooa()+tmp.getChoob()+tmp.getChooc()+tmp.getChood();
			    if("".equals(mSelected)||"0000".equals(mSelected)){
			    	return i+1;
			    }
			}
			mUserVoted.set(i, tmp);
		}
		return -1;
	}
	
	//==================系统回调
	@Override protected void onPause() {
		isActive = false;
		super.onPause();
	}
	@Override protected void onResume() {
		isActive = true;
		super.onResume();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Header buttons, author views, the app name, the category text, like and comment all
		// route here by view id.
		case R.id.cont_details_back_btn:
			closeContDetailScreen();
			break;
		case R.id.cont_details_actions_btn:
			buildPopMenus();
			break;
			
		//案例一：打开昵称主页
		case R.id.contdetails_avatar_img:
		case R.id.contdetails_nick_txt:
			openAuthorHomePage();
			break;
			
		//案例二：所有时间轴：打开应用列表
		case R.id.contdetails_appname_txt:
			// The app name opens that app's content list through a broadcast carrying the school,
			// app id, type, name and year.
			AppEasyNode mApp = new AppEasyNode();
			mApp.setSchooId(commonNode.getSchooId());
			mApp.setAppId(commonNode.getAppId());
			mApp.setAppType(commonNode.getAppType());
			mApp.setName(commonNode.getAppName());
			mApp.setYear(commonNode.getYear());
			XBroadCast.sendBroad(this, "openAppContListScreen", mApp);
			break;
			
		//案例三：二手市场：打开分类列表
		case R.id.contdetails_c_txt:
			openCategoryScreen();
			break;

		//案例四：所有时间轴：点赞/取消点赞
		case R.id.cont_details_dolike_txt:
			doLikeAction();
			break;
			
		//案例五：所有时间轴：评论
		case R.id.cont_details_tocomnt:
			openPostCommentScreen();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result Intent, as when a child screen closes without setting one, is ignored for
		// every request code.
		if(data==null){
			return;
		}
		switch (requestCode) {
		//Pop Menu
		case REQUEST_CONT_DETAIL_MENUS:
			// The menu returns the code of the chosen item; 0 means nothing was chosen. Each
			// comparison is written as REQUEST_CONT_DETAIL_MENUS plus an offset, e.g. 17+15 = 32
			// for the first item.
			int mReturned = data.getIntExtra("xytvalue",0);
			if(mReturned!=0){
				//转发
				if(mReturned==(REQUEST_CONT_DETAIL_MENUS+15)){//32
					doForwardAction();
				}
				//分享
				else if(mReturned==(REQUEST_CONT_DETAIL_MENUS+16)){//33
					doShareAction();
				}
				//收藏
				else if(mReturned==(REQUEST_CONT_DETAIL_MENUS+17)){//34
					doCollectAction();
				}
				//字体
				else if(mReturned==(REQUEST_CONT_DETAIL_MENUS+18)){//35
					doFontAction();
				}
				//查看来源
				else if(mReturned==(REQUEST_CONT_DETAIL_MENUS+19)){//36
					doViewAppNodeAction();
				}
				//举报
				else if(mReturned==(REQUEST_CONT_DETAIL_MENUS+20)){//37
					doInformAction();
				}
				
			}
			break;

		//发布评论
		case REQUEST_POST_PLACE_CONT_DETAIL_COMMENT:
			// Both the new-comment and reply cases put the typed text into currCmnt, which the
			// opening method prepared, and send the same request; a reply differs only in the
			// target fields set earlier.
			String mInputed = data.getStringExtra("xytvalue");
			currCmnt.setComment(mInputed);
			requestPostPlaceContDetailComment();
			break;

		//回复评论
		case REQUEST_REPLY_CONT_DETAIL:
			String mReply  = data.getStringExtra("xytvalue");
			currCmnt.setComment(mReply);
			requestPostPlaceContDetailComment();
			break;
			
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		//隐藏加载视图
		mLoading.setVisibility(View.GONE);
		if(mWorking!=null){
			mWorking.dismiss();
		}
		mWorking = null;
		switch (msg.what) {
		//=============================================================基础：
		//数据失败
		case 20:
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
			break;
		//数据异常
		case 21:
			String mMsg = ErrorMsg.getErrorMessage((String) msg.obj);
			ToastUtil.showToast(isActive, getApplicationContext(), mMsg, R.drawable.icn_ts_error);
			break;
		//无法连接网络
		case 26:
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
			break;
			

		//提交评论
		case 105:
			openPostCommentScreen();
			break;
		//回复评论
		case 106:
			int rowPos = msg.arg2;
			openReplyCommentScreen(rowPos);
			break;

			
		//=============================================================具体
		//应用主题数据
		case 13004:
			//滑到顶部
			mScrollView.scrollTo(0, 0);
			if(msg.obj==null){
				break;
			}
			TimeLineNode tmpDetail = (TimeLineNode) msg.obj;
			// Only a result with a positive object id updates the post. Brief and keys are copied
			// in, and the activity, second-hand and vote sub-nodes replace the local ones only
			// when present, so the typed views below are built from server data.
			if(tmpDetail!=null&&tmpDetail.getObjId()>0){
				//描述
				commonNode.setBrief(tmpDetail.getBrief());
				commonNode.setKeya(tmpDetail.getKeya());
				commonNode.setKeyb(tmpDetail.getKeyb());
				txtBody.setText(tmpDetail.getBrief());
				
				//应用时间轴简介(活动,二手,投票)
				ActivitySelfNode mHuodong = tmpDetail.getActivityNode();
				if(mHuodong!=null){
					commonNode.setActivityNode(mHuodong);
				}
				SecondSelfNode mSecond = tmpDetail.getSecondNode();
				if(mSecond!=null){
					commonNode.setSecondNode(mSecond);
				}
				VoteRichNode mVote = tmpDetail.getVoteNode();
				if(mVote!=null){
					//和时间轴参数
					mVote.setObjId(commonNode.getObjId());
					commonNode.setVoteNode(mVote);
					if(mVote.getIdo()==1){
						isVoted = true;
					}
				}
				//显示类型简介
				buildTypedDataViews();
			}
			break;

		//发布评论
		case 14001:
			// msg.obj holds the new comment id. A positive id appends currCmnt to the post's
			// comments, creating the list if it was null or empty, and redraws them.
			int mCommId = (Integer) msg.obj;
			if(mCommId>0){
				ArrayList<CommentNode> mCmnts = commonNode.getCommentList();
				if(mCmnts==null||mCmnts.size()==0){
					mCmnts = new ArrayList<CommentNode>();
				}
				currCmnt.setCommentId(mCommId);
				mCmnts.add(currCmnt);
				commonNode.setCommentList(mCmnts);
				buildCommentViews();
				currCmnt = null;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Scrolls to the bottom 300 ms later so the new comment comes into view;
						// ScrollView limits Integer.MAX_VALUE to the furthest point it can reach.
						mScrollView.smoothScrollTo(0, Integer.MAX_VALUE);
					}
				}, 300l);
			}
			//隐藏键盘
			AppUtil.hideSoftKeyboard(mScrollView);
			break;
			
		//喜欢
		case 14002:
			// A positive value means the post is now liked: the user is put at the front of the
			// like list. Otherwise the first entry with the user's uid is removed, and nothing
			// changes if the list is empty or the uid is absent.
			int mLiked = (Integer) msg.obj;
			ArrayList<UserEasyNode> userList = commonNode.getLikeUserList();
			if(mLiked>0){ //喜欢
				if(userList==null||userList.size()==0){
					commonNode.setLikeUserList(new ArrayList<UserEasyNode>());
				}
				UserEasyNode likedNode = new UserEasyNode();
				UserInfoNode myNode = XytApp.getInstance().getUserInfo();
				likedNode.setUid(myNode.getUid());
				likedNode.setNickName(myNode.getNick());
				// Adds through the getter, which works because the node was just given a new list
				// when it had none.
				commonNode.getLikeUserList().add(0, likedNode);
				buildLikedUsersView();
			}else{ //不喜欢
				if(userList==null||userList.size()==0){
					break;
				}
				int num = userList.size();
				UserInfoNode myNode = XytApp.getInstance().getUserInfo();
				int myUid = myNode.getUid();
				for(int i=0; i<num; i++){
					UserEasyNode tmp = userList.get(i);
					//有"我"
					if(tmp.getUid()==myUid){
						// Loop ends right after the removal, so the shrinking list is never
						// indexed past its new end.
						userList.remove(i);
						commonNode.setLikeUserList(userList);
						buildLikedUsersView();
						break;
					}
				}
			}
			
			break;
			
		//已经投票：成功
		case 18002:
			int mVoted = (Integer) msg.obj;
			// A positive reply counts the vote once in the node, sets isVoted so a second submit
			// is refused, and replaces the submit button with the split line and the thanks text.
			// Any other value shows the err001 toast.
			if(mVoted>0){
				VoteRichNode mVoteRich = commonNode.getVoteNode();
				mVoteRich.setVotedNumer(mVoteRich.getVotedNumer()+1);
				commonNode.setVoteNode(mVoteRich);
				isVoted = true;
				txtSubmitVote.setVisibility(View.GONE);
				voteSplitVert.setVisibility(View.VISIBLE);
				txtVoteResult.setVisibility(View.VISIBLE);
				txtVoteResult.setText(getResources().getString(R.string.vote_thanks));
				String mOK = getResources().getString(R.string.vote_ok);
				ToastUtil.showToast(isActive, this, mOK, 0);
			}else{
				String mErr = getResources().getString(R.string.err001);
				ToastUtil.showToast(isActive, this, mErr, 0);
			}
			break;
		default:
			break;
		}
		// Returning false tells the Handler the message was not fully consumed, so
		// Handler.handleMessage still runs after this callback.
		return false;
	}


}
