/*
 * Reads telephony, network, hardware and package details from Android system services for a given
 * Context. The constructor caches the subscriber id and derives an operator label from it. The
 * other getters query the services or the cached TelephonyManager on each call. Several getters
 * return a fixed fallback ("Fail", "none", "UNKNOWN", "" or null) instead of throwing.
 */
package com.seldanix.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {
	private Context context;
	private TelephonyManager telephonyManager;

	private String subscriberId;
	private String operatorName;

	public DeviceInfo(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		subscriberId = telephonyManager.getSubscriberId();

		// A null subscriber id leaves operatorName null; otherwise the id's leading digits pick
		// one of four labels, with the last one used for any prefix not listed.
		if (subscriberId != null) {
			if (subscriberId.startsWith("46000")
					|| subscriberId.startsWith("46002")) {
				operatorName = "中国移动";
			} else if (subscriberId.startsWith("46001")) {
				operatorName = "中国联通";
			} else if (subscriberId.startsWith("46003")) {
				operatorName = "中国电信";
			} else {
				operatorName = "其他，未能识别";
			}
		}
	}

	/**
	 * 获取设备识别码
	 */
	public String getDeviceUuid() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Concatenating with "" turns a null result into the text "null", so hashCode never sees
		// null and the same inputs give the same UUID.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The Android id hash fills the high 64 bits; the device id hash is shifted into the upper
		// half of the low 64 bits and OR-ed with the serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();

		Log.d("ZJ", "tmDevice=" + tmDevice);
		Log.d("ZJ", "tmSerial=" + tmSerial);
		Log.d("ZJ", "androidId=" + androidId);
		Log.d("ZJ", "uuid=" + uniqueId);

		return uniqueId;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public String getOperatorName() {
		return operatorName;
	}

	/**
	 * 获取设备序列号
	 */
	public String getSerialNo() {
		String ret = null;

		try {
			// SystemProperties is a hidden platform class, so it is reached by reflection; get is
			// static, so the object passed to invoke is ignored. Any failure returns null.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);

			ret = (String) get.invoke(c, "ro.serialno");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 取得电话号码
	 */
	public String getLine1Number() {
		return telephonyManager.getLine1Number();
	}

	/**
	 * 获取手机SIM卡序列号
	 */
	public String getSimSerialNumber() {
		return telephonyManager.getSimSerialNumber();
	}

	/**
	 * 获取网络状态
	 */
	public String getNetworkState() {
		String networkType = "none";

		int type = AppUtils.getNetworkType(context);

		// Maps the numeric codes 1, 2 and 3 from AppUtils to labels; any other code, 0 included,
		// stays "none".
		if (type == 1) {
			networkType = "wifi";
		} else if (type == 2) {
			networkType = "wap";
		} else if (type == 3) {
			networkType = "net";
		}

		return networkType;
	}

	/**
	 * 获取网络类型名称
	 */
	public String getNetworkTypeName() {
		String name = "UNKNOWN";

		int type = telephonyManager.getNetworkType();

		// Constants not listed here keep the initial "UNKNOWN".
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			name = "UNKNOWN";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			name = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			name = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			name = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			name = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			name = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			name = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			name = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			name = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			name = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			name = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			name = "IDEN";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			name = "EVDO_B";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			name = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			name = "EHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			name = "HSPAP";
			break;
		}

		return name;
	}

	/**
	 * 获取设备mac地址
	 */
	public String getMacAddress() {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		if (info.getMacAddress() != null) {
			return info.getMacAddress();
		} else {
			return "Fail";
		}
	}

	public String getAppVersion() {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			// Looks up a fixed package name rather than context.getPackageName(), so the result is
			// that package's version; a lookup failure or an empty version yields "".
			packageInfo = packageManager.getPackageInfo(
					"com.seldanix.mobilely", 0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}
}
