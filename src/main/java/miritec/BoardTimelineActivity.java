/*
 * Shows a pull-to-refresh list of timeline entries that loads 20 at a time through
 * TimelineController, plus a pop-up menu and a first-use guide panel. Every load is posted on
 * mHandler with a one-second delay; the controller answers on the same handler, so results and
 * errors arrive in handleMessage. The mPageId field is the paging state: refresh resets it to 0 so
 * the next answer replaces the list, and each non-empty page increments it so later loads append.
 * An "updateBoardTimeline" broadcast triggers the same refresh path.
 */
package miritec;

import aaabc.ContentDetailActivity;

import about.FeedbackActivity;

import adapter.BoardTimelineAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import brisaro.PopMenuCommonActivity;

import config.BaseActivity;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ErrorMsg;
import httpapi.TimelineController;

import java.util.ArrayList;

import node.PopMenuNode;
import node.TimeLineNode;
import node.UserInfoNode;

import pull_listview.XListView;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class BoardTimelineActivity extends BaseActivity implements XListView.IXListViewListener, Handler.Callback {

    /**
     * Request code for the pop-up menu; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_POP_BOARDS_MENUS = 320;
    private BoardTimelineAdapter mAdapter;
    private Handler mHandler;
    private TimelineController mCtrl;

    private ArrayList<TimeLineNode> boardsTimeList;

    private ProgressBar mProgressBar;
    private XListView mListView;
    private LinearLayout mGuideBoard;

    private BodBroadcastReceiver mBodCast;
    /**
     * Page index sent with each request; 0 means the next non-empty answer replaces the list
     * rather than appending to it.
     */
    private int mPageId;
    /**
     * Passed to every toast call; false while paused or after leaving the screen.
     */
    private boolean isActive;
    /**
     * These menu codes are set on the pop-up items, come back as "xytvalue" and are compared in
     * onActivityResult.
     */
    private static final int POP_MENU_ALL_APP = 330;
    private static final int POP_MENU_I_POST_ONE = 331;
    private static final int POP_SEARCH_APPS_ARTICLE = 332;
    private static final int POP_MENU_FEEDBACK = 334;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_board_timeline);
        // Order matters: the views need mAdapter from the parameter step, and onRefresh needs both
        // mHandler and mProgressBar.
        initBoardTimelineParam();
        initBoardTimelineViews();
        onRefresh();
    }

    private void initBoardTimelineParam() {
        // The activity is the callback, so controller messages posted here are handled in
        // handleMessage.
        mHandler = new Handler(this);
        mPageId = 0;
        isActive = true;
        mCtrl = new TimelineController(this, mHandler);
        boardsTimeList = new ArrayList<TimeLineNode>();
        mAdapter = new BoardTimelineAdapter(this, boardsTimeList);
        LogUtil.ShowLog("BoardTimelineActivity");
        mBodCast = new BodBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateBoardTimeline");
        // Registered here and only unregistered in onDestroy.
        registerReceiver(mBodCast, filter);
    }

    private void initBoardTimelineViews() {
        findViewById(R.id.boardtimeline_back_btn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                exitBoardTimelineScreen();
            }
        });

        findViewById(R.id.boardtimeline_addone).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                openBoardContPostScreen();
            }
        });

        findViewById(R.id.boardtimeline_actions_btn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                openBoardTimelineMenus();
            }
        });
        // 第一次使用的提示
        mGuideBoard = (LinearLayout) findViewById(R.id.boardtimeline_guide_lay);
        // Hidden at start; checkShowGuideView shows it only if the first page comes back empty or
        // fails while the list is empty.
        mGuideBoard.setVisibility(View.GONE);
        findViewById(R.id.boardtimeline_guide_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGuideBoard.setVisibility(View.GONE);
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.boardtimeline_progressbar);
        mListView = (XListView) findViewById(R.id.boardtimeline_listview);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until a full page of 20 arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
                // The list position is shifted down by one before indexing boardsTimeList, so
                // position 1 opens entry 0.
                viewBoardContDetail(location - 1);
            }
        });
    }

    private void checkShowGuideView() {
        // Only on the first page: once a non-empty page raises mPageId, later errors or empty
        // answers leave the panel alone.
        if (mPageId == 0) {
            if (boardsTimeList == null || boardsTimeList.size() == 0) {
                mGuideBoard.setVisibility(View.VISIBLE);
            } else {
                mGuideBoard.setVisibility(View.GONE);
            }
        }
    }

    protected void viewBoardContDetail(int location) {
        Intent intent = new Intent();
        intent.setClass(this, ContentDetailActivity.class);
        intent.putExtra("xytparam", boardsTimeList.get(location));
        intent.putExtra("xytopts", false);
        startActivity(intent);
    }

    private void openBoardTimelineMenus() {
        ArrayList<PopMenuNode> menus = new ArrayList<PopMenuNode>();
        PopMenuNode itemAll = new PopMenuNode();
        itemAll.setName(getResources().getString(R.string.app_all_board));
        itemAll.setRequestCode(POP_MENU_ALL_APP);
        menus.add(itemAll);

        PopMenuNode metooItem = new PopMenuNode();
        metooItem.setName(getResources().getString(R.string.app_pop_board_metoo));
        metooItem.setRequestCode(POP_MENU_I_POST_ONE);
        menus.add(metooItem);

        PopMenuNode searchItem = new PopMenuNode();
        searchItem.setName(getResources().getString(R.string.cont_mu_find_art));
        searchItem.setRequestCode(POP_SEARCH_APPS_ARTICLE);
        menus.add(searchItem);

        PopMenuNode suggestItem = new PopMenuNode();
        suggestItem.setName(getResources().getString(R.string.opts_feedback));
        suggestItem.setRequestCode(POP_MENU_FEEDBACK);
        menus.add(suggestItem);

        Intent intent = new Intent();
        intent.setClass(this, PopMenuCommonActivity.class);
        intent.putExtra("xytparam", menus);
        // The chosen item's code comes back in onActivityResult under REQUEST_POP_BOARDS_MENUS.
        startActivityForResult(intent, REQUEST_POP_BOARDS_MENUS);
        overridePendingTransition(R.anim.xyt_fade_only, R.anim.xyt_fade_out);
    }

    protected void openBoardContPostScreen() {
        Intent intent = new Intent();
        intent.setClass(this, BoardContPostActivity.class);
        startActivity(intent);
    }

    private void doFeedbackPlace() {
        Intent intent = new Intent();
        intent.putExtra("xytmodes", 24);
        intent.setClass(this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void exitBoardTimelineScreen() {
        isActive = false;
        // Removing all pending callbacks drops any delayed request and any queued result, so
        // handleMessage does not run after exit.
        mHandler.removeCallbacksAndMessages(null);
        mCtrl.cancelRequest();
        boardsTimeList = null;
        finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBodCast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data means nothing is done; a missing "xytvalue" reads as 0, which matches no menu
        // code.
        if (data != null) {
            switch (requestCode) {
            case REQUEST_POP_BOARDS_MENUS:
                int mValue = data.getIntExtra("xytvalue", 0);
                if (mValue == POP_MENU_ALL_APP) {
                    XBroadCast.sendBroad(this, "openSameTypedAppList", 53);
                } else if (mValue == POP_MENU_FEEDBACK) {
                    doFeedbackPlace();
                } else if (mValue == POP_MENU_I_POST_ONE) {
                    openBoardContPostScreen();
                } else if (mValue == POP_SEARCH_APPS_ARTICLE) {
                    XBroadCast.sendBroad(this, "searchArticle", 53);
                }

                break;

            default:
                break;
            }
        }
    }

    private void requestBoardTimelineData() {
        UserInfoNode myNode = XytApp.getInstance().getUserInfo();
        String requestApi = "getBoardTypeTimeline";
        // The page size of 20 here is the same number handleMessage uses to decide whether more
        // pages may follow.
        String mParams = mCtrl.getAppTypeTimelineParams(myNode.getUid(), myNode.getSchooID(), mPageId,
                20, 53, 53, myNode.getToken(),
                myNode.getDeviceID());
        // 12004 is the message code that handleMessage treats as a successful page.
        mCtrl.doGetAppTypeTimeline("Live", mParams, requestApi, 12004);
    }

    @Override
    public void onRefresh() {
        // Resetting the page makes the next non-empty answer clear the list instead of appending.
        mPageId = 0;
        mProgressBar.setVisibility(View.VISIBLE);
        // The request runs one second later on mHandler; exitBoardTimelineScreen cancels it if it
        // has not fired.
        mHandler.postDelayed(new Runnable() {

            public void run() {
                requestBoardTimelineData();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {

            public void run() {
                requestBoardTimelineData();
            }
        }, 1000);
    }

    private void stopLoadingPull() {
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mProgressBar.setVisibility(View.GONE);
    }

    public boolean handleMessage(Message msg) {
        // Spinner and pull indicators are stopped for every message, whatever its code.
        stopLoadingPull();
        switch (msg.what) {
        case 12004:
            @SuppressWarnings("unchecked")
            ArrayList<TimeLineNode> contList = (ArrayList<TimeLineNode>) msg.obj;
            if (contList != null && contList.size() > 0) {
                // Example: refresh sets the page to 0 and 20 items arrive, so the list is cleared,
                // filled with 20, the page becomes 1 and load-more turns on; a load-more that
                // returns 7 items appends them (27 total), makes the page 2 and turns load-more
                // off. An empty answer changes neither list, page nor load-more.
                if (mPageId == 0) {
                    boardsTimeList.clear();
                    mGuideBoard.setVisibility(View.GONE);
                }
                mPageId++;
                boardsTimeList.addAll(contList);
                mAdapter.notifyDataSetChanged();
                // a full page means more items may follow
                if (contList.size() == 20) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            }
            checkShowGuideView();
            break;

        // Message codes 20, 26 and 21 each show a toast and then recheck the guide panel.
        case 20:
            String mFail = getResources().getString(R.string.err_failure);
            ToastUtil.showToast(isActive, getApplicationContext(), mFail, R.drawable.icn_ts_fail);
            checkShowGuideView();
            break;
        case 26:
            String mOff = getResources().getString(R.string.err_offline_net);
            ToastUtil.showToast(isActive, getApplicationContext(), mOff, R.drawable.icn_ts_ofline);
            checkShowGuideView();
            break;
        case 21:
            // For this code the message object is a code string, which ErrorMsg maps to the text
            // shown.
            String mCode = (String) msg.obj;
            String mErr = ErrorMsg.getErrorMessage(mCode);
            ToastUtil.showToast(isActive, getApplicationContext(), mErr, R.drawable.icn_ts_error);
            checkShowGuideView();
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Runs onRefresh when an "updateBoardTimeline" broadcast arrives, so the list reloads from the
     * first page.
     */
    public class BodBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            // Broadcasts whose action StringUtil.isNull reports as null are ignored.
            if (!StringUtil.isNull(mAction)) {
                LogUtil.ShowLog("mAction=" + mAction);
                if ("updateBoardTimeline".equals(mAction)) {
                    onRefresh();
                }
            }
        }

    }
}
