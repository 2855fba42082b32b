package com.sw.wifi.fragment.market;

import android.app.Activity;
import android.os.Bundle;

import com.sw.wifi.R;

/**
 * Points instructions overlay; its close control slides it out through IntegralInstrCloseListener.
 */
public class IntegralInstrActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_instruct_layout);
        // findViewById needs the layout set above; called earlier, it returns null.
        findViewById(R.id.close_close).setOnClickListener(new IntegralInstrCloseListener(this));
    }
}
