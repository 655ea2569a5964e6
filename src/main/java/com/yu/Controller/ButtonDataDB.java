/*
 * Keeps the remotes and their keys in one SQLite database: remotes in table controller and their
 * keys in table button, linked by the remote's text id (conrolleridofbt in one table, ControllerID
 * in the other). A new remote gets its id from mallocControllerId. It is written with
 * insertController, and each of its keys with insertBTDataItem under that same id. Screens read
 * back lists of remotes filtered by the Value column, one remote's fields, or its keys in
 * insertion order, and SetControllerValue moves a remote between Value groups. Each reader closes
 * its cursor before returning, except Query, which hands the open cursor to its caller.
 */
package com.yu.Controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The remotes stored on the phone: table controller holds one row per remote (its id as text in
 * conrolleridofbt), table button one row per key with its learned play data.
 */
public class ButtonDataDB extends SQLiteOpenHelper
{
	/**
	 * Android calls onCreate only when this file does not exist yet, and onUpgrade only when
	 * DB_VERSION is raised above the version stored on the device, so a schema change in onCreate
	 * alone never reaches existing installs.
	 */
	private static final String DB_NAME = "controller.db";
	private static final int DB_VERSION = 1;

	public ButtonDataDB(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The id is kept as text although mallocControllerId treats it as a number, and the column
		// carries no unique constraint, so distinct ids depend on callers taking them from
		// mallocControllerId.
		db.execSQL("create table controller (_id integer primary key autoincrement, conrolleridofbt text, Name text, Type text,"
				+ " Maker text, Model text, Brand text, Tip text, Value text, ButtonCount integer, LayoutID integer)");
		// ControllerID holds the same text as controller.conrolleridofbt; Visible, IsImageButton
		// and IsDefault are integer flags, and PlayData holds the learned bytes as a blob.
		db.execSQL("create table button (_id integer primary key autoincrement, ControllerID text, ButtonID integer,"
				+ " ButtonIndex integer, Visible integer, IsImageButton integer, ButtonLeft integer, ButtonTop integer,"
				+ " ButtonRight integer, ButtonBottom integer, ButtonName text, PlayData blob, IsDefault integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	// 分配一个未被使用的控制器ID
	public int mallocControllerId()
	{
		// The cast makes the maximum numeric: with ids "2" and "10", a text max would pick "2" and
		// hand out 3, while the cast picks 10 and returns 11.
		Cursor cur = getReadableDatabase().rawQuery("select max(cast(conrolleridofbt as integer)) from controller", null);
		cur.moveToFirst();
		int id = cur.getInt(0) + 1; // max is null, read as 0, while the table is empty
		cur.close();
		return id;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert; nothing checks that a
	 * controller row with this ControllerID exists.
	 */
	public long insertBTDataItem(ButtonInfo info)
	{
		ContentValues values = new ContentValues();
		values.put("ControllerID", info.mControllerID);
		values.put("ButtonID", info.mButtonID);
		values.put("ButtonIndex", info.mButtonIndex);
		values.put("Visible", info.mVisible);
		values.put("IsImageButton", info.mIsImageButton);
		values.put("ButtonLeft", info.mButtonLeft);
		values.put("ButtonTop", info.mButtonTop);
		values.put("ButtonRight", info.mButtonRight);
		values.put("ButtonBottom", info.mButtonBottom);
		values.put("ButtonName", info.mButtonName);
		values.put("PlayData", info.mPlayData);
		// Stored as 1 or 0; GetButtonItem reads any nonzero value back as true.
		values.put("IsDefault", info.mIsDefault ? 1 : 0);
		return getWritableDatabase().insert("button", null, values);
	}

	public long insertController(ControllerInfo info)
	{
		ContentValues values = new ContentValues();
		values.put("conrolleridofbt", info.mControllerID);
		values.put("Name", info.mControllerName);
		values.put("Type", info.mControllerType);
		values.put("Maker", info.mProducer);
		values.put("Model", info.mControllerModel);
		values.put("Brand", info.mControllerBrand);
		values.put("Tip", info.mControllerTip);
		values.put("Value", info.mValue);
		values.put("ButtonCount", info.mButtonCount);
		values.put("LayoutID", info.mLayoutID);
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return getWritableDatabase().insert("controller", null, values);
	}

	// 修改控制器的类别(收藏/本地/下载)
	public void SetControllerValue(String id, String value)
	{
		ContentValues values = new ContentValues();
		values.put("Value", value);
		// Updates every row carrying that id; an unknown id updates nothing and raises no error.
		getWritableDatabase().update("controller", values, "conrolleridofbt=?", new String[] { id });
	}

	/**
	 * The returned cursor stays open: the caller owns it and must close it, as GetControllerInfo
	 * and the list readers do.
	 */
	public Cursor Query(String sql, String[] args)
	{
		return getReadableDatabase().rawQuery(sql, args);
	}

	// 没有该控制器时返回null
	public ControllerInfo GetControllerInfo(String id)
	{
		Cursor cur = Query("select conrolleridofbt, Name, Type, Maker, Model, Brand, Tip, Value, ButtonCount, LayoutID"
				+ " from controller where conrolleridofbt=?", new String[] { id });
		ControllerInfo info = null;
		// Only the first row the query returns is read, so if an id appears twice the other rows
		// are ignored.
		if (cur.moveToFirst())
		{
			info = new ControllerInfo();
			info.mControllerID = cur.getString(0);
			info.mControllerName = cur.getString(1);
			info.mControllerType = cur.getString(2);
			info.mProducer = cur.getString(3);
			info.mControllerModel = cur.getString(4);
			info.mControllerBrand = cur.getString(5);
			info.mControllerTip = cur.getString(6);
			info.mValue = cur.getString(7);
			// The column indexes follow the order of the select list above, so adding or moving a
			// column there means shifting these reads.
			info.mButtonCount = cur.getInt(8);
			info.mLayoutID = cur.getInt(9);
		}
		cur.close();
		return info;
	}

	// 取出类别为values之一的控制器列表
	public List<Map<String, Object>> GetControllerListOfValue(String... values)
	{
		// Builds one placeholder per value, so three values give "?,?,?"; the values are bound as
		// arguments and never pasted into the SQL text.
		StringBuilder where = new StringBuilder("?");
		for (int i = 1; i < values.length; i++)
		{
			where.append(",?");
		}
		Cursor cur = Query("select conrolleridofbt, Name, Type, Model, Brand, Value from controller where Value in (" + where
				+ ") order by _id", values);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Rows arrive in _id order, which is insertion order, so list positions follow the order
		// in which the remotes were stored.
		while (cur.moveToNext())
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ControllerConst.LIST_ID, cur.getString(0));
			map.put(ControllerConst.LIST_NAME, cur.getString(1));
			map.put(ControllerConst.LIST_TYPE, cur.getString(2));
			map.put(ControllerConst.LIST_MODEL, cur.getString(3));
			map.put(ControllerConst.LIST_BRAND, cur.getString(4));
			map.put(ControllerConst.LIST_VALUE, cur.getString(5));
			list.add(map);
		}
		cur.close();
		return list;
	}

	// 取出控制器的按钮，按存入的顺序以0..n-1为键
	public Map<Integer, ButtonInfo> GetButtonItem(String id)
	{
		Cursor cur = Query("select ButtonID, ButtonIndex, Visible, IsImageButton, ButtonLeft, ButtonTop, ButtonRight, ButtonBottom,"
				+ " ButtonName, PlayData, IsDefault from button where ControllerID=? order by _id", new String[] { id });
		Map<Integer, ButtonInfo> map = new HashMap<Integer, ButtonInfo>();
		while (cur.moveToNext())
		{
			ButtonInfo info = new ButtonInfo();
			// ControllerID is not in the select list, so it is filled from the argument.
			info.mControllerID = id;
			info.mButtonID = cur.getInt(0);
			info.mButtonIndex = cur.getInt(1);
			info.mVisible = cur.getInt(2);
			info.mIsImageButton = cur.getInt(3);
			info.mButtonLeft = cur.getInt(4);
			info.mButtonTop = cur.getInt(5);
			info.mButtonRight = cur.getInt(6);
			info.mButtonBottom = cur.getInt(7);
			info.mButtonName = cur.getString(8);
			info.mPlayData = cur.getBlob(9);
			info.mIsDefault = cur.getInt(10) != 0;
			// The key is the cursor position, not ButtonIndex; a remote with no keys gives an
			// empty map, never null.
			map.put(cur.getPosition(), info);
		}
		cur.close();
		return map;
	}
}
