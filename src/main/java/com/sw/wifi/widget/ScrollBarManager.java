/*
 * Horizontal row of page-indicator views. setItems rebuilds the row with a style and a selectable
 * flag, addItems appends more with given layout params, and setCheckPos moves the selected state
 * from the old index to the new one. Each indicator is built by ScrollBarIndicator from this
 * manager after the related fields are assigned.
 */
package com.sw.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ScrollBarManager extends LinearLayout {

	Context context;
	/** 当前索引项 */
	private int checkPos = -1;
	/** 索引点样式，默认为-1 */
	int itemStyle = -1;
	/**
	 * Package-visible, like itemStyle and itemLayoutParams. Assign them before creating
	 * indicators, as setItems and addItems do.
	 */
	boolean selectable;
	LayoutParams itemLayoutParams;

	public ScrollBarManager(Context context) {
		this(context, null);
	}

	public ScrollBarManager(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setItems(int count, int itemStyle, boolean selectable) {
		this.itemStyle = itemStyle;
		// Clears old indicators, so calling this again replaces the items rather than appending
		// them; no new indicator is selected yet.
		this.removeAllViews();
		this.checkPos = -1;
		this.selectable = selectable;
		for (int i = 0; i < count; i++) {
			this.addView(new ScrollBarIndicator(this).getImageView());
		}
	}

	public void addItems(int count, LinearLayout.LayoutParams layoutParams) {
		// Unlike setItems, this keeps the existing indicators and checkPos, so the selection
		// survives.
		itemLayoutParams = layoutParams;
		for (int i = 0; i < count; i++) {
			this.addView(new ScrollBarIndicator(this).getImageView());
		}
	}

	public int getCheckPos() {
		return checkPos;
	}

	public void setCheckPos(int checkPos) {
		// Skips when the index is unchanged or the row is empty. For example, a move from -1 to 2
		// deselects nothing and selects child 2.
		if(checkPos==this.checkPos||getChildCount()<=0)
			return;
		if(this.checkPos!=-1){
			View oldView=getChildAt(this.checkPos);
			if(oldView!=null){
				oldView.setSelected(false);
			}
		}
		this.checkPos = checkPos;
		View checkedView=getChildAt(this.checkPos);
		checkedView.setSelected(true);
		// Redraws the row after the selected state has moved.
		invalidate();
		
	}

}
