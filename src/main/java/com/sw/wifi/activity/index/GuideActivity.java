/*
 * Shows a swipeable guide of two full-screen images, with pages built by GuidePagerAdapter. The
 * activity is also each page's click listener and closes itself when the second page is tapped.
 */
package com.sw.wifi.activity.index;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The array order is the page order, and its length is the pager's page count.
	 */
	int[] imageIds = new int[] { R.drawable.guide_bg01, R.drawable.guide_bg02 };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new GuidePagerAdapter(this));
		
	}

	@Override
	public void onClick(View v) {
		// The tag is the page position set in instantiateItem, so index 1 is the last of the two
		// pages; taps on the first page are ignored.
		int index = (Integer) v.getTag();
		if (index == 1) {
			finish();
		}
	}

}
