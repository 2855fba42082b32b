/*
 * Handles taps on the online game banner's action button. It reads the banner item at
 * fragment.currentPos. A SpecialInfo opens AppSpecialDetailActivity with its id as a string extra.
 * For an AppInfo, the button's tag decides the action: a DownEntity is dispatched, an AppInfo
 * starts a download, and a String is launched as a package.
 */
package com.sw.wifi.fragment.market;

import android.content.Intent;
import android.view.View;

import com.analytics.stats.EventStats;
import com.valvotro.android.util.download.DownEntity;
import com.sw.wifi.activity.market.AppSpecialDetailActivity;
import com.sw.wifi.download.DownloadHelper;
import com.sw.wifi.model.AppInfo;
import com.sw.wifi.model.SpecialInfo;

import java.io.Serializable;

/**
 * 在线游戏banner点击监听器
 */
class OnlineGameItemClickListener implements View.OnClickListener {

    final OnlineGameFragment fragment;

    OnlineGameItemClickListener(OnlineGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EventStats.onEvent(fragment.getActivity(), "2047");
        // currentPos is kept up to date by OnlineGamePageChangeListener, so the click always acts
        // on the page being shown.
        final Serializable item = (Serializable) fragment.bannerItems.get(fragment.currentPos);
        if (item instanceof SpecialInfo) {
            SpecialInfo specialInfo = (SpecialInfo) item;
            Intent intent = new Intent(fragment.getActivity(),
                    AppSpecialDetailActivity.class);
            intent.putExtra("SpecialType",
                    String.valueOf(specialInfo.getId()));
            fragment.startActivity(intent);
        } else if (item instanceof AppInfo) {
            // For app banners the click is routed by the button's tag, not by the banner item. The
            // tag has to match the state the button currently shows.
            final Object tag = view.getTag();
            if (tag instanceof DownEntity) {
                DownEntity downApp = (DownEntity) tag;
                DownloadHelper.dispatchDownloadEntity(fragment.getActivity(),
                        downApp);
            } else if (tag instanceof AppInfo) {
                AppInfo app = (AppInfo) tag;
                DownloadHelper.startAppDownload(fragment.getActivity(), app);
            } else if (tag instanceof String) {
                String packageName = (String) tag;
                Intent intent = fragment.getActivity().getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    fragment.startActivity(intent);
                }
            }
        }

    }
}
