/*
 * Holds the child views of one inflated list row, so EssentialListAdapter.getView looks them up
 * once per inflation and reuses them when Android recycles the row.
 */
package com.sw.wifi.fragment.app;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {

	TextView titleView;
	ImageView iconView;
	TextView sizeView;
	TextView playersView;
	TextView rankView;

	View normalLayout;
	View downloadingLayout;
	Button actionButton;
	ProgressBar progressBar;
	TextView progressText;

	final EssentialFragment fragment;

	ViewHolder(EssentialFragment fragment) {
		this.fragment = fragment;
	}
}
