/*
 * Wraps Android's Base64 for strings; NO_WRAP gives one unbroken line, and a null string throws.
 */
package com.ixvetia.vmall.sdk.android.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64编码
 */
public class Base64Coder {

	/**
	 * 字符串按UTF-8编码为Base64，不换行
	 */
	public static String encodeString(String s) {
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
