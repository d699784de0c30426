/*
 * Shows the results of one vote: initVoteRetParam reads a VoteRichNode from the launching intent,
 * getVoteResult requests the per-question results, and VoteDataAdapter draws each question's
 * option counts as percentage bars against the total number of voters. Questions of select mode 3
 * show a link that opens an overlay list of written answers, loaded page by page through
 * getVoteMemoPageList. Replies and failures come back through handleMessage, keyed by the what
 * codes passed to the request calls (18003 for results, 18004 for answers), or by 20, 21 and 26
 * for errors. mPageId and mLastQuestionId are shared between the answer requests and the reply
 * handler, so paging advances only when a non-empty reply has been handled.
 */
package miritec;

import adapter.VoteMemoAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import config.BaseActivity;
import config.ViewBuilder;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerDaxue;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.UserInfoNode;
import node.VoteChoiceNode;
import node.VoteRichNode;

import pull_listview.XListView;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

import yayactrls.FixedScrollListView;

public class VoteResultActivity extends BaseActivity implements Handler.Callback,
		XListView.IXListViewListener {
	/**
	 * Set true in onResume and false in onPause or on exit; passed as the first argument of every
	 * toast raised in handleMessage.
	 */
	private boolean isActive;
	private ControllerDaxue mCtrl;
	private ProgressBar mProgressBar;
	private Animation aniIn;
	private Animation aniOut;

	private Handler mHandler;
	private TextView txtCounts;
	private TextView txtQuestion;
	private XListView mListView;
	private VoteDataAdapter mDataAdapter;
	private VoteMemoAdapter memoAdapter;
	private LinearLayout memoLayout;
	private FixedScrollListView dataListView;

	/**
	 * Replaced by the reply list in handleMessage and set to null on exit; viewQuestionInput
	 * indexes into it, so it holds the same rows the result adapter shows.
	 */
	private ArrayList<VoteChoiceNode> votesList; // 问题的list
	private ArrayList<VoteChoiceNode> memoList; // 评论list
	private VoteRichNode voteNode; //全局
	private VoteChoiceNode mNowQuest; //当前问题
	/**
	 * Denominator of every percentage in getView; initVoteRetParam finishes the screen when it is
	 * below 1, so those divisions never see zero.
	 */
	private int votedSum;
	/**
	 * Page index sent with both request kinds; reset to 0 on refresh or question change and
	 * incremented only after a non-empty answer page.
	 */
	private int mPageId;
	/**
	 * Self id of the question whose answers memoList holds; 0 means no question has been opened
	 * yet.
	 */
	private int mLastQuestionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vote_result);
		initVoteRetParam();
		// initVoteRetParam may have called finish() on bad input, leaving voteNode or the list
		// fields unset; returning here skips view setup and the request, which would dereference
		// them.
		if (isFinishing()) {
			return;
		}
		initVoteRetViews();
		getVoteResult();
	}

	private void initVoteRetParam() {
		if (getIntent() != null) {
			voteNode = (VoteRichNode) getIntent().getSerializableExtra(
					"xytparam");
		}
		// An object id of 0 is treated the same as a missing node.
		if (null == voteNode || voteNode.getObjId() == 0) {
			ToastUtil.showToast(
					true,
					VoteResultActivity.this,
					getResources().getString(R.string.err_wrong_obj),
					0);
			finish();
			return;
		}
		votedSum = voteNode.getVotedNumer();
		if (votedSum < 1) {
			ToastUtil.showToast(
					true,
					VoteResultActivity.this,
					getResources().getString(R.string.err_err_sum),
					0);
			finish();
			return;
		}
		LogUtil.ShowLog("VoteResultActivity." + voteNode.toString());
		mPageId = 0;
		isActive = true;
		mLastQuestionId = 0;
		// The handler is built on the thread running onCreate, so replies posted to it are handled
		// in handleMessage on the main thread.
		mHandler = new Handler(this);
		mCtrl = new ControllerDaxue(this, mHandler);
		votesList = new ArrayList<VoteChoiceNode>();
		mDataAdapter = new VoteDataAdapter(this, votesList);
		memoList = new ArrayList<VoteChoiceNode>();
		memoAdapter = new VoteMemoAdapter(this, memoList);
		mNowQuest = null;
	}

	private void initVoteRetViews() {

		findViewById(R.id.vote_rets_back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitVoteResultScreen();
					}
				});
		mProgressBar = (ProgressBar) findViewById(R.id.vote_rets_progressbar);
		txtQuestion = (TextView) findViewById(R.id.vote_rets_question_txt);
		memoLayout = (LinearLayout) findViewById(R.id.vote_rets_memo_lay);
		txtCounts = (TextView) findViewById(R.id.vote_rets_count);
		String mStats;
		// A maximum of 0 selects the format that shows only the voted count, without an upper
		// bound.
		if (voteNode.getMaxPeople() != 0) {
			mStats = getResources()
					.getString(R.string.vote_stat, votedSum,
							voteNode.getMaxPeople());
		} else {
			mStats = getResources().getString(R.string.vote_stat_inf,
					votedSum);
		}
		txtCounts.setText(mStats);
		dataListView = (FixedScrollListView) findViewById(R.id.vote_rets_ret_lv);
		dataListView.setAdapter(mDataAdapter);

		mListView = (XListView) findViewById(R.id.vote_rets_listview);
		mListView.setXListViewListener(this);
		mListView.setAdapter(memoAdapter);
		// Loading more stays off until a reply delivers a full page of 50 answers.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		txtQuestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMemoListView();
			}
		});
		// The empty listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching the views beneath.
		memoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pass
			}
		});
		aniIn = AnimationUtils.loadAnimation(this, R.anim.xyt_fade_only);
		aniOut = AnimationUtils.loadAnimation(this, R.anim.xyt_fade_out);
	}

	/**
	 * 获取投票结果
	 */
	private void getVoteResult() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// getVoteResult is only called from onCreate, where mPageId is 0, so only the first page
		// of 20 results is requested.
		String mListParam = mCtrl.getVoteResultListParams(myNode.getUid(),
				myNode.getSchooID(), voteNode.getAppId(),
				61, voteNode.getObjId(), 20, mPageId,
				myNode.getToken(), myNode.getDeviceID());
		mCtrl.doGetVoteResultList(mListParam,
				18003);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	// 显示评论列表
	private void showMemoListView() {
		memoLayout.setVisibility(View.VISIBLE);
		memoLayout.startAnimation(aniIn);
	}

	// 隐藏评论列表
	private void hideMemoListView() {
		memoLayout.setVisibility(View.GONE);
		memoLayout.startAnimation(aniOut);
	}

	// 退出结果
	private void exitVoteResultScreen() {
		isActive = false;
		votesList = null;
		// Cancels a request still in flight so its reply does not arrive after the screen is gone.
		mCtrl.cancelRequest();
		finish();
	}

	/**
	 * 观看某个问题的评论
	 */
	private void viewQuestionInput(int position) {
		// Positions outside the current list are ignored; position 2 shows the header text "3. "
		// followed by the question.
		if (position < votesList.size()) {
			showMemoListView();
			mNowQuest = votesList.get(position);
			txtQuestion.setText(new StringBuilder().append(position + 1)
					.append(". ").append(mNowQuest.getQuestion()).toString());
			getVoteMemoPageList();
		}
	}

	/**
	 * 获取感言list
	 */
	private void getVoteMemoPageList() {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		LogUtil.ShowLog("getVoteMemoPageList." + mNowQuest.toString());
		// Opening a different question empties the list and restarts at page 0; calling again for
		// the same question keeps mPageId, so the next page is fetched. For example, question 7
		// page 0 returns 50 rows, mPageId becomes 1, and onLoadMore then requests page 1.
		if (mLastQuestionId != mNowQuest.getSelfId()) {
			memoList.clear();
			mPageId = 0;
			mLastQuestionId = mNowQuest.getSelfId();
			memoAdapter.forceRefresh(memoList);
		}
		String mMemoParam = mCtrl.getMemoVoteParams(myNode.getUid(),
				myNode.getSchooID(), voteNode.getAppId(),
				61, voteNode.getObjId(), mLastQuestionId,
				50, mPageId, myNode.getToken(),
				myNode.getDeviceID());
		mCtrl.doGetMemoVoteList(mMemoParam,
				18004);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the answer overlay; only a second press while it is hidden leaves
			// the screen.
			if (memoLayout.getVisibility() == View.VISIBLE) {
				hideMemoListView();
			} else {
				exitVoteResultScreen();
			}
			mRet = true;
		} else {
			mRet = super.onKeyDown(keyCode, event);
		}
		return mRet;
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

	// 刷新监听
	@Override
	public void onRefresh() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Resetting to 0 makes handleMessage clear memoList when the first page returns, so a
		// refresh replaces rather than appends.
		mPageId = 0;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getVoteMemoPageList();
			}
		}, 1000);
	}

	// 加载更多的监听
	@Override
	public void onLoadMore() {
		mProgressBar.setVisibility(View.VISIBLE);
		// Uses the current mPageId, which handleMessage has already advanced past the last page
		// received.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getVoteMemoPageList();
			}
		}, 1000);
	}

	/**
	 * 停止刷新
	 */
	private void stopLoadingPull() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, failures included, so the pull indicators and the progress bar
		// are stopped whatever the outcome.
		stopLoadingPull();
		String mFail;
		switch (msg.what) {
		case 20:
			mFail = getResources().getString(R.string.err_failure);
			ToastUtil.showToast(isActive,
					getApplicationContext(), mFail, R.drawable.icn_ts_fail);
			break;

		case 26:
			mFail = getResources().getString(R.string.err_offline_net);
			ToastUtil.showToast(isActive,
					getApplicationContext(), mFail,
					R.drawable.icn_ts_ofline);
			break;

		case 21:
			// For this code the reply object carries an error code string, turned into readable
			// text by ErrorMsg.
			String mCode = (String) msg.obj;
			String mErr = ErrorMsg.getErrorMessage(mCode);
			ToastUtil.showToast(isActive,
					getApplicationContext(), mErr, R.drawable.icn_ts_error);
			break;

		case 18003:
			@SuppressWarnings("unchecked")
			ArrayList<VoteChoiceNode> mList = (ArrayList<VoteChoiceNode>) msg.obj;
			// A null or empty result keeps whatever was shown before.
			if (mList != null && mList.size() > 0) {
				votesList = mList;
				mDataAdapter.foreceRefresh(mList);
			}
			break;

		case 18004:
			@SuppressWarnings("unchecked")
			ArrayList<VoteChoiceNode> memo = (ArrayList<VoteChoiceNode>) msg.obj;
			if (memo != null && memo.size() > 0) {
				// Page 0 replaces the list, later pages append; an empty page leaves mPageId and
				// the load-more state untouched.
				if (mPageId == 0) {
					memoList.clear();
				}
				mPageId++;
				memoList.addAll(memo);
				memoAdapter.notifyDataSetChanged();
				// A page of exactly 50, the size requested, means more may follow, so load more is
				// enabled; a page of 12 disables it.
				if (memo.size() == 50) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	/**
	 * 结果显示的adapter
	 */
	private class VoteDataAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<VoteChoiceNode> mList;
		private int mSingleIcon = R.drawable.icn_ch_not_so;
		private int mMultiIcon = R.drawable.icn_ch_not_mu;
		/**
		 * Drawable ids indexed by row position, used as the number icon beside each question; rows
		 * past its length get no icon set.
		 */
		private int[] numList = null;

		public VoteDataAdapter(Context ctx, ArrayList<VoteChoiceNode> mData) {
			mInflater = LayoutInflater.from(ctx);
			mList = mData;
			numList = ViewBuilder.getVoteNumberIndex();
		}

		public void foreceRefresh(ArrayList<VoteChoiceNode> mData) {
			mList = mData;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			// Returns null instead of throwing when the list is empty.
			return (mList.size() > 0) ? mList.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			VoteDataViewHolder holder;
			if (convertView == null) {
				holder = new VoteDataViewHolder();
				convertView = mInflater.inflate(R.layout.item_vote_result, null);
				holder.txtQuestion = (TextView) convertView
						.findViewById(R.id.vote_rets_question);
				holder.txtMemo = (TextView) convertView
						.findViewById(R.id.vote_rets_m1);
				holder.txtChooA = (TextView) convertView
						.findViewById(R.id.vote_rets_k1);
				holder.txtChooB = (TextView) convertView
						.findViewById(R.id.vote_rets_k2);
				holder.txtChooC = (TextView) convertView
						.findViewById(R.id.vote_rets_k3);
				holder.txtChooD = (TextView) convertView
						.findViewById(R.id.vote_rets_k4);

				holder.prog1 = (ProgressBar) convertView
						.findViewById(R.id.vote_rets_p1);
				holder.prog2 = (ProgressBar) convertView
						.findViewById(R.id.vote_rets_p2);
				holder.prog3 = (ProgressBar) convertView
						.findViewById(R.id.vote_rets_p3);
				holder.prog4 = (ProgressBar) convertView
						.findViewById(R.id.vote_rets_p4);

				holder.txtNum1 = (TextView) convertView
						.findViewById(R.id.vote_rets_d1);
				holder.txtNum2 = (TextView) convertView
						.findViewById(R.id.vote_rets_d2);
				holder.txtNum3 = (TextView) convertView
						.findViewById(R.id.vote_rets_d3);
				holder.txtNum4 = (TextView) convertView
						.findViewById(R.id.vote_rets_d4);

				holder.dataLay1 = (LinearLayout) convertView
						.findViewById(R.id.vote_rets_lay1);
				holder.dataLay2 = (LinearLayout) convertView
						.findViewById(R.id.vote_rets_lay2);
				holder.dataLay3 = (LinearLayout) convertView
						.findViewById(R.id.vote_rets_lay3);
				holder.dataLay4 = (LinearLayout) convertView
						.findViewById(R.id.vote_rets_lay4);

				convertView.setTag(holder);
			} else {
				holder = (VoteDataViewHolder) convertView.getTag();
			}
			VoteChoiceNode mNode = mList.get(position);
			if (position < numList.length) {
				holder.txtQuestion.setCompoundDrawablesWithIntrinsicBounds(
						numList[position], 0, 0, 0);
			}
			holder.txtQuestion.setText(mNode.getQuestion());
			// Rows are recycled, so every section is made visible again before the mode and
			// empty-option checks below hide what this row does not need.
			holder.dataLay1.setVisibility(View.VISIBLE);
			holder.dataLay2.setVisibility(View.VISIBLE);
			holder.dataLay3.setVisibility(View.VISIBLE);
			holder.dataLay4.setVisibility(View.VISIBLE);

			holder.txtChooA.setVisibility(View.VISIBLE);
			holder.txtChooB.setVisibility(View.VISIBLE);
			holder.txtChooC.setVisibility(View.VISIBLE);
			holder.txtChooD.setVisibility(View.VISIBLE);
			holder.txtMemo.setVisibility(View.GONE);
			int mIconId = 0;
			// 1 单选，2 多选，3 感言
			int mSelectMode = mNode.getSelectMode();
			// Mode 1 uses the single-choice icon and mode 2 the multi-choice icon; mode 3 and any
			// other value leave mIconId at 0, which removes the left drawable from the option
			// labels.
			if (mSelectMode == 1) {
				mIconId = mSingleIcon;
			} else if (mSelectMode == 2) {
				mIconId = mMultiIcon;
			} else if (mSelectMode == 3) {
				holder.dataLay1.setVisibility(View.GONE);
				holder.dataLay2.setVisibility(View.GONE);
				holder.dataLay3.setVisibility(View.GONE);
				holder.dataLay4.setVisibility(View.GONE);

				holder.txtChooA.setVisibility(View.GONE);
				holder.txtChooB.setVisibility(View.GONE);
				holder.txtChooC.setVisibility(View.GONE);
				holder.txtChooD.setVisibility(View.GONE);
				holder.txtMemo.setVisibility(View.VISIBLE);
				// The listener captures this row's position, so a tap opens the answers of the
				// question shown in this row.
				holder.txtMemo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewQuestionInput(position);
					}
				});
			}

			// An empty option text hides both its label and its bar row, whatever the mode, so a
			// question with two options shows two bars.
			if (StringUtil.isNull(mNode.getChooa())) {
				holder.txtChooA.setVisibility(View.GONE);
				holder.dataLay1.setVisibility(View.GONE);
			}
			if (StringUtil.isNull(mNode.getChoob())) {
				holder.txtChooB.setVisibility(View.GONE);
				holder.dataLay2.setVisibility(View.GONE);
			}
			if (StringUtil.isNull(mNode.getChooc())) {
				holder.txtChooC.setVisibility(View.GONE);
				holder.dataLay3.setVisibility(View.GONE);
			}
			if (StringUtil.isNull(mNode.getChood())) {
				holder.txtChooD.setVisibility(View.GONE);
				holder.dataLay4.setVisibility(View.GONE);
			}
			holder.txtChooA.setText(mNode.getChooa());
			holder.txtChooB.setText(mNode.getChoob());
			holder.txtChooC.setText(mNode.getChooc());
			holder.txtChooD.setText(mNode.getChood());
			holder.txtChooA.setCompoundDrawablesWithIntrinsicBounds(mIconId, 0,
					0, 0);
			holder.txtChooB.setCompoundDrawablesWithIntrinsicBounds(mIconId, 0,
					0, 0);
			holder.txtChooC.setCompoundDrawablesWithIntrinsicBounds(mIconId, 0,
					0, 0);
			holder.txtChooD.setCompoundDrawablesWithIntrinsicBounds(mIconId, 0,
					0, 0);
			// 投票结果显示
			int dt1 = mNode.getAnum() * 100 / votedSum;
			holder.prog1.setProgress(dt1);
			// Skips the drawable's state transition so a recycled row shows its new state at once.
			holder.prog1.jumpDrawablesToCurrentState();
			String s1 = getResources().getString(R.string.vote_data,
					new StringBuilder().append(dt1).append("%").toString(),
					mNode.getAnum());
			holder.txtNum1.setText(s1);

			int dt2 = mNode.getBnum() * 100 / votedSum;
			holder.prog2.setProgress(dt2);
			holder.prog2.jumpDrawablesToCurrentState();
			String s2 = getResources().getString(R.string.vote_data,
					new StringBuilder().append(dt2).append("%").toString(),
					mNode.getBnum());
			holder.txtNum2.setText(s2);

			int dt3 = mNode.getCnum() * 100 / votedSum;
			// Setting the maximum to 0 clamps the current progress to 0 before the range is
			// restored to 100 and the real value is applied.
			holder.prog3.setMax(0);
			holder.prog3.setMax(100);
			holder.prog3.setProgress(dt3);
			String s3 = getResources().getString(R.string.vote_data,
					new StringBuilder().append(dt3).append("%").toString(),
					mNode.getCnum());
			holder.txtNum3.setText(s3);

			int dt4 = mNode.getDnum() * 100 / votedSum;
			holder.prog4.setMax(0);
			holder.prog4.setMax(100);
			holder.prog4.setProgress(dt4);
			String s4 = getResources().getString(R.string.vote_data,
					new StringBuilder().append(dt4).append("%").toString(),
					mNode.getDnum());
			holder.txtNum4.setText(s4);
			return convertView;
		}

	}

	/**
	 * 结果显示的类
	 */
	public class VoteDataViewHolder {
		/**
		 * One holder is created per inflated row and stored as its tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		TextView txtQuestion;
		TextView txtMemo;
		TextView txtChooA;
		TextView txtChooB;
		TextView txtChooC;
		TextView txtChooD;

		ProgressBar prog1;
		ProgressBar prog2;
		ProgressBar prog3;
		ProgressBar prog4;

		TextView txtNum1;
		TextView txtNum2;
		TextView txtNum3;
		TextView txtNum4;
		LinearLayout dataLay1;
		LinearLayout dataLay2;
		LinearLayout dataLay3;
		LinearLayout dataLay4;

	}
}
