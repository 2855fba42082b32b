/*
 * Shows a small floating action menu next to a list row for one DownApp. Callers set the app and
 * the listener, then call show(anchor). show picks a one-item or two-item layout from the app's
 * remark and labels the primary item from the app's state; showPopup then sizes a PopupWindow and
 * places it above or below the anchor. The two click listener objects send item taps to the
 * AppActionListener and then call dismissPopup. That clears both the window and the app, so setApp
 * must run again before the next show.
 */
package com.sw.wifi.activity.market;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sw.wifi.R;
import com.sw.wifi.download.DownApp;

public class AppActionPopup {
	private Context context;
	private PopupWindow popupWindow;
	private LayoutInflater mInflater;
	private View popupView;
	private float density;
	private WindowManager windowManager;
	/**
	 * Display height in pixels, read once at construction; showPopup compares the anchor's top
	 * against a quarter of it.
	 */
	private int screenHeight;
	private View.OnClickListener primaryClickListener;
	private View.OnClickListener secondaryClickListener;
	/**
	 * Package-private so PrimaryClickListener and SecondaryClickListener can read the listener and
	 * the app when an item is tapped.
	 */
	AppActionListener listener;
	DownApp app;
	private View anchorView;

	public AppActionPopup(Context context) {
		// Both click listeners are created once and reused by every menu this popup inflates.
		this.primaryClickListener = new PrimaryClickListener(this);
		this.secondaryClickListener = new SecondaryClickListener(this);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
		windowManager = ((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE));
		screenHeight = windowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * Two-item layout, used when the remark is neither 1 nor 2: the secondary item reports
	 * onDeleteClick, and the primary item reports onCancelClick with a label and icon that depend
	 * on app.state.
	 */
	private void inflateFullMenu() {
		popupView = mInflater.inflate(R.layout.popupwindow_download_layout, null);

		LinearLayout secondaryItem = (LinearLayout) popupView
				.findViewById(R.id.layout_popup_menu_secondary);
		LinearLayout primaryItem = (LinearLayout) popupView
				.findViewById(R.id.layout_popup_menu_primary);
		secondaryItem.setOnClickListener(secondaryClickListener);
		primaryItem.setOnClickListener(primaryClickListener);

		TextView cancelDownload = (TextView) popupView
				.findViewById(R.id.popup_menu_primary_txt);
		ImageView cancelDownloadIcon = (ImageView) popupView
				.findViewById(R.id.popup_menu_primary_icon);

		// States 1 through 4 get the cancel-download label and cancel icon, and state 6 gets the
		// delete label and icon; any other state keeps whatever text and icon the layout defines.
		switch (app.state) {
		case 1:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 2:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 3:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 4:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 6:
			cancelDownload.setText("删除");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_delete_bg));
		}
	}

	/**
	 * One-item layout for remarks 1 and 2; only the primary item is wired, so onDeleteClick cannot
	 * be reached from this menu.
	 */
	private void inflateCompactMenu() {
		popupView = mInflater
				.inflate(R.layout.pop_download_uc_layout, null);

		LinearLayout primaryItem = (LinearLayout) popupView
				.findViewById(R.id.layout_popup_menu_primary);
		primaryItem.setOnClickListener(primaryClickListener);

		TextView cancelDownload = (TextView) popupView
				.findViewById(R.id.popup_menu_primary_txt);
		ImageView cancelDownloadIcon = (ImageView) popupView
				.findViewById(R.id.popup_menu_primary_icon);

		switch (app.state) {
		case 1:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 2:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 3:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 4:
			cancelDownload.setText("取消下载");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_cancel_bg));
			break;
		case 6:
			cancelDownload.setText("删除");
			cancelDownloadIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.popwindow_delete_bg));
		}
	}

	/**
	 * Builds a new PopupWindow on every call, with dp sizes turned into pixels as dp times density
	 * plus 0.5, truncated; e.g. at density 2.0 the height is 64 * 2 + 0.5 = 128.5, giving 128.
	 */
	private void showPopup() {

		int location[] = new int[2];
		anchorView.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchorView.getWidth(), location[1] + anchorView.getHeight());

		anchorView.getHeight();
		int xPos = anchorRect.left;

		// A quarter of the display height, e.g. 480 on a 1920-pixel display, decides between the
		// two placements below.
		int screenHeight4 = this.screenHeight / 4;
		int popH = (int) (64.0F * density + 0.5F);
		// The width must match the layout that show chose: 125 dp for the compact menu of remarks
		// 1 and 2, and 250 dp otherwise, e.g. 188 pixels for the compact menu at density 1.5.
		String remark = String.valueOf(app.appInfo.getRemark());
		int popW;
		if ((remark.equals(String.valueOf(1)))
				|| (remark.equals(String
						.valueOf(2)))) {
			popW = (int) (125.0F * density + 0.5F);

		} else {
			popW = (int) (250.0F * density + 0.5F);
		}

		popupWindow = new PopupWindow(popupView, popW, popH);
		int yPos;

		// Below the anchor in the top quarter of the screen, above it otherwise
		if (anchorRect.top < screenHeight4) {
			yPos = anchorRect.bottom;
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bubble_down));
		} else {
			// Above the anchor, the popup's top sits popH pixels over the anchor's top, e.g. a top
			// of 1000 with popH 128 gives y 872.
			yPos = anchorRect.top - popH;
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bubble_up));
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		// xPos and yPos are screen coordinates from getLocationOnScreen, so with NO_GRAVITY the
		// popup's top-left corner lands there, left-aligned with the anchor.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Can be called when no window exists; it drops the window and the app in every case, so the
	 * next show builds a fresh window.
	 */
	final void dismissPopup() {
		if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
			this.popupWindow.dismiss();
		this.popupWindow = null;
		this.app = null;
	}

	public void show(View anchor) {
		// A second show while the popup is visible does nothing, so only one popup is shown at a
		// time.
		if ((this.popupWindow == null) || (!this.popupWindow.isShowing())) {
			anchorView = anchor;

			// Remark 1 or 2 selects the compact menu; showPopup repeats the same test to pick the
			// matching width.
			String remark = String.valueOf(app.appInfo.getRemark());
			if ((remark.equals(String
					.valueOf(1)))
					|| (remark.equals(String
							.valueOf(2)))) {
				inflateCompactMenu();
			} else {
				inflateFullMenu();
			}

			showPopup();
		}
	}

	public void setListener(AppActionListener listener) {
		this.listener = listener;
	}

	public void setApp(DownApp app) {
		this.app = app;
	}
}
