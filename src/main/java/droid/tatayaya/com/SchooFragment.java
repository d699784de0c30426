/*
 * Shows the user's timeline as a paged pull-to-refresh list and handles like, comment and reply
 * actions on its rows. One Handler, with this fragment as its callback, receives everything: list
 * pages from TimelineController, post and like replies from ControllerAps, and the row actions the
 * adapter posts. Pages of 20 nodes are appended to timeList, which the adapter shares. A comment's
 * text comes back from CmntInputActivity through onActivityResult and is then posted.
 * mActionPosition, currCmnt and mCmntTarget carry the chosen row and the comment from the action
 * message to its reply, so only one action is tracked at a time.
 */
package droid.tatayaya.com;

import adapter.TimelineAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import brisaro.CmntInputActivity;

import config.GlobalData;
import config.XBroadCast;
import config.XytApp;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.CommentNode;
import node.TimeLineNode;
import node.UserEasyNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.LogUtil;
import util.ToastUtil;

import xintface.IBtnCallListener;

/**
 * 校园界面
 */
public class SchooFragment extends Fragment 
implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener
{
	/**
	 * Request codes for CmntInputActivity. onActivityResult switches on them to tell a new comment
	 * from a reply.
	 */
	private static final int REQUEST_POST_COMMENT	= 29;	//发表评论
	private static final int REQUEST_REPLY_COMMENT = 30;	//回复评论
	/*****************************************************************************************/
	private ControllerAps apsCtrl;
	/**
	 * Set from setUserVisibleHint and cleared in onPause and onDestroy. It is passed to every
	 * ToastUtil call in handleMessage.
	 */
	private boolean isActive;
	private IBtnCallListener btnCallListener;
	/**
	 * Index of the next page to request. 0 means a refresh. It grows only after a non-empty page
	 * arrives.
	 */
	private int mPageId;
	/**
	 * Starts at 0 and is compared with the user's current id in onResume to detect a switch.
	 */
	private int mLastSchooId;
	private ProgressBar mLoadingBar;
	private LinearLayout mGuideLay;
	private Handler mHandler;
	private TimelineController mCtrl;
	private ArrayList<TimeLineNode> timeList;//机构列表的数据源
	/**
	 * Comment being composed. A reply sets it before the input screen opens, and a new comment
	 * sets it in onActivityResult. It is cleared on refresh and after a successful post.
	 */
	private CommentNode currCmnt;
	/**
	 * The row node the last comment was posted on. The 14001 reply finds it again with indexOf, so
	 * it still works if the list changed since the post.
	 */
	private TimeLineNode mCmntTarget;
	/**
	 * -1 when no row is chosen. Row actions set it from msg.arg1, and every row method checks its
	 * bounds before use.
	 */
	private int mActionPosition; //当前操作的列表位置
	private boolean mLoading; //一页数据请求中
	private TimelineAdapter mAdapter; //适配器
	private XListView mPullListView;	//可拉动的列表
	/*******************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.main_frag_schoo, container, false);
		initObject();
        initView(view);
		return view;
	}
	private void initObject()
	{
		// Handler(Callback) binds to the looper of the thread running onCreateView, so all replies
		// and adapter actions reach handleMessage on that thread.
		mHandler = new Handler(this);
		mCtrl = new TimelineController(getActivity(), mHandler);
		apsCtrl=new ControllerAps(getActivity(),mHandler);
		mPageId = 0;
		mLastSchooId = 0;
		timeList = new ArrayList<TimeLineNode>();
		// The adapter holds the same timeList instance, so in-place edits followed by
		// notifyDataSetChanged are enough to redraw. mHandler lets it send row actions 104 to 106.
		mAdapter = new TimelineAdapter(getActivity(), timeList, mHandler);
		mAdapter.initDefaultOrders();
	}
	private void initView(View view)
	{
		view.findViewById(R.id.schoo_more_img).setOnClickListener(this);
		view.findViewById(R.id.schoo_add_place_btn).setOnClickListener(this);
		view.findViewById(R.id.main_scho_guide_close).setOnClickListener(this);
        mLoadingBar = (ProgressBar)view.findViewById(R.id.schoo_progressbar);
		mPullListView = (XListView) view.findViewById(R.id.scho_pull_listview);
		mPullListView.setXListViewListener(this);
		// Pull-to-load stays off until a page of at least 20 rows arrives.
		mPullListView.setPullLoadEnable(false);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// 0 is the idle scroll state, so paging is requested only when the list comes to
				// rest on its last row, and not while a refresh's page 0 is still to come.
				if (scrollState == 0)
	            {
	                if (view.getLastVisiblePosition() == view.getCount() - 1 && mPageId > 0)
	                {
	                	onLoadMore();
	                }
	            }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
        mGuideLay = (LinearLayout)view.findViewById(R.id.main_scho_guide_lay);
        // Hidden at first. checkShowGuideView decides later.
        mGuideLay.setVisibility(View.GONE);
	}
	private void checkShowGuideView()
	{
		// Only checked while no page has loaded yet. Once mPageId is above 0, the guide keeps
		// whatever visibility it had.
		if(mPageId==0)
		{//尚未有数据
			if(timeList==null || timeList.size()==0)
			{
				mGuideLay.setVisibility(View.VISIBLE);
			}
			else
			{
				mGuideLay.setVisibility(View.GONE);
			}
		}
	}
	private void openAllSchooAppsPanel()
	{
		// Stores an order value in GlobalData and asks the host activity, through the listener set
		// in onAttach, to act on it.
		GlobalData.getData().setOrder(800);
		btnCallListener.transferMsg();
	}
	private void openAddPlacePanel()
	{
		GlobalData.getData().setOrder(801);
		btnCallListener.transferMsg();
	}
	private void requestTimelineData()
	{
		// No request is sent while offline. Only the "needLoginFirst" broadcast goes out.
		if(!XytApp.getInstance().isOnline())
		{
			XBroadCast.sendBroad(getActivity(), "needLoginFirst", null);
		}
		else
		{
			UserInfoNode myNode = XytApp.getInstance().getUserInfo();
			// The page size 20 here matches the full-page test in the 13001 case of handleMessage.
			String mTimeParam = mCtrl.getGetTimelineListParams(myNode.getUid(), myNode.getSchooID(), 
					mPageId, 20, myNode.getProvID(), myNode.getToken(), myNode.getDeviceID());
			mCtrl.doGetSchooTimelineList(mTimeParam, 13001);
		}
	}
	///////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("SchooFragment");
		LogUtil.ShowLog("SchooFragment. onResume");
		// The flag is cleared before reloading, so later resumes do not fetch again until it is
		// set elsewhere.
		if(GlobalData.getData().isSchooNeedsRefresh())
		{
			GlobalData.getData().setSchooNeedsRefresh(false);
			int mNowSchooId=XytApp.getInstance().getUserInfo().getSchooID();
			// On a switch, old rows are cleared at once so they are not shown during the delayed
			// reload. Because mLastSchooId starts at 0, the first refresh takes this branch unless
			// the id is 0.
			if(mLastSchooId!=mNowSchooId)
			{//切换了机构
				timeList.clear();
				mLastSchooId=mNowSchooId;
			}
			onRefresh();
		}
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		isActive = false;
		MobclickAgent.onPageEnd("SchooFragment");
	}
	@Override
	public void onDestroy() 
	{
		isActive = false;
		// Pending requests, delayed runnables and queued messages are all dropped, so no reply
		// touches the list after destroy.
		mCtrl.cancelRequest();
		apsCtrl.cancelRequest();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Tracks visibility inside a pager, where onResume alone does not tell whether the page is
		// shown.
		isActive = isVisibleToUser;
		LogUtil.ShowLog("SchooFragment.isVisibleToUser=" + isVisibleToUser);
	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.schoo_more_img:		//更多应用
			openAllSchooAppsPanel();
			break;
		case R.id.schoo_add_place_btn://添加"常去的地方"
			openAddPlacePanel();
			break;
		case R.id.main_scho_guide_close:
			mGuideLay.setVisibility(View.GONE);
			break;
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onAttach(Activity activity) 
	{
		// The cast throws ClassCastException if the host activity does not implement
		// IBtnCallListener.
		btnCallListener = (IBtnCallListener) activity;
		super.onAttach(activity);
	}
	private void onStopPulling()
	{
		mPullListView.stopRefresh();
		mPullListView.stopLoadMore();
		mLoadingBar.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onRefresh() 
	{
		// Paging is reset, but timeList is kept. The 13001 handler clears it only when a non-empty
		// page 0 arrives, so old rows stay visible until then.
		mPageId = 0;
		currCmnt=null;
		mActionPosition=-1;
		mLoading=true;
		mLoadingBar.setVisibility(View.VISIBLE);
		// The request is sent one second later through the same handler that destroy clears.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() {
				requestTimelineData();
			}
		}, 1000L);
	}
	@Override
	public void onLoadMore() 
	{
		// This reuses mPageId, which handleMessage advanced after the last page, so the next page
		// is fetched. Calls made before the reply arrives are dropped.
		if(mLoading)
		{
			return;
		}
		mLoading=true;
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() {
				requestTimelineData();
			}
		}, 1000L);
	}
	/**发表评论*/
	private void requestPostComment(CommentNode tmpNode)
	{
		// This guard fails when mActionPosition is still -1 after a refresh or a completed post,
		// and then nothing is sent.
		if(mActionPosition<timeList.size() && mActionPosition>=0)
		{
			TimeLineNode timeNode=timeList.get(mActionPosition);
			mCmntTarget=timeNode;
			UserInfoNode myNode=XytApp.getInstance().getUserInfo();
			// The receiving uid and nick come from currCmnt. For a reply they hold the user
			// replied to. For a new comment they are never set.
			String mCmntParam=apsCtrl.getPostCommentParams(myNode.getUid(), timeNode.getSchooId(), 
					timeNode.getAppId(), timeNode.getAppType(), 
					timeNode.getObjId(), myNode.getUid(), 
					myNode.getNick(), currCmnt.getToUid(), currCmnt.getToNickName(), 
					tmpNode.getComment(), myNode.getToken(), myNode.getDeviceID());
			// The reply arrives as 14001 with the new comment id in msg.obj.
			apsCtrl.doPostTimelineComment(mCmntParam, 14001);
		}
	}
	/**打开回复评论界面*/
	private void openReplyCommentScreen(int pos)
	{
		if(mActionPosition<timeList.size() && mActionPosition>=0)
		{
			ArrayList<CommentNode> cmns=timeList.get(mActionPosition).getCommentList();
			// pos comes from msg.arg2 and indexes the chosen row's comment list.
			if(cmns==null || cmns.size()==0 || pos>=cmns.size())
			{
				return;
			}
			CommentNode rowComnt=cmns.get(pos);
			LogUtil.ShowLog("openReplyComment.mActionPosition=" + mActionPosition + ", pos=" + pos);
			LogUtil.ShowLog("openReplyCommentScreen." + rowComnt.toString());
			UserInfoNode myNode=XytApp.getInstance().getUserInfo();
			Intent cmntIntent=new Intent(getActivity(), CmntInputActivity.class);
			// Replying to one's own comment counts as a new comment: the hint is empty, and the
			// POST code makes onActivityResult build a fresh currCmnt.
			if(myNode.getUid()==rowComnt.getUid())
			{//自己的评论：不显示回复对象，按发表评论处理
				cmntIntent.putExtra("xytparam", "");
				startActivityForResult(cmntIntent, REQUEST_POST_COMMENT);
			}
			else
			{//显示：回复xxx，并记录回复对象
				String mReply = getResources().getString(R.string.act_replyto, rowComnt.getNickName());
				cmntIntent.putExtra("xytparam", mReply);
				// Built now because the REQUEST_REPLY_COMMENT branch of onActivityResult only adds
				// the typed text to it.
				currCmnt = new CommentNode(); //使用最近回复记录来定义
				currCmnt.setUid(myNode.getUid());
				currCmnt.setNickName(myNode.getNick());
				currCmnt.setToUid(rowComnt.getUid());
				currCmnt.setToNickName(rowComnt.getNickName());
				startActivityForResult(cmntIntent, REQUEST_REPLY_COMMENT);
			}
		}
	}
	/**喜欢/取消喜欢*/
	private void requestPostLikeAction()
	{
		if(mActionPosition<timeList.size() && mActionPosition>=0)
		{
			TimeLineNode timeNode=timeList.get(mActionPosition);
			UserInfoNode myNode=XytApp.getInstance().getUserInfo();
			String mLikeParam=apsCtrl.getLikeTimeActionParams(myNode.getUid(), timeNode.getSchooId(), 
					timeNode.getAppId(), timeNode.getAppType(), timeNode.getObjId(), 
					myNode.getNick(), myNode.getToken(), myNode.getDeviceID());
			// The reply arrives as 14002. A positive value adds the user to the liker list, and
			// any other value removes them.
			apsCtrl.doLikeTimeAction(mLikeParam, 14002);
		}
	}
	private void addLikedUserName()
	{
		if(mActionPosition<timeList.size() && mActionPosition>=0)
		{
			ArrayList<UserEasyNode> userList=timeList.get(mActionPosition).getLikeUserList();
			if(userList==null || userList.size()==0)
			{
				// A fresh list replaces an empty or missing one, so the setter below always stores
				// a list.
				userList=new ArrayList<UserEasyNode>();
			}
			UserEasyNode likedNode=new UserEasyNode();
			UserInfoNode myNode=XytApp.getInstance().getUserInfo();
			likedNode.setUid(myNode.getUid());
			likedNode.setNickName(myNode.getNick());
			// Inserted at index 0, so the newest liker is listed first.
			userList.add(0, likedNode);
			timeList.get(mActionPosition).setLikeUserList(userList);
			//刷新列表
			mAdapter.notifyDataSetChanged();
		}
	}
	private void removeLikedUserName()
	{
		if(mActionPosition<timeList.size() && mActionPosition>=0)
		{
			ArrayList<UserEasyNode> userList=timeList.get(mActionPosition).getLikeUserList();
			if(userList==null || userList.size()==0)
			{
				return;
			}
			int num=userList.size();
			int myUid=XytApp.getInstance().getUserInfo().getUid();
			// Only the first entry matching the user's uid is removed, and the loop stops there.
			for(int i=0; i<num; i++)
			{
				UserEasyNode tmp=userList.get(i);
				if(tmp.getUid()==myUid)
				{
					userList.remove(i);
					timeList.get(mActionPosition).setLikeUserList(userList);
					//刷新列表
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent is ignored. resultCode itself is not checked.
		if(data==null)
		{
			return;
		}
		switch(requestCode)
		{
		case REQUEST_POST_COMMENT:
			String mReturned=data.getStringExtra("xytvalue");
			UserInfoNode myNode=XytApp.getInstance().getUserInfo();
			// A new comment has no target user, so only the author and the text are filled in.
			currCmnt = new CommentNode(); //使用最近回复记录来定义
			currCmnt.setUid(myNode.getUid());
			currCmnt.setNickName(myNode.getNick());
			currCmnt.setComment(mReturned);
			requestPostComment(currCmnt);
			break;
		case REQUEST_REPLY_COMMENT:
			String mReply=data.getStringExtra("xytvalue");
			// This relies on openReplyCommentScreen having set currCmnt before it started the
			// reply screen. A recreated fragment has lost it, and the reply is dropped.
			if(currCmnt==null)
			{
				break;
			}
			currCmnt.setComment(mReply);
			requestPostComment(currCmnt);
			break;
		}
	}
	////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean handleMessage(Message msg) 
	{
		// Every message first ends both pull indicators and hides the loading bar, so any reply,
		// including a failure, stops the spinners and lets the next page be asked for.
		onStopPulling();
		mLoading=false;
		switch(msg.what)
		{
		// Each of the 20, 21 and 26 cases shows a toast with its own text and icon, then rechecks
		// the guide so an empty first load can show it.
		case 20:
			//失败
			String mFail=getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, getActivity(), mFail, 
					R.drawable.icn_ts_fail);
			checkShowGuideView();
			break;
		case 21:
			//错误
			String mCode = (String)msg.obj;
			String mMsg = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, getActivity(), mMsg, R.drawable.icn_ts_error);
			checkShowGuideView();
			break;
		case 26:
			//离线
			String mOff=getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, getActivity(), mOff, R.drawable.icn_ts_ofline);
			checkShowGuideView();
			break;
			/******************时间轴处理**************************************************************************/
			case 104:
				//喜欢/取消喜欢
				mActionPosition=msg.arg1;
				requestPostLikeAction();
				break;
			case 105:
				//发表评论
				mActionPosition = msg.arg1;
				Intent cmntIntent=new Intent(getActivity(), CmntInputActivity.class);
				cmntIntent.putExtra("xytparam", "");
				startActivityForResult(cmntIntent, REQUEST_POST_COMMENT);
				break;
			case 106:
				//回复评论
				mActionPosition = msg.arg1;
				int rowPos=msg.arg2;
				openReplyCommentScreen(rowPos);
				break;
			//时间轴列表数据
			case 13001:
				// Unchecked cast: the controller is expected to send an ArrayList of TimeLineNode
				// in obj. A null or empty list leaves the rows and mPageId unchanged.
				ArrayList<TimeLineNode> mList=(ArrayList<TimeLineNode>)msg.obj;
				if(mList!=null && mList.size()>0)
				{
					LogUtil.ShowLog("handleMessage mList size=" + mList.size());
					// Only a page-0 result replaces the rows. Later pages are appended.
					if(mPageId==0)
					{
						timeList.clear();
					}
					timeList.addAll(mList);
					// Example: a refresh returns 20 rows, mPageId becomes 1, and the next
					// onLoadMore asks for page 1.
					++mPageId;
					mAdapter.notifyDataSetChanged();
					// A full page of 20 suggests more data, so pull-to-load is enabled. A page of
					// 13 turns it off.
					if(mList.size()>=20)
					{
						mPullListView.setPullLoadEnable(true);
					}
					else
					{
						mPullListView.setPullLoadEnable(false);
					}
				}
				checkShowGuideView();
				break;
		case 14001:
			// Only a positive id counts as success. The comment is then appended locally to the row
			// it was posted on, if that row is still in the list, rather than reloading the list.
			int mCommId=(Integer)msg.obj;
			// Gives -1 if the target row has since left the list, and then the comment is not
			// added.
			int mCmntPos=timeList.indexOf(mCmntTarget);
			if(mCommId>0 && currCmnt!=null && mCmntPos>=0)
			{
				ArrayList<CommentNode> mCmnts=timeList.get(mCmntPos).getCommentList();
				if(mCmnts==null || mCmnts.size()==0)
				{
					mCmnts=new ArrayList<CommentNode>();
				}
				currCmnt.setCommentId(mCommId);
				mCmnts.add(currCmnt);
				timeList.get(mCmntPos).setCommentList(mCmnts);
				//刷新列表
				mAdapter.notifyDataSetChanged();
				// Clearing both means a late duplicate reply adds nothing, since currCmnt must be
				// non-null.
				currCmnt=null;
				mActionPosition=-1;
			}
			break;
			case 14002:
				// A positive value means the like was added.
				int mLiked=(Integer)msg.obj;
				if(mLiked>0)
				{//喜欢添加记录
					addLikedUserName();
				}
				else
				{//取消喜欢，将记录删除
					removeLikedUserName();
				}
				break;
		}
		// Returning false also lets the Handler's own handleMessage run, which a plain Handler
		// leaves empty.
		return false;
	}
}
