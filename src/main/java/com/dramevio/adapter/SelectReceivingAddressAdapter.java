/*
 * Lists receipt addresses with a checkbox on each row so the user can pick an address, and lets a
 * long press delete one after confirmation. The picked id is published in the static selectedData
 * list, which the constructor empties and which gathers the ids of rows with def_addr "1" as they
 * are bound, until the user checks a row. isCheckBox maps each address id to its checked state:
 * getView seeds it while binding, and the checkbox listener rewrites it so only the clicked id is
 * true, then rebinds every row with notifyDataSetChanged. Deleting goes through showDialog and
 * delData, a DELETE on rest/address/{id}; a "success" message starts the selection screen again
 * and closes the dialog.
 */
package com.dramevio.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dramevio.activity.R;
import com.dramevio.activity.SelectReceivingAddressActivity;
import com.dramevio.model.ReceiptAddressListModel;
import com.dramevio.utils.common.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectReceivingAddressAdapter extends BaseAdapter {

    private Context context;
    private List<ReceiptAddressListModel> addressListModels;


    /**
     * Static, so every adapter instance shares it and it can be read without one; constructing any
     * new adapter empties it.
     */
    public static List<String> selectedData = new ArrayList<String>();
    private Dialog dialog;

    private Map<String, Boolean> isCheckBox = new HashMap<String, Boolean>();//地址id对应的选中状态
    /**
     * True until the user first checks a row; while it is true, each bind recomputes the row's
     * state from def_addr.
     */
    private Boolean isFirst = true;

    public SelectReceivingAddressAdapter(Context context, List<ReceiptAddressListModel> addressListModels) {
        this.context = context;
        this.addressListModels = addressListModels;
        selectedData.clear();
    }

    @Override
    public int getCount() {
        return addressListModels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_receiving_adress_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.selectReceivingListItemName = (TextView) convertView.findViewById(R.id.selectReceivingListItemName);
            viewHolder.selectReceivingListItemAddress = (TextView) convertView.findViewById(R.id.selectReceivingListItemAddress);
            viewHolder.selectReceivingListItemMobile = (TextView) convertView.findViewById(R.id.selectReceivingListItemMobile);
            viewHolder.selectReceivingLl = (LinearLayout) convertView.findViewById(R.id.selectReceivingLl);
            viewHolder.selectReceivingCheckBox = (CheckBox) convertView.findViewById(R.id.SelectReceivingCheckBox);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.selectReceivingListItemName.setText(addressListModels.get(position).getName());

        // Non-empty parts are joined with "-" in province, city, region, street order; for example
        // province "P", city "", region "R" and addr "A" give "P-R-A".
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
        viewHolder.selectReceivingListItemAddress.setText(sbAddress);
        // Before the first pick a def_addr of "1" checks the row; any other row, and a row first
        // bound after the pick, gets an unchecked entry, so the lookups below always find one.
        if("1".equals(addressListModels.get(position).getDef_addr()) && isFirst){
            isCheckBox.put(addressListModels.get(position).getAddr_id(), true);
            // Binding the same default row again adds its id only once.
            if (!selectedData.contains(addressListModels.get(position).getAddr_id())) {
                selectedData.add(addressListModels.get(position).getAddr_id());
            }
        }
        else if(isFirst || !isCheckBox.containsKey(addressListModels.get(position).getAddr_id())){
            isCheckBox.put(addressListModels.get(position).getAddr_id(), false);
        }
        viewHolder.selectReceivingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean statue;
                // statue is the state the click asks for, the inverse of the stored state.
                if (!isCheckBox.get(addressListModels.get(position).getAddr_id())) {
                    statue = true;
                } else {
                    statue = false;
                }
                // Clicking the row that is already checked does not clear it: the CheckBox has
                // already toggled itself off, and the rebind calls setChecked with the stored
                // true, turning it back on.
                if (statue == false) {
                    notifyDataSetChanged();
                } else {
                    isCheckBox.put(addressListModels.get(position).getAddr_id(), statue);
                    // Every id is set false and the clicked one true again, so only it stays
                    // checked; for example, with A checked by default and B clicked, the map
                    // becomes A=false, B=true and selectedData becomes [B].
                    for(String key :isCheckBox.keySet()){
                        isCheckBox.put(key,false);
                    }
                    isCheckBox.put(addressListModels.get(position).getAddr_id(),statue);
                    notifyDataSetChanged();
                    selectedData.clear();
                    selectedData.add(addressListModels.get(position).getAddr_id());
                    // From now on, rebinding A does not re-check it from def_addr "1", because
                    // isFirst is false and A is already in the map.
                    isFirst = false;
                }
            }
        });
        // Runs on every bind and reads the map, so a recycled CheckBox shows this row's state
        // rather than that of the row last bound to it.
        viewHolder.selectReceivingCheckBox.setChecked(isCheckBox.get(addressListModels.get(position).getAddr_id()));//改变复选框的状态
        viewHolder.selectReceivingListItemMobile.setText(addressListModels.get(position).getMobile());
        // The long press opens the delete confirmation for this row's address id.
        viewHolder.selectReceivingLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialog(addressListModels.get(position).getAddr_id());
                return false;
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, cached in the row's tag so a recycled row is rebound without
     * findViewById.
     */
    class ViewHolder {
        TextView selectReceivingListItemName;
        TextView selectReceivingListItemAddress;
        TextView selectReceivingListItemMobile;
        LinearLayout selectReceivingLl;
        CheckBox selectReceivingCheckBox;
    }

    /**
     * Builds a fresh title-less confirmation dialog on each call and stores it in the dialog
     * field; the cancel button and a successful delete both dismiss whatever that field holds when
     * they run.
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
     * Sends the delete and reports the outcome. On success it starts
     * SelectReceivingAddressActivity with the extra result "1" instead of removing the row here,
     * so isCheckBox and selectedData are not changed by this method.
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
                        SelectReceivingAddressActivity.start(context, intent);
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
