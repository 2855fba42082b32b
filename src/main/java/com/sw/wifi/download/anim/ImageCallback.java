/*
 * Single-method callback that is handed an ImageView.
 */
package com.sw.wifi.download.anim;

import android.widget.ImageView;

/**
 * 图像回调接口
 *
 */
public interface ImageCallback {
	public void onImage(ImageView ivImage);
}
