package com.dramevio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dramevio.model.ImgModel;

import java.util.List;

/**
 * 设计师大图适配器：每页一个 ImageView，用 Picasso 加载 ImgModel 的图片，
 * 加载完成后把图片、视图和页码交给 OnDesignerViewCompleteListener
 */
public class DesignerBigViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<ImgModel> imgModels;
	/** The page views by position, kept after their page is destroyed so getItem can return them. */
	private SparseArray<ImageView> views = new SparseArray<ImageView>();
	private OnDesignerViewCompleteListener onDesignerViewCompleteListener;

	public DesignerBigViewPagerAdapter(Context context, List<ImgModel> imgModels) {
		this.context = context;
		this.imgModels = imgModels;
	}

	public void setOnDesignerViewCompleteListener(OnDesignerViewCompleteListener listener) {
		this.onDesignerViewCompleteListener = listener;
	}

	@Override
	public int getCount() {
		return imgModels.size();
	}

	/**
	 * The ImageView of a page, made on first use.
	 */
	public ImageView getItem(int position) {
		ImageView imageView = views.get(position);
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.put(position, imageView);
		}
		return imageView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView imageView = getItem(position);
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		String url = imgModels.get(position).getAtturl();
		// Picasso rejects an empty path; a null one just leaves the page blank. No fade-in: the
		// listener captures the page as soon as it is loaded, so the picture must be fully drawn.
		Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).noFade().into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				Drawable drawable = imageView.getDrawable();
				if (onDesignerViewCompleteListener != null && drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					onDesignerViewCompleteListener.onDesignerViewComplete(bitmap, imageView, position);
				}
			}

			@Override
			public void onError() {
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
