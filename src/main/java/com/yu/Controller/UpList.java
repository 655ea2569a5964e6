package com.yu.Controller;

/**
 * The remotes made on this phone, favourite or not.
 */
public class UpList extends ControllerList
{
	public UpList()
	{
		// VALUE_REMOTE is left out, so remotes that came from elsewhere do not appear here.
		super(R.string.upempty, ControllerConst.VALUE_FAVORITE, ControllerConst.VALUE_LOCAL);
	}
}
