/*
 * Opens AppSpecialDetailActivity for the SpecialInfo stored in the clicked view's tag. It first
 * logs "1002" and then a per-index category event.
 */
package com.sw.wifi.fragment.market;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.model.SpecialInfo;

/**
 * 专题列表的点击事件
 * 
 * 
 */
class SpecialInfoClickListener implements View.OnClickListener {

    private int index;
    final AppSpecialListFragment fragment;

    public SpecialInfoClickListener(AppSpecialListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
    	EventStats.onEvent(fragment.getActivity(), "1002");
    	// Indexes 0 to 4 use their own categoryIds entry, and later indexes share categoryIds[5].
    	// For example, index 9 logs categoryIds[5].
    	if(index<5){
			EventStats.onEvent(fragment.getActivity(), fragment.categoryIds[index]);
    	}else{
    		EventStats.onEvent(fragment.getActivity(), fragment.categoryIds[5]);
    	}
    	// SpecialListAdapter sets the special as the tag on both the button and the row, so either
    	// view works here.
    	SpecialInfo info = (SpecialInfo) v.getTag();
    	Intent intent = new Intent(fragment.getActivity(), AppSpecialDetailActivity.class);
    	intent.putExtra("SpecialInfo", info);
    	fragment.startActivity(intent);
    }

}
