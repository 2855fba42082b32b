/*
 * Pager adapter that shows banner images and sends taps to BannerClickListener. Each page's
 * ImageView is cached by position behind a SoftReference, so a revisited page can reuse its view
 * while memory allows. setImageSize and setBanners configure the adapter before paging. recycle
 * evicts the banner images from ImageLoader and drops the list and the view cache.
 */
package com.sw.wifi.fragment.connecter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.model.IndexBanner;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;


public class BuinessImgAdapter extends PagerAdapter {

	Context context;
	private List banners = null;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Maps a position to a SoftReference of its ImageView, which can be reused on a revisit but
	 * reclaimed under memory pressure.
	 */
	private HashMap imageRefs;

	public BuinessImgAdapter(Context context) {
		this.context = context;
		this.imageRefs = new HashMap();
	}

	/**
	 * When no banners are set this does nothing. setBanners keeps the caller's list rather than a
	 * copy, so clearing it here also empties the caller's list.
	 */
	public void recycle() {
		if (banners != null) {
			for (int i = 0; i < banners.size(); i++) {
				IndexBanner banner = (IndexBanner) banners.get(i);
				ImageLoader.getInstance().evict(banner.getImageUrl());
			}

			banners.clear();
			banners = null;
			if (imageRefs != null) {
				imageRefs.clear();
			}
		}
	}

	/**
	 * Width and height passed to ImageLoader.displayWithSize; both stay 0 until this is called.
	 */
	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void setBanners(List banners) {
		this.banners = banners;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The view is found by position in imageRefs rather than from the object argument.
		View view = (View) ((SoftReference) imageRefs.get(Integer
				.valueOf(position))).get();
		((ViewPager) container).removeView(view);
	}

	@Override
	public int getCount() {
		return (banners == null) ? 0 : banners.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		SoftReference ref = (SoftReference) imageRefs
				.get(Integer.valueOf(position));
		ImageView view = null;
		// A cached view is reused only while its soft reference still holds it; otherwise a new
		// full-size ImageView that stretches its image is created and cached.
		if ((ref != null) && (ref.get() != null)) {
			view = (ImageView) ref.get();
		} else {
			view = new ImageView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageRefs.put(Integer.valueOf(position), new SoftReference(view));
		}
		IndexBanner banner = (IndexBanner) this.banners.get(position);
		// A fresh listener on each instantiation ties the click to the banner currently at this
		// position.
		view.setOnClickListener(new BannerClickListener(this, position, banner));

		ImageLoader.displayWithSize(view, banner.getImageUrl(),
				R.drawable.default_placeholder, imageWidth, imageHeight);
		try {
			// A view can have only one parent, so a reused view that is still attached is detached
			// before addView; any exception is printed and the view is still returned.
			if (view.getParent() != null) {
				((ViewPager) container).removeView(view);
			}

			((ViewPager) container).addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the match.
		return view == object;
	}

}
