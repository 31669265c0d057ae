/*
 * Requests a goods record from "rest/goods/<goodsId>". When its code is "0000", it shows a
 * full-screen popup where the user picks one value per spec, sets a quantity and adds the matching
 * product to the cart. All popup state lives in the anonymous response handler. getSpec runs first
 * and, through getDefaultSpecList and setTitle, fills the spec rows and stores the default
 * product's id and stock; getStore and getProductId later use those as fallbacks. Those two join
 * the checked value of each row with "、" and look the text up in productList. A successful cart
 * post broadcasts the new cart count under the action TAG.
 */
package com.dramevio.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ta.utdid2.android.utils.StringUtils;
import com.dramevio.activity.R;
import com.dramevio.model.CartUpdateModel;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:点击加入购物--展示
 */
@SuppressLint("InflateParams")
public class JoinShoppingCart {
    /**
     * TAG is also the Intent action of the cart-count broadcast sent after a successful add, so a
     * receiver listens for this exact string.
     */
    public static final String TAG = "JoinShoppingCart";
    /**
     * The goods ID is appended directly to this path, giving for example "rest/goods/42".
     */
    private static final String STR_PATH_GET_GOODS = "rest/goods/";// 接口路径
    /**
     * Only this response code lets the popup be built; any other code leaves the screen unchanged.
     */
    private static final String STR_CODE_SUCCESS = "0000";
    private static final String STR_SIGN_RMB = "￥";// 人民币符号
    private static final String STR_SIGN_COLON = "：";// 冒号
    /**
     * Separator placed between chosen spec values; the joined text has to equal a product's
     * "specs" field exactly, for example "Red、L".
     */
    private static final String STR_SIGN_SLIGHT = "、";// 顿号
    /**
     * @param view      挂载视图 使当前弹窗出现在该视图内
     * @param context   上下文
     * @param goodsId   商品ID
     * @param priductId 默认选中的货品ID
     */
    public void showPopupWindow(final View view, final Context context, String goodsId,
                                String priductId) {
        // Nothing is requested and no popup appears when goodsId is empty. Everything else happens
        // in the asynchronous handler, so this method returns before the popup is shown. If
        // priductId equals a product_id in the response, that product's specs are checked first;
        // otherwise the first product is used.
        if (!StringUtils.isEmpty(goodsId)) {
            HttpUtil.getInstances(context.getApplicationContext());
            HttpUtil.get(STR_PATH_GET_GOODS + goodsId,
                    new JsonHttpResponseHandler() {
                        private View contentView;
                        private PopupWindow popupWindow;
                        private Resources resources = context.getResources();// 资源文件
                        // The "data" object of the goods response, set in getSpec;
                        // getDefaultSpecList, getProductId and getStore read its productList.
                        private JSONObject data;// 数据
                        private ImageButton pjsc_id_ib_minus,
                                pjsc_id_ib_plus;// 商品-1，+1
                        private TextView pjsc_id_tv_count;// 商品数量
                        // Mirrors the number shown in pjsc_id_tv_count; it is re-read from that
                        // text on every click, so the text view holds the real quantity.
                        private int count;// 当前数量
                        private LinearLayout pjsc_id_ll_spec;// 商品Spec
                        // Stock of the default product, set in setTitle; getStore returns it when
                        // the checked values match no product.
                        private int stores;// 当前规格的库存
                        // Id of the default product, set in setTitle; getProductId returns it when
                        // the checked values match no product.
                        private String productIds;// 当前规格的id
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            // A JSONException anywhere while building the popup ends in the catch
                            // below. Causes include a missing "code", "data" or "productList"
                            // field, or an empty productList.
                            try {
                                if (STR_CODE_SUCCESS.equals(response.getString("code"))) {
                                    //生成contentView并初始化
                                    contentView = ((LayoutInflater) context
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                            .inflate(R.layout.popup_join_shoppong_cart, null, false);
                                    //生成PopupWindow并初始化
                                    popupWindow = new PopupWindow(contentView,
                                            LayoutParams.MATCH_PARENT,
                                            LayoutParams.MATCH_PARENT);
                                    // 显示PopupWindow视图
                                    if (popupWindow == null || !popupWindow.isShowing()) {
                                        // 设置PopupWindow取得焦点
                                        popupWindow.setFocusable(true);
                                        // 使用透明背景，更容易销毁popup窗口
                                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                        // 在挂载视图中居中显示
                                        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                                    }
                                    // 获取规格
                                    getSpec(response);
                                    // 关闭
                                    ImageButton pjsc_id_ib_close = (ImageButton) contentView.findViewById(R.id.pjsc_id_ib_close);
                                    // The listeners are wired after getSpec has run, and the count
                                    // view is looked up after it too. This works because the spec
                                    // buttons' own listeners only use pjsc_id_tv_count on later
                                    // clicks, when it is already set.
                                    pjsc_id_ib_close.setOnClickListener(clickListener);
                                    // 减少
                                    pjsc_id_ib_minus = (ImageButton) contentView.findViewById(R.id.pjsc_id_ib_minus);
                                    pjsc_id_ib_minus.setOnClickListener(clickListener);
                                    // 增加
                                    pjsc_id_ib_plus = (ImageButton) contentView.findViewById(R.id.pjsc_id_ib_plus);
                                    pjsc_id_ib_plus.setOnClickListener(clickListener);
                                    // 数量
                                    pjsc_id_tv_count = (TextView) contentView.findViewById(R.id.pjsc_id_tv_count);
                                    // 点击背景关闭
                                    contentView.findViewById(R.id.relative_layout).setOnClickListener(clickListener);
                                    // The starting quantity comes from the layout's text. That
                                    // text has to parse as an integer, or Integer.valueOf throws a
                                    // NumberFormatException, which this handler does not catch.
                                    count = Integer.valueOf(pjsc_id_tv_count.getText().toString());
                                    // 当前数量为1时减号不可点击，当前库存为1时加号显示为不可用
                                    if ("1".equals(pjsc_id_tv_count.getText())) {
                                        pjsc_id_ib_minus.setBackgroundResource(R.drawable.activity_cart_next_enable_false);
                                        pjsc_id_ib_minus.setEnabled(false);
                                    } else {
                                        pjsc_id_ib_minus
                                                .setBackgroundResource(R.drawable.activity_cart_next_iv);
                                        pjsc_id_ib_minus.setEnabled(true);
                                    }
                                    // getStore here sees the values preselected from the default
                                    // product, so the plus button's look reflects that product's
                                    // stock; for example, a stock of 1 gives it the unavailable
                                    // drawable.
                                    if (getStore() == 1) {
                                        pjsc_id_ib_plus
                                                .setBackgroundResource(R.drawable.activity_cart_previous_enable_false);
                                        pjsc_id_ib_plus.setEnabled(true);
                                    }
                                    // 加入购物车
                                    Button pjsc_id_btn_jsc = (Button) contentView.findViewById(R.id.pjsc_id_btn_jsc);
                                    pjsc_id_btn_jsc.setOnClickListener(clickListener);
                                    super.onSuccess(statusCode, headers, response);
                                }
                            } catch (JSONException e) {
                                // Parsing can fail after the popup is already showing, so it is
                                // dismissed here; if the failure came before the popup was
                                // created, there is nothing to close.
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // A failed goods request is only passed to the superclass: no popup is
                            // created and nothing is shown to the user.
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        /**
                         * 点击事件
                         */
                        private OnClickListener clickListener = new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                // The quantity is re-parsed from the text on each click, so the
                                // minus and plus logic below works from what is on screen, not
                                // from an earlier value.
                                count = Integer
                                        .valueOf(pjsc_id_tv_count
                                                .getText().toString());
                                switch (id) {
                                    case R.id.relative_layout:
                                        // Both the background and the close button end in a
                                        // dismiss. The isShowing check keeps a repeated tap from
                                        // doing anything extra.
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        break;
                                    // 关闭
                                    case R.id.pjsc_id_ib_close:
                                        if (popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                        break;
                                    case R.id.pjsc_id_btn_jsc:

                                        // This finds the same count view already held in the
                                        // field, so buyCount is the quantity the user sees.
                                        pjsc_id_tv_count = (TextView) contentView
                                                .findViewById(R.id.pjsc_id_tv_count);
                                        String buyCount = pjsc_id_tv_count
                                                .getText().toString();
                                        // getProductId turns the checked spec values into a
                                        // product_id; with no match it falls back to the default
                                        // product's id set in setTitle.
                                        String productId = getProductId();
                                        RequestParams params = new RequestParams();
                                        // num is sent as the displayed text without parsing; the
                                        // count field is not used for the request.
                                        params.put("productId", productId);
                                        params.put("num", buyCount);
                                        HttpUtil.getInstances(context.getApplicationContext());
                                        // The cart request is asynchronous, and the popup stays
                                        // open until its response arrives.
                                        HttpUtil.post("rest/cart", params, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                try {
                                                    Gson gson = new Gson();
                                                    Type type = new TypeToken<CartUpdateModel>() {
                                                    }.getType();
                                                    // A missing "message" or "data" field throws a
                                                    // JSONException, which is swallowed below: there is
                                                    // no toast and no broadcast, and the popup stays
                                                    // open.
                                                    String message = response.getString("message");
                                                    // Only a "success" message adds to the cart. Any
                                                    // other message is treated as out of stock: it shows
                                                    // the "库存不足" toast and closes the popup.
                                                    if (message.equals("success")) {
                                                        // The "data" field is read as a JSON string and
                                                        // mapped onto CartUpdateModel by Gson; its cart
                                                        // count becomes the broadcast's "data" extra.
                                                        CartUpdateModel cartUpdateModel = gson.fromJson(response.getString("data"), type);
                                                        Intent intent = new Intent(TAG);
                                                        intent.putExtra("data", cartUpdateModel.getCartCount());
                                                        // sendBroadcast delivers the Intent to receivers
                                                        // registered for the action TAG, so they get the new
                                                        // cart count.
                                                        context.sendBroadcast(intent);
                                                        popupWindow.dismiss();
                                                    } else {
                                                        Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                                                        popupWindow.dismiss();
                                                    }
                                                } catch (JSONException e) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                                // A failed cart request leaves the popup open with
                                                // no message shown.
                                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                            }
                                        });
                                        break;
                                    // -1
                                    case R.id.pjsc_id_ib_minus:

                                        // Decrementing only while above 1 keeps the quantity at
                                        // least 1. Trace: at 2, a tap shows 1 but leaves minus
                                        // enabled; the next tap finds count 1, takes the else
                                        // branch and disables minus. Plus gets its normal look
                                        // back because one item was removed.
                                        if (count > 1) {
                                            pjsc_id_tv_count.setText(String
                                                    .valueOf(count - 1));
                                            pjsc_id_ib_minus
                                                    .setBackgroundResource(R.drawable.activity_cart_next_iv);
                                            pjsc_id_ib_minus.setEnabled(true);
                                            pjsc_id_ib_plus
                                                    .setBackgroundResource(R.drawable.activity_cart_previous_iv);
                                            pjsc_id_ib_plus.setEnabled(true);
                                        } else {
                                            pjsc_id_tv_count.setText("1");
                                            pjsc_id_ib_minus.setBackgroundResource(R.drawable.activity_cart_next_enable_false);
                                            pjsc_id_ib_minus.setEnabled(false);
                                        }
                                        break;
                                    // +1
                                    case R.id.pjsc_id_ib_plus:
                                        // This local stores shadows the field, so the default
                                        // product's stock in the field is not changed; getStore
                                        // gives the stock of the currently checked combination.
                                        int stores = getStore();
                                        // Example with a stock of 5: at 3, a tap shows 4 and keeps
                                        // both buttons normal. At 4, it shows 5 and the inner
                                        // branch gives plus the unavailable drawable. At 5, the
                                        // else branch shows the "库存不足" toast.
                                        if (count < stores) {
                                            pjsc_id_tv_count.setText(String
                                                    .valueOf(count + 1));
                                            // 没超过库存商品加数量时
                                            pjsc_id_ib_plus
                                                    .setBackgroundResource(R.drawable.activity_cart_previous_iv);
                                            pjsc_id_ib_plus.setEnabled(true);
                                            // 减号可点击
                                            pjsc_id_ib_minus
                                                    .setBackgroundResource(R.drawable.activity_cart_next_iv);
                                            pjsc_id_ib_minus.setEnabled(true);
                                            // 当加到库存时加号显示为不可用，减号可点击
                                            if (count == stores - 1) {
                                                // The text is set again to the same count + 1 as
                                                // above; only the plus button's look changes here.
                                                pjsc_id_tv_count.setText(String
                                                        .valueOf(count + 1));
                                                // 加号显示为不可用
                                                pjsc_id_ib_plus
                                                        .setBackgroundResource(R.drawable.activity_cart_previous_enable_false);
                                                pjsc_id_ib_plus.setEnabled(true);
                                                // 减号可点击
                                                pjsc_id_ib_minus
                                                        .setBackgroundResource(R.drawable.activity_cart_next_iv);
                                                pjsc_id_ib_minus
                                                        .setEnabled(true);
                                            }
                                        } else {
                                            // With more than one in stock the user can still go
                                            // down, so minus stays usable. With a stock of 1 or
                                            // less, for example 0, both buttons are disabled.
                                            if (stores > 1) {
                                                Toast.makeText(context, "库存不足",
                                                        Toast.LENGTH_SHORT).show();
                                                pjsc_id_ib_plus
                                                        .setBackgroundResource(R.drawable.activity_cart_previous_enable_false);
                                                pjsc_id_ib_plus.setEnabled(false);
                                                // 减号可点击
                                                pjsc_id_ib_minus
                                                        .setBackgroundResource(R.drawable.activity_cart_next_iv);
                                                pjsc_id_ib_minus
                                                        .setEnabled(true);
                                            } else {
                                                Toast.makeText(context, "库存不足",
                                                        Toast.LENGTH_SHORT).show();
                                                pjsc_id_ib_plus
                                                        .setBackgroundResource(R.drawable.activity_cart_previous_enable_false);
                                                pjsc_id_ib_plus.setEnabled(false);
                                                pjsc_id_ib_minus
                                                        .setBackgroundResource(R.drawable.activity_cart_next_enable_false);
                                                pjsc_id_ib_minus
                                                        .setEnabled(false);
                                            }
                                        }

                                        break;
                                }
                            }
                        };

                        /**
                         * 获取规格
                         *
                         * @param response JSONObject
                         * @throws JSONException JSON异常
                         */
                        private void getSpec(JSONObject response)
                                throws JSONException {
                            // Rows are appended to pjsc_id_ll_spec, one per spec. Each row is a
                            // LinearLayout with the label at index 0 and the radio group at index
                            // 1, and getProductId and getStore rely on that order. data has to be
                            // assigned before getDefaultSpecList runs, because that method reads
                            // productList from it.
                            pjsc_id_ll_spec = (LinearLayout) contentView
                                    .findViewById(R.id.pjsc_id_ll_spec);
                            // data
                            data = response.getJSONObject("data");
                            // 默认选择的规格
                            JSONArray defaultSpec = getDefaultSpecList();
                            // 所有规格
                            if (data.has("specList")) {
                                // Without a specList no rows are built, so getProductId and
                                // getStore see an empty selection and take the first product in
                                // productList.
                                JSONArray specList = data
                                        .getJSONArray("specList");
                                // 排序
                                specList = sortJsonArray(specList, "spec_id");
                                // Sorting by spec_id fixes the row order. That in turn fixes the
                                // order in which checked values are joined for matching against a
                                // product's "specs" text.
                                int specListLength = specList.length();
                                for (int i = 0; i < specListLength; i++) {
                                    LinearLayout ll = new LinearLayout(context);
                                    JSONObject spec = specList.getJSONObject(i);
                                    // 规程名称
                                    ll.addView(getSpecLabel(spec));
                                    // 规格内容
                                    ll.addView(getSpecContent(spec, defaultSpec));
                                    pjsc_id_ll_spec.addView(ll);
                                }
                            }
                        }

                        /**
                         * 获取默认规格
                         *
                         * @return JSONArray
                         * @throws JSONException JSON异常
                         */
                        private JSONArray getDefaultSpecList()
                                throws JSONException {
                            // productList has to be present; a missing field throws a
                            // JSONException, which onSuccess handles by dismissing the popup.
                            JSONArray productList = data.getJSONArray("productList");
                            // 判断是否指定了默认货品
                            if (!StringUtils.isEmpty(priductId)) {
                                // The first product whose product_id equals priductId supplies the
                                // default specs, the title, the prices and the stock; any later
                                // duplicates are ignored.
                                int productListLength = productList.length();
                                for (int i = 0; i < productListLength; i++) {
                                    JSONObject defaultProduct = productList.getJSONObject(i);
                                    if (priductId.equals(defaultProduct.getString("product_id"))) {
                                        // 设置标题
                                        setTitle(defaultProduct);
                                        return defaultProduct.getJSONArray("specList");
                                    }
                                }
                            }
                            // 未指定默认货品，或它不在列表中时，选第一个
                            JSONObject defaultProduct = productList.getJSONObject(0);
                            // 设置标题
                            setTitle(defaultProduct);
                            // An empty productList makes the getJSONObject(0) call above throw, so
                            // at least one product is required.
                            return defaultProduct.getJSONArray("specList");

                        }

                        // Besides filling the title and prices, this sets productIds and stores,
                        // the fallbacks used by getProductId and getStore.
                        private void setTitle(JSONObject defaultProduct) throws JSONException {
                            // 标题
                            TextView pjsc_id_tv_title = (TextView) contentView.findViewById(R.id.pjsc_id_tv_title);
                            pjsc_id_tv_title.setText(defaultProduct.getString("name"));
                            // 价格
                            TextView pjsc_id_tv_price = (TextView) contentView.findViewById(R.id.pjsc_id_tv_price);
                            // 市场价/原价/
                            TextView pjsc_id_tv_coupprice = (TextView) contentView.findViewById(R.id.pjsc_id_tv_coupprice);
                            /**
                             * 0.00 表示两位小数 0.0000四位小数 以此类推...
                             */
                            DecimalFormat df = new DecimalFormat("0.00");
                            // Both prices are read as strings and formatted to two decimals, so
                            // "12.5" becomes "12.50". A value that BigDecimal cannot parse throws
                            // a NumberFormatException, which the JSONException catch in onSuccess
                            // does not handle.
                            String price = defaultProduct.getString("price");
                            String coupPrice = defaultProduct.getString("coupPrice");
                            price = df.format(new BigDecimal(price));
                            coupPrice = df.format(new BigDecimal(coupPrice));
                            // The test uses the raw coupPrice text, so only the exact text "0.0"
                            // means there is no coupon price. In that case the plain price is
                            // shown and the struck-through view is emptied. Otherwise the coupon
                            // price becomes the main price and the regular price is struck
                            // through.
                            if (defaultProduct.getString("coupPrice").equals("0.0")) {
                                pjsc_id_tv_price.setText(STR_SIGN_RMB + price);
                                pjsc_id_tv_coupprice.setText("");

                            } else {
                                pjsc_id_tv_price.setText(STR_SIGN_RMB + coupPrice);
                                pjsc_id_tv_coupprice.setText(STR_SIGN_RMB + price);
                            }
                            productIds = defaultProduct.getString("product_id");
                            stores = defaultProduct.getInt("store");// 当前库存
                            // The strike-through is applied in both branches; with the empty text
                            // set above, it shows nothing.
                            pjsc_id_tv_coupprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线;
                        }

                        /**
                         * 获取规格名称
                         *
                         * @param spec JSON对象
                         * @return TextView 控件
                         * @throws JSONException JSON异常
                         */
                        private TextView getSpecLabel(JSONObject spec)
                                throws JSONException {
                            // 规程名称
                            TextView tv_yg = new TextView(context);
                            // getDimension already returns pixels scaled for the screen, so the
                            // size is given in px to avoid scaling it twice.
                            tv_yg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    resources.getDimension(R.dimen.txt_size_tv_pjsc_label));
                            tv_yg.setTextColor(resources
                                    .getColor(R.color.black));
                            // A fixed label width, with one line ellipsized at the end, keeps the
                            // value groups aligned from row to row.
                            tv_yg.setWidth(resources
                                    .getDimensionPixelSize(R.dimen.layout_width_tv_pjsc_label));
                            tv_yg.setSingleLine(true);
                            tv_yg.setBottom(100);
                            tv_yg.setEllipsize(TextUtils.TruncateAt.END);
                            // The label reads as the spec name followed by the full-width colon.
                            tv_yg.setText(spec.getString("spec_name") + STR_SIGN_COLON);
                            return tv_yg;
                        }

                        /**
                         * 规格内容
                         *
                         * @param spec        JSON对象
                         * @param defaultSpec JSON默认选择的规格
                         * @return RadioGroup UI
                         * @throws JSONException JSON异常
                         */
                        private FlowRadioGroup getSpecContent(JSONObject spec,
                                                              JSONArray defaultSpec) throws JSONException {
                            // One group is built per spec, with one button per value.
                            FlowRadioGroup rg_yg = new FlowRadioGroup(context);
                            rg_yg.setOrientation(RadioGroup.HORIZONTAL);
                            rg_yg.setBottom(100);
                            JSONArray valueList = spec.getJSONArray("valueList");// 规格值
                            int valueListLength = valueList.length();
                            for (int i = 0; i < valueListLength; i++) {
                                JSONObject value = valueList.getJSONObject(i);// 单条规格值
                                RadioButton rb = getSpecRadioButton(value);
                                rg_yg.addView(rb);
                                // 默认规格则选中
                                for (int j = 0; j < defaultSpec.length(); j++) {
                                    if (defaultSpec.getJSONObject(j)
                                            .getString("spec_value_id")
                                            .equals(value
                                                    .getString("spec_value_id"))) {
                                        rb.setChecked(true);
                                    }
                                }
                            }
                            return rg_yg;
                        }

                        /**
                         * 单条规格值
                         *
                         * @param value 规格值JSON对象
                         * @return RadioButton
                         * @throws JSONException JSON异常
                         */
                        private RadioButton getSpecRadioButton(JSONObject value)
                                throws JSONException {
                            Resources resources = context.getResources();
                            DisplayMetrics dm = resources.getDisplayMetrics();
                            int windowsWidth = dm.widthPixels;
                            // The minimum button width is the screen width divided by 7.5; for
                            // example, 1080 px gives 144 px, so short values still get a tappable
                            // size.
                            double width = windowsWidth / 7.5;
                            RadioButton rb = new RadioButton(context);
                            // A transparent button drawable hides the radio circle, so the
                            // selector background and text colour alone show the checked state.
                            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                            rb.setText(value.getString("spec_value"));
                            rb.setBackgroundResource(R.drawable.activity_selector_rb_bg_spec);
                            rb.setTextColor(resources.getColorStateList(R.color.activity_selector_rb_tc_spec));
                            rb.setMinWidth((int) width);
                            rb.setGravity(Gravity.CENTER);
                            // setTextSize(11) uses the default sp unit, unlike the label, whose
                            // size is set in px.
                            rb.setTextSize(11);
                            rb.setBottom(85);
                            rb.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Changing a value resets the quantity to 1 because stock
                                    // differs per product. The click listener runs after the
                                    // button has been checked, so getStore already sees the new
                                    // combination. Minus is disabled in both branches because the
                                    // quantity is now 1.
                                    pjsc_id_tv_count.setText("1");
                                    if (getStore() <= 1) {
                                        pjsc_id_ib_plus.setBackgroundResource(R.drawable.activity_cart_previous_enable_false);
                                        pjsc_id_ib_plus.setEnabled(true);
                                        pjsc_id_ib_minus.setBackgroundResource(R.drawable.activity_cart_next_enable_false);
                                        pjsc_id_ib_minus.setEnabled(false);
                                    } else {
                                        pjsc_id_ib_plus.setBackgroundResource(R.drawable.activity_cart_previous_iv);
                                        pjsc_id_ib_plus.setEnabled(true);
                                        pjsc_id_ib_minus.setBackgroundResource(R.drawable.activity_cart_next_enable_false);
                                        pjsc_id_ib_minus.setEnabled(false);
                                    }
                                }
                            });
                            return rb;
                        }

                        // Builds the selection text from each row's checked button and returns the
                        // product_id of the first product whose "specs" equals it. For example,
                        // rows checked at "Red" and "L" give "Red、L、", which is trimmed to
                        // "Red、L".
                        private String getProductId() {
                            String productId = productIds;
                            StringBuffer sb_specs = new StringBuffer();
                            // Every row is expected to have a checked button, since its text is
                            // read without a check.
                            int count = pjsc_id_ll_spec.getChildCount();
                            for (int i = 0; i < count; i++) {
                                // 获取规格
                                LinearLayout ll = (LinearLayout) pjsc_id_ll_spec
                                        .getChildAt(i);
                                FlowRadioGroup rg_spec_tag = (FlowRadioGroup) ll.getChildAt(1);
                                RadioButton rb_spec = (RadioButton) rg_spec_tag.findViewById(rg_spec_tag.getCheckedRadioButtonId());
                                sb_specs.append(rb_spec.getText());
                                sb_specs.append(STR_SIGN_SLIGHT);
                            }
                            // 当前选择的规格
                            String specs = "";
                            if (sb_specs != null && !"".equals(sb_specs)
                                    && sb_specs.length() > 0) {
                                // Only the trailing separator is removed.
                                specs = sb_specs.deleteCharAt(sb_specs.length() - 1).toString();
                            }
                            try {
                                JSONArray productList = data.getJSONArray("productList");
                                int length = productList.length();
                                // 循环查找规格
                                for (int i = 0; i < length; i++) {
                                    JSONObject product = productList.getJSONObject(i);
                                    // An empty selection (no spec rows) matches the first product;
                                    // a JSON error or no match returns productIds from setTitle.
                                    if ("".equals(specs) || specs.equals(product.getString("specs"))) {
                                        productId = product.getString("product_id");
                                        return productId;
                                    }
                                }
                            } catch (JSONException e) {
                            }
                            return productId;
                        }

                        // Same lookup as getProductId, but returns the matching product's store.
                        // When nothing matches or the JSON cannot be read, it returns the default
                        // product's stock from the field.
                        private int getStore() {
                            int store = stores;
                            StringBuffer sb_specs = new StringBuffer();
                            int count = pjsc_id_ll_spec.getChildCount();
                            for (int i = 0; i < count; i++) {
                                // 获取规格
                                LinearLayout ll = (LinearLayout) pjsc_id_ll_spec.getChildAt(i);
                                FlowRadioGroup rg_spec_tag = (FlowRadioGroup) ll.getChildAt(1);
                                RadioButton rb_spec = (RadioButton) rg_spec_tag.findViewById(rg_spec_tag.getCheckedRadioButtonId());
                                sb_specs.append(rb_spec.getText());
                                sb_specs.append(STR_SIGN_SLIGHT);
                            }
                            // 当前选择的规格
                            String specs = "";
                            if (sb_specs != null && !"".equals(sb_specs) && sb_specs.length() > 0) {
                                specs = sb_specs.deleteCharAt(sb_specs.length() - 1).toString();
                            }
                            try {
                                JSONArray productList = data.getJSONArray("productList");
                                int length = productList.length();
                                // 循环查找规格
                                for (int i = 0; i < length; i++) {
                                    JSONObject product = productList.getJSONObject(i);
                                    if ("".equals(specs) || specs.equals(product.getString("specs"))) {
                                        store = product.getInt("store");
                                        return store;
                                    }
                                }
                            } catch (JSONException e) {
                            }
                            return store;
                        }
                    });
        }
    }

    /**
     * 对JSONArray数据Id进行排序
     *
     * @param mJSONArray  JSONArray
     * @param dateName    String
     * @return JSONArray JSONArray
     */
    public JSONArray sortJsonArray(JSONArray mJSONArray, String dateName) {
        // Copies the entries into a list, sorts them in ascending order by the integer field named
        // dateName, and returns a new array without changing the input array. For example, spec_id
        // values 3, 1, 2 come out as 1, 2, 3. Collections.sort is stable, so entries with equal
        // keys keep their order.
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < mJSONArray.length(); i++) {
            JSONObject jsonObj = mJSONArray.optJSONObject(i);
            list.add(jsonObj);
        }
        JsonComparator pComparator = new JsonComparator(dateName);
        Collections.sort(list, pComparator);
        JSONArray mJSONArray1 = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObj = list.get(i);
            mJSONArray1.put(jsonObj);
        }
        return mJSONArray1;
    }

    /**
     * Orders JSON objects by an integer field read with optInt, so a missing or non-numeric field
     * counts as 0.
     */
    public class JsonComparator implements Comparator<JSONObject> {
        String dateName = "";

        JsonComparator(String dateName) {
            this.dateName = dateName;
        }

        @Override
        public int compare(JSONObject json1, JSONObject json2) {
            int data1 = json1.optInt(dateName);
            int data2 = json2.optInt(dateName);

            // Comparing rather than subtracting keeps the sign correct even when the difference
            // would overflow an int.
            return data1 > data2 ? 1 : (data1 < data2 ? -1 : 0);
        }

    }
}
