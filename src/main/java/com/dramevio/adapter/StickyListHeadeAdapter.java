/*
 * Supplies the rows and sticky headers of a discovery list built from a DiscoveryModel, one row
 * per entry of its floor list. Each row's layout is chosen from how many ads the floor's x_adv1
 * column holds: a lone banner, a banner with three small images, or a banner with five. getView
 * inflates or reuses a view, loads its images through Picasso and sets click handlers that cut a
 * goods id out of an ad's url and start one of two web view activities. getHeaderView shows the
 * floor's module name and title image, and getHeaderId groups rows under headers by module id.
 * Every method, and every click handler at click time, reads the one shared model, so setData
 * changes what all of them see.
 */
package com.dramevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewActivity;
import com.dramevio.activity.WebViewProductDetailsActivity;
import com.dramevio.model.AdvListModel;
import com.dramevio.model.DiscoveryModel;
import com.dramevio.model.IndexFloorModel;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Works with the sticky headers list library, which asks getHeaderId which rows share a header and
 * getHeaderView to draw that header, on top of the usual BaseAdapter row calls.
 */
public class StickyListHeadeAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Built once in the constructor from mContext and reused for every row and header inflation.
     */
    LayoutInflater inflater;
    private Context mContext;
    /**
     * Source of every row and header; all methods index getIndex_floor() by position, so its size
     * bounds the positions the list may ask for.
     */
    private DiscoveryModel  discoveryModel;
    /**
     * VIEW_TYPE is the number of layouts reported to the list; the TYPE_ values must stay within 0
     * to VIEW_TYPE - 1, because the list uses them to keep a separate pool of recycled views per
     * type.
     */
    final int VIEW_TYPE = 3;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;

    /**
     * Keeps the context for inflation, Picasso and starting activities, and keeps the model
     * without copying its floor list.
     */
    public StickyListHeadeAdapter(Context context, DiscoveryModel  discoveryModel) {
        mContext =  context;
        this.discoveryModel =  discoveryModel;
        inflater = LayoutInflater.from(mContext);
    }

    // the layout depends on how many ads the floor's x_adv1 column holds
    @Override
    public int getItemViewType(int position) {
        // Starting at TYPE_1 means any x_adv1 list whose size is neither 3 nor 5, for example 4 or
        // 0, also gets the single-image layout.
        int type = TYPE_1;
        // A floor with no x_adv1 column is checked first, so the size checks below only run on a
        // non-null column.
        if(discoveryModel.getIndex_floor().get(position).getAdColumnMap().getX_adv1() == null){
            type = TYPE_1;
        }else if(3 ==discoveryModel.getIndex_floor().get(position).getAdColumnMap().getX_adv1().getAdvList().size()){
            type = TYPE_2;
        }else if(5 ==discoveryModel.getIndex_floor().get(position).getAdColumnMap().getX_adv1().getAdvList().size()){
            type = TYPE_3;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least one more than the largest value getItemViewType can return, here 2, or
        // the list's recycler pools would be indexed out of range.
        return VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // One row per floor; an empty floor list gives an empty list and getView is never called.
        return discoveryModel.getIndex_floor().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the floor object itself, the same one getView and the headers read from.
        return discoveryModel.getIndex_floor().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular floor, and it changes meaning after setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder matching the row's type gets filled; the other two stay null and are
        // never read, because the same type value drives the bind switch below.
        HeaderViewHolder1 viewHolder1 = null;
        HeaderViewHolder2 viewHolder2 = null;
        HeaderViewHolder3 viewHolder3 = null;
        // Computed once so that the create, reuse and bind steps all agree on one layout for this
        // position.
        final int type = getItemViewType(position);
        // A new view is inflated only when the list has no recycled view of this type to hand
        // over.
        if (convertView == null) {
            // Logs at error level on each call whether the view was inflated or reused, and for
            // which type.
            Log.e("convertView = "," NULL");
            switch(type){
                case TYPE_1:
                    // attachToRoot is false so the parent only supplies layout params; the list
                    // adds the returned view itself.
                    convertView = inflater.inflate(R.layout.find_img_only_one_item, parent, false);
                    viewHolder1 = new HeaderViewHolder1();
                    viewHolder1.oItemIv = (ImageView) convertView.findViewById(R.id.oItemIv);
                    Log.e("convertView = ","NULL TYPE_1");
                    // Storing the holder as the tag lets a recycled view skip the findViewById
                    // lookups on later calls.
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.find_img_one_with_three_item, parent, false);
                    viewHolder2 = new HeaderViewHolder2();
                    viewHolder2.tItemOneIv = (ImageView) convertView.findViewById(R.id.tItemOneIv);
                    viewHolder2.tItemTwoIv = (ImageView) convertView.findViewById(R.id.tItemTwoIv);
                    viewHolder2.tItemThreeIv = (ImageView) convertView.findViewById(R.id.tItemThreeIv);
                    viewHolder2.tItemFourIv = (ImageView) convertView.findViewById(R.id.tItemFourIv);
                    Log.e("convertView = ","NULL TYPE_2");
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.find_img_one_with_five_item, parent, false);
                    viewHolder3 = new HeaderViewHolder3();
                    viewHolder3.thItemOneIv = (ImageView) convertView.findViewById(R.id.thItemOneIv);
                    viewHolder3.thItemTwoIv = (ImageView) convertView.findViewById(R.id.thItemTwoIv);
                    viewHolder3.thItemThreeIv = (ImageView) convertView.findViewById(R.id.thItemThreeIv);
                    viewHolder3.thItemFourIv = (ImageView) convertView.findViewById(R.id.thItemFourIv);
                    viewHolder3.thItemFiveIv = (ImageView) convertView.findViewById(R.id.thItemFiveIv);
                    viewHolder3.thItemSixIv = (ImageView) convertView.findViewById(R.id.thItemSixIv);
                    Log.e("convertView = ","NULL TYPE_3");
                    convertView.setTag(viewHolder3);
                    break;
            }
        } else {
            // The list only passes back a view built for the same view type, so the cast of getTag
            // matches the holder class created for that type.
            switch(type){
                case TYPE_1:
                    viewHolder1 = (HeaderViewHolder1) convertView.getTag();
                    Log.e("convertView !!!!!!= ","NULL TYPE_1");
                    break;
                case TYPE_2:
                    viewHolder2 = (HeaderViewHolder2) convertView.getTag();
                    Log.e("convertView !!!!!!= ","NULL TYPE_2");
                    break;
                case TYPE_3:
                    viewHolder3 = (HeaderViewHolder3) convertView.getTag();
                    Log.e("convertView !!!!!!= ","NULL TYPE_3");
                    break;
            }

        }
        // The bind step runs for new and recycled views alike, replacing every image and click
        // listener with this position's data so nothing from the earlier row stays.
        switch(type){
            case TYPE_1:
                // TYPE_1 shows only the first floor_banner ad, so that list must hold at least one
                // entry. tag(mContext) groups the request under the context so requests can be
                // paused or cancelled together, and fit() waits for the ImageView to be measured
                // and then scales the image to its size.
                Picasso.with(mContext)
                        .load(discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getFloor_banner().getAdvList().get(0).getAtturl().toString())
                        .placeholder(R.drawable.o_item_iv)
                        .error(R.drawable.o_item_iv)
                        .tag(mContext)
                        .fit()
                        .into(viewHolder1.oItemIv);
                // The handler captures only position and looks up the url when tapped, so it reads
                // whatever model is current at that moment, not the one present at bind time.
                viewHolder1.oItemIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getFloor_banner().getAdvList().get(0).getUrl().toString();
                        // the id sits between the first '-' and the last '.' of the url
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");

                        // For the url /m/g-123.html, i points at the '-' and j at the last '.', so
                        // toStr is 123. If the url has no '-', i is -1 and the id starts at index
                        // 0; the url must hold a '.' after that point, or substring throws.
                        String toStr = url.substring(i + 1, j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Type 1 banners pass CartActivity as the tag, while the banners of the
                        // other two types pass FindFragment.
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId",toStr);
                        intent.putExtra("bundle",bundle);
                        // The url pattern picks the target: /m/fd- opens WebViewActivity with the
                        // topic title, /m/g- opens WebViewProductDetailsActivity with the product
                        // title, and a url matching neither starts nothing.
                        if(url.contains("/m/fd-")){
                            bundle.putString("id", "专题详情");
                            WebViewActivity.start(mContext, intent);
                        }else if(url.contains("/m/g-")){
                            bundle.putString("id", "商品详情");
                            WebViewProductDetailsActivity.start(mContext, intent);
                        }
                    }
                });
                break;
            case TYPE_2:
                // The TYPE_2 banner also comes from the first floor_banner ad, into the large slot
                // tItemOneIv.
                Picasso.with(mContext)
                        .load(discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getFloor_banner().getAdvList().get(0).getAtturl().toString())
                        .placeholder(R.drawable.t_item_one_iv)
                        .error(R.drawable.t_item_one_iv)
                        .tag(mContext)
                        .fit()
                        .into(viewHolder2.tItemOneIv);
                // Unlike the TYPE_1 banner, this handler does not test the url pattern and always
                // opens WebViewActivity with the topic title.
                viewHolder2.tItemOneIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getFloor_banner().getAdvList().get(0).getUrl().toString();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");
                        String toStr = url.substring(i+1,j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "专题详情");
                        bundle.putString("tag", "FindFragment");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewActivity.start(mContext,intent);
                    }
                });
                // Runs over the x_adv1 ads; TYPE_2 is chosen only when there are exactly three, so
                // i covers 0 to 2 and every pass finds a target view.
                for(int i=0; i< discoveryModel.getIndex_floor().get(position)
                        .getAdColumnMap().getX_adv1().getAdvList().size() ; i++){
                    // Ad index i maps to a small slot in order: 0 to tItemTwoIv, 1 to
                    // tItemThreeIv, 2 to tItemFourIv.
                    ImageView tempImg = null;
                    if(i==0){
                        tempImg = viewHolder2.tItemTwoIv;
                    }else if(1 == i){
                        tempImg = viewHolder2.tItemThreeIv;
                    }else if(2 == i){
                        tempImg = viewHolder2.tItemFourIv;
                    }
                    Picasso.with(mContext)
                            .load(discoveryModel.getIndex_floor().get(position)
                                    .getAdColumnMap().getX_adv1().getAdvList().get(i).getAtturl())
                            .placeholder(R.drawable.t_item_same_v)
                            .error(R.drawable.t_item_same_v)
                            .tag(mContext)
                            .fit()
                            .into(tempImg);
                }
                // Each small image opens the product page for the x_adv1 ad at the index it shows,
                // so the listener index must match the load mapping above: tItemTwoIv 0,
                // tItemThreeIv 1, tItemFourIv 2.
                viewHolder2.tItemTwoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(0).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");
                        String toStr = url.substring(i+1,j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewProductDetailsActivity.start(mContext,intent );
                    }
                });

                viewHolder2.tItemThreeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(1).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");
                        String toStr = url.substring(i+1,j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewProductDetailsActivity.start(mContext,intent );
                    }
                });
                viewHolder2.tItemFourIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(2).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");
                        String toStr = url.substring(i+1,j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewProductDetailsActivity.start(mContext,intent );
                    }
                });
                break;
            case TYPE_3:
                // The TYPE_3 banner loads the first floor_banner ad into the large slot
                // thItemOneIv.
                Picasso.with(mContext)
                        .load(discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getFloor_banner().getAdvList().get(0).getAtturl().toString())
                        .placeholder(R.drawable.th_item_one_iv)
                        .error(R.drawable.th_item_one_iv)
                        .tag(mContext)
                        .fit()
                        .into(viewHolder3.thItemOneIv);
                // Like the TYPE_2 banner, this opens WebViewActivity with the topic title and
                // FindFragment tag whatever the url pattern.
                viewHolder3.thItemOneIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getFloor_banner().getAdvList().get(0).getUrl().toString();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");
                        String toStr = url.substring(i+1,j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "专题详情");
                        bundle.putString("tag", "FindFragment");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewActivity.start(mContext,intent );
                    }
                });
                // Declared outside the loop and reassigned on each pass; every branch loads right
                // after assigning, so a view never carries over to the next index.
                ImageView tempImg = null;
                for(int i=0; i<discoveryModel.getIndex_floor().get(position)
                        .getAdColumnMap().getX_adv1().getAdvList().size() ; i++){
                    // Index 0 goes to thItemTwoIv; thItemOneIv keeps the floor banner loaded just
                    // above.
                    if(i==0){
                        tempImg = viewHolder3.thItemTwoIv;
                        // Indexes 0 and 1 use the th_item_left_down_iv placeholder and error
                        // image, and indexes 2 to 4 use th_item_same_iv.
                        Picasso.with(mContext)
                                .load(discoveryModel.getIndex_floor().get(position)
                                        .getAdColumnMap().getX_adv1().getAdvList().get(i).getAtturl())
                                .placeholder(R.drawable.th_item_left_down_iv)
                                .error(R.drawable.th_item_left_down_iv)
                                .tag(mContext)
                                .fit()
                                .into(tempImg);
                    }else if(1 == i){
                        tempImg = viewHolder3.thItemThreeIv;
                        Picasso.with(mContext)
                                .load(discoveryModel.getIndex_floor().get(position)
                                        .getAdColumnMap().getX_adv1().getAdvList().get(i).getAtturl())
                                .placeholder(R.drawable.th_item_left_down_iv)
                                .error(R.drawable.th_item_left_down_iv)
                                .tag(mContext)
                                .fit()
                                .into(tempImg);
                    }else if(2 == i){
                        tempImg = viewHolder3.thItemFourIv;
                        Picasso.with(mContext)
                                .load(discoveryModel.getIndex_floor().get(position)
                                        .getAdColumnMap().getX_adv1().getAdvList().get(i).getAtturl())
                                .placeholder(R.drawable.th_item_same_iv)
                                .error(R.drawable.th_item_same_iv)
                                .tag(mContext)
                                .fit()
                                .into(tempImg);
                    }else if(3 == i){
                        tempImg = viewHolder3.thItemFiveIv;
                        Picasso.with(mContext)
                                .load(discoveryModel.getIndex_floor().get(position)
                                        .getAdColumnMap().getX_adv1().getAdvList().get(i).getAtturl())
                                .placeholder(R.drawable.th_item_same_iv)
                                .error(R.drawable.th_item_same_iv)
                                .tag(mContext)
                                .fit()
                                .into(tempImg);
                    }else if(4 == i){
                        tempImg = viewHolder3.thItemSixIv;
                        Picasso.with(mContext)
                                .load(discoveryModel.getIndex_floor().get(position)
                                        .getAdColumnMap().getX_adv1().getAdvList().get(i).getAtturl())
                                .placeholder(R.drawable.th_item_same_iv)
                                .error(R.drawable.th_item_same_iv)
                                .tag(mContext)
                                .fit()
                                .into(tempImg);
                    }
                }

                // Each small image opens the x_adv1 ad it shows (index 0 to 4), with the id taken
                // from that ad's link. This matches the size of 5 that selected TYPE_3.
                viewHolder3.thItemTwoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(0).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");

                        String toStr = url.substring(i+1,j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewProductDetailsActivity.start(mContext,intent );

                    }
                });
                viewHolder3.thItemThreeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(1).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");

                        String toStr = url.substring(i+1,j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewProductDetailsActivity.start(mContext,intent );
                    }
                });
                viewHolder3.thItemFourIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(2).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");

                        String toStr = url.substring(i + 1, j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle", bundle);
                        WebViewProductDetailsActivity.start(mContext, intent);
                    }
                });

                viewHolder3.thItemFiveIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(3).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");
                        String toStr = url.substring(i + 1, j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewProductDetailsActivity.start(mContext,intent );
                    }
                });
                // Index 4 is the last ad; reading it is within range only because TYPE_3 is chosen
                // for a list of exactly five.
                viewHolder3.thItemSixIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = discoveryModel.getIndex_floor().get(position)
                                .getAdColumnMap().getX_adv1().getAdvList().get(4).getUrl();
                        int i = url.indexOf("-");
                        int j = url.lastIndexOf(".");
                        String toStr = url.substring(i + 1, j);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("id","商品详情");
                        bundle.putString("tag", "CartActivity");
                        intent.putExtra("goodsId", toStr);
                        intent.putExtra("bundle",bundle);
                        WebViewProductDetailsActivity.start(mContext,intent );

                    }
                });
                break;
        }

        // The same view is returned whether it was inflated or reused, so the list can recycle it
        // for a later row of the same type.
        return convertView;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        // Headers use a single layout, so there is no type switch: the header view is inflated
        // when none is offered and reused from its tag otherwise.
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.sticky_list_header_item, parent, false);
            holder.parentTitleTv = (TextView) convertView.findViewById(R.id.parentTitleTv);
            holder.parentImgType = (ImageView) convertView.findViewById(R.id.parentImgType);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The title text is the floor's module name, read fresh on each call so a reused header
        // shows the current floor.
        holder.parentTitleTv.setText(discoveryModel.getIndex_floor().get(position).getModule_name());

        // The header image is the first ad of the floor_title column, which must hold at least one
        // entry; the Picasso request is tagged and fitted the same way as the row images.
        Picasso.with(mContext)
                .load(discoveryModel.getIndex_floor().get(position)
                        .getAdColumnMap().getFloor_title().getAdvList().get(0).getAtturl().toString())
                .placeholder(R.drawable.parent_img_head_default)
                .error(R.drawable.parent_img_head_default)
                .tag(mContext)
                .fit()
                .into(holder.parentImgType);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose module ids are equal share one header; the library places that header above
        // the first row of each run of equal ids.
        return Long.valueOf(discoveryModel.getIndex_floor().get(position).getModule_id());
    }

    /**
     * Caches the title text and image views of a header so getHeaderView can skip findViewById on
     * reuse.
     */
    class HeaderViewHolder {
        TextView parentTitleTv;
        ImageView parentImgType;
    }
    /**
     * Holds the single image of a TYPE_1 row, found once when the row is inflated.
     */
    class HeaderViewHolder1{
        ImageView oItemIv;
    }
    /**
     * Holds the banner slot tItemOneIv and the three small slots of a TYPE_2 row.
     */
    class HeaderViewHolder2{
        ImageView tItemOneIv;
        ImageView tItemTwoIv;
        ImageView tItemThreeIv;
        ImageView tItemFourIv;
    }
    /**
     * Holds the banner slot thItemOneIv and the five small slots of a TYPE_3 row.
     */
    class HeaderViewHolder3{
        ImageView thItemOneIv;
        ImageView thItemTwoIv;
        ImageView thItemThreeIv;
        ImageView thItemFourIv;
        ImageView thItemFiveIv;
        ImageView thItemSixIv;
    }
    /**
     * Swaps the model read by every method and by click handlers already bound; callers must call
     * notifyDataSetChanged afterwards for the list to redraw with the new floors.
     */
    public void setData(DiscoveryModel discoveryModel) {
        this.discoveryModel = discoveryModel;
    }
}
