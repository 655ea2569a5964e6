/*
 * Lists the saved controllers so the user can pick one to rework in DiyUISetup. The activity adds
 * ArrayListFragment once and puts the DiyConType array into the action bar's list navigation. The
 * static mTypeArray and mTypeString are shared with the fragment, which reads mTypeArray[0] in
 * onActivityCreated and so depends on onCreate having filled it first. Picking a type makes the
 * fragment query the controller table again. A tapped row opens DiyUISetup, and its returned
 * intent is passed on to this activity's caller.
 */
package com.yu.Controller;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;

public class DiyControllerSelect extends SherlockFragmentActivity implements ActionBar.OnNavigationListener
{
	private ButtonDataDB mBTDB;
	public SimpleCursorAdapter mTempleAdapter = null;
	private static String[] mTypeArray; // 模版类型列表
	private static String mTypeString = ""; // 当前选择类型
	private ArrayListFragment mTempleList; // 选择列表
	private String[] mTempString;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);

		// 如果是没有列表,则显示一个填充布局，用于填入一个固定大小的清单
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null)
		{
			mTempleList = new ArrayListFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, mTempleList).commit();
		}

		// 显示选择类型列表
		mTypeArray = getResources().getStringArray(R.array.DiyConType);

		ActionBar mActionBar = getSupportActionBar();
		Context context = mActionBar.getThemedContext();
		ArrayAdapter<CharSequence> typeList = ArrayAdapter.createFromResource(context, R.array.DiyConType, R.layout.sherlock_spinner_item);
		typeList.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		mActionBar.setListNavigationCallbacks(typeList, this);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		// The position indexes the same resource array that the navigation adapter was built from.
		mTypeString = mTypeArray[itemPosition];
		// 重载列表
		mTempleList.GetControllerList();
		mTempleList.mTempleAdapter.notifyDataSetChanged();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode)
		{
			// A template picked further down is passed back as RESULTCODE_DIYCONTROLLERSELECT, and this
			// screen closes.
			case ControllerConst.RESULTCODE_DIYUISETUP: // 选择模版,从新订制一个遥控器
				// Nothing is forwarded when the child returned no intent.
				if (data != null)
				{
					setResult(ControllerConst.RESULTCODE_DIYCONTROLLERSELECT, data);
					finish();
				}
				break;
			default:
				break;
		}
	}

	public static class ArrayListFragment extends SherlockListFragment
	{
		private ButtonDataDB mBTDB;
		private SimpleCursorAdapter mTempleAdapter = null;

		public void GetControllerList()
		{
			// The column order matters: onListItemClick reads index 0 as the name and index 2 as
			// the type.
			String sql = "select conrolleridofbt, Name, Type ,_id from controller";
			Cursor cur = mBTDB.Query(sql, null);
			if (cur.getCount() == 0)
			{
				setEmptyText(getString(R.string.remotelibempty));
			}
			if (mTempleAdapter != null)
			{
				// changeCursor closes the old cursor, so repeated reloads do not leave cursors
				// open.
				mTempleAdapter.changeCursor(cur);
			}
			else
			{
				// Only one view id is given, so each row shows just the first column, Name, in
				// text1.
				mTempleAdapter = new SimpleCursorAdapter(getSherlockActivity(), android.R.layout.simple_list_item_1, cur, new String[] { "Name", "Type", "_id" }, new int[] { android.R.id.text1 }, 0);
			}
		}

		public boolean IsEmpty()
		{
			// 如果数据库中是空则返回为TRUE
			String sql = "select conrolleridofbt ,_id from controller";
			Cursor curTemp = mBTDB.Query(sql, null);
			// moveToFirst is false on zero rows, and the cursor is closed on both paths.
			if (curTemp.moveToFirst())
			{
				curTemp.close();
				return false;
			}
			curTemp.close();
			return true;

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			mBTDB = new ButtonDataDB(getSherlockActivity());
			// 创建一个空的列表,空的游标初始化函数
			mTypeString = mTypeArray[0];
			if (IsEmpty())
			{
				setEmptyText(getString(R.string.remotelibempty));
				// A placeholder adapter with a null cursor; a later GetControllerList call swaps a
				// real cursor in through changeCursor.
				mTempleAdapter = new SimpleCursorAdapter(getSherlockActivity(), android.R.layout.simple_list_item_1, null, new String[] { "conrolleridofbt", "_id" }, new int[] { android.R.id.text1 }, 0);
			}
			else
			{
				GetControllerList();
			}
			setListAdapter(mTempleAdapter);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id)
		{

			Intent result = new Intent();
			Adapter adapter = l.getAdapter();
			Cursor cursor = (Cursor) adapter.getItem(position);
			result.setClass(getSherlockActivity(), DiyUISetup.class);
			result.putExtra("controllertype", cursor.getString(2)); // 控制器类型
			result.putExtra("controllername", cursor.getString(0)); // 控制器名
			// Request code 4; the result reaches the activity's onActivityResult above.
			startActivityForResult(result, 4);
		}
	}
}
