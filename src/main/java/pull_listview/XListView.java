/*
 * ListView with pull-to-refresh at the top and click-to-load-more at the bottom. Dragging down at
 * the top grows a header text line by half the finger distance. On release, the header either
 * starts a refresh at a fixed height or collapses to 0. The owner gets onRefresh and onLoadMore
 * through IXListViewListener and must call stopRefresh or stopLoadMore to clear the busy flags.
 */
package pull_listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import droid.tatayaya.com.R;

/**
 * 可下拉刷新、可加载更多的列表.
 * 列表首行是下拉区 (所以数据行的位置比数据下标大一), 末行是"查看更多", 只在允许加载更多时显示.
 */
public class XListView extends ListView {

	/**
	 * Each callback fires only while its busy flag is clear, and fires again only after
	 * stopRefresh, stopLoadMore or the matching enable setter clears the flag.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉距离的阻尼: 手指移动两个像素, 下拉区长高一个像素. */
	private static final float PULL_RATIO = 2f;

	private IXListViewListener mListener;

	private final TextView mHeaderText;
	/**
	 * Serves as both threshold and resting height. A header taller than this on release starts a
	 * refresh and is held at exactly this height while refreshing.
	 */
	private final int mRefreshHeight;
	private boolean mPullRefreshEnable = true;
	private boolean mRefreshing;
	/**
	 * -1 means no gesture is in progress; it is reset on up or cancel.
	 */
	private float mLastY = -1;

	private final LinearLayout mFooterView;
	private final TextView mFooterText;
	private boolean mFooterAdded;
	private boolean mPullLoadEnable;
	private boolean mLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = dp(60);
		int textColor = context.getResources().getColor(R.color.gray_norm);

		// 下拉区: 文字行的高度随手指变化, 平时为0
		LinearLayout header = new LinearLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(textColor);
		mHeaderText.setText(R.string.lbl_xlist_pull);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// 加载更多: 不允许时隐藏文字, 行高为0
		mFooterView = new LinearLayout(context);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(textColor);
		mFooterText.setPadding(0, dp(12), 0, dp(12));
		mFooterText.setText(R.string.lbl_xlist_more);
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 末行在设置适配器之前加入, 只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			// Dropping the flag before collapsing makes setHeaderHeight show the pull text rather
			// than the refreshing text.
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Clears any load in progress, so a later click can call onLoadMore again even without
		// stopLoadMore.
		mLoading = false;
		mFooterText.setText(R.string.lbl_xlist_more);
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterText.setText(R.string.lbl_xlist_more);
		}
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading) {
			mLoading = true;
			mFooterText.setText(R.string.lbl_xlist_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Negative results from an upward drag clamp to 0. For example, a 10 px header dragged up
		// 30 px gives 10 + (-15) = -5, which is stored as 0.
		lp.height = Math.max(height, 0);
		mHeaderText.setLayoutParams(lp);
		if (mRefreshing) {
			mHeaderText.setText(R.string.lbl_xlist_refreshing);
		} else if (lp.height > mRefreshHeight) {
			mHeaderText.setText(R.string.lbl_xlist_release);
		} else {
			mHeaderText.setText(R.string.lbl_xlist_pull);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 按下事件可能被行内的控件拿走, 这时从第一个移动事件开始算
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger travel is halved, so a 40 px downward move adds 20 px. The int cast drops
				// fractions, so a 1 px move adds nothing.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				// Keeps the list pinned to its top row while the header is resized.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
				// With the 60 dp threshold, a header at 61 dp starts a refresh and settles to 60
				// dp, while one at 60 dp or less collapses to 0.
				if (getHeaderHeight() > mRefreshHeight) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
