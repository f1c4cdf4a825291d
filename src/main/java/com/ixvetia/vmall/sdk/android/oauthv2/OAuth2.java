/*
 * Runs a WebView-based authorization and records its result. authorize builds a query from the
 * stored configuration plus Capability.getImaxToken(), loads the authorize endpoint, and installs
 * a WebViewClient whose onPageStarted passes every starting URL to checkWebViewResponse. A page at
 * the configured redirect URL is handled in two passes: without access_token_status it is
 * rewritten onto the access-token endpoint and reloaded; with it, the token, uid, error fields and
 * AuthState are updated and the listener is told the outcome. authorize must therefore run first,
 * because it stores the listener those callbacks rely on.
 */
package com.ixvetia.vmall.sdk.android.oauthv2;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.utils.ParameterList;
import com.ixvetia.vmall.sdk.android.common.utils.StringOperate;

public class OAuth2{
	private static final String TAG ="OAuth2";
	
    /**
     * Created only when every constructor argument is non-null; otherwise it stays null, getToken
     * returns null and isSessionValid returns false.
     */
    private Token mToken;
    // 通过授权返回的用户数字ID
    private String mUid = "";
    /**
     * Starts as AUTH_INIT and changes only inside checkWebViewResponse once the redirect carries a
     * status.
     */
    private AuthState mAuthState;
    // ep_id
    private String mEP_ID = "";
    // 应用的key
    private String mAppKey = "";
    // 应用的密钥
    private String mAppSecret = "";
    // 应用的回调页
    private String mRedirectUrl = "";

    // OAuth2 的接口
    private static final String IMAX_OAUTH_URL = "https://sdk-gateway.example/imax/auth";
    /**
     * Replaces the configured redirect URL prefix during the first redirect pass, so the code
     * exchange goes to this endpoint instead of the app's page.
     */
    private static final String IMAX_OAUTH_REDIRECT_URL = "https://sdk-gateway.example/imax/access_token";

    // 授权之后的回调接口
    private OAuth2Listener mListener = null;
    // 授权的错误信息，可以得到相关的错误信息
    private String mErrorCode = null;
    /**
     * Both error fields are cleared on every authorize call and filled only when the status is
     * "error".
     */
    private String mErrorMsg = null;
	
    /**
     * 授权状态
     */
    public enum AuthState {
        AUTH_INIT, AUTH_CANCEL, AUTH_FAILD, AUTH_SUCCESS
    }
    
	public static OAuth2 create(String ep_id, String app_key, String app_secret, String redirect_url)
    {
		return new OAuth2(ep_id, app_key, app_secret, redirect_url);
    }
    
	private OAuth2(String ep_id, String app_key, String app_secret, String redirect_url){

		// A null argument aborts construction early, so the object keeps "" for its configuration
		// and null for mToken and mAuthState.
		if (ep_id == null || app_key == null || app_secret == null || redirect_url == null ) {
			Logger.error(TAG, "params is null");
			return;
		}
		// 保存配置数据
		setEPID(ep_id);
		setupConfig(app_key, app_secret, redirect_url);

		Logger.info(TAG, TAG);

		mToken = new Token();

		mAuthState = AuthState.AUTH_INIT;
		
	}
    
    private void setEPID(String ep_id)
    {
    	mEP_ID=ep_id;
    }
    
    public String getEPID()
    {
    	return mEP_ID; 
    }
    
    private void setUid(String id) {
        mUid = id;
    }

    /**
     * 获取用户ID.
     * 
     * @return
     */
    public String getUid() {
        return mUid;
    }
    
    /**
     * 获取当前的access token.
     * 
     * @return
     */
    public Token getToken() {
        return mToken;
    }
    
    private void setAppKey(String key) {
        mAppKey = key;
    }

    /**
     * @return 返回应用的key
     */
    public String getAppKey() {
        return mAppKey;
    }
    
    private void setAppSecret(String secret) {
        mAppSecret = secret;
    }

    /**
     * @return 返回应用的密钥
     */
    public String getAppSecret() {
        return mAppSecret;
    }
    
    private void setRedirectUrl(String url) {
        mRedirectUrl = url;
    }

    /**
     * @return 返回应用的回调页
     */
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    /**
     * These pairs form the authorize query; the app secret travels in it alongside the key and
     * redirect URL.
     */
    private ParameterList getAuthorizeParams() {
        ParameterList param = new ParameterList();
        param.add("imax_token", Capability.getImaxToken());
        param.add("ep_id", mEP_ID);
        param.add("app_key", getAppKey());
        param.add("app_secret", getAppSecret());
        param.add("redirect_url", getRedirectUrl());
        return param;
    }

	/**
     * 授权前的准备,需传入OAuth2Listener用来处理授权之后的回调
     */
    public void authorize(WebView wv, OAuth2Listener oauth2Listener) {
        Logger.info(TAG, "authorize");
            // Cleared before the argument checks, so even a rejected call wipes the previous
            // error.
            mErrorCode = null;
            mErrorMsg = null;
     
            if (wv == null) {
                Logger.error(TAG, "webview is null!");
                return;
            }
            if (oauth2Listener == null) {
                Logger.error(TAG, "oauth2Listener is null!");
                return;
            }
            // Stored before loading because checkWebViewResponse calls the listener directly once
            // a status arrives.
            mListener = oauth2Listener;

		 if (wv != null) {
			// The parameter list is URL-encoded and appended after '?' to the fixed authorize
			// endpoint.
			String url = IMAX_OAUTH_URL + "?" + StringOperate.urlEncode(getAuthorizeParams());
			// Only the base endpoint is logged, not the query that carries the secret.
			Logger.info(TAG, "start webview,url = " + IMAX_OAUTH_URL);
			startWebView(wv, url);
		 }
    }
    
    /**
     * 保存相关的参数配置,包括appKey,appSecret,redirectUrl
     * 
     * @param appKey
     * @param appSecret
     * @param redirectUrl
     */
    private void setupConfig(String appKey, String appSecret, String redirectUrl)
    {
        setAppKey(appKey);
        setAppSecret(appSecret);
        setRedirectUrl(redirectUrl);
    }
	
    private OAuth2Listener getOAuth2Listener() {
        return mListener;
    }
    
    /**
     * 获取最后的错误信息
     * 
     * @return 错误信息
     */
    public String getLastError() {
        return mErrorCode;
    }

    /**
     * 获取最后的错误信息
     * 
     * @return 错误信息
     */
    public String getLastErrorMsg() {
        return mErrorMsg;
    }

	private void checkWebViewResponse(WebView wv, String url) {

		// A prefix match: any page not starting with the redirect URL is ignored, so intermediate
		// login pages load untouched.
		if (url.startsWith(getRedirectUrl())) {
			Logger.info(TAG, "auth redirect,url = " + getRedirectUrl());
			// First pass: the redirect has no status yet. The prefix is swapped for the
			// access-token endpoint, every '#' is removed, and imax_token and ep_id are appended
			// with '&'. For example, "R?code=abc" becomes "T?code=abc&imax_token=…&ep_id=…", where
			// R is the redirect URL and T is the access-token endpoint.
			if (!url.contains("access_token_status")) {
				String new_url = url.replace(getRedirectUrl(), IMAX_OAUTH_REDIRECT_URL);
				new_url = new_url.replace("#", "");
				new_url = new_url + "&imax_token=" + Capability.getImaxToken();
				new_url = new_url + "&ep_id=" + getEPID();
                Logger.info(TAG, "auth redirect,new_url = " + IMAX_OAUTH_REDIRECT_URL);
				wv.loadUrl(new_url);
				return;
			} else {
				// Second pass: the endpoint has sent the WebView back to the redirect URL with the
				// outcome in its parameters.
				Bundle values = StringOperate.urlParse(url);
				String status = values.getString("access_token_status");

				if (status.equals("success")) {
					String token = values.getString("access_token");
					String expires = values.getString("expires_in");
					String uid = values.getString("uid");
					getToken().setAccessToken(token);
					// The string form converts relative seconds into an absolute millisecond time;
					// "0" or null leaves the previous expiry.
					getToken().setExpiresIn(expires);
					setUid(uid);
					setAuthState(AuthState.AUTH_SUCCESS);
					getOAuth2Listener().onComplete();
				} else if (status.equals("error")) {
					mErrorCode = values.getString("error_code");
					mErrorMsg = values.getString("error_description");
					setAuthState(AuthState.AUTH_FAILD);
					getOAuth2Listener().onError();
				} else if (status.equals("cancel")) {
					setAuthState(AuthState.AUTH_CANCEL);
					getOAuth2Listener().onCancel();
				} else {
					// For an unrecognized status, onError runs before the state becomes
					// AUTH_FAILD, so a listener reading getAuthState during the callback still
					// sees the earlier state.
					getOAuth2Listener().onError();
					setAuthState(AuthState.AUTH_FAILD);
					// 未知错误
					Logger.error(TAG, "unknown error");
				}
			}
		}
	}
	
	private WebViewClient getDefaultWebViewClient()
	{
        Logger.info(TAG, "get default webview client");

		WebViewClient webViewClient = new WebViewClient() {

			/*
			 * 如果当前WebView不希望处理某个URL(可能由于各种原因),那么返回true
			 */
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.info(TAG, "shouldOverrideUrlLoading");
				// Returning false lets the WebView load each URL itself, so redirects still pass
				// through onPageStarted.
				return false;
			}

			/*
			 * 当当前WebView开始加载URL时调用,并显示图标信息.
			 */
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.info(TAG, "onPageStarted");
				// The URL is checked before the superclass call, so a redirect is rewritten as
				// soon as its page starts loading.
				checkWebViewResponse(view, url);
				super.onPageStarted(view, url, favicon);
			}

			/*
			 * 当WebView完成页面加载时被回调.
			 */
			public void onPageFinished(WebView view, String url) {
				Logger.info(TAG, "onPageStarted");
				super.onPageFinished(view, url);
			}

			/*
			 * 加载资源的时候回调,不允许改变资源.
			 */
			public void onLoadResource(WebView view, String url) {
				Logger.info(TAG, "onLoadResource");
				super.onLoadResource(view, url);
			}

			/*
			 * 此方法被调用时,表示WebView已经产生了太多Redirect
			 */
			public void onTooManyRedirects(WebView view, Message cancelMsg,
					Message continueMsg) {
				// The redirect chain is stopped instead of followed.
				Logger.info(TAG, "onTooManyRedirects");
				// 取消继续重定向
				cancelMsg.sendToTarget();
			}

			/*
			 * 当Webview加载失败时调用.
			 */
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logger.info(TAG, "onReceivedError");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			/*
			 * dontResend,resend是handler控制选项(由主线程处理),当用户试图重新加载,返回,重定向页面时,调用此方法
			 */
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				Logger.info(TAG, "onFormResubmission");
				// A form POST is never re-sent; the resubmission is declined each time.
				dontResend.sendToTarget();
			}

			/*
			 * 当调用pushState或当前页面的访问历史信息 替换时调用,不用作于任务历史的存储目的
			 */
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				Logger.info(TAG, "doUpdateVisitedHistory");
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			/*
			 * 让provider拦截SSL错误与不良页面交互(取消或继续),该方法在主线程中被调用.
			 */
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Logger.info(TAG, "onReceivedSslError");
				// 如果SSL错误，取消请求
				handler.cancel();
				super.onReceivedSslError(view, handler, error);
			}

			/*
			 * 让provider拦截http认证请求(取消或继续)
			 */
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				Logger.info(TAG, "onReceivedHttpAuthRequest");
				// HTTP authentication challenges are always cancelled; no credentials are
				// supplied.
				handler.cancel();
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

			public boolean shouldOverrideKeyEvent(WebView view,
					KeyEvent event) {
				Logger.info(TAG, "shouldOverrideKeyEvent");
				return false;
			}

			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				Logger.info(TAG, "onUnhandledKeyEvent");
				super.onUnhandledKeyEvent(view, event);
			}

			/*
			 * 当zoom级别发生变化时,此方法被调用
			 */
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				Logger.info(TAG, "onScaleChanged");
				super.onScaleChanged(view, oldScale, newScale);
			}

		};
		
		return webViewClient;	
	}
	
	
	private void defaultWebViewConfig(WebView wv)
	{
        Logger.info(TAG, "default webview config");
		// JavaScript is switched on for the authorization pages loaded into this WebView.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);
		wv.requestFocus();
	}
	
	private void startWebView(WebView wv, String url)
	{
        Logger.info(TAG, "start webview");
		defaultWebViewConfig(wv);
		wv.loadUrl(url);
		// The load is issued before the client is attached, on the same call path.
		wv.setWebViewClient(getDefaultWebViewClient());
	}
	
    public AuthState getAuthState() {
        return mAuthState;
    }
    
    private void setAuthState(AuthState state) {
        mAuthState = state;
    }
    
    /**
     * The session is valid when an access token exists and its expiry is either 0 (no expiry) or
     * later than the current time in milliseconds. For example, an expiry of now + 3,600,000 stays
     * valid for one hour.
     */
    public boolean isSessionValid(){
    	
    	if(mToken != null){
    		if (!TextUtils.isEmpty(mToken.getAccessToken())
                    && (mToken.getExpiresIn() == 0 || (System.currentTimeMillis() < mToken.getExpiresIn())))
    		{
    			return true;
    		}else
    		{
    			return false;
    		}
    	}
    	
        return false;
    }
    
}
