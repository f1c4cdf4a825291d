/*
 * Keeps one shared instance that asks the system LocationManager for GPS updates and stores the
 * newest longitude and latitude. It passes each fix to the caller's callback as strings.
 * getInstance must be called first, and only the parameters of that first call take effect. The
 * getters and toString return 0.0 for both coordinates until the first fix arrives.
 */
package com.ixvetia.vmall.sdk.android.common.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ixvetia.vmall.sdk.android.common.adapter.GPSCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;

/**
 * GPS信息获取 单例模式
 */

public class GPSService {
	private LocationManager locationManager;
	private long minTime;
	private long minDistance;
	private double longitude;
	private double latitude;
	private GPSCallback mGPSCallback;
	private LocationListener mLocationListener;
	public static GPSService mGPSService;
	private String lnglat;
	private static final String TAG = "GPSService";

	/**
	 * Synchronized so two threads can't both see null and build two instances; the context,
	 * minTime and minDistance passed after the first call are ignored.
	 */
	public static synchronized GPSService getInstance(Context context, long minTime, float minDistance) {
		if (mGPSService == null) {
			mGPSService = new GPSService(context, minTime, minDistance);
		}
		return mGPSService;
	}

	/**
	 * 设置的时间后更新一次经纬度
	 */
	private GPSService(Context context, long minTime, float minDistance) {

		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.minTime = minTime;
		// The float distance is truncated to whole metres, so 2.9f is stored as 2.
		this.minDistance = (long) minDistance;
	}

	/**
	 * 经纬度回调接口
	 * 
	 * @param gpsCallback
	 *回调，参数为经度和纬度
	 */
	public void getlnglat(GPSCallback gpsCallback) {
		this.mGPSCallback = gpsCallback;
		// Each call replaces the listener of the call before it. minTime and minDistance are read
		// here, so setTime and setDistance only affect later calls.
		if (mLocationListener != null) {
			locationManager.removeUpdates(mLocationListener);
		}
		// mLocationListener is assigned inside the argument list so this same object can be passed
		// to removeUpdates on the next call; minDistance widens back to float here, so only whole
		// metres reach the provider.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// Both values are kept in fields as well, so getLongitude, getLatitude and
				// toString reflect the most recent fix.
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				Logger.info("GPSService->onLocationChanged", longitude + "," + latitude);
				mGPSCallback.onComplete(String.valueOf(longitude), String.valueOf(latitude));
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

		});
	}

	public void setTime(long time) {
		this.minTime = time;
	}

	public long getTime() {
		return this.minTime;
	}

	public void setDistance(long distance) {
		this.minDistance = distance;
	}

	public long getDistance() {
		return this.minDistance;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public double getLatitude() {
		return this.latitude;
	}

	/**
	 * toString方法
	 * 
	 * @return “经度,纬度”
	 */
	@Override
	public String toString() {
		// Rebuilt on every call, so with 116.4 and 39.9 this yields "116.4,39.9", and before any
		// fix it yields "0.0,0.0".
		lnglat = longitude + "," + latitude;
		Logger.info("GPSService->toString", lnglat);
		return lnglat;
	}
}
