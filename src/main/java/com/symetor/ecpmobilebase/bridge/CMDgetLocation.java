/*
 * Starts a one-shot, high-accuracy AMap location request and answers the page at once. The
 * position arrives later through a JavaScript callback keyed by the page's eventId. doWork creates
 * the client, attaches a listener bound to that eventId, sets the options and starts location. The
 * listener turns the result into JSON, calls back through mBridge.callJS, and then stops and
 * destroys the client it reaches through the mLocationClient field.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.log.DefalutLogger;

import java.text.NumberFormat;

/**
 * 获取当前位置信息
 */
public class CMDgetLocation extends BaseCMD {
	/**
	 * Kept as a field so the listener can stop and destroy the client after the result arrives;
	 * each doWork call replaces it.
	 */
	public AMapLocationClient mLocationClient = null;

	public CMDgetLocation(Activity context, WebView webview, WebBridge bridge) {
		super(context, webview, bridge);
	}

	@Override
	public String doWork(JSONObject jsonObject) {
		mLocationClient = new AMapLocationClient(this.mContext);
		mLocationClient.setLocationListener(new MyAMapLocationListener(
				jsonObject.optString("eventId")));
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Single-shot mode means the listener expects one callback; setNeedAddress asks for the
		// reverse-geocoded address fields read below.
		mLocationOption.setOnceLocation(true);
		mLocationOption.setOnceLocationLatest(true);
		mLocationOption.setNeedAddress(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();

		// This empty success only confirms that the request started; the outcome of the fix comes
		// later through callJS.
		return mBridge.buildReturn(true, "");
	}

	private String getLocationByGPS() {
		String address = "";

		return address;
	}

	class MyAMapLocationListener implements AMapLocationListener {

		private String eventId = null;

		public MyAMapLocationListener(String eventId) {
			this.eventId = eventId;
		}

		@Override
		public void onLocationChanged(AMapLocation location) {

			if (location != null) {
				// Error code 0 means a valid fix. Any other code sends a failure message to the
				// page and logs the SDK's error info.
				if (location.getErrorCode() == 0) {
					JSONObject json = new JSONObject();
					// Grouping is turned off so coordinates print without thousands separators,
					// but NumberFormat's default fraction limit still applies, e.g. 116.397128
					// formats as "116.397" in an English locale.
					NumberFormat format = NumberFormat.getInstance();
					format.setGroupingUsed(false);

					json.put("longitude", format.format(location.getLongitude()));
					json.put("latitude", format.format(location.getLatitude()));
					json.put("address", location.getAddress());
					// Optional address parts are added only when non-null, so the page must treat
					// these keys as possibly absent; note the capitalized StreetNum and AdCode
					// keys.
					if (location.getCountry() != null) {
						json.put("country", location.getCountry());
					}
					if (location.getProvince() != null) {
						json.put("province", location.getProvince());
					}
					if (location.getCity() != null) {
						json.put("city", location.getCity());
					}
					if (location.getDistrict() != null) {
						json.put("district", location.getDistrict());
					}
					if (location.getStreet() != null) {
						json.put("street", location.getStreet());
					}
					if (location.getStreetNum() != null) {
						json.put("StreetNum", location.getStreetNum());
					}
					if (location.getCityCode() != null) {
						json.put("cityCode", location.getCityCode());
					}
					if (location.getAdCode() != null) {
						json.put("AdCode", location.getAdCode());
					}
					mBridge.callJS(eventId, true, json.toString());
				} else {
					mBridge.callJS(eventId, false, "定位失败");
					DefalutLogger.getInstance().OnError(
							"定位失败:" + location.getErrorInfo());
				}
				// For any non-null location, this cleanup runs after either outcome.
				mLocationClient.stopLocation();
				mLocationClient.onDestroy();
			}

		}
	};
}
