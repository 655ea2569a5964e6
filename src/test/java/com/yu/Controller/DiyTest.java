/*
 * Robolectric tests that drive DiyUISetup, the key-layout screen, through creating a remote from a
 * template, adding, hiding and renaming keys, dragging a key, saving, and reopening a stored
 * remote. Each started screen is built by Remotes.next from the intent its caller fired, so a
 * chain such as MyController, DiyTempleSelect, DiyUISetup is a series of fresh activities. The
 * static DiyUISetup.BtData holds the keys of the most recently built setup screen, so its size is
 * read right after each build. Dialog steps go through dialog() and press(), which drain the main
 * looper so handler work is done before asserting.
 */
package com.yu.Controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Jobs 8, 9, 11 and 12: a new remote from a template, arranging keys, saving, editing. */
@RunWith(RobolectricTestRunner.class)
public class DiyTest
{
	/**
	 * The empty controllername opens a template. The edit test passes a stored id in this extra
	 * and gets that remote's keys instead. Idling 500 ms runs main-looper tasks scheduled that far
	 * ahead before any key position is read.
	 */
	static DiyUISetup template(String type)
	{
		Intent intent = new Intent().putExtra("controllertype", type).putExtra("controllername", "");
		DiyUISetup setup = Robolectric.buildActivity(DiyUISetup.class, intent).setup().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return setup;
	}

	/**
	 * This is the newest dialog shown by any activity, cast on the assumption that it is an
	 * AlertDialog.
	 */
	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * which is one of the AlertDialog.BUTTON_* constants.
	 */
	static void press(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addPageOpensTemplateOfTheTappedType()
	{
		MyController mc = Robolectric.buildActivity(MyController.class).setup().get();
		mc.findViewById(R.id.imageView_add).performClick();
		// The add button starts DiyTempleSelect, whose list holds seven template types.
		DiyTempleSelect select = Remotes.next(mc);
		ListView types = (ListView) select.findViewById(android.R.id.list);
		assertEquals(7, types.getAdapter().getCount());
		assertEquals("DVD", types.getAdapter().getItem(2));
		shadowOf(types).performItemClick(2);
		DiyUISetup dvd = Remotes.next(select);
		assertEquals("DVD", dvd.getIntent().getStringExtra("controllertype"));
		assertEquals("", dvd.getIntent().getStringExtra("controllername"));
		// The DVD template loads 27 keys into BtData and opens a help dialog at once.
		assertEquals(27, DiyUISetup.BtData.size());
		assertEquals("DVD模板", dvd.getSupportActionBar().getSubtitle());
		assertNotNull(dvd.findViewById(R.id.dvd_button_num10p));
		assertEquals("如何学习", shadowOf(dialog()).getTitle());

		shadowOf(types).performItemClick(6);
		DiyUISetup other = Remotes.next(select);
		// Tapping a second type builds a new screen. BtData then drops to 1, so it is replaced per
		// screen rather than added to.
		assertEquals(1, DiyUISetup.BtData.size());
		assertEquals("其他模板", other.getSupportActionBar().getSubtitle());
	}

	@Test
	public void addDeleteAndRenameKeys()
	{
		DiyUISetup setup = template("TV");
		assertEquals(25, DiyUISetup.BtData.size());
		// Menu item 109 opens a dialog whose grid offers 20 key faces. The view of an added key
		// takes the face's drawable id as its view id.
		shadowOf(setup).clickMenuItem(109);
		GridView grid = (GridView) dialog().findViewById(R.id.gridview);
		assertEquals(20, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(15); // the silver colour key
		// The new key is appended after the 25 template keys, at index 25. Face 15 makes a text
		// key (mIsImageButton 0), shown as a Button with a default label.
		ButtonInfo added = DiyUISetup.BtData.get(25);
		assertEquals(0, added.mIsImageButton);
		Button text = (Button) setup.findViewById(R.drawable.btn_silver);
		assertEquals("自定义", text.getText());

		shadowOf(setup).clickMenuItem(109);
		shadowOf(grid).performItemClick(3);
		// Face 3 makes an image key at index 26, shown as an ImageButton.
		assertEquals(1, DiyUISetup.BtData.get(26).mIsImageButton);
		assertTrue(setup.findViewById(R.drawable.btn_number3) instanceof ImageButton);

		View mute = setup.findViewById(R.id.tv_button_mute);
		// A long press opens a key dialog. Its negative button hides the key, which keeps its
		// BtData slot (index 1) with mVisible set to 0.
		mute.performLongClick();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, DiyUISetup.BtData.get(1).mVisible);
		assertEquals(View.GONE, mute.getVisibility());

		text.performLongClick();
		EditText name = (EditText) dialog().findViewById(R.id.editnewname);
		name.setText("字幕");
		// The neutral button renames a text key in both BtData and the view. An empty name is
		// ignored, so the old name stays.
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("字幕", added.mButtonName);
		assertEquals("字幕", text.getText());
		text.performLongClick();
		name.setText("");
		press(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("字幕", added.mButtonName);
	}

	static void touch(View v, int action, int x, int y)
	{
		// The arguments are downTime, eventTime, action, x, y and metaState. Events go to the
		// scroll container, not the key, so the container must find the key under the pointer.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void dragSnapsKeyToGridWithoutScrollingAndDefaultLayoutPutsItBack()
	{
		DiyUISetup setup = template("TV");
		View scroll = setup.findViewById(R.id.mylayoutscroll);
		View power = setup.findViewById(R.id.tv_button_on);
		assertEquals(12, power.getLeft()); // centred on grid point (1,1) of 40 px cells
		assertEquals(12, power.getTop());
		// The press at (40, 40) lands inside the power key, whose top-left is (12, 12).
		touch(scroll, MotionEvent.ACTION_DOWN, 40, 40);
		// Moves go in 20 px steps to y 140. The key follows the pointer one to one, 12 + (140 −
		// 40) = 112, while the container's scrollY stays 0.
		for (int y = 60; y <= 140; y += 20)
			touch(scroll, MotionEvent.ACTION_MOVE, 40, y);
		assertEquals(112, power.getTop());
		assertEquals(0, scroll.getScrollY());
		touch(scroll, MotionEvent.ACTION_UP, 40, 140);
		assertEquals(12, power.getLeft());
		assertEquals(92, power.getTop()); // centred on the first grid row it covers, row 3 at 120 px
		// Menu item 1111 restores the default layout, bringing the key back to top 12. The home
		// item finishes the screen.
		shadowOf(setup).clickMenuItem(1111);
		assertEquals(12, power.getTop());
		shadowOf(setup).clickMenuItem(android.R.id.home);
		assertTrue(setup.isFinishing());
	}

	/** Saves the template screen through its warning and DiyControllerInfo; returns the id MyController is sent to. */
	static String save(DiyUISetup setup, int unlearned) throws InterruptedException
	{
		// Menu item 108 saves. The warning title carries the count of unlearned keys.
		shadowOf(setup).clickMenuItem(108);
		AlertDialog warning = dialog();
		assertEquals("还有" + unlearned + "个按键未学习，仍要保存吗？", shadowOf(warning).getTitle());
		press(warning, AlertDialog.BUTTON_POSITIVE);
		// Confirming starts DiyControllerInfo, and its menu item 105 saves the remote.
		DiyControllerInfo info = Remotes.next(setup);
		shadowOf(info).clickMenuItem(105);
		Intent next = null;
		// MyController is not started within the click, so this polls: up to 500 rounds of a 10 ms
		// sleep and a looper idle, about 5 s. If next is still null, the following line fails.
		for (int i = 0; i < 500 && next == null; i++)
		{
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			next = shadowOf(info).getNextStartedActivity();
		}
		assertEquals(MyController.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("currentselectcontroller");
	}

	@Test
	public void saveStoresVisibleKeysWhereTheyAre() throws Exception
	{
		// The OTHER template has one key (the power key). Red and number-1 keys are added, then
		// number 1 is hidden, leaving two visible keys. Both the warning count and mButtonCount
		// are 2, so the hidden key is counted in neither.
		DiyUISetup setup = template("OTHER");
		shadowOf(setup).clickMenuItem(109);
		shadowOf((GridView) dialog().findViewById(R.id.gridview)).performItemClick(18); // red
		shadowOf(setup).clickMenuItem(109);
		shadowOf((GridView) dialog().findViewById(R.id.gridview)).performItemClick(1);
		setup.findViewById(R.drawable.btn_number1).performLongClick();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		View power = setup.findViewById(R.id.oth_button_on);

		String id = save(setup, 2);
		ButtonDataDB db = new ButtonDataDB(setup);
		ControllerInfo stored = db.GetControllerInfo(id);
		// The stored name is the type followed by the new id.
		assertEquals("OTHER" + id, stored.mControllerName);
		assertEquals(ControllerConst.VALUE_FAVORITE, stored.mValue);
		assertEquals(R.layout.oth_controller, stored.mLayoutID);
		assertEquals(2, stored.mButtonCount);
		Map<Integer, ButtonInfo> keys = db.GetButtonItem(id);
		assertEquals(2, keys.size());
		// Stored keys are indexed from 0 in BtData order with hidden ones skipped. Their bounds
		// are the views' current positions.
		assertEquals(R.drawable.btn_on, keys.get(0).mButtonID);
		assertEquals(power.getLeft(), keys.get(0).mButtonLeft);
		assertEquals(power.getTop(), keys.get(0).mButtonTop);
		assertEquals(power.getBottom(), keys.get(0).mButtonBottom);
		assertEquals(R.drawable.btn_red, keys.get(1).mButtonID);

		// Saving the same screen again allocates a new id instead of overwriting, and the first
		// record remains.
		String second = save(setup, 2);
		assertNotEquals(id, second);
		assertNotNull(db.GetControllerInfo(second));
		assertEquals(id, db.GetControllerInfo(id).mControllerID);
	}

	@Test
	public void editStoredRemoteFromTheList()
	{
		// Remotes.store places key i at left 10 + 70·i with top 30 and bottom 86. That puts the
		// mute key, i = 1, at left 80.
		String id = Remotes.store(RuntimeEnvironment.getApplication(), "客厅电视", "1", AppTest.CODE, R.drawable.btn_on, R.drawable.btn_mute);
		DiyTempleSelect select = Robolectric.buildActivity(DiyTempleSelect.class).setup().get();
		// Menu item 110 opens DiyControllerSelect. It lists stored remotes from a Cursor whose
		// column 0 is the remote id.
		shadowOf(select).clickMenuItem(110);
		DiyControllerSelect choose = Remotes.next(select);
		ActionBar bar = choose.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(7, bar.getNavigationItemCount());
		ListView list = (ListView) choose.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("客厅电视", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText());
		assertEquals(id, ((Cursor) list.getAdapter().getItem(0)).getString(0));

		shadowOf(list).performItemClick(0);
		DiyUISetup edit = Remotes.next(choose);
		// Tapping a row opens DiyUISetup with that id as controllername. After a 400 ms idle,
		// BtData holds the two stored keys at their stored bounds.
		assertEquals(id, edit.getIntent().getStringExtra("controllername"));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(2, DiyUISetup.BtData.size());
		View mute = edit.findViewById(R.drawable.btn_mute);
		assertEquals(80, mute.getLeft());
		assertEquals(30, mute.getTop());
		assertEquals(86, mute.getBottom());
		mute.performLongClick();
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.GONE, mute.getVisibility());
	}
}
