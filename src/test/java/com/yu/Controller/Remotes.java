package com.yu.Controller;

import android.content.Context;

/** Stores remotes through the app's own ButtonDataDB, as DiyControllerInfo does. */
final class Remotes
{
	/** A remote of image keys with these faces, placed in a row, each with this play data. */
	static String store(Context context, String name, String value, byte[] playdata, int... faces)
	{
		ButtonDataDB db = new ButtonDataDB(context);
		ControllerInfo info = new ControllerInfo();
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
}
