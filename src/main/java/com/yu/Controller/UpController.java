/*
 * Activity that shows the UpList fragment in its content area under a Sherlock action bar whose
 * home button leads back to MyController.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class UpController extends SherlockFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the Sherlock action bar is built with it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		ActionBar ac = getSupportActionBar();
		ac.setDisplayHomeAsUpEnabled(true);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// After recreation the manager restores the fragment, so only the first creation adds a
		// new UpList.
		if (fragment == null) {
			fragment = new UpList();
			fm
					.beginTransaction()
					.add(android.R.id.content, fragment).commit();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent i = new Intent(this, MyController.class);
			// Return to an existing MyController instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

}
