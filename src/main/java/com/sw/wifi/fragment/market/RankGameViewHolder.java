/*
 * Holds one rank row's child views, including the rank badge, found once when RankGameListAdapter
 * inflates the row and recovered from the row's tag afterwards.
 */
package com.sw.wifi.fragment.market;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class RankGameViewHolder {
	TextView nameView;
	TextView sizeView;
	TextView rankView;
	TextView userCountView;
	ImageView iconView;
	Button actionButton;
	ProgressBar progressBar;
	TextView progressText;
	View idleStatusView;
	View progressStatusView;

	final RankGameFragment fragment;

	RankGameViewHolder(RankGameFragment fragment) {
		this.fragment = fragment;
	}
}
