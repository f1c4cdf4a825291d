/*
 * Requests weather either by coordinates or by place name through two overloads of getWeather.
 * Each builds a GET ServiceRequest, adds auth data and the instance's ep_id, and passes it with
 * the caller's callback to sa.loadHttpRequest.
 */
package com.ixvetia.vmall.sdk.android.huawei.weather;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class WeatherService extends Capability {

    private static final String TAG = "WeatherService";
    public static final String GET_WEATHER_BY_LNGLAT_API_URL = "/weather/lnglat/get_weather";
    public static final String GET_WEATHER_BY_LOCATIONNAME_API_URL = "/weather/locationname/get_weather";
    
    private static final String DEFAULT_WEATHER_EPID = "default";
    
    /**
     * Public, unlike HotNewsService's constructor, so callers may choose any endpoint id; the
     * factory below always uses "default".
     */
    public WeatherService(String epid) {
        super.setEpID(epid);
    }
    
    public static WeatherService getWeatherServiceInstance() {
        return new WeatherService(DEFAULT_WEATHER_EPID);
    }
    
    public synchronized void getWeather(String longitude, String latitude,
            ServiceCallback sCallback) {
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("GET");
        
        Map<String, String> params = new HashMap<String, String>();
        // Both coordinates are stored as given, null included, under the lng and lat keys.
        params.put("lng", longitude);
        params.put("lat", latitude);
        
        addAuthHeader(params);
        
        params.put("ep_id", this.getEpID());
        sr.setParams(params);
        
        sr.setUrl("https://api.service.example" + GET_WEATHER_BY_LNGLAT_API_URL);
        Logger.info("WeatherService->getWeather", sr.toString());
        
        sa.loadHttpRequest(sr, sCallback);
    }

    public synchronized void getWeather(String country, String province,
            String city, String address, ServiceCallback sCallback) {
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("GET");
        
        Map<String, String> params = new HashMap<String, String>();
        // City is always put, null included, while country, province and address are added only
        // when non-null. For example, getWeather(null, "P", "C", null, cb) puts city=C and
        // province=P, plus auth data and ep_id.
        params.put("city", city);
        if (country != null) {
            params.put("country", country);
        }
        if (province != null) {
            params.put("province", province);
        }
        if (address != null) {
            params.put("address", address);
        }
        addAuthHeader(params);
        
        // Put after addAuthHeader, so this value replaces any ep_id that call may have written.
        params.put("ep_id", this.getEpID());
        sr.setParams(params);
        
        sr.setUrl("https://api.service.example" + GET_WEATHER_BY_LOCATIONNAME_API_URL);
        Logger.info("WeatherService->getWeather", sr.toString());
        
        sa.loadHttpRequest(sr, sCallback);
    }
}
