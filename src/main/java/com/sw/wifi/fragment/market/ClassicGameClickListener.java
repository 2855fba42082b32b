/*
 * Handles taps on a classic-game row's action button by reading the tag that ClassicGameAdapter
 * set. A DownEntity goes to DownloadHelper.handleDownloadEntity. An AppInfo plays the icon fly
 * animation, starts the download and logs a per-position event. A String is treated as a package
 * name and launched. Every click first logs event "302".
 */
package com.sw.wifi.fragment.market;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.R;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.download.anim.AnimationHelper;
import com.sw.wifi.model.AppInfo;

class ClassicGameClickListener implements View.OnClickListener {

    private View itemView;
    private int position;
    final ClassicGameFragment fragment;

    public ClassicGameClickListener(ClassicGameFragment fragment, View itemView,
            int position) {
    	this.fragment = fragment;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
    	EventStats.onEvent(fragment.getActivity(), "302");
        final Object tag = view.getTag();
        if (tag instanceof DownEntity) {
            DownEntity downApp = (DownEntity) tag;
            DownloadHelper.handleDownloadEntity(fragment.getActivity(), downApp);
        } else if (tag instanceof AppInfo) {

            // itemView is the icon view the adapter passed in. findViewById returns a view itself
            // when its own id matches, so this looks the icon up from itself.
            final ImageView iconView = (ImageView) itemView.findViewById(R.id.listitem_icon);
            AnimationHelper.getInstance().startTransition(iconView, fragment.topView, fragment.topImage);

            AppInfo app = (AppInfo) tag;
            DownloadHelper.startAppDownload(fragment.getActivity(), app);
            
            // Positions 0 to 4 log their own id from appIds, and every other position shares
            // appIds[5], so appIds needs at least six entries. For example, position 7 logs
            // appIds[5].
            if (position > -1 && position < 5) {
				EventStats.onEvent(fragment.getActivity(), fragment.appIds[position]);
			} else {
				EventStats.onEvent(fragment.getActivity(), fragment.appIds[5]);
			}
        }else if(tag instanceof String){
        	String packageName = (String) tag;
			Intent intent = fragment.getActivity().getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// getLaunchIntentForPackage returns null when the package has no launchable activity,
			// and in that case the click does nothing.
			if (intent != null) {
				fragment.startActivity(intent);
			}
        }
    }

}
