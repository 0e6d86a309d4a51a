/*
 * Relays screen-off and user-present broadcasts to the owning ccr object, first updating the
 * static isScreenOn flag and then calling screenOff or userPresent.
 */
package com.calvotor.ccr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

	public static boolean isScreenOn = true;
	ccr parent = null;
	
	public ScreenReceiver(ccr ptr) {
		parent = ptr;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			isScreenOn = false;
			parent.screenOff();
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			isScreenOn = true;
			parent.userPresent();
		}
	}

}
