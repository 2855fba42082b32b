package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sw.wifi.R;
import com.zxing.image.YuvCropSource;

import java.io.IOException;

/**
 * QR scanner. Each camera preview frame is decoded through YuvCropSource; the first code found is
 * returned as the extra "result" with RESULT_OK, a frame without one leaves the scan running.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView previewView;
	private Camera camera;
	private boolean hasSurface;
	/**
	 * One reader serves every frame and is reset after each decode.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened on every resume and released on every pause.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// The surface outlives a pause that does not hide the window; then no surfaceCreated
		// follows.
		if (hasSurface) {
			startPreview(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// The callback is cleared first so that no frame is delivered for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// If the display cannot be set, the preview does not start and no frames arrive until
			// the next surfaceCreated or resume.
			return;
		}
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Preview frames are NV21; their first width * height bytes are the luminance that
	 * YuvCropSource reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop covers the whole frame: left and top 0, full width and height.
		YuvCropSource source = new YuvCropSource(data, size.width, size.height, 0, 0,
				size.width, size.height);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// This runs after both a hit and a miss, so no reader state carries into the next
			// frame.
			reader.reset();
		}
	}
}
