/*
 * Shows the cart fetched from StaticVariable.CART every time the fragment resumes. It shows either
 * the items with a total and count bar, or, when there are none, an empty view with
 * recommendations from StaticVariable.RECOMMEND. Each load broadcasts the item count under the TAG
 * action. Data-change notices from CartAdapter are compared with a key of item ids and quantities
 * taken at load time, and only a different key starts a new load. The settle button opens
 * SelectReceivingAddressActivity for checkout.
 */
package com.dramevio.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dramevio.activity.R;
import com.dramevio.activity.SelectReceivingAddressActivity;
import com.dramevio.adapter.CartAdapter;
import com.dramevio.adapter.GuessLikeAdapter;
import com.dramevio.model.CartItemsModel;
import com.dramevio.model.CartModel;
import com.dramevio.model.CartOrderPriceModel;
import com.dramevio.model.GuessLikeModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.StaticVariable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 购物车：商品列表、合计与结算；购物车为空时显示猜你喜欢
 */
public class CartFragment extends Fragment implements View.OnClickListener {

	/**
	 * Used both as the log tag and as the broadcast action that carries the cart count.
	 */
	public static final String TAG = "CartFragment";

	private ListView cartLv;
	private RelativeLayout cartSettleRl;
	private TextView cartTotalTv;
	private TextView cartCountTv;
	private TextView cartSettleTv;
	private LinearLayout cartEmptyLl;
	private GridView cartGuessLikeGv;

	/**
	 * Replaced as a whole by each load and handed to CartAdapter; itemsKey reads this same list.
	 */
	private List<CartItemsModel> cartItems = new ArrayList<CartItemsModel>();
	/**
	 * 加载时各商品的id与数量；CartAdapter改数量或删除后与之不同，则重新加载（勾选不算）
	 */
	private String loadedItems = "";
	private CustomProgressDialog progressDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "---------->> CartFragment onCreate");
		View view = inflater.inflate(R.layout.fragment_cart, container, false);
		init(view);
		return view;
	}

	/**
	 * 每次回到购物车都重新加载（商品页可能已加入购物车）
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	public void init(View view) {
		cartLv = (ListView) view.findViewById(R.id.cartLv);
		cartSettleRl = (RelativeLayout) view.findViewById(R.id.cartSettleRl);
		cartTotalTv = (TextView) view.findViewById(R.id.cartTotalTv);
		cartCountTv = (TextView) view.findViewById(R.id.cartCountTv);
		cartSettleTv = (TextView) view.findViewById(R.id.cartSettleTv);
		cartSettleTv.setOnClickListener(this);
		cartEmptyLl = (LinearLayout) view.findViewById(R.id.cartEmptyLl);
		cartGuessLikeGv = (GridView) view.findViewById(R.id.cartGuessLikeGv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cartSettleTv:
			//结算：选择收货地址
			SelectReceivingAddressActivity.start(getActivity(), null);
			// The fade applies to the address picker started just above, because it follows that
			// startActivity call.
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取购物车
	 */
	public void getData() {
		// The dialog is dismissed only after parsing and drawing finish, so it stays up while the
		// cart is rendered and still closes if parsing throws.
		startProgressDialog();
		HttpUtil.getInstances(getActivity().getApplicationContext());
		HttpUtil.get(StaticVariable.CART, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Type type = new TypeToken<CartModel>() {
					}.getType();
					// Only a "success" message with data redraws the cart; any other reply leaves
					// the screen as it was.
					if (response.getString("message").equals("success") && !response.isNull("data")) {
						CartModel cartModel = new Gson().fromJson(response.getString("data"), type);
						showCart(cartModel);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
				try {
					// getActivity() returns null once the fragment is detached, so a late reply
					// shows no toast then; a null error body shows nothing either.
					if (errorResponse != null && getActivity() != null) {
						Toast.makeText(getActivity(), errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示购物车，并广播数量给MainActivity的角标
	 */
	private void showCart(CartModel cartModel) {
		cartItems = cartModel.getCartItems() == null ? new ArrayList<CartItemsModel>() : cartModel.getCartItems();
		// The key is taken right after the list is replaced, so it reflects the cart exactly as
		// loaded.
		loadedItems = itemsKey();
		// An empty list forces "0" even if the server sent another count.
		String count = cartItems.isEmpty() ? "0" : cartModel.getCount();
		Intent intent = new Intent(TAG);
		intent.putExtra("data", count);
		// The count is broadcast before the views change, in the "data" extra of an intent whose
		// action is TAG.
		getActivity().sendBroadcast(intent);

		if (cartItems.isEmpty()) {
			cartLv.setVisibility(View.GONE);
			cartSettleRl.setVisibility(View.GONE);
			cartEmptyLl.setVisibility(View.VISIBLE);
			// Recommendations are fetched only when the cart is empty.
			getGuessLike();
			return;
		}
		cartEmptyLl.setVisibility(View.GONE);
		cartLv.setVisibility(View.VISIBLE);
		cartSettleRl.setVisibility(View.VISIBLE);
		// A new adapter and observer are made on every load, replacing the previous ones on the
		// ListView.
		CartAdapter cartAdapter = new CartAdapter(getActivity(), cartItems);
		cartAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// For example, a loaded key "5:1;8:2;" becomes "5:1;8:3;" after item 8 goes to 3,
				// so the cart reloads; a notice that leaves every id and number the same sends no
				// request.
				if (!loadedItems.equals(itemsKey())) {
					getData();
				}
			}
		});
		cartLv.setAdapter(cartAdapter);
		CartOrderPriceModel orderPrice = cartModel.getOrderprice();
		// An orderprice missing from the reply shows a total of 0.
		cartTotalTv.setText("合计：\u00A5 " + (orderPrice == null ? "0" : orderPrice.needPayMoney));
		cartCountTv.setText("共" + count + "件");
	}

	private String itemsKey() {
		StringBuilder sb = new StringBuilder();
		for (CartItemsModel item : cartItems) {
			// Items are joined in list order, so the same items in another order give a different
			// key.
			sb.append(item.getId()).append(':').append(item.getNum()).append(';');
		}
		return sb.toString();
	}

	/**
	 * 猜你喜欢
	 */
	public void getGuessLike() {
		// No progress dialog is shown here and failures are silent; a null goods list leaves the
		// grid's previous adapter in place.
		HttpUtil.getInstances(getActivity().getApplicationContext());
		HttpUtil.get(StaticVariable.RECOMMEND, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Type type = new TypeToken<GuessLikeModel>() {
					}.getType();
					if (response.getString("message").equals("success") && !response.isNull("data")) {
						GuessLikeModel guessLikeModel = new Gson().fromJson(response.getString("data"), type);
						if (guessLikeModel.getGoodsList() != null) {
							cartGuessLikeGv.setAdapter(new GuessLikeAdapter(getActivity(), guessLikeModel.getGoodsList()));
						}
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

	private void startProgressDialog() {
		// The open dialog is reused, so requests that overlap share one dialog, and the first to
		// finish dismisses it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Null-safe, so a second stop after the dialog is already gone does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
