package com.yu.Controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Stores remotes through the app's own ButtonDataDB, as DiyControllerInfo does. */
final class Remotes
{
	/** A remote of image keys with these faces, placed in a row, each with this play data. */
	static String store(Context context, String name, String value, byte[] playdata, int... faces)
	{
		ButtonDataDB db = new ButtonDataDB(context);
		ControllerInfo info = new ControllerInfo();
		// The id comes from mallocControllerId, as a save through the screens gets it.
		info.mControllerID = Integer.toString(db.mallocControllerId());
		info.mControllerName = name;
		info.mControllerType = "TV";
		info.mValue = value;
		info.mLayoutID = R.layout.tv_controller;
		info.mButtonCount = faces.length;
		for (int i = 0; i < faces.length; i++)
		{
			ButtonInfo b = new ButtonInfo();
			b.mControllerID = info.mControllerID;
			b.mButtonID = faces[i];
			b.mButtonIndex = i;
			b.mVisible = 1;
			b.mIsImageButton = 1;
			// Keys sit in one row, 56 px wide and 70 px apart: key 1 spans 80 to 136, top 30 to
			// 86.
			b.mButtonLeft = 10 + 70 * i;
			b.mButtonTop = 30;
			b.mButtonRight = b.mButtonLeft + 56;
			b.mButtonBottom = 86;
			b.mButtonName = "k" + i;
			b.mPlayData = playdata;
			db.insertBTDataItem(b);
		}
		db.insertController(info);
		return info.mControllerID;
	}

	/** The activity that from started last, created as Android would, told who called it when that was for a result. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from)
	{
		ShadowActivity shadow = shadowOf(from);
		// Peeked before getNextStartedActivity takes the intent off the list.
		ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
		// If nothing was started, intent is null and the next line throws NullPointerException.
		Intent intent = shadow.getNextStartedActivity();
		try
		{
			T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			// A negative request code asks for no result, as with startActivity.
			if (forResult != null && forResult.requestCode >= 0)
				shadowOf(activity).setCallingActivity(new ComponentName(from, from.getClass()));
			// Runs work posted during setup before the test reads the screen.
			ShadowLooper.idleMainLooper();
			return activity;
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}
}
