/*
 * Caches one classic-game row's child views so they are looked up once at inflation. The adapter
 * switches between normalStateView and progressStateView while binding the download state.
 */
package com.sw.wifi.fragment.market;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ClassicGameViewHolder {
    TextView titleView;
    ImageView iconView;
    TextView playersView;
    TextView sizeView;
    TextView descView;
    View normalStateView;
    View progressStateView;
    Button actionButton;
    ProgressBar progressBar;
    TextView progressText;
    final ClassicGameFragment fragment;

    ClassicGameViewHolder(ClassicGameFragment fragment) {
    	this.fragment = fragment;
    }
}
