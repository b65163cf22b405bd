/*
 * Reports connectivity: isNetworkAvailable is true only when an active network exists and is both
 * available and connected, and false otherwise.
 */
package com.torvitix.hizabphotosuit;

import android.content.Context;
import android.net.ConnectivityManager;

final class NetworkUtils {
	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
		&& conMgr.getActiveNetworkInfo().isAvailable()
		&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
