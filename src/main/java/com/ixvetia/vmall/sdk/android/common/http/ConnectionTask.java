/*
 * Runs one HTTP request as a TaskObject and turns the outcome into a single callback call. For a
 * 200 response, read() passes the unread entity stream to a DownloadServiceCallback. For any other
 * callback it inflates a gzip body, decodes it to text and reduces it to a ret/msg JSON result
 * when it has a "code" field. Non-200 statuses, protocol and I/O errors and unreadable bodies go
 * to onError. The cancel and timeout hooks do nothing.
 */
package com.ixvetia.vmall.sdk.android.common.http;

import com.ixvetia.vmall.sdk.android.common.adapter.DownloadServiceCallback;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.threadpool.TaskObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionTask implements TaskObject {

	private static String TAG = "ConnectionTask";
	private ServiceCallback mCallback;
	private HttpClient mClient;
	private HttpUriRequest mRequest;
	/**
	 * Set only by read when the callback is a DownloadServiceCallback, so runTask can hand the
	 * open stream on.
	 */
	private InputStream curInputStream;

	public ConnectionTask(HttpClient client, HttpUriRequest request, ServiceCallback sCallback) {

		this.mClient = client;
		this.mRequest = request;
		this.mCallback = sCallback;
		this.curInputStream = null;
	}

	@Override
	public void runTask() throws InterruptedException {

		HttpResponse response;
		try {
			response = mClient.execute(mRequest);
			int status = response.getStatusLine().getStatusCode();
			String res = null;
			// Any status other than exactly 200, including other 2xx codes, goes to onError with
			// the status appended, e.g. "http error:204".
			if (status == 200) {
				res = read(response);
				// read returns null after keeping the stream for a download callback, or when the
				// body can't be read, so text and stream handling never mix.
				if (res != null && curInputStream == null) {
					JSONObject json = null;
					try {
						json = new JSONObject(res);
					} catch (JSONException e) {
						Logger.info(TAG, "JSON IS NULL");
					}

					// 响应体不是JSON时按成功处理
					if (json == null) {
						JSONObject result = new JSONObject();
						try {
							result.put("ret", "0");
							result.put("msg", "成功");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mCallback.onComplete(result.toString());
						return;
					}

					// The code is compared as a string, so both numeric 200 and "200" map to ret
					// "0". Any other code value maps to ret "1". An object with no "code" key is
					// passed through unchanged in the last branch.
					if (json.has("code") && json.optString("code").equals("200")) {
						JSONObject result = new JSONObject();
						try {
							result.put("ret", "0");
							result.put("msg", "成功");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mCallback.onComplete(result.toString());
					} else if (json.has("code") && !json.optString("code").equals("200")) {
						JSONObject result = new JSONObject();
						try {
							result.put("ret", "1");
							result.put("msg", "失败");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mCallback.onComplete(result.toString());
					} else {
						mCallback.onComplete(res);
					}
				} else if (res == null && curInputStream != null) {
					((DownloadServiceCallback) mCallback).onComplete(curInputStream);
				} else {
					// Reached when read returned null without keeping a stream, meaning the body
					// could not be read.
					mCallback.onError("http conntect error");
				}
			} else {
				mCallback.onError("http error:" + status);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mCallback.onError("http conntect error");
		} catch (IOException e) {
			e.printStackTrace();
			mCallback.onError("http conntect error");
		}
	}

	/**
	 * 读取响应内容；下载回调时保留原始流并返回null，读取失败时也返回null
	 */
	private String read(HttpResponse response) {

		String result = "";
		HttpEntity entity = response.getEntity();
		InputStream inputStream;
		try {
			inputStream = entity.getContent();
			// The instanceof test is already false for null; the stream is not closed here and
			// stays open for the callback.
			if (mCallback != null && mCallback instanceof DownloadServiceCallback) {
				curInputStream = inputStream;
				return null;
			} else {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				Header header = response.getFirstHeader("Content-Encoding");
				// Case-insensitive substring match, so "GZIP" or "x-gzip" also turns on
				// decompression.
				if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
					inputStream = new GZIPInputStream(inputStream);
				}
				int readBytes = 0;
				byte[] sBuffer = new byte[512];
				// Copies the body in 512-byte chunks until read returns -1 at end of stream.
				while ((readBytes = inputStream.read(sBuffer)) != -1) {
					content.write(sBuffer, 0, readBytes);
				}
				// No charset is given, so the bytes are decoded with the platform default charset.
				result = new String(content.toByteArray());
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;

	}

	/**
	 * These hooks are empty, so cancel and timeout calls have no effect on a request already
	 * running.
	 */
	@Override
	public void onTaskResponse(int code) {

	}

	@Override
	public void onCancelTask() {

	}

	@Override
	public void setTimeoutTask(TimerTask timeoutTask) {
	}

	@Override
	public void startTimeoutTimer() {
	}

	@Override
	public void stopTimeoutTimer() {

	}

}
