/*
 * Drives vertical scrolling of a ScrollTextView with messages the handler posts to itself: code 0
 * moves the offset one step and posts again, 2 pauses at a line boundary, 3 starts over from the
 * top once the text has scrolled past, and 1 shifts the offset by a given amount. All of this
 * state lives on the view, which the handler changes directly.
 */
package com.sw.wifi.widget;

import android.os.Handler;
import android.os.Message;

class ScrollTextHandler extends Handler {
	final ScrollTextView scrollView;
	ScrollTextHandler(ScrollTextView scrolltextview) {
		super();
		scrollView = scrolltextview;
	}

	// Resets the offset once it has left the text's range.
	private void initScroll() {
		if (scrollView.offsetY >= scrollView.textHeight
				|| scrollView.offsetY <= -scrollView.textHeight
				|| scrollView.getHeight() <= 0) {
			scrollView.offsetY = 0;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Text that fits inside the view needs no scrolling, so the offset is reset and the chain
		// of messages ends here.
		if (scrollView.textHeight <= scrollView.getHeight()) {
			scrollView.offsetY = 0;
			scrollView.stopScroll();
		} else {
			switch (msg.what) {
			case 0:
				scrollView.offsetY = scrollView.offsetY - scrollView.scrollStep;
				scrollView.invalidate();
				boolean init = true;
				if (scrollView.offsetY >= scrollView.textHeight
						|| scrollView.offsetY <= -scrollView.textHeight) {

					scrollView.scrollHandler.sendEmptyMessageDelayed(3,
							scrollView.pauseDelay);
					init = false;
				}

				if (init) {
					if (scrollView.offsetY >= scrollView.nextStop
							|| scrollView.offsetY <= -scrollView.nextStop
							|| scrollView.getHeight() <= 0) {
						scrollView.scrollHandler.sendEmptyMessageDelayed(2,
								scrollView.pauseDelay);
					} else {
						scrollView.scrollHandler.sendEmptyMessageDelayed(0,
								scrollView.stepDelay);
					}
				}
				break;

			case 1:
				scrollView.offsetY = scrollView.offsetY + msg.arg1;
				initScroll();
				scrollView.invalidate();
				break;

			case 2:
				// Moves the next pause on by the average line height; for example, a textHeight of
				// 300 over 3 lines puts the stops at 100, 200 and so on.
				scrollView.nextStop = scrollView.nextStop + scrollView.textHeight
						/ scrollView.lines.size();
				scrollView.stopScroll();
				scrollView.scrollHandler.sendEmptyMessageDelayed(0,
						scrollView.stepDelay);
				break;

			case 3:
				scrollView.offsetY = 0;
				scrollView.nextStop = scrollView.textHeight
						/ scrollView.lines.size();
				scrollView.stopScroll();
				scrollView.scrollHandler.sendEmptyMessageDelayed(0,
						scrollView.stepDelay);
				break;

			default:
				break;
			}

		}
	}

}
