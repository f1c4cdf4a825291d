/*
 * Apache HttpClient transport that turns a ServiceRequest into a GET, POST, PUT or DELETE request
 * and hands it, with the callback, to HttpManager. loadHttpRequest first re-encodes the URL path,
 * then picks a client by scheme and port through getHttpClient. On a non-Wi-Fi network with a
 * system proxy, it routes the client through the host and port that isNeedProxy stores in static
 * fields. One shared instance comes from getHttpServiceAdapterInstance.
 */
package com.ixvetia.vmall.sdk.android.common.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.ixvetia.vmall.sdk.android.common.http.HttpManager;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;
import com.ixvetia.vmall.sdk.android.common.utils.StringOperate;
import com.ixvetia.vmall.sdk.android.entry.CommonService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 网络通信层
 * 
 */
public class UpyunHttpServiceAdapter extends ServiceAdapater{

	private static final String TAG="UpyunHttpServiceAdapter";
	
	/**
	 * Proxy target read by loadHttpRequest; isNeedProxy overwrites both fields with the system
	 * proxy settings when it returns true, and the values stay for later requests.
	 */
	public static  String hostUrl = "10.0.0.172"; 
	public static  int hostPort = 80;
	
	protected static final String HTTPTYPE_HTTP = "http";
	protected static final String HTTPTYPE_HTTPS = "https";

	protected static final String HTTP_GET = "GET";
	protected static final String HTTP_POST = "POST";
	protected static final String HTTP_PUT = "PUT";

	/**
	 * Milliseconds: 50 s to connect and 200 s of socket inactivity, applied to every client built
	 * below.
	 */
	private static final int SET_CONNECTION_TIMEOUT = 50 * 1000;
	private static final int SET_SOCKET_TIMEOUT = 200 * 1000;

	// 通信库_单例
	private static UpyunHttpServiceAdapter mInstance = null;

	protected UpyunHttpServiceAdapter() {
	}

	protected UpyunHttpServiceAdapter(ServiceRequest request) {
		super(request);
	}

	/**
	 * 通信库返回实例
	 */
	public static UpyunHttpServiceAdapter getHttpServiceAdapterInstance() {
		// Created on the first call and reused after that.
		if (mInstance == null) {
			mInstance = new UpyunHttpServiceAdapter();
		}
		return mInstance;
	}

	/**
	 * 处理请求
	 */
	@Override
	public synchronized void loadHttpRequest(ServiceRequest request,
			ServiceCallback sCallback) {

		// The method is synchronized, so concurrent calls on the shared adapter run one at a time
		// and this field is written by one caller at once.
		mRequest = request;

		String url = request.getUrl();
		URL urlValue = null;
		String encodeUrl = null;
		try {
			// Only absolute URLs are re-encoded; anything else goes to new URL unchanged, and a
			// MalformedURLException there is logged and the method returns without calling the
			// callback.
			if (url.indexOf("://") != -1) {
				encodeUrl = "";
				// The host with its port and the query string stay as they are; escapes already in
				// the path are kept.
				String query = url.indexOf("?") != -1 ? url.substring(url.indexOf("?")) : "";
				String[] tempUrl = url.substring(0, url.length() - query.length()).split("/");
				encodeUrl += tempUrl[0] + "//" + tempUrl[2];
				for (int i = 3; i < tempUrl.length; i++) {
					encodeUrl += "/" + URLEncoder.encode(tempUrl[i]).replaceAll("%25([0-9A-Fa-f]{2})", "%$1");
				}
				// URLEncoder writes a space as + and a literal + as %2B, so a + in an encoded
				// segment came from a space and becomes %20, the form used in paths.
				if (encodeUrl.indexOf("+") != -1) {
					url = encodeUrl.replace("+", "%20") + query;
				} else {
					url = encodeUrl + query;
				}
			} 
			Logger.info(TAG, "URL ENCODER==" + url);
			urlValue = new URL(url);
		} catch (MalformedURLException e) {
			Logger.error(TAG, e.getMessage());
			e.printStackTrace();
			return;
		}
		String httpType = urlValue.getProtocol();
		// getPort is -1 when the URL names no port, so the scheme default (80 or 443) is used;
		// this port is then registered for both schemes in the client.
		int port = urlValue.getPort();
		if (port == -1) {
			port = urlValue.getDefaultPort();
		}

		HttpClient httpClient = getHttpClient(httpType, port);

		// Runs after the client is built and before the request is handed off; the default-proxy
		// parameter sends every request of this client through hostUrl:hostPort.
		if (isNeedProxy(CommonService.getContext())) {
			HttpHost proxy = new HttpHost(hostUrl, hostPort);
			httpClient.getParams().setParameter("http.route.default-proxy",
					proxy);
		}

		HttpUriRequest httpUriRequest = null;

		if (request.getMethod().equals(HTTP_GET)) {
			Logger.info(TAG, "EP返回url protocol:" + httpType);
			// The encoded params are appended to the re-encoded URL; the same string, with its
			// first ? removed, is the form body in the POST branch.
			url +=StringOperate.urlEncode(request);
			Logger.info(TAG, "EP返回url urlencode:" + url);
			HttpGet httpGet = new HttpGet(url);

			if (request.getHeaders() != null) {
				for (String header : request.getHeaders().keySet()) {
					String value = request.getHeaders().get(header);
					httpGet.setHeader(header, value);
				}
			}
			httpUriRequest = httpGet;
		} else if (request.getMethod().equals(HTTP_POST)) {
			HttpPost httpPost = new HttpPost(url);
			if (request.getHeaders() != null) {
				for (String header : request.getHeaders().keySet()) {
					String value = request.getHeaders().get(header);
					httpPost.addHeader(header, value);
				}
			}
			CustomFileEntity fileEntity = null;
			// Without a file path the params are sent as a form.
			if (!TextUtils.isEmpty(request.getFilePath())) {
				fileEntity = new CustomFileEntity(new File(request.getFilePath()),
						"application/x-www-form-urlencoded");
				// With a file, the params travel inside the CustomFileEntity instead of the form
				// string.
				fileEntity.setParams(request.getParams());
			} else {
				httpPost.setEntity(new StringEntity(StringOperate.urlEncode(request).replaceFirst("\\?", ""),
						ContentType.create("application/x-www-form-urlencoded", HTTP.UTF_8)));
			}

			if (fileEntity != null) {
				httpPost.setEntity(fileEntity);
			}
			httpUriRequest = httpPost;

		} else if (request.getMethod().equals(HTTP_PUT)) {
			HttpPut httpPut = new HttpPut(url);
			if (request.getHeaders() != null) {
				for (String header : request.getHeaders().keySet()) {
					String value = request.getHeaders().get(header);
					httpPut.addHeader(header, value);
				}
			}

			CustomFileEntity fileEntity = null;
			// Unlike POST, PUT sends only the file; request params are not attached, and without a
			// file the PUT has no body.
			if (!TextUtils.isEmpty(request.getFilePath())) {
				Logger.info(TAG, new File(request.getFilePath()).exists()+"==" +"FilePath = " +request.getFilePath()
						);
				fileEntity = new CustomFileEntity(new File(request.getFilePath()),
						"application/x-www-form-urlencoded");
			}
			if (fileEntity != null) {
				httpPut.setEntity(fileEntity);
			}
			httpUriRequest = httpPut;
		}else if(request.getMethod().equals("DELETE")) {
            // DELETE carries neither the request headers nor a body.
            httpUriRequest = new HttpDelete(url);
        }

		// HttpManager receives the client, the request and the callback; no result is returned
		// here.
		HttpManager.addHttpUriRequest(httpClient, httpUriRequest, sCallback);

	}
	
	/**
	 * Returns true only on an active non-Wi-Fi network with a system proxy host, and then stores
	 * that host and port in the static fields; no active network or Wi-Fi means a direct
	 * connection.
	 */
	public static boolean isNeedProxy(Context context) {
		     ConnectivityManager cm = (ConnectivityManager)context
		             .getSystemService(Context.CONNECTIVITY_SERVICE);
		     NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		     
		     if (null != networkInfo)
		     {
		         int netType = networkInfo.getType();
		         
		         if (netType == ConnectivityManager.TYPE_WIFI)
		         {
		             return false;
		         }
		         else
		         {
		        	 String hostStr = Proxy.getHost(context);
		        	 if(hostStr!=null){
		        		 hostUrl = hostStr;
		        		 hostPort = Proxy.getPort(context);
		        		 return true;
		        	 }else{
		        		 return false;
		        	 }
		         }
		     }
		     
		     return false;
		 }

	/**
	 * 获取HttpClient
	 * */
	protected HttpClient getHttpClient(String protocol, int port) {

		// Any scheme other than http or https gets the default client with timeouts only.
		if (protocol.equals(HTTPTYPE_HTTP)) {
			return getHttpClient(port);
		} else if (protocol.equals(HTTPTYPE_HTTPS)) {
			return getHttpsClient(port);
		}

		return getHttpClient();

	}

	private HttpClient getHttpClient(int port) {
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams
					.setConnectionTimeout(params, SET_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SET_SOCKET_TIMEOUT);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Both schemes use the URL's port here, so a client built for one request is tied to
			// that port.
			schemeRegistry.register(new Scheme(HTTPTYPE_HTTP, PlainSocketFactory
					.getSocketFactory(), port));
			schemeRegistry.register(new Scheme(HTTPTYPE_HTTPS, PlainSocketFactory
					.getSocketFactory(), port));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
					schemeRegistry);

			return new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			// If building the configured client throws, the default client is used instead,
			// keeping the timeouts but not the custom scheme registry.
			return getHttpClient();
		}
	}

	private HttpClient getHttpsClient(int port) {
		try {
			// The https scheme uses this SSL factory with the browser-compatible host name check,
			// while http on the same client keeps the plain factory.
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(params, SET_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SET_SOCKET_TIMEOUT);
			
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme(HTTPTYPE_HTTP, PlainSocketFactory
					.getSocketFactory(), port));
			schemeRegistry.register(new Scheme(HTTPTYPE_HTTPS, socketFactory, port));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
					schemeRegistry);

			return new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			return getHttpClient();
		}
	}

	/**
	 * Default client: same timeouts, with the library's default schemes and connection manager and
	 * no protocol version or charset set.
	 */
	private HttpClient getHttpClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				SET_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);
		return new DefaultHttpClient(httpParameters);
	}
}
