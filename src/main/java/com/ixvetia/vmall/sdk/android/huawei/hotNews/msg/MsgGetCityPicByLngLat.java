/*
 * Holds eight string request fields with no checks or defaults; each setter stores its argument as
 * given, null included.
 */
package com.ixvetia.vmall.sdk.android.huawei.hotNews.msg;

/**
 * Request of HotNewsService.getCityPicByLngLat: lng and lat are always sent, the other fields when not null.
 */
public class MsgGetCityPicByLngLat {

    /**
     * Coordinates are text, so the caller picks their formatting; nothing here checks that they
     * are numbers or in range.
     */
    private String lng;

    private String lat;

    /**
     * range, count and page are strings too, so a non-numeric value passes through unchanged.
     */
    private String range;

    private String count;

    private String page;

    /**
     * starttime and endtime are free text; neither a format nor their order is checked here.
     */
    private String starttime;

    private String endtime;

    private String filter;

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
