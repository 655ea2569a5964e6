/*
 * Robolectric tests of sending and learning keys through IrDongle: its sent() lists the frames the
 * app played to the dongle, and its show() gives it values to report. Recording and playing run on
 * threads of their own while results come back through main-looper handlers, so the helpers sleep
 * for real and advance the looper clock together. The tests cover learning in a template and in
 * DiyController, retries and cancels, the click and long-press sends in MyController, and the
 * volume and media-button rules while a screen is in front. They also cover the frame parser, the
 * nibble player and the short/byte conversion.
 */
package com.yu.Controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import irdongle.IrDongle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Jobs 3, 10, 14 and 15: sending and learning keys through the dongle, and the audio rules under them. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest
{
	/**
	 * The values the dongle reports when a key is learned. LEARNED is the play data they must
	 * become: 0x33, their count 3, then the values, each short written as two bytes.
	 */
	static final int[] SHOWN = { 0x12, 0x34, 0x56 };
	static final byte[] LEARNED = SendSignProcess.shortToByteArray(new short[] { 0x33, 3, 0x12, 0x34, 0x56 });

	/** Lets the worker threads and the main looper run, 20 ms of clock a step, until done. */
	static void until(BooleanSupplier done) throws InterruptedException
	{
		// At most 300 steps of 20 ms, about 6 s of clock, before the timeout assertion fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			run(20);
		assertTrue("timed out", done.getAsBoolean());
	}

	static void run(int ms) throws InterruptedException
	{
		// The real sleep lets the recording and playing threads progress; the looper clock then
		// moves by the same amount, so timers posted on it fire in step.
		Thread.sleep(ms);
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static Object field(Object owner, String name) throws ReflectiveOperationException
	{
		// getDeclaredField searches only the runtime class, so the field must be declared there
		// and not in a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void learn(DiyUISetup setup, View key) throws InterruptedException
	{
		// A down then an up on the key starts learning, and the helper waits for the success
		// toast.
		DiyTest.touch(key, MotionEvent.ACTION_DOWN, 5, 5);
		DiyTest.touch(key, MotionEvent.ACTION_UP, 5, 5);
		until(() -> "学习成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void learnKeyInTemplate() throws Exception
	{
		IrDongle dongle = IrDongle.attach();
		dongle.show(SHOWN);
		DiyUISetup setup = DiyTest.template("TV");
		View mute = setup.findViewById(R.id.tv_button_mute);
		learn(setup, mute);
		// The first frame played is the learn request, sent before any reply.
		assertArrayEquals(new int[] { IrDongle.LEARN_REQUEST }, dongle.sent().get(0));
		// The mute key's entry, index 1 in BtData, now holds exactly the learned play data.
		assertArrayEquals(LEARNED, DiyUISetup.BtData.get(1).mPlayData);
		assertEquals(Color.WHITE, ((ColorDrawable) mute.getBackground()).getColor());
		// The unlearned entry 0 keeps its one-byte play data.
		assertEquals(1, DiyUISetup.BtData.get(0).mPlayData.length);
	}

	@Test
	public void failedLearnRetriesUntilCancelled() throws Exception
	{
		IrDongle dongle = IrDongle.attach();
		DiyUISetup setup = DiyTest.template("TV");
		View power = setup.findViewById(R.id.tv_button_on);
		DiyTest.touch(power, MotionEvent.ACTION_DOWN, 5, 5);
		DiyTest.touch(power, MotionEvent.ACTION_UP, 5, 5);
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		// No values were shown, so the first request gets no reply and a second request follows.
		until(() -> dongle.sent().size() >= 2);
		assertEquals("学习失败，正在重新学习", ShadowToast.getTextOfLatestToast());
		DiyTest.press(waiting, AlertDialog.BUTTON_NEGATIVE);
		// After the cancel, one 2 s step lets a request already under way finish; the count taken
		// then must not grow over the next 2 s.
		run(2000);
		int requests = dongle.sent().size();
		run(2000);
		assertEquals(requests, dongle.sent().size());
		assertEquals(1, DiyUISetup.BtData.get(0).mPlayData.length);
	}

	@Test
	public void replyNotStartingWith0x33IsIgnored() throws Exception
	{
		DiyUISetup setup = DiyTest.template("TV");
		setup.ShowLearnningDialog();
		AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
		Handler handler = (Handler) field(setup, "mHandler");
		// Message 3 carrying shorts is what a reply delivers. One starting with 0x32 instead of
		// 0x33 must leave the dialog up, show no toast and store nothing.
		handler.obtainMessage(3, new short[] { 0x32, 1, 0x05 }).sendToTarget();
		ShadowLooper.idleMainLooper();
		assertTrue(waiting.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, DiyUISetup.BtData.get(0).mPlayData.length);
	}

	@Test
	public void learnSaveOpenAndSendKey() throws Exception
	{
		IrDongle dongle = IrDongle.attach();
		dongle.show(SHOWN);
		DiyUISetup setup = DiyTest.template("OTHER");
		learn(setup, setup.findViewById(R.id.oth_button_on));
		// Menu item 109 opens a grid dialog, and grid item 5 is picked before saving; later a
		// btn_number5 key with nothing learned is pressed.
		shadowOf(setup).clickMenuItem(109);
		shadowOf((GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridview)).performItemClick(5);
		// DiyTest.save returns the new remote's id, which MyController receives through the extra.
		String id = DiyTest.save(setup, 1);
		MyController mc = Robolectric.buildActivity(MyController.class, new Intent().putExtra("currentselectcontroller", id)).setup().get();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

		int sent = dongle.sent().size();
		mc.findViewById(R.drawable.btn_on).performClick();
		// A click sends exactly the learned shorts once, and the vibrator then runs for 30 ms.
		until(() -> dongle.sent().size() == sent + 1);
		int[] code = dongle.sent().get(sent);
		assertArrayEquals(new int[] { 0x33, 3, 0x12, 0x34, 0x56 }, code);
		Vibrator vibrator = (Vibrator) mc.getSystemService(Context.VIBRATOR_SERVICE);
		until(() -> shadowOf(vibrator).getMilliseconds() == 30);

		// A key with no learned data sends nothing within 300 ms.
		mc.findViewById(R.drawable.btn_number5).performClick();
		run(300);
		assertEquals(sent + 1, dongle.sent().size());

		View power = mc.findViewById(R.drawable.btn_on);
		// The long press sends one frame at once and nothing more for the next 1.9 s. A {0x3D}
		// frame follows by about 2.1 s, and one further frame by 2.6 s.
		power.performLongClick();
		until(() -> dongle.sent().size() == sent + 2);
		run(1900);
		assertEquals(sent + 2, dongle.sent().size());
		run(200);
		assertArrayEquals(new int[] { 0x3D }, dongle.sent().get(sent + 2));
		run(500);
		assertEquals(sent + 4, dongle.sent().size());
		// Lifting the finger stops the repeat: no frame over the next 1.5 s.
		DiyTest.touch(power, MotionEvent.ACTION_UP, 5, 5);
		run(1500);
		assertEquals(sent + 4, dongle.sent().size());
		power.performLongClick(); // a press cancelled, as by a page swipe, stops the repeat too
		until(() -> dongle.sent().size() == sent + 5);
		DiyTest.touch(power, MotionEvent.ACTION_CANCEL, 5, 5);
		run(2500);
		assertEquals(sent + 5, dongle.sent().size());
	}

	@Test
	public void learnRequestPausedMidwayStartsAgainOnResume() throws Exception
	{
		IrDongle dongle = IrDongle.attach();
		dongle.show(SHOWN);
		Intent intent = new Intent().putExtra("controllertype", "TV").putExtra("controllername", "");
		ActivityController<DiyUISetup> screen = Robolectric.buildActivity(DiyUISetup.class, intent).setup();
		View mute = screen.get().findViewById(R.id.tv_button_mute);
		DiyTest.touch(mute, MotionEvent.ACTION_DOWN, 5, 5);
		DiyTest.touch(mute, MotionEvent.ACTION_UP, 5, 5);
		screen.pause();
		run(3000);
		// Pausing before the reply stops recording and leaves the entry's play data unchanged.
		assertFalse(((RecodeLearnProcess) field(screen.get(), "mLearnProcess")).IsRecode());
		assertEquals(1, DiyUISetup.BtData.get(1).mPlayData.length);
		dongle.show(SHOWN); // the remote is pressed again once the request comes again
		// Resuming sends the learn request again, and the freshly shown values complete the
		// learning.
		screen.resume();
		until(() -> "学习成功".equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(LEARNED, DiyUISetup.BtData.get(1).mPlayData);
	}

	@Test
	public void sendStillWorksAfterMyControllerReloads() throws Exception
	{
		IrDongle dongle = IrDongle.attach();
		Remotes.store(RuntimeEnvironment.getApplication(), "电视", "1", LEARNED, R.drawable.btn_on);
		ActivityController<MyController> first = Robolectric.buildActivity(MyController.class).setup();
		Intent change = new Intent().putExtra("currentselectcontroller", "").putExtra("favoritechange", true);
		// Menu item 1 starts a screen for a result. Code 9 with favoritechange true is fed back to
		// the first screen, and Remotes.next takes the MyController that follows it.
		shadowOf(first.get()).clickMenuItem(1);
		shadowOf(first.get()).receiveResult(shadowOf(first.get()).getNextStartedActivity(), 9, change);
		MyController reloaded = Remotes.next(first.get());
		first.pause().stop().destroy(); // the finished screen goes once the new one shows
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// A key on the new screen still reaches the dongle with the stored data after the first
		// screen is destroyed.
		reloaded.findViewById(R.drawable.btn_on).performClick();
		until(() -> dongle.sent().size() == 1);
		assertArrayEquals(new int[] { 0x33, 3, 0x12, 0x34, 0x56 }, dongle.sent().get(0));
	}

	@Test
	public void volumeAtMaximumWhileInFrontAndMediaButtonsHeld()
	{
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Intent template = new Intent().putExtra("controllertype", "TV").putExtra("controllername", "");
		for (ActivityController<?> screen : new ActivityController<?>[] { Robolectric.buildActivity(MyController.class),
				Robolectric.buildActivity(DiyUISetup.class, template) })
		{
			// The volume starts at 4, so both the raise to maximum and the restore can be seen.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
			screen.setup();
			assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertTrue(mediaButtonHeld());
			boolean[] reached = { false };
			android.content.BroadcastReceiver player = new android.content.BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					reached[0] = true;
				}
			};
			RuntimeEnvironment.getApplication().registerReceiver(player, new android.content.IntentFilter(Intent.ACTION_MEDIA_BUTTON));
			// An ordered broadcast can be aborted by a higher-priority receiver. The test
			// receiver, at default priority, must not be reached while MediaButtonDisabler is
			// registered.
			RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON), null);
			ShadowLooper.idleMainLooper();
			assertFalse(reached[0]);
			RuntimeEnvironment.getApplication().unregisterReceiver(player);
			// Pausing releases the media button, but the volume is restored only at stop.
			screen.pause();
			assertFalse(mediaButtonHeld());
			screen.stop();
			assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}

	static boolean mediaButtonHeld()
	{
		// True only when a MediaButtonDisabler registered for ACTION_MEDIA_BUTTON is among the
		// app's receivers.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof MediaButtonDisabler && w.intentFilter.hasAction(Intent.ACTION_MEDIA_BUTTON))
				return true;
		return false;
	}

	/** Feeds one dongle frame to a RecodeLearnProcess and returns what it tells its handler. */
	static Message parse(int... symbols) throws InterruptedException
	{
		// The frame is encoded to PCM and fed to AudioRecord reads, followed by silence; every
		// read reports the full requested size, so the recorder never sees a short read.
		byte[] pcm = IrDongle.encode(symbols);
		int[] pos = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
			{
				java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
				// Once the PCM is used up, n is 0 and the zero-filled buffer reads as silence.
				int n = Math.max(0, Math.min(size, pcm.length - pos[0]));
				System.arraycopy(pcm, pos[0], data, offset, n);
				pos[0] += n;
				return size;
			}
		});
		Message[] got = { null };
		RecodeLearnProcess process = new RecodeLearnProcess();
		process.InitRecode(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Message.obtain copies the message, because the original is recycled after
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		});
		process.startRecord();
		until(() -> got[0] != null);
		// Only the first message reported is kept and returned.
		process.stopRecord();
		return got[0];
	}

	@Test
	public void learnParserFrames() throws Exception
	{
		// After the leading 0x33, symbols 0,2 give count 2, and the pairs 1,2 and 3,4 give 0x12
		// and 0x34.
		Message good = parse(6, 3, 0, 2, 1, 2, 3, 4);
		assertEquals(3, good.what);
		assertArrayEquals(new short[] { 0x33, 2, 0x12, 0x34 }, (short[]) good.obj);
		Message empty = parse(6, 3, 0, 0, 1, 2);
		assertEquals(3, empty.what);
		assertArrayEquals(new short[] { 0x33, 0 }, (short[]) empty.obj);
		// A count of 3 followed by only two value pairs yields message 4 instead of 3, as do the
		// two frames of two symbols.
		assertEquals(4, parse(6, 3, 0, 3, 1, 2, 3, 4).what);
		assertEquals(4, parse(6, 6).what);
		assertEquals(4, parse(6, 7).what);
	}

	@Test
	public void sendSignPlaysEachNibbleAsBursts()
	{
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat format) -> played.write(data, 0, data.length));
		SendSignProcess send = new SendSignProcess();
		send.initDecode();
		send.SendSign(new byte[] { 0x00, 0x5A }, 0);
		byte[] pcm = played.toByteArray();
		int first = 0;
		// Skips the leading silence up to the first nonzero byte.
		while (pcm[first] == 0)
			first++;
		assertEquals(12000 + 4, first); // silent header, then the cell's burst at byte 4
		List<Integer> bursts = new java.util.ArrayList<Integer>();
		int prev = 0, silent = 100;
		// Counts rising zero crossings, one per burst cell; more than 64 silent samples before a
		// rise open a new group, so each group holds one nibble's cells.
		for (int i = 0; i + 1 < pcm.length; i += 2)
		{
			// Samples are 16-bit little-endian.
			int sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
			if (sample > 0 && prev <= 0)
			{
				if (silent > 64) // a gap starts the next nibble
					bursts.add(0);
				bursts.set(bursts.size() - 1, bursts.get(bursts.size() - 1) + 1);
			}
			silent = sample == 0 ? silent + 1 : 0;
			prev = sample;
		}
		assertEquals(java.util.Arrays.asList(24, 44), bursts); // nibble 5: (5+1)*4 cells, nibble A: (10+1)*4 cells
	}

	@Test
	public void shortsAndBytesRoundTrip()
	{
		short[] values = { 0x33, 3, (short) 0xFFFE, 0x1234 };
		assertArrayEquals(values, SendSignProcess.ByteArrayToShort(SendSignProcess.shortToByteArray(values)));
		// Bytes pair up big-endian, so 1, 2 gives 0x0102; the odd last byte still yields a second
		// short, here 0.
		assertArrayEquals(new short[] { 0x0102, 0 }, SendSignProcess.ByteArrayToShort(new byte[] { 1, 2, 3 }));
	}

	/** DiyController on the TV layout with its power and mute keys, filled as its caller would. */
	static ActivityController<DiyController> legacy()
	{
		// The static array must be filled before the activity is built; entry 0 keeps index 0 and
		// entry 1 gets index 1.
		DiyController.mBtnInfoArray = new ButtonInfo[] { new ButtonInfo(), new ButtonInfo() };
		DiyController.mBtnInfoArray[0].mButtonID = R.id.tv_button_on;
		DiyController.mBtnInfoArray[1].mButtonID = R.id.tv_button_mute;
		DiyController.mBtnInfoArray[1].mButtonIndex = 1;
		Intent intent = new Intent().putExtra("uilayoutid", R.layout.tv_controller).putExtra("controllertype", "TV");
		return Robolectric.buildActivity(DiyController.class, intent).setup();
	}

	@Test
	public void legacyDiyControllerLearnsIntoItsButtonInfo() throws Exception
	{
		IrDongle dongle = IrDongle.attach();
		// Two values are shown, so the stored play data carries a count of 2.
		dongle.show(0x0A, 0x0B);
		DiyController learn = legacy().get();
		View mute = learn.findViewById(R.id.tv_button_mute);
		mute.performClick();
		// The dialog title changes once a signal has been received.
		until(() -> "侦测到红外信号".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Confirming stores the signal in entry 1 and turns the key's background white.
		DiyTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(SendSignProcess.shortToByteArray(new short[] { 0x33, 2, 0x0A, 0x0B }), DiyController.mBtnInfoArray[1].mPlayData);
		assertEquals(Color.WHITE, ((ColorDrawable) mute.getBackground()).getColor());
		// The power key was never clicked, so its entry keeps null play data.
		assertNull(DiyController.mBtnInfoArray[0].mPlayData);
		List<int[]> sent = dongle.sent();
		assertArrayEquals(new int[] { IrDongle.LEARN_REQUEST }, sent.get(0));

		shadowOf(learn).clickMenuItem(108);
		DiyControllerInfo info = Remotes.next(learn);
		// The info screen proposes the type followed by digits as the name.
		assertTrue(((android.widget.EditText) info.findViewById(R.id.editname)).getText().toString().matches("TV\\d+"));
	}

	@Test
	public void legacyDiyControllerDropsReplyToAClickWhileRecordingAndStopsWhenLeft() throws Exception
	{
		IrDongle dongle = IrDongle.attach();
		dongle.show(0x0A, 0x0B);
		ActivityController<DiyController> screen = legacy();
		RecodeLearnProcess process = (RecodeLearnProcess) field(screen.get(), "mLearnProcess");
		screen.get().findViewById(R.id.tv_button_mute).performClick();
		screen.get().findViewById(R.id.tv_button_on).performClick(); // still recording: index -1
		until(() -> !process.IsRecode());
		// The second click left index -1, so the reply is dropped: the dialog keeps its receiving
		// title and entry 1 stays empty.
		assertEquals("接受红外信号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(DiyController.mBtnInfoArray[1].mPlayData);

		screen.get().findViewById(R.id.tv_button_mute).performClick();
		AudioTrack track = (AudioTrack) field(screen.get(), "mTrack");
		// Leaving the screen stops the recording and releases the AudioTrack, which then reports
		// STATE_UNINITIALIZED.
		screen.pause().stop().destroy();
		assertFalse(process.IsRecode());
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}
}
