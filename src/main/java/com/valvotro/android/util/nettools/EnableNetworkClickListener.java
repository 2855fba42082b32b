/*
 * Dialog button handler that opens the system Wi-Fi settings screen and then dismisses the dialog.
 * The activity is held only to start that screen.
 */
package com.valvotro.android.util.nettools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class EnableNetworkClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    EnableNetworkClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the system Wi-Fi settings, where the user switches Wi-Fi on.
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        dialog.dismiss();
    }

}
