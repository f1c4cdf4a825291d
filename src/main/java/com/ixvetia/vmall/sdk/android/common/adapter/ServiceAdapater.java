/*
 * Base for request handlers; a request may be stored at construction, while loadHttpRequest takes
 * its own and answers through the callback.
 */
package com.ixvetia.vmall.sdk.android.common.adapter;

import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

/**
 * 服务处理类的基类
 */
public abstract class ServiceAdapater {

	protected ServiceRequest mRequest;

	public ServiceAdapater() {
	}

	public ServiceAdapater(ServiceRequest request) {
		mRequest = request;
	}

	/**
	 * 处理请求，结果通过回调返回
	 */
	public abstract void loadHttpRequest(ServiceRequest request, ServiceCallback sCallback);
}
