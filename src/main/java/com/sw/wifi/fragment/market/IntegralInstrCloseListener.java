/*
 * Closes the IntegralInstrActivity on click and plays the push_top exit animation. The transition
 * is set right after finish so it applies to this closing.
 */
package com.sw.wifi.fragment.market;

import android.view.View;

import com.sw.wifi.R;

class IntegralInstrCloseListener implements View.OnClickListener {

    final IntegralInstrActivity activity;

    IntegralInstrCloseListener(IntegralInstrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
    }
}
