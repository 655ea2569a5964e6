package com.yu.Controller;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import irdongle.IrDongle;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: with the dongle plugged in, opens the launcher the manifest names, on the app's own
 * database, and prints what its screen shows. Asserts nothing. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// The dongle is attached before launch, so the first screen already finds it.
		IrDongle.attach(); // the dongle is plugged in, as on a phone
		// The launcher comes from the manifest, not a fixed class. Without a launcher activity,
		// launch is null and the next line throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.yu.Controller");
		ComponentName launcher = launch.getComponent();
		@SuppressWarnings("unchecked")
		Class<? extends SherlockFragmentActivity> cls = (Class<? extends SherlockFragmentActivity>) Class.forName(launcher.getClassName());
		SherlockFragmentActivity activity = Robolectric.buildActivity(cls, launch).setup().get();
		// Runs the posted work, so the open tab's fragment and its list exist before they are
		// read.
		ShadowLooper.idleMainLooper();
		ActionBar bar = activity.getSupportActionBar();
		System.out.println("launcher: " + launcher.getClassName());
		System.out.println("title:    " + bar.getTitle());
		for (int i = 0; i < bar.getTabCount(); i++)
		{
			System.out.println("tab:      " + bar.getTabAt(i).getText() + (bar.getSelectedTab() == bar.getTabAt(i) ? "  (open)" : ""));
		}
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// list is null when the open screen has no list view. Then no rows and no empty text are
		// printed.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
		{
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			System.out.println("row:      " + row.get(ControllerConst.LIST_NAME) + " (" + row.get(ControllerConst.LIST_TYPE) + ")");
		}
		if (list != null && list.getAdapter().getCount() == 0)
		{
			System.out.println("empty:    " + ((TextView) list.getEmptyView()).getText());
		}
	}
}
