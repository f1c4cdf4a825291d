/*
 * Adds only a lazily created shared instance to UpyunHttpServiceAdapter; the protected constructor
 * still lets subclasses build their own.
 */
package com.ixvetia.vmall.sdk.android.common.adapter;

/**
 * 服务的默认通信层：与UpyunHttpServiceAdapter相同
 */
public class HttpServiceAdapter extends UpyunHttpServiceAdapter {

	// 通信库_单例
	private static HttpServiceAdapter mInstance = null;

	protected HttpServiceAdapter() {
	}

	/**
	 * 通信库返回实例
	 */
	public static synchronized HttpServiceAdapter getHttpServiceAdapterInstance() {
		if (mInstance == null) {
			mInstance = new HttpServiceAdapter();
		}
		return mInstance;
	}
}
