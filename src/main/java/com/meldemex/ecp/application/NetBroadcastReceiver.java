/*
 * Relays connectivity-change broadcasts to every handler held in a static list that all instances
 * share. Each handler's onNetChange is called in list order, and other broadcast actions are
 * ignored.
 */
package com.meldemex.ecp.application;

import java.util.ArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so registrations outlive any one receiver instance, and handlers stay here until
	 * something removes them.
	 */
	public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// 网络状态变化时通知所有监听者
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			for (netEventHandler handler : mListeners) {
				handler.onNetChange();
			}
		}
	}

	public interface netEventHandler {

		public void onNetChange();
	}
}
