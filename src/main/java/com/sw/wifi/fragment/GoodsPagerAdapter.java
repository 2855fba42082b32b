/*
 * Feeds the mall's banner pager from MallFragment.bannerList. Each page's view is kept in the
 * fragment's viewCache by position, so a page is inflated once and re-added when it comes back.
 * Each page loads its banner image at the size given to setImageSize and opens the goods screen
 * through GoodsPagerClickListener.
 */
package com.sw.wifi.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.model.GoodsInfo;

class GoodsPagerAdapter extends PagerAdapter {

	/**
	 * Both stay 0 until setImageSize is called, and every instantiateItem passes them to
	 * ImageLoader.
	 */
	private int imageWidth;
	private int imageHeight;

	final MallFragment fragment;

	GoodsPagerAdapter(MallFragment fragment) {
		this.fragment = fragment;
	}

	public void recycleImages() {
		if (fragment.bannerList != null) {
			for (int i = 0; i < fragment.bannerList.size(); ++i) {
				GoodsInfo info = (GoodsInfo) fragment.bannerList.get(i);
				ImageLoader.getInstance().evict(info.getBannerImageUrl());
			}
			
			// getCount reads this same list, so after clearing it the adapter reports no pages.
			fragment.bannerList.clear();
		}
	}

	public void setImageSize(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in viewCache for the next instantiateItem at this
		// position.
		container.removeView((View) fragment.viewCache.get(position));
	}

	@Override
	public int getCount() {
		return fragment.bannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) fragment.viewCache.get(position);
		if (view == null) {
			view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.goods_pager_item, null);
			fragment.viewCache.put(position, view);
		}

		GoodsInfo goods = (GoodsInfo) fragment.bannerList.get(position);
		ImageView goodsView = (ImageView) view.findViewById(R.id.goods_view);
		ImageLoader.displayWithSize(goodsView, goods.getBannerImageUrl(), R.drawable.goods_placeholder, imageWidth, imageHeight);

		view.setOnClickListener(new GoodsPagerClickListener(this, goods));
		container.addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
