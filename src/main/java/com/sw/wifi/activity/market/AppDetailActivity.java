/*
 * Shows the detail page of one app, passed as a serialized AppInfo in the "AppInfo" extra, and
 * drives one action button whose tag decides what a tap does: a DownEntity goes to DownloadHelper,
 * an AppInfo starts a download, and a String package name launches the installed app. onStart
 * either fills the views at once, when getProgress is non-zero, or dispatches an AppInfoTask
 * through TaskManager and waits for the result in onTaskResult. Download broadcasts whose URL
 * matches this app update the button and progress bar, while all others go to the related-apps
 * panel. Both kinds of download event also refresh the badge.
 */
package com.sw.wifi.activity.market;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.valvotro.android.util.image.ImageLoader;
import com.sw.wifi.R;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.receiver.PackageChangeReceiver;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.AppInfoTask;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.widget.RelatedAppLayout;

import java.util.ArrayList;
import java.util.List;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener {

	private AppInfoTask detailTask;
	private Button actionButton;
	private TextView statusText;
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	LinearLayout contentLayout;
	DownloadManager downloadManager;
	private AppInfo appInfo;
	private RelatedAppLayout relatedLayout;
	private ImageView iconView;
	/**
	 * Holds five thumbnails; showDetails shows at most the first five screenshots.
	 */
	private static int[] thumbIds = { R.id.thumb0, R.id.thumb1, R.id.thumb2, R.id.thumb3, R.id.thumb4 };
	boolean descExpanded = false;
	/**
	 * This stays true after the first action tap that finds tags, so the related-apps panel opens
	 * at most once per activity.
	 */
	private boolean relatedLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		statusText = (TextView) findViewById(R.id.status_text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		actionButton = (Button) findViewById(R.id.action_btn);
		actionButton.setOnClickListener(this);
		downloadManager = DownloadManager.getInstance(getApplicationContext());
		Intent intent = getIntent();
		appInfo = (AppInfo) intent.getSerializableExtra("AppInfo");
		showMenuButton();
		showDownloadButton();
		loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		contentLayout.setOnClickListener(this);
		registerDownloadReceiver();
		relatedLayout = (RelatedAppLayout) findViewById(R.id.related_layout);
	}

	/**
	 * Counts queued downloads, plus completed ones whose version code is above the installed
	 * version (-1 when the package is not installed), and hides the badge at zero.
	 */
	private void updateDownloadBadge() {
		TextView downloadBadge = (TextView) findViewById(R.id.download_badge);
		AnimationHelper.getInstance().playScaleAnimation(downloadBadge);
		int count = downloadManager.getQueue().size();
		@SuppressWarnings("unchecked")
		List<DownApp> dataList = (List<DownApp>) (List<?>) downloadManager.getCompletedList();
		for (int i = 0; i < dataList.size(); i++) {
			DownApp downApp = dataList.get(i);
			int installedVersion = -1;
			if (PackageChangeReceiver.installedVersions.containsKey(downApp.appInfo.getPackageName())) {
				installedVersion = PackageChangeReceiver.installedVersions.get(downApp.appInfo.getPackageName());
			}
			count = downApp.appInfo.getVersionCode() > installedVersion ? ++count : count;
		}
		if (count > 0) {
			downloadBadge.setVisibility(View.VISIBLE);
			downloadBadge.setText(String.valueOf(count));
		} else {
			downloadBadge.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the addListener in onStart, so task results stop arriving once the page
		// is destroyed.
		TaskManager.getInstance().removeListener(this);
		unregisterDownloadReceiver();
		String screenshots[] = appInfo.getScreenshots();
		// The screenshots loaded for the thumbnails are evicted from the shared image cache so
		// that they do not outlive the page.
		ImageLoader.getInstance().evictAll(screenshots);
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the related-apps panel is showing, Back only hides it and returns false, so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && relatedLayout != null && relatedLayout.getVisibility() == View.VISIBLE) {
			relatedLayout.hide();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Copies the screenshot URLs into a list and opens the viewer at index pos, using the same
	 * extra keys that AppImageActivity reads.
	 */
	private void openImage(int pos) {
		if (appInfo == null || appInfo.getScreenshots() == null) {
			return;
		}
		String urls[] = appInfo.getScreenshots();
		if (urls == null) {
			return;
		}
		ArrayList<String> urlArray = new ArrayList<String>();
		for (int i = 0; i < urls.length; i++) {
			urlArray.add(urls[i]);
		}
		Intent intent = new Intent(this, AppImageActivity.class);
		intent.putStringArrayListExtra("com.sw.wifi.image.list", urlArray);
		intent.putExtra("com.sw.wifi.image.pos", pos);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;

		switch (v.getId()) {
			case R.id.action_btn:
				EventStats.logEvent(this, "701");
				// The tag is set by updateActionButton, so the type it holds decides which of the
				// branches below runs.
				Object action = v.getTag();
				if (action != null) {
					if (action instanceof DownEntity) {
						DownloadHelper.handleDownloadEntity(this, (DownEntity) action);
					} else if (action instanceof AppInfo) {
						ImageView targetImageView = (ImageView) findViewById(R.id.search_icon);
						// Animates the app icon toward the download button before the download
						// starts.
						AnimationHelper.getInstance().startTransition(iconView, findViewById(R.id.download_button), targetImageView);
						DownloadHelper.startAppDownload(this, (AppInfo) action);
					} else if (action instanceof String) {
						// null when the package has no launcher activity
						Intent launch = getPackageManager().getLaunchIntentForPackage((String) action);
						if (launch != null) {
							startActivity(launch);
						}
					}

					// Needs tags that are non-null and non-empty and must not have run before; it
					// runs after any action, whatever the tag's type.
					if (appInfo != null && appInfo.getTags() != null && !relatedLoaded && appInfo.getTags().size() != 0) {
						relatedLoaded = true;
						relatedLayout.setRelatedData(appInfo.getTags());
						relatedLayout.show();
					}
				}
				break;
			// Each thumbnail id opens the viewer at the screenshot with the same index.
			case R.id.thumb0:
				openImage(0);
				break;
			case R.id.thumb1:
				openImage(1);
				break;
			case R.id.thumb2:
				openImage(2);
				break;
			case R.id.thumb3:
				openImage(3);
				break;
			case R.id.thumb4:
				openImage(4);
				break;
			// content_layout is made visible only when loading fails, so a tap on it is a retry.
			case R.id.content_layout:
				loadDetail();
				break;
		}
	}

	@Override
	protected void onDownloadState(DownEntity state) {
		// Events belong to this app only when the download URL matches exactly; all others, null
		// events included, go to the related-apps panel.
		if (appInfo != null && state != null && appInfo.getDownloadUrl() != null && appInfo.getDownloadUrl().equals(state.url)) {
			updateActionButton(state);
		} else {
			if (relatedLayout != null) {
				relatedLayout.onStateChanged(state);
			}
		}
		updateDownloadBadge();
	}

	@Override
	protected void onDownloadProgress(DownEntity state) {
		if (appInfo != null && state != null && appInfo.getDownloadUrl() != null && appInfo.getDownloadUrl().equals(state.url)) {
			updateActionButton(state);
		} else {
			if (relatedLayout != null) {
				relatedLayout.onSizeChanged(state);
			}
		}
	}

	private void updateActionButton(DownEntity state) {
		// -1 means the package is not installed; an installed version is compared with getVersionCode to
		// choose install, update or open.
		int version = -1;
		// For example, installed version 3 with version code 5 gives the update label, and
		// installed 5 with code 5 gives the open label.
		if (PackageChangeReceiver.installedVersions.containsKey(appInfo.getPackageName())) {
			version = PackageChangeReceiver.installedVersions.get(appInfo.getPackageName());
		}
		int progress = 0;
		if (state != null) {
			actionButton.setTag(state);
			// A file size of 0 or less leaves the progress at 0, which also avoids dividing by
			// zero.
			if (state.fileSize > 0) {
				// The 100L makes the multiplication long, so a large downloaded size times 100
				// cannot wrap an int. For example, 3,000,000 of 12,000,000 bytes gives 25.
				progress = (int) (state.downloadedSize * 100L / state.fileSize);
			}
			actionButton.setBackgroundResource(R.drawable.button_stateful_common);
			// Any state without a case keeps the label already on the button, but the tag and
			// background are still reset above.
			switch (state.state) {
				case 1:
					statusText.setText("等待中");
					break;
				case 2:
					statusText.setText("暂停");
					break;
				case 3:
					statusText.setText("继续");
					break;
				case 4:
					statusText.setText("重试");
					break;
				case 6:
					// a finished download leaves the progress bar empty
					progress = 0;
					actionButton.setBackgroundResource(R.drawable.install_btn_stateful);
					if (version == -1) {
						statusText.setText("立即安装");
					} else if (version < appInfo.getVersionCode()) {
						statusText.setText("更新");
					} else if (version >= appInfo.getVersionCode()) {
						statusText.setText("打开");
						// Retagging with the package name makes the next tap launch the installed
						// app instead of acting on the download.
						actionButton.setTag(appInfo.getPackageName());
					}
					break;
				default:
					break;
			}
		} else {
			// With no download record, the AppInfo tag makes a tap start a new download.
			actionButton.setTag(appInfo);
			actionButton.setBackgroundResource(R.drawable.install_btn_stateful);
			if (version == -1) {
				statusText.setText("安装");
			} else if (version < appInfo.getVersionCode()) {
				statusText.setText("更新");
			} else if (version >= appInfo.getVersionCode()) {
				statusText.setText("打开");
				actionButton.setTag(appInfo.getPackageName());
			}
		}
		progressBar.setProgress(progress);
	}

	private void refreshStatus() {
		// A null result means there is no download for this URL, and the button then shows
		// install, update or open.
		DownEntity state = downloadManager.findByUrl(appInfo.getDownloadUrl());
		updateActionButton(state);
	}

	private void showAppInfo() {
		iconView = (ImageView) findViewById(R.id.icon);
		ImageLoader.displayWithPlaceholder(iconView, appInfo.getIconUrl(), R.drawable.default_app_icon);
		((TextView) findViewById(R.id.text_name)).setText(appInfo.getName());
		((TextView) findViewById(R.id.text_filesize)).setText(String.format("%sMB", appInfo.getFileSize()));
		((TextView) findViewById(R.id.text_points)).setText(String.format("+%d积分", appInfo.getIntegral()));
		if (appInfo.getDownloadCount() > 0) {
			// Counts over 10000 are shown in units of ten thousand by integer division, so 25,300
			// becomes "2万". Exactly 10000 is shown as "10000".
			String online = appInfo.getDownloadCount() > 10000 ? appInfo.getDownloadCount() / 10000 + "万" : String.valueOf(appInfo.getDownloadCount());
			((TextView) findViewById(R.id.text_downloadcount)).setText(String.format("%s人在玩", online));
		} else {
			((TextView) findViewById(R.id.text_downloadcount)).setText("用户评分:" + appInfo.getRating());
		}
	}

	private void showDetails() {
		setTitleText(appInfo.getName());
		showAppInfo();
		String urls[] = appInfo.getScreenshots();
		ImageView thumb;
		int w = 0;
		int h = 0;
		// At most min(screenshots, five) thumbnails are filled. The width and height are taken
		// from the first thumbnail that reports a non-zero measure and are reused for all the
		// others.
		for (int i = 0; urls != null && i < urls.length && i < thumbIds.length; i++) {
			thumb = (ImageView) findViewById(thumbIds[i]);
			thumb.setVisibility(View.VISIBLE);
			thumb.setOnClickListener(this);
			if (w == 0) {
				w = thumb.getMeasuredWidth();
			}
			if (h == 0) {
				h = thumb.getMeasuredHeight();
			}
			ImageLoader.displayScaled(thumb, urls[i], w, h);
		}
		TextView descView = (TextView) findViewById(R.id.text_desc);
		TextView descMore = (TextView) findViewById(R.id.text_more);
		// Leading and trailing whitespace is trimmed before the remark is parsed as HTML.
		descView.setText(Html.fromHtml(appInfo.getRemark().trim()));
		// A description longer than three lines is cut to three, with a "more" toggle; otherwise
		// the toggle is hidden but keeps its space in the layout.
		if (descView.getLineCount() > 3) {
			descView.setOnClickListener(new AppDetailProxyClickListener(this, descMore));
			descView.setMaxLines(3);
			descMore.setText(getString(R.string.app_detail_more));
			Drawable drawableRight = getResources().getDrawable(R.drawable.drop_down_arrow);
			// setCompoundDrawables uses the bounds already on the drawable, so they are set here
			// to its minimum size.
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			descMore.setCompoundDrawables(null, null, drawableRight, null);
			descMore.setOnClickListener(new DescriptionToggleListener(this, descView, descMore));
		} else {
			descMore.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		TaskManager.getInstance().addListener(this);

		// A progress of zero means the details still have to be fetched. Because detailTask is
		// kept, a later onStart does not dispatch a second task.
		if (appInfo.getProgress() == 0) {
			if (detailTask == null) {
				if (appInfo != null) {
					detailTask = new AppInfoTask(appInfo);
					TaskManager.getInstance().dispatch(detailTask);
				}
				loadingLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}
		} else {
			// The details are already present, so both the loading and the retry layouts are
			// hidden and the views are filled directly.
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			showDetails();
		}
		// The button state is read from the download manager on every start, so it matches
		// downloads that changed while the page was hidden.
		refreshStatus();
		updateDownloadBadge();
	}

	@Override
	public void onTaskResult(HttpTask task) {
		// A result is matched to this page by app id, and results for other ids are ignored.
		if (detailTask != null && detailTask.getAppId() == task.getAppId()) {
			if (detailTask.getResultCode() == HttpTask.ResultCode.OK) {
				appInfo = detailTask.getAppInfo();
				showDetails();
				loadingLayout.setVisibility(View.GONE);
				// On success content_layout is hidden too, because it is the retry view, not the
				// details.
				contentLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on a retry tap; a fresh task is dispatched, since a finished one keeps its error code.
	 */
	public void loadDetail() {
		if (appInfo != null) {
			detailTask = new AppInfoTask(appInfo);
		}
		TaskManager.getInstance().dispatch(detailTask);
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}
}
