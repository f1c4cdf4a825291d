/*
 * Posts a status message, optionally with a picture, using one or two chained POST requests. When
 * a picture path is given, share first uploads the file through fileUpload and reads the JSON
 * returned in that callback. Only a status of "0" leads on to statusUpload with the returned url;
 * any other status or a parse failure goes to the caller's onError with the raw response text.
 * Without a picture, share calls statusUpload directly. One shared instance is created lazily by
 * getInstance.
 */
package com.ixvetia.vmall.sdk.android.huawei.share;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareStatus extends Capability{
    
    private static final String TAG = "ShareService";    
    private static final String SHARE_STATUS_API_URL = "https://api.service.example/share/statuses/upload";
    private static final String FILE_UPLOAD_API_URL = "https://api.service.example/fs/upload";
    
    public static final String EP_ID_SINA_MICROBLOG = "sina";
    public static final String EP_ID_TENCENT_MICROBLOG = "tencent";
    public static final String EP_ID_RENREN = "renren";
    public static final String EP_ID_KAIXIN = "kaixin";
    public static final String EP_ID_DOUBAN = "douban";
    private static final String DEFAULT_SHARE_EPID = "default";
    
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static ShareStatus mInstance = null;
    
    public static ShareStatus getInstance(){
        if(mInstance == null){
            mInstance = new ShareStatus();
        }
        return mInstance;
    }
    
    private ShareStatus(){
        
    }
    
    /**
     * Share message including the content and picture to the social message platform
     * 
     * @param epid
     *            sina: sina microblog, tencent: tencent microblog, renren: renren,
     *            kaixin: kaixin, douban: douban, others: default platform
     * @param content
     *            content of the sharing message
     * @param picPath
     *            path of the picture you want share
     * @param sCallback
     *            receives the result of the sharing request
     */
    public void share(final String epid,final String content, String picPath,
            final ServiceCallback sCallback){
        // A null or empty path skips the upload; any other string is handed to fileUpload as a
        // file path before the status is posted.
        if(picPath != null && !picPath.equals("")){
        //Step 1. upload picture
            fileUpload(picPath, new ServiceCallback() {
                
                @Override
                public void onError(String msg) {
                    Logger.info(TAG, "file upload failed,message = "+msg);
                    // The upload's error message is passed to the caller unchanged, and no status
                    // is posted.
                    sCallback.onError(msg);
                }
                
                @Override
                public void onComplete(String result) {
                    try {
                        Logger.info(TAG, "file upload complete,result = "+result);
                        JSONObject json = new JSONObject(result);
                        // getString throws JSONException when a key is missing, and the catch
                        // below turns that into onError with the whole result text.
                        String status = json.getString("status");
                        // For a response like {"status":"0","url":"u"}, statusUpload is called
                        // with pic url u. For {"status":"1"} the full text goes to onError and no
                        // status is posted.
                        if(status.equals("0")){
                        //Step 2. upload status(pic,content)
                            String url = json.getString("url");
                            // The caller's sCallback is passed on, so on this path the caller
                            // receives the status upload's result, not the file upload's.
                            statusUpload(epid, content, url, sCallback);                            
                        }else{
                            sCallback.onError(result);
                        }
                    } catch (JSONException e) {                    
                        e.printStackTrace();
                        sCallback.onError(result);
                    }
                }
            });
        }else{
        //Step 2. upload status(content)
            statusUpload(epid, content, null, sCallback);
        }   
    }
    
    /**
     * Normalizes its inputs before sending: a null or empty epid becomes "default", a null content
     * becomes an empty string, and pic is put only for a non-empty url.
     */
    private void statusUpload(String epid,String content, String picUrl,ServiceCallback sCallback){
        
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("POST");
        
        Map<String,String> params = new HashMap<String, String>();
        addAuthHeader(params);
        //ep_id
        if(epid == null || epid.equals("")){
            epid = DEFAULT_SHARE_EPID;
        }
        // The ep_id here comes from the argument, not from getEpID. It is put after addAuthHeader,
        // so it replaces any ep_id that call wrote.
        params.put("ep_id", epid);
        
        //content
        if(content == null){
            content = "";
        }
        params.put("content", content);
        
        //pic
        if(picUrl !=null && !picUrl.equals("")){
            params.put("pic",picUrl);
        }        
        
        sr.setParams(params);
        sr.setUrl(SHARE_STATUS_API_URL);
        Logger.info(TAG+"-->statusUpload", sr.toString());
        sa.loadHttpRequest(sr, sCallback);
    }
    
    /**
     * Sends only what addAuthHeader puts into params, with the picture attached through
     * setFilePath; share parses the response text passed to the callback for status and url.
     */
    private void fileUpload(String picPath,ServiceCallback sCallback){
        
        ServiceRequest sr = new ServiceRequest();
        sr.setMethod("POST");
        
        Map<String,String> params = new HashMap<String, String>();
        addAuthHeader(params);
        
        sr.setParams(params);
        sr.setFilePath(picPath);
        sr.setUrl(FILE_UPLOAD_API_URL);
        Logger.info(TAG+"-->fileUpload", sr.toString());
        sa.loadHttpRequest(sr, sCallback);
    }
}
