/*
 * Posted 3000 ms after a first back press to clear backPressed, so a later press shows the toast
 * again.
 */
package com.sw.wifi.activity;

class ResetBackPressRunnable
	implements Runnable
{

	final MainTabActivity activity;

	ResetBackPressRunnable(MainTabActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void run()
	{
		activity.backPressed = false;
	}
}
