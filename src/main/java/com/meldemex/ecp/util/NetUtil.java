/*
 * Maps the active network to a small code. No active or unconnected network gives 0, Wi-Fi gives
 * 1, and any other connected type gives 2.
 */
package com.meldemex.ecp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 网络状态：0 无网络，1 WIFI，2 移动网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// The null check comes first because getActiveNetworkInfo returns null when no network is
		// active.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any non-Wi-Fi type lands here, so a connected TYPE_MOBILE network gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
