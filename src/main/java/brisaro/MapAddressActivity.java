/*
 * Lets the user pick a place by panning an AMap map, reverse-geocodes the map centre into an
 * address, and returns the filled AppRichNode. placeNode starts from the "xytparam" extra or a
 * fixed default point, and initLocation either geocodes that point right away or, when its
 * latitude is not positive, requests a device location fix first. Every finished camera move
 * writes the new centre into placeNode and sends a reverse-geocode query, whose result fills the
 * address, brief and cover fields shown on screen. oldLatLonPoint and newLatLonPoint are compared
 * by reference to decide whether a geocode result should also move the camera. Saving returns the
 * node only once a brief address exists.
 */
package brisaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import config.BaseActivity;

import droid.tatayaya.com.R;

import node.AppRichNode;

import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class MapAddressActivity extends BaseActivity implements
		AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, View.OnClickListener {

	private AMap aMap;
	private MapView mapView;
	private LocationManagerProxy aMapLocManager;
	/**
	 * newLatLonPoint is the point last queried or targeted, oldLatLonPoint the last one acted on,
	 * and realPoint the device fix, set only after a successful location update.
	 */
	private LatLonPoint newLatLonPoint, oldLatLonPoint, realPoint;
	private final static int POI_SEARCH_RADIUS = 3000;// 默认搜索半径
	/**
	 * Updated from every finished camera move, so the zoom the user chose is reused when the
	 * camera is animated later.
	 */
	private float mCurrentZoom;// 默认缩放级别

	private TextView txtCurrAddr;
	private GeocodeSearch geocoderSearch;
	/**
	 * Shared and mutated by the geocoding, camera and location callbacks; it is the object
	 * returned on save.
	 */
	private AppRichNode placeNode;// 还可以传入缺省的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_address_select);

		if (this.getIntent() != null) {
			placeNode = (AppRichNode) this.getIntent().getSerializableExtra("xytparam");
		}
		// 若外部无指定,则采用中原的中心点
		if (placeNode == null) {
			placeNode = new AppRichNode();
			// This default latitude is positive, so initLocation geocodes it directly instead of
			// asking for a location fix.
			placeNode.setLat(33.72434);
			placeNode.setLng(112.50000);
		}

		findViewById(R.id.map_addr_list_back_btn).setOnClickListener(this);
		findViewById(R.id.map_to_current_pos_txt).setOnClickListener(this);
		findViewById(R.id.map_addr_list_save_txt).setOnClickListener(this);
		findViewById(R.id.map_to_all_country_txt).setOnClickListener(this);

		txtCurrAddr = (TextView) findViewById(R.id.map_addr_name_txt);

		initMapViews(savedInstanceState);
		initMapObject();
		initLocation(this);
	}

	/**
	 * The MapView needs each activity lifecycle callback forwarded to it, as with onCreate in
	 * initMapViews.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void initLocation(Context mContext) {

		// 已经有地址
		if (placeNode.getLat() > 0.0) {
			newLatLonPoint = new LatLonPoint(placeNode.getLat(),
					placeNode.getLng());
			// 用反地理函数搜索
			RegeocodeQuery query = new RegeocodeQuery(newLatLonPoint,
					POI_SEARCH_RADIUS, "autonavi");
			geocoderSearch.getFromLocationAsyn(query);
		} else {
			// 没有地址
			aMapLocManager = LocationManagerProxy.getInstance(mContext);
			aMapLocManager.setGpsEnable(true);
			// Asks for updates at a 2000 ms interval and 10 m distance; onLocationChanged stops
			// them after the first good fix.
			aMapLocManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
	}

	private void initMapObject() {
		// geocoderSearch must already exist before initLocation runs, which is why onCreate calls
		// initMapViews first.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(true);
			aMap.setOnCameraChangeListener(this);
		}
	}

	private void initMapViews(Bundle savedInstanceState) {

		mapView = (MapView) findViewById(R.id.xyt_map_ctrls);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		mCurrentZoom = 15.0f;
	}

	private void saveAndExitMap() {

		// Also rejects a node whose brief is still empty, which is the case until a reverse
		// geocode has succeeded.
		if (placeNode == null) {
			ToastUtil.showToast(true, this, this.getResources().getString(R.string.ui_pos_unselected), Toast.LENGTH_SHORT);
		} else {
			if (StringUtil.isNull(placeNode.getBrief())) {
				ToastUtil.showToast(true, this, this.getResources().getString(R.string.ui_pos_unselected), Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent();
				intent.putExtra("xytvalue", placeNode);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
		}
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		// 0 is the success code; 27 and 32 get specific messages, and any other code is shown
		// appended to a generic error.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {

				// 格式: 省+市+区+街道+门牌号
				String addressName = result.getRegeocodeAddress().getFormatAddress();// 完整
				LogUtil.ShowLog("addressName="+addressName);
				placeNode.setAddress(addressName);
				
				// Brief keeps the text after the first "市": "A省B市C区D路" gives "C区D路"; with no such
				// character, indexOf returns -1 and the whole string is kept.
				int pos = addressName.indexOf("市");
				addressName = addressName.substring(pos + 1);
				placeNode.setBrief(addressName);//不准确
				String mProvName = result.getRegeocodeAddress().getProvince();
				placeNode.setCover(mProvName);//不完整
				LogUtil.ShowLog(placeNode.toString());
				
				txtCurrAddr.setText(placeNode.getBrief());
				// After a query from onCameraChangeFinish the two references are already equal, so
				// a user's pan is not re-animated; after initLocation or a location fix they
				// differ and the camera moves to the point.
				if (oldLatLonPoint != newLatLonPoint) {
					aMap.animateCamera(
							CameraUpdateFactory.newLatLngZoom(
									convertToLatLng(newLatLonPoint),
									mCurrentZoom));
					oldLatLonPoint = newLatLonPoint;
				}
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(true, this, this.getResources().getString(R.string.err_offline_net), Toast.LENGTH_SHORT);
		} else if (rCode == 32) {
			ToastUtil.showToast(true, this, this.getResources().getString(R.string.err_key), Toast.LENGTH_SHORT);
		} else {
			ToastUtil.showToast(true, this, this.getResources().getString(R.string.err_funcode)+rCode, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// 移动的时候
		txtCurrAddr.setText(this.getResources().getString(R.string.do_moving));
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		
		// 移动完成时查询地址
		Double gx = position.target.latitude, gy = position.target.longitude;
		placeNode.setLat(gx);
		placeNode.setLng(gy);
		mCurrentZoom = position.zoom;
		newLatLonPoint = new LatLonPoint(gx, gy);
		// 用反地理函数搜索
		RegeocodeQuery query = new RegeocodeQuery(newLatLonPoint,
				POI_SEARCH_RADIUS, "autonavi");
		// newLatLonPoint was just created, so this reference comparison holds on every call and
		// each finished move sends a query.
		if (oldLatLonPoint != newLatLonPoint) {
			geocoderSearch.getFromLocationAsyn(query);
			oldLatLonPoint = newLatLonPoint;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				Double gx = amapLocation.getLatitude(), gy = amapLocation
						.getLongitude();
				placeNode.setLat(gx);
				placeNode.setLng(gy);

				newLatLonPoint = new LatLonPoint(gx, gy);
				// 记下真实地点
				realPoint = new LatLonPoint(gx, gy);

				RegeocodeQuery query = new RegeocodeQuery(newLatLonPoint,
						POI_SEARCH_RADIUS, "autonavi");

				// Updates are stopped and the manager destroyed after the first good fix, so
				// location is read once.
				aMapLocManager.stopScocket();
				aMapLocManager.destroy();

				// The camera animation ends in onCameraChangeFinish, which geocodes the same
				// centre again.
				if (oldLatLonPoint != newLatLonPoint) {
					geocoderSearch.getFromLocationAsyn(query);
					aMap.animateCamera(
							CameraUpdateFactory.newLatLngZoom(
									convertToLatLng(newLatLonPoint),
									mCurrentZoom));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.map_addr_list_back_btn:
			if (aMapLocManager != null) {
				// Only present when a location request was made, which happens only when the
				// passed latitude was not positive.
				aMapLocManager.destroy();
			}
			finish();
			break;
		case R.id.map_addr_list_save_txt:
			this.saveAndExitMap();
			break;
		case R.id.map_to_current_pos_txt:
			// Does nothing until a device fix has arrived; resetting oldLatLonPoint lets the
			// geocode after the camera finishes update the view.
			if (realPoint != null) {
				newLatLonPoint = realPoint;
				oldLatLonPoint = null;
				mCurrentZoom = 15.0f;
				aMap.animateCamera(
						CameraUpdateFactory
								.newLatLngZoom(convertToLatLng(newLatLonPoint),
										mCurrentZoom));
			}
			break;
		case R.id.map_to_all_country_txt:
			// 显示中原中心点
			oldLatLonPoint = null;
			// Same fixed point as the default in onCreate, zoomed out to 5 to show the whole
			// country; the finished move then triggers a geocode of it.
			newLatLonPoint = new LatLonPoint(33.72434, 112.50000);
			mCurrentZoom = 5.0f;
			aMap.animateCamera(
					CameraUpdateFactory.newLatLngZoom(convertToLatLng(newLatLonPoint),
							mCurrentZoom));
			break;
		default:
			break;
		}
	}
}
