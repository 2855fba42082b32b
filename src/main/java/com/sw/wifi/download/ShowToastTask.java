/*
 * Shows the SD-card warning toast for the activity. checkNetworkAllowed posts it to the main
 * looper so the toast is made on a thread that has one.
 */
package com.sw.wifi.download;

import android.app.Activity;
import android.widget.Toast;

import com.sw.wifi.R;

/**
 * 提示SD卡没有正常加载
 */
 class ShowToastTask implements Runnable {
    private final Activity activity;

    ShowToastTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.sdcard_noused), Toast.LENGTH_SHORT).show();
    }
}
