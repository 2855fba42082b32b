package com.valvotro.android.view;

/**
 * Called once when the finger lifts or the gesture is cancelled, if the hover row is valid.
 */
public interface DropListener
{
	/**
	 * 放下时监听事件
	 * @param from 原位置
	 * @param to 目标位置
	 */
	public void onItemDropped(int from, int to);
}
