/*
 * Contract for a pull-to-zoom view built on a root view of type T, exposing its header and zoom
 * views, reading styled attributes and reporting header, zoom, parallax and enabled states.
 */
package com.jalneren.dfcapp.libs.pullzool;

import android.content.res.TypedArray;
import android.view.View;

/**
 * IPullToZoom
 */
public interface IPullToZoom<T extends View> {

    public T getRootView();

    public View getHeaderView();

    public View getZoomView();

    public void handleStyledAttributes(TypedArray typedArray);

    public boolean isHideHeader();

    public boolean isZooming();

    public boolean isParallax();

    public boolean isPullToZoomEnabled();

}
