/*
 * Holds four string request fields with no checks or defaults: each setter stores its argument as
 * given, null included, and each getter returns the last value set, so numeric fields such as page
 * arrive as text.
 */
package com.ixvetia.vmall.sdk.android.huawei.hotNews.msg;

/**
 * Request of HotNewsService.getCelebWeibo: city is always sent, the other fields when not null.
 */
public class MsgGetCelebWeibo {

    private String city;

    private String num;

    private String count;

    private String page;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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
}
