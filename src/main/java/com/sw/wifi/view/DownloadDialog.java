/*
 * Upgrade dialog that either installs an already downloaded newer package or starts a fresh
 * download, and then shows its progress. The constructor builds the view once, and when the Prefs
 * flag "is_force" is true it hides both dismiss controls and makes the dialog non-cancelable.
 * setDownloadKey must be called before the action button is pressed, because the key is used both
 * to find a completed download and as the URL of a new one. While the dialog is started, a
 * DownloadReceiver registered in onStart writes into progressBar and progressText, and onStop
 * unregisters it.
 */
package com.sw.wifi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadManager;
import com.sw.wifi.R;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.model.AppInfo;

import java.io.File;

public class DownloadDialog extends Dialog implements View.OnClickListener {

	private Context context;

	/**
	 * Update package URL; it stays null until setDownloadKey is called.
	 */
	private String downloadKey;

	private Button actionButton;

	private Button dismissButton;

	private ImageButton closeImageButton;

	/**
	 * Package-visible so DownloadReceiver can write the percentage into it.
	 */
	ProgressBar progressBar;

	private TextView statusView;

	/**
	 * Package-visible for the same reason as progressBar.
	 */
	TextView progressText;

	private View waitingLayout;

	private View progressLayout;

	/**
	 * Non-null only between onStart and onStop, and the null checks stop it from being registered
	 * or unregistered twice.
	 */
	private DownloadReceiver receiver;

	public DownloadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_layout,
				null);
		this.setContentView(contentView);
		actionButton = (Button) contentView.findViewById(R.id.button_action);
		dismissButton = (Button) contentView.findViewById(R.id.button_dismiss);
		closeImageButton = (ImageButton) contentView.findViewById(R.id.image_button_close);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
		statusView = (TextView) contentView.findViewById(R.id.text_content);
		progressText = (TextView) contentView.findViewById(R.id.text_progress);
		waitingLayout = contentView.findViewById(R.id.layout_waiting);
		progressLayout = contentView.findViewById(R.id.layout_progress);
		actionButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		closeImageButton.setOnClickListener(this);
		// Starts the progress label at 0% so it reads correctly before the first size broadcast
		// arrives.
		progressText.setText("正在下载安装包..." + 0 + "%");
		if (Prefs.getBoolean("is_force", false)) {
			dismissButton.setVisibility(View.GONE);
			closeImageButton.setVisibility(View.GONE);
			this.setCancelable(false);
		}
	}

	/**
	 * Same switch from waiting text to progress views that the action button makes when it starts
	 * a download.
	 */
	public void showProgressLayout() {
		waitingLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
	}

	public void setDownloadKey(String key) {
		downloadKey = key;
	}

	public void setStatusText(String text) {
		statusView.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_action:
			DownApp downApp = null;
			// The result may be null, or an entity that is not an app download.
			DownEntity entity = DownloadManager.getInstance(context).findCompletedByUrl(downloadKey);

			if (entity != null && (entity instanceof DownApp)) {
				downApp = (DownApp) entity;
			}

			// Install only when the completed app's version code is newer than the installed one.
			// For example, downloaded 12 against installed 11 installs, while 11 against 11
			// downloads again.
			if (downApp != null && downApp.appInfo.getVersionCode() > AppHelper.getVersionCode(context.getPackageName())) {
				// The dialog closes before the file check, so a missing file shows its toast after
				// the dialog is gone.
				cancel();

				// 安装已下载的更新包
				DownloadHelper.chmodFile(entity.filePath);
				final File file = new File(entity.filePath);
				if (!file.exists()) {
					Toast.makeText(context, R.string.text_apk_not_found, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the installer activity be started from any context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(intent);
			} else {
				// A stale completed entry, whether an older version or not an app, is cancelled
				// before the new download starts.
				if (entity != null) {
					DownloadManager.getInstance(context).cancel(entity.url);
				}

				waitingLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				// Describes this app for DownloadHelper; the version code comes from Prefs
				// "version_code" and the package name is hard-coded.
				AppInfo app = new AppInfo();
				app.setName(context.getString(R.string.app_name));
				app.setDownloadUrl(downloadKey);
				app.setRating(5.0f);
				app.setPackageName("com.sw.wifi");
				app.setVersionCode(Prefs.getInt("version_code"));
				// The cast requires the dialog's context to be an Activity, otherwise it throws
				// ClassCastException.
				DownloadHelper.startAppDownload((Activity) context, app);
			}
			break;
		case R.id.button_dismiss:
			cancel();
			break;
		case R.id.image_button_close:
			cancel();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers for the state and size broadcasts that DownloadReceiver handles.
		if (receiver == null) {
			receiver = new DownloadReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.sw.wifi.download.state");
			intentFilter.addAction("com.sw.wifi.download.size");
			context.registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
