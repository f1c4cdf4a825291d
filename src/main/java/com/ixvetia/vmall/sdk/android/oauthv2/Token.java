/*
 * Holds an access token, a refresh token and an absolute expiry time in epoch milliseconds. It can
 * be built empty, from a JSON object, or from an '&'-separated string of key=value pairs. Every
 * path sends the expiry through setExpiresIn(String), which turns a relative seconds count into an
 * absolute time. OAuth2.isSessionValid compares that time with the clock.
 */
package com.ixvetia.vmall.sdk.android.oauthv2;

import com.ixvetia.vmall.sdk.android.common.utils.StringOperate;

import org.json.JSONObject;

/**
 * 保存OAuthV2.0的access token和refresh token.
 */
public class Token {

    // access token,用于访问api的access token
    private String mAccessToken = "";

    // refresh token
    private String mRefreshToken = "";

    // access token失效的UNIX时间.0代表永久有效
    private long mExpiresIn = 0;

    public Token() {
    }

    public Token(JSONObject json) {
        setAccessToken(json.optString("access_token"));
        // The null default means a missing key leaves the expiry at 0.
        setExpiresIn(json.optString("expires_in", null));
        setRefreshToken(json.optString("refresh_token"));
    }

    public Token(String rltString) {
        // The string is split on '&' only; each key is then looked up among the resulting pieces.
        String[] strArray = rltString.split("&");
        
        // 1. get access token
        setAccessToken(StringOperate.getValueFromArray("access_token", strArray));
        
        // 2. get refresh token
        setRefreshToken(StringOperate.getValueFromArray("refresh_token", strArray));
        
        // 3. get expires in
        setExpiresIn(StringOperate.getValueFromArray("expires_in", strArray));
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    protected void setAccessToken(String token) {
        mAccessToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    private void setRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    /**
     * @return 返回access token失效的UNIX时间(毫秒数)
     */
    public long getExpiresIn() {
        return mExpiresIn;
    }

    protected void setExpiresIn(long mExpiresIn) {
        this.mExpiresIn = mExpiresIn;
    }

    protected void setExpiresIn(String expiresIn) {
        // Null or "0" keeps the current value, which is 0 for a new token.
        if (expiresIn != null && !expiresIn.equals("0")) {
            // For "7200", the expiry becomes now + 7,200,000 ms. The 1000L factor makes the
            // multiplication long, and a non-numeric value throws NumberFormatException.
            setExpiresIn(System.currentTimeMillis() + Integer.parseInt(expiresIn) * 1000L);
        }
    }


    /**
     * 清除所有记录
     */
    private void clear() {
        mAccessToken = "";
        mRefreshToken = "";
        mExpiresIn = 0;
    }

}
