/*
 * Caches the child views of one app list row so AppListAdapter looks them up once at inflation and
 * reuses them whenever the row is recycled.
 */
package com.sw.wifi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class AppViewHolder {

	final AppFragment fragment;

	TextView nameView;
	TextView playersView;
	ImageView iconView;
	TextView sizeView;
	TextView descView;

	View idleView;
	View downloadingView;
	Button actionButton;
	ProgressBar progressBar;
	TextView progressText;

	AppViewHolder(AppFragment fragment) {
		this.fragment = fragment;
	}
}
