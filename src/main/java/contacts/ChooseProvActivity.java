/*
 * Lets the user pick a province and then opens ChooseCollegeActivity for it. A single ListView
 * holds three header rows (current location, hot entries, "all") followed by provinces read from a
 * string array and sorted by pinyin initial. AMap network location fills the first row, and the
 * shared locateProcess field decides how that row is drawn and what a tap on it does. A
 * window-level TextView overlay shows the current letter while the list is dragged or the letter
 * bar is touched, and a handler hides it 500 ms later. Choosing a province sends a profile update
 * through ControllerUser, starts the college screen and finishes this one.
 */
package contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import citylistindex.MyLetterListView;
import citylistindex.PingYinUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import config.BaseActivity;
import config.XytApp;

import droid.tatayaya.com.R;

import httpapi.ControllerUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import node.ProvinceNode;
import node.UserInfoNode;

import util.LogUtil;
import util.ToastUtil;

/**
 * Acts as its own scroll listener, AMap location listener and Handler callback; the Handler built
 * on this callback is also handed to ControllerUser.
 */
public class ChooseProvActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AMapLocationListener, Handler.Callback {
	private ListView mProvListView;
	private MyLetterListView letterListView; // A-Z listview
	/**
	 * Maps a section label (an uppercase letter or a header text) to the first list position of
	 * that section; built in the ListAdapter constructor and read by the letter bar listener.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Same length as the list; an entry is set only at positions where a new section starts, and
	 * the rest stay null.
	 */
	private String[] sections;
	private Handler handler;
	/**
	 * Three header nodes followed by the sorted provinces; its indexes are the ListView positions
	 * used by the click handler and onScroll.
	 */
	private ArrayList<ProvinceNode> allProvDataList;
	private ArrayList<ProvinceNode> provOnlyList;
	/**
	 * Hot entries from hot_schoo_list; each gets pinyin "1".
	 */
	private ArrayList<ProvinceNode> provHotList;

	private TextOverlayThread txtOverlayThread;
	private WindowManager windowManager = null;
	private TextView tvOverlay;
	/**
	 * Set once the overlay window has been added; onScroll checks it before touching tvOverlay.
	 */
	private boolean mReady;

	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * City code from the last successful location; stays null when a province is picked without
	 * locating, and is still sent with the profile update.
	 */
	private String mCityCode;
	/**
	 * Province name from AMap; selectThisProvince matches array names against the start of this
	 * string.
	 */
	private String currentProv;
	// 1: locating, 2: located, 3: location failed
	private int locateProcess = 1;

	/**
	 * The three header texts serve as header node names and as getAlpha's result for pinyin "0",
	 * "1" and "2".
	 */
	private String strPos;
	private String strHot;
	private String strAll;
	/**
	 * Kept in a field so location callbacks and the retry tap can redraw row 0 with
	 * notifyDataSetChanged.
	 */
	private BaseAdapter adapter;

	/**
	 * Compares only the first pinyin character, so provinces sharing an initial compare equal and,
	 * because Collections.sort is stable, keep their order from the resource array. Each pinyin
	 * must be non-empty or substring throws.
	 */
	Comparator comparator = new Comparator<ProvinceNode>() {
		@Override
		public int compare(ProvinceNode lhs, ProvinceNode rhs) {
			String a = lhs.getPinyin().substring(0, 1);
			String b = rhs.getPinyin().substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				return a.compareTo(b);
			} else {
				return flag;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_city);
		initCityParam();
		initMaps();
	}

	/**
	 * Maps a two-digit province code to the college string-array resource for
	 * ChooseCollegeActivity. For example "44" gives guangdong_gd_list. An unknown or null code
	 * matches no branch and returns 0.
	 */
	public static int getCollegeArray(String provCode) {
		int resID = 0;
		if ("11".equals(provCode)) {
			resID = R.array.beijing_bj_list;
		} else if ("12".equals(provCode)) {
			resID = R.array.tianjin_tj_list;
		} else if ("31".equals(provCode)) {
			resID = R.array.shanghai_sh_list;
		} else if ("50".equals(provCode)) {
			resID = R.array.chongqing_cq_list;
		} else if ("13".equals(provCode)) {
			resID = R.array.hebei_he_list;
		} else if ("14".equals(provCode)) {
			resID = R.array.shanxi_sx_list;
		} else if ("15".equals(provCode)) {
			resID = R.array.neimenggu_nm_list;
		} else if ("21".equals(provCode)) {
			resID = R.array.liaoning_ln_list;
		} else if ("22".equals(provCode)) {
			resID = R.array.jilin_jl_list;
		} else if ("23".equals(provCode)) {
			resID = R.array.heilongjiang_hl_list;
		} else if ("32".equals(provCode)) {
			resID = R.array.jiangsu_js_list;
		} else if ("33".equals(provCode)) {
			resID = R.array.zhejiang_zj_list;
		} else if ("34".equals(provCode)) {
			resID = R.array.anhui_ah_list;
		} else if ("35".equals(provCode)) {
			resID = R.array.fujian_fj_list;
		} else if ("36".equals(provCode)) {
			resID = R.array.jiangxi_jx_list;
		} else if ("37".equals(provCode)) {
			resID = R.array.shandong_sd_list;
		} else if ("41".equals(provCode)) {
			resID = R.array.henan_ha_list;
		} else if ("42".equals(provCode)) {
			resID = R.array.hubei_hb_list;
		} else if ("43".equals(provCode)) {
			resID = R.array.hunan_hm_list;
		} else if ("44".equals(provCode)) {
			resID = R.array.guangdong_gd_list;
		} else if ("45".equals(provCode)) {
			resID = R.array.guangxi_gx_list;
		} else if ("46".equals(provCode)) {
			resID = R.array.hainan_hi_list;
		} else if ("51".equals(provCode)) {
			resID = R.array.sichuan_sc_list;
		} else if ("52".equals(provCode)) {
			resID = R.array.guizhou_gz_list;
		} else if ("53".equals(provCode)) {
			resID = R.array.yunnan_yn_list;
		} else if ("54".equals(provCode)) {
			resID = R.array.xizang_xz_list;
		} else if ("61".equals(provCode)) {
			resID = R.array.shanxi_sn_list;
		} else if ("62".equals(provCode)) {
			resID = R.array.gansu_gs_list;
		} else if ("63".equals(provCode)) {
			resID = R.array.qinghai_qh_list;
		} else if ("64".equals(provCode)) {
			resID = R.array.ninxia_nx_list;
		} else if ("65".equals(provCode)) {
			resID = R.array.xinjiang_xj_list;
		} else if ("71".equals(provCode)) {
			resID = R.array.taiwan_tw_list;
		} else if ("81".equals(provCode)) {
			resID = R.array.xianggang_hk_list;
		} else if ("82".equals(provCode)) {
			resID = R.array.aomen_mo_list;
		}
		return resID;
	}

	/**
	 * The order matters: header strings are read before cityInit uses them, the lists are filled
	 * before ListAdapter is built (its constructor sizes sections and indexes the list), and the
	 * handler exists before anything posts the overlay runnable.
	 */
	private void initCityParam() {
		strPos = getResources().getString(R.string.citylist_pos);
		strHot = getResources().getString(R.string.citylist_hot);
		strAll = getResources().getString(R.string.citylist_all);

		allProvDataList = new ArrayList<ProvinceNode>();
		provHotList = new ArrayList<ProvinceNode>();
		mProvListView = (ListView) findViewById(R.id.list_view_city);
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListViewProv);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler(this);
		txtOverlayThread = new TextOverlayThread();

		mProvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 and 1 handle their own taps through the views inside them; row 2 is the
				// "all" header.
				if (position >= 3) {
					// The adapter is backed by this same list, so the click position indexes it
					// directly.
					ProvinceNode mProvNode = allProvDataList.get(position);
					openCollegeScreen(mProvNode);
				}
			}
		});
		// Starting in state 1 makes row 0 show the progress bar and lets onResume request a
		// location.
		locateProcess = 1;
		initTxtOverlay();
		cityInit();
		hotCityInit();
		adapter = new ListAdapter(this, allProvDataList, provHotList);
		mProvListView.setAdapter(adapter);
		mProvListView.setOnScrollListener(this);
		findViewById(R.id.choose_city_back_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitProvScreen();
					}
				});
	}

	/**
	 * Grid adapter for the hot row. It inflates a new view on every call instead of reusing
	 * convertView. getItem returns only the position, so taps are resolved through provHotList.
	 */
	private class HotCityAdapter extends BaseAdapter {
		private Context context;
		private List<ProvinceNode> hotCitys;
		private LayoutInflater inflater;

		public HotCityAdapter(Context context, List<ProvinceNode> hotCitys) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.hotCitys = hotCitys;
		}

		public int getCount() {
			return hotCitys.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.citylist_item_city, null);
			TextView city = (TextView) view.findViewById(R.id.city);
			city.setText(hotCitys.get(position).getName());
			return view;
		}
	}

	/**
	 * Removes the overlay window before finishing. Nulling tvOverlay makes onDestroy's guard skip
	 * a second removeView on the same view.
	 */
	private void exitProvScreen() {
		if (windowManager != null && tvOverlay != null) {
			windowManager.removeView(tvOverlay);
		}
		if (tvOverlay != null) {
			tvOverlay = null;
		}
		if (txtOverlayThread != null) {
			handler.removeCallbacks(txtOverlayThread);
			txtOverlayThread = null;
		}
		this.finish();
	}

	/**
	 * The three header nodes must be added first and in this order, because the adapter, the click
	 * handler and onScroll treat positions 0 to 2 as headers.
	 */
	private void cityInit() {

		ProvinceNode city = new ProvinceNode(strPos, "0");
		allProvDataList.add(city);
		city = new ProvinceNode(strHot, "1");
		allProvDataList.add(city);
		city = new ProvinceNode(strAll, "2");
		allProvDataList.add(city);
		provOnlyList = getCityList();
		allProvDataList.addAll(provOnlyList);
	}

	/**
	 * Each entry is split on commas: field 0 is the name and field 2 the province code, while
	 * field 1 is ignored. An entry with fewer than three fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void hotCityInit() {
		String[] mList = getResources().getStringArray(R.array.hot_schoo_list);
		int num = mList.length;
		for (int i = 0; i < num; i++) {
			ProvinceNode city = new ProvinceNode();
			String[] tmp = mList[i].split(",");
			city.setName(tmp[0]);
			city.setPinyin("1");
			city.setProvCode(tmp[2]);
			provHotList.add(city);
		}
	}

	/**
	 * Entries use the form name,pinyin,code. The result is sorted by pinyin initial before it is
	 * appended after the headers.
	 */
	private ArrayList<ProvinceNode> getCityList() {
		ArrayList<ProvinceNode> list = new ArrayList<ProvinceNode>();
		String[] mList = getResources().getStringArray(R.array.prov_arrylist);
		int num = mList.length;
		for (int i = 0; i < num; i++) {
			ProvinceNode mCity = new ProvinceNode();
			String[] tmp = mList[i].split(",");
			mCity.setName(tmp[0]);
			mCity.setPinyin(tmp[1]);
			mCity.setProvCode(tmp[2]);
			list.add(mCity);
		}

		Collections.sort(list, comparator);
		return list;
	}

	/**
	 * Takes the first array entry whose name begins currentProv (indexOf equals 0), so a located
	 * string with extra text after a listed name still matches. With no match a toast is shown and
	 * the screen stays open. Only called in state 2, when currentProv is set.
	 */
	private void selectThisProvince() {
		ProvinceNode mProvNode = null;

		String[] mArray = getResources().getStringArray(R.array.prov_arrylist);
		int num = mArray.length;
		for (int i = 0; i < num; i++) {
			String[] tmp = mArray[i].split(",");
			if (currentProv.indexOf(tmp[0]) == 0) {
				mProvNode = new ProvinceNode();
				mProvNode.setName(tmp[0]);
				mProvNode.setPinyin(tmp[1]);
				mProvNode.setProvCode(tmp[2]);
				break;
			}
		}

		if (mProvNode == null) {
			ToastUtil.showToast(true, this, getString(R.string.err_no_prov), 0);
		} else {
			openCollegeScreen(mProvNode);
		}
	}

	/**
	 * Sends the profile update, then starts the college screen with the node and its resource id
	 * (0 for an unknown code), and finally finishes this screen.
	 */
	private void openCollegeScreen(ProvinceNode mProvNode) {
		updateProfileProvCityCode(mProvNode.getProvCode());

		int mResListID = getCollegeArray(mProvNode.getProvCode());
		Intent intent = new Intent();
		intent.setClass(this, ChooseCollegeActivity.class);
		intent.putExtra("xytparam", mProvNode);
		intent.putExtra("xytvalue", mResListID);
		startActivity(intent);
		exitProvScreen();
	}

	/**
	 * Adds the overlay as a separate application window that is neither touchable nor focusable,
	 * so touches pass through to the list. It must be removed with removeView before the activity
	 * goes away.
	 */
	@SuppressLint("InflateParams")
	private void initTxtOverlay() {
		mReady = true;
		tvOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.citylist_overlay, null);
		tvOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		if (windowManager == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}
		windowManager.addView(tvOverlay, lp);
	}

	// Returns the index letter for a pinyin string, or the header text for the special rows
	private String getAlpha(String str) {
		String s;
		if (str == null) {
			s = "#";
		} else if (str.trim().length() == 0) {
			s = "#";
		} else {
			// Only the first trimmed character is tested: "beijing" gives "B". A non-letter start
			// falls through to the header checks on the whole string, so "0" gives strPos, "2"
			// gives strAll and "7x" gives "#".
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				s = (c + "").toUpperCase(Locale.getDefault());
			} else {
				if (str.equals("0")) {
					s = strPos;
				} else if (str.equals("1")) {
					s = strHot;
				} else if (str.equals("2")) {
					s = strAll;
				} else {
					s = "#";
				}
			}
		}
		return s;
	}

	/**
	 * Posts the chosen province code and the located city code under request code 10004. The other
	 * profile fields are sent as 0 or empty strings, and XytApp must already hold the user info.
	 */
	private void updateProfileProvCityCode(String mProvID) {
		LogUtil.ShowLog("updateProfileProvCityCoe=" + mProvID + ", " + mCityCode);
		ControllerUser uCtrl = new ControllerUser(this, handler);
		UserInfoNode myNode = XytApp.getInstance().getUserInfo();
		String updateParams = uCtrl.getUpdateProfileParams(myNode.getUid(),
				myNode.getToken(), 0, "", 0, "", mProvID, mCityCode, "",
				myNode.getDeviceID());
		uCtrl.doUpdateProfile(updateParams, 10004);
	}

	/**
	 * True only during a touch drag or fling, so list moves caused by setSelection from the letter
	 * bar do not rewrite the overlay.
	 */
	private boolean isScroll = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			isScroll = true;
		} else {
			isScroll = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isScroll && mReady) {
			// firstVisibleItem indexes allProvDataList directly, because the adapter shares that
			// list.
			String name = allProvDataList.get(firstVisibleItem).getName();
			String pinyin = allProvDataList.get(firstVisibleItem).getPinyin();
			String text;
			// Rows 0–2 show their full name; rows past that show only the uppercase initial of the
			// pinyin.
			if (firstVisibleItem < 3) {
				text = name;
			} else {
				// Takes the uppercased first character of the converted pinyin; for example
				// "guangdong" gives "G".
				text = PingYinUtil.converterToFirstSpell(pinyin)
						.substring(0, 1).toUpperCase(Locale.getDefault());
			}
			tvOverlay.setText(text);
			tvOverlay.setVisibility(View.VISIBLE);
			handler.removeCallbacks(txtOverlayThread);
			// Every scroll event restarts the 500 ms timer, so the overlay stays up while
			// scrolling and hides half a second after the last event.
			handler.postDelayed(txtOverlayThread, 500);
		}
	}

	/**
	 * Adapter for the whole list. Rows 0, 1 and 2 are the locate, hot and "all" headers, and
	 * provinces start at row 3. Any change to how many header rows cityInit adds must also change
	 * the view-type mapping, the onScroll "< 3" test and the click handler's offset.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context context;
		private List<ProvinceNode> list;
		private List<ProvinceNode> hotList;
		private LayoutInflater inflater;
		private ViewHolder holder;
		/**
		 * getItemViewType gives positions 0 to 3 their own type and every later position type 4.
		 * Types 3 and 4 share the province-row branch, so position 3 is never recycled into other
		 * rows.
		 */
		final int VIEW_TYPE = 5;

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public int getItemViewType(int position) {
			if (position >= 4) {
				return 4;
			}
			return position;
		}

		public ListAdapter(Context context, List<ProvinceNode> list,
				List<ProvinceNode> hotList) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			this.hotList = hotList;
			// The constructor refills the activity's alphaIndexer and sections. Example: headers
			// map their own texts to 0, 1 and 2, and the first province whose pinyin starts with
			// "a" maps "A" to 3.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				String currentStr = getAlpha(list.get(i).getPinyin());
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1)
						.getPinyin()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getPinyin());
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header rows are inflated fresh on every call, so a redraw always reflects the
			// current locateProcess and currentProv.
			int viewType = getItemViewType(position);
			if (viewType == 0) {
				convertView = inflater.inflate(R.layout.citylist_frist_item,
						null);
				TextView locateHint = (TextView) convertView
						.findViewById(R.id.locateHint);
				TextView gpsProv = (TextView) convertView
						.findViewById(R.id.lng_city);
				gpsProv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In state 2 a tap opens the located province. In state 3 a tap resets to
						// state 1, rebinds the adapter to redraw row 0, clears currentProv and
						// requests again every 60 s or 15 m. In state 1 the view is hidden.
						if (locateProcess == 2) {
							selectThisProvince();
						} else if (locateProcess == 3) {
							locateProcess = 1;
							mProvListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							currentProv = "";
							mLocationManagerProxy.requestLocationData("lbs",
									60 * 1000, 15, ChooseProvActivity.this);
						}
					}
				});
				ProgressBar pbLocate = (ProgressBar) convertView
						.findViewById(R.id.pbLocate);

				if (locateProcess == 1) {
					locateHint.setText(getResources().getString(
							R.string.citylist_locing));
					gpsProv.setVisibility(View.GONE);
					pbLocate.setVisibility(View.VISIBLE);
				} else if (locateProcess == 2) {
					locateHint.setText(getResources().getString(
							R.string.citylist_curcity));
					gpsProv.setVisibility(View.VISIBLE);
					gpsProv.setText(currentProv);
					pbLocate.setVisibility(View.GONE);
					// Drawing row 0 in state 2 stops updates and destroys the proxy; onResume
					// requests again only in state 1.
					destoryMapLocation();
				} else if (locateProcess == 3) {
					locateHint.setText(getResources().getString(
							R.string.citylist_nocity));
					gpsProv.setVisibility(View.VISIBLE);
					gpsProv.setText(getResources().getString(
							R.string.citylist_reloc));
					pbLocate.setVisibility(View.GONE);
				}

			} else if (viewType == 1) {
				convertView = inflater.inflate(R.layout.citylist_recent_city,
						null);
				GridView hotCity = (GridView) convertView
						.findViewById(R.id.recent_city);
				hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The grid position indexes provHotList, which is the same list as
						// hotList.
						ProvinceNode mProvNode = provHotList.get(position);
						openCollegeScreen(mProvNode);
					}
				});
				hotCity.setAdapter(new HotCityAdapter(context, hotList));
				TextView hotHint = (TextView) convertView
						.findViewById(R.id.recentHint);
				hotHint.setText(getResources().getString(
						R.string.citylist_hot_prov));

			} else if (viewType == 2) {
				convertView = inflater.inflate(R.layout.citylist_total_item,
						null);
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.citylist_list_item, null);
					holder = new ViewHolder();
					holder.alpha = (TextView) convertView
							.findViewById(R.id.alpha);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (position >= 1) {
					holder.name.setText(list.get(position).getName());
					// A section letter is shown only when it differs from the previous row's.
					// Position 3's previous row is the "all" header, whose label is strAll, so the
					// first province always shows its letter.
					String currentStr = getAlpha(list.get(position)
							.getPinyin());
					String previewStr = (position - 1) >= 0 ? getAlpha(list
							.get(position - 1).getPinyin()) : " ";
					if (!previewStr.equals(currentStr)) {
						holder.alpha.setVisibility(View.VISIBLE);
						holder.alpha.setText(currentStr);
					} else {
						holder.alpha.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

	}

	/**
	 * GPS is disabled, so only the "lbs" network provider used in the requests applies.
	 */
	private void initMaps() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void destoryMapLocation() {
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	/**
	 * The platform Location callbacks are unused; results arrive through the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Error code 0 with a province moves to state 2 and stores the province and city code. A null
	 * province, a null location or an error moves to state 3. Each branch redraws row 0.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			if (amapLocation.getProvince() == null) {
				LogUtil.ShowLog("null prov");
				locateProcess = 3;
				adapter.notifyDataSetChanged();
			} else {
				LogUtil.ShowLog(amapLocation.getProvince());
				currentProv = amapLocation.getProvince();
				LogUtil.ShowLog(":::" + amapLocation.getCityCode());
				LogUtil.ShowLog(amapLocation.getCity());
				LogUtil.ShowLog(amapLocation.getAddress());
				LogUtil.ShowLog(amapLocation.getAdCode());
				LogUtil.ShowLog(amapLocation.getPoiName());
				mCityCode = amapLocation.getCityCode();
				locateProcess = 2;
				adapter.notifyDataSetChanged();
			}
			LogUtil.ShowLog(amapLocation.getCity());
		} else {
			locateProcess = 3;
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Not a separate thread: it runs on the main thread when the handler runs it, hiding the
	 * overlay.
	 */
	private class TextOverlayThread implements Runnable {
		@Override
		public void run() {
			tvOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Jumps the list to the first row of the touched section; labels missing from alphaIndexer are
	 * ignored. Clearing isScroll stops onScroll from overwriting the letter after setSelection.
	 */
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListenerEvent {
		@Override
		public void onTouchingLetterChanged(final String s) {
			isScroll = false;
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mProvListView.setSelection(position);
				tvOverlay.setText(s);
				tvOverlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(txtOverlayThread);
				// hide the overlay again after 0.5 s
				handler.postDelayed(txtOverlayThread, 500);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (locateProcess == 1) {
			mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates whenever the screen leaves the foreground. The proxy is kept and is
		// destroyed in onDestroy.
		mLocationManagerProxy.removeUpdates(this);
	}

	@Override
	protected void onDestroy() {
		if (windowManager != null && tvOverlay != null) {
			handler.removeCallbacks(txtOverlayThread);
			windowManager.removeView(tvOverlay);
			tvOverlay = null;
		}
		destoryMapLocation();
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
