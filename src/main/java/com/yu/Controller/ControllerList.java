/*
 * Lists the stored remotes whose Value is one of the strings each subclass passes in, showing each
 * remote's name and type. The database helper is created once the activity exists, and the list is
 * reread on every resume. GotoController hands the chosen id back to a caller that started this
 * screen for a result and then finishes; otherwise it opens MyController itself.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;
import java.util.Map;

/**
 * A list of the stored remotes whose Value is one of mValues, reloaded whenever it shows.
 */
public abstract class ControllerList extends SherlockListFragment
{
	/**
	 * Created in onActivityCreated, so it is null before that and subclasses must not use it
	 * earlier.
	 */
	protected ButtonDataDB mBTDB;
	/**
	 * This is the same list the adapter shows, so a click position indexes it directly; each
	 * ShowList replaces it.
	 */
	protected List<Map<String, Object>> mList;
	private final int mEmptyTextID;
	private final String[] mValues;

	protected ControllerList(int emptytextid, String... values)
	{
		mEmptyTextID = emptytextid;
		mValues = values;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mBTDB = new ButtonDataDB(getSherlockActivity());
		setEmptyText(getString(mEmptyTextID));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rereading on each resume is what makes a remote favourited or unfavourited on another
		// screen show up when the user returns.
		ShowList();
	}

	public void ShowList()
	{
		mList = mBTDB.GetControllerListOfValue(mValues);
		// Each row shows the name in text1 and the type in text2.
		setListAdapter(new SimpleAdapter(getSherlockActivity(), mList, android.R.layout.simple_list_item_2, new String[] {
				ControllerConst.LIST_NAME, ControllerConst.LIST_TYPE }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	// 由MyController打开时把选择交回给它，返回是否如此
	public boolean SetResult(String id, boolean favoritechange)
	{
		FragmentActivity activity = getSherlockActivity();
		// getCallingActivity is null unless this activity was started for a result; then no result
		// is set, and GotoController opens MyController instead.
		if (activity.getCallingActivity() == null)
			return false;
		Intent result = new Intent();
		result.putExtra(ControllerConst.CURRENT_CONTROLLER, id);
		result.putExtra(ControllerConst.FAVORITE_CHANGE, favoritechange);
		// This only sets the result; the activity must still finish for the caller to receive it.
		activity.setResult(ControllerConst.RESULTCODE_MYFAVORITER, result);
		return true;
	}

	// 在MyController里打开时返回结果，否则打开MyController显示该遥控器
	public void GotoController(String id, boolean favoritechange)
	{
		if (SetResult(id, favoritechange))
		{
			getSherlockActivity().finish();
		}
		else
		{
			Intent intent = new Intent(getSherlockActivity(), MyController.class);
			intent.putExtra(ControllerConst.CURRENT_CONTROLLER, id);
			startActivity(intent);
		}
	}
}
