/*
 * Opens a chat page in a WebView whose URL comes from the string "id" inside the "bundle" extra,
 * and the back button closes the screen with a fade. Either start() overload launches it with a
 * CLEAR_TOP/SINGLE_TOP intent and copies in any extras it is given.
 */
package com.dramevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

/**
 * 小满客服: WebView打开bundle的"id"中的聊天地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class CustomerServiceActivity extends Activity implements View.OnClickListener {

	private ImageView customerServiceBackIv;//返回
	private WebView customerServiceWv;//聊天页面

	public static void start(Context context) {
		// Without extras there is no "bundle", so init() loads nothing and the WebView stays
		// empty.
		start(context, null);
	}

	public static void start(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, CustomerServiceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		init();
	}

	public void init() {
		customerServiceBackIv = (ImageView) findViewById(R.id.customerServiceBackIv);
		customerServiceBackIv.setOnClickListener(this);

		customerServiceWv = (WebView) findViewById(R.id.customerServiceWv);
		// JavaScript and DOM storage are switched on before any page is loaded, so the chat page's
		// scripts and local storage work.
		customerServiceWv.getSettings().setJavaScriptEnabled(true);
		customerServiceWv.getSettings().setDomStorageEnabled(true);
		customerServiceWv.setWebViewClient(new WebViewClient());//在本页面内打开链接
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null && bundle.getString("id") != null) {
			// Surrounding whitespace is trimmed from the URL before loading; a missing bundle or
			// key skips the load.
			customerServiceWv.loadUrl(bundle.getString("id").trim());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.customerServiceBackIv:
				finish();
				break;
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
