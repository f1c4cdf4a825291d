/*
 * Builds and sends GET requests to four news endpoints: hot news by city, city pictures by name,
 * city pictures by longitude and latitude, and celebrity posts by city. Each public method follows
 * the same sequence. It copies the required field, plus any optional fields that are non-null,
 * from its message object into a string map. It then lets addAuthHeader add to that map and puts
 * ep_id from the instance's stored value. Finally it attaches the map and a full URL (a fixed host
 * plus one path constant) to a new ServiceRequest and passes it, with the caller's callback, to
 * sa.loadHttpRequest.
 */
package com.ixvetia.vmall.sdk.android.huawei.hotNews;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetCelebWeibo;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetCityPicByLngLat;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetCityPicByName;
import com.ixvetia.vmall.sdk.android.huawei.hotNews.msg.MsgGetHotNews;

import java.util.HashMap;
import java.util.Map;

public class HotNewsService extends Capability{

    private static final String TAG = "HotNewsService";
    public static final String GET_CITY_PIC_BY_NAME_API_URL = "/news/city/pic";
    private static final String GET_CITY_PIC_BY_LNGLAT_API_URL = "/news/lnglat/pic";
    public static final String GET_HOT_NEWS_API_URL = "/news/time/hot";
    public static final String GET_CELEB_WEIBO_API_URL = "/news/celebrity/hot";
    
    /**
     * Endpoint id used by the factory; the constructor stores whatever id it is given through
     * setEpID, and every request later puts it into params as ep_id.
     */
    private static final String DEFAULT_HOTNEWSSERVICE_EPID = "default";
    
    /**
     * Protected, so code outside the package and its subclasses gets instances from
     * getHotNewsServiceInstance, which always passes "default".
     */
    protected HotNewsService(String epid) {
        super.setEpID(epid);
    }
    
    /**
     * Creates a fresh instance on every call rather than reusing one, so the synchronized request
     * methods only serialize calls made on the same returned object.
     */
    public static HotNewsService getHotNewsServiceInstance() {
        return new HotNewsService(DEFAULT_HOTNEWSSERVICE_EPID);
    }
    
    public synchronized void getHotNews(MsgGetHotNews msgGetHotNews,
            ServiceCallback sCallback) {
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("GET");
        
        Map<String, String> params = new HashMap<String, String>();
        // The city is put unconditionally; HashMap accepts null values, so a null city goes into
        // the map as a null value instead of being skipped like the optional fields below.
        params.put("city", msgGetHotNews.getCity());
        // Optional fields are added only when non-null; an empty string is not null and is still
        // put into the map.
        if (msgGetHotNews.getNum() != null) {
            params.put("num", msgGetHotNews.getNum());
        }
        if (msgGetHotNews.getCount() != null) {
            params.put("count", msgGetHotNews.getCount());
        }
        if (msgGetHotNews.getPage() != null) {
            params.put("page", msgGetHotNews.getPage());
        }
        if (msgGetHotNews.getStarttime() != null) {
            params.put("starttime", msgGetHotNews.getStarttime());
        }
        if (msgGetHotNews.getEndtime() != null) {
            params.put("endtime", msgGetHotNews.getEndtime());
        }
        
        // Runs after the message fields and before ep_id. Any key that addAuthHeader writes
        // replaces a same-named field value, and the ep_id put on the next line replaces any ep_id
        // it wrote.
        addAuthHeader(params);        
        params.put("ep_id", this.getEpID());
        sr.setParams(params);
        
        sr.setUrl("https://api.service.example"+GET_HOT_NEWS_API_URL);
        Logger.info("HotNewsService->getHotNews", sr.toString());
        
        // Nothing is returned; the outcome of the request reaches the caller only through
        // sCallback.
        sa.loadHttpRequest(sr, sCallback);
    }

    public synchronized void getCityPicByName(
            MsgGetCityPicByName msgGetCityPicByName, ServiceCallback sCallback) {
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("GET");
        
        Map<String, String> params = new HashMap<String, String>();
        // Same required city plus optional paging and time-window fields as getHotNews, with
        // range, pionum and filter in place of num.
        params.put("city", msgGetCityPicByName.getCity());
        if (msgGetCityPicByName.getRange() != null) {
            params.put("range", msgGetCityPicByName.getRange());
        }
        if (msgGetCityPicByName.getCount() != null) {
            params.put("count", msgGetCityPicByName.getCount());
        }
        if (msgGetCityPicByName.getPage() != null) {
            params.put("page", msgGetCityPicByName.getPage());
        }
        if (msgGetCityPicByName.getStarttime() != null) {
            params.put("starttime", msgGetCityPicByName.getStarttime());
        }
        if (msgGetCityPicByName.getEndtime() != null) {
            params.put("endtime", msgGetCityPicByName.getEndtime());
        }
        // The query key is spelled pionum, all lowercase, while the getter is getPioNum; the key
        // string here is what goes into the map.
        if (msgGetCityPicByName.getPioNum() != null) {
            params.put("pionum", msgGetCityPicByName.getPioNum());
        }
        if (msgGetCityPicByName.getFilter() != null) {
            params.put("filter", msgGetCityPicByName.getFilter());
        }
        
        addAuthHeader(params);     
        params.put("ep_id", this.getEpID());
        sr.setParams(params);
        
        sr.setUrl("https://api.service.example"+GET_CITY_PIC_BY_NAME_API_URL);
        Logger.info("HotNewsService->getCityPhoto", sr.toString());
        
        sa.loadHttpRequest(sr, sCallback);
    }

    public synchronized void getCityPicByLngLat(
            MsgGetCityPicByLngLat msgGetCityPicbyLngLat,
            ServiceCallback sCallback) {
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("GET");
        
        Map<String,String> params = new HashMap<String, String>();
        // Both coordinates are put as the message holds them, including null; no range or format
        // check is done before sending.
        params.put("lng",msgGetCityPicbyLngLat.getLng());
        params.put("lat",msgGetCityPicbyLngLat.getLat());
        if(msgGetCityPicbyLngLat.getRange() != null){
            params.put("range", msgGetCityPicbyLngLat.getRange());
        }
        if(msgGetCityPicbyLngLat.getCount() != null){
            params.put("count", msgGetCityPicbyLngLat.getCount());
        }
        if(msgGetCityPicbyLngLat.getPage()!= null){
            params.put("page",msgGetCityPicbyLngLat.getPage());
        }
        if(msgGetCityPicbyLngLat.getStarttime() != null){
            params.put("starttime",msgGetCityPicbyLngLat.getStarttime());
        }
        if(msgGetCityPicbyLngLat.getEndtime() != null){
            params.put("endtime",msgGetCityPicbyLngLat.getEndtime());
        }
        if(msgGetCityPicbyLngLat.getFilter()!= null){
            params.put("filter",msgGetCityPicbyLngLat.getFilter());
        }
        
        addAuthHeader(params);     
        params.put("ep_id", this.getEpID());
        sr.setParams(params);
        
        // Uses the private path constant, unlike the other three methods whose paths are public.
        sr.setUrl("https://api.service.example"+GET_CITY_PIC_BY_LNGLAT_API_URL);
        Logger.info("HotNewsService->getNearbyPic", sr.toString());
        
        sa.loadHttpRequest(sr, sCallback);
    }
    
    public synchronized void getCelebWeibo(MsgGetCelebWeibo msgGetCelebWeibo,ServiceCallback sCallback){
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("GET");
        
        Map<String, String> params = new HashMap<String, String>();
        // Shares the city, num, count and page keys with getHotNews but has no time-window fields,
        // so starttime and endtime are never sent to this endpoint.
        params.put("city", msgGetCelebWeibo.getCity());
        if (msgGetCelebWeibo.getNum() != null) {
            params.put("num", msgGetCelebWeibo.getNum());
        }
        if (msgGetCelebWeibo.getCount() != null) {
            params.put("count", msgGetCelebWeibo.getCount());
        }
        if (msgGetCelebWeibo.getPage() != null) {
            params.put("page", msgGetCelebWeibo.getPage());
        }        
        addAuthHeader(params);        
        params.put("ep_id", this.getEpID());
        sr.setParams(params);
        
        sr.setUrl("https://api.service.example"+GET_CELEB_WEIBO_API_URL);
        Logger.info("HotNewsService->getCelebWeibo", sr.toString());
        
        sa.loadHttpRequest(sr, sCallback);
    }
}
