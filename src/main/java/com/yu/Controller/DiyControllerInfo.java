/*
 * Gathers name, maker, brand, model and note for a new custom remote and saves it. onCreate builds
 * a ControllerInfo with "XX" placeholders, a new id from ButtonDataDB, and a name taken from the
 * extras or made from type plus id. The save menu item copies the five text boxes over it and
 * calls InsertControllerDB. That method shows a busy layout and, in a background task, writes each
 * visible button of DiyUISetup.BtData under the new id and then the controller row. When that row
 * reads back with the same id, GotoBack opens MyController.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class DiyControllerInfo extends SherlockFragmentActivity
{
	private ButtonDataDB mBTDB;
	private ControllerInfo mControllerInfo;
	private EditText mEditName, mEditMaker, mEditBrand, mEditModel, mEditTip;
	private ProgressBar mBusyBar;
	private Toast mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mBTDB = new ButtonDataDB(this);
		setContentView(R.layout.diy_save);

		mControllerInfo = new ControllerInfo();
		mControllerInfo.mValue = ControllerConst.VALUE_FAVORITE;
		mControllerInfo.mLayoutID = getIntent().getIntExtra("uilayoutid", 0);
		mControllerInfo.mControllerBrand = "XX";
		mControllerInfo.mControllerModel = "XX";
		// The id is reserved up front, so the default name and every saved button share it.
		mControllerInfo.mControllerID = Integer.toString(mBTDB.mallocControllerId());
		mControllerInfo.mControllerTip = "XX";

		mControllerInfo.mControllerType = getIntent().getStringExtra("controllertype");
		mControllerInfo.mProducer = "XX";
		mControllerInfo.mControllerName = getIntent().getStringExtra("controllername");
		if (mControllerInfo.mControllerName.equalsIgnoreCase(""))
		{
			// For example, type "TV" with id "12" gives the name "TV12".
			mControllerInfo.mControllerName = mControllerInfo.mControllerType + mControllerInfo.mControllerID;
		}
		// 设置控件
		mEditName = (EditText) findViewById(R.id.editname);
		mEditMaker = (EditText) findViewById(R.id.editmaker);
		mEditBrand = (EditText) findViewById(R.id.editbrand);
		mEditModel = (EditText) findViewById(R.id.editmodel);
		mEditTip = (EditText) findViewById(R.id.edittip);

		// The name was just filled in, so the box shows either the passed name or the generated
		// one.
		if (!mControllerInfo.mControllerName.equalsIgnoreCase(""))
		{
			mEditName.setText(mControllerInfo.mControllerName);
		}
	}

	public void TipShow(String strTip)
	{
		if (mToast != null)
		{
			mToast.cancel();
		}

		mToast = Toast.makeText(this, strTip, Toast.LENGTH_LONG);
		mToast.show();
	}

	public boolean InsertControllerDB()
	{
		// The user emptied the name box, so the type-plus-id name is rebuilt and shown in a tip.
		if (mControllerInfo.mControllerName.equals(""))
		{
			mControllerInfo.mControllerName = mControllerInfo.mControllerType + mControllerInfo.mControllerID;
			TipShow(getString(R.string.rtnameempty) + "[" + mControllerInfo.mControllerName + "]");
		}

		// 保存用户数据到数据库中
		/*
		 * 插入控制器信息的步骤是: 1.录入各个可见按钮的键值 2.插入控制器 3.插入成功后返回列表
		 */
		setContentView(R.layout.diy_busy_save);
		mBusyBar = (ProgressBar) findViewById(R.id.progressBar1);
		mBusyBar.setIndeterminate(true);
		mBusyBar.setVisibility(View.VISIBLE);

		SafeAsyncTask<Void, Void, Void> saveTask = new SafeAsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// Only entries with mVisible == 1 are saved, so 10 entries with 6 visible give
				// mButtonCount = 6; the buttons are written before the controller row.
				int iCount = DiyUISetup.BtData.size();
				int iRealCount = 0;
				for (int i = 0; i < iCount; i++)
				{
					ButtonInfo binfo = DiyUISetup.BtData.get(i);
					if (binfo.mVisible == 1)
					{
						binfo.mControllerID = mControllerInfo.mControllerID;
						mBTDB.insertBTDataItem(binfo);
						iRealCount++;
					}
				}
				mControllerInfo.mButtonCount = iRealCount;

				mBTDB.insertController(mControllerInfo);

				return null;
			}

			@Override
			protected void onPostExecute(Void params)
			{
				super.onPostExecute(params);
				// The controller row is read back by id to confirm the insert; on a mismatch the
				// progress bar is hidden and the user stays on this screen.
				ControllerInfo tmpinfo = mBTDB.GetControllerInfo(mControllerInfo.mControllerID);
				if (tmpinfo.mControllerID.compareTo(mControllerInfo.mControllerID) == 0)
				{
					// 插入成功
					GotoBack();
				}
				mBusyBar.setVisibility(View.GONE);
			}
		};

		saveTask.safeExecute();

		return true;
	}

	public void GotoBack()
	{
		/*
		 * 返回到主页
		 */
		Intent gotoMyRemote = new Intent();
		// MyController receives the new id, and CLEAR_TOP removes the screens stacked above an
		// existing MyController.
		gotoMyRemote.putExtra("currentselectcontroller", mControllerInfo.mControllerID);
		gotoMyRemote.setClass(this, MyController.class);
		gotoMyRemote.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(gotoMyRemote);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(1, ControllerConst.MENU_DIY_PREV, 0, getString(R.string.previous)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(1, ControllerConst.MENU_DIY_FINISH, 0, getString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			case ControllerConst.MENU_DIY_PREV:
				// 上一步
				this.finish();
				break;
			case ControllerConst.MENU_DIY_FINISH:
				// 保存参数到数据库中,进入controller界面
				mControllerInfo.mControllerName = mEditName.getText().toString();
				mControllerInfo.mProducer = mEditMaker.getText().toString();
				mControllerInfo.mControllerBrand = mEditBrand.getText().toString();
				mControllerInfo.mControllerModel = mEditModel.getText().toString();
				mControllerInfo.mControllerTip = mEditTip.getText().toString();

				InsertControllerDB();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

}
