/*
 * Lets the user teach each button of a custom remote layout by learning its infrared signal.
 * Tapping a button opens a waiting dialog, starts recording in RecodeLearnProcess and plays a
 * short audio burst built from mLearnHead through the music stream. The Handler given to
 * InitRecode receives the recorded values. A valid result opens a confirm dialog whose OK button
 * stores the bytes in the static mBtnInfoArray at that button's index. mBtnInfoArray must be
 * filled before this activity starts, because onCreate reads it to wire up the buttons.
 */
package com.yu.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DiyController extends SherlockFragmentActivity
{
	/**
	 * All four lengths count bytes of the output buffer; header, tail and gap bytes are left as
	 * zeros (silence), and iSinglLen is the size of one waveform unit.
	 */
	private static int iHeaderLen=3528, iTailLen=1764, iGapLen=360, iSinglLen=24; // 头码长,尾码长,间隔码长,发送码的单元解码长度
	private Drawable mDrawableCircle, mDrawableFinish;
	private List<ImageButton> mButtonList;
	private Toast mToast = null;
	private Handler mHandler;
	private AlertDialog mLearnningDialog; // 正在接受红外线学习
	private AlertDialog mLearnFinishDialog; // 保存学习到的红外信号
	public static ButtonInfo[] mBtnInfoArray; // 用于数据传递的按钮信息数组
	/**
	 * Emptied on every button click and on either cancel; it is only filled from a stop message
	 * whose first value is 0x33.
	 */
	private short[] mCurrentLearnData; // 当前学习回来的学习数据
	private int mDiyLayoutID = 0; // 控制界面布局ID
	private short[] mLearnHead = { 0x37 }; // 学习用头码
	private String mControllerType = "";
	/**
	 * Number of bytes of buffer that LearnStart plays, rebuilt on every learn request.
	 */
	private int iBufLen = 0;
	private byte[] buffer; // 发码的缓存
	/**
	 * One waveform unit, filled once in Initial and copied many times into buffer.
	 */
	private byte[] wavSig = new byte[iSinglLen];
	private RecodeLearnProcess mLearnProcess;
	private AudioTrack mTrack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so that the action bar is built with it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayUseLogoEnabled(false);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mControllerType = getIntent().getStringExtra("controllertype"); // 保存控制器的类型

		// A 0 here makes SetDiyUiView skip the layout entirely.
		mDiyLayoutID = getIntent().getIntExtra("uilayoutid", R.layout.diy_controller);
		// 提高音乐声
		AudioManager mAudioManage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The music stream is forced to full volume before any code is sent.
		int maxVolume = mAudioManage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManage.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		SetDiyUiView(mDiyLayoutID);
		Initial();
	}

	public void Initial()
	{
		// 生成单元波形数据
		for (int i = 0; i < iSinglLen; i++)
		{
			// As 16-bit little-endian stereo samples, the 24 bytes form six frames: two at 0x7FFF,
			// one silent, two at 0x8000, one silent, which gives one square-wave cycle; the
			// unlisted bytes keep their default zero.
			if (i % 24 == 0 || i % 24 == 2 || i % 24 == 4 || i % 24 == 6)
			{
				wavSig[i] = (byte) 0xFF;
			}
			else if (i % 24 == 1 || i % 24 == 3 || i % 24 == 5 || i % 24 == 7)
			{
				wavSig[i] = (byte) 0x7F;
			}
			else if (i % 24 == 13 || i % 24 == 15 || i % 24 == 17 || i % 24 == 19)
			{
				wavSig[i] = (byte) 0x80;
			}
		}

		mLearnProcess = new RecodeLearnProcess();
		// Created on the main thread from onCreate, so handleMessage runs there and may open
		// dialogs.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				short[] data = (short[]) msg.obj;
				switch (msg.what)
				{
					case ControllerConst.MSG_LEARN_STOP:
						// 开始填充数据到指定键值上,数据第一个头码必须是0x33才认为它是成功的
						mLearnProcess.stopRecord();

						// An empty result or one not starting with 0x33 is dropped, and the
						// waiting dialog stays open until the user cancels it.
						if (data.length <= 0 || data[0] != 0x33)
						{
							break;
						}
						mCurrentLearnData = data;
						// The index is -1 between a click and LearnStart, and stays -1 when the
						// click came while recording, so the guard rejects it as well as values past
						// the end.
						if (mLearnProcess.mCurrentLearnBtIndex >= 0 && mLearnProcess.mCurrentLearnBtIndex < mBtnInfoArray.length)
						{
							ShowLearnFinishDialog();
						}
						break;
					case ControllerConst.MSG_LEARN_ERROR: // 学习请求失败
						TipShow("学习请求出错，请重新学习");
						break;
					default:
						break;
				}
			}
		};
		// The recorder gets its handler before any button can start a learn.
		mLearnProcess.InitRecode(mHandler);
		mDrawableFinish = getResources().getDrawable(R.drawable.btn_finish);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// These ids are shared with the other activities' menus; MENU_DIY_PREV always means go back.
		menu.add(1, ControllerConst.MENU_DIY_PREV, 0, "上一步").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(1, ControllerConst.MENU_DIY_CON_INFO, 0, "下一步").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			case ControllerConst.MENU_DIY_PREV:
				// Both items close this screen and return to whichever activity launched it.
				this.finish();
				break;
			case ControllerConst.MENU_DIY_CON_INFO:
				// 下一步,进入保存控制器
				Intent it = new Intent();
				it.setClass(this, DiyControllerInfo.class);
				it.putExtra("uilayoutid", mDiyLayoutID);
				it.putExtra("controllertype", mControllerType);
				it.putExtra("controllername", "");
				// The target reads the same "uilayoutid", "controllertype" and "controllername" extras.
				startActivityForResult(it, 1);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onDestroy()
	{
		if (mLearnFinishDialog != null)
		{
			mLearnFinishDialog.dismiss();
		}

		if (mLearnningDialog != null)
		{
			mLearnningDialog.dismiss();
		}

		// Recording is stopped and the track released so neither outlives the activity.
		mLearnProcess.stopRecord();
		if (mTrack != null)
		{
			mTrack.release();
			mTrack = null;
		}

		super.onDestroy();
	}

	public void TipShow(String strTip)
	{
		// Cancelling the previous toast makes a new tip replace it instead of queueing behind it.
		if (mToast != null)
		{
			mToast.cancel();
		}

		mToast = Toast.makeText(this, strTip, Toast.LENGTH_LONG);
		mToast.show();
	}

	public void SetDiyUiView(int layoutid)
	{
		// With layout 0, mButtonList stays null and no button listens for clicks.
		if (layoutid == 0)
			return;
		setContentView(layoutid);
		// Each entry's mButtonID must exist in this layout, or findViewById returns null.
		int buttoncount = mBtnInfoArray.length;
		mButtonList = new ArrayList<ImageButton>();

		for (int i = 0; i < buttoncount; i++)
		{
			ImageButton btn = (ImageButton) findViewById(mBtnInfoArray[i].mButtonID);
			btn.setOnClickListener(new OnLearnListener());
			// The index travels as a String tag and is parsed back in OnLearnListener.
			btn.setTag(Integer.toString(mBtnInfoArray[i].mButtonIndex));
			// List.add(index, …) throws unless each mButtonIndex is at most the number already
			// added, so entries must come in an order such as 0, 1, 2.
			mButtonList.add(mBtnInfoArray[i].mButtonIndex, btn);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode)
		{
			default:
				break;
		}
	}

	public void ShowLearnFinishDialog()
	{
		View learnfinishView = LayoutInflater.from(this).inflate(R.layout.diy_learnfinish, null);
		EditText mEditText = (EditText) learnfinishView.findViewById(R.id.editchangename);
		mEditText.setVisibility(View.GONE);
		mLearnFinishDialog = new AlertDialog.Builder(this).setTitle("侦测到红外信号").setView(learnfinishView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// 保存当前学习到的键值数据
						DiyController.mBtnInfoArray[mLearnProcess.mCurrentLearnBtIndex].mPlayData = SendSignProcess.shortToByteArray(mCurrentLearnData);

						ImageButton curButton = mButtonList.get(mLearnProcess.mCurrentLearnBtIndex);
						// A white background marks a button that now has a learned code.
						curButton.setBackgroundColor(Color.WHITE);

						// Confirming also stops recording and closes the waiting dialog behind
						// this one.
						mLearnProcess.stopRecord();
						mLearnningDialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// 取消本次学习
						mCurrentLearnData = new short[0];
						mLearnProcess.stopRecord();
						mLearnningDialog.dismiss();
					}
				}).show();
	}

	public void ShowLearnningDialog()
	{
		View learnningView = LayoutInflater.from(this).inflate(R.layout.diy_learnning, null);
		mLearnningDialog = new AlertDialog.Builder(this).setTitle("接受红外信号").setView(learnningView).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancelling the wait drops any result, and stopRecord ends the capture.
				mCurrentLearnData = new short[0];
				// 取消本地学习
				mLearnProcess.stopRecord();
			}
		}).show();

	}

	/**
	 * 开始接收红外信号
	 * 
	 * @param btindex
	 *            作为按钮的TAG存放
	 * @return 消息返回
	 */
	public String LearnStart(int btindex)
	{
		String strReturn = "";

		// A tap during recording only returns the busy text; the stored index and the recording
		// stay as they were.
		if (!mLearnProcess.IsRecode())
		{
			// Recording starts before the burst is played, so the burst falls inside the
			// recording.
			mLearnProcess.startRecord();
			mLearnProcess.mCurrentLearnBtIndex = btindex;

			// 生成发码数据
			iBufLen = iHeaderLen;
			// A fresh, zero-filled 160000-byte array, so skipping bytes leaves silence; a longer
			// head array must still fit inside it.
			buffer = new byte[80000 * 2];

			for (int count = 0; count < mLearnHead.length; count++)
			{
				// 16进制码解码
				int temp = mLearnHead[count];
				int high = (temp >> 4) & 0x0F;
				int low = temp & 0x0F;

				// A nibble n gives (n+1)*4 units, so 0 gives 4 units (96 bytes) and 15 gives 64
				// units (1536 bytes).
				for (int i = 0; i < (high + 1) * 4; i++)
				{
					System.arraycopy(wavSig, 0, buffer, iBufLen, iSinglLen);
					iBufLen += iSinglLen;
				}

				iBufLen += iGapLen;

				for (int i = 0; i < (low + 1) * 4; i++)
				{
					System.arraycopy(wavSig, 0, buffer, iBufLen, iSinglLen);
					iBufLen += iSinglLen;
				}

				// Gaps are added only between head codes, never after the last one.
				if (count + 1 < mLearnHead.length)
				{
					iBufLen += iGapLen;
				}
			}
			iBufLen += iTailLen;
			Log.d("&&send code&&", "--------------iBufLen=" + iBufLen);

			// 播放发码数据
			int minSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			if (minSize == AudioTrack.ERROR_BAD_VALUE || minSize == AudioTrack.ERROR)
			{
				strReturn = "begin learn error";
				Log.e("!!!!!!", strReturn);
			}
			else
			{
				// The earlier track is released so that only one AudioTrack is held at a time.
				if (mTrack != null)
				{
					mTrack.release();
					mTrack = null;
				}

				mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
				mTrack.play();

				// In stream mode write blocks until all iBufLen bytes are queued, and stop then
				// lets the queued data finish playing.
				mTrack.write(buffer, 0, iBufLen);
				mTrack.stop();
				Log.e("##start request##", "start learn request ok");
			}
		}
		else
		{
			strReturn = "正在学习中...";
		}

		return strReturn;
	}

	/**
	 * One instance is attached to each learn button; the button's tag selects the slot.
	 */
	public class OnLearnListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// 开始接受学习
			ShowLearnningDialog();
			// The old result and index are cleared before LearnStart sets a new index.
			mCurrentLearnData = new short[0];
			mLearnProcess.mCurrentLearnBtIndex = -1;
			int btindex = Integer.valueOf((String) v.getTag());
			// 学习命令
			LearnStart(btindex);
		}

	}

}
