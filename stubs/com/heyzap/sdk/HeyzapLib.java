//Stand-in for the old check-in service: check-ins go to the log, nothing is sent
package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

public class HeyzapLib {
	public static void load(Context context) {
	}

	public static void checkin(Context context, String message) {
		Log.i("Checkin", message);
	}
}
