/*
 * Shows the screenshot URLs received from the detail page in a full-screen pager that opens at the
 * given position. When destroyed, it evicts those images from the shared image cache.
 */
package com.sw.wifi.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;

import java.util.ArrayList;

public class AppImageActivity extends BaseActivity {

	ArrayList imageUrls;
	int position;

	int screenWidth;
	int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_image);
		Intent intent = getIntent();
		imageUrls = intent.getStringArrayListExtra("com.sw.wifi.image.list");
		position = intent.getIntExtra("com.sw.wifi.image.pos", 0);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		// Five pages on each side keeps every image of a five-screenshot set loaded while paging.
		pager.setOffscreenPageLimit(5);
		AppImagePagerAdapter adapter = new AppImagePagerAdapter(this, getApplicationContext());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageUrls != null) {
			// Eviction runs only when the list extra was present; without it the pager's images
			// stay in the cache.
			ImageLoader.getInstance().evictAll((String[]) imageUrls.toArray(new String[imageUrls.size()]));
			System.gc();
		}
	}
}
