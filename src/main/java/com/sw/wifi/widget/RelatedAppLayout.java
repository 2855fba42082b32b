/*
 * Bottom panel listing related apps. The constructor inflates a layout holding an animated
 * container, a list and a back button, and show and hide slide that container in and out.
 * setRelatedData installs an AppListAdapter only on its first call. As a DownloadListener, it
 * refreshes rows when downloads report state or size changes, and ignores those calls until data
 * has been set.
 */
package com.sw.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadListener;
import com.sw.wifi.R;
import com.sw.wifi.activity.market.AppListAdapter;
import com.sw.wifi.download.DownApp;
import com.sw.wifi.model.AppInfo;

import java.util.ArrayList;

public class RelatedAppLayout extends LinearLayout implements DownloadListener {
    private ListView listView;
    private View animatedView;
    /**
     * Package-visible so that the item-click listener can start activities from it.
     */
    Context context;

    private AppListAdapter adapter;
    private boolean loaded = false;

    private AdapterView.OnItemClickListener itemClickListener = new RelatedAppItemClickListener(this);

    public RelatedAppLayout(Context context) {
        this(context, null);
    }

    public RelatedAppLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.app_list_layout_bottom, null);
        addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        animatedView = view.findViewById(R.id.layout_animated);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(itemClickListener);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_back);
        imageView.setOnClickListener(new RelatedBackClickListener(this));
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Visibility is set before the animation starts so that the entering slide is drawn.
        Animation enterAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_layout_enter);
        animatedView.startAnimation(enterAnimation);
    }

    @Override
    public void onStateChanged(DownEntity entity) {
        if (adapter != null) {
            // A state change redraws every row.
            adapter.notifyDataSetChanged();
        }
    }

    public void hide() {
        Animation exitAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_layout_exit);
        // Visibility is not changed here; only the exit animation is started, with a
        // HideAnimationListener attached.
        exitAnimation.setAnimationListener(new HideAnimationListener(this));
        animatedView.startAnimation(exitAnimation);
    }

    @Override
    public void onSizeChanged(DownEntity entity) {
        // Size updates refresh only the matching app's row, and only for DownApp entities, which
        // carry the AppInfo.
        if (adapter == null || !(entity instanceof DownApp)) {
            return;
        }
        AppInfo appInfo = ((DownApp) entity).appInfo;
        adapter.refreshItem(appInfo);
    }

    @SuppressWarnings("rawtypes")
    public void setRelatedData(ArrayList data) {
        // 数据只设置一次，重复调用不会累加
        if (loaded) {
            return;
        }
        // Set before the adapter is built, so later calls return at once even with different data.
        loaded = true;
        adapter = new AppListAdapter(context);
        adapter.setApps(data);
        listView.setAdapter(adapter);
    }
}
