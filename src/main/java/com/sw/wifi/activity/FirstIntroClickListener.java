/*
 * Dismisses the first-run intro image on tap and stores FirstInstro as false, so MainTabActivity
 * does not show the image on later launches.
 */
package com.sw.wifi.activity;

import android.view.View;

import com.sw.wifi.common.Prefs;

class FirstIntroClickListener
	implements android.view.View.OnClickListener
{

	final MainTabActivity activity;

	FirstIntroClickListener(MainTabActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.firstIntroImage.setVisibility(View.GONE);
		Prefs.putBoolean("FirstInstro", false);
	}
}
