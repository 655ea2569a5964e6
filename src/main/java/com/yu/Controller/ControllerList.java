package com.yu.Controller;

import android.content.Intent;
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
	protected ButtonDataDB mBTDB;
	protected List<Map<String, Object>> mList;
	private final int mEmptyTextID;
	private final String[] mValues;

	protected ControllerList(int emptytextid, String... values)
	{
		mEmptyTextID = emptytextid;
		mValues = values;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		ShowList();
	}

	public void ShowList()
	{
		if (mBTDB == null)
		{
			mBTDB = new ButtonDataDB(getSherlockActivity());
		}
		setEmptyText(getString(mEmptyTextID));
		mList = mBTDB.GetControllerListOfValue(mValues);
		setListAdapter(new SimpleAdapter(getSherlockActivity(), mList, android.R.layout.simple_list_item_2, new String[] {
				ControllerConst.LIST_NAME, ControllerConst.LIST_TYPE }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	// 在MyController里打开时返回结果，否则打开MyController显示该遥控器
	public void GotoController(String id, boolean favoritechange)
	{
		FragmentActivity activity = getSherlockActivity();
		Intent intent = new Intent();
		intent.putExtra(ControllerConst.CURRENT_CONTROLLER, id);
		if (activity.getCallingActivity() != null)
		{
			intent.putExtra(ControllerConst.FAVORITE_CHANGE, favoritechange);
			activity.setResult(ControllerConst.RESULTCODE_MYFAVORITER, intent);
			activity.finish();
		}
		else
		{
			intent.setClass(activity, MyController.class);
			startActivity(intent);
		}
	}
}
