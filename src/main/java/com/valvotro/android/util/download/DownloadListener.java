/*
 * Callbacks a DownloadTask makes, on its thread, for state and progress changes.
 */
package com.valvotro.android.util.download;

public interface DownloadListener
{

	public abstract void onStateChanged(DownEntity downentity);

	public abstract void onSizeChanged(DownEntity downentity);
}
