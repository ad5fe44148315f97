/*
 * Stand-in for the SwipeMenuListView library: fills the menu of a row; called for every row view.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
