package com.dramevio.listener;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 列表图片视差：列表滚动时，登记过的图片按其离列表中线的距离反向移动一小段，
 * 比内容移动得慢，看起来像在后层
 */
public class ParallaxViewController {

	/** Share of the image's height it moves while it crosses the whole list. */
	private static final float PARALLAX_RATIO = 0.2f;

	/** Weakly held, so the image views of discarded rows can be collected. */
	private final Set<ImageView> imageViews = Collections.newSetFromMap(new WeakHashMap<ImageView, Boolean>());

	public void registerImageParallax(RecyclerView recyclerView) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				for (ImageView imageView : imageViews) {
					shift(recyclerView, imageView);
				}
			}
		});
	}

	public void imageParallax(ImageView imageView) {
		imageViews.add(imageView);
	}

	/**
	 * An image at the list's middle is not moved; one at the top edge is moved down and one at the
	 * bottom edge up, by at most PARALLAX_RATIO / 2 of its height.
	 */
	private void shift(RecyclerView recyclerView, ImageView imageView) {
		int listHeight = recyclerView.getHeight();
		if (listHeight == 0 || !imageView.isAttachedToWindow()) {
			return;
		}
		int[] list = new int[2];
		int[] image = new int[2];
		recyclerView.getLocationInWindow(list);
		imageView.getLocationInWindow(image);
		float center = image[1] - imageView.getTranslationY() - list[1] + imageView.getHeight() / 2f;
		float offset = (center - listHeight / 2f) / listHeight;
		imageView.setTranslationY(-offset * imageView.getHeight() * PARALLAX_RATIO);
	}
}
