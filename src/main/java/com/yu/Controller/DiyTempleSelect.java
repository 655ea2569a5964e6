/*
 * Hosts DiyTempleSelectList, added once to the content area, with menu items that open
 * DiyControllerSelect to edit a saved remote or close this screen.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class DiyTempleSelect extends SherlockFragmentActivity
{

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Home returns to the existing MyController and clears the screens above it,
				// rather than only finishing this one.
				Intent intent = new Intent(this, MyController.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case ControllerConst.MENU_DIY_PREV: // 上一步
				this.finish();
				break;
			case ControllerConst.MENU_DIY_CON_EDITER:
				// 进入自定义遥控器选择页面
				Intent it = new Intent();
				it.setClass(DiyTempleSelect.this, DiyControllerSelect.class);
				// Started without a result, so nothing comes back to this screen.
				startActivity(it);
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		menu.add(1, ControllerConst.MENU_DIY_CON_EDITER, 0, getString(R.string.editmyremote)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(1, ControllerConst.MENU_DIY_PREV, 0, getString(R.string.previous)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// On recreation the restored list fragment is reused instead of adding a second one.
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null)
		{
			DiyTempleSelectList list = new DiyTempleSelectList();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		}
	}
}
