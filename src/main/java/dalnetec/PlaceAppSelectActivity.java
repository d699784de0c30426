/*
 * Lets the user pick a place from a paged list and returns it to the caller, or opens the create
 * screen to add one. Pages of 20 are requested at start, when an idle scroll shows the last row,
 * and on load-more. mLoading lets only one request run at a time. If the create screen returns
 * while a request is running, mReloadPending makes handleMessage drop that reply and send a fresh
 * page-0 request.
 */
package dalnetec;

import adapter.AppCoverListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.AppRichNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.LogUtil;
import util.ToastUtil;

public class PlaceAppSelectActivity extends BaseActivity implements Handler.Callback,
		XListView.IXListViewListener {
	private boolean isActive;
	private Handler mHandler;
	/* Network Request */
	private ControllerAps mCtrl;
	private XListView mListView;
	private int mPageId;
	/**
	 * Set when a request is sent and cleared in handleMessage; calls to requestPlaceList in
	 * between return at once.
	 */
	private boolean mLoading;
	/**
	 * Marks that the list was reset during a running request, so that request's reply belongs to
	 * the old list and must be dropped.
	 */
	private boolean mReloadPending;
	private TextView txtCreate;
	private ArrayList<AppRichNode> placeList;
	private AppCoverListAdapter mAdapter;

	/* Activity ResultID */
	private static final int TO_CREATE_NEW_PLACE = 1509245;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_place_select);
		initPlaceSelectParam();
		initPlaceSelectViews();
		requestPlaceList();
	}

	/* Initialization */
	private void initPlaceSelectParam() {
		mPageId = 0;
		isActive=true;
		mHandler = new Handler(this);
		mCtrl = new ControllerAps(this, mHandler);
		placeList = new ArrayList<AppRichNode>();
		mAdapter=new AppCoverListAdapter(this, placeList);
	}

	private void initPlaceSelectViews() {
		txtCreate = (TextView) findViewById(R.id.scho_placeselect_tocreate);
		txtCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PlaceAppSelectActivity.this,
						PlaceAppCreateActivity.class);
				// A non-null result from the create screen triggers a reload of the list from page
				// 0.
				startActivityForResult(intent, TO_CREATE_NEW_PLACE);
			}
		});
		findViewById(R.id.scho_placeselect_back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mListView=(XListView)findViewById(R.id.scho_placeselect_lstv);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is reduced by one before indexing placeList.
				doSelectThisPlace(position-1);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires each time scrolling stops on the last row, even after the last page;
					// mLoading blocks overlapping requests, and an empty reply changes nothing.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						requestPlaceList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/* Network Request */
	private void requestPlaceList() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		UserInfoNode myNode=XytApp.getInstance().getUserInfo();
		String mListParam=mCtrl.getAppTypeNodeListByParams(myNode.getUid(), 
				myNode.getSchooID(),
				mPageId, 20, 0, 50, 0, 0, myNode.getToken(), myNode.getDeviceID());
		mCtrl.doGetAppTypeNodeList(mListParam, "getSchoAppListByType", 12003);
	}

	/* Jump Page */
	private void doSelectThisPlace(int pos) {
		// Positions at or past the end of the list are ignored.
		if (pos < placeList.size()) {
			LogUtil.ShowLog("Selected="+placeList.get(pos).toString());
			Intent intent = new Intent();
			// The chosen node is returned under "xytvalue", the same key the create screen uses
			// for its result.
			intent.putExtra("xytvalue", placeList.get(pos));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TO_CREATE_NEW_PLACE:
			LogUtil.ShowLog("TO_CREATE_NEW_PLACE.onActivityResult");
			// Data is non-null when the create screen finished through its success path, which
			// sets a result intent; leaving with its back button sets none.
			if (data != null) {
				mPageId = 0;
				placeList.clear();
				mListView.setSelection(0);
				if (mLoading) {
					mReloadPending = true;
				} else {
					requestPlaceList();
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	private void stopPullLoading() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPlaceList();
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		isActive=true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	public boolean handleMessage(Message msg) {
		stopPullLoading();
		// The flag is cleared first so the requestPlaceList call below is not blocked.
		mLoading = false;
		if (mReloadPending) {
			mReloadPending = false;
			// The reply to the old request is discarded unread, and its items are not added to the
			// cleared list.
			requestPlaceList();
			return false;
		}
		String code;
		switch (msg.what) {
		case 12003:
			ArrayList<AppRichNode> mList=(ArrayList<AppRichNode>)msg.obj;
			if(mList != null && mList.size()>0){
				// Pages are always appended here; clearing happens only in onActivityResult.
				placeList.addAll(mList);
				mPageId++;
				mAdapter.notifyDataSetChanged();
				if(mList.size()<20){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);				
				}
				// The create link is hidden once a second page has loaded, when mPageId becomes 2.
				if(mPageId>1){
					txtCreate.setVisibility(View.GONE);
				}
			}
		   break;
		case 20:
			ToastUtil.showToast(isActive, getApplicationContext(), getString(R.string.err_failure),
					R.drawable.icn_ts_fail);
			break;
		case 21:
			code=(String) msg.obj;
			ToastUtil.showToast(isActive, getApplicationContext(), ErrorMsg.getErrorMessage(code),
					R.drawable.icn_ts_error);
			break;
		case 26:
			ToastUtil.showToast(isActive, getApplicationContext(), getString(R.string.err_offline_net),
					R.drawable.icn_ts_ofline);
			break;
		}
		return false;
	}
}
