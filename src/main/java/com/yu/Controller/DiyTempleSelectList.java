/*
 * Lists the remote types from a string-array resource. A tap starts DiyUISetup with the type at
 * the same position and an empty template extra.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

/**
 * The remote types to start a new remote from; a tap opens that type's template in DiyUISetup.
 */
public class DiyTempleSelectList extends SherlockListFragment
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setListAdapter(ArrayAdapter.createFromResource(getSherlockActivity(), R.array.DiyConType, android.R.layout.simple_list_item_1));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClass(getSherlockActivity(), DiyUISetup.class);
		// The tapped position indexes DIY_CONTROLLER_TYPE, so that array must hold the types in
		// the same order as R.array.DiyConType and be at least as long.
		intent.putExtra(ControllerConst.CONTROLLER_TYPE, ControllerConst.DIY_CONTROLLER_TYPE[position]);
		intent.putExtra(ControllerConst.CONTROLLER_TEMPLE, "");
		startActivity(intent);
	}
}
