/*
 * Declares one callback, create, which receives a SwipeMenu instance.
 */
package com.baoyz.swipemenulistview;

public interface XSwipeMenuCreator {

    void create(SwipeMenu menu);
}
