/*
 * Binds a product list in which each entry is either a section title or a goods card laid out on
 * the left or right, chosen by the model's flags. Goods cards show a Picasso image, name and
 * price, and open WebViewProductDetailsActivity with the goodsId when tapped. Their buy icon opens
 * the adapter's JoinShoppingCart popup, guarded by a click debounce. Each time a goods card is
 * bound it plays a 400 ms entry animation that slides it up while scaling and fading it in. The
 * debounce timestamp is static, so it is shared by every instance of this adapter.
 */
package com.dramevio.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewProductDetailsActivity;
import com.dramevio.model.StrollGoRecylerNewModel;
import com.dramevio.utils.common.JoinShoppingCart;

import java.util.List;

public class StrollGoFragmentRVAdapter extends RecyclerView.Adapter<StrollGoFragmentRVAdapter.StrollGoViewHolder> {
    private List<StrollGoRecylerNewModel> advs;
    private static final int tileItem = 0;
    private static final int leftItem = 1;
    private static final int rightItem = 2;
    private Context context;
    /**
     * One popup helper per adapter, reused for every row's buy icon.
     */
    private JoinShoppingCart joinShoppingCart = new JoinShoppingCart();
    /**
     * Returns true for a click within 800 ms of the last accepted one and leaves the timestamp
     * untouched; otherwise it records now and returns false. With an accepted click at 1000 ms, a
     * click at 1500 is rejected, and one at 1900 is accepted and becomes the new reference. A zero
     * or negative difference counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Time of the last accepted click, starting at 0, so the first click is always accepted.
     */
    private static long lastClickTime;

    public StrollGoFragmentRVAdapter(List<StrollGoRecylerNewModel> advs, Context context) {
        this.advs = advs;
        this.context = context;
    }

    @Override
    public StrollGoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StrollGoViewHolder holder;
        switch (viewType) {
            case tileItem:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroll_go_rv_title, parent, false);
                holder = new StrollGoViewHolder(titleView);
                break;
            case leftItem:
                View lefItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroll_go_list, parent, false);
                holder = new StrollGoViewHolder(lefItemView);
                break;
            case rightItem:
                View rightItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroll_go_list_right, parent, false);
                holder = new StrollGoViewHolder(rightItemView);
                break;
            // Any type other than the three constants falls back to the left goods layout.
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroll_go_list, parent, false);
                holder = new StrollGoViewHolder(defaultView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A title flag takes precedence over isLeft; non-title entries go left or right by isLeft.
        return advs.get(position).isTitle() ? tileItem : advs.get(position).isLeft() ? leftItem : rightItem;
    }

    @Override
    public int getItemCount() {
        return advs.size();
    }

    @Override
    public void onBindViewHolder(final StrollGoViewHolder holder, final int position) {
        final ImageView goodImg;
        TextView goodsName;
        TextView goodsPrice;
        ImageView toBuy;
        // Branches on the view type again so the views looked up match the layout inflated for
        // this position; the left and right cases differ only in that layout.
        switch (getItemViewType(position)) {
            case tileItem:
                TextView title = (TextView) holder.itemView.findViewById(R.id.title_tv);
                title.setText(advs.get(position).getTitle());
                break;
            case leftItem:
                goodImg = (ImageView) holder.itemView.findViewById(R.id.goods_img);
                goodsName = (TextView) holder.itemView.findViewById(R.id.goods_name);
                goodsPrice = (TextView) holder.itemView.findViewById(R.id.goods_price);
                toBuy = (ImageView) holder.itemView.findViewById(R.id.to_buy);
                Picasso.with(holder.itemView.getContext())
                        .load(advs.get(position).getGoodsImg())
                        .placeholder(R.drawable.ic_single_good_palace)
                        .into(goodImg);
                goodsName.setText(advs.get(position).getGoodsName());
                // The price is shown as the yen sign followed by the model's value as given, with
                // no formatting.
                goodsPrice.setText("￥" + advs.get(position).getGoodsPrice());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The listener reads advs at the position captured at bind time, so it
                        // opens the goods that were bound then.
                        intent.putExtra("goodsId", advs.get(position).getGoodsId());
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("bundle", bundle);
                        WebViewProductDetailsActivity.start(context, intent);
                    }
                });
                toBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The debounce keeps repeated taps from opening several popups in quick
                        // succession.
                        if (!isFastDoubleClick()) {
                            joinShoppingCart.showPopupWindow(holder.itemView,context,advs.get(position).getGoodsId(),null);
                        }
                    }
                });
                // The animated value goes from 0.5 to 1; the update listener applies it to the row
                // directly.
                ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "dramevio", .5f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Offset is (1 - value) times 150: the row starts 75px below its place at
                        // value 0.5 and settles at 0, while scale and alpha rise from half to
                        // full.
                        holder.itemView.setTranslationY((1 - (float) animation.getAnimatedValue()) * 150);
                        holder.itemView.setScaleX((float) animation.getAnimatedValue());
                        holder.itemView.setScaleY((float) animation.getAnimatedValue());
                        holder.itemView.setAlpha((float) animation.getAnimatedValue());
                    }
                });
                // The animation starts on every bind, so a goods row animates again each time it
                // is rebound as it scrolls back in.
                animator.setDuration(400);
                animator.start();
                break;
            case rightItem:
                goodImg = (ImageView) holder.itemView.findViewById(R.id.goods_img);
                goodsName = (TextView) holder.itemView.findViewById(R.id.goods_name);
                goodsPrice = (TextView) holder.itemView.findViewById(R.id.goods_price);
                toBuy = (ImageView) holder.itemView.findViewById(R.id.to_buy);
                Picasso.with(holder.itemView.getContext())
                        .load(advs.get(position).getGoodsImg())
                        .placeholder(R.drawable.ic_single_good_palace)
                        .into(goodImg);
                goodsName.setText(advs.get(position).getGoodsName());
                goodsPrice.setText("￥" + advs.get(position).getGoodsPrice());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("goodsId", advs.get(position).getGoodsId());
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("bundle", bundle);
                        WebViewProductDetailsActivity.start(context, intent);
                    }
                });
                toBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isFastDoubleClick()) {
                            joinShoppingCart.showPopupWindow(holder.itemView,context,advs.get(position).getGoodsId(),null);
                        }
                    }
                });
                ObjectAnimator animatorr = ObjectAnimator.ofFloat(holder.itemView, "dramevio", .5f, 1f);
                animatorr.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        holder.itemView.setTranslationY((1 - (float) animation.getAnimatedValue()) * 150);
                        holder.itemView.setScaleX((float) animation.getAnimatedValue());
                        holder.itemView.setScaleY((float) animation.getAnimatedValue());
                        holder.itemView.setAlpha((float) animation.getAnimatedValue());
                    }
                });
                animatorr.setDuration(400);
                animatorr.start();
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(StrollGoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Keeps the row's root view; views inside it are found by id on each bind.
     */
    class StrollGoViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public StrollGoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
