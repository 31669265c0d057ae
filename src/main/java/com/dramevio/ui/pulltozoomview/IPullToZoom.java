/*
 * Declares what a pull-to-zoom view exposes: reading styled attributes, flags for zoom enabled,
 * parallax, hidden header and zooming in progress, and its header, zoom and root views.
 */
package com.dramevio.ui.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

	void handleStyledAttributes(TypedArray a);
	
    boolean isPullToZoomEnabled();
    
	/**
	 * zoom实现视差效果
	 * @return the parallax
	 */
	boolean isParallax();
	

    boolean isHideHeader();

    boolean isZooming();

	/**
	 * zoom的头部视图
	 */
	View getHeaderView();
	
	/**
	 * zoom的zoom视图
	 */
	View getZoomView();
	
    T getPullRootView();
	
}
