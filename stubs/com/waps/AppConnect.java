/*
 * Stand-in for com.waps.AppConnect, the offers-wall ad SDK, which no registry serves. It holds
 * only the members the app calls: showOffers logs that the offers list was asked for and
 * unlocks nothing.
 */
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static AppConnect g_Instance = null;

	public static AppConnect getInstance(Context context) {
		if (null == g_Instance)
			g_Instance = new AppConnect();
		return g_Instance;
	}

	public void showOffers(Context context) {
		Log.i("AppConnect", "offers list asked for by " + context.getClass().getSimpleName());
	}
}
