/*
 * Touch moves feed onTouchEvent, which stretches the header's container height or the footer's
 * bottom padding by the finger delta divided by 1.8. On release it decides whether to refresh or
 * load more, then starts the shared Scroller, whose steps computeScroll applies frame by frame.
 * The list registers itself as its own scroll listener and forwards to the client's.
 * pullRefreshing and pullLoading stay set until the client calls stopRefresh or stopLoadMore, and
 * new loads are blocked until then.
 */
package com.valvotro.android.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.sw.wifi.R;

/**
 * ListView with pull-down refresh (header whose height follows the drag; released past the header
 * height it refreshes) and load more (footer click, pull-up past a threshold, or a scroll that
 * stops at the end of the list).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * Header and footer states: NORMAL shows the plain hint, READY means releasing now would
	 * trigger, and LOADING shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells computeScroll which view the single Scroller is animating; starting one spring-back
	 * replaces any other in progress.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer padding in raw pixels past which a release loads more; it is not scaled by density.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Drag damping: a 90px finger move changes the header or footer by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; it is reset on every release or cancel.
	 */
	private float lastY = -1;
	private Scroller scroller;
	private int scrollBack;
	/**
	 * The client's listener; the real listener is this view, which forwards every callback here.
	 */
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;

	private LinearLayout headerView;
	private View headerContainer;
	private View headerContent;
	private TextView headerHint;
	private View headerArrow;
	private View headerProgress;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;

	private LinearLayout footerView;
	private View footerContent;
	private TextView footerHint;
	private View footerProgress;
	private boolean enablePullLoad;
	private boolean pullLoading;
	/**
	 * Ensures addFooterView runs only once, however often setAdapter is called.
	 */
	private boolean footerAdded;

	/**
	 * Latest count from onScroll, which includes the header and footer rows, so index
	 * totalItemCount - 1 is the footer.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		// Calls super so that the overridden setOnScrollListener does not store this view as the
		// client listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		// ListView measures a row of height 0 unconstrained, so the height that follows the drag
		// is set on the header's inner container, which the row wraps.
		headerContainer = inflater.inflate(R.layout.xlistview_header, headerView, false);
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(headerView);

		footerView = new LinearLayout(context);
		footerView.addView(inflater.inflate(R.layout.xlistview_footer, footerView, false));
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		// The footer starts hidden and unclickable until the client enables loading.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, here, so that it stays the last view of the list.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// With refresh disabled the header still stretches on a drag; only its content is hidden,
		// and a release never refreshes.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Re-enabling clears any loading flag that was still set.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerView.setOnClickListener(this);
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/** Shows the header in its refreshing state and asks the listener to refresh. */
	public void startRefresh() {
		pullRefreshing = true;
		setHeaderState(STATE_LOADING);
		// Opens the header at once to its content's height, with no animation.
		setHeaderHeight(headerContent.getHeight());
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		// The guard makes extra calls harmless: the header is only reset when a refresh was
		// running.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public void onClick(View view) {
		startLoadMore();
	}

	private void startLoadMore() {
		// Blocks a second onLoadMore until the client calls stopLoadMore.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// In LOADING the hint is hidden, so the text chosen for it does not show.
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		// Reads the height last set in the layout params rather than the measured height, so it is
		// current before the next layout pass.
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		// Clamped so that an upward drag closes the header without going negative.
		params.height = Math.max(height, 0);
		headerContainer.setLayoutParams(params);
	}

	private int getFooterMargin() {
		return footerView.getPaddingBottom();
	}

	private void setFooterMargin(int margin) {
		footerView.setPadding(0, 0, 0, Math.max(margin, 0));
	}

	private void updateHeaderHeight(float delta) {
		// Example: height 40 and a drag delta of 27.8 give a new height of 67, since the cast
		// truncates the delta.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (enablePullRefresh && !pullRefreshing) {
			// READY once the header is taller than its content: with content 60px, a height of 61
			// gives READY and 60 gives NORMAL.
			setHeaderState(getHeaderHeight() > headerContent.getHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the header row pinned to the top while it grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// While refreshing the header springs back to its full height, otherwise it closes.
		if (height == 0 || (pullRefreshing && height <= headerContent.getHeight())) {
			return;
		}
		// Example: while refreshing, a header at 150 with 60px content springs from 150 by -90 to
		// 60; otherwise it closes to 0.
		int finalHeight = pullRefreshing ? headerContent.getHeight() : 0;
		scrollBack = SCROLLBACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The delta is positive when the finger moves up, which enlarges the padding.
		int margin = getFooterMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			scrollBack = SCROLLBACK_FOOTER;
			// Animates the padding from its current value down to 0.
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void invokeOnScrolling() {
		// Only an OnXScrollListener is told about spring-back frames; a plain OnScrollListener is
		// skipped.
		if (scrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) scrollListener).onXScrolling(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose first event is not ACTION_DOWN starts from its own position, so its
		// first delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header takes the drag when the list is at the top and the header is already open
			// or the finger moves down. This way an upward move first closes the header before the
			// list scrolls.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (getFooterMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every action other than DOWN and MOVE, such as UP or CANCEL, ends the gesture.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && getHeaderHeight() > headerContent.getHeight()) {
					pullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// Pulled more than 50px past the end: load more, then spring back.
				if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passed on, so ListView keeps its normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the animation is still running; each step applies the Scroller's current Y.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLLBACK_HEADER) {
				setHeaderHeight(scroller.getCurrY());
			} else {
				setFooterMargin(scroller.getCurrY());
			}
			// Requests another frame, which calls computeScroll again until the Scroller finishes.
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that stops on the footer of a list longer than the screen loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && !pullRefreshing && getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == totalItemCount - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for the footer-index checks in onTouchEvent and onScrollStateChanged.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
