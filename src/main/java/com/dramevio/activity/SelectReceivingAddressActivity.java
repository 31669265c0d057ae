/*
 * Shows the user's receiving addresses for checkout. The list comes from StaticVariable.ADDRESS
 * and is shown in a ListView through SelectReceivingAddressAdapter; it is loaded again on
 * onCreate, on onRestart and on a new intent whose "result" is "1". Confirm posts the first entry
 * of the adapter's static selectedData as addr_id to StaticVariable.DEFAULT and, on a "success"
 * message, opens WebViewActivity on the order-confirm page. An empty list, whether found on load
 * or on confirm, opens a dialog that leads to AddNewAddressActivity. Each request is wrapped by
 * startProgressDialog and stopProgressDialog, which share the progressDialog field.
 */
package com.dramevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.adapter.SelectReceivingAddressAdapter;
import com.dramevio.model.ReceiptAddressListModel;
import com.dramevio.model.ReceiptAddressModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.StaticVariable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 结算时选择收货地址：确定后设为默认地址并进入确认订单页
 */
public class SelectReceivingAddressActivity extends Activity implements OnClickListener {

	private ImageView selectReceivingBackIv;
	private TextView selectReceivingConfirmTv;
	private ListView selectReceivingLv;
	private TextView selectReceivingEmptyTv;
	/**
	 * Replaced as a whole by each successful load; confirm only checks whether it is empty, so it
	 * starts as an empty list rather than null.
	 */
	private List<ReceiptAddressListModel> addressList = new ArrayList<ReceiptAddressListModel>();
	/**
	 * Holds the latest add-address dialog so its button listeners can dismiss it; each
	 * showAddDialog call replaces it with a new dialog.
	 */
	private Dialog dialog;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
	 * next request after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * 静态方法启动新的activity；extra "result"="1" 表示列表需要刷新
	 * @param context
	 * @param intent
	 */
	public static void start(Context context, Intent intent) {
		Intent intents = new Intent();
		intents.setClass(context, SelectReceivingAddressActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward and
		// gets onNewIntent instead of onCreate; that is how a "result" extra reaches the reload
		// check.
		intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (intent != null) {
			intents.putExtras(intent);
		}
		context.startActivity(intents);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_select_receiving_address);
		init();
		getData();
	}

	/**
	 * 删除地址后以 "result"="1" 回到本页，重新加载列表
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that first
		// created the activity.
		setIntent(intent);
		// Calling equals on the literal keeps a missing extra (null) from throwing; any other
		// value leaves the current list as it is.
		if ("1".equals(intent.getStringExtra("result"))) {
			getData();
		}
	}

	/**
	 * 从新增地址（其后是地址管理页）等页面返回时重新加载
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getData();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		selectReceivingBackIv = (ImageView) findViewById(R.id.selectReceivingBackIv);
		selectReceivingBackIv.setOnClickListener(this);
		selectReceivingConfirmTv = (TextView) findViewById(R.id.selectReceivingConfirmTv);
		selectReceivingConfirmTv.setOnClickListener(this);
		selectReceivingLv = (ListView) findViewById(R.id.selectReceivingLv);
		selectReceivingEmptyTv = (TextView) findViewById(R.id.selectReceivingEmptyTv);
		// The ListView shows this text while its adapter is null or has no rows, so it is also
		// visible before the first load sets an adapter.
		selectReceivingLv.setEmptyView(selectReceivingEmptyTv);
	}

	@Override
	public void finish() {
		super.finish();
		// The fade is applied inside finish, so both the back icon and any other finish call use
		// the same transition.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectReceivingBackIv:
			finish();
			break;
		case R.id.selectReceivingConfirmTv:
			confirm();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取收货地址列表；没有地址时提示添加
	 */
	public void getData() {
		startProgressDialog();
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.get(StaticVariable.ADDRESS, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The spinner is dismissed before parsing, so an exception caught below still
				// leaves no dialog on screen.
				stopProgressDialog();
				try {
					Type type = new TypeToken<ReceiptAddressModel>() {
					}.getType();
					// Only a "success" message with a non-null data field updates the list; any
					// other reply keeps the previous list without a notice. A reply with no
					// message key throws a JSONException, which is caught and logged.
					if (response.getString("message").equals("success") && !response.isNull("data")) {
						ReceiptAddressModel model = new Gson().fromJson(response.getString("data"), type);
						// A null address list in the model becomes an empty list, so the isEmpty
						// check below and confirm never see null.
						addressList = model.getAddressList() == null
								? new ArrayList<ReceiptAddressListModel>() : model.getAddressList();
						// A new adapter is built on every load instead of updating the old one.
						selectReceivingLv.setAdapter(new SelectReceivingAddressAdapter(SelectReceivingAddressActivity.this, addressList));
						// An account with no addresses is asked right away whether to add one.
						if (addressList.isEmpty()) {
							showAddDialog();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
				showFailure(errorResponse);
			}
		});
	}

	/**
	 * 确定：所选地址设为默认地址，成功后进入确认订单页
	 */
	private void confirm() {
		// Nothing is posted while there are no addresses; the add-address dialog is shown again
		// instead.
		if (addressList.isEmpty()) {
			showAddDialog();
			return;
		}
		// selectedData is a static list on the adapter class, read here without going through the
		// ListView; only its first entry is sent.
		if (SelectReceivingAddressAdapter.selectedData.isEmpty()) {
			Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		startProgressDialog();
		RequestParams params = new RequestParams();
		params.put("addr_id", SelectReceivingAddressAdapter.selectedData.get(0));
		HttpUtil.getInstances(getApplicationContext());
		// The order page opens only after the server answers "success" to setting this default
		// address; any other message is shown as a toast and the user stays on this screen.
		HttpUtil.post(StaticVariable.DEFAULT, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				stopProgressDialog();
				try {
					if (response.getString("message").equals("success")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// WebViewActivity maps this id through its page table to the order-confirm
						// page.
						bundle.putString("id", StaticVariable.SERVICE_ORDERCONFIRM_INFO);
						intent.putExtra("bundle", bundle);
						WebViewActivity.start(SelectReceivingAddressActivity.this, intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					} else {
						Toast.makeText(SelectReceivingAddressActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
				showFailure(errorResponse);
			}
		});
	}

	private void showFailure(JSONObject errorResponse) {
		try {
			// A null error body means no JSON came back, so it is reported as a connection
			// failure. Otherwise the server's message is shown, and a body without a message key
			// is only logged.
			if (errorResponse == null) {
				Toast.makeText(this, "无法连接服务器", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有收货地址：提示并可去添加
	 */
	public void showAddDialog() {
		dialog = new Dialog(this, R.style.DialogPageStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog_common);
		// Tapping outside does not close the dialog, so the user has to choose one of its two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);
		dialogCommonContent.setText("您还没有收货地址，是否添加？");
		TextView dialogCommonCancel = (TextView) dialog.findViewById(R.id.dialogCommonCancel);
		TextView dialogCommonDeterMine = (TextView) dialog.findViewById(R.id.dialogCommonDeterMine);
		dialogCommonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogCommonDeterMine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// If this activity is stopped while the add page is open, returning to it runs
				// onRestart, which reloads the list.
				AddNewAddressActivity.start(SelectReceivingAddressActivity.this, null);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}

	private void startProgressDialog() {
		// The open dialog is reused. If two requests overlap, they share it, and the first one to
		// finish dismisses it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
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
