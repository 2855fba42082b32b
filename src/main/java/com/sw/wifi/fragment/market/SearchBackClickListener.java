/*
 * Click handler that finishes the SearchActivity it was created with.
 */
package com.sw.wifi.fragment.market;

import android.view.View;
import android.view.View.OnClickListener;

class SearchBackClickListener implements OnClickListener {
	final SearchActivity activity;
	
	SearchBackClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
