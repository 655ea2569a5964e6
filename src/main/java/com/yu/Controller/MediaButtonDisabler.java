package com.yu.Controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While the remote sends or learns through the audio jack, the dongle may look like a headset
 * button: this receiver takes ACTION_MEDIA_BUTTON first and stops it.
 */
public class MediaButtonDisabler extends BroadcastReceiver
{
	private static MediaButtonDisabler mReceiver = null;

	public static void register(Context context)
	{
		mReceiver = new MediaButtonDisabler();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		// One below SYSTEM_HIGH_PRIORITY, so in the ordered broadcast this runs before ordinary
		// media-button receivers.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		context.registerReceiver(mReceiver, filter);
	}

	public static void unregister(Context context)
	{
		// Call once for each register, on the same context.
		context.unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only ordered broadcasts can be aborted; the media button is sent as one.
		abortBroadcast();
	}
}
