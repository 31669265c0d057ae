/*
 * Extends Gallery so that lifting a finger restores a caller-supplied list of image views to full
 * opacity. It also lets code scroll the gallery by faking a fling at a fixed speed. The list from
 * setViews is read only on ACTION_UP.
 */
package com.dramevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public class CustomGallery extends Gallery {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	private List<ImageView> views;

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setViews(List<ImageView> images) {
		this.views = images;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A null or empty list is skipped, and the event still reaches the Gallery.
			if(views!=null && !views.isEmpty()) {
				for(ImageView v : views) {
					// The int overload takes 0 to 255, so 255 is fully opaque.
					v.setAlpha(255);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	public void slide(int side) {
		// RIGHT passes velocity -1200. Any other value, not only LEFT, passes +1200. Both motion
		// events are passed as null.
		if(side == CustomGallery.RIGHT)		
			onFling(null, null, -1200, 0);
		else
			onFling(null, null, 1200, 0);
	}
	
}
