package com.qihoo.qplayer.util;

import android.content.Context;

/**
 * The condition checked before the stream resolver is asked: a network to ask it over.
 */
public class CrackChecker {

	public static boolean checkCondition(Context context) {
		// False without a network, so the resolver is not asked.
		return NetworkUtils.isNetworkAvailable(context);
	}
}
