/*
 * Supplies GuideActivity's pager with one ImageView per entry of the activity's imageIds array.
 * Each page is created on demand and removed from the container when the pager discards it.
 */
package com.sw.wifi.activity.index;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class GuidePagerAdapter extends PagerAdapter {
	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return activity.imageIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(activity.imageIds[position]);
		// Tagging the view with its position lets GuideActivity.onClick tell which page was
		// tapped.
		imageView.setTag(position);
		imageView.setOnClickListener(activity);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This check works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

}
