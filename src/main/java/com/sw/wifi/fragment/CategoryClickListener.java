/*
 * Opens AllAppsActivity for the tapped category. It maps the view id to an index that both picks
 * the analytics event from categoryEventIds and is passed on as the "pos" extra.
 */
package com.sw.wifi.fragment;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.AllAppsActivity;

class CategoryClickListener implements View.OnClickListener {

	final AppFragment fragment;

	CategoryClickListener(AppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// category_a keeps position 0, which both picks the event id and is passed to the
		// activity as "pos".
		int position = 0;
		switch (v.getId()) {
		case R.id.category_b:
			position = 1;
			break;
		case R.id.category_c:
			position = 2;
			break;
		case R.id.category_d:
			position = 3;
			break;
		default:
			break;
		}

		// categoryEventIds must hold at least four entries; category_c, for example, records
		// categoryEventIds[2] and opens the list with pos 2.
		EventStats.onEvent(fragment.getActivity(), fragment.categoryEventIds[position]);

		Intent intent = new Intent(fragment.getActivity(), AllAppsActivity.class);
		intent.putExtra("pos", position);
		fragment.getActivity().startActivity(intent);
	}
}
