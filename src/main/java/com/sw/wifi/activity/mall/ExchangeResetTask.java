/*
 * Runnable that clears the shared ServerConfig.pendingLogin flag, so the goods detail bridge can
 * open the exchange screen again.
 */
package com.sw.wifi.activity.mall;

import com.sw.wifi.common.ServerConfig;

/**
 * 兑换重置
 * 
 */
class ExchangeResetTask implements Runnable {

    final ExchangeActivity activity;

    ExchangeResetTask(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServerConfig.pendingLogin = false;
    }
}
