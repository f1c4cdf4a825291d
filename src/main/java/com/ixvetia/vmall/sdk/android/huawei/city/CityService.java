/*
 * Client for the province lookup endpoint. getCountryProvince puts the country, the optional
 * capital and language, whatever addAuthHeader adds, and this instance's ep_id into one GET
 * request. It then passes that request and the caller's callback to the inherited adapter sa.
 * getCityServiceInstance builds a new instance on every call.
 */
package com.ixvetia.vmall.sdk.android.huawei.city;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CityService
 * 
 */
public class CityService extends Capability {
	private final static String TAG = "CityService";

	public final static String GET_COUNTRY_PROVINCE_API_URL = "/news/common/get_province";

	private final static String DEFAULT_CITYSERVICE_EPID = "default";

	public CityService(String eP_id) {
		super.setEpID(eP_id);
	}

	/**
	 * get city service instance
	 * 
	 * @return
	 */
	public static CityService getCityServiceInstance() {
		return new CityService(DEFAULT_CITYSERVICE_EPID); // default eP_id
	}

	/**
	 * get country province
	 * 
	 * @param country
	 * @param capital
	 * @param language
	 * @param sCallback
	 */
	public synchronized void getCountryProvince(String country, String capital, String language, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		params.put("country", country);
		// capital and language are left out when null, but country is always put, even when null.
		// ep_id is put after addAuthHeader, so it wins over any earlier ep_id entry.
		if (capital != null) {
			params.put("capital", capital);
		}
		if (language != null) {
			params.put("language", language);
		}
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_COUNTRY_PROVINCE_API_URL);
		Logger.info(TAG + "->getCountryProvince", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

}
