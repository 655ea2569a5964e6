package com.yu.Controller;

import android.view.View;
import android.widget.ListView;

/**
 * Every stored remote. A tap makes it a favourite and shows it.
 */
public class MyRemoteList extends ControllerList
{
	public MyRemoteList()
	{
		super(R.string.remotelibempty, ControllerConst.VALUE_FAVORITE, ControllerConst.VALUE_LOCAL, ControllerConst.VALUE_REMOTE);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		String controllerid = (String) mList.get(position).get(ControllerConst.LIST_ID);
		// A tap makes any remote a favourite before showing it, which is why favoritechange is
		// always true here.
		mBTDB.SetControllerValue(controllerid, ControllerConst.VALUE_FAVORITE);
		GotoController(controllerid, true);
	}
}
