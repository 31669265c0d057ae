/*
 * Shows a list of receipt addresses as rows of name, joined address and mobile, and lets the user
 * edit or delete each one. getView binds a row from the model at its position and attaches two
 * listeners. A tap packs the address fields into an Intent and opens the edit screen. A long press
 * opens a confirmation dialog through showDialog, whose confirm button calls delData to send a
 * DELETE for rest/address/{id}. A "success" message starts the address list screen again and
 * closes the dialog, and the response message, or a connection error, is shown as a toast; both
 * navigation paths cast the context to Activity, so it must be one.
 */
package com.dramevio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dramevio.activity.EditNewAddressActivity;
import com.dramevio.activity.ManageAddressActivity;
import com.dramevio.activity.R;
import com.dramevio.model.ReceiptAddressListModel;
import com.dramevio.utils.common.HttpUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ReceiptAddressListModel> addressListModels;
    /**
     * The dialog most recently opened by showDialog; the cancel button and a successful delete
     * both dismiss whatever this field holds at that moment, not necessarily the dialog that was
     * tapped.
     */
    private Dialog dialog;

    /**
     * Stores the given list reference, so later changes to that list show up here once
     * notifyDataSetChanged is called.
     */
    public ManageAddressAdapter(Context context, List<ReceiptAddressListModel> addressListModels) {
        this.context = context;
        this.addressListModels = addressListModels;
    }

    @Override
    public int getCount() {
        return addressListModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the address model at it; the listeners below
        // read addressListModels directly instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a ViewHolder tag; a recycled row reuses that tag and skips the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.manage_address_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.managerListItemName = (TextView) convertView.findViewById(R.id.managerListItemName);
            viewHolder.managerListItemAddress = (TextView) convertView.findViewById(R.id.managerListItemAddress);
            viewHolder.managerListItemMobile = (TextView) convertView.findViewById(R.id.managerListItemMobile);
            viewHolder.managerListItemLl = (LinearLayout) convertView.findViewById(R.id.managerListItemLl);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.managerListItemName.setText(addressListModels.get(position).getName());
        // Non-empty parts are joined with "-" in province, city, region, street order; for example
        // province "P", city "C", region "" and addr "A" give "P-C-A".
        StringBuffer sbAddress = new StringBuffer();

        if(!"".equals(addressListModels.get(position).getProvince())) {
            sbAddress.append(addressListModels.get(position).getProvince());
        }
        if(!"".equals(addressListModels.get(position).getCity())) {
            sbAddress.append("-" + addressListModels.get(position).getCity());
        }
        if(!"".equals(addressListModels.get(position).getRegion())){
            sbAddress.append("-" + addressListModels.get(position).getRegion());
        }
        if(!"".equals(addressListModels.get(position).getAddr())){
            sbAddress.append("-" + addressListModels.get(position).getAddr());
        }
        viewHolder.managerListItemAddress.setText(sbAddress);
        viewHolder.managerListItemMobile.setText(addressListModels.get(position).getMobile());
        // Listeners are set on every bind, replacing those left on a recycled row, so each one
        // captures the position this row now shows.
        viewHolder.managerListItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Copies all thirteen string fields of the address into the extras, under keys
                // named after the model's fields, and hands them to EditNewAddressActivity.start.
                bundle.putString("addr_id", addressListModels.get(position).getAddr_id());
                bundle.putString("member_id", addressListModels.get(position).getMember_id());
                bundle.putString("name", addressListModels.get(position).getName());
                bundle.putString("province_id", addressListModels.get(position).getProvince_id());
                bundle.putString("city_id", addressListModels.get(position).getCity_id());
                bundle.putString("region_id", addressListModels.get(position).getRegion_id());
                bundle.putString("province", addressListModels.get(position).getProvince());
                bundle.putString("city", addressListModels.get(position).getCity());
                bundle.putString("region", addressListModels.get(position).getRegion());
                bundle.putString("addr", addressListModels.get(position).getAddr());
                bundle.putString("mobile", addressListModels.get(position).getMobile());
                bundle.putString("def_addr", addressListModels.get(position).getDef_addr());
                bundle.putString("id_card", addressListModels.get(position).getId_card());
                intent.putExtras(bundle);
                EditNewAddressActivity.start(context, intent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        viewHolder.managerListItemLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(addressListModels.get(position).getAddr_id());
                // Returning true consumes the long press, so no click (edit screen) follows it.
                return true;
            }
        });
        return convertView;
    }
    /**
     * Child views of one row, cached in the row's tag so a recycled row is rebound without
     * findViewById.
     */
    class ViewHolder {
        TextView managerListItemName;
        TextView managerListItemAddress;
        TextView managerListItemMobile;
        LinearLayout managerListItemLl;
    }

    /**
     * Builds a fresh title-less dialog on each call with the common confirmation layout and the
     * delete-address prompt; only the confirm button reaches delData, with the id captured here.
     */
    public void showDialog(final String addrId) {
        dialog = new Dialog(context, R.style.DialogPageStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dialog_common);
        // Touches outside the dialog do not close it, so the user has to pick cancel or confirm,
        // or press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);
        dialogCommonContent.setText(context.getResources().getString(R.string.activity_address_del));

        TextView dialogCommonCancel = (TextView) dialog.findViewById(R.id.dialogCommonCancel);
        TextView dialogCommonDeterMine = (TextView) dialog.findViewById(R.id.dialogCommonDeterMine);

        dialogCommonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogCommonDeterMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delData(addrId);
            }
        });

    }

    /**
     * Sends the delete and reports the outcome; it does not remove the row from addressListModels
     * itself, but on success starts ManageAddressActivity with the extra result "1".
     */
    public void delData(String addrId) {
        HttpUtil.getInstances(context.getApplicationContext());
        HttpUtil.delete(context, "rest/address/" + addrId, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    // Only a message of exactly "success" navigates and closes the dialog, while
                    // the message is toasted in both cases; a missing "message" key throws
                    // JSONException, which the catch handles by trying the toast once more.
                    if (jsonObject.getString("message").equals("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("result","1");
                        ManageAddressActivity.start(context, intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        dialog.dismiss();
                    }
                    Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // A null errorResponse means no JSON body came back, so a fixed
                    // connection-failure text is shown instead of the server's message.
                    if(errorResponse==null){
                        Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,errorResponse.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
