/*
 * Robolectric tests for four lists started from MyController's menu: favourites (MyFavorite), the
 * remote library (MyRemoteLib), downloads (DownController) and uploads (UpController). Remotes are
 * written straight to the database by Remotes.store, and each list screen is built by
 * Remotes.next. returnTo feeds a list screen's result back into MyController the way the framework
 * would. When a result makes MyController finish, the restarted MyController is built with
 * Remotes.next and checked for its pager and title.
 */
package com.yu.Controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Jobs 4 to 7: favourites, the remote library, the upload and download lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest
{
	static ListView list(Activity activity)
	{
		return (ListView) activity.findViewById(android.R.id.list);
	}

	static String row(ListView list, int position)
	{
		// List adapters hold maps, and the shown name is stored under ControllerConst.LIST_NAME.
		return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get(ControllerConst.LIST_NAME);
	}

	/** What the screen that set a result hands back to MyController. */
	static void returnTo(MyController mc, Activity from)
	{
		// The screen must either be finishing or have set result code 9 before its result is
		// handed on. Robolectric matches the request code through the intent that started the
		// screen, from.getIntent().
		assertTrue(from.isFinishing() || shadowOf(from).getResultCode() == 9);
		shadowOf(mc).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void favouritesTapMovesPagerAndLongPressRemoves()
	{
		String a = Remotes.store(RuntimeEnvironment.getApplication(), "电视", "1", AppTest.CODE, R.drawable.btn_on);
		String b = Remotes.store(RuntimeEnvironment.getApplication(), "风扇", "1", AppTest.CODE, R.drawable.btn_on);
		MyController mc = Robolectric.buildActivity(MyController.class).setup().get();
		shadowOf(mc).clickMenuItem(1);
		MyFavorite fav = Remotes.next(mc);
		ListView list = list(fav);
		assertEquals(2, list.getAdapter().getCount());
		// Tapping row 1 finishes with b's id and favoritechange false. MyController then pages to
		// item 1 and shows that remote's name as its title.
		shadowOf(list).performItemClick(1);
		assertTrue(fav.isFinishing());
		Intent result = shadowOf(fav).getResultIntent();
		assertEquals(b, result.getStringExtra("currentselectcontroller"));
		assertFalse(result.getBooleanExtra("favoritechange", true));
		returnTo(mc, fav);
		assertEquals(1, ((ViewPager) mc.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("风扇", mc.getSupportActionBar().getTitle());

		shadowOf(mc).clickMenuItem(1);
		fav = Remotes.next(mc);
		list = list(fav);
		// The long-click listener is called directly to remove row 0. That drops remote a from the
		// list, sets its value to VALUE_LOCAL and marks favoritechange true.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("风扇", row(list, 0));
		assertEquals(ControllerConst.VALUE_LOCAL, new ButtonDataDB(fav).GetControllerInfo(a).mValue);
		assertTrue(shadowOf(fav).getResultIntent().getBooleanExtra("favoritechange", false));
		returnTo(mc, fav);
		// With favoritechange true, MyController finishes and starts itself again, so the reloaded
		// instance is checked.
		assertTrue(mc.isFinishing());
		MyController reloaded = Remotes.next(mc);
		assertEquals(2, ((ViewPager) reloaded.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("风扇", reloaded.getSupportActionBar().getTitle());
	}

	@Test
	public void remoteLibraryTapMakesFavouriteAndShowsIt()
	{
		Remotes.store(RuntimeEnvironment.getApplication(), "电视", "1", AppTest.CODE, R.drawable.btn_on);
		String c = Remotes.store(RuntimeEnvironment.getApplication(), "相机", "2", AppTest.CODE, R.drawable.btn_camera);
		MyController mc = Robolectric.buildActivity(MyController.class).setup().get();
		assertEquals(2, ((ViewPager) mc.findViewById(R.id.pager)).getAdapter().getCount());
		shadowOf(mc).clickMenuItem(102);
		MyRemoteLib lib = Remotes.next(mc);
		ListView list = list(lib);
		assertEquals(2, list.getAdapter().getCount());
		// Tapping the camera remote in the library makes it a favourite. After the reload, the
		// pager grows from 2 to 3 pages, and the subtitle shows position 2 of 3.
		shadowOf(list).performItemClick(1);
		assertEquals(c, shadowOf(lib).getResultIntent().getStringExtra("currentselectcontroller"));
		assertEquals(ControllerConst.VALUE_FAVORITE, new ButtonDataDB(lib).GetControllerInfo(c).mValue);
		returnTo(mc, lib);
		MyController reloaded = Remotes.next(mc);
		assertEquals(3, ((ViewPager) reloaded.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("相机", reloaded.getSupportActionBar().getTitle());
		assertEquals("2/3", reloaded.getSupportActionBar().getSubtitle());
	}

	@Test
	public void uploadAndDownloadListsAndUp()
	{
		Remotes.store(RuntimeEnvironment.getApplication(), "电视", "1", AppTest.CODE, R.drawable.btn_on);
		Remotes.store(RuntimeEnvironment.getApplication(), "空调", "2", AppTest.CODE, R.drawable.btn_on);
		MyController mc = Robolectric.buildActivity(MyController.class).setup().get();

		shadowOf(mc).clickMenuItem(ControllerConst.MENU_DOWN);
		DownController down = Remotes.next(mc);
		// With no VALUE_REMOTE remote stored, the download list is empty and shows its empty view.
		assertEquals(0, list(down).getAdapter().getCount());
		assertEquals("没有下载的遥控器", ((TextView) list(down).getEmptyView()).getText());

		// A VALUE_REMOTE remote shows up only on a freshly opened download list. The upload list
		// keeps the two earlier remotes in the order they were stored.
		Remotes.store(RuntimeEnvironment.getApplication(), "机顶盒", ControllerConst.VALUE_REMOTE, AppTest.CODE, R.drawable.btn_on);
		shadowOf(mc).clickMenuItem(ControllerConst.MENU_DOWN);
		down = Remotes.next(mc);
		assertEquals(1, list(down).getAdapter().getCount());
		assertEquals("机顶盒", row(list(down), 0));

		shadowOf(mc).clickMenuItem(ControllerConst.MENU_UP);
		UpController up = Remotes.next(mc);
		assertEquals(2, list(up).getAdapter().getCount());
		assertEquals("电视", row(list(up), 0));
		assertEquals("空调", row(list(up), 1));

		// Up on either list starts MyController with FLAG_ACTIVITY_CLEAR_TOP.
		for (Activity a : new Activity[] { up, down })
		{
			shadowOf(a).clickMenuItem(android.R.id.home);
			Intent home = shadowOf(a).getNextStartedActivity();
			assertEquals(MyController.class.getName(), home.getComponent().getClassName());
			assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}
}
