/*
 * Hosts three swipeable pages under a RadioGroup of tabs and keeps the two in sync: selecting a
 * page checks its tab through tabIds, and checking a tab moves the pager. A download badge in the
 * header counts queued downloads plus completed ones not yet installed at their version; it is
 * refreshed on start and whenever the download size hook fires. A market-click receiver and the
 * base download receiver are registered in onCreate and unregistered in onDestroy.
 */
package com.sw.wifi.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.R;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.List;

public class MarketFragment extends BaseFragment implements OnPageChangeListener, RadioGroup.OnCheckedChangeListener  {
	
	RadioGroup tabGroup;
	
	ImageButton searchButton;
	
	ViewPager pager;

	DownloadManager downloadManager;

	SparseArray pageViews = new SparseArray();

	/**
	 * Ordered to match pager positions; onPageSelected indexes it directly.
	 */
	int[] tabIds = new int[] { R.id.app_tab_a, R.id.app_tab_b, R.id.app_tab_c };
	
	ImageView loadingIcon;
	
	private ImageView refreshIcon;

	private MarketTabReceiver marketReceiver;

	/**
	 * Same count as in AppFragment: queue size plus completed downloads whose version code is
	 * above the installed one, with -1 for a package not installed. Example: 1 queued and 2
	 * completed, neither installed, gives 3.
	 */
	private void updateDownloadBadge() {
		TextView textView = (TextView) findView(R.id.txt_down_num);
		AnimationHelper.getInstance().playScaleAnimation(textView);
		int count = downloadManager.getQueue().size();
		List<DownApp> list = downloadManager.getCompletedList();
		for (int i = 0; i < list.size(); i++) {
			int installedVersion = -1;
			DownApp app = list.get(i);
			if (PackageChangeReceiver.installedVersions.containsKey(app.appInfo
					.getPackageName())) {
				installedVersion = PackageChangeReceiver.installedVersions
						.get(app.appInfo.getPackageName());
			}
			if (app.appInfo.getVersionCode() > installedVersion) {
				count++;
			}
		}
		if (count > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(String.valueOf(count));
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDownloadSizeChanged(DownEntity entity) {
		updateDownloadBadge();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach, before onStart reads it for the badge.
		downloadManager = DownloadManager.getInstance(activity
				.getApplicationContext());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every child of the group is cast to RadioButton, so the checked child's index is taken
		// as the page index; the third button checked selects page 2.
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton radioButton = (RadioButton) group.getChildAt(i);
			if (radioButton.isChecked()) {
				// Moving the pager only when the page differs stops the tab and page listeners
				// from calling each other in a loop.
				if (pager.getCurrentItem() != i) {
					pager.setCurrentItem(i);
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.pageName = "GamePage";
		// Registered once; onDestroy unregisters it before the download receiver.
		if (marketReceiver == null) {
			marketReceiver = new MarketTabReceiver(this);
			IntentFilter filter = new IntentFilter(
					"com.sw.click.market");
			getActivity().registerReceiver(marketReceiver, filter);
		}
		registerDownloadReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_market_layout, container,
				false);
		searchButton = (ImageButton) findView(R.id.btn_refresh);
		loadingIcon = (ImageView) findView(R.id.loading_icon);
		refreshIcon = (ImageView) findView(R.id.refresh_icon);
		pager = (ViewPager) findView(R.id.pager_holder);
		pager.setAdapter(new MarketPagerAdapter(this));
		pager.setOnPageChangeListener(this);
		tabGroup = (RadioGroup) findView(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(this);

		setTitle(getString(R.string.title_game));
		showSearchButton();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (marketReceiver != null) {
			getActivity().unregisterReceiver(marketReceiver);
			marketReceiver = null;
		}
		unregisterDownloadReceiver();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking the tab calls onCheckedChanged, which finds the pager already on this page and
		// does nothing more.
		tabGroup.check(tabIds[position]);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		updateDownloadBadge();
	}
}
