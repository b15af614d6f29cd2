/*
 * Listener for a touch on a list row, given the list, the action and the row position.
 */
package com.zentalix.rock.gdtraffic.subview;

/**
 * 列表按下某一行时的回调
 */
public interface OnListViewTouchEventI {
	void onTouchClickEvent(CornerListView listView, int action, int position);
}
