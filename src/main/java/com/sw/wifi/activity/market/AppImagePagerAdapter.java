/*
 * Pages full screen through the activity's image URLs. A new ImageView is built for each page and
 * removed again when the pager drops it, and tapping any image finishes the activity.
 */
package com.sw.wifi.activity.market;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;

class AppImagePagerAdapter extends PagerAdapter {

	final AppImageActivity activity;
	Context context;
	public AppImagePagerAdapter(AppImageActivity activity, Context context){
			this.activity = activity;
			this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
		container.removeView((View) object); 
	} 

	@Override
	public int getCount() {
		// A null URL list gives an empty pager rather than an exception.
		return activity.imageUrls == null ? 0 : activity.imageUrls.size();
	}
 

	@Override
	public Object instantiateItem(ViewGroup container, int position) { 
		ImageView imageView = new ImageView(context); 
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new ImageCloseListener(this));
		// Loads the URL at this position scaled to the activity's screen size, showing bg_list_app
		// until it arrives.
		ImageLoader.displayWithSize(imageView, (String) activity.imageUrls.get(position), R.drawable.bg_list_app, 
				activity.screenWidth, activity.screenHeight);
		
		container.addView(imageView);
		return imageView;
	} 

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so matching by identity is
		// enough.
		return view == object; 
	} 

}
