package com.sw.wifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notice text that scrolls up line by line: the text is cut into lines at each "k#" marker,
 * every line stays for pauseDelay, and ScrollTextHandler moves the text scrollStep pixels every
 * stepDelay until the next line is in place. After the last line it starts again from the first.
 */
public class ScrollTextView extends TextView {

	int offsetY;
	int textHeight;
	int scrollStep = 2;
	int nextStop;
	long pauseDelay = 3000;
	long stepDelay = 30;
	List lines;
	Handler scrollHandler = new ScrollTextHandler(this);

	public ScrollTextView(Context context) {
		super(context);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollText(String text) {
		// Text without "k#" gives one line, and so does an empty string, so the division below
		// never divides by zero.
		lines = new ArrayList(Arrays.asList(text.split("k#")));
		setText(text.replace("k#", ""));
		textHeight = getLineHeight() * lines.size();
		offsetY = 0;
		// This is one line height: three lines of 40 px give a textHeight of 120 and a nextStop of
		// 40.
		nextStop = textHeight / lines.size();
		// Clears pending messages so that calling this again does not start a second scroll loop.
		stopScroll();
		scrollHandler.sendEmptyMessageDelayed(0, pauseDelay);
		invalidate();
	}

	void stopScroll() {
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(2);
		scrollHandler.removeMessages(3);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScroll();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (lines == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		int lineHeight = getLineHeight();
		// Centres one line, moves it by offsetY and subtracts the ascent to go from top to
		// baseline. A height of 100, a line of 40 and an ascent of -30 give 60 + offsetY.
		float baseline = Math.max(0, (getHeight() - lineHeight) / 2) + offsetY - paint.getFontMetrics().ascent;
		// Scrolling text draws its first line again after the last one, so it wraps around seamlessly.
		int count = textHeight > getHeight() ? lines.size() + 1 : lines.size();
		for (int i = 0; i < count; i++) {
			canvas.drawText((String) lines.get(i % lines.size()), getPaddingLeft(), baseline + i * lineHeight, paint);
		}
	}
}
