package com.ixvetia.vmall.sdk.android.common.adapter;

import android.text.TextUtils;

import com.ixvetia.vmall.sdk.android.common.http.HttpManager;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;
import com.ixvetia.vmall.sdk.android.entry.CommonService;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 服务的默认通信层：与UpyunHttpServiceAdapter相同，不带文件的POST以表单发送参数
 */
public class HttpServiceAdapter extends UpyunHttpServiceAdapter {

	private static final String TAG = "HttpServiceAdapter";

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

	@Override
	public synchronized void loadHttpRequest(ServiceRequest request, ServiceCallback sCallback) {
		if (!request.getMethod().equals(HTTP_POST) || !TextUtils.isEmpty(request.getFilePath())) {
			super.loadHttpRequest(request, sCallback);
			return;
		}
		mRequest = request;
		URL urlValue;
		try {
			urlValue = new URL(request.getUrl());
		} catch (MalformedURLException e) {
			Logger.error(TAG, e.getMessage());
			return;
		}
		int port = urlValue.getPort() == -1 ? urlValue.getDefaultPort() : urlValue.getPort();
		HttpClient httpClient = getHttpClient(urlValue.getProtocol(), port);
		if (isNeedProxy(CommonService.getContext())) {
			httpClient.getParams().setParameter("http.route.default-proxy", new HttpHost(hostUrl, hostPort));
		}

		HttpPost httpPost = new HttpPost(request.getUrl());
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (request.getParams() != null) {
			for (Map.Entry<String, String> param : request.getParams().entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, e.getMessage());
			return;
		}
		HttpManager.addHttpUriRequest(httpClient, httpPost, sCallback);
	}
}
