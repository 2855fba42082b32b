/*
 * Search screen: it inflates activity_search, attaches a SearchTextWatcher to the input, and sets
 * a clear listener and a back listener on its two buttons.
 */
package com.sw.wifi.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sw.wifi.R;

public class SearchActivity extends Activity {

	EditText searchInput;
	Button searchButton;
	private Button clearButton;

	/**
	 * These field initializers run before onCreate, so the watcher and listener get this activity
	 * before its views have been looked up.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	private View.OnClickListener clickListener = new SearchClearClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		searchInput = (EditText) findViewById(R.id.search_input);
		searchButton = (Button) findViewById(R.id.search_clear);
		clearButton = (Button) findViewById(R.id.search_button);

		searchInput.addTextChangedListener(textWatcher);

		searchButton.setOnClickListener(clickListener);
		// This listener is made here, not as a field, and receives the activity like the others.
		clearButton.setOnClickListener(new SearchBackClickListener(
				this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
