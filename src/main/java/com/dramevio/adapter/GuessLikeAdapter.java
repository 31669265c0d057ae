/*
 * Fills a grid of suggested products and opens a product page on tap. getView binds name, price
 * and thumbnail from the shared GuessLikeProductModel list. The image's click handler starts
 * WebViewProductDetailsActivity with a goodsId and a bundle whose id and tag select that
 * activity's product template.
 */
package com.dramevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewProductDetailsActivity;
import com.dramevio.model.GuessLikeProductModel;

import java.util.List;

/**
 * 猜你喜欢配置适配器
 */
public class GuessLikeAdapter extends BaseAdapter {

	private Context context;

	private List<GuessLikeProductModel> guessLikeProductModel;

	/**
	 * 适配器初始化
	 * @param context
	 * @param guessLikeProductModel
	 */
	public GuessLikeAdapter(Context context, List<GuessLikeProductModel> guessLikeProductModel) {
		this.context = context;
		this.guessLikeProductModel = guessLikeProductModel;
	}


	@Override
	public int getCount() {
		return guessLikeProductModel.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position, not the model.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View v, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			// Passing the parent with attach false applies the grid's layout params without adding
			// the view twice.
			v = LayoutInflater.from(context).inflate(R.layout.activity_guess_gridview_item, viewGroup, false);
			holder.guessLikeImgUrl = (ImageView) v.findViewById(R.id.guessLikeImgUrl);
			holder.guessLikeName = (TextView) v.findViewById(R.id.guessLikeName);
			holder.guessLikePrice = (TextView) v.findViewById(R.id.guessLikePrice);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		//点击商品操作（每次绑定时重设，避免复用的item打开错误商品）
		holder.guessLikeImgUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Uses the same extras as the product-link interception in
				// WebViewProductDetailsActivity: id "商品详情" picks the product URL, and tag
				// "CartActivity" later routes cart links to CartActivity.
				intent.putExtra("goodsId", guessLikeProductModel.get(position).getGoods_id());
				Bundle bundle = new Bundle();
				bundle.putString("id","商品详情");
				bundle.putString("tag","CartActivity");
				intent.putExtra("bundle",bundle);
				WebViewProductDetailsActivity.start(context,intent);
			}
		});

		holder.guessLikeName.setText(guessLikeProductModel.get(position).getName());
		// The price is shown as received, with no currency prefix added.
		holder.guessLikePrice.setText(guessLikeProductModel.get(position).getPrice());

		// tag(context) groups the requests so they can be paused or cancelled by context. fit()
		// scales to the view size, and guess_like shows while loading and on error.
		Picasso.with(context) // context
				.load(guessLikeProductModel.get(position).getThumbnail())    // URL or files
				.placeholder(R.drawable.guess_like)
				.error(R.drawable.guess_like)
				.tag(context)
				.fit()
				.into(holder.guessLikeImgUrl); // ImageView
		return v;

	}

	/**
	 * item缓存
	 */
	class ViewHolder {
		ImageView guessLikeImgUrl;
		TextView guessLikeName;
		TextView guessLikePrice;
	}
}
