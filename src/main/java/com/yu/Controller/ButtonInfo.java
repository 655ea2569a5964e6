package com.yu.Controller;

/**
 * One key of a remote: its face (a drawable id), its place on the layout, whether it shows and
 * the infrared data learned for it.
 */
public class ButtonInfo
{
	public int mButtonID; // 按钮图片资源ID
	public int mButtonIndex; // 按钮序号
	public int mVisible; // 是否可见
	public int mIsImageButton; // 是否是图片按钮
	/**
	 * These four edges are stored and read back unchanged. mVisible and mIsImageButton stay ints.
	 */
	public int mButtonLeft, mButtonTop, mButtonRight, mButtonBottom; // 按钮位置
	public String mControllerID; // 所属控制器ID
	public String mButtonName; // 按钮名称
	public byte[] mPlayData; // 学习到的发码数据
	public boolean mIsDefault; // 是否是默认创建
}
