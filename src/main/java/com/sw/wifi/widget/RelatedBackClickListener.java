/*
 * Back-button handler for RelatedAppLayout that starts its exit animation through hide.
 */
package com.sw.wifi.widget;

import android.view.View;

class RelatedBackClickListener implements View.OnClickListener {
	final RelatedAppLayout owner;

	RelatedBackClickListener(RelatedAppLayout owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		owner.hide();
	}

}
