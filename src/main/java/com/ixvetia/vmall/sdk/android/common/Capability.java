/*
 * Base for service classes: each instance holds a service adapter and an endpoint id, while the
 * access token and expiry live in static fields shared by all instances. The token must be set
 * through setAccessToken before addAuthHeader copies it into a request's header map.
 */
package com.ixvetia.vmall.sdk.android.common;

import com.ixvetia.vmall.sdk.android.common.adapter.HttpServiceAdapter;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceAdapater;
import com.ixvetia.vmall.sdk.android.common.log.Logger;

import java.util.Map;

public class Capability {
    private static final String TAG = "Capability";

    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";
    public static final String HTTP_PUT = "PUT";

    private String mEpID = "";
    /**
     * Static, so setAccessToken on any instance changes the token every instance sends.
     */
    protected static String mAccessToken = "";
    protected static String mExpiresIn = "";

    private static final String HTTP_PROTOCOL = "http://";
    private static final String HTTPS_PROTOCOL = "https://";
    private static final String IMAX_SERVER = "service.example";

    /**
     * 正式
     */
     protected static final String mBaseUrl = HTTPS_PROTOCOL + IMAX_SERVER;	
     public static final String mBaseHttpUrl = HTTP_PROTOCOL + IMAX_SERVER;

    protected static final String IMAX_AUTH_API_URL = "/auth/imax_token";

    /**
     * Starts as the shared HttpServiceAdapter instance; setSa replaces it for this object only.
     */
    protected ServiceAdapater sa = HttpServiceAdapter.getHttpServiceAdapterInstance();

    /**
     * 取哪种服务处理类
     */
    public ServiceAdapater getSa() {
        return sa;
    }

    /**
     * 切换http与httpservice之间
     */
    public void setSa(ServiceAdapater sa) {
        this.sa = sa;
    }

    protected Capability() {
    }

    /**
     * 添加认证头
     */
    protected void addAuthHeader(Map<String, String> header) {
        // A null map is ignored, so nothing is added or logged.
        if (header == null) {
            return;
        }
        // Puts the current shared token under the key imax_token, replacing any earlier value in
        // the map.
        header.put("imax_token", getImaxToken());
        Logger.info(TAG, "ep_id=" + getEpID());
    }

    public String getEpID() {
        return mEpID;
    }

    public void setEpID(String mEpID) {
        this.mEpID = mEpID;
    }

    public static String getImaxToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }


}
