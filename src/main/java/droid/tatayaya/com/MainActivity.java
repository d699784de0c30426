/*
 * Hosts the app's five-tab home screen and turns app-wide requests into screen launches. Tab
 * icons, labels and their resources sit in parallel arrays indexed 0 to 4, and each tab's fragment
 * is created the first time its tab is chosen, added to one container, then shown while the others
 * are hidden. A broadcast receiver registered in initParam and unregistered in onDestroy maps
 * named actions to activities, reading a payload under the "xytvalue" extra and forwarding it
 * under "xytparam". transferMsg reads a numeric order from shared GlobalData, opens the matching
 * welcome screen, then resets the order to zero.
 */
package droid.tatayaya.com;

import aaabc.AppContListActivity;
import aaabc.AppNoChildHintActivity;
import aaabc.AppNodeListActivity;
import aaabc.AppTimeLineActivity;
import aaabc.CommentsAllListActivity;
import aaabc.ContentDetailActivity;

import miritec.BoardTimelineActivity;
import miritec.LiteraryContListActivity;

import dalnetec.PlaceAppListActivity;
import dalnetec.PlaceWelcomeActivity;

import about.LoginActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import config.GlobalData;
import config.ViewBuilder;

import contacts.UserHomePageActivity;

import grade.GradeUgcWelcomeActivity;

import java.io.File;

import node.AppEasyNode;
import node.TimeLineNode;
import node.UserEasyNode;

import room.RoomUgcWelcomeActivity;

import school.SchooAppGridActivity;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

import xintface.IBtnCallListener;

/**
 * 主界面.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, IBtnCallListener {

	/**
	 * The id, view, icon and label arrays below are parallel: index i in each refers to the same
	 * tab, in the order school, grade, room, contact, self, so every array must keep five entries
	 * in that order because initViews and onClick index all of them with the same counter.
	 */
	private TextView[] menuText = new TextView[5];
	private int[] menuTextID = { R.id.txt_menu_scho, R.id.txt_menu_grade, R.id.txt_menu_room,
			R.id.txt_menu_contact, R.id.txt_menu_self };

	private ImageView[] bt_menu = new ImageView[5];
	private int[] bt_menu_id = { R.id.iv_menu_scho, R.id.iv_menu_grade, R.id.iv_menu_room,
			R.id.iv_menu_contact, R.id.iv_menu_self };

	/**
	 * Label colors for an unselected tab and for the selected tab; onClick resets every tab to the
	 * first and then gives the clicked tab the second.
	 */
	private int normTextColor = Color.parseColor("#3E3E3E");
	private int focusTextColor = Color.parseColor("#FF4F00");

	// 五个Tab对应的Fragment
	private SchooFragment mSchooFrag;
	/**
	 * Each fragment field stays null until its tab is first chosen; showFragment hides only the
	 * non-null ones, so a fragment takes part in tab switching only once it is assigned.
	 */
	private GradeFragment mGradeFrag;
	private RoomFragment mRoomFrag;
	private ContactFragment mContactFrag;
	private ProfileFragment mProfileFrag;

	/**
	 * Icon for a selected tab, then for an unselected tab, in the same order as bt_menu_id.
	 */
	private int[] select_on = { R.drawable.tab_schoo_ba, R.drawable.tab_grade_ba,
			R.drawable.tab_room_ba, R.drawable.tab_contact_ba, R.drawable.tab_me_ba };
	private int[] select_off = { R.drawable.tab_schoo_ab, R.drawable.tab_grade_ab,
			R.drawable.tab_room_ab, R.drawable.tab_contact_ab, R.drawable.tab_me_ab };

	/**
	 * Short label shown on unselected tabs, then the full name shown on the selected tab.
	 */
	private int[] menuTxtAbbr = { R.string.tab_menu_schoo, R.string.tab_menu_grade,
			R.string.tab_menu_room, R.string.tab_menu_contact, R.string.tab_menu_myself };
	private int[] menuTxtLong = { R.string.tab_schoo_name, R.string.tab_grade_name,
			R.string.tab_room_name, R.string.tab_contact_name, R.string.tab_myself_name };

	/**
	 * Holds the most recently attached fragment that implements IBtnCallListener; see
	 * onAttachFragment.
	 */
	protected IBtnCallListener btnCallListener; // 这里实现类似activity对回Fragment的监听事件的实现.

	private MainBroadcastReceiver mainCast; // 监听核心注册的广播消息.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_home);

		// initViews must run after setContentView because it looks up the tab views in that
		// layout; initParam then registers the broadcast receiver.
		initViews();
		initParam();

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	// 初始化组件View.
	private void initViews() {

		// Wires both the icon and the label of each tab to onClick, so tapping either one switches
		// to that tab.
		for (int i = 0; i < bt_menu.length; i++) {
			bt_menu[i] = (ImageView) findViewById(bt_menu_id[i]);
			bt_menu[i].setOnClickListener(this);

			menuText[i] = (TextView) findViewById(menuTextID[i]);
			menuText[i].setOnClickListener(this);
			menuText[i].setText(menuTxtAbbr[i]);
		}

		// onCreate runs once per instance and the field starts out null, so this path adds the
		// school fragment and makes it the first visible tab.
		if (mSchooFrag == null) {
			mSchooFrag = new SchooFragment();
			addFragment(mSchooFrag);
			showFragment(mSchooFrag); // 显示fragment
		} else {
			showFragment(mSchooFrag);
		}

		// Marks the school tab as selected to match the fragment just shown; the other four keep
		// their layout icons and the short labels set in the loop above.
		bt_menu[0].setImageResource(select_on[0]);
		menuText[0].setTextColor(focusTextColor);
		menuText[0].setText(menuTxtLong[0]);
	}

	// 初始化变量和条件
	private void initParam() {

		// The receiver is kept in mainCast so onDestroy can unregister the same instance; each
		// action added below is handled by a branch in onReceive.
		mainCast = new MainBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("openUserHomePage"); // 查看用户主页Action
		filter.addAction("needLoginFirst"); // 需要先登录Action
		filter.addAction("readFullText"); // 获取任意类型APP的全文内容Action
		filter.addAction("closeAndRestart"); // 关闭应用重新启动Action
		filter.addAction("viewAllComments"); // 查看所有说说评论Action
		filter.addAction("openSameTypedAppList"); // 查看同一类型应用中的列表Action
		filter.addAction("openAppContListScreen"); // 查看APP下面的目录内容列表Action
		filter.addAction("searchArticle"); // 搜索内容Action
		filter.addAction("viewHtmlPage"); // 浏览网页页面Action
		filter.addAction("downloadApk"); // 下载更新Action
		// 注册自定义广播消息. Only this app's own broadcasts reach it: it is not exported, and before
		// Android 13 the sender needs the app's signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mainCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mainCast, filter, getPackageName() + ".permission.BROADCAST", null);
		}

	}

	/**
	 * Only adds the fragment to the show_layout container; callers follow with showFragment, whose
	 * transaction is queued after this one, so the add is applied before the hide and show.
	 */
	public void addFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.show_layout, fragment);
		ft.commit();
	}

	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	/**
	 * Hides every existing tab fragment and then shows the target in one transaction, so exactly
	 * that one ends up visible. For example, with school and grade both created, choosing grade
	 * queues hide school, hide grade and show grade, and grade stays visible.
	 */
	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.cu_push_right_in, R.anim.cu_push_left_out);

		if (mSchooFrag != null) {
			ft.hide(mSchooFrag);
		}
		if (mGradeFrag != null) {
			ft.hide(mGradeFrag);
		}
		if (mRoomFrag != null) {
			ft.hide(mRoomFrag);
		}
		if (mContactFrag != null) {
			ft.hide(mContactFrag);
		}
		if (mProfileFrag != null) {
			ft.hide(mProfileFrag);
		}

		// Tells the target fragment it is now visible to the user; the hidden fragments are given
		// no hint here.
		fragment.setUserVisibleHint(true);

		ft.show(fragment);
		// commitAllowingStateLoss lets the switch commit even after the activity state has been
		// saved, in which case the change may be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initParam, so the receiver only lives as long as this
		// activity.
		unregisterReceiver(mainCast); // 取消注册广播消息监控.
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogUtil.ShowLog("MainActivity.onResume");

		// The analytics session is opened here and closed in onPause, so the two calls must stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 重写该方法，当Fragment被依附在Activity上时，将Fragment对象赋给btnCallListener
	 * 
	 * @param fragment
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// A fragment that does not implement IBtnCallListener throws a ClassCastException that
			// is caught here, leaving the previous listener in place.
			btnCallListener = (IBtnCallListener) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void transferMsg() {
		// Order 800 opens the school app grid, 801 the place welcome screen, 802 the grade welcome
		// screen and 803 the room welcome screen; any other value, including 0, opens nothing.
		int mOrder = GlobalData.getData().getOrder();

		LogUtil.ShowLog("MainActivity got order=" + mOrder);

		switch (mOrder) {
		case 800:
			startActivity(new Intent(this, SchooAppGridActivity.class));
			// Called right after startActivity so the new screen uses the pop-up animation instead
			// of the default transition.
			overridePendingTransition(R.anim.pop_up_in, R.anim.pop_down_out);
			break;

		case 801:
			startActivity(new Intent(this, PlaceWelcomeActivity.class));
			overridePendingTransition(R.anim.pop_up_in, R.anim.pop_down_out);
			break;

		case 802:
			startActivity(new Intent(this, GradeUgcWelcomeActivity.class));
			overridePendingTransition(R.anim.pop_up_in, R.anim.pop_down_out);
			break;

		case 803:
			startActivity(new Intent(this, RoomUgcWelcomeActivity.class));
			overridePendingTransition(R.anim.pop_up_in, R.anim.pop_down_out);
			break;

		}

		// The reset runs for every order value, so a later call made without a new order launches
		// nothing.
		GlobalData.getData().setOrder(0); // MainActivity接收完毕之后，重新把GlobalData设置为0.
	}

	@Override
	public void onBackPressed() {

		LogUtil.ShowLog("Cache Timeline Data of School+Grdade+Room.");

		// Calls finish without super, so back closes the home screen whichever tab is showing.
		finish();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Each tab's label and icon share a case, so both lead to the same fragment switch.
		case R.id.txt_menu_scho: // 校讯つ
		case R.id.iv_menu_scho:

			if (mSchooFrag == null) { // 判断mSchooFrag是否为空，
										// new一个
				mSchooFrag = new SchooFragment();
				addFragment(mSchooFrag);
				showFragment(mSchooFrag); // 显示fragment
			} else {
				// An already visible tab is left alone, so choosing it again does not replay the
				// slide animation.
				if (mSchooFrag.isHidden()) { // 判断是否隐藏，
												// 如果隐藏，显示
					showFragment(mSchooFrag);
				}
			}
			break;

		case R.id.txt_menu_grade: // 好小班
		case R.id.iv_menu_grade:

			if (mGradeFrag == null) {
				mGradeFrag = new GradeFragment();
				// A newly created fragment is not hidden, so this branch adds it and shows it.
				if (!mGradeFrag.isHidden()) {
					addFragment(mGradeFrag);
					showFragment(mGradeFrag); // 显示fragment
				}
			} else {
				if (mGradeFrag.isHidden()) {
					showFragment(mGradeFrag);
				}
			}
			break;

		case R.id.txt_menu_room: // 好教室
		case R.id.iv_menu_room:

			if (mRoomFrag == null) {
				mRoomFrag = new RoomFragment();
				if (!mRoomFrag.isHidden()) {
					addFragment(mRoomFrag);
					showFragment(mRoomFrag); // 显示fragment
				}
			} else {
				if (mRoomFrag.isHidden()) {
					showFragment(mRoomFrag);
				}
			}
			break;

		case R.id.txt_menu_contact: // 通讯录.
		case R.id.iv_menu_contact:

			if (mContactFrag == null) {
				mContactFrag = new ContactFragment();
				if (!mContactFrag.isHidden()) {
					addFragment(mContactFrag);
					showFragment(mContactFrag); // 显示fragment
				}
			} else {
				if (mContactFrag.isHidden()) {
					showFragment(mContactFrag);
				}
			}
			break;

		case R.id.txt_menu_self: // 个人中心
		case R.id.iv_menu_self:

			if (mProfileFrag == null) {
				mProfileFrag = new ProfileFragment();
				if (!mProfileFrag.isHidden()) {
					addFragment(mProfileFrag);
					showFragment(mProfileFrag); // 显示fragment
				}
			} else {
				if (mProfileFrag.isHidden()) {
					showFragment(mProfileFrag);
				}
			}

			break;
		}

		// Runs after any handled click and resets all five tabs, then highlights the one whose
		// icon or label id matches. For example, tapping the room icon matches i = 2, which gets
		// select_on[2], the focus color and the full room name.
		for (int i = 0; i < bt_menu.length; i++) {
			bt_menu[i].setImageResource(select_off[i]);
			menuText[i].setTextColor(normTextColor);
			menuText[i].setText(menuTxtAbbr[i]);

			if ((view.getId() == bt_menu_id[i]) || (view.getId() == menuTextID[i])) {
				bt_menu[i].setImageResource(select_on[i]);
				menuText[i].setTextColor(focusTextColor);
				menuText[i].setText(menuTxtLong[i]);
			}
		}
	}

	/**
	 * 通用的广播消息事件.
	 */
	public class MainBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch compares the action string against the actions registered in initParam;
			// an action that matches none does nothing.
			String mAction = intent.getAction();

			// Actions that StringUtil.isNull rejects are ignored.
			if (!StringUtil.isNull(mAction)) {
				final String mValueNode = "xytvalue";

				if ("openUserHomePage".equals(mAction)) { // 进入用户主页
					// getSerializableExtra returns null when the extra is missing, and that null
					// is passed on unchanged to the user page.
					UserEasyNode mUserView = ((UserEasyNode) intent.getSerializableExtra(mValueNode));

					Intent userHome = new Intent(MainActivity.this, UserHomePageActivity.class);
					userHome.putExtra("xytparam", mUserView);
					MainActivity.this.startActivity(userHome);
					
				} else if ("needLoginFirst".equals(mAction)) {

					MainActivity.this.startActivity(new Intent(MainActivity.this, LoginActivity.class));

				} else if ("readFullText".equals(mAction)) { // 获取全文内容
					TimeLineNode mFullNode = ((TimeLineNode) intent.getSerializableExtra(mValueNode));

					// 查看全文详情
					Intent allTypeInt = new Intent();
					allTypeInt.setClass(MainActivity.this, ContentDetailActivity.class);
					allTypeInt.putExtra("xytparam", mFullNode);
					MainActivity.this.startActivity(allTypeInt);
					
				} else if ("closeAndRestart".equals(mAction)) { // 关闭并且重新启动
					// Only finishes this activity; nothing in this branch starts it again.
					MainActivity.this.finish();

				} else if ("viewAllComments".equals(mAction)) { // 查看所有评论
					TimeLineNode mTime = ((TimeLineNode) intent.getSerializableExtra(mValueNode));
					// 查看这个讯息的所有评论列表

					Intent cmntInt = new Intent();
					cmntInt.setClass(MainActivity.this, CommentsAllListActivity.class);
					cmntInt.putExtra("xytparam", mTime);
					MainActivity.this.startActivity(cmntInt);

				} else if ("openSameTypedAppList".equals(mAction)) { // 查看相同类型列表
					// A missing extra becomes 0, which openAppListByAppType only logs.
					int mType = intent.getIntExtra(mValueNode, 0);
					// 查看同一种类型的所有条目列表.
					openAppListByAppType(mType);

				} else if ("openAppContListScreen".equals(mAction)) { // 查看APP下面的目录列表
					// viewThisAppContListByID checks this node for null and for an app id of 0
					// before using it.
					AppEasyNode mAppNode = (AppEasyNode) intent.getSerializableExtra(mValueNode);

					MainActivity.this.viewThisAppContListByID(mAppNode);
				} else if ("searchArticle".equals(mAction)) {
					int appType = intent.getIntExtra(mValueNode, 0);

					openSearchArticleScreen(appType);
				}
				
				else if ("downloadApk".equals(mAction)) { //下载app更新
					String mDownloadUrl = intent.getStringExtra(mValueNode);
					
					// 调用本地浏览器执行下载操作.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(new File(mDownloadUrl)),
							"application/vnd.android.package-archive");
					// setData replaces the data and clears the type set just above, so the intent
					// ends up as a plain view of the parsed download address.
					i.setData(Uri.parse(mDownloadUrl));
					MainActivity.this.startActivity(i);		
				}
				
				else if ("viewHtmlPage".equals(mAction)) { // 浏览网页页面
					// The page node is passed whole to BrowserActivity under the usual "xytparam"
					// key.
					AppEasyNode mEasy = (AppEasyNode) intent.getSerializableExtra(mValueNode);

					Intent mWeb = new Intent();
					mWeb.setClass(MainActivity.this, BrowserActivity.class);
					mWeb.putExtra("xytparam", mEasy);
					MainActivity.this.startActivity(mWeb);
				}
			}
		}
	}

	// 查看同一种类型的所有条目列表.
	private void openAppListByAppType(final int mAppType) {
		// Type 0 is what the receiver passes when no type was sent, so it is only logged;
		// unsupported types show a toast, and supported ones pick a screen by type.
		if (mAppType == 0) {
			LogUtil.ShowLog("openAppListByApppType.Error.");

		} else {
			boolean isSupportedType = ViewBuilder.isExistedAppType(mAppType);
			if (!isSupportedType) {
				ToastUtil.showToast(true, this, getResources().getString(R.string.do_support), 0);

			} else {
				Intent mIntent = new Intent();
				mIntent.putExtra("xytparam", mAppType);

				// Board, activity, second-hand and vote types open the no-child hint screen,
				// literary, social and language types open the node list, and the place type opens
				// the place list; the type itself is passed as the int extra.
				switch (mAppType) {
				case GlobalData.APP_ID_BOARD:
				case GlobalData.APP_ID_ACTIVITY:
				case GlobalData.APP_ID_SECOND:
				case GlobalData.APP_ID_VOTE:
					mIntent.setClass(this, AppNoChildHintActivity.class);
					break;

				case GlobalData.APP_ID_LITER:
				case GlobalData.APP_ID_SOCIAL:
				case GlobalData.APP_ID_LANG:
					mIntent.setClass(this, AppNodeListActivity.class);
					break;

				case GlobalData.APP_ID_PLACE:
					mIntent.setClass(this, PlaceAppListActivity.class); // 目录列表视图.
					break;

				}

				this.startActivity(mIntent);
			}
		}
	}

	// 搜索文章
	private void openSearchArticleScreen(final int mAppType) {

	}

	// 查看这个APP应用下面的子目录列表
	private void viewThisAppContListByID(final AppEasyNode mAppNode) {
		// A null node or an app id of 0 is only logged; after that the screen is chosen by the
		// node's app type, not by its id.
		if (mAppNode == null || mAppNode.getAppId() == 0) {
			LogUtil.ShowLog("viewThisAppContListByIID Null.");

		} else {
			int mAppType = mAppNode.getAppType();
			boolean isSupportedType = ViewBuilder.isExistedAppType(mAppType);

			if (!isSupportedType) {
				ToastUtil.showToast(true, this, getResources().getString(R.string.do_support), 0);

			} else {
				Intent intent = new Intent();
				intent.putExtra("xytparam", mAppNode);

				// Place, social and language types share the content list, board opens the board
				// timeline, literary opens the literary list, and activity, second-hand and vote
				// all open the app timeline; the whole node goes along as the extra.
				switch (mAppType) {
				case GlobalData.APP_ID_PLACE:
					intent.setClass(this, AppContListActivity.class);
					break;

				case GlobalData.APP_ID_BOARD:
					intent.setClass(this, BoardTimelineActivity.class);
					break;

				case GlobalData.APP_ID_LITER:
					intent.setClass(this, LiteraryContListActivity.class);
					break;

				case GlobalData.APP_ID_SOCIAL:
				case GlobalData.APP_ID_LANG:
					intent.setClass(this, AppContListActivity.class);
					break;

				case GlobalData.APP_ID_ACTIVITY:
					intent.setClass(this, AppTimeLineActivity.class);
					break;

				case GlobalData.APP_ID_SECOND:
					intent.setClass(this, AppTimeLineActivity.class);
					break;

				case GlobalData.APP_ID_VOTE:
					intent.setClass(this, AppTimeLineActivity.class);
					break;

				}

				this.startActivity(intent);
			}
		}
	}
}
