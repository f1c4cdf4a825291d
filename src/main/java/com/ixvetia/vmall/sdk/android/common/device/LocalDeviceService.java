/*
 * Reads device identity, SIM, network and screen details from Android system services through one
 * shared instance built on the first getInstance call. Some getters put a fixed placeholder of
 * zeros in place of a null or empty value. The others return the TelephonyManager,
 * ConnectivityManager or Build value directly. getDeviceType uses display metrics rather than
 * telephony and sorts the device into the phone or pad constant by screen diagonal.
 */
package com.ixvetia.vmall.sdk.android.common.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * 获取设备信息类
 * 
 */
public class LocalDeviceService {
	private TelephonyManager tm;
	private WifiManager wifi;
	private ConnectivityManager cm;
	private Context context;
	public static LocalDeviceService mDeviceInfo;
	/**
	 * The two values getDeviceType can return.
	 */
	public static final int PHONEDEVICE = 0;
	public static final int PADDEVICE = 1;

	/**
	 * Only the first context is kept, and getDeviceType later reads resources from it; contexts
	 * passed afterwards are ignored.
	 */
	public static synchronized LocalDeviceService getInstance(Context context) {
		if (mDeviceInfo == null) {
			mDeviceInfo = new LocalDeviceService(context);
		}
		return mDeviceInfo;
	}

	private LocalDeviceService(Context context) {
		this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		this.cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.context = context;
	}

	public String getDeviceId() {
		String deviceID = null;
		if (tm != null) {
			deviceID = tm.getDeviceId();
		}
		// Both a missing telephony service and an empty id give "000000"; the getters below that
		// check tm follow the same pattern with their own placeholder lengths.
		return (TextUtils.isEmpty(deviceID)) ? "000000" : deviceID;
	}

	public String getDeviceSoftwareVersion() {
		String deviceSoftwareVersion = null; // 获取软件版本号
		if (tm != null) {
			deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
		}
		return (TextUtils.isEmpty(deviceSoftwareVersion)) ? "00" : deviceSoftwareVersion;
	}

	public String getLine1Number() {
		String deviceLine1Number = null; // 手机号码，有的可得，有的不可得
		if (tm != null) {
			deviceLine1Number = tm.getLine1Number();
		}
		return (TextUtils.isEmpty(deviceLine1Number)) ? "00000000000" : deviceLine1Number;
	}
	
	/**
	 * 获取ISO标准的国家码 注意：仅当用户已在网络注册后有效
	 */
	public String getNetworkCountryIso() {
		// Assumes the telephony service was found at construction; this and the other direct
		// getters substitute no placeholder and return the manager's value as is.
		return tm.getNetworkCountryIso();
	}

	/**
	 * 获取MCC+MNC代码 (SIM卡运营商国家代码和运营商网络代码) 注意：仅当用户已在网络注册后有效
	 */
	public String getNetworkOperator() {
		return tm.getNetworkOperator();
	}

	/**
	 * 获取当前注册的网络运营商名称 注意：仅当用户已在网络注册后有效
	 */
	public String getNetworkOperatorName() {
		return tm.getNetworkOperatorName();
	}


	/**
	 * 获取当前电话网络类型
	 */
	public int getNetworkType() {
		return tm.getNetworkType();
	}

	/**
	 * 获取电话类型 return: PHONE_TYPE_NONE: 0 PHONE_TYPE_GSM: 1 PHONE_TYPE_CDMA: 2
	 */
	public int getPhoneType() {
		return tm.getPhoneType();
	}

	/**
	 * 获取SIM卡的国家码
	 */
	public String getSimCountryIso() {
		return tm.getSimCountryIso();
	}

	/**
	 * 获取SIM卡提供的移动国家码和移动网络码.5或6位的十进制数字 SIM卡的状态必须是 SIM_STATE_READY(使用
	 * getSimState()判断).
	 */
	public String getSimOperator() {
		return tm.getSimOperator();
	}

	/**
	 * 服务商名称
	 */
	public String getSimOperatorName() {
		return tm.getSimOperatorName();
	}

	/**
	 * 获取SIM卡的序列号
	 */
	public String getSimSerialNumber() {
		return tm.getSimSerialNumber();
	}

	/**
	 * SIM卡的状态 return:SIM_STATE_UNKNOWN：Unknown. SIM_STATE_ABSENT： No SIM card
	 * SIM_STATE_PIN_REQUIRED：Locked: requires the user's SIM PIN to unlock
	 * SIM_STATE_PUK_REQUIRED：Locked: requires the user's SIM PUK to unlock
	 * SIM_STATE_NETWORK_LOCKED：Locked: requires a network PIN to unlock
	 * SIM_STATE_READY：Ready
	 */
	public int getSimState() {
		return tm.getSimState();
	}

	/**
	 * 唯一的用户ID：例如：IMSI(国际移动用户识别码) for a GSM phone.
	 */
	public String getSubscriberId() {
		return tm.getSubscriberId();
	}

	public String getVoiceMailNumber() {
		String voiceMailNumber = null; // 获取语音邮件号码：
		if (tm != null) {
			voiceMailNumber = tm.getVoiceMailNumber();
		}
		return (TextUtils.isEmpty(voiceMailNumber)) ? "000" : voiceMailNumber;
	}

	/**
	 * 获取wifi的Mac地址
	 */
	public String getMacAddress() {
		String macAddress = null;
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			// The MAC comes from the current connection info; an empty value falls back to six
			// zero octets.
			macAddress = info.getMacAddress();
		}
		return TextUtils.isEmpty(macAddress) ? "00:00:00:00:00:00" : macAddress;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getDeviceSDKVersion() {
		return Build.VERSION.SDK;
	}

	public String getDeviceReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取移动网络的连接状态.
	 */
	public NetworkInfo.State getMobileDataConnectionState() {
		// Looks up the mobile network entry by type and returns its state, so it expects
		// getNetworkInfo to return an entry for that type.
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	}
	
	/**
	 * 获取当前开启的Wifi网络连接状态.
	 */
	public NetworkInfo.State getWIFIDataConnectionState() {
		return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	}
	
	/**
	 * 按屏幕对角线英寸数区分手机（不超过6英寸）和平板
	 */
	public int getDeviceType(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int wPixels = dm.widthPixels;
		int hPixels = dm.heightPixels;
		float density = dm.density;
		// Pixels divided by density give dp, and 160 dp make one inch, so the diagonal in dp
		// divided by 160 is the diagonal in inches.
		double wDp = wPixels / (double) density;
		double hDp = hPixels / (double) density;
		double inch = Math.sqrt(Math.pow(wDp, 2)
				+ Math.pow(hDp, 2))/160;
		// For example, 1080x1920 at density 3.0 gives 360x640 dp and a diagonal of about 734 dp,
		// and 734/160 is about 4.59 inches, so PHONEDEVICE; exactly 6.0 still counts as a phone.
		if(inch<=6){
			return PHONEDEVICE;
		}else{
			return PADDEVICE;
		}
	}
	

	

}
