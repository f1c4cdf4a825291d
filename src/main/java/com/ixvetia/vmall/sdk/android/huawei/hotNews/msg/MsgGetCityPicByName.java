/*
 * Holds eight string request fields with no checks or defaults; each setter stores its argument as
 * given, null included, and each getter returns the last value set.
 */
package com.ixvetia.vmall.sdk.android.huawei.hotNews.msg;

/**
 * Request of HotNewsService.getCityPicByName: city is always sent, the other fields when not null.
 */
public class MsgGetCityPicByName {

    /**
     * city is free text; nothing here checks that it is non-null or non-empty.
     */
    private String city;

    /**
     * range, count and page are strings, so non-numeric values pass through unchanged.
     */
    private String range;

    private String count;

    private String page;

    /**
     * starttime and endtime are free text; neither a format nor their order is checked here.
     */
    private String starttime;

    private String endtime;

    private String pioNum;

    private String filter;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getPioNum() {
        return pioNum;
    }

    public void setPioNum(String pioNum) {
        this.pioNum = pioNum;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
