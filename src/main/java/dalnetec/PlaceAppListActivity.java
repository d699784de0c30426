/*
 * Shows place apps in a pull-to-refresh list, fetched 20 at a time. requestPlaceAppList asks for
 * page mPageId, and the 12003 message appends the returned items and moves to the next page.
 * Pull-to-refresh resets the page to 0 so the next result replaces the list, while load-more keeps
 * appending. Tapping a row broadcasts "openAppContListScreen" with the chosen node.
 */
package dalnetec;

import adapter.PlaceAppListAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerAps;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.AppRichNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.ToastUtil;

public class PlaceAppListActivity extends BaseActivity implements Handler.Callback, XListView.IXListViewListener {
	private Handler mHandler;
	private ControllerAps apsCtrl;
	private XListView mListView;
	private ArrayList<AppRichNode> placeAppList;
	private PlaceAppListAdapter mAdapter;
	/**
	 * This is the next page to request; while it is 0, the next non-empty result replaces the list
	 * instead of adding to it.
	 */
	private int mPageId;
	private boolean isActive;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_place_app_list);
		initPlaceAppListViews();
		requestPlaceAppList();
	}
	
	/* Initialization */
	private void initPlaceAppListViews() {
		mHandler=new Handler(this);
		mPageId=0;
		isActive=true;
		apsCtrl=new ControllerAps(this,mHandler);
		placeAppList=new ArrayList<AppRichNode>();
		mAdapter=new PlaceAppListAdapter(this, placeAppList);
		findViewById(R.id.place_applist_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.place_applist_actions_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mListView=(XListView)findViewById(R.id.place_applist_listview);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until a full page has arrived.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The row position is reduced by one before indexing placeAppList, so row 1 maps
				// to element 0.
				XBroadCast.sendBroad(PlaceAppListActivity.this, "openAppContListScreen",
						placeAppList.get(position-1));
			}
		});
	}
	
	/* Network Request */
	private void requestPlaceAppList() {
		UserInfoNode myNode=XytApp.getInstance().getUserInfo();
		String mListParam=apsCtrl.getAppTypeNodeListByParams(myNode.getUid(), myNode.getSchooID(),
				mPageId, 20, 0, 50, 0, 0, myNode.getToken(), myNode.getDeviceID());
		apsCtrl.doGetAppTypeNodeList(mListParam, "getSchoAppListByType", 12003);
	}

	@Override
	public void onResume() {
		super.onResume();
		isActive=true;
	}
	
	@Override
	public void onPause() {
		isActive=false;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		isActive=false;
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// The page is reset before the delayed request so that its result clears the old rows.
		mPageId=0;
		// Both refresh and load-more wait 1000 ms before sending the request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPlaceAppList();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestPlaceAppList();
			}
		}, 1000);
	}
	
	private void onStopPulling() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both pull indicators stop on any message, whether it reports success or an error.
		onStopPulling();
		String code;
		switch (msg.what) {
		case 12003:
			ArrayList<AppRichNode> mList=(ArrayList<AppRichNode>)msg.obj;
			if (mList != null && mList.size()>0) {
				// After a refresh, a 20-item reply clears the list, adds 20 rows, sets mPageId to
				// 1 and turns on load-more. An empty or null reply changes neither the list nor
				// the page.
				if (mPageId==0) {
					placeAppList.clear();
				}
				placeAppList.addAll(mList);
				mPageId++;
				mAdapter.notifyDataSetChanged();
				// Load-more is enabled only when a page brings at least 20 items; a shorter page
				// is taken as the last one.
				if(mList.size()<20){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);				
				}
			}
			break;
		case 20:
			code=getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive, this, code, R.drawable.icn_ts_fail);
			break;
		case 21:
			code=(String) msg.obj;
			code = ErrorMsg.getErrorMessage(code);
			ToastUtil.showToast(isActive, this, code, R.drawable.icn_ts_error);
			break;
		case 26:
			code=getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive, this, code, R.drawable.icn_ts_ofline);
			break;
		default:
			break;
		}
		return false;
	}

}
