package com.valdanix.shhpczfz.vehicle.gps.server.util;

public class DeviceUtil {
	/**
	 * Prefix that turns a device code into a device id.
	 */
	public static final String DEVICE_TYPE = "vehic";

	public static String getDeviceId(String deviceCode) {
		return DEVICE_TYPE + deviceCode;
	}

	/**
	 * Inverse of getDeviceId: "vehic123" gives "123"; anything before the first "vehic" is
	 * dropped.
	 */
	public static String getDeviceCode(String deviceId) {
		return deviceId.substring(deviceId.indexOf(DEVICE_TYPE)
				+ DEVICE_TYPE.length());
	}
}
