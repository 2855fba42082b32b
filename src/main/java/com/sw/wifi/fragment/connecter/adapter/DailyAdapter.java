/*
 * Builds the pages of a pager that shows up to five recommended apps. setData chooses the apps,
 * and instantiateItem inflates or reuses a page per position through soft references and fills in
 * title, players, size and icon. bindView sets the action button from the download entry and the
 * installed version, following EssentialListAdapter's rules with some different labels and
 * drawables. Each bound page is remembered by download URL so refreshItem can rebind a single page
 * when its download changes.
 */
package com.sw.wifi.fragment.connecter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.download.anim.ImageCallback;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.pkgversion.PackageVersionCache;
import com.sw.wifi.receiver.PackageChangeReceiver;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;


public class DailyAdapter extends PagerAdapter {

	Context context;
	private List apps;
	/**
	 * Set only by setData and clear, and returned by getDisplayCount.
	 */
	private int count = 0;
	/**
	 * Maps a position to a SoftReference of its inflated page view.
	 */
	private HashMap cachedItems;
	private DownloadManager downloadManager;
	private int primaryTextColor;
	private int secondaryTextColor;
	/**
	 * Maps a download URL to the page view last bound for it; refreshItem looks pages up here.
	 */
	private HashMap viewsByUrl;

	public DailyAdapter(Context context) {
		this.context = context;
		viewsByUrl = new HashMap();
		cachedItems = new HashMap();
		apps = new ArrayList();
		initResources();

	}

	/**
	 * A download entry picks the label by its state; otherwise the installed version from
	 * PackageChangeReceiver decides between the not-installed, update and open labels. The tag set
	 * here is what the button's listener receives.
	 */
	private void bindView(View view, AppInfo item) {
		viewsByUrl.put(item.getDownloadUrl(), view);

		Button button = (Button) view.findViewById(R.id.app_action);
		DownEntity entity = downloadManager.findByUrl(item.getDownloadUrl());

		View normalLayout = view.findViewById(R.id.app_normal_layout);
		View downloadingLayout = view
				.findViewById(R.id.app_downloading_layout);

		// Pages are reused per position, so both layouts are reset before the state is applied.
		normalLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);

		int installedVersion;
		if (PackageChangeReceiver.installedVersions.containsKey(item
				.getPackageName())) {
			installedVersion = PackageChangeReceiver.installedVersions
					.get(item.getPackageName());
		} else {
			installedVersion = -1;
		}

		if (entity != null) {
			button.setTag(entity);
			switch (entity.state) {
			case 1:
				button.setText("等待中");
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_btn_right_corners_font_n));
				break;
			case 2:
			case 3: {

				normalLayout.setVisibility(View.GONE);
				downloadingLayout.setVisibility(View.VISIBLE);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.app_progressbar);
				TextView progressText = (TextView) view
						.findViewById(R.id.app_progress_text);
				// The 100L literal makes the product at least a long, so for example 30000000 ×
				// 100 cannot overflow; 30000000 of 120000000 gives 25.
				int progress = (int) ((entity.fileSize == 0) ? (0L)
						: ((entity.downloadedSize * 100L) / entity.fileSize));
				progressBar.setProgress(progress);
				progressText.setText((new StringBuilder(String
						.valueOf(progress))).append("%").toString());

				button.setText((entity.state == 2) ? "取消" : "继续");
				button.setTextColor(primaryTextColor);
				button.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_btn_right_corner_p));
				break;
			}
			case 4:
				button.setText("重试");
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_btn_right_corners_font_n));
				break;

			case 6:
				if (installedVersion == -1) {
					button.setText("安装");
					button.setTextColor(secondaryTextColor);
					button.setBackgroundDrawable(context.getResources()
							.getDrawable(
									R.drawable.ic_btn_right_corners_font_n));
				} else if (installedVersion < item.getVersionCode()) {
					button.setText("更新");
					button.setTextColor(secondaryTextColor);
					button.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.ic_btn_right_corner_n));

				} else if (installedVersion >= item.getVersionCode()) {
					button.setText("打开");
					button.setTag(item.getPackageName());
					// In this adapter the open state uses the secondary color, unlike
					// EssentialListAdapter.
					button.setTextColor(secondaryTextColor);
					button.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.ic_btn_right_corner_p));
				}
				break;
			}

		} else {
			button.setTag(item);
			// With no download entry, a missing package shows 点我试试 rather than 安装, and the open
			// state here uses the font_n drawable rather than corner_p.
			if (installedVersion == -1) {
				button.setText("点我试试");
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_btn_right_corners_font_n));
			} else if (installedVersion < item.getVersionCode()) {
				button.setText("更新");
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_btn_right_corner_n));

			} else if (installedVersion >= item.getVersionCode()) {
				button.setText("打开");
				button.setTag(item.getPackageName());
				button.setTextColor(secondaryTextColor);
				button.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.ic_btn_right_corners_font_n));
			}

		}

		// The button gets its own ItemClickListener built with this page, separate from the
		// page-wide DailyClickListener set in instantiateItem.
		button.setOnClickListener(new ItemClickListener(this, view));
	}

	private void initResources() {
		primaryTextColor = context.getResources().getColor(
				R.color.primary_button_color);
		secondaryTextColor = context.getResources().getColor(
				R.color.secondary_button_color);
		downloadManager = DownloadManager.getInstance(context);

	}

	/**
	 * Field initializers run before the constructor body, so context is still null here;
	 * DailyClickListener reads owner.context only when clicked, by which time it is set.
	 */
	private View.OnClickListener itemClickListener = new DailyClickListener(this);
	ImageCallback listener;


	/**
	 * Empties both caches and the app list and resets count to 0, so getCount returns 0 until
	 * setData runs again.
	 */
	public void clear() {
		cachedItems.clear();
		viewsByUrl.clear();
		apps.clear();
		count = 0;
	}

	public void setListener(ImageCallback listener) {
		this.listener = listener;
	}

	/**
	 * Pages are cached by position, so after setData a remembered view may show a different app;
	 * comparing the URL in the page's AppInfo tag rebinds only a page that still shows this app.
	 */
	public void refreshItem(AppInfo data) {
		if (viewsByUrl.containsKey(data.getDownloadUrl())) {
			View view = (View) viewsByUrl.get(data.getDownloadUrl());
			String url = data.getDownloadUrl();
			boolean isSame = url.equals(((AppInfo) view.getTag()).getDownloadUrl());
			if (isSame) {
				bindView(view, data);
			}
		}
	}

	// Picks up to five apps that are not installed or whose installed version differs;
	// falls back to the first five of the list when fewer are found.
	public void setData(List datas) {
		// Copying first means later changes to the caller's list do not change apps, which may
		// become a sublist of this copy.
		List appDatas = new ArrayList();
		appDatas.addAll(datas);
		// Empty input returns here and keeps the previous apps and count.
		if (appDatas == null || appDatas.size() == 0)
			return;

		HashMap map = PackageVersionCache.getVersions(context, true);

		if (apps.size() > 0)
			apps.clear();
		for (Iterator iterator = appDatas.iterator(); iterator.hasNext();) {
			AppInfo info = (AppInfo) iterator.next();

			// An app is kept when its package is missing from the version map or its version code
			// differs in either direction from the one stored there.
			if (map.containsKey(info.getPackageName())) {
				if (((Integer) (map.get(info.getPackageName())))
						.intValue() != info.getVersionCode()) {
					apps.add(info);
				}
			} else {
				apps.add(info);
			}

			if (apps.size() >= 5) {
				break;
			}
		}
		// For example, 8 apps with 2 kept gives 2 < 5, so apps becomes the first 5 of all 8 and
		// the 2 picks are dropped; 3 apps in total gives all 3.
		if (apps.size() < 5) {
			apps = appDatas.size() > 4 ? appDatas.subList(0, 5) : appDatas;
		}
		count = apps.size();
		map.clear();
	}

	public int getDisplayCount() {
		return count;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		SoftReference ref = (SoftReference) cachedItems.get(position);
		if (ref != null) {
			View view = (View) ref.get();
			container.removeView(view);
		}
	}

	@Override
	public int getCount() {
		// Caps the pages at five, the most setData can produce.
		return (apps == null) ? 0 : ((apps.size() > 4) ? 5 : apps.size());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Reuses the cached page for this position while its soft reference holds it; otherwise a
		// new page is inflated and cached.
		if (cachedItems.containsKey(position)) {
			SoftReference ref = (SoftReference) cachedItems.get(position);
			if (ref != null) {
				view = (View) ref.get();
			}
		}

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_connecter_daily_new2, null);
			cachedItems.put(position, new SoftReference(view));
		}

		AppInfo item = (AppInfo) apps.get(position);
		// DailyClickListener reads this AppInfo tag on a page tap, and refreshItem reads it to
		// check which app a cached page shows.
		view.setTag(item);
		view.setOnClickListener(itemClickListener);
		bindView(view, item);

		((TextView) view.findViewById(R.id.app_title)).setText(item.getName());
		// Above 10000 downloads the count is shown in units of 万, the same rule as
		// EssentialListAdapter.
		String players = item.getDownloadCount() > (10 * 1000) ? new StringBuilder()
				.append(item.getDownloadCount() / (10 * 1000)).append("万").toString()
				: String.valueOf(item.getDownloadCount());
		((TextView) view.findViewById(R.id.app_playing_players))
				.setText(String.format("%s人在玩", players));
		((TextView) view.findViewById(R.id.app_file_size)).setText(String
				.format("%sMB", item.getFileSize()));
		ImageLoader.displayWithPlaceholder(
				(ImageView) view.findViewById(R.id.app_icon),
				item.getIconUrl(), R.drawable.default_placeholder);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
