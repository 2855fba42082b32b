/*
 * Shows a four-tab market screen in which a radio group and a view pager stay in step: choosing a
 * page checks the matching radio button, and checking a button moves the pager to that button's
 * child index. onCreate takes the starting tab from the "pos" intent extra, which defaults to 0,
 * and fills the download badge from the shared DownloadManager. The order of tabIds, the radio
 * group's children and the pager's pages must all match, because each listener turns one index
 * straight into the other.
 */
package com.sw.wifi.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseFragmentActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.util.List;

public class AllAppsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	ViewPager viewPager;
	RadioGroup tabGroup;
	SparseArray fragmentCache = new SparseArray<>();
	AllAppsRefreshCallback pagerAdapter;
	/**
	 * The index into this array is a page position, so it lines up with pages 0 to 3, and any
	 * "pos" extra must also be 0 to 3.
	 */
	int tabIds[] = { R.id.recommend_radio, R.id.rank_radio, R.id.category_radio, R.id.new_radio };

	ImageButton backButton;
	ImageView searchButtonIcon;
	private ImageView arrowView;
	DownloadManager downloadManager;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button calls onCheckedChanged, which finds the pager already on this page
		// and stops, so the two listeners never call each other in a loop.
		tabGroup.check(tabIds[position]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		// The manager is taken from the application context, so the downloads it holds are shared
		// with the other screens.
		downloadManager = DownloadManager.getInstance(getApplicationContext());
		setTitleText("应用");
		initTabs();
		initViews();

		Intent intent = getIntent();
		int pos = intent.getIntExtra("pos", 0);
		backButton = (ImageButton) findViewById(R.id.download_button);
		searchButtonIcon = (ImageView) findViewById(R.id.search_icon);
		arrowView = (ImageView) findViewById(R.id.arrow_icon);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new AllAppsPagerAdapter(this));
		// The listeners go on before the first check below, so checking the starting tab also
		// moves the pager to it.
		viewPager.setOnPageChangeListener(this);
		// With four pages and a limit of four on each side, every page stays alive once it has
		// been built, and switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(4);
		tabGroup = (RadioGroup) findViewById(R.id.tabs);
		tabGroup.setOnCheckedChangeListener(this);
		// Through onCheckedChanged this moves the pager to the starting page. For example, "pos" 2
		// checks category_radio and shows page 2.
		tabGroup.check(tabIds[pos]);
		updateDownloadBadge();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int children = group.getChildCount();
		for (int i = 0; i < children; i++) {
			RadioButton radio = (RadioButton) group.getChildAt(i);
			// A button's index is treated as its page number, so every child of the group must be
			// a RadioButton. The current-item test skips changes that began in onPageSelected.
			if (radio.isChecked() && viewPager.getCurrentItem() != i) {
				viewPager.setCurrentItem(i);
				break;
			}
		}
	}

	/**
	 * Badge count is queued downloads plus completed ones whose version code is higher than the installed
	 * version, or which are not installed at all (-1).
	 */
	final void updateDownloadBadge() {
		TextView downloadBadge = (TextView) findViewById(R.id.download_badge);
		// The badge plays its scale animation on every refresh, even when the count has not
		// changed.
		AnimationHelper.getInstance().playScaleAnimation(downloadBadge);
		int count = downloadManager.getQueue().size();
		@SuppressWarnings("unchecked")
		List<DownApp> dataList = (List<DownApp>) (List<?>) downloadManager.getCompletedList();
		for (int i = 0; i < dataList.size(); i++) {
			DownApp downApp = dataList.get(i);
			int installedVersion = -1;
			// installedVersions is a static map keyed by package name and shared across the app; a
			// missing key leaves -1, so any version code above -1 counts.
			if (PackageChangeReceiver.installedVersions.containsKey(downApp.appInfo.getPackageName())) {
				installedVersion = PackageChangeReceiver.installedVersions.get(downApp.appInfo.getPackageName());
			}
			// Example: installed 5 and version code 6 adds one; installed 6 and version code 6 adds nothing.
			count = downApp.appInfo.getVersionCode() > installedVersion ? ++count : count;
		}
		// A count of zero hides the badge completely rather than showing "0".
		if (count > 0) {
			downloadBadge.setVisibility(View.VISIBLE);
			downloadBadge.setText(String.valueOf(count));
		} else {
			downloadBadge.setVisibility(View.GONE);
		}
	}
}
