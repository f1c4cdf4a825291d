/*
 * Callback that receives the response stream once a download completes.
 */
package com.ixvetia.vmall.sdk.android.common.adapter;

import java.io.InputStream;

public interface DownloadServiceCallback extends ServiceCallback {

    /**
     * 下载完成后的回调
     */
    public void onComplete(InputStream progressStream);
}
