package com.yu.Controller;

/**
 * The remotes that came from elsewhere (Value VALUE_REMOTE).
 */
public class DownList extends ControllerList
{
	public DownList()
	{
		// Only VALUE_REMOTE rows are listed; the downempty text shows when there are none.
		super(R.string.downempty, ControllerConst.VALUE_REMOTE);
	}
}
