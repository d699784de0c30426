/*
 * Lets the user pick a class (grade) in the unit passed in through the intent extra "xytparam", or
 * create a new one, and then joins or creates it on the server. onCreate reads the UnitInfoNode,
 * builds the views and asks ControllerSchoo for the grade list. Every server call is answered
 * through the shared Handler, whose handleMessage switches on the request code (11001 list, 11003
 * search, 11004 create, 11006 join) and on the error codes 20 and 21. The screen has two steps
 * held in mCurrStep: step 1 shows the list with search, and step 2 shows the new-grade panel. Back
 * moves from step 2 to step 1, or leaves the screen from step 1. Paging uses the last grade id of
 * the previous result as the cursor, kept separately for the list and for search.
 */
package contacts;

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
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.BaseActivity;
import config.GlobalData;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerSchoo;
import httpapi.ControllerUser;
import httpapi.ErrorMsg;

import java.util.ArrayList;

import node.GradeNode;
import node.UnitInfoNode;
import node.UserInfoNode;

import util.AppUtil;
import util.DialogUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 帮助用户选择一个班级
 * 这里的班级主要是基于此用户创建或加入此单位后产生的
 * */
public class ChooseGradeActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener {

	/**
	 * -1 means nothing is chosen. The adapter shows the check mark only on the row whose position
	 * equals this value, and each item click sets it.
	 */
	private int mSelectedIndex = -1;// 选中的项目所在的序号位置
	/**
	 * Grade id of the last row of the latest list page, sent as the start cursor of the next page.
	 * 0 means no list page has returned rows yet.
	 */
	private int mLastDataId = 0;// 用于分页获取数据
	/**
	 * The same kind of cursor for search results; it is reset to 0 when a different name is
	 * searched.
	 */
	private int mLastSearchId = 0;
	/**
	 * Name of the last search, compared to decide whether a search continues paging or starts
	 * over.
	 */
	private String mLastSearchName;

	private Animation mPushUp;

	private EditText edtAbbrName;
	private EditText edtName;
	private EditText edtNewInput;

	private RelativeLayout lay2;
	private RelativeLayout lay3;

	private TextView txtSchooInfo;
	private TextView txtYear;
	private GradeAdapter mAdapter;
	private ArrayList<GradeNode> mGradeList;
	private UnitInfoNode paramNode;// 传入的参数对象

	private ControllerSchoo sCtrl;

	private DialogUtil mDialog;// 提示对话框

	/**
	 * Handler built with this activity as its callback. ControllerSchoo posts its results to it,
	 * and selectThisGrade uses it for the delayed join.
	 */
	private Handler mHandler;
	private String mNewGradeName;
	/**
	 * Kept true between onResume and onPause and passed as the first argument to every toast in
	 * handleMessage.
	 */
	private boolean isActive;
	private boolean isSearching = false;// 是否进入了搜索状态，翻页时进行判断
	/**
	 * 1 means choosing from the list; 2 means the new-grade panel is shown.
	 */
	private int mCurrStep = 1; // 保存你正在进行的哪个步骤，用来进行返回上一步的操作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_grade);
		// initGradeParams may call finish and return early when the extra is missing, leaving the
		// views unset; the null check below keeps the request from running then.
		initGradeParams();
		if (paramNode != null)
			requestNetGradeList();
	}

	/** 初始化变量 */
	private void initGradeParams() {
		isActive = true;
		if (getIntent() != null)
			paramNode = (UnitInfoNode) getIntent().getSerializableExtra(
					"xytparam");
		// Without the unit object nothing here can build a request, so the screen closes.
		if (paramNode == null) {
			ToastUtil.showToast(true, this, getResources().getString(
					R.string.err_wrong_obj), 0);
			finish();
			return;
		}
		LogUtil.ShowLog("ChooseGradeActivity." + paramNode.toString());
		txtSchooInfo = (TextView) findViewById(R.id.cho_grade_schoname);
		txtSchooInfo.setText(getResources().getString(
				R.string.do_grad_schos,
				paramNode.getSchooNode().getSchooName(),
				paramNode.getYear()));

		mHandler = new Handler(this);
		sCtrl = new ControllerSchoo(this, mHandler);

		//设值点击监听
		findViewById(R.id.cho_grade_search_txt).setOnClickListener(this);
		findViewById(R.id.cho_grade_back_btn).setOnClickListener(this);
		findViewById(R.id.cho_grade_tocreate).setOnClickListener(this);
		findViewById(R.id.cho_grade_create_realtxt).setOnClickListener(this);		
		
		//创建新建班级部分的控件
		edtNewInput = (EditText) findViewById(R.id.cho_gradename_newed);
		edtAbbrName = (EditText) findViewById(R.id.cho_gradename_abbred);

		edtName = (EditText) findViewById(R.id.cho_gradename_input);
		edtName.clearFocus();
		edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Runs a search from the keyboard's search action or from a key event with code
				// 84. Both set isSearching, so later scroll paging repeats the search instead of
				// loading the plain list.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == 84)) {
					isSearching = true;
					searchGradeName();
					return true;
				}
				return false;
			}
		});

		txtYear = (TextView) findViewById(R.id.cho_grade_year_rotate);
		txtYear.setText("");
		Animation mAni = AnimationUtils.loadAnimation(this,
				R.anim.txt_year_rotate);
		// Fill-after keeps the animation's final state on the year label. Its text stays empty
		// until the animation starts, and the year is filled in at that moment.
		mAni.setFillAfter(true);
		mAni.setFillBefore(false);
		mAni.setDuration(2000);
		mAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				txtYear.setText(paramNode.getYear() + "");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		txtYear.startAnimation(mAni);

		mGradeList = new ArrayList<GradeNode>();
		mAdapter = new GradeAdapter(mGradeList, this);
		ListView mListView = (ListView) findViewById(R.id.cho_grades_lv);
		mListView.setAdapter(mAdapter);
		// The click records the position and refreshes the list first, so the check mark is drawn,
		// and then starts the join.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectedIndex = position;
				mAdapter.foreceRefresh(mGradeList);
				selectThisGrade(position);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the last row visible, using
				// the index tracked in onScroll.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItemIndex == mAdapter.getCount() - 1) {
					LogUtil.ShowLog("onScrollStateChanged");
					doLoadMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Last visible position. For example, first=10 and visible=6 gives 15,
				// which matches getCount()-1 when the adapter holds 16 rows.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		lay2 = (RelativeLayout) findViewById(R.id.cho_btm_lay);
		lay3 = (RelativeLayout) findViewById(R.id.cho_grade_newgrade_lay);
		// setOnClickListener makes the panel clickable even with a null listener, so taps on it
		// are taken by the panel and not passed to the views beneath.
		lay3.setOnClickListener(null);
		lay3.setOnTouchListener(null);

		mPushUp = AnimationUtils.loadAnimation(this, R.anim.pop_up_in);
	}

	/** 请求网络数据 */
	private void requestNetGradeList() {
		// Asks for up to 100 grades of the unit's school and year, starting after mLastDataId; the
		// reply comes back as message 11001.
		String mGradeParams = sCtrl.getSchoGradeListParams(XytApp.getInstance()
				.getUserInfo().getUid(), paramNode.getSchooId(), paramNode
				.getYear(), mLastDataId, 100);
		sCtrl.doGetSchoGradeList(mGradeParams, 11001);
	}

	/** 当用户输入了班级信息，点击确认按钮时 如果班级存在，则直接显示出班级信息 */
	private void searchGradeName() {
		String mName = edtName.getText().toString().trim();
		if (StringUtil.isNull(mName)) {
			ToastUtil.showToast(true, this,
					getString(R.string.do_sel_grade_input),
					R.drawable.icn_ts_warn);
			edtName.requestFocus();
		} else {
			// A new name is searched from the start.
			if (!mName.equals(mLastSearchName))
				mLastSearchId = 0;
			mLastSearchName = mName;
			// Searching the same name again, for example by scrolling, keeps mLastSearchId, so the
			// next request starts after the last id of the previous result page.
			String searchParams = sCtrl.getSearchGradeNameParams(mName, XytApp
					.getInstance().getUserInfo().getUid(), paramNode
					.getSchooId(), paramNode.getYear(), mLastSearchId, 100);
			sCtrl.doSearchGradeName(searchParams, 11003);
			// The dialog is created once and reused, and handleMessage dismisses it on any reply.
			if (mDialog == null)
				mDialog = new DialogUtil(this,
						getString(R.string.do_do_searching), false);
			mDialog.show();
		}
	}

	/** 当选中了一个班级时，向服务器发送加入班级的请求，等待结果 */
	private void selectThisGrade(int pos) {
		final GradeNode mNode = mGradeList.get(pos);
		// Posting the join 300 ms later on the same handler lets the refresh from the click run
		// before the request goes out.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtil.ShowLog("Selected grade=" + mNode.toString());
				requestJoinThisGrade(mNode);
			}
		}, 300);
	}

	/** 向服务器发送加入班级的具体请求 */
	private void requestJoinThisGrade(GradeNode mGradeNode) {
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		// The school, grade id and year come from the chosen GradeNode, and the user id, token and
		// device id come from the stored user; the reply is message 11006.
		String mParams = sCtrl.getJoinTheClassParams(myNode.getUid(),
				mGradeNode.getSchooId(), mGradeNode.getGradeId(),
				mGradeNode.getYear(), myNode.getToken(),
				myNode.getDeviceID());
		sCtrl.doJoinTheGrade(mParams, 11006);
	}

	/**
	 * 当用户滑动到列表底部时，继续获取更多的数据
	 * */
	private void doLoadMoreData() {
		LogUtil.ShowLog("滑动到底部时请求加载更多数据");
		// isSearching is set by either search trigger and is never cleared here. Once a search has
		// run, every later scroll to the bottom pages the search results.
		if (isSearching) {
			searchGradeName();
		} else {
			requestNetGradeList();
		}
	}

	/** 当用户点击了创建新班级的按钮时 */
	private void toCreateNewGrade() {
		mNewGradeName = edtNewInput.getText().toString().trim();
		// The cleaned name is written back into the field so the user sees the text that is sent.
		// An empty result stops the request with a toast.
		mNewGradeName = StringUtil.clearDirtyChar(this, mNewGradeName, false);
		edtNewInput.setText(mNewGradeName);
		if (StringUtil.isNull(mNewGradeName)) {
			ToastUtil.showToast(true, this, getResources().getString(
					R.string.do_ask_confirm), 0);
		} else {
			// The short name may be empty; only the full name is checked.
			String mAbbreName = edtAbbrName.getText().toString().trim();

			String mNewParams = sCtrl.getCreateGradeParams(mNewGradeName,
					mAbbreName, XytApp.getInstance().getUserInfo().getUid(),
					paramNode.getSchooId(), paramNode.getYear(), XytApp
							.getInstance().getUserInfo().getToken());

			sCtrl.doCreateNewGrade(mNewParams, 11004);
		}
	}

	private void exitGradeScreen() {
		// With the dialog reference cleared, a reply arriving after finish finds no dialog to
		// dismiss.
		mDialog = null;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBackAction();
			// Back is reported as handled, so it never falls through to the default finish. It
			// only moves through the steps.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Step 2 returns to the list: the bottom layout comes back, the new-grade panel goes away and
	 * the keyboard is hidden. Step 1 leaves the screen.
	 */
	private void doBackAction() {
		if (mCurrStep == 1) {
			exitGradeScreen();
		} else if (mCurrStep == 2) {
			lay2.setVisibility(View.VISIBLE);
			lay3.setVisibility(View.GONE);
			mCurrStep = 1;
			AppUtil.hideSoftKeyboard(edtNewInput);
		}
	}

	/** 当用户点击了创建新班级的按钮时，显示出创建班级需要的相关部件 */
	private void showStepNewViews() {
		// The bottom layout keeps its place while hidden, and the panel slides up over it.
		lay2.setVisibility(View.INVISIBLE);
		lay3.setVisibility(View.VISIBLE);
		lay3.startAnimation(mPushUp);
		edtNewInput.requestFocus();
		mCurrStep = 2;
		AppUtil.showSoftKeyboard(edtNewInput);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cho_grade_back_btn:
			doBackAction();
			break;
		case R.id.cho_grade_tocreate: //新建一个班级
			showStepNewViews();
			break;
		case R.id.cho_grade_search_txt:
			isSearching = true;
			searchGradeName();
			break;
		case R.id.cho_grade_create_realtxt:
			toCreateNewGrade();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isActive = true;
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply, success or error, ends the searching dialog if one exists.
		if (mDialog != null)
			mDialog.dismiss();
		switch (msg.what) {
		case 20:
			ToastUtil.showToast(isActive, this,
					getString(R.string.err_failure), R.drawable.icn_ts_fail);
			break;// 出错提示
		case 21:
			// Server error: msg.obj carries the error code string, which ErrorMsg turns into text.
			String mCode = (String) msg.obj;
			ToastUtil.showToast(isActive, this,
					ErrorMsg.getErrorMessage(mCode), R.drawable.icn_ts_error);
			break;// 错误提示
		case 11001:
			LogUtil.ShowLog("SCHO_GET_GRADES_LIST_OK");
			@SuppressWarnings("unchecked")
			ArrayList<GradeNode> mData = (ArrayList<GradeNode>) msg.obj;
			// A non-empty page replaces the shown list, and its last grade id becomes the next
			// cursor. For example, a page ending with grade id 57 makes the next request start
			// after 57.
			if (mData != null && mData.size() > 0) {
				mGradeList = mData;
				mAdapter.foreceRefresh(mGradeList);
				mLastDataId = mData.get(mData.size() - 1).getGradeId();// 记录下当前显示的List末尾的id
			} else {
				if (mLastDataId > 0) {// 表示不是第一次请求数据了，则是滑动加载的结果
					ToastUtil.showToast(isActive, this,
							getString(R.string.do_search_empty),
							R.drawable.icn_ts_warn);
				} else {// 第一次请求时让用户新建班级
					showStepNewViews();
				}
			}
			break;// 获取单位下的班级列表成功
		case 11003:
			@SuppressWarnings("unchecked")
			ArrayList<GradeNode> mList = (ArrayList<GradeNode>) msg.obj;
			// Search results replace the shown list the same way and advance mLastSearchId. An
			// empty page only shows a toast and keeps the cursor.
			if (mList != null && mList.size() > 0) {
				mGradeList = mList;
				mAdapter.foreceRefresh(mGradeList);
				mLastSearchId = mList.get(mList.size() - 1).getGradeId();
			} else {
				ToastUtil.showToast(isActive, this,
						getString(R.string.do_search_empty),
						R.drawable.icn_ts_warn);
			}
			break;// 按班级名称搜索班级成功

		case 11004:
			LogUtil.ShowLog("创建班级 ok");
			// The reply holds the user's unit info for the new grade. It is merged into the stored
			// user and saved, a full refresh is flagged, and the screen closes.
			UserInfoNode mNewDefault = (UserInfoNode) msg.obj;
			if (mNewDefault != null) {
				UserInfoNode mBasic = XytApp.getInstance().getUserInfo();
				mBasic = ControllerUser.transferUnitInfoToBasic(mNewDefault,
						mBasic);
				XytApp.getInstance().saveUserInfo(mBasic);
				GlobalData.getData().needsAllRefresh(true);
				exitGradeScreen();
			} else {
				ToastUtil.showToast(isActive, this,
						getString(R.string.err_wrong_obj),
						R.drawable.icn_ts_warn);
			}
			break;// 创建新班级成功
		case 11006:
			LogUtil.ShowLog("加入班级 ok");
			UserInfoNode mJoinedDefault = (UserInfoNode) msg.obj;
			// A null reply here leaves the screen open with no message.
			if (mJoinedDefault != null) {
				GlobalData.getData().needsAllRefresh(true);
				UserInfoNode mBasic = XytApp.getInstance().getUserInfo();
				mBasic = ControllerUser.transferUnitInfoToBasic(mJoinedDefault,
						mBasic);
				XytApp.getInstance().saveUserInfo(mBasic);
				exitGradeScreen();
			}

			break;// 加入班级成功
		default:
			break;
		}
		// Returning false reports the message as not handled by this callback.
		return false;
	}

	// 适配器定义
	private class GradeAdapter extends BaseAdapter {

		/**
		 * Points at whichever list the activity last passed in; foreceRefresh swaps the reference
		 * rather than copying rows.
		 */
		private ArrayList<GradeNode> mData;
		private LayoutInflater mInflater;

		public GradeAdapter(ArrayList<GradeNode> dataList, Context context) {
			this.mData = dataList;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list instead of reading index 0.
			return mData.size() > 0 ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Replacing the list and notifying makes the ListView call getCount and getView again.
		 * This also redraws the check mark after a selection.
		 */
		public void foreceRefresh(ArrayList<GradeNode> dataList) {
			this.mData = dataList;
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GradeViewHolder holder;
			// Rows are reused. A new row is inflated and its two text views are stored in a holder
			// set as the tag, and recycled rows take the holder back from the tag.
			if (convertView == null) {
				holder = new GradeViewHolder();
				convertView = mInflater.inflate(R.layout.item_year_select, null);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.select_text);
				holder.txtChecked = (TextView) convertView
						.findViewById(R.id.select_selected);
				convertView.setTag(holder);
			} else {
				holder = (GradeViewHolder) convertView.getTag();
			}

			GradeNode mNode = mData.get(position);

			holder.txtName.setText(mNode.getGradeName());
			// Visibility is set in both branches because a recycled row may still show the mark
			// from its previous position.
			if (mSelectedIndex == position)
				holder.txtChecked.setVisibility(View.VISIBLE);
			else
				holder.txtChecked.setVisibility(View.INVISIBLE);
			return convertView;
		}

		public class GradeViewHolder {
			TextView txtName;// 班级名称
			TextView txtChecked;// 选定的标识
		}
	}
}
