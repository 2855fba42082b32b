/*
 * Click handler that sets SearchActivity's search input to the empty string, clearing the typed
 * query.
 */
package com.sw.wifi.fragment.market;

import android.view.View;
import android.view.View.OnClickListener;

class SearchClearClickListener implements OnClickListener {
	
	final SearchActivity activity;
	
	SearchClearClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
