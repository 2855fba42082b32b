package com.valvotro.android.view;

/**
 * Called on each change of hover row while an item is dragged.
 */
public interface DragListener
{
	/**
	 * 拖动时监听事件
	 * @param from 原位置
	 * @param to 目标位置
	 */
	public void onItemMoved(int from, int to);
}
