package com.ixvetia.vmall.sdk.android.entry;

import com.ixvetia.vmall.sdk.android.huawei.LBS.LBS;
import com.ixvetia.vmall.sdk.android.huawei.city.CityService;
import com.ixvetia.vmall.sdk.android.huawei.cloudStorageService.CloudStorageService;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.HotNewsService;
import com.ixvetia.vmall.sdk.android.huawei.share.ShareStatus;
import com.ixvetia.vmall.sdk.android.huawei.weather.WeatherService;
import com.ixvetia.vmall.sdk.android.oauthv2.OAuth2;

/**
 * @ClassName: CapabilityService
 * 
 */
public class CapabilityService {

	private static final String DEFAULT_EPID = "default";

	/**
	 * Get instance of sharing service.
	 * 
	 * @return Instance of sharing service.
	 */
	public static ShareStatus getShareStatusInstance() {
		return ShareStatus.getInstance();
	}

	/**
	 * Get instance of oauth service.
	 * 
	 * @return Instance of oauth service.
	 */
	public static OAuth2 getOAuth2Instance(String eP_id, String consumer_key, String consumer_secret, String redirect_uri) {
		// eP_id and the three OAuth values are passed unchanged to OAuth2.create.
		return OAuth2.create(eP_id, consumer_key, consumer_secret, redirect_uri);
	}

	/**
	 * Get instance of weather service.
	 * 
	 * @return Instance of weather service.
	 */
	public static WeatherService getWeatherServiceInstance() {
		return WeatherService.getWeatherServiceInstance();
	}

	/**
	 * Get instance of city service.
	 * 
	 * @return Instance of city service.
	 */
	public static CityService getCityServiceInstance() {
		// getCityServiceInstance builds a new object on every call, so two callers never share
		// one.
		return CityService.getCityServiceInstance();
	}

	/**
	 * Get instance of cloud storage service.
	 * 
	 * @return Instance of cloud storage service.
	 */
	public static CloudStorageService getCloudStorageServiceInstance() {
		// A new CloudStorageService is built on each call, bound to ep_id "default".
		return CloudStorageService.getCloudStorageServiceInstance();
	}

	/**
	 * Get instance of lbs(location based service).
	 * 
	 * @return Instance of lbs service.
	 */
	public static LBS getLBSInstance() {
		// A new LBS is built on each call, bound to ep_id "default".
		return LBS.getLBSInstance();
	}

	/**
	 * Get instance of hot news service.
	 * 
	 * @return Instance of hot news service.
	 */
	public static HotNewsService getHotNewsServiceInstance() {
		return HotNewsService.getHotNewsServiceInstance();
	}

}
