/*
 * Opens AppDetailActivity for a tapped row of RelatedAppLayout's list. It puts the row's AppInfo
 * in the extra keyed AppInfo and starts the activity from the owner's context.
 */
package com.sw.wifi.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sw.wifi.activity.market.AppDetailActivity;
import com.sw.wifi.model.AppInfo;

class RelatedAppItemClickListener implements AdapterView.OnItemClickListener {
	final RelatedAppLayout owner;

	RelatedAppItemClickListener(RelatedAppLayout owner){
		this.owner=owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast requires every list item to be an AppInfo.
		AppInfo app = (AppInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(owner.context, AppDetailActivity.class);
		intent.putExtra("AppInfo", app);
		owner.context.startActivity(intent);
	}

}
