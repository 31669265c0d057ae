/*
 * Fills a grid of menu cells, each showing an icon and a title chosen from a label string in the
 * list given to the constructor. getView reuses recycled cells through a ViewHolder tag and maps
 * each of nine fixed labels to a drawable and a string resource. The label only selects that pair,
 * and the displayed title comes from the string resource, not from the label.
 */
package com.dramevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevio.activity.R;

import java.util.List;

public class MineGridViewAdapter extends BaseAdapter {
    private List<String> grideItem;
    private Context context;

    /**
     * The order of grideItem sets the order of the cells, and its size sets their count.
     */
    public MineGridViewAdapter(Context context,List<String> grideItem){
        this.context = context;
        this.grideItem = grideItem;
    }

    @Override
    public int getCount() {
        return grideItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the label at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false keeps the item layout's own layout
            // parameters while leaving it to the grid to add the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_mine_gridview_item, parent, false);
            holder.mine_gc_img = (ImageView) convertView.findViewById(R.id.mine_gc_img);
            holder.mine_gc_tv = (TextView) convertView.findViewById(R.id.mine_gc_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Labels are compared exactly with equals. A label matching none of the nine branches sets
        // nothing, so the cell keeps the icon and title it already had, which for a recycled cell
        // belong to an earlier label.
        if("我的订单".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_order);
            holder.mine_gc_tv.setText(R.string.activity_mine_order);
        }else if("我的收藏".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_collection);
            holder.mine_gc_tv.setText(R.string.activity_mine_collection);
        }else if("我的礼券".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_coupon);
            holder.mine_gc_tv.setText(R.string.activity_mine_coupon);
        }else if("我的足迹".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_footprint);
            holder.mine_gc_tv.setText(R.string.activity_mine_footprint);
        }else if("个人信息".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_person_info);
            holder.mine_gc_tv.setText(R.string.activity_mine_person_info);
        }else if("地址管理".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_address);
            holder.mine_gc_tv.setText(R.string.activity_mine_address);
        }else if("设置".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_setting);
            holder.mine_gc_tv.setText(R.string.activity_mine_setting);
        }else if("小满客服".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_service);
            holder.mine_gc_tv.setText(R.string.activity_mine_service);
        }else if("建议反馈".equals(grideItem.get(position))){
            holder.mine_gc_img.setImageResource(R.drawable.mine_feedback);
            holder.mine_gc_tv.setText(R.string.activity_mine_feedback);
        }
        return convertView;
    }

    /**
     * Caches the icon and title views of one cell.
     */
    class ViewHolder {
        ImageView mine_gc_img;
        TextView mine_gc_tv;
    }
}
