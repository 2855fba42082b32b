/*
 * Base for connecter screen parts that are plain objects rather than Android fragments. init
 * stores the context and a LayoutInflater made from it. Subclasses supply availability, view
 * creation, loading, restore, new-intent handling and release. The DownloadListener callbacks do
 * nothing unless a subclass overrides them.
 */
package com.sw.wifi.fragment.connecter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valvotro.android.util.download.DownEntity;
import com.valvotro.android.util.download.DownloadListener;

public abstract class ConnecterBaseFragment implements DownloadListener  {

	protected LayoutInflater inflater;
	public Context context;

	/**
	 * Must run before subclasses use context or inflater, because both stay null until then.
	 */
	public void init(final Context context, final Bundle savedInstanceState,
			ConnecterCallback callback) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public abstract boolean isAvailable();

	public abstract View createView();

	public abstract void loadData();

	public abstract void onRestore(Bundle savedInstanceState);

	public abstract void onNewIntent(Intent intent);

	public abstract void release();
	
    @Override
	public void onStateChanged(DownEntity item) {
		
	}

	@Override
	public void onSizeChanged(DownEntity item) {
		
	}

}
