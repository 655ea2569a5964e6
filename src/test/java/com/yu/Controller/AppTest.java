/*
 * Robolectric tests that drive the launcher, MyController and the template and info screens
 * against the app's own database, seeded through Remotes.store. They check what the favourites
 * list shows, which activity each tap, menu item or back key starts, and the pages MyController
 * builds from stored remotes. They also check the CLEAR_TOP flag on the ways back. Each test
 * builds its own activities and reads the intents they start from the Robolectric shadows, without
 * running those activities.
 */
package com.yu.Controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 1, 2 and 13: the launcher, a remote's pages, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	/**
	 * Play data stored with each seeded remote; these tests only store it and never check its
	 * content.
	 */
	static final byte[] CODE = { 0, 0x33, 0, 2, 0, 0x12, 0, 0x34 };

	@Test
	public void launcherListsFavouriteAndTapOpensIt()
	{
		// The favourites tab lists only rows whose Value is VALUE_FAVORITE, so the single row
		// asserted below is this remote, stored as a favourite.
		String id = Remotes.store(RuntimeEnvironment.getApplication(), "客厅电视", "1", CODE, R.drawable.btn_on);
		FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		assertEquals(2, tabs.getSupportActionBar().getTabCount());
		assertEquals("收藏", tabs.getSupportActionBar().getSelectedTab().getText());
		ListView list = (ListView) tabs.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("客厅电视", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText());
		// The tap only records a started intent on the shadow; MyController itself is not run.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(MyController.class.getName(), next.getComponent().getClassName());
		// The chosen remote's id reaches MyController under this extra key.
		assertEquals(id, next.getStringExtra("currentselectcontroller"));
		shadowOf(tabs).clickMenuItem(ControllerConst.MENU_DIY);
		assertEquals(DiyTempleSelect.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void controllerPagesStoredButtonsAndAddPage()
	{
		Remotes.store(RuntimeEnvironment.getApplication(), "空调", "2", CODE, R.drawable.btn_on);
		String id = Remotes.store(RuntimeEnvironment.getApplication(), "客厅电视", "1", CODE, R.drawable.btn_on, R.drawable.btn_mute);
		MyController mc = Robolectric.buildActivity(MyController.class).setup().visible().get();
		// Runs the tasks posted on the main looper within 300 ms of clock before the titles and
		// key bounds are read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals("客厅电视", mc.getSupportActionBar().getTitle());
		assertEquals("1/2", mc.getSupportActionBar().getSubtitle());
		ViewPager pager = (ViewPager) mc.findViewById(R.id.pager);
		// One page for the remote shown plus the add page, as the second page's title and subtitle
		// confirm.
		assertEquals(2, pager.getAdapter().getCount());
		// Keys are looked up by their drawable id, so MyController gives each key view its
		// mButtonID as its view id.
		ImageButton mute = (ImageButton) mc.findViewById(R.drawable.btn_mute);
		assertEquals(80, mute.getLeft());
		assertEquals(30, mute.getTop());
		assertEquals(136, mute.getRight());
		assertNotNull(mc.findViewById(R.drawable.btn_on));

		// Moving to the last page switches the action bar to the add page's title and a 2/2
		// subtitle.
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("添加新遥控器", mc.getSupportActionBar().getTitle());
		assertEquals("2/2", mc.getSupportActionBar().getSubtitle());
		mc.findViewById(R.id.imageView_add).performClick();
		assertEquals(DiyTempleSelect.class.getName(), shadowOf(mc).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void controllerWithoutFavouritesShowsOnlyAddPage()
	{
		// With an empty database the pager holds only the add page.
		MyController mc = Robolectric.buildActivity(MyController.class).setup().get();
		assertEquals(1, ((ViewPager) mc.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("1/1", mc.getSupportActionBar().getSubtitle());
		assertNotNull(mc.findViewById(R.id.imageView_add));
	}

	@Test
	public void backAndPreviousLeaveTheScreens()
	{
		MyController mc = Robolectric.buildActivity(MyController.class).setup().get();
		assertTrue(mc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent back = shadowOf(mc).getNextStartedActivity();
		assertEquals(FragmentTabs.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(mc.isFinishing());

		for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(DiyTempleSelect.class, DiyControllerInfo.class))
		{
			// Both screens get the same name and type extras, and clicking menu item 1051 must
			// finish either one.
			Intent i = new Intent().putExtra("controllername", "").putExtra("controllertype", "TV");
			android.app.Activity a = Robolectric.buildActivity(c, i).setup().get();
			shadowOf(a).clickMenuItem(1051);
			assertTrue(c.getName(), a.isFinishing());
		}
		DiyTempleSelect select = Robolectric.buildActivity(DiyTempleSelect.class).setup().get();
		// The home button on DiyTempleSelect starts MyController with CLEAR_TOP.
		shadowOf(select).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(select).getNextStartedActivity();
		assertEquals(MyController.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
