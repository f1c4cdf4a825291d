/*
 * Location service client that turns each call into a GET request to one fixed endpoint path. It
 * hands the request to the inherited adapter sa together with the caller's callback, which gets
 * the adapter's result directly. Every method works in the same order: build the parameter map
 * from the arguments, pass the map to addAuthHeader, then put ep_id. Because ep_id is put last, it
 * replaces any ep_id entry written earlier. Each instance carries the ep_id given to its
 * constructor. The methods are synchronized on the instance.
 */
package com.ixvetia.vmall.sdk.android.huawei.LBS;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: LBS
 * 
 */
public class LBS extends Capability {
	private final static String TAG = "LBS";

	private final static String GET_LOCATION_API_URL = "/lbs/lnglat/get_location";

	private final static String GET_LNGLAT_API_URL = "/lbs/location/get_lnglat";

	private final static String GET_INTEREST_POINT_API_URL = "/lbs/lnglat/get_poi";

	private final static String GET_STATIC_IMAGE_API_URL = "/lbs/lnglat/get_staticimage";

	private final static String GET_LOCATION_NEARBY_WEIBO_API_URL = "/lbs/lnglat/nearby_timeline";

	/**
	 * Used by getLBSInstance as the ep_id of every instance it creates.
	 */
	private final static String DEFAULT_LBS_EPID = "default"; // default epid
																// name

	public LBS(String eP_id) {
		super.setEpID(eP_id);

	}

	/**
	 * get lbs instance
	 * 
	 * @return
	 */
	public static LBS getLBSInstance() {
		// A fresh instance is built on each call, so callers do not share one object or its lock.
		return new LBS(DEFAULT_LBS_EPID); // "default"
	}

	/**
	 * get location
	 * 
	 * @param lnglat
	 * @param sCallback
	 */
	public synchronized void getLocation(String lnglat, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		// lnglat is put unconditionally, even when null; only the other arguments are treated as
		// optional.
		params.put("lnglat", lnglat);
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_LOCATION_API_URL);
		Logger.info(TAG + "->getLocation", sr.toString());
		// No parsing is done here; success and failure reach sCallback exactly as the adapter
		// reports them.
		sa.loadHttpRequest(sr, sCallback);
	}

	/**
	 * 
	 * get lnglat
	 * 
	 * @param address
	 * @param sCallback
	 */
	public synchronized void getLngLat(String address, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		params.put("address", address);
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_LNGLAT_API_URL);
		Logger.info(TAG + "->getLngLat", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

	/**
	 * get poi
	 * 
	 * @param lnglat
	 * @param count
	 * @param sCallback
	 */
	public synchronized void getInterestPoint(String lnglat, String count, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		params.put("lnglat", lnglat);
		// When count is null, the key is left out of the request entirely instead of being sent
		// empty.
		if (count != null) {
			params.put("count", count);
		}
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_INTEREST_POINT_API_URL);
		Logger.info(TAG + "->getPOI", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

	/**
	 * get static iamge
	 * 
	 * @param center
	 * @param markers
	 * @param width
	 * @param height
	 * @param sCallback
	 */
	public synchronized void getStaticImage(String center, String markers, String width, String height, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		// Each of the four image arguments is added only when it is non-null. A call with all
		// nulls sends only what addAuthHeader adds plus ep_id.
		if (center != null) {
			params.put("center", center);
		}
		if (markers != null) {
			params.put("markers", markers);
		}
		if (width != null) {
			params.put("width", width);
		}
		if (height != null) {
			params.put("height", height);
		}
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_STATIC_IMAGE_API_URL);
		Logger.info(TAG + "->getStaticImage", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

	/**
	 * get location nearby weibo
	 * 
	 * @param lnglat
	 * @param count
	 * @param ep_id
	 * @param sCallback
	 */
	public synchronized void getLocationNearbyWeibo(String lnglat, String count, String ep_id, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		params.put("lnglat", lnglat);
		if (count != null) {
			params.put("count", count);
		}
		addAuthHeader(params);
		// An explicit ep_id replaces the instance's own ep_id for this call only. For example,
		// passing "x" sends ep_id=x, while passing null sends getEpID().
		if (ep_id != null) {
			params.put("ep_id", ep_id);
		} else {
			params.put("ep_id", getEpID());
		}
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_LOCATION_NEARBY_WEIBO_API_URL);
		Logger.info(TAG + "->getLocationNearbyWeibo", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

}
