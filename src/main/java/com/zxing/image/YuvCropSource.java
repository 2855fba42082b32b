package com.zxing.image;

import android.graphics.Bitmap;

/**
 * 此为Y通道（亮度）灰度图像。
 */
public final class YuvCropSource extends com.google.zxing.LuminanceSource {
	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	/**
	 * Creates a new instance wrapping Y, U, and V image data.
	 * 
	 * @param yuvData
	 *            A {@code byte[]} containing Y, U, and V image data.
	 * @param dataWidth
	 *            The full width of the Y, U, and V image data, not just the
	 *            crop.
	 * @param dataHeight
	 *            The full height of the Y, U, and V image data, not just the
	 *            crop.
	 * @param left
	 *            The left coordinate of the rectangle within yuvData to crop.
	 * @param top
	 *            The top coordinate of the rectangle within yuvData to crop.
	 * @param width
	 *            The width of the rectangle to crop.
	 * @param height
	 *            The height of the rectangle to crop.
	 * @throws IllegalArgumentException
	 *             Thrown if the crop area extends beyond the data dimension.
	 */
	public YuvCropSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height) {
		super(width, height);

		// Only the right and bottom edges are checked; negative left or top are not rejected here.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException(
					"Crop rectangle does not fit within image data.");
		}

		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();

		// If the caller asks for the entire underlying image, save the copy and
		// give them the original data.
		if (width == dataWidth && height == dataHeight) {
			return yuvData;
		}

		int area = width * height;
		byte[] matrix = new byte[area];
		// Offset of the crop's top-left pixel in the Y plane, e.g. top 2, left 3, dataWidth 640
		// gives 1283.
		int inputOffset = top * dataWidth + left;

		// If the width matches the full width of the underlying data, perform a
		// single copy.
		if (width == dataWidth) {
			System.arraycopy(yuvData, inputOffset, matrix, 0, area);
			return matrix;
		}

		// Otherwise copy one cropped row at a time.
		byte[] yuv = yuvData;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			// Each output row is packed tightly at y*width while the input advances a full
			// dataWidth.
			System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
			inputOffset += dataWidth;
		}
		return matrix;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException(
					"Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// The caller's buffer is reused when large enough; otherwise a new one is returned.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(yuvData, offset, row, 0, width);
		return row;
	}

	public Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		byte yuv[] = yuvData;
		int inputOffset = top * dataWidth + left;

		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = yuv[inputOffset + x] & 0xff;
				// Replicates the grey byte into R, G and B with full alpha, e.g. grey 0x80 becomes
				// 0xFF808080.
				pixels[outputOffset + x] = 0xff000000 | (grey * 0x00010101);
			}
			inputOffset += dataWidth;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
