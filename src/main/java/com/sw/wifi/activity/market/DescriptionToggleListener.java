/*
 * Toggles the app detail description between three lines and an expanded view, swapping the toggle
 * label and its trailing arrow icon. The expanded flag lives on the activity and is flipped only
 * after the views have been updated for the old value.
 */
package com.sw.wifi.activity.market;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.sw.wifi.R;

class DescriptionToggleListener implements View.OnClickListener {

	final AppDetailActivity activity;
	private final TextView descriptionView;
	private final TextView toggleView;
	
	DescriptionToggleListener(AppDetailActivity activity, TextView descriptionView, TextView toggleView) {
		this.activity = activity;
		this.descriptionView = descriptionView;
		this.toggleView = toggleView;
	}
	
	@Override
	public void onClick(View v) {
		
		if (!activity.descExpanded){
			descriptionView.setMaxLines(100);
			toggleView.setText(activity.getString(R.string.detail_desc_end));
			Drawable drawable= activity.getResources().getDrawable(R.drawable.start_arrow);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// its minimum size first or the icon would not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			toggleView.setCompoundDrawablePadding(5);
			toggleView.setCompoundDrawables(null, null, drawable, null);
		} else{
			descriptionView.setMaxLines(3);
			toggleView.setText(activity.getString(R.string.detail_desc_start));
			Drawable drawable= activity.getResources().getDrawable(R.drawable.end_arrow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
			toggleView.setCompoundDrawablePadding(5);
			toggleView.setCompoundDrawables(null, null, drawable, null);
		}
		activity.descExpanded = !activity.descExpanded;
	
	}

}
