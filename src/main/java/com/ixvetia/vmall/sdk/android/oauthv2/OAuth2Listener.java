/*
 * Receives the outcome OAuth2 reads from the redirect's access_token_status.
 */
package com.ixvetia.vmall.sdk.android.oauthv2;

public interface OAuth2Listener {

    /**
     * 用户授权成功时调用.
     */
    void onComplete();

    /**
     * 用户取消了授权时调用.
     */
    void onCancel();

    /**
     * 授权过程出错时调用.
     */
    void onError();
}
