/*
 * Static entry point that wraps an HTTP client, a request and a callback into a ConnectionTask and
 * queues it on the shared ThreadPoolManager. The default instance of that manager is fetched when
 * this class loads.
 */
package com.ixvetia.vmall.sdk.android.common.http;

import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class HttpManager {

	private static ThreadPoolManager mTPM = ThreadPoolManager.getThreadPoolManager();

	public static synchronized void addHttpUriRequest(HttpClient client, HttpUriRequest hur, ServiceCallback sCallback) {

		// If any argument is null, the request is dropped and the callback is never called.
		if (client == null || hur == null || sCallback == null)
			return;
		ConnectionTask ct = initConnectionTask(client, hur, sCallback);
		mTPM.addTask(ct);
	}

	private static ConnectionTask initConnectionTask(HttpClient client, HttpUriRequest hur, ServiceCallback sCallback) {

		return new ConnectionTask(client, hur, sCallback);
	}
	
}
