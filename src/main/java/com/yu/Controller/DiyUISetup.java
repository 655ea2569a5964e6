/*
 * Lets the user lay out controller buttons on an AbsoluteLayout and record a learned code for each
 * one. It starts either from a per-type template, when the controller name extra is empty, or by
 * rebuilding a saved controller from ButtonDataDB. Button state lives in the static BtData map
 * under consecutive integer keys from 0; the same key is each view's tag and its key in
 * MapImageButton or MapButton, so listeners and dialogs find an entry through CurrentPressBtID.
 * Dragging moves views with layout(), a release snaps them to a grid sized in GetScreenParam, and
 * SaveButtonPos copies the live bounds into layout params and BtData before any dialog or save.
 * Learning plays a request signal on a background thread, PlayStatusRunnable polls playback on the
 * UI thread and starts recording once it stops, and mHandler receives the captured data.
 */
package com.yu.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiyUISetup extends SherlockFragmentActivity
{
	public final String TAG = "DiyUISetup";

	// 传递过来的数据
	private String mControllerName = "";
	private String mControllerType = "";
	private ControllerInfo mDiyControllerInfo = null;
	/**
	 * Shared as a static so it outlives this activity; each entry's key matches the view tag and
	 * the MapImageButton/MapButton key, and several loops read keys 0 to size()-1.
	 */
	public static Map<Integer, ButtonInfo> BtData;// 用户存放所有按钮的数据
	/**
	 * Holds the highest key in use, so AddButton pre-increments it to get the next free key; with
	 * a five-button template it is 4 and the first added button gets key 5.
	 */
	private int mLastButtonIndex = 0;// 最后一个按钮的索引值
	private Map<Integer, ImageButton> MapImageButton;
	private Map<Integer, Button> MapButton;
	/**
	 * Default rectangles per key, used by the "default layout" menu item; filled from the template
	 * grid or, when editing, from the saved bounds.
	 */
	private Map<Integer, Rect> MapButtonDefPos;
	private List<Button> mButtonList;
	/**
	 * Key of the button last tapped or long-pressed, taken from the view tag; the reused dialogs
	 * read it when clicked rather than when built.
	 */
	private int CurrentPressBtID;// 当前按下按钮的ID
	private int[] CurrentTempleArray;
	private int[][] CurrentTempleBTDefPos;
	private ButtonDataDB mBTDB;
	private int mLayoutID = 0;
	private Mylayout m_MyScrollView;
	private Drawable mDrawableCircle;
	private AlertDialog mButtonDialog, mImageButtonDialog, menuDialog, mLearnFinishDialog, mWarnningDialog, mLearnningDialog, mHowDialog;
	private EditText mEditname;
	private View mView, menuView;
	private ImageButton maddButton;
	private GridView menuGrid;
	/**
	 * Layout height in dp-like units; GetScreenParam scales it by ydpi/160 to count how many grid
	 * rows fit.
	 */
	private final int SCREEN_LAYOUT_SIZE = 2000;// 组件默认的布局屏幕高度
	private final int SCREEN_MAX_COLUMN_NUM = 8; // 手机列
	private int SCREEN_MAX_ROW_NUM = 21; // 手机行最大值，根据分辨率确定
	private int iButtonWSizePx = 64;
	private int iButtonHSizePx = 64;
	/**
	 * Grid cell size in pixels, set in GetScreenParam; template positions are multiplied by these
	 * and drag snapping steps by them.
	 */
	private float fXUnitPx = 0;
	private float fYUnitPx = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;// 屏幕高度
	private int screenTop = 0;// 布局对象离顶部的距离，不包含筛选条
	/**
	 * Set by a long click so the ACTION_UP that follows skips starting a learn.
	 */
	private boolean isLongKeyPressed = false;
	/**
	 * True while the latest move step exceeded 10 px; a long click during such a drag opens no
	 * dialog.
	 */
	private boolean isMovingKey = false;

	private final static int DelayMillSecond = 20;

	// 菜单项ID
	private static final int EDIT_MODIFY_MENU_Save = 108;
	private static final int EDIT_MODIFY_MENU_AddBTName = 109;
	private static final int EDIT_MODIFY_MENU_AdjustDefault = 1111;

	private DisplayMetrics m_DisplayMetrics;
	private AbsoluteLayout m_MyLayout;

	private Runnable RunFlash;
	private Handler flashhandler;

	private String strSubTitle;
	private AudioManager mAudioManage;

	private int iUserAudioVolValue;// 保存用户原来的音量

	// 学习失败时自动重试
	private boolean mEnableAutoRetry = false;

	private Toast mToast = null;

	private SendSignProcess mSendSign = null;
	private RecodeLearnProcess mLearnProcess = null;

	private Handler mHandler;

	// 学习请求信号头
	private byte[] mLearnHead = { 0, 55 };

	// 自定义WAV数据
	private short mCurrentLearnData[];
	/**
	 * Filled in Initial with fixed byte values at set positions.
	 */
	private byte[] wavSig = new byte[24];
	private int iBufLen = 0;
	private static int iHeaderLen = 12000;
	private static int iTailLen = 1764;
	private static int iGapLen = 360;
	private static int iCmdByteLen = 2;
	private static int iSinglLen = 24;
	private static int iMaxFValueWavNum = 64;
	/**
	 * Sized from the constants above: 12000 + 4*64*24 + 4*360 + 1764 = 21348 bytes.
	 */
	private byte[] buffer = new byte[iHeaderLen + (iCmdByteLen * 2) * iMaxFValueWavNum * iSinglLen
			+ (iCmdByteLen * 2) * iGapLen + iTailLen];

	/**
	 * Only one send thread exists at a time; LearnStart joins the previous one before starting
	 * another.
	 */
	private Thread mSendSignThread = null;

	private AudioTrack mTrack = null;

	/**
	 * Created with the activity on the UI thread, so PlayStatusRunnable runs there even when
	 * posted from the send thread.
	 */
	private Handler timerhandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Theme and fullscreen flags are set before super.onCreate so they apply to the window
		// being created.
		setTheme(R.style.Theme_Sherlock);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		// Must run before any layout is built: GetView's delayed positioning and AddButton's sizes
		// use the grid units computed here.
		GetScreenParam();

		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Both extras are dereferenced below without a null check, so the caller must supply them;
		// an empty name means a new controller.
		mControllerName = getIntent().getStringExtra("controllername");
		mControllerType = getIntent().getStringExtra("controllertype");

		if (mControllerType.equalsIgnoreCase("TV"))
		{
			strSubTitle = getString(R.string.tvtemplate);
		}
		else if (mControllerType.equalsIgnoreCase("DVD"))
		{
			strSubTitle = getString(R.string.dvdtemplate);
		}
		else if (mControllerType.equalsIgnoreCase("SETBOX"))
		{
			strSubTitle = getString(R.string.setboxtemplate);
		}
		else if (mControllerType.equalsIgnoreCase("AIRCOND"))
		{
			strSubTitle = getString(R.string.aircondtemplate);
		}
		else if (mControllerType.equalsIgnoreCase("OTHER"))
		{
			strSubTitle = getString(R.string.othertemplate);
		}
		else
		{
			strSubTitle = getString(R.string.othertemplate);// 默认
		}

		getSupportActionBar().setSubtitle(strSubTitle);

		flashhandler = new Handler();

		RunFlash = new Runnable()
		{
			@Override
			public void run()
			{
				FlashButtonPos();
			}
		};

		// Empty name builds a fresh template; otherwise the controller and its buttons are loaded
		// first, because GetEditUiView rebuilds views from BtData.
		if (mControllerName.equals("")) // 如果传进来的是空值，则进入
		{
			SetTempleUiView(mControllerType);
		}
		else
		{
			mBTDB = new ButtonDataDB(this);
			mDiyControllerInfo = mBTDB.GetControllerInfo(mControllerName);
			BtData = mBTDB.GetButtonItem(mControllerName);

			SetEditUiView(mControllerType);
		}

		mAudioManage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// Initial creates mLearnProcess and mHandler, which onPause and the learn flow use, so it
		// must run during onCreate.
		InitButtonList();
		Initial();

		// 获取播放服务句柄
		mSendSign = new SendSignProcess();
		// Prepares the player used by SendSignRunnable to emit the learn request.
		mSendSign.initDecode();

		// The how-to dialog is built and shown on every creation.
		ShowHowDialog();
		
	}

	@Override
	protected void onStop()
	{
		if (null != mAudioManage)
		{
			// The saved volume is restored only when it lies within the stream's range; before
			// onResume has stored a value the field stays 0.
			if ((iUserAudioVolValue >= 0)
					&& (iUserAudioVolValue <= mAudioManage.getStreamMaxVolume(AudioManager.STREAM_MUSIC)))
			{
				mAudioManage.setStreamVolume(AudioManager.STREAM_MUSIC, iUserAudioVolValue, 0);// 回复当前音量
			}

			// Reloads the sound effects unloaded in onResume.
			mAudioManage.loadSoundEffects();
		}

		super.onStop();
	}

	@Override
	protected void onPause()
	{

		Log.d(TAG, "onPause,invoke stopRecord.");

		// Recording is stopped on pause so the microphone is not held while the screen is hidden;
		// a learn request still playing is let finish and its wait for the tone to end is cancelled.
		if (mSendSignThread != null)
		{
			try
			{
				mSendSignThread.join();
			}
			catch (InterruptedException e)
			{
				Log.e(TAG, "mSendSignThread join fail!" + e.getMessage());
			}
		}
		timerhandler.removeCallbacks(PlayStatusRunnable);
		mLearnProcess.stopRecord();

		// Pairs with the register call in onResume.
		MediaButtonDisabler.unregister(this);

		super.onPause();
	}

	/**
	 * Fills the wavSig table, then creates the recorder and the UI-thread handler that receives
	 * its results, and hands that handler to the recorder.
	 */
	public void Initial()
	{

		// Since iSinglLen is 24, i % 24 equals i, so each listed position is set once and every
		// other position keeps Java's default 0.
		for (int i = 0; i < iSinglLen; i++)
		{
			if (((i % 24) == 0) || ((i % 24) == 2) || ((i % 24) == 4) || ((i % 24) == 6))
			{
				wavSig[i] = (byte) 0xff;
			}
			else if (((i % 24) == 1) || ((i % 24) == 3) || ((i % 24) == 5) || ((i % 24) == 7))
			{
				wavSig[i] = (byte) 0x7f;
			}
			else if (((i % 24) == 13) || ((i % 24) == 15) || ((i % 24) == 17) || ((i % 24) == 19))
			{
				wavSig[i] = (byte) 0x80;
			}
		}

		// 创建学习录音处理类
		mLearnProcess = new RecodeLearnProcess();
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// MSG_LEARN_STOP carries the captured short[] when recording succeeds.
					// MSG_LEARN_ERROR below reports a failed capture.
					case ControllerConst.MSG_LEARN_STOP:
					{
						// Recording is stopped before the result is examined, whatever the
						// outcome.
						mLearnProcess.stopRecord();

						short[] code = (short[]) msg.obj;
						if (code.length > 0)
						{
							// Only a capture whose first value equals 0x33 is accepted; any other
							// result is dropped with no tip, and the waiting dialog stays up.
							if (code[0] == 0x33)
							{
								mCurrentLearnData = code;

								// 该步是为学习成功后结果的显示
								if (mLearnProcess.mCurrentLearnBtIndex >= 0 && mLearnProcess.mCurrentLearnBtIndex < (MapImageButton.size() + MapButton.size()))
								{
									mLearnningDialog.dismiss();
									TipShow(getString(R.string.irlearnok));

									if (BtData.get(mLearnProcess.mCurrentLearnBtIndex) != null)
									{
										// The captured shorts are stored as bytes; once the data
										// is longer than 3 bytes the save check stops counting
										// this button as unlearned.
										BtData.get(mLearnProcess.mCurrentLearnBtIndex).mPlayData = SendSignProcess
												.shortToByteArray(mCurrentLearnData);

										// A white background marks the button as learned; text
										// buttons also get black text so the label stays readable
										// on white.
										if (BtData.get(mLearnProcess.mCurrentLearnBtIndex).mIsImageButton > 0)
										{
											MapImageButton.get(mLearnProcess.mCurrentLearnBtIndex).setBackgroundColor(
													Color.WHITE);
										}
										else
										{
											MapButton.get(mLearnProcess.mCurrentLearnBtIndex).setTextColor(Color.BLACK);
											MapButton.get(mLearnProcess.mCurrentLearnBtIndex).setBackgroundColor(
													Color.WHITE);
										}

									}

									mLearnProcess.stopRecord();

								}
							}
						}
						break;
					}

					case ControllerConst.MSG_LEARN_ERROR:
					{
						// 对应的按钮自动重新学习

						TipShow(getString(R.string.irlearnerror));
						mLearnProcess.stopRecord();

						// Auto-retry is on after StartLearnIr and off once the user cancels the
						// waiting dialog, so a failure loops back into a new request until
						// cancelled.
						if (mEnableAutoRetry)
						{
							StartLearnIr();
						}

						break;
					}
				}
			}
		};

		mLearnProcess.InitRecode(mHandler);
	}

	/**
	 * Builds the starting entry for a button: position -1 until laid out, a one-byte placeholder
	 * for the data, which the save check counts as unlearned, and marked visible and as an image
	 * button.
	 */
	public ButtonInfo GetButtonInfo(int index, int Rid)
	{
		ButtonInfo info = new ButtonInfo();
		info.mButtonID = Rid;
		info.mButtonTop = -1;
		info.mButtonLeft = -1;
		info.mControllerID = "default";
		info.mButtonName = getString(R.string.customize);
		info.mPlayData = new byte[1];
		info.mButtonIndex = index;
		info.mVisible = 1;// 是否可见
		info.mIsImageButton = 1;// 是否是图片按钮
		info.mIsDefault = true;// 是否是默认创建

		return info;
	}

	/**
	 * Adds a button of the chosen resource: ids listed in common_button_id become text Buttons
	 * with that resource as background, and all others become ImageButtons.
	 */
	public void AddButton(int Rid)
	{
		ButtonInfo info = GetButtonInfo(mLastButtonIndex, Rid);

		for (int i = 0; i < ControllerConst.common_button_id.length; i++)
		{
			if (Rid == ControllerConst.common_button_id[i])
			{
				info.mIsImageButton = 0;
			}
		}

		if (info.mIsImageButton == 1)
		{
			final ImageButton addButton = new ImageButton(this);

			addButton.setImageResource(Rid);
			addButton.setId(Rid);

			// A view just constructed has not been laid out, so getWidth and getHeight return 0
			// and the button is placed at (100,100) with the grid-derived size.
			AbsoluteLayout.LayoutParams btnparam1 = new AbsoluteLayout.LayoutParams(iButtonWSizePx, iButtonHSizePx,
					addButton.getWidth() + 100, addButton.getHeight() + 100);
			addButton.setLayoutParams(btnparam1);
			addButton.setOnTouchListener(new OnMyTouchListener());
			addButton.setOnLongClickListener(new OnButtonLongListener());
			// Pre-increment gives the next free key, used for the tag, the view map and BtData
			// alike.
			addButton.setTag(Integer.toString(++mLastButtonIndex));

			// Returns -1 when no matching background exists, in which case the button is
			// transparent.
			int iimagebkid = ControllerConst.getButtonImageBKId(Rid);// 找实图片的最佳背景

			if (iimagebkid != -1)
				addButton.setBackgroundResource(iimagebkid);
			else
				addButton.setBackgroundColor(Color.TRANSPARENT);

			addButton.setPadding(0, 0, 0, 0);
			addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			m_MyLayout.addView(addButton);

			MapImageButton.put(mLastButtonIndex, addButton);

			info.mIsDefault = false;

			// These bounds come from the not-yet-laid-out view; SaveButtonPos overwrites them with
			// the real bounds before saving or opening a dialog.
			info.mButtonLeft = addButton.getLeft();
			info.mButtonTop = addButton.getTop();
			info.mButtonRight = addButton.getLeft() + addButton.getWidth();
			info.mButtonBottom = addButton.getTop() + addButton.getHeight();

			BtData.put(mLastButtonIndex, info);
		}
		else
		{
			final Button add = new Button(this);

			add.setBackgroundResource(Rid);
			add.setId(Rid);

			AbsoluteLayout.LayoutParams btnparam1 = new AbsoluteLayout.LayoutParams(iButtonWSizePx, iButtonHSizePx,
					add.getWidth() + 100, add.getHeight() + 100);
			add.setLayoutParams(btnparam1);
			add.setOnTouchListener(new OnMyTouchListener());

			add.setOnLongClickListener(new OnButtonLongListener());
			add.setTag(Integer.toString(++mLastButtonIndex));
			add.setPadding(0, 0, 0, 0);
			add.setGravity(Gravity.CENTER);
			add.setText(getString(R.string.customize));
			add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			add.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			add.setTextColor(getResources().getColor(android.R.color.black));

			m_MyLayout.addView(add);
			MapButton.put(mLastButtonIndex, add);

			info.mIsDefault = false;

			info.mButtonLeft = add.getLeft();
			info.mButtonTop = add.getTop();
			info.mButtonRight = add.getLeft() + add.getWidth();
			info.mButtonBottom = add.getTop() + add.getHeight();

			BtData.put(mLastButtonIndex, info);
		}

	}

	/**
	 * Builds the add-button dialog once: a grid of the image choices in ControllerConst, where
	 * picking an item adds that button and closes the dialog.
	 */
	public void InitButtonList()
	{
		menuView = View.inflate(this, R.layout.gridview_menu, null);

		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);

		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// The MENU key closes the dialog; returning false still lets the key go on to
				// normal handling.
				if (keyCode == KeyEvent.KEYCODE_MENU)
				{
					dialog.dismiss();
				}

				return false;
			}
		});

		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(getMenuAdapter(ControllerConst.menu_name_array, ControllerConst.menu_image_array));

		// 监听menu选项
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The grid position indexes the same image array the adapter was built from, so
				// the item tapped matches the image shown.
				AddButton(ControllerConst.menu_image_array[position]);
				menuDialog.dismiss();
			}
		});
	}

	// 子项按钮
	private SimpleAdapter getMenuAdapter(int[] menuNameArray, int[] imageResourceArray)
	{
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", getString(menuNameArray[i]));
			data.add(map);
		}

		return new SimpleAdapter(this, data, R.layout.item_menu,
				new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
	}

	// 获取默认按钮ID数组，以及默认坐标
	public void GetView(int layid, int[] buttonid, int[] imageid, int[][] defPos)
	{
		CurrentTempleArray = buttonid;
		CurrentTempleBTDefPos = defPos;

		setContentView(layid);
		mLayoutID = layid;

		mView = LayoutInflater.from(this).inflate(R.layout.standard, null);
		m_MyLayout = (AbsoluteLayout) this.findViewById(R.id.mylayout);
		m_MyScrollView = (Mylayout) this.findViewById(R.id.mylayoutscroll);
		MapImageButton = new HashMap<Integer, ImageButton>();
		MapButton = new HashMap<Integer, Button>();
		// A fresh BtData replaces any previous map, since a template starts with no saved buttons.
		BtData = new HashMap<Integer, ButtonInfo>();

		for (int i = 0; i < buttonid.length; i++)
		{
			ImageButton button = (ImageButton) this.findViewById(buttonid[i]);

			ButtonInfo info = GetButtonInfo(i, imageid[i]);
			info.mIsDefault = true;

			button.setOnTouchListener(new OnMyTouchListener());
			button.setOnLongClickListener(new OnButtonLongListener());
			button.setTag(Integer.toString(i));
			BtData.put(i, info);

			MapImageButton.put(i, button);

			mLastButtonIndex = i;
		}

		// 定义按钮默认在网格中的位置
		flashhandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				GetButtonDefaultPos();
			}
		}, 400);

	}

	// 通过按钮的编号，将按钮移动到指定的设定好的网格位置
	public void SetDefaultViewPostionByNetMatrix(int index, View v)
	{
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		int iLeft = (int) (CurrentTempleBTDefPos[index][0] * fXUnitPx) - (v.getWidth() + 1) / 2;
		int iTop = (int) (CurrentTempleBTDefPos[index][1] * fYUnitPx) - (v.getHeight() + 1) / 2;
		int iRight = iLeft + v.getWidth();
		int iBottom = iTop + v.getHeight();

		// Writing the same position into the layout params keeps it when AbsoluteLayout next lays
		// out its children; layout() alone moves the view only until that pass.
		param.height = v.getHeight();
		param.width = v.getWidth();

		param.x = (int) (CurrentTempleBTDefPos[index][0] * fXUnitPx) - (v.getWidth() + 1) / 2;
		param.y = (int) (CurrentTempleBTDefPos[index][1] * fYUnitPx) - (v.getHeight() + 1) / 2;

		v.setLayoutParams(param);
		v.layout(iLeft, iTop, iRight, iBottom);
		v.invalidate();
	}

	// 获取当前控件的默认坐标
	public void GetButtonDefaultPos()
	{
		if (MapImageButton == null)
			return;

		// If any template button has not been mapped yet, the default positions are not computed
		// at all.
		if (MapImageButton.size() < CurrentTempleArray.length)
		{
			return;
		}

		MapButtonDefPos = new HashMap<Integer, Rect>();

		for (int i = 0; i < CurrentTempleArray.length; i++)
		{
			SetDefaultViewPostionByNetMatrix(i, MapImageButton.get(i));

			Rect rect = new Rect();
			rect.left = MapImageButton.get(i).getLeft();
			rect.top = MapImageButton.get(i).getTop();
			rect.right = MapImageButton.get(i).getRight();
			rect.bottom = MapImageButton.get(i).getBottom();

			MapButtonDefPos.put(i, rect);
		}
	}

	// 把按钮最终位置保存到内存中
	public void SaveButtonPos()
	{
		if ((MapImageButton == null) || (BtData == null))
			return;

		for (int i = 0; i < BtData.size(); i++)
		{
			// Deleted buttons (mVisible 0) keep their last recorded bounds.
			if (BtData.get(i).mVisible == 1)
			{
				Rect rt = new Rect();
				Rect rect = MapButtonDefPos.get(i);
				if (BtData.get(i).mIsImageButton == 1)
				{
					ImageButton imgbtn = MapImageButton.get(i);

					if (imgbtn != null)
					{
						rt.set(imgbtn.getLeft(), imgbtn.getTop(), imgbtn.getRight(), imgbtn.getBottom());
						AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) imgbtn.getLayoutParams();

						param.height = imgbtn.getHeight();
						param.width = imgbtn.getWidth();
						param.x = rt.left;
						param.y = rt.top;
						imgbtn.setLayoutParams(param);
					}
				}
				else
				{
					Button btn = MapButton.get(i);

					if (btn != null)
					{
						rt.set(btn.getLeft(), btn.getTop(), btn.getRight(), btn.getBottom());
						AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) btn.getLayoutParams();

						param.height = btn.getHeight();
						param.width = btn.getWidth();
						param.x = rt.left;
						param.y = rt.top;
						btn.setLayoutParams(param);
					}
				}

				BtData.get(i).mButtonLeft = rt.left;
				BtData.get(i).mButtonTop = rt.top;
				BtData.get(i).mButtonRight = rt.right;
				BtData.get(i).mButtonBottom = rt.bottom;
			}
		}
	}

	/**
	 * Puts each view back at its saved rectangle from BtData, posted 300 ms after GetEditUiView so
	 * it runs once the views exist in the layout.
	 */
	public void FlashButtonPos()
	{
		if ((MapImageButton == null) || (BtData == null) || (mView == null))
			return;

		Rect rt = new Rect();
		int buttoncount = BtData.size();
		for (int i = 0; i < buttoncount; i++)
		{
			ButtonInfo info = BtData.get(i);

			rt.set(info.mButtonLeft, info.mButtonTop, info.mButtonRight, info.mButtonBottom);

			// Text buttons fall to the second branch, which is skipped when no view is mapped for
			// that key.
			if ((info.mIsImageButton == 1) && (MapImageButton.get(i) != null))
			{
				MapImageButton.get(i).layout(rt.left, rt.top, rt.right, rt.bottom);
			}
			else if (MapButton.get(i) != null)
			{
				MapButton.get(i).layout(rt.left, rt.top, rt.right, rt.bottom);
			}
		}

		mView.postInvalidate();
	}

	/**
	 * Picks the template layout and its id, image and position tables by comparing the type with
	 * the DIY_CONTROLLER_TYPE entries; any unmatched type gets the "other" template.
	 */
	public void SetTempleUiView(String type)
	{
		if (type.compareTo(ControllerConst.DIY_CONTROLLER_TYPE[0]) == 0)
		{
			GetView(R.layout.tv_controller, ControllerConst.tv_button_default, ControllerConst.tv_imageid_default,
					ControllerConst.tv_button_defpos);

		}
		else if (type.compareTo(ControllerConst.DIY_CONTROLLER_TYPE[2]) == 0)
		{
			GetView(R.layout.dvd_controller, ControllerConst.dvd_button_default,
					ControllerConst.dvd_imageid_default, ControllerConst.dvd_button_defpos);
		}
		else if (type.compareTo(ControllerConst.DIY_CONTROLLER_TYPE[1]) == 0)
		{
			GetView(R.layout.stu_controller, ControllerConst.stu_button_default,
					ControllerConst.stu_imageid_default, ControllerConst.stu_button_defpos);
		}
		else if (type.compareTo(ControllerConst.DIY_CONTROLLER_TYPE[3]) == 0)
		{
			GetView(R.layout.air_controller, ControllerConst.air_button_default,
					ControllerConst.air_imageid_default, ControllerConst.air_button_defpos);
		}
		else if (type.compareTo(ControllerConst.DIY_CONTROLLER_TYPE[4]) == 0)
		{
			GetView(R.layout.fan_controller, ControllerConst.fan_button_default,
					ControllerConst.fan_imageid_default, ControllerConst.fan_button_defpos);
		}
		else if (type.compareTo(ControllerConst.DIY_CONTROLLER_TYPE[5]) == 0)
		{
			GetView(R.layout.camera_controller, ControllerConst.camera_button_default,
					ControllerConst.camera_imageid_default, ControllerConst.camera_button_defpos);
		}
		else
		{
			GetView(R.layout.oth_controller, ControllerConst.other_button_default,
					ControllerConst.other_imageid_default, ControllerConst.other_button_defpos);
		}
	}

	// 为再次编辑做准备的
	public void GetEditUiView()
	{
		int buttoncount = BtData.size();

		setContentView(R.layout.standard);

		mLayoutID = R.layout.standard;

		mView = LayoutInflater.from(this).inflate(R.layout.standard, null);

		m_MyLayout = (AbsoluteLayout) this.findViewById(R.id.layout);

		MapImageButton = new HashMap<Integer, ImageButton>();
		MapButton = new HashMap<Integer, Button>();
		MapButtonDefPos = new HashMap<Integer, Rect>();

		int k = 0;
		for (int i = 0; i < buttoncount; i++)
		{
			// Null entries are skipped, and k numbers only the buttons actually created, for the
			// tag and the view maps.
			ButtonInfo info = BtData.get(i);

			if (info == null)
				continue;

			if (info.mIsImageButton == 1)
			{
				final ImageButton btn = new ImageButton(this);

				btn.setImageResource(info.mButtonID);
				// WRAP_CONTENT lets the view size itself; FlashButtonPos later applies the full
				// saved rectangle including right and bottom.
				btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						info.mButtonLeft, info.mButtonTop));

				btn.setOnTouchListener(new OnMyTouchListener());
				btn.setOnLongClickListener(new OnButtonLongListener());

				int iimagebkid = ControllerConst.getButtonImageBKId(info.mButtonID);// 找实图片的最佳背景

				if (iimagebkid != -1)
					btn.setBackgroundResource(iimagebkid);
				else
					btn.setBackgroundColor(Color.TRANSPARENT);

				btn.setPadding(0, 0, 0, 0);
				btn.setId(info.mButtonID);
				btn.setTag(Integer.toString(k));
				m_MyLayout.addView(btn);

				MapImageButton.put(k, btn);
			}
			else
			{
				final Button btn = new Button(this);

				btn.setBackgroundResource(info.mButtonID);

				btn.setLayoutParams(new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						info.mButtonLeft, info.mButtonTop));
				btn.setText(info.mButtonName);
				btn.setOnTouchListener(new OnMyTouchListener());
				btn.setOnLongClickListener(new OnButtonLongListener());

				// The background is replaced here when a better match exists or cleared to
				// transparent, so the background set above does not remain.
				int iimagebkid = ControllerConst.getButtonImageBKId(info.mButtonID);// 找实图片的最佳背景
				if (iimagebkid != -1)
					btn.setBackgroundResource(iimagebkid);
				else
					btn.setBackgroundColor(Color.TRANSPARENT);

				btn.setTextColor(Color.WHITE);
				btn.setPadding(0, 0, 0, 0);
				btn.setId(info.mButtonID);
				btn.setTag(Integer.toString(k));
				m_MyLayout.addView(btn);

				MapButton.put(k, btn);

			}

			Rect rect = new Rect();
			rect.left = info.mButtonLeft;
			rect.top = info.mButtonTop;
			rect.right = info.mButtonRight;
			rect.bottom = info.mButtonBottom;

			MapButtonDefPos.put(k, rect);

			mLastButtonIndex = k++;

		}

		flashhandler.postDelayed(RunFlash, 300);

	}

	public void SetEditUiView(String type)
	{
		GetEditUiView();
	}

	/**
	 * Returns the entries for keys 0 to size()-1 in key order; a missing key leaves null in that
	 * slot.
	 */
	public ButtonInfo[] Map2Array()
	{
		int size = BtData.size();

		ButtonInfo[] result = new ButtonInfo[size];

		for (int i = 0; i < size; i++)
		{
			result[i] = BtData.get(i);
		}

		return result;
	}

	/**
	 * Cancels the previous toast so a new message shows at once instead of queueing behind it.
	 */
	public void TipShow(String tip)
	{
		if (mToast != null)
		{
			mToast.cancel();
		}

		mToast = Toast.makeText(this, tip, Toast.LENGTH_LONG);
		mToast.show();
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing shown dialogs before the activity is destroyed keeps their windows from
		// outliving it.
		if (mLearnFinishDialog != null)
		{
			mLearnFinishDialog.dismiss();
		}

		if (mLearnningDialog != null)
		{
			mLearnningDialog.dismiss();
		}

		// 释放录音资源
		RecodeLearnProcess.DestoryAudioRecord();

		super.onDestroy();
	}

	/**
	 * Adds the three actions (add button, default layout, save), each always shown in the action
	 * bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		menu.add(Menu.FIRST, EDIT_MODIFY_MENU_AddBTName, 0, getString(R.string.addbutton)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(Menu.FIRST, EDIT_MODIFY_MENU_AdjustDefault, 0, getString(R.string.defaultlayout)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(Menu.FIRST, EDIT_MODIFY_MENU_Save, 0, getString(R.string.save)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case ControllerConst.MENU_DIY_FINISH:
				break;

			case EDIT_MODIFY_MENU_Save:
			{
				// 保存

				// 先统计未学习的按钮数
				int nolearn = 0;
				// A visible button whose data is 3 bytes or less counts as unlearned; new buttons
				// start with 1 byte.
				int length = BtData.size();

				for (int i = 0; i < length; i++)
				{
					ButtonInfo info = BtData.get(i);

					if (info == null)
						continue;

					if (info.mVisible == 1)
					{
						if (info.mPlayData.length <= 3)
						{
							nolearn++;
						}
					}
				}

				// Positions are captured before either path, because both the warning's OK and the
				// direct save go on to the save screen.
				SaveButtonPos();// 确保一定存数据之前执行这个

				// With unlearned buttons the user confirms through the warning dialog first;
				// otherwise the save screen opens at once.
				if (nolearn > 0)
				{
					ShowWarnningDialog(nolearn);
				}
				else
				{
					JumpSaveController();
				}

				break;
			}

			case EDIT_MODIFY_MENU_AddBTName:
			{
				// 增加按钮
				SaveButtonPos();// 确保一定存数据之前执行这个
				if (menuDialog == null)
				{
					menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
				}
				else
				{
					menuDialog.show();
				}
				break;
			}
			
			case android.R.id.home:
				this.finish();
				break;

			case EDIT_MODIFY_MENU_AdjustDefault:
			{
				// 恢复默认
				int length = this.MapButtonDefPos.size();

				for (int i = 0; i < length; i++)
				{
					if (BtData.get(i).mIsImageButton == 1)
					{
						MapImageButton.get(i).layout(MapButtonDefPos.get(i).left, MapButtonDefPos.get(i).top,
								MapButtonDefPos.get(i).right, MapButtonDefPos.get(i).bottom);
					}
					else
					{
						MapButton.get(i).layout(MapButtonDefPos.get(i).left, MapButtonDefPos.get(i).top,
								MapButtonDefPos.get(i).right, MapButtonDefPos.get(i).bottom);
					}
				}
				break;
			}

			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Builds the learn/delete/cancel dialog for image buttons once and reuses it; the handlers
	 * read CurrentPressBtID on click, so reuse targets the button just pressed.
	 */
	public void ShowImageButtonDialog()
	{
		SaveButtonPos();// 确保一定存数据之前执行这个

		if (mImageButtonDialog == null)
		{
			mImageButtonDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.learnordel))
					.setNegativeButton(getString(R.string.del), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Deleting hides the view and marks the entry invisible but keeps it
							// in BtData, so keys stay consecutive and the save check skips it.
							BtData.get(CurrentPressBtID).mVisible = 0;

							if (BtData.get(CurrentPressBtID).mIsImageButton == 1)
								MapImageButton.get(CurrentPressBtID).setVisibility(View.GONE);
							else
								MapButton.get(CurrentPressBtID).setVisibility(View.GONE);
						}
					})
					.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					})
					.setPositiveButton(getString(R.string.learn), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// 先隐藏窗口
							dialog.dismiss();

							ShowLearnningDialog();// 显示等待框
							StartLearnIr();
						}
					}).show();
		}
		else
		{
			mImageButtonDialog.show();
		}
	}

	/**
	 * Same as the image-button dialog, plus a name field; the field is refilled with the pressed
	 * button's name each time the dialog reopens.
	 */
	public void ShowButtonDialog()
	{
		SaveButtonPos();// 确保一定存数据之前执行这个

		if (mButtonDialog == null)
		{
			View nameView = LayoutInflater.from(this).inflate(R.layout.diy_change_name, null);

			mEditname = (EditText) nameView.findViewById(R.id.editnewname);

			if ((BtData.get(CurrentPressBtID) != null) && !BtData.get(CurrentPressBtID).mButtonName.equals(""))
			{
				mEditname.setText(BtData.get(CurrentPressBtID).mButtonName);
			}

			mEditname.selectAll();

			mEditname.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					return false;
				}
			});

			mButtonDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.learnordel))
					.setView(nameView)
					.setNegativeButton(getString(R.string.del), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							BtData.get(CurrentPressBtID).mVisible = 0;

							if (BtData.get(CurrentPressBtID).mIsImageButton == 1)
								MapImageButton.get(CurrentPressBtID).setVisibility(View.GONE);
							else
								MapButton.get(CurrentPressBtID).setVisibility(View.GONE);

						}
					})
					.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							String modfyname = mEditname.getText().toString();

							// An empty name is ignored and the old name kept; only text buttons
							// show the new label.
							if (!modfyname.equals(""))
							{
								BtData.get(CurrentPressBtID).mButtonName = modfyname;

								if (MapButton.get(CurrentPressBtID) != null)
									MapButton.get(CurrentPressBtID).setText(modfyname);
							}
						}
					})
					.setPositiveButton(getString(R.string.learn), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();

							ShowLearnningDialog();// 显示等待框
							StartLearnIr();
						}
					}).show();
		}
		else
		{
			if ((BtData.get(CurrentPressBtID) != null) && !BtData.get(CurrentPressBtID).mButtonName.equals(""))
			{
				mEditname.setText(BtData.get(CurrentPressBtID).mButtonName);
			}

			mButtonDialog.show();
		}
	}

	// 开始学习
	public void StartLearnIr()
	{
		// Clearing the data and index first means a stale result cannot be credited to this
		// request until LearnStart sets the new index.
		mCurrentLearnData = new short[0];
		mLearnProcess.mCurrentLearnBtIndex = -1;

		mEnableAutoRetry = true;

		String strRet = LearnStart(CurrentPressBtID);

		// LearnStart returns a non-empty message only when it refused the request, which is then
		// shown as a tip.
		if (!strRet.equalsIgnoreCase(""))
		{
			TipShow(strRet);
		}

	}

	// 跳转到控制器保存对话框
	public void JumpSaveController()
	{
		Intent intent = new Intent();
		intent.setClass(DiyUISetup.this, DiyControllerInfo.class);

		if (mDiyControllerInfo != null)
		{
			intent.putExtra("controllername", mDiyControllerInfo.mControllerName);
		}
		else
		{
			intent.putExtra("controllername", "");
		}

		intent.putExtra("uilayoutid", mLayoutID);
		intent.putExtra("controllertype", mControllerType);
		startActivityForResult(intent, 1);
	}

	// 弹出interactive框
	public void ShowLearnFinishDialog()
	{
		if (mLearnFinishDialog == null)
		{
			View learnfinishView = LayoutInflater.from(this).inflate(R.layout.diy_learnfinish, null);

			EditText editname = (EditText) learnfinishView.findViewById(R.id.editchangename);
			editname.setVisibility(View.GONE);

			mLearnFinishDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.monitorir))
					.setView(learnfinishView)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// 存入学习结果并显示
							if (BtData.get(mLearnProcess.mCurrentLearnBtIndex) != null)
							{
								BtData.get(mLearnProcess.mCurrentLearnBtIndex).mPlayData = SendSignProcess
										.shortToByteArray(mCurrentLearnData);

								if (BtData.get(mLearnProcess.mCurrentLearnBtIndex).mIsImageButton > 0)
								{
									MapImageButton.get(mLearnProcess.mCurrentLearnBtIndex).setBackgroundColor(
											Color.WHITE);
								}
								else
								{
									MapButton.get(mLearnProcess.mCurrentLearnBtIndex).setTextColor(Color.BLACK);
									MapButton.get(mLearnProcess.mCurrentLearnBtIndex).setBackgroundColor(Color.WHITE);
								}

							}

							mLearnProcess.stopRecord();

						}
					})
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// 直接置空数据不要
							mCurrentLearnData = new short[0];

							mLearnProcess.stopRecord();
						}
					}).show();
		}
		else
		{
			mLearnFinishDialog.show();
		}

	}

	// 弹出警告框
	public void ShowWarnningDialog(int count)
	{
		// The count is placed between two string resources; a reused dialog gets the new title
		// before being shown.
		String title = getString(R.string.learnsum1) + count + getString(R.string.learnsum2);

		if (mWarnningDialog == null)
		{
			mWarnningDialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					})
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// 检测完毕，开始保存到DB
							JumpSaveController();

						}
					}).show();
		}
		else
		{
			mWarnningDialog.setTitle(title);
			mWarnningDialog.show();
		}
	}

	// 弹出学习等待框
	public void ShowLearnningDialog()
	{
		if (mLearnningDialog == null)
		{

			View learnningView = LayoutInflater.from(this).inflate(R.layout.diy_learnning, null);
			mLearnningDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.recevieir))
					.setView(learnningView)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// 直接置空数据不要
							mCurrentLearnData = new short[0];

							mLearnProcess.stopRecord();

							mEnableAutoRetry = false;
						}
					}).show();
		}
		else
		{
			mLearnningDialog.show();
		}
	}

	/**
	 * Refuses with the "learning" message while a recording is running; otherwise records which
	 * key is being learned and starts a new send thread.
	 */
	public String LearnStart(int btindex)
	{
		String result = "";

		if (mLearnProcess.IsRecode())
		{
			Log.d(TAG, "Cancel this learn request,learning...");

			result = getString(R.string.learning);

			return result;
		}

		mLearnProcess.mCurrentLearnBtIndex = btindex;

		// 等上一个发送线程结束后，再开启新的发送线程
		if (mSendSignThread != null)
		{
			try
			{
				// join runs on the UI thread and blocks it until the previous request has finished
				// sending.
				mSendSignThread.join();
				mSendSignThread = null;
			}
			catch (Exception e)
			{
				Log.e(TAG, "mSendSignThread close fail!" + e.getMessage());
			}
		}

		mSendSignThread = new Thread(SendSignRunnable);
		mSendSignThread.start();

		return result;
	}

	
	public void ShowHowDialog()
	{
		View learnningView = LayoutInflater.from(this).inflate(R.layout.diy_learn_how, null);
		mHowDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.how_to_learn))
				.setView(learnningView)
				.setNegativeButton(getString(R.string.directok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						mHowDialog.dismiss();
					}
				}).show();
	}

	/**
	 * Runs on the send thread: plays the request signal, waits 500 ms, then hands control to
	 * PlayStatusRunnable, removing any earlier post so only one poll runs.
	 */
	Runnable SendSignRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			mSendSign.SendSign(mLearnHead, 0);

			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			timerhandler.removeCallbacks(PlayStatusRunnable);
			timerhandler.postDelayed(PlayStatusRunnable, 2);

			Log.e("##start request##", "start learn request ok");
		}
	};

	/**
	 * Polls on the UI thread every 10 ms until the audio track reports stopped, then starts
	 * recording once; recording therefore begins only after the request has finished playing.
	 */
	Runnable PlayStatusRunnable = new Runnable()
	{
		public void run()
		{
			// check if playback is finished or not
			// if finished, start learn process
			
			switch (mSendSign.getAudioTrackStatus())
			{
				case AudioTrack.PLAYSTATE_STOPPED:
					
					mLearnProcess.startRecord();
					timerhandler.removeCallbacks(PlayStatusRunnable);
					break;
					
				default:
					Log.e("***PlayStatusRunnable***", "No playback finished");

					timerhandler.postDelayed(PlayStatusRunnable, 10);
					break;
			}
		}
	};

	/**
	 * Derives the grid from the display: for a 720 px width, screenWidth / 8 is integer division
	 * giving 90 px per column; with ydpi 320 the row count is 2000*2/90 = 44; with equal x and y
	 * dpi the row unit is also 90.
	 */
	public void GetScreenParam()
	{
		DisplayMetrics m_DisplayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(m_DisplayMetrics);

		screenWidth = m_DisplayMetrics.widthPixels;
		screenHeight = m_DisplayMetrics.heightPixels;

		fXUnitPx = screenWidth / SCREEN_MAX_COLUMN_NUM;

		SCREEN_MAX_ROW_NUM = (int) ((SCREEN_LAYOUT_SIZE * (m_DisplayMetrics.ydpi / 160)) / fXUnitPx);

		fYUnitPx = fXUnitPx * (m_DisplayMetrics.ydpi / m_DisplayMetrics.xdpi);

		// 按钮大小为网格单元的1.5倍
		iButtonWSizePx = (int) (fXUnitPx * 1.5);
		iButtonHSizePx = (int) (fYUnitPx * 1.5);

		screenTop = this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() + 100;
	}

	/**
	 * Saves the user's music volume and raises it to the maximum while this screen is in front;
	 * onStop restores the saved value.
	 */
	protected void onResume()
	{

		super.onResume();

		if (null != mAudioManage)
		{
			iUserAudioVolValue = mAudioManage.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量

			mAudioManage.setStreamVolume(AudioManager.STREAM_MUSIC,
					mAudioManage.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);// 设置最大音量
			// Sound effects are unloaded while here and reloaded in onStop.
			mAudioManage.unloadSoundEffects();
		}

		MediaButtonDisabler.register(this);

		// A learn stopped by onPause starts again while its waiting dialog is still up.
		if (mEnableAutoRetry && mLearnningDialog != null && mLearnningDialog.isShowing())
		{
			StartLearnIr();
		}
	}

	// 将控件对齐到所覆盖的第一个网格点
	public void ReAdjustViewPositionByNetMatrix(View v)
	{
		int iNewXPos = -1;
		int iNewYPos = -1;

		if (v == null)
			return;

		for (int iXIndex = 0; iXIndex < SCREEN_MAX_COLUMN_NUM; iXIndex++)
		{
			float fNetMatrixXPos = iXIndex * fXUnitPx;

			if ((v.getLeft() < fNetMatrixXPos) && (v.getRight() >= fNetMatrixXPos))
			{
				iNewXPos = (int) fNetMatrixXPos;
				break;
			}
		}

		for (int iYIndex = 0; iYIndex < SCREEN_MAX_ROW_NUM; iYIndex++)
		{
			float fNetMatrixYPos = iYIndex * fYUnitPx;

			if ((v.getTop() < fNetMatrixYPos) && (v.getBottom() >= fNetMatrixYPos))
			{
				iNewYPos = (int) fNetMatrixYPos;
				break;
			}
		}

		// If no grid line crosses the view on either axis, the view stays where it was dropped.
		if ((iNewYPos != -1) && (iNewXPos != -1))
		{
			int ileft = iNewXPos - (v.getWidth() + 1) / 2;
			int iTop = iNewYPos - (v.getHeight() + 1) / 2;

			// Centering can push the view past the top or left edge, so those edges are clamped to
			// 0.
			if (ileft < 0)
				ileft = 0;

			if (iTop < 0)
				iTop = 0;

			int iRight = ileft + v.getWidth();
			int iBottom = iTop + v.getHeight();

			v.layout(ileft, iTop, iRight, iBottom);
		}
	}

	/**
	 * Drags the touched view, telling a tap from a drag by the total movement between DOWN and UP;
	 * a tap starts learning unless a long click has already fired.
	 */
	public class OnMyTouchListener implements View.OnTouchListener
	{
		/**
		 * Per-listener state: last raw position for step deltas, and the total offset since
		 * ACTION_DOWN.
		 */
		int lastX, lastY;
		int downx, downy;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int ea = event.getAction();

			Mylayout.setMoving(true);// 移动的时候需要禁用其他事件

			switch (ea)
			{
				case MotionEvent.ACTION_DOWN:

					lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
					lastY = (int) event.getRawY();

					downx = 0;
					downy = 0;
					isMovingKey = false;

					break;

				case MotionEvent.ACTION_MOVE:
					// Raw screen coordinates are used because the view moves under the finger,
					// which would skew view-relative positions.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int l = v.getLeft() + dx;
					int b = v.getBottom() + dy;
					int r = v.getRight() + dx;
					int t = v.getTop() + dy;

					// 下面判断移动是否超出屏幕
					if (l < 0)
					{
						l = 0;
						r = l + v.getWidth();
					}
					if (t < 0)
					{
						t = 0;
						b = t + v.getHeight();
					}
					if (r > screenWidth)
					{
						r = screenWidth;
						l = r - v.getWidth();
					}

					v.layout(l, t, r, b);

					downx = downx + dx;
					downy = downy + dy;

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					// Each step of 10 px or less counts as still; a larger step marks a drag so a
					// long click does not open its dialog.
					if ((dx > -10) && (dx <= 10) && (dy > -10) && (dy <= 10))
					{
						isMovingKey = false;
					}
					else
					{
						isMovingKey = true;
					}

					v.postInvalidate();

					break;
				case MotionEvent.ACTION_UP:

					// Total movement within a third of a cell counts as a tap: at a 90 px cell, up
					// to 30 px either way.
					if ((downx > -(fXUnitPx / 3)) && (downx <= (fXUnitPx / 3))
							&& (downy > -(fYUnitPx / 3)) && (downy <= (fYUnitPx / 3)))
					{
						CurrentPressBtID = Integer.valueOf((String) v.getTag());

						if (!isLongKeyPressed)
						{

							ShowLearnningDialog();
							StartLearnIr();
						}
						else
						{
							isLongKeyPressed = false;
						}
					}
					else
					{
						// 自动对坐标进行次调整,
						ReAdjustViewPositionByNetMatrix(v);
					}

					break;

				default:
					break;
			}

			// Returning false leaves the event to the view's own handling, which is what lets the
			// long-click listeners fire.
			return false;
		}

	}

	public class OnButtonListener implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v)
		{
			CurrentPressBtID = Integer.valueOf((String) v.getTag());
			return false;
		}
	}

	/**
	 * Records the pressed key and flags the long press so the next ACTION_UP does not also start
	 * learning; the edit dialog opens only when the button is not being dragged.
	 */
	public class OnButtonLongListener implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v)
		{
			CurrentPressBtID = Integer.valueOf((String) v.getTag());
			isLongKeyPressed = true;

			if ((BtData.get(CurrentPressBtID) != null) && !isMovingKey)
			{
				if (BtData.get(CurrentPressBtID).mIsImageButton == 1)
					ShowImageButtonDialog();
				else
					ShowButtonDialog();
			}

			return false;
		}
	}
}
