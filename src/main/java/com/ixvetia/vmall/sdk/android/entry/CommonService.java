/*
 * Singleton entry point that sets the SDK up. init records the context and app credentials, reads
 * device id, model and OS release version from LocalDeviceService, then sends a GET token request
 * with all of them as parameters. When the response has ret "0", the token and expiry are stored
 * in the inherited mAccessToken and mExpiresIn fields and the token is passed to the caller's
 * onComplete. Any other ret, or a body that is not JSON, goes to onError. Thread pool sizing and
 * teardown are forwarded to ThreadPoolManager.
 */
package com.ixvetia.vmall.sdk.android.entry;

import android.content.Context;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.device.LocalDeviceService;
import com.ixvetia.vmall.sdk.android.common.http.ThreadPoolManager;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CommonService
 * 
 */
public class CommonService extends Capability {
	private static final String TAG = "CommonService";

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static CommonService mInstance;

	private static Context mContext;

	private String mAppID;

	private String mAppKey;

	/**
	 * The device fields are static, so they are shared by every caller and hold whatever the
	 * latest init read.
	 */
	private static String mDeviceID;

	private static String mDeviceModel;

	private static String mOS_Type;

	private static String mOS_Version;

	private CommonService() {
	}

	public static Context getContext() {
		return mContext;
	}

	public static CommonService getInstance() {
		if (mInstance == null) {
			mInstance = new CommonService();
		}

		return mInstance;
	}

	private static void setContext(Context aContext) {
		mContext = aContext;
	}

	/**
	 * init Service
	 * 
	 * @param context
	 * @param app_id
	 * @param app_key
	 * @param sCallback
	 */
	public void init(Context context, String app_id, String app_key, ServiceCallback sCallback) {
		mContext = context;
		mAppID = app_id;
		mAppKey = app_key;
		setContext(context);

		// These fields must be filled before getImaxToken runs, because it copies them into the
		// request parameters.
		mDeviceID = LocalDeviceService.getInstance(context).getDeviceId();
		mDeviceModel = LocalDeviceService.getInstance(context).getDeviceModel();
		mOS_Type = "Android";
		mOS_Version = LocalDeviceService.getInstance(context).getDeviceReleaseVersion();

		getImaxToken(app_id, app_key, sCallback);
	}

	private void getImaxToken(String app_id, String app_key, final ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", app_id);
		params.put("app_key", app_key);
		params.put("device_id", mDeviceID);
		params.put("device_model", mDeviceModel);
		params.put("os_type", mOS_Type);
		params.put("os_version", mOS_Version);
		sr.setMethod("GET");
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + IMAX_AUTH_API_URL);
		Logger.info(TAG + "->getImaxToken", sr.toString());

		// If the inherited adapter is null, the method returns without calling sCallback, so the
		// caller receives neither onComplete nor onError.
		if (sa == null) {
			return;
		}

		sa.loadHttpRequest(sr, new ServiceCallback() {
			@Override
			public void onError(String message) {
				Logger.info(TAG, "onError,message=" + message);
				sCallback.onError(message);
			}

			@Override
			public void onComplete(String message) {
				// the response carries the access token, so it is not logged
				Logger.info(TAG, "onComplete");
				try {
					JSONObject json = new JSONObject(message);
					// optString yields an empty string when ret is absent, so that case falls to
					// the error branch. For example,
					// {"ret":"0","access_token":"t","expires_in":"7200"} stores t and 7200 and
					// then passes t to onComplete.
					String errorCode = json.optString("ret");
					if (errorCode != null && errorCode.equals("0")) {

						String imaxToken = json.optString("access_token");
						String expires = json.optString("expires_in");
						Logger.info(TAG, "onComplete,imax_token received");
						Logger.info(TAG, "onComplete,expires_in=" + expires);
						mAccessToken = imaxToken;
						mExpiresIn = expires;
						sCallback.onComplete(mAccessToken);
					} else {
						Logger.info(TAG, "onComplete,ret=" + errorCode);
						// The caller receives the ret value itself as the error message, not the
						// whole body.
						sCallback.onError(errorCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON is passed back unchanged as the error message.
					sCallback.onError(message);
				}
			}
		});

	}

	/**
	 * set the size of thread pool
	 * 
	 * @param size
	 */
	public void setThreadPoolSize(int size) {
		ThreadPoolManager.setMaxThreadCount(size);
	}

	/**
	 * destory
	 */
	public void destory() {
		ThreadPoolManager.destoryThreadPool();
	}

}
