/*
 * Supplies the three market pages to a view pager hosted by MarketFragment, using that fragment's
 * child fragment manager. getItem builds a page only when the host's pageViews has none for that
 * position, and hands each new page the host's search button and loading icon. instantiateItem
 * records every fragment it returns in pageViews, so a later getItem call for that position reuses
 * it.
 */
package com.sw.wifi.fragment;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sw.wifi.fragment.market.ClassicGameFragment;
import com.sw.wifi.fragment.market.OnlineGameFragment;
import com.sw.wifi.fragment.market.RankGameFragment;

class MarketPagerAdapter extends FragmentPagerAdapter {
	
	final MarketFragment marketFragment;

	public MarketPagerAdapter(MarketFragment marketFragment) {
		super(marketFragment.getChildFragmentManager());
		this.marketFragment = marketFragment;
	}

	@Override
	public int getCount() {
		// Fixed at three, matching the positions 0 to 2 that getItem can build.
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = (Fragment) marketFragment.pageViews.get(position);
        if (fragment == null) {
        	switch (position) {
			case 0:
				fragment = new OnlineGameFragment();
				((OnlineGameFragment)fragment).onViewImage(marketFragment.searchButton, marketFragment.loadingIcon);
				break;
			case 1:
				fragment = new ClassicGameFragment();
				((ClassicGameFragment)fragment).onViewImage(marketFragment.searchButton, marketFragment.loadingIcon);
				break;
			case 2:
				fragment = new RankGameFragment();
				((RankGameFragment)fragment).onViewImage(marketFragment.searchButton, marketFragment.loadingIcon);
				((RankGameFragment)fragment).setCategory(2);
				break;
			}
        }
        return fragment;
	}
	
	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no state of its own with the host.
		return null;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		marketFragment.pageViews.put(position, fragment);
		return fragment;
	}
	
}
