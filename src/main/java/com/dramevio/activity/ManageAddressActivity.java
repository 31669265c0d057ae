/*
 * Lists the user's delivery addresses: getData() fetches them from StaticVariable.ADDRESS when the
 * screen is created and hands a fresh ManageAddressAdapter to the ListView, which shows an
 * empty-state TextView when there are no entries. The add button opens AddNewAddressActivity, and
 * when this instance is brought back by an intent whose "result" extra is "1", onNewIntent reloads
 * the list.
 */
package com.dramevio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dramevio.adapter.ManageAddressAdapter;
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
 * 收货地址管理：点击编辑、长按删除（ManageAddressAdapter），新增地址
 */
public class ManageAddressActivity extends Activity implements OnClickListener {

	private ImageView manageAddressListBackIv;
	private TextView manageAddressAddTv;
	private ListView manageAddressLv;
	private TextView manageAddressEmptyTv;
	/**
	 * Replaced rather than changed on each successful load, and starts empty so it is never null.
	 */
	private List<ReceiptAddressListModel> addressList = new ArrayList<ReceiptAddressListModel>();
	private CustomProgressDialog progressDialog = null;

	/**
	 * 静态方法启动新的activity；extra "result"="1" 表示列表需要刷新
	 * @param context
	 * @param intent
	 */
	public static void start(Context context, Intent intent) {
		Intent intents = new Intent();
		intents.setClass(context, ManageAddressActivity.class);
		// With SINGLE_TOP and CLEAR_TOP an existing instance in the task is reused and receives
		// the intent in onNewIntent instead of onCreate.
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
		setContentView(R.layout.activity_manage_address);
		init();
		getData();
	}

	/**
	 * 新增、编辑、删除后以 "result"="1" 回到本页，重新加载列表
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this intent rather than the one that
		// created the activity.
		setIntent(intent);
		// Any other or missing "result" leaves the current list as it is.
		if ("1".equals(intent.getStringExtra("result"))) {
			getData();
		}
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		manageAddressListBackIv = (ImageView) findViewById(R.id.manageAddressListBackIv);
		manageAddressListBackIv.setOnClickListener(this);
		manageAddressAddTv = (TextView) findViewById(R.id.manageAddressAddTv);
		manageAddressAddTv.setOnClickListener(this);
		manageAddressLv = (ListView) findViewById(R.id.manageAddressLv);
		manageAddressEmptyTv = (TextView) findViewById(R.id.manageAddressEmptyTv);
		// The ListView hides itself and shows manageAddressEmptyTv whenever its adapter is missing
		// or empty, including before the first load finishes.
		manageAddressLv.setEmptyView(manageAddressEmptyTv);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manageAddressListBackIv:
			finish();
			break;
		case R.id.manageAddressAddTv:
			AddNewAddressActivity.start(this, null);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取收货地址列表
	 */
	public void getData() {
		startProgressDialog();
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.get(StaticVariable.ADDRESS, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Type type = new TypeToken<ReceiptAddressModel>() {
					}.getType();
					if (response.getString("message").equals("success") && !response.isNull("data")) {
						ReceiptAddressModel model = new Gson().fromJson(response.getString("data"), type);
						// A null list from the server becomes an empty list, so the adapter always
						// gets a list and the empty view appears.
						addressList = model.getAddressList() == null
								? new ArrayList<ReceiptAddressListModel>() : model.getAddressList();
						// A new adapter is set on every load, so the ListView is rebuilt from the
						// latest data.
						manageAddressLv.setAdapter(new ManageAddressAdapter(ManageAddressActivity.this, addressList));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try so the dialog closes whether parsing succeeds, throws, or
				// the message is not "success".
				stopProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
				try {
					// When there is no JSON error body nothing is shown to the user, but the
					// progress dialog has already been closed.
					if (errorResponse != null) {
						Toast.makeText(ManageAddressActivity.this, errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
