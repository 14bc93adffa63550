/*
 * Lazily creates one shared Handler on first request, bound to the calling thread's Looper.
 */
package com.norneVio.utils;

import android.os.Handler;

public class HandlerUtil {
	public static Handler handler;

	public static Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}

}
