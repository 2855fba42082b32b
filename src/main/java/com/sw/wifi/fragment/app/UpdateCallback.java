/*
 * Callback interface whose one no-argument method, onUpdate, lets implementers react to an update.
 */
package com.sw.wifi.fragment.app;

public interface UpdateCallback {

	public void onUpdate();
}
