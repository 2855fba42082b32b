/*
 * Shows the installed version name and reacts to update checks. When the server reports a higher
 * version code it opens a DownloadDialog; otherwise it shows a short message.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.sw.wifi.R;
import com.sw.wifi.WiFiApp;
import com.sw.wifi.activity.BaseActivity;
import com.sw.wifi.common.AppHelper;
import com.sw.wifi.common.Prefs;
import com.sw.wifi.task.TaskManager;
import com.sw.wifi.task.http.HttpTask;
import com.sw.wifi.task.http.UpgradeCheckTask;
import com.sw.wifi.task.http.accesscontrol.BackupTask;
import com.sw.wifi.view.DownloadDialog;

/**
 * About screen: shows the installed version and checks for updates through
 * AboutUpdateClickListener.
 */
public class AboutActivity extends BaseActivity {
	/**
	 * Kept so toasts and the dialog built inside onTaskResult use this activity.
	 */
	Context context;
	WiFiApp app;
	/**
	 * Package-visible and not assigned in this class; while it is null or hidden, onTaskResult
	 * ignores every result.
	 */
	Dialog progressDialog;

	/**
	 * Only a check started here, while its loading dialog shows, is answered. Both tasks leave the
	 * server's version, URL and notes in Prefs.
	 */
	@Override
	public void onTaskResult(HttpTask task) {
		if ((task instanceof UpgradeCheckTask || task instanceof BackupTask)
				&& progressDialog != null && progressDialog.isShowing()) {
			// Dismissed before the outcome is shown, so the loading dialog never stays on top of
			// the download dialog or a toast.
			progressDialog.dismiss();
			if (task.getResultCode() == HttpTask.ResultCode.OK) {
				// Example: a server code of 12 against an installed 11 opens the download dialog.
				// With an equal code of 11, it shows "newest" and clears is_force.
				if (Prefs.getInt("version_code") > AppHelper.getVersionCode(getPackageName())) {
					DownloadDialog dialog = new DownloadDialog(context, R.style.dialog);
					dialog.setDownloadKey(Prefs.getString("update_url"));
					dialog.setStatusText(Prefs.getString("update_info"));
					dialog.show();
				} else {
					Toast.makeText(context, getString(R.string.update_newest), Toast.LENGTH_SHORT).show();
					Prefs.putBoolean("is_force", false);
				}
			} else {
				Toast.makeText(context, getString(R.string.update_check_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleText("关于");
		context = this;
		app = (WiFiApp) getApplication();
		TextView versionText = (TextView) findViewById(R.id.version_text);
		// If the package lookup fails, the label keeps its layout text.
		try {
			versionText.setText(getString(R.string.about_version,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
		}
		findViewById(R.id.check_layout).setOnClickListener(new AboutUpdateClickListener(this));
		// Registered here and removed in onDestroy, so a destroyed screen gets no callbacks.
		TaskManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().removeListener(this);
	}
}
