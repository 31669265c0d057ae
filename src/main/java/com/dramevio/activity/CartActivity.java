/*
 * Hosts a CartFragment in a portrait screen with a back button; start() builds the launching
 * intent and copies any given extras into it, and init() adds the fragment to the cartActivityFl
 * container only when that container is empty.
 */
package com.dramevio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dramevio.fragment.CartFragment;

/**
 * 购物车界面（网页链接到cart.html时打开），内容为CartFragment
 */
public class CartActivity extends FragmentActivity implements OnClickListener {

	private ImageView cartActivityBackIv;

	/**
	 * 静态方法启动新的activity
	 * @param context
	 * @param intent
	 */
	public static void start(Context context, Intent intent) {
		Intent intents = new Intent();
		intents.setClass(context, CartActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a CartActivity already in the task instead of stacking
		// a second one.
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
		setContentView(R.layout.activity_cart);
		init();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		cartActivityBackIv = (ImageView) findViewById(R.id.cartActivityBackIv);
		cartActivityBackIv.setOnClickListener(this);
		// After recreation the fragment manager restores the old fragment, so adding only when the
		// container is empty avoids two CartFragments.
		if (getSupportFragmentManager().findFragmentById(R.id.cartActivityFl) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.cartActivityFl, new CartFragment()).commit();
		}
	}

	@Override
	public void finish() {
		// overridePendingTransition is called after super.finish() so the fade animations replace
		// the default exit transition.
		super.finish();
		//添加activity的过渡效果
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cartActivityBackIv:
			finish();
			break;
		default:
			break;
		}
	}
}
