/*
 * Shows a paged list of app nodes for the app type passed as the "xytparam" int extra, with
 * buttons to create a node, go back and open a sort and search menu. onCreate reads the type,
 * builds the views and calls onRefresh, which after a one-second delay asks ControllerAps for page
 * mPageId of 20 nodes. The controller answers through mHandler, and handleMessage appends the
 * page, advances mPageId and decides from the page size whether more can be loaded. mLoading is
 * set before each delayed request and cleared on every reply, so onLoadMore cannot stack requests.
 */
package aaabc;

import miritec.LangAppCreateActivity;
import miritec.LiteraryAppCreateActivity;
import miritec.SocialAppCreateActivity;

import adapter.AppCoverListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brisaro.PopMenuCommonActivity;

import config.BaseActivity;
import config.ViewBuilder;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.AppEasyNode;
import node.AppRichNode;
import node.PopMenuNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.LogUtil;
import util.ToastUtil;

public class AppNodeListActivity extends BaseActivity implements
		XListView.IXListViewListener, Handler.Callback {

	/** 菜单排序的请求码 */
	private static final int POP_MENU_BY_TIME = 520;
	
	/** 搜索应用名称的请求码 */
	private static final int POP_SEARCH_APP_NAME = 521;
	/**
	 * Request code of the sort-by-content-count menu item, which is shown checked when mField is
	 * 2.
	 */
	private static final int POP_MENU_BY_CONT_NUM = 522;

	/**
	 * Request code for the pop-up menu activity; its result comes back to onActivityResult under
	 * this code.
	 */
	private static final int REQUEST_POP_APP_NODES_MENU_PANEL = 1511246;

	private Handler mHandler;
	private ProgressBar mProgressBar;

	private XListView mListView;
	private AppCoverListAdapter mAdapter;
	/**
	 * True between onResume and onPause; passed to ToastUtil with each error toast.
	 */
	private boolean isActive;
	private ArrayList<AppRichNode> appsList;

	private ControllerAps mCtrl;

	private int appTypeId;
	/**
	 * Zero-based page to request next; onRefresh resets it to 0 and each non-empty page increments
	 * it.
	 */
	private int mPageId;
	/**
	 * Sort field: 1 sorts by time and 2 by content count; it picks whether mTimeOrder or
	 * mContOrder is sent as the order.
	 */
	private int mField;
	private int mTimeOrder;
	private int mContOrder;
	/**
	 * True from scheduling a request until handleMessage receives any reply.
	 */
	private boolean mLoading;
	/**
	 * True only when the last page held a full 20 items; it starts false, so load-more does
	 * nothing before the first full page.
	 */
	private boolean mHasMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_app_node_list);

		initAppNodeListParam();
		// initAppNodeListParam has already shown a toast and called finish for a zero type, so
		// views and loading are skipped.
		if (appTypeId == 0) {
			return;
		}
		initAppNodeListViews();
		onRefresh();
	}

	private void initAppNodeListParam() {
		appTypeId = this.getIntent().getIntExtra("xytparam", 0);
		if (appTypeId == 0) {
			String mErr = getResources().getString(R.string.err_wrong_obj);
			ToastUtil.showToast(true, this, mErr, 1);
			this.finish();
		}
		LogUtil.ShowLog("AppNodeListActivity.appTypeId=" + appTypeId);

		mPageId = 0;
		isActive = true;
		// The Handler is created on the main thread with this activity as callback, so controller
		// replies and delayed requests both run on the UI thread.
		mHandler = new Handler(this);
		appsList = new ArrayList<AppRichNode>();
		mAdapter = new AppCoverListAdapter(this, appsList);
		mCtrl = new ControllerAps(this, mHandler);

		mField = 1; // 默认按照时间排序
	}

	private void initAppNodeListViews() {

		mProgressBar = (ProgressBar) this
				.findViewById(R.id.appnodelist_progressbar);

		findViewById(R.id.appnodelist_addone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						createNewAppNode();
					}
				});

		findViewById(R.id.appnodelist_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						exitAppNodeScreen();
					}
				});

		findViewById(R.id.appnodelist_actions_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openAppNodesPopMenuPanel();
					}
				});

		mListView = (XListView) this.findViewById(R.id.appnodelist_listview);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// Both pull gestures start disabled; handleMessage turns pull-to-load on once a full page
		// arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部视图，位置需减一
				doSelectThisAppNode(position - 1);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page when scrolling settles with the last adapter position
				// visible; onLoadMore ignores this while a request is pending or no more pages
				// exist.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		TextView txtTitle = (TextView) findViewById(R.id.appnodelist_top_title_txt);
		String mAppName = ViewBuilder.getAppNameByType(appTypeId, this);
		txtTitle.setText(getResources().getString(R.string.cont_mu_alls,
				mAppName));
	}

	private void exitAppNodeScreen() {
		// Cancels the controller request and drops queued delayed requests and replies; nulling
		// appsList makes a reply that still arrives skip the list update, since handleMessage
		// checks it for null.
		mCtrl.cancelRequest();
		mHandler.removeCallbacksAndMessages(null);
		appsList = null;
		this.finish();
	}

	private void openAppNodesPopMenuPanel() {
		ArrayList<PopMenuNode> menus = new ArrayList<PopMenuNode>();

		PopMenuNode timeItem = new PopMenuNode();
		timeItem.setRequestCode(POP_MENU_BY_TIME);
		timeItem.setName(getResources().getString(R.string.cont_mu_bytime));
		menus.add(timeItem);

		PopMenuNode contItem = new PopMenuNode();
		contItem.setRequestCode(POP_MENU_BY_CONT_NUM);
		contItem.setName(getResources().getString(R.string.cont_mu_bycont));
		menus.add(contItem);

		PopMenuNode searchItem = new PopMenuNode();
		searchItem.setRequestCode(POP_SEARCH_APP_NAME);
		searchItem.setName(getResources().getString(R.string.cont_mu_find_app));
		menus.add(searchItem);

		// 为菜单打勾，选择排序方式
		if (mField == 1) {
			// Only the two sort items get a check mark, and only for mField 1 or 2; the search
			// item stays as created.
			timeItem.setChecked(true);
			contItem.setChecked(false);
		} else if (mField == 2) {
			timeItem.setChecked(false);
			contItem.setChecked(true);
		}

		Intent intent = new Intent();
		intent.setClass(this, PopMenuCommonActivity.class);
		// The whole menu list travels as the "xytparam" extra, and the chosen item returns through
		// onActivityResult with REQUEST_POP_APP_NODES_MENU_PANEL.
		intent.putExtra("xytparam", menus);
		startActivityForResult(intent, REQUEST_POP_APP_NODES_MENU_PANEL);
		overridePendingTransition(R.anim.xyt_fade_only, R.anim.xyt_fade_out);

	}

	private void doSelectThisAppNode(int pos) {
		// Rejects positions outside the list, such as -1 from tapping the header row, and does
		// nothing after appsList was nulled on exit.
		if (appsList != null && pos >= 0 && pos < appsList.size()) {
			AppEasyNode mNode = appsList.get(pos);

			Intent intent = new Intent();
			intent.setClass(this, AppSelfDetailActivity.class);
			intent.putExtra("xytparam", mNode);
			startActivity(intent);
		}
	}

	private void requestAppNodeList() {
		String apiName = "";
		int mOrder = 0;
		// Sends the order value of the active sort field; for any other field the order stays 0.
		if(mField==1){
			mOrder=mTimeOrder;
		}else if(mField==2){
			mOrder=mContOrder;
		}
		// Type ids 58, 54 and 55 each map to their own list endpoint; for any other type apiName
		// stays empty.
		if (appTypeId == 58) {
			// 语言应用获取列表
			apiName = "getLangAppNodeList";
		} else if (appTypeId == 54) {
			// 文专应用获取列表
			apiName = "getLiteAppNodeList";
		} else if (appTypeId == 55) {
			// 社科应用获取列表
			apiName = "getSocialAppNodeList";
		}
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The page size 20 sent here is the same number handleMessage compares against to decide
		// mHasMore.
		String mAppParams = mCtrl.getAppTypeNodeListByParams(
				myNode.getUid(),
				myNode.getSchooID(),
				// 页码
				mPageId,
				// 请求数量
				20,
				// 状态
				0,
				// 应用类型
				appTypeId,
				mOrder,
				mField,
				myNode.getToken(),
				myNode.getDeviceID());
		// 12008 is passed as the reply code, the same value handleMessage treats as a list page.
		mCtrl.doGetAppTypeNodeList(mAppParams, apiName, 12008);
	}

	private void createNewAppNode() {
		// 创建新的应用
		Intent intent = new Intent();
		// Chooses the create screen for the same three type ids that select the list endpoints.
		if (appTypeId == 58) {
			// 语言应用
			intent.setClass(this, LangAppCreateActivity.class);
		} else if (appTypeId == 54) {
			// 文专应用
			intent.setClass(this, LiteraryAppCreateActivity.class);
		} else if (appTypeId == 55) {
			// 社科应用
			intent.setClass(this, SocialAppCreateActivity.class);
		}
		this.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {

			case REQUEST_POP_APP_NODES_MENU_PANEL:
				data.getIntExtra("xytvalue", 0);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	/**
	 * Ends both pull animations and hides the progress bar; handleMessage calls it on every reply.
	 */
	private void stopPullLoading() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Starts again from page 0, and mLoading blocks load-more until the reply arrives; the
		// request itself waits one second on mHandler.
		mPageId = 0;
		mLoading = true;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				requestAppNodeList();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Skips while a request is pending or the last page was short; the page number is left
		// alone here because handleMessage already advanced it.
		if (mLoading || !mHasMore) {
			return;
		}
		mLoading = true;
		mHandler.postDelayed(new Runnable() {
			public void run() {
				requestAppNodeList();
			}
		}, 1000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, success or error, ends loading so refresh and load-more can run again.
		stopPullLoading();
		mLoading = false;

		switch (msg.what) {

		case 12008:
			ArrayList<AppRichNode> mList = (ArrayList<AppRichNode>) msg.obj;
			if (appsList != null && mList != null && mList.size() > 0) {
				// A first-page reply replaces the rows instead of appending, so a refresh after
				// scrolling to page 3 clears the old rows.
				if (mPageId == 0) {
					appsList.clear();
				}
				mPageId++;
				appsList.addAll(mList);
				mAdapter.notifyDataSetChanged();
				// A full page means more may exist: 20 items keep paging on, while 13 items end
				// it.
				mHasMore = mList.size() == 20;
				if (mHasMore) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
			} else if (appsList != null && mList != null) {
				mHasMore = false;
				mListView.setPullLoadEnable(false);
			}
			break;

		case 21:
			// 接口错误
			String mCode = (String) msg.obj;
			// The reply carries an error code string, which ErrorMsg turns into the text shown.
			String mErr = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive, this.getApplicationContext(), mErr,
					R.drawable.icn_ts_error);
			break;

		case 20:
			// 数据错误
			String mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this.getApplicationContext(), mFail,
					R.drawable.icn_ts_fail);
			break;

		case 26:
			// 网络错误
			String mOff = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this.getApplicationContext(), mOff,
					R.drawable.icn_ts_ofline);
			break;

		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default for a plain Handler.
		return false;
	}

}
