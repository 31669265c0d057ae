/*
 * Subclasses ViewPager with the two standard constructors and adds no behaviour.
 */
package com.dramevio.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class DesignerViewPager extends ViewPager {

	public DesignerViewPager(Context context) {
		super(context);
	}

	public DesignerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
