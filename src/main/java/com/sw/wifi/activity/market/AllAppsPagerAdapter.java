/*
 * Supplies the four tabs of the all-apps pager. Each fragment is created lazily and wired to the
 * activity's back button and search icon, and all of them share one refresh callback.
 * instantiateItem stores whatever fragment the FragmentManager returns in the activity's
 * fragmentCache. getItem checks that cache before building anything, so each position keeps a
 * single live fragment whose updates reach the activity through AllAppsRefreshCallback.
 */
package com.sw.wifi.activity.market;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sw.wifi.fragment.app.ChoicenessFragment;
import com.sw.wifi.fragment.app.EssentialFragment;
import com.sw.wifi.fragment.market.AppSpecialListFragment;
import com.sw.wifi.fragment.market.RankGameFragment;

/** 
 * 适配器
 */
class AllAppsPagerAdapter extends FragmentPagerAdapter {

	final AllAppsActivity activity;
	public AllAppsPagerAdapter(AllAppsActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}
	
	@Override  
	public int getCount() {  
		// Must match the cases in getItem; a position without a case would yield a null fragment.
		return 4;  
	}

	@Override  
	public Fragment getItem(int position) {  
		Fragment fragment = (Fragment) activity.fragmentCache.get(position);
		// Created once and stored on the activity, so every tab built below receives the same
		// callback instance.
		if (activity.pagerAdapter == null) {
			activity.pagerAdapter = new AllAppsRefreshCallback(activity);
		}
		
		if (fragment == null) {
			switch (position) {
			case 0:   // 精选
				fragment = new ChoicenessFragment();
				((ChoicenessFragment) fragment).onViewImage(activity.backButton,activity.searchButtonIcon);
				((ChoicenessFragment) fragment).setRefreshListener(activity.pagerAdapter);
				break;
			case 1:  // 必备
				fragment = new EssentialFragment();
				((EssentialFragment) fragment).onViewImage(activity.backButton,activity.searchButtonIcon);
				((EssentialFragment) fragment).setRefreshListener(activity.pagerAdapter);
				break;
			case 2:  // 排行
				fragment = new RankGameFragment();
				((RankGameFragment) fragment).onViewImage(activity.backButton, activity.searchButtonIcon);
				((RankGameFragment) fragment).setCategory(1);
				((RankGameFragment) fragment).setCallback(activity.pagerAdapter);
				break;
			case 3:  // 专题
				fragment = new AppSpecialListFragment();
				((AppSpecialListFragment) fragment).setCallback(activity.pagerAdapter);
				break;
			}
		}
		return fragment;
	}

	@Override  
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class reuses a fragment already attached under this position's tag and calls
		// getItem only when none exists, so the cache always records the instance actually shown.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		activity.fragmentCache.put(position, fragment);
		return fragment;
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}

}
