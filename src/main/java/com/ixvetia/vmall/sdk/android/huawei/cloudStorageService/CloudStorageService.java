/*
 * Cloud storage client built on the inherited adapter sa. Usage, listing, file deletion and
 * directory creation and removal each send one GET with the path, whatever addAuthHeader adds, and
 * ep_id, and return the adapter's result to the caller. Upload and download take two steps. The
 * first request asks the service for a transfer url, username and password. On ret "0", a second
 * request goes through UpyunHttpServiceAdapter with those values as Basic credentials, and the
 * caller receives that second result.
 */
package com.ixvetia.vmall.sdk.android.huawei.cloudStorageService;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.DownloadServiceCallback;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.adapter.UpyunHttpServiceAdapter;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;
import com.ixvetia.vmall.sdk.android.common.utils.Base64Coder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CloudStorageService
 * 
 */
public class CloudStorageService extends Capability {
	private final static String TAG = "CloudStorageService";

	public final static String GET_USER_SPACE_API_URL = "/storage/dataservice/usage";

	public final static String GET_FILE_LIST_API_URL = "/storage/file/list";

	public final static String UPLOAD_FILE_API_URL = "/storage/file/upload_formdata";

	public final static String UPLOAD_FILE_PUT_API_URL = "/storage/file/upload_put";

	public final static String DOWNLOAD_FILE_API_URL = "/storage/file/download";

	public final static String DELETE_FILE_API_URL = "/storage/file/delete";

	public final static String CREATE_DIR_API_URL = "/storage/dir/makedir";
	
	public final static String DELETE_DIR_API_URL = "/storage/dir/deletedir";
	
	public final static String GET_THUMBNAIL_API_URL = "/storage/picture/thumbnail";

	private final static String DEFAULT_CLOUDSTORAGESERVICE_EPID = "default";

	/**
	 * constructor function
	 * 
	 * @param eP_id
	 */
	protected CloudStorageService(String eP_id) {
		// The constructor is protected, so code outside this package and its subclasses gets
		// instances through getCloudStorageServiceInstance, each with the default ep_id.
		super.setEpID(eP_id);
	}

	/**
	 * get cloud storage service instance
	 * 
	 * @return
	 */
	public static CloudStorageService getCloudStorageServiceInstance() {
		return new CloudStorageService(DEFAULT_CLOUDSTORAGESERVICE_EPID); // "default";
	}

	/**
	 * get user space
	 * 
	 * @param sCallback
	 */
	public synchronized void getUserSpace(ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_USER_SPACE_API_URL);
		Logger.info(TAG + "->getUserSpace", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

	/**
	 * get file list
	 * 
	 * @param filePath
	 * @param sCallback
	 */
	public synchronized void getFileList(String filePath, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		// A null filePath leaves the filepath key out of the request instead of sending it empty.
		if (filePath != null) {
			params.put("filepath", filePath);
		}
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + GET_FILE_LIST_API_URL);
		Logger.info(TAG + "->getFileList", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

	/**
	 * upload file
	 * 
	 * @param cloudFilePath
	 * @param filePath
	 * @param timeStamp
	 * @param sCallback
	 */
	public synchronized void uploadFilePut(String cloudFilePath, final String filePath, String timeStamp, final ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		// This first request is a GET even though the upload itself is a PUT; it only fetches the
		// upload target and its credentials.
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", cloudFilePath);
		// timeStamp is sent unchanged as the expiration parameter.
		params.put("expiration", timeStamp);
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + UPLOAD_FILE_PUT_API_URL);
		Logger.info(TAG + "->getUrl", sr.toString());

		// 1.first, get upload url
		sa.loadHttpRequest(sr, new ServiceCallback() {

			@Override
			public void onError(String msg) {
				// A failure of the first step reaches the caller directly, and no upload is
				// attempted.
				sCallback.onError(msg);
			}

			@Override
			public void onComplete(String result) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					// A body that is not JSON is handed back as the error message, and processing
					// stops here.
					e.printStackTrace();
					sCallback.onError(result);
					return;
				}
				String ret = json.optString("ret");
				Logger.info(TAG, "onComplete,ret=" + ret);
				// Only ret "0" leads to the upload. Any other ret, including a missing one
				// (optString gives ""), is passed to onComplete rather than onError, so callers
				// must check ret in what they receive.
				if (ret.equals("0")) { // "0"success
									   // 2.get the values of url, username and password
					String url = json.optString("url");
					String userName = json.optString("username");
					String password = json.optString("password");
					// This sr is a new request local to the callback and is separate from the
					// first-step request above.
					ServiceRequest sr = new ServiceRequest();
					sr.setMethod("PUT");
					Map<String, String> headers = new HashMap<String, String>();
					// The credential is the Base64 form of username, a colon and password; for
					// example, user a and password b are encoded as "a:b".
					String value = "Basic " + Base64Coder.encodeString(userName + ":" + password);
					headers.put("Authorization", value);
					headers.put("Expect", "");
					// Only the local path is set here; the file is not opened by this method.
					sr.setFilePath(filePath);
					// The returned url is used as it stands, without the api host prefix that the
					// first step uses.
					sr.setUrl(url);
					sr.setHeaders(headers);
					Logger.info(TAG + "->uploadFilePut", sr.toString());
					// upyunHttpServiceAdapter,to upload file
					UpyunHttpServiceAdapter.getHttpServiceAdapterInstance().loadHttpRequest(sr, sCallback);

				} else {
					sCallback.onComplete(result);
				}
			}
		});

	}

	/**
	 * download file
	 * 
	 * @param cloudFilePath
	 * @param sCallback
	 */
	public synchronized void downloadFile(String cloudFilePath, final DownloadServiceCallback sCallback) {
		// The first step works as in uploadFilePut, but its errors and non-success bodies go to
		// the DownloadServiceCallback, which also receives the second step's result.
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		params.put("filepath", cloudFilePath);
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + DOWNLOAD_FILE_API_URL);
		Logger.info(TAG + "->downloadFile", sr.toString());
		// 1. first, get download url
		sa.loadHttpRequest(sr, new ServiceCallback() {

			@Override
			public void onError(String msg) {
				sCallback.onError(msg);
			}

			@Override
			public void onComplete(String result) {
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					sCallback.onError(result);
					return;
				}
				String ret = json.optString("ret");
				Logger.info(TAG, "onComplete,ret=" + ret);
				if (ret.equals("0")) { // "0"success
									   // 2. get the values of url, username and password
					String url = json.optString("url");
					String userName = json.optString("username");
					String password = json.optString("password");
					ServiceRequest sr = new ServiceRequest();
					// The second request is a GET to the returned url with Basic credentials only,
					// and it sets no Expect header, unlike the upload.
					sr.setMethod("GET");
					Map<String, String> headers = new HashMap<String, String>();
					String value = "Basic " + Base64Coder.encodeString(userName + ":" + password);
					headers.put("Authorization", value);
					sr.setUrl(url);
					sr.setHeaders(headers);
					Logger.info(TAG + "->downloadFile", sr.toString());
					// 3. upyunHttpServiceAdapter, to download file
					UpyunHttpServiceAdapter.getHttpServiceAdapterInstance().loadHttpRequest(sr, sCallback);
				} else {
					// As in uploadFilePut, a ret other than "0" is delivered through onComplete
					// with the whole body.
					sCallback.onComplete(result);
				}
			}

		});
	}

	/**
	 * delete file
	 * 
	 * @param filePath
	 * @param sCallback
	 */
	public synchronized void deleteFile(String filePath, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		// filepath is put unconditionally here, even when null, unlike getFileList, which omits
		// it.
		params.put("filepath", filePath);
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + DELETE_FILE_API_URL);
		Logger.info(TAG + "->deleteFile", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}

	/**
	 * create dir
	 * 
	 * @param dirPath
	 * @param sCallback
	 */
	public synchronized void createDir(String dirPath, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		// Directory operations send their path under the key path, while file operations use
		// filepath.
		params.put("path", dirPath);
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + CREATE_DIR_API_URL);
		Logger.info(TAG + "->createDir", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}
	
	/**
	 * delete dir
	 * 
	 * @param dirPath
	 * @param sCallback
	 */
	public synchronized void deleteDir(String dirPath, ServiceCallback sCallback) {
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", dirPath);
		addAuthHeader(params);
		params.put("ep_id", getEpID());
		sr.setParams(params);
		sr.setUrl("https://api.servicehub.example" + DELETE_DIR_API_URL);
		Logger.info(TAG + "->deleteDir", sr.toString());
		sa.loadHttpRequest(sr, sCallback);
	}
	
}
