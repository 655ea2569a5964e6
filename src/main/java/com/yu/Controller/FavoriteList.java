/*
 * Lists the favourite remotes. A tap goes to one through GotoController; a long press sets it back
 * to a local remote and redraws the list. mFavoriteChange records that such a removal happened, so
 * a later tap reports it to the caller.
 */
package com.yu.Controller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The favourite remotes. A tap shows one; a long press removes it from the favourites.
 */
public class FavoriteList extends ControllerList
{
	private boolean mFavoriteChange = false; // 收藏是否有改变

	public FavoriteList()
	{
		super(R.string.favempty, ControllerConst.VALUE_FAVORITE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 取消收藏，遥控器留在本地
				mBTDB.SetControllerValue((String) mList.get(position).get(ControllerConst.LIST_ID), ControllerConst.VALUE_LOCAL);
				// Set before the tap path reads it, so any later GotoController passes true.
				mFavoriteChange = true;
				// The result is set at once with an empty id, so a caller that started this screen
				// for a result learns of the change even if the user leaves without tapping a
				// remote.
				SetResult("", true);
				ShowList();
				// Returning true consumes the press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		GotoController((String) mList.get(position).get(ControllerConst.LIST_ID), mFavoriteChange);
	}
}
