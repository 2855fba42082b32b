/*
 * Reorders list rows by dragging a floating copy of a row. A press whose x falls inside a row's
 * visible drag_btn handle makes onInterceptTouchEvent call beginDrag, which adds a fresh row view
 * to the WindowManager. onTouchEvent then moves that view, finds the row under its centre,
 * notifies the DragListener on each change, opens a gap between rows and auto-scrolls near the
 * edges. On up or cancel the floating view is removed, the DropListener gets the final move and
 * the rows are restored. Rows are looked up with findViewWithTag, so each row view must carry its
 * Integer position as its tag.
 */
package com.valvotro.android.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 
 * <p/>
 * 描述:ListView拖拽功能的封装<br>
 */
public class DraggableListView extends ListView
{
	/**
	 * Scratch rectangle reused by hit tests so no Rect is allocated per touch event.
	 */
	private Rect hitRect = new Rect();
	private WindowManager.LayoutParams dragLayoutParams;
	private WindowManager windowManager;
	private int backgroundColor;
	/**
	 * Distance from the finger to the top of the touched row, kept so the floating row does not
	 * jump under the finger.
	 */
	private int touchOffsetY;
	/**
	 * Offset from list coordinates to screen coordinates, taken from getRawY minus getY at the
	 * press.
	 */
	private int rawOffsetY;
	private int dragPosition;
	private int hoverPosition;
	private int listHeight;
	private int lowerScrollBound;
	private int upperScrollBound;
	private int dragMargin;
	private View dragView;
	private DragListener dragListener;
	private DropListener dropListener;

	// 查找坐标所在的条目索引，若位于条目上半部分则取前一个条目
	private int findPositionAt(int x, int y) {
		Rect viewRect = hitRect;
		for (int z = getFirstVisiblePosition(), n = getLastVisiblePosition(); z <= n; z++) {
			View view = findViewWithTag(z);
			// This gives the row's bounds in list coordinates, so x and y must be list coordinates
			// too.
			view.getHitRect(viewRect);
			if (viewRect.contains(x, y)) {
				int top = viewRect.top;
				int bottom = viewRect.bottom;
				int height = (bottom - top) / 2;
				// A point in the upper half of a row maps to the row above. For example, a row at
				// position 5 spanning 100 to 160 gives 4 for y=120 and 5 for y=140. Row 0 is
				// clamped to 0.
				if (y < top + height) {
					z = z > 0 ? z - 1 : 0;
				}
				return z;
			}
		}
		// The result is -1 when no visible row contains the point, for example on a divider or
		// below the last row.
		return -1;
	}

	// 恢复所有可视条目的布局和可见性
	private void resetItemViews() {
		for (int z = getFirstVisiblePosition(), n = getLastVisiblePosition(); z <= n; z++) {
			View view = findViewWithTag(z);
			// Positions whose row view cannot be found by tag are skipped.
			if (view != null) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// MATCH_PARENT and VISIBLE undo the collapsed or hidden rows set
				// while dragging.
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				view.setLayoutParams(params);
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	// 调整滚动条界线
	private void updateScrollBounds(int y) {
		// This relaxes the initial bounds once the finger leaves the starting area. For example,
		// with listHeight 900 and a drag started at y=100, upperScrollBound is 100. Once y reaches
		// 300 it becomes 300, so upward scrolling then starts below a third of the list.
		if (y >= listHeight / 3) {
			upperScrollBound = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3) {
			lowerScrollBound = listHeight * 2 / 3;
		}
	}

	private int findPositionForDrag(int y) {
		// choose the row containing the point y+(view.height/2)
		// (ie, the y position of the center of the view)
		// (allows the selection to change before the view covers it entirely)
		return findPositionAt(0, y - touchOffsetY + dragView.getHeight() / 2);
	}

	// 更新所有可视组件的布局
	private void updateItemLayouts() {
		for (int z = getFirstVisiblePosition(), n = getLastVisiblePosition(); z <= n; z++) {
			View view = findViewWithTag(z);
			// The pass stops at the first row that cannot be found by tag.
			if (view == null) {
				break;
			}
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			int visibility = View.VISIBLE;
			// The dragged row is hidden while it hovers over itself. Otherwise it
			// shrinks to 1 px, and the hover row grows by the drag view's height to open a gap.
			if (z == dragPosition) {
				if (hoverPosition == dragPosition) {
					visibility = View.INVISIBLE;
				} else {
					height = 1;
				}
			} else if (z == hoverPosition) {
				// For example, an 80 px hover row under an 80 px drag view becomes 160 px tall.
				height = view.getHeight() + dragView.getHeight();
			}
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = height;
			view.setLayoutParams(params);
			view.setVisibility(visibility);
		}
	}

	// 从指定的条目开始拖动
	private void beginDrag(int position, int y) {
		// Any earlier floating view is removed first, so at most one is ever in the window.
		removeDragView();
		dragLayoutParams = new WindowManager.LayoutParams();
		// Gravity.TOP, so y is measured from the top of the screen; rawOffsetY turns list
		// coordinates into screen ones.
		dragLayoutParams.gravity = Gravity.TOP;
		dragLayoutParams.x = 0;
		dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window is not focusable or touchable, so touches keep reaching the list underneath.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;
		Adapter adapter = getAdapter();
		// The adapter builds a new view with no convertView, so the list's own row is left
		// unchanged.
		View view = adapter.getView(position, null, null);
		view.setBackgroundColor(backgroundColor);
		windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		// The view now lives in the window manager, outside the list. Only removeDragView takes it
		// off the screen.
		windowManager.addView(view, dragLayoutParams);
		dragView = view;
	}
	// 移除拖动视图
	private void removeDragView() {
		if (dragView != null) {
			WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			manager.removeView(dragView);
			dragView = null;
		}
	}
	// 移动拖动视图
	private void moveDragView(int x, int y) {
		// Only the vertical position follows the finger; x is ignored.
		dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
		windowManager.updateViewLayout(dragView, dragLayoutParams);
	}


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener the list never starts a drag.
        if (dragListener != null || dropListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    int itemnum = pointToPosition(x, y);
                    if (itemnum == AdapterView.INVALID_POSITION) {
                        break;
                    }
                    View item = findViewWithTag(itemnum);
                    if (item == null) {
                        break;
                    }
                    // For example, a press at y=250 on a row whose top is 220 gives 30.
                    touchOffsetY = y - item.getTop();
                    rawOffsetY = (int) ev.getRawY() - y;

                    View dragHandle = item.findViewById(IdResources.drag_btn);
                    if (dragHandle != null && dragHandle.getVisibility() == VISIBLE) {
                        Rect bounds = hitRect;

                        bounds.left = dragHandle.getLeft();
                        bounds.right = dragHandle.getRight();
                        bounds.top = dragHandle.getTop();
                        bounds.bottom = dragHandle.getBottom();

                        // Only the handle's horizontal span is checked, so a press at any height
                        // in that column starts the drag.
                        if (bounds.left < x && x < bounds.right) {
                            beginDrag(itemnum, y);
                            hoverPosition = itemnum;
                            // Drag and hover start on the same row, so updateItemLayouts first
                            // hides the row instead of opening a gap.
                            dragPosition = hoverPosition;
                            listHeight = getHeight();
                            int touchSlop = dragMargin;
                            // The scroll-free band is at least the middle third of the list, and
                            // it is widened to include the start point. This way a drag that
                            // begins near an edge does not scroll at once.
                            upperScrollBound = Math.min(y - touchSlop, listHeight / 3);
                            lowerScrollBound = Math.max(y + touchSlop, listHeight * 2 / 3);
                            return false;
                        } else {
                            // A press outside the handle leaves dragView null, so onTouchEvent
                            // hands events back to ListView.
                            dragView = null;
                        }
                        break;
                    }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果没有拖拽监听或拖动视图,交给父类处理
        if (dragListener == null && dropListener == null || dragView == null) {
            return super.onTouchEvent(event);
        }
        boolean consumed = true;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Rect r = hitRect;
                dragView.getDrawingRect(r);
                removeDragView();
                // The final move is reported only when the hover row is inside the adapter's
                // range.
                if (dropListener != null && hoverPosition >= 0
                        && hoverPosition < getCount()) {
                    // A hover row above the origin means inserting after it. For example, dragging
                    // row 5 over row 2 reports (5, 3), and dragging row 2 over row 5 reports (2,
                    // 5).
                    if (hoverPosition < dragPosition) {
                        dropListener.onItemDropped(dragPosition, hoverPosition + 1);
                    } else {
                        dropListener.onItemDropped(dragPosition, hoverPosition);
                    }
                }
                // Rows are restored even when no DropListener is set.
                resetItemViews();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                moveDragView(x, y);
                int itemnum = findPositionForDrag(y);
                if (itemnum >= 0) {
                    // The DragListener fires only when the hover row changes, or on a down event.
                    if (action == MotionEvent.ACTION_DOWN
                            || itemnum != hoverPosition) {
                        if (dragListener != null) {
                            // The previous hover gets the same above-origin adjustment as the
                            // drop, so consecutive events chain from one position to the next.
                            int from = hoverPosition < dragPosition ? hoverPosition + 1 : hoverPosition;
                            int to = itemnum < dragPosition ? itemnum + 1 : itemnum;
                            dragListener.onItemMoved(from, to);
                        }
                        hoverPosition = itemnum;
                        updateItemLayouts();
                    }
                    updateScrollBounds(y);
                    int scrollDelta = 0;
                    if (y > lowerScrollBound) {
                        // Speed depends on distance past the bound. With listHeight 900 and bounds
                        // 300 and 600, y from 601 to 750 scrolls by 4, above 750 by 16, from 150
                        // to 299 by -4 and below 150 by -16.
                        scrollDelta = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
                    } else if (y < upperScrollBound) {
                        scrollDelta = y < upperScrollBound / 2 ? -16 : -4;
                    }
                    if (scrollDelta != 0) {
                        // The row at the list's middle is the anchor; if the midpoint falls on a
                        // divider, a point just below it is tried.
                        int pos = pointToPosition(0, listHeight / 2);
                        if (pos == AdapterView.INVALID_POSITION) {
                            pos = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
                        }
                        View v = getChildAt(pos - getFirstVisiblePosition());
                        if (v != null) {
                            int top = v.getTop();
                            // Repositioning the anchor delta pixels higher scrolls the content
                            // toward later rows when delta is positive.
                            setSelectionFromTop(pos, top - scrollDelta);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is reported as handled while a drag is active.
        return consumed;
    }

	/**
	 * 设置条目拖动时的监听
	 */
	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	/**
	 * 设置条目放下时的监听
	 */
	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	/**
	 * Used in code and when the view is inflated from a layout.
	 */
	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
