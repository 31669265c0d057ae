/*
 * Binds cart lines to list rows and keeps a per-item selection record for settlement. getView
 * fills each row from the shared CartItemsModel list. Keyed by item id, it creates a
 * CartSettlementModel holding count, unit price and selected flag, and the checkbox toggles that
 * flag and rebinds. The arrow buttons send PUT and the long-press delete sends DELETE to
 * rest/cart/{id}. Only a "success" message updates the list and redraws, and the delete dialog is
 * kept in a field so the delete callback can close it.
 */
package com.dramevio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.dramevio.activity.R;
import com.dramevio.model.CartItemsModel;
import com.dramevio.model.CartSettlementModel;
import com.dramevio.utils.common.HttpUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 购物车配置适配器
 */
public class CartAdapter extends BaseAdapter {

	private Context context;
	private List<CartItemsModel> cartModel;
	//CheckBox选中状态
	private Map<String, CartSettlementModel> isCheckBox = new HashMap<String, CartSettlementModel>();
	private Dialog dialog;
	/**
	 * Stays true until the first checkbox click. While true, every bind rebuilds the item's
	 * record, which resets its selection to false.
	 */
	private Boolean isFirst = true;//是否首次加载
	/**
	 * ListView适配器初始化
	 * @param context
	 * @param cartModel
	 */
	public CartAdapter(Context context, List<CartItemsModel> cartModel) {
		this.context = context;
		this.cartModel = cartModel;
	}

	@Override
	public int getCount() {
		return cartModel.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position, not the model; callers index cartModel themselves.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View v, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflating with a null parent means the row root's layout_* attributes are not applied.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.activity_cart_list_item, null);
			holder = new ViewHolder();
			holder.layout_cart_item_rl = (RelativeLayout) v.findViewById(R.id.layout_cart_item_rl);
			holder.cartCheckBox = (CheckBox) v.findViewById(R.id.cartCheckBox);
			holder.cartImgUrl = (ImageView) v.findViewById(R.id.cartImgUrl);
			holder.cartName = (TextView) v.findViewById(R.id.cartName);
			holder.cartType = (TextView) v.findViewById(R.id.cartType);
			holder.cartPrice = (TextView) v.findViewById(R.id.cartPrice);
			holder.cartNowPrice = (TextView) v.findViewById(R.id.cartNowPrice);
			holder.cartCount = (TextView) v.findViewById(R.id.cartCount);
			holder.next = (ImageView) v.findViewById(R.id.cartNextIv);
			holder.previous = (ImageView) v.findViewById(R.id.cartPreviousIv);
			holder.cartSpecTv = (TextView) v.findViewById(R.id.cartSpecTv);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.cartName.setText(cartModel.get(i).getName());
		if (cartModel.get(i).getPmtActivity() == null) {
			holder.cartType.setVisibility(View.INVISIBLE);
		} else {
			holder.cartType.setVisibility(View.VISIBLE);
			holder.cartType.setText(cartModel.get(i).getPmtActivity().getActiveName());
		}
		// Examples with price "99": coupPrice "0" shows "¥ 99" with the struck price hidden;
		// coupPrice "99" shows "¥ 99"; coupPrice "79" shows "¥ 79" above a struck "¥ 99".
		if ("0".equals(cartModel.get(i).getCoupPrice())) {
			holder.cartNowPrice.setText("\u00A5 " + cartModel.get(i).getPrice());
			holder.cartPrice.setVisibility(View.INVISIBLE);
		} else if (cartModel.get(i).getCoupPrice().equals(cartModel.get(i).getPrice())) {
			holder.cartNowPrice.setText("\u00A5 " + cartModel.get(i).getCoupPrice());
			holder.cartPrice.setVisibility(View.INVISIBLE);
		} else {
			holder.cartNowPrice.setText("\u00A5 " + cartModel.get(i).getCoupPrice());
			holder.cartPrice.setText("\u00A5 " + cartModel.get(i).getPrice());
			holder.cartPrice.setVisibility(View.VISIBLE);
		}

		// The strike flag is set on every bind, but the struck text is visible only in the
		// discounted case.
		holder.cartPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.cartCount.setText(cartModel.get(i).getNum());

		//商品为一件时,禁止向下操作
		if ("1".equals(holder.cartCount.getText())) {
			holder.next.setBackgroundResource(R.drawable.activity_cart_next_enable_false);
			holder.next.setEnabled(false);
		} else {
			holder.next.setBackgroundResource(R.drawable.activity_cart_next_iv);
			holder.next.setEnabled(true);
		}
		//复用的行可能曾因更新失败禁止向上操作,重新允许
		holder.previous.setBackgroundResource(R.drawable.activity_cart_previous_iv);
		holder.previous.setEnabled(true);
		StringBuffer sb = new StringBuffer();
		// Each spec is appended as "name:value" plus a tab, e.g. "Color:Red\tSize:L\t". A null
		// list leaves the text empty.
		if (cartModel.get(i).getOthers().getSpecList() != null) {
			for (int index = 0; index < cartModel.get(i).getOthers().getSpecList().size(); index++) {
				sb.append(cartModel.get(i).getOthers().getSpecList().get(index).getName() + ":" + cartModel.get(i).getOthers().getSpecList().get(index).getValue() + "\t");
			}
		}
		holder.cartSpecTv.setText(sb.toString());
		// The record's price follows the display rule, so it is coupPrice unless that is "0". A
		// count of "3" becomes BigDecimal 3. new BigDecimal throws NumberFormatException on
		// non-numeric text.
		if (isFirst || !isCheckBox.containsKey(cartModel.get(i).getId())) {
			CartSettlementModel settlementModel = new CartSettlementModel();
			settlementModel.setCount(new BigDecimal(cartModel.get(i).getNum()));
			settlementModel.setIsSelected(false);
			if ("0".equals(cartModel.get(i).getCoupPrice())) {
				settlementModel.setPrice(new BigDecimal(cartModel.get(i).getPrice()));
			} else if (cartModel.get(i).getCoupPrice().equals(cartModel.get(i).getPrice())) {
				settlementModel.setPrice(new BigDecimal(cartModel.get(i).getCoupPrice()));
			} else {
				settlementModel.setPrice(new BigDecimal(cartModel.get(i).getCoupPrice()));
			}
			isCheckBox.put(cartModel.get(i).getId(), settlementModel);
		}
		// holder is assigned in two branches, so the anonymous listeners need this final copy to
		// capture it.
		final ViewHolder finalHolder = holder;
		// 商品数量的增加和其他操作
		//向下操作
		holder.next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// "3" becomes 2, and anything below 1 becomes 1. The button is disabled at "1", so
				// a click normally starts from 2 or more.
				int num = 0;
				if (Integer.valueOf(cartModel.get(i).getNum()) < 1) {
					num = 1;
				} else {
					num = Integer.valueOf(cartModel.get(i).getNum()) - 1;
				}
				updateNumData(i, cartModel.get(i).getId(), cartModel.get(i).getProduct_id(), num, finalHolder.cartCount, finalHolder.previous);
			}
		});
		//向上操作
		holder.previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "3" becomes 4. There is no upper bound here; the server's reply decides whether
				// the new count is kept.
				int num = Integer.valueOf(cartModel.get(i).getNum()) + 1;
				updateNumData(i, cartModel.get(i).getId(), cartModel.get(i).getProduct_id(), num, finalHolder.cartCount, finalHolder.previous);
			}
		});

		//删除操作
		holder.layout_cart_item_rl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning false leaves the long press unconsumed.
				showDialog(i, cartModel.get(i).getId());
				return false;
			}
		});

		//CheckBox操作
		holder.cartCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record always exists because binding created it before this listener was
				// set. The redraw that notifyDataSetChanged schedules runs after isFirst is
				// cleared, so the toggled flags survive that rebind.
				boolean isCheck = isCheckBox.get(cartModel.get(i).getId()).getIsSelected();
				if (isCheck) {
					isCheckBox.get(cartModel.get(i).getId()).setIsSelected(false);
				} else {
					isCheckBox.get(cartModel.get(i).getId()).setIsSelected(true);
				}
				notifyDataSetChanged();
				isFirst = false;
			}
		});
		// Set after the listener is attached; an OnClickListener is not fired by setChecked, so
		// this does not toggle the record.
		holder.cartCheckBox.setChecked(isCheckBox.get(cartModel.get(i).getId()).getIsSelected());
		// tag(context) groups the requests so they can be paused or cancelled by context. fit()
		// scales the image to the view's measured size. cart_img shows while loading and on error.
		Picasso.with(context) // context
				.load(cartModel.get(i).getImage_default())    // URL or files
				.placeholder(R.drawable.cart_img)
				.error(R.drawable.cart_img)
				.tag(context)
				.fit()
				.into(holder.cartImgUrl); // ImageView
		return v;
	}

	/**
	 * 弹出删除提示
	 * @param position
	 * @param id
	 */
	public void showDialog(final int position, final String id) {
		// A new dialog is built on each long press and stored in the field so delData can dismiss
		// it after a successful delete.
		dialog = new Dialog(context, R.style.DialogPageStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.activity_dialog_common);
		dialog.setCanceledOnTouchOutside(false); //外部确认框不能取消
		dialog.show();
		//初始化控件
		TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);
		dialogCommonContent.setText(context.getResources().getString(R.string.activity_address_del));

		TextView dialogCommonCancel = (TextView) dialog.findViewById(R.id.dialogCommonCancel);
		TextView dialogCommonDeterMine = (TextView) dialog.findViewById(R.id.dialogCommonDeterMine);
		//dialog 取消按钮
		dialogCommonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//dialog 确认按钮
		dialogCommonDeterMine.setOnClickListener(new View.OnClickListener() {
			// Confirm only starts the request. The dialog closes in delData on success, so a
			// failed delete leaves it open.
			@Override
			public void onClick(View v) {
				//删除操作
				delData(position, id);
			}
		});
	}

	/**
	 * item中购物数量操作
	 * 1有向上箭头和向下箭头
	 * 2向下操作
	 * 3向上操作
	 */
	public void updateNumData(final int position, String id, String productId, final int num, final TextView cartCount, final ImageView previous) {
		// num is the new absolute count, not a step; going from 3 to 4 sends num=4.
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("num", num);
		HttpUtil.getInstances(context.getApplicationContext());
		HttpUtil.put("rest/cart/" + id, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					//自定义返回数据处理
					if (jsonObject.getString("message").equals("success")) {
						cartCount.setText(String.valueOf(num));
						cartModel.get(position).setNum(String.valueOf(num));
						CartAdapter.this.notifyDataSetChanged();
						previous.setBackgroundResource(R.drawable.activity_cart_previous_iv);
						previous.setEnabled(true);
					} else {
						Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						previous.setBackgroundResource(R.drawable.activity_cart_previous_enable_false);
						previous.setEnabled(false);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * item删除
	 */
	public void delData(final int position, String id) {

		HttpUtil.getInstances(context.getApplicationContext());
		// Sends DELETE with no parameters; the item id in the path selects the line.
		HttpUtil.delete(context, "rest/cart/" + id, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					//自定义返回数据处理
					if (jsonObject.getString("message").equals("success")) {
						// Removes from the list shared with the caller, so rows after position
						// shift up by one before the redraw rebinds them.
						cartModel.remove(position);
						CartAdapter.this.notifyDataSetChanged();
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * listView item缓存
	 */
	class ViewHolder {
		/**
		 * Views are looked up once per inflated row and reached again through setTag/getTag.
		 */
		RelativeLayout layout_cart_item_rl;
		CheckBox cartCheckBox;
		ImageView cartImgUrl;
		TextView cartName;
		TextView cartType;
		TextView cartPrice;
		TextView cartNowPrice;
		TextView cartCount;
		ImageView next;
		ImageView previous;
		TextView cartSpecTv;
	}
}
