/*
 * Supplies banner pages for a ViewPager from a list of SpecialInfo or AppInfo items, reusing page
 * views that the fragment's positionCache holds by position. instantiateItem takes a cached or
 * newly inflated view, rebinds its detail-click listener and sized image, then attaches it.
 * destroyItem only detaches the view, so the cache keeps it for later visits. setItems and
 * setImageSize configure the adapter before pages are built, and recycle evicts the images from
 * ImageLoader.
 */
package com.sw.wifi.fragment.market;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;

import java.io.Serializable;
import java.util.ArrayList;

class BannerPagerAdapter extends PagerAdapter {
	final OnlineGameFragment fragment;
	private LayoutInflater inflater;
	private int imageWidth;
	private int imageHeight;
	private ArrayList items;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) fragment.positionCache.get(position));
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View ret = null;
		if (fragment.positionCache.containsKey(position)) {
			ret = (View) fragment.positionCache.get(position);
		} else {
			ret = inflater.inflate(R.layout.banner_item, null);
			fragment.positionCache.put(position, ret);
		}
		Serializable item = (Serializable) items.get(position);
		ImageView imageView = (ImageView) ret
				.findViewById(R.id.image);
		imageView.setOnClickListener(new ItemDetailClickListener(fragment,
				item));
		// Items of any other type leave the URL null.
		String imageUrl = null;
		if (item instanceof SpecialInfo) {
			imageUrl = ((SpecialInfo)item).getImageUrl();
		} else if (item instanceof AppInfo) {
			imageUrl = ((AppInfo)item).getPicUrl();
		}
		ImageLoader.displayWithSize(imageView, imageUrl, R.drawable.icon_loading, imageWidth, imageHeight);
		try {
			// A cached view can still have a parent, and addView throws for a child that already
			// has one, so the view is detached first.
			if (ret.getParent() != null) {
				container.removeView(ret);
			}
			container.addView(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

	public BannerPagerAdapter(OnlineGameFragment fragment,
			Context context) {
		super();
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void recycle() {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Serializable item = (Serializable) items.get(i);
				String imageUrl = null;
				if (item instanceof SpecialInfo) {
					imageUrl = ((SpecialInfo)item).getImageUrl();
				} else if (item instanceof AppInfo) {
					imageUrl = ((AppInfo)item).getPicUrl();
				}
				ImageLoader.getInstance().evict(imageUrl);
			}
			// After recycle, getCount reports 0 until setItems is called again.
			items.clear();
			items = null;
		}
	}

	public void setImageSize(int imageWidth, int imageHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}
}
