/*
 * Turns request maps into UTF-8 form-encoded query strings and reads redirect URLs back into a
 * Bundle, using the Apache HTTP URLEncodedUtils for escaping in both directions.
 */
package com.ixvetia.vmall.sdk.android.common.utils;

import android.os.Bundle;

import com.ixvetia.vmall.sdk.android.common.model.ServiceRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * URL参数的编码与解析
 */
public class StringOperate {

	/**
	 * 请求参数编码为"?k=v&k2=v2"，null值为空，无参数时返回""
	 */
	public static String urlEncode(ServiceRequest request) {
		Map<String, String> params = request.getParams();
		if (params == null || params.isEmpty()) {
			return "";
		}
		ParameterList list = new ParameterList();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Pairs follow the map's iteration order; a LinkedHashMap keeps insertion order.
			list.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		return "?" + urlEncode(list);
	}

	/**
	 * 参数列表编码为"k=v&k2=v2"
	 */
	public static String urlEncode(ParameterList params) {
		return URLEncodedUtils.format(params, Consts.UTF_8);
	}

	/**
	 * 解析URL中query与fragment的参数
	 */
	public static Bundle urlParse(String url) {
		Bundle values = new Bundle();
		int query = url.indexOf('?');
		int fragment = url.indexOf('#');
		String params = "";
		if (query != -1) {
			// '#' ends the query only when it comes after '?': "a?x=1#t=2" gives "x=1", and then
			// "&t=2" is added below.
			params = url.substring(query + 1, fragment > query ? fragment : url.length());
		}
		if (fragment != -1) {
			params += "&" + url.substring(fragment + 1);
		}
		List<NameValuePair> pairs = URLEncodedUtils.parse(params, Consts.UTF_8);
		for (NameValuePair pair : pairs) {
			// A repeated name keeps its last value.
			values.putString(pair.getName(), pair.getValue());
		}
		return values;
	}

	/**
	 * 在"key=value"数组中查找key的值，没有时返回null
	 */
	public static String getValueFromArray(String key, String[] pairs) {
		for (String pair : pairs) {
			int index = pair.indexOf('=');
			// Only the first '=' splits: "access_token=a=b" gives "a=b"; pairs without '=' are
			// skipped.
			if (index != -1 && pair.substring(0, index).equals(key)) {
				return pair.substring(index + 1);
			}
		}
		return null;
	}
}
