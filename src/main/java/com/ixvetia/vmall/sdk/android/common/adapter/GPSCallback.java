/*
 * Receives a GPS position as longitude and latitude strings, or an error message.
 */
package com.ixvetia.vmall.sdk.android.common.adapter;

/**
 * GPS的回调
 *
 */
public interface GPSCallback {

	public void onComplete(String longitudeResult, String latitudeResult);
	
	public void onError(String errorMsg);

}
