/*
 * Receives one request's outcome: the response body, or an error message.
 */
package com.ixvetia.vmall.sdk.android.common.adapter;

/**
 * 服务请求的回调
 */
public interface ServiceCallback {

	/**
	 * 请求完成，参数为响应内容
	 */
	public void onComplete(String result);

	public void onError(String errorMsg);
}
