/*
 * Holds the views of one app list row, looked up once when AppListAdapter inflates the row and
 * kept as its tag so recycled rows skip the lookups.
 */
package com.sw.wifi.fragment.app;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class AppViewHolder {
	
    TextView titleView;
    ImageView iconView;
    TextView onlineCountView;
    TextView sizeView;
    TextView descriptionView;
    View normalStateView;
    View progressStateView;
    Button actionButton;
    ProgressBar progressBar;
    TextView progressText;
    
    final ChoicenessFragment fragment;
    
    AppViewHolder(ChoicenessFragment f) {
    	fragment = f;
    }
}
