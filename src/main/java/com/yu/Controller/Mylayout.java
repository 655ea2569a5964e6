package com.yu.Controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scroll view of the layout screens. While a key is being dragged it does not scroll, so the
 * drag moves the key instead of the page.
 */
public class Mylayout extends ScrollView
{
	/**
	 * This flag is static, so every Mylayout shares it. A key's touch listener sets it while that
	 * key is dragged.
	 */
	private static boolean mMoving = false; // 正在拖动按钮

	public Mylayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static void setMoving(boolean moving)
	{
		mMoving = moving;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 每次按下重新开始，按在按钮上时按钮的触摸监听会再置为移动
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			mMoving = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While a key moves, never intercept, so the key keeps receiving the move events.
		return !mMoving && super.onInterceptTouchEvent(ev);
	}
}
