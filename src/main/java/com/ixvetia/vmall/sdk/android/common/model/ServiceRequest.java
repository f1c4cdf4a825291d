/*
 * Holds the settings for one service call: URL, HTTP-style method name, header and parameter maps,
 * and an optional file path. It is a mutable holder filled either through the five-argument
 * constructor or through the setters, with no validation. toString renders every field except the
 * headers.
 */
package com.ixvetia.vmall.sdk.android.common.model;

import java.util.Iterator;
import java.util.Map;

/**
 * ServiceRequest object, some parameters are used for service invoking.
 */
public class ServiceRequest {
    private static final String TAG = ServiceRequest.class.getSimpleName();

    private String mUrl;

    private String mMethod;

    private Map<String, String> mHeaders;

    private Map<String, String> mParams;

    private String mFilePath;

    @Override
    public String toString() {
        StringBuffer info = new StringBuffer();
        info.append("mUrl=" + mUrl);
        info.append(",");
        info.append("mMethod=" + mMethod);
        info.append(",");
        info.append("mFilePath=" + mFilePath);
        // A null or empty parameter map adds nothing; otherwise each entry is appended as
        // ",key=value" in the map's iteration order. For example, url "u", method "GET", no file
        // path and params {a=1} give "mUrl=u,mMethod=GET,mFilePath=null,a=1".
        if (mParams != null && mParams.size() > 0) {
            Iterator<String> it = mParams.keySet().iterator();
            String key = null;
            while (it.hasNext()) {
                info.append(",");
                key = it.next();
                info.append(key + "=" + mParams.get(key));
            }
        }

        return info.toString();
    }

    public ServiceRequest() {
    }

    /**
     * The maps are stored as given, not copied, so later changes to the caller's maps show up in
     * this request.
     */
    public ServiceRequest(String url, String method,
            Map<String, String> headers, Map<String, String> params,
            String filePath) {
        mUrl = url;
        mMethod = method;
        mHeaders = headers;
        mParams = params;
        mFilePath = filePath;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

}
