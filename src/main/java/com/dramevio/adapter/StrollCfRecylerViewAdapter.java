/*
 * Binds a vertical list of category cards, each showing a title over a Picasso-loaded image and a
 * hidden panel holding one tappable label per subcategory. Rows alternate between two layouts by
 * position parity. Tapping a card's image animates its panel into view. Once that animation ends,
 * the row is stored in the shared current field and the whole list is rebound, so only that row
 * stays open. Tapping the panel animates it out and clears current, and a tapped subcategory label
 * opens WebViewActivity with that subcategory's cat_id. The parallax controller is registered on
 * the RecyclerView on attach and is handed each row's image as holders are created.
 */
package com.dramevio.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewActivity;
import com.dramevio.listener.ParallaxViewController;
import com.dramevio.model.StrollCfClassAModel;
import com.dramevio.model.StrollCfModel;
import com.dramevio.ui.TextViewUnder;

import java.util.List;

public class StrollCfRecylerViewAdapter extends RecyclerView.Adapter<StrollCfRecylerViewAdapter.StrollViewHolder> {
    private List<StrollCfModel> strollModels;
    private Activity mContext;
    private final static int left = 0;
    private final static int right = 1;
    /**
     * Position of the row whose panel is open, or -1 when none is; onBindViewHolder shows the
     * panel only for this position.
     */
    private int current = -1;
    /**
     * Screen width in pixels, read once in the constructor; each subcategory label is given a
     * quarter of it.
     */
    private int screenWidth = 0;
    ParallaxViewController parallaxViewController = new ParallaxViewController();

    public StrollCfRecylerViewAdapter(List<StrollCfModel> strollModels, Activity context) {
        this.strollModels = strollModels;
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions use the right layout and odd ones the left, so rows 0, 1 and 2 get
        // item_stroll_rv, item_stroll_rv2 and item_stroll_rv.
        return position % 2 == 0 ? right : left;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        parallaxViewController.registerImageParallax(recyclerView);
    }

    @Override
    public StrollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StrollViewHolder holder;
        switch (viewType) {
            case left:
                View leftView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroll_rv2, parent, false);
                holder = new StrollViewHolder(leftView);
                break;
            case right:
                View rightView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroll_rv, parent, false);
                holder = new StrollViewHolder(rightView);
                break;
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stroll_rv2, parent, false);
                holder = new StrollViewHolder(defaultView);
        }
        // Every layout must contain an ImageView with id item_ic, since it is cast and handed to
        // the parallax controller here without a null check.
        parallaxViewController.imageParallax((ImageView) holder.itemView.findViewById(R.id.item_ic));
        return holder;
    }

    @Override
    public void onBindViewHolder(final StrollViewHolder holder, final int position) {
        final ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.item_ic);
        final android.support.v7.widget.GridLayout flexboxLayout = (android.support.v7.widget.GridLayout) holder.itemView.findViewById(R.id.flexbox);
        final LinearLayout drawLayout = (LinearLayout) holder.itemView.findViewById(R.id.flexboxlayout);
        TextView drawTitle = (TextView) holder.itemView.findViewById(R.id.white_title);
        TextViewUnder imageTitle = (TextViewUnder) holder.itemView.findViewById(R.id.image_title);
        drawTitle.setText(strollModels.get(position).getName());
        imageTitle.setText(strollModels.get(position).getName());
        // Rebinding a row resets its panel to match current, which is how the notifyDataSetChanged
        // after an open closes any other row's panel.
        if (current != position) {
            drawLayout.setVisibility(View.GONE);
        } else {
            drawLayout.setVisibility(View.VISIBLE);
        }
        Picasso.with(holder.itemView.getContext()).load(strollModels.get(position).getImage()).placeholder(R.drawable.ic_palace_cf).fit().into(imageView);
        // Labels are rebuilt from the model's children on each bind, so the grid is cleared first
        // to avoid stacking duplicates from an earlier bind.
        flexboxLayout.removeAllViews();
        for (final StrollCfClassAModel strollCfClassAModel : strollModels.get(position).getChildren()) {
            TextView tv = new TextView(holder.itemView.getContext());
            tv.setText(strollCfClassAModel.getName());
            tv.setTextColor(Color.parseColor("#232323"));
            tv.setTextSize(15);
            tv.setPadding(20, 20, 20, 20);
            tv.setGravity(Gravity.CENTER);
            // On a 1080px-wide screen each label is 270px wide.
            tv.setWidth(screenWidth / 4 );
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("catId", strollCfClassAModel.getCat_id());
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "FindActivity分类");
                    intent.putExtra("bundle", bundle);
                    WebViewActivity.start(mContext, intent);
                }
            });
            flexboxLayout.addView(tv);
        }
        // The holder is marked not recyclable, so RecyclerView will not hand this row's views to
        // another position.
        holder.setIsRecyclable(false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animated value runs from 0 to 1 over 500 ms; the update listener below, not
                // the animator's target, moves and fades the panel.
                ObjectAnimator showAnim = ObjectAnimator.ofFloat(flexboxLayout, "dramevio", 0f, 1f).setDuration(500);
                showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        drawLayout.setAlpha((float) valueAnimator.getAnimatedValue());
                        // Translation is (1 - value) times the image height: with a 400px image
                        // the panel starts 400px down, sits 200px down at value 0.5 and rests at
                        // 0.
                        drawLayout.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * imageView.getHeight());

                    }
                });
                showAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        drawLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // current is updated only after the animation ends, and the full rebind
                        // then hides the panel of whichever row was open before.
                        if (current != position) {
                            current = position;
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                showAnim.start();
            }
        });
        drawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses the show animation, fading the panel from 1 to 0 while sliding it down
                // by up to the image height.
                ObjectAnimator hideAnim = ObjectAnimator.ofFloat(drawLayout, "dramevio", 1f, 0f).setDuration(500);
                hideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        drawLayout.setAlpha((float) valueAnimator.getAnimatedValue());
                        drawLayout.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * imageView.getHeight());

                    }
                });
                hideAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        drawLayout.setVisibility(View.GONE);
                        // Only this row changes, so no rebind is requested; current returns to -1
                        // so later binds keep every panel hidden.
                        current = -1;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                hideAnim.start();
            }
        });

    }

    @Override
    public int getItemCount() {
        return strollModels.size();
    }

    /**
     * Holds the row's root view; all child lookups happen through findViewById on each bind.
     */
    class StrollViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        public StrollViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
