/*
 * Builds one indicator for a ScrollBarManager as an ImageView whose layout params and background
 * come from the manager, with fallbacks when those are unset.
 */
package com.sw.wifi.widget;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sw.wifi.R;

class ScrollBarIndicator {
	private ImageView imageView;
	final ScrollBarManager manager;
	public ScrollBarIndicator(ScrollBarManager manager) {
		this.manager = manager;
		this.imageView = new ImageView(manager.context);
		LinearLayout.LayoutParams lp =null;
		// With no shared params, selectable indicators wrap their content, while others get a
		// fixed height of 4.
		if (manager.itemLayoutParams == null) {
			if (manager.selectable) {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 4);
			}
		} else {
			// The manager's params object is used as is, so the margins and gravity below are
			// written to that same object by every indicator.
			lp = manager.itemLayoutParams;
		}
		lp.setMargins(6, 0, 6, 0);
		lp.gravity = Gravity.CENTER;
		imageView.setLayoutParams(lp);
		if (manager.itemStyle == -1) {
			imageView.setBackgroundDrawable(manager.context.getResources().getDrawable(
					R.drawable.pager_d_radio_bg));
		} else {
			imageView.setBackgroundDrawable(manager.context.getResources().getDrawable(
					manager.itemStyle));
		}
	}
	
	public ImageView getImageView(){
		return imageView;
	}

}
