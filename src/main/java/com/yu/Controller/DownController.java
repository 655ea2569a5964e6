/*
 * Shows DownList in the content area, adding it only when none is there yet, and sends the up
 * button back to MyController.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class DownController extends SherlockFragmentActivity
{
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				// CLEAR_TOP brings back the existing MyController and drops the screens above it.
				Intent intent = new Intent(this, MyController.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			default:
				// Other items go to the superclass, and its answer is returned unchanged.
				res = super.onOptionsItemSelected(item);
				break;
		}
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null)
		{
			DownList list = new DownList();
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		}
	}

}
