/*
 * Keeps name/value pairs in insertion order, duplicates included, for StringOperate.urlEncode to
 * write as they stand.
 */
package com.ixvetia.vmall.sdk.android.common.utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 有序的参数列表（名称/值）
 */
public class ParameterList extends ArrayList<NameValuePair> {

	private static final long serialVersionUID = 1L;

	public void add(String name, String value) {
		add(new BasicNameValuePair(name, value));
	}
}
