/*
 * Singleton that requests a user's profile with a GET. It puts the auth entries from
 * addAuthHeader, then ep_id and uid, into one parameter map, picks the endpoint from ep_id, and
 * passes the request and callback to sa.loadHttpRequest.
 */
package com.ixvetia.vmall.sdk.android.oauthv2;

import com.ixvetia.vmall.sdk.android.common.Capability;
import com.ixvetia.vmall.sdk.android.common.adapter.ServiceCallback;
import com.ixvetia.vmall.sdk.android.common.log.Logger;
import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class UserInfo extends Capability {
    
	private static final String TAG = "UserInfo";
	
	private static final String MICROBLOG_GET_USER_INFO_URL     = "https://sdk-gateway.example/microblog/users/show";
    private static final String SNS_GET_USER_INFO_URL     = "https://sdk-gateway.example/sns/users/show";
	
	private static UserInfo mInstance = null;
	
	public static UserInfo getInstance() {
		// The instance is created on the first call and reused after that.
		if (mInstance == null) {
			mInstance = new UserInfo();
		}
		return mInstance;
	}
	
	private UserInfo() {
	}
	
	public void getUserInfo(String ep_id,String uid,ServiceCallback sCallback){
		ServiceRequest sr = new ServiceRequest();
		sr.setMethod("GET");
		
		Map<String, String> params = new HashMap<String, String>();
		// Auth entries go in first, so a later put of ep_id or uid with the same key would
		// overwrite them.
		addAuthHeader(params);
		params.put("ep_id", ep_id);
		params.put("uid", uid);
		
		sr.setParams(params);
		
		String url = SNS_GET_USER_INFO_URL;
		// "sina" and "tencent" use the microblog endpoint; every other ep_id uses the SNS one.
		if(ep_id.equals("sina") || ep_id.equals("tencent")){
			url = MICROBLOG_GET_USER_INFO_URL;
		}
		
		sr.setUrl(url);
		
		Logger.info(TAG+"-->getUserInfo", sr.toString());
		
		sa.loadHttpRequest(sr, sCallback);
	}
}
