/*
 * Registers receivers either locally or with the system and records in mReceivers which way each
 * was registered. That record is used to unregister each receiver the same way, one by one or all
 * at once in onDestroy.
 */
package com.quavalia.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;

/**
 * 广播接收者的注册与注销：应用内广播走LocalBroadcastManager，isUniversal为true时注册到系统
 */
public class BroadcastReceiverHelper {

	/** 已注册的接收者及是否为系统广播 */
	private HashMap<BroadcastReceiver, Boolean> mReceivers = new HashMap<BroadcastReceiver, Boolean>();

	public void registerReceiver(Context context, BroadcastReceiver[] receivers, String... actions) {
		// Pairs receivers and actions by index, one action each, stopping at the shorter array;
		// all of them go to LocalBroadcastManager.
		for (int i = 0; i < receivers.length && i < actions.length; i++) {
			registerReceiver(context, false, receivers[i], actions[i]);
		}
	}

	public void registerReceiver(Context context, boolean isUniversal, BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (isUniversal) {
			context.registerReceiver(receiver, filter);
		} else {
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		}
		// Registering the same receiver again overwrites its flag, so only the kind of the last
		// registration is remembered.
		mReceivers.put(receiver, isUniversal);
	}

	public void unReceiver(Context context, BroadcastReceiver... receivers) {
		for (BroadcastReceiver receiver : receivers) {
			Boolean isUniversal = mReceivers.remove(receiver);
			// Receivers never registered here, or already removed, are skipped.
			if (isUniversal == null) {
				continue;
			}
			if (isUniversal) {
				context.unregisterReceiver(receiver);
			} else {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			}
		}
	}

	public void onDestroy(Context context) {
		// Keys are copied to an array first because unReceiver removes entries from the map while
		// looping.
		unReceiver(context, mReceivers.keySet().toArray(new BroadcastReceiver[0]));
	}
}
