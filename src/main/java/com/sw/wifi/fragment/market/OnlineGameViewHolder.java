/*
 * Holds one online game row's child views, looked up once when OnlineGameListAdapter inflates the
 * row and recovered from the row's tag on later bindings.
 */
package com.sw.wifi.fragment.market;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class OnlineGameViewHolder {

	ImageView iconView;
	TextView nameView;
	TextView userCountView;
	TextView sizeView;
	TextView descView;
	Button actionButton;
	View idleStatusView;
	View progressStatusView;
	ProgressBar progressBar;
	TextView progressText;

	final OnlineGameFragment fragment;

	OnlineGameViewHolder(OnlineGameFragment fragment) {
		this.fragment = fragment;
	}
}
