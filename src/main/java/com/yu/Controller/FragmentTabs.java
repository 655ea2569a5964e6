/*
 * The starting screen: an action bar with two tabs, each backed by one list fragment. TabListener
 * adds that fragment the first time its tab is selected, and afterwards only detaches and
 * reattaches it. The options menu holds one item, which opens the template selection for a new
 * remote.
 */
package com.yu.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: the favourite remotes and the remote library as action-bar tabs.
 */
public class FragmentTabs extends SherlockFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The Sherlock theme must be set before super.onCreate so that the action bar is built
		// with it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The first tab added becomes the selected one, so the favourites list is what shows at
		// launch.
		bar.addTab(bar.newTab().setText(R.string.favorite).setTabListener(new TabListener(FavoriteList.class)));
		bar.addTab(bar.newTab().setText(R.string.remotelib).setTabListener(new TabListener(MyRemoteList.class)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(1, ControllerConst.MENU_DIY, 0, getString(R.string.addnewremote)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ControllerConst.MENU_DIY)
		{
			startActivity(new Intent(this, DiyTempleSelect.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 切换标签时显示对应的列表
	private class TabListener implements ActionBar.TabListener
	{
		private final Class<? extends Fragment> mClass;
		/**
		 * Null until the tab is first selected, unless a fragment with this tag survived a
		 * re-creation of the activity.
		 */
		private Fragment mFragment;

		public TabListener(Class<? extends Fragment> clz)
		{
			mClass = clz;
			// The fragment manager restores fragments after re-creation; finding the restored one
			// by its tag lets it be reused instead of stacking a second list in the same
			// container.
			mFragment = getSupportFragmentManager().findFragmentByTag(clz.getName());
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
		{
			if (mFragment == null)
			{
				mFragment = Fragment.instantiate(FragmentTabs.this, mClass.getName());
				// The class name serves as the tag, matching the lookup in the constructor.
				ft.add(android.R.id.content, mFragment, mClass.getName());
			}
			else
			{
				ft.attach(mFragment);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
			// Detaching destroys the fragment's view but keeps the instance, which onTabSelected
			// later reattaches.
			ft.detach(mFragment);
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
		{
		}
	}
}
