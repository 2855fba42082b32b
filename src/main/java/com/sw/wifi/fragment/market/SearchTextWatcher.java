/*
 * Shows SearchActivity's search button only while the search input holds at least one character,
 * and sets it to GONE when the input is empty, rechecking after every edit.
 */
package com.sw.wifi.fragment.market;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is read from the field itself rather than from the Editable argument. The other
		// two callbacks do nothing.
		String searchText = activity.searchInput.getText().toString();
		if (searchText != null && searchText.length() > 0) {
			activity.searchButton.setVisibility(View.VISIBLE);
		} else {
			activity.searchButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
