/*
 * Header back-button handler that closes the portal screen by finishing its activity.
 */
package com.sw.wifi.activity.mall;

import android.view.View;

class ProtalBackClickListener implements View.OnClickListener {

    final ProtalActivity activity;
    ProtalBackClickListener(ProtalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
