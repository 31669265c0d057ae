/*
 * Hosts the app's main screen: a content frame that shows one of five tab fragments, switched by a
 * bottom bar of five buttons, each a text and an image that are selected together. A cart badge
 * (tvCount) is kept current from two sources: a "rest/cart" request made on every resume, and
 * broadcasts named "CartFragment" or "JoinShoppingCart" that carry the new count. On creation the
 * activity lays out the tabs, registers its receivers, styles JPush notifications, checks the
 * server version and builds an App Indexing client that onStart and onStop connect and release.
 * Other screens return here through start or logout, and onNewIntent picks the tab from a "result"
 * extra or finishes on a quit flag.
 */
package com.dramevio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.ExampleUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.fragment.CartFragment;
import com.dramevio.fragment.DesignerFragment;
import com.dramevio.fragment.FindFragment;
import com.dramevio.fragment.MineFragment;
import com.dramevio.fragment.StrollFragment;
import com.dramevio.model.CartModel;
import com.dramevio.model.VersionModel;
import com.dramevio.service.UpdateInfoService;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.Preferences;
import com.dramevio.utils.common.ScreenUtils;
import com.dramevio.utils.common.UpdateInfo;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets init pass this activity to all five bottom buttons, so every
 * tab tap lands in onClick(View) and is told apart by view id.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Static and public so code outside this instance can read it; it is true from onResume until
	 * the next onPause.
	 */
	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	/**
	 * A broadcast reaches MessageReceiver only if its action equals this string exactly, since it
	 * is the only action added to that receiver's filter.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	private GoogleApiClient client;
	private static final String action = null;
	private ProgressDialog progressDialog;
	private UpdateInfo info;

	/**
	 * Calls updateCount on every resume, not only on creation, so the badge is fetched again
	 * whenever the user comes back from another screen.
	 */
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(this);
		updateCount();
		super.onResume();
	}

	/**
	 * Asks the server for the cart and sets the badge from the answer; HttpUtil.getInstances is
	 * called with the application context before each get, and the handler runs later when the
	 * response arrives.
	 */
	public void updateCount() {
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.get("rest/cart", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					Gson gson_item = new Gson();
					Type type_item = new TypeToken<CartModel>() {
					}.getType();
					// Only a body whose "message" is "success" and whose "data" is not null
					// changes the badge; any other body, or a thrown parse error caught below,
					// leaves the badge as it was.
					if (jsonObject.getString("message").equals("success")) {
						if (!jsonObject.isNull("data")) {
							CartModel cartModel = gson_item.fromJson(
									jsonObject.getString("data"), type_item);
							// With one or more items the badge shows the model's count; an empty
							// item list clears the text and removes the badge from layout with
							// GONE.
							if (cartModel.getCartItems().size() > 0) {
								tvCount.setVisibility(View.VISIBLE);
								tvCount.setText(cartModel.getCount());
							}else{
								tvCount.setText("");
								tvCount.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered during onCreate, so the activity must have been created
		// through onCreate before this runs.
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(cartFragmentReceiver);
		super.onDestroy();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY places this filter ahead of lower-priority receivers when an
		// ordered broadcast is delivered.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Reads the count from the "data" extra as a string. The string "0" hides the badge, and any
	 * other value, such as "3", is written to it and makes it visible.
	 */
	BroadcastReceiver cartFragmentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String cartCount = bundle.getString("data");
			if ("0".equals(cartCount)) {
				tvCount.setText(cartCount);
				tvCount.setVisibility(View.GONE);
			} else {
				tvCount.setText(cartCount);
				tvCount.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * The same receiver object is registered here and again by updateJSCartNumMessageReceiver
	 * under a second action, so both actions reach it, and the one unregisterReceiver in onDestroy
	 * drops both registrations.
	 */
	public void updateCartNumMessageReceiver() {
		IntentFilter filter = new IntentFilter("CartFragment");
		registerReceiver(cartFragmentReceiver, filter);
	}

	public void updateJSCartNumMessageReceiver() {
		IntentFilter filter = new IntentFilter("JoinShoppingCart");
		registerReceiver(cartFragmentReceiver, filter);
	}

	/**
	 * Set in init; the network callbacks and cartFragmentReceiver read it, so none of them may run
	 * before init.
	 */
	public TextView tvCount;

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again here even though the filter admits only this action, so
			// a direct call with another intent does nothing.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);

				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	/**
	 * Builds the App Indexing action for this page.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Main Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client is built at the end of onCreate, which always runs before onStart, so it is
		// not null here.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		// The App Indexing view is ended before the client disconnects, the reverse of the order
		// used in onStart, and both calls use an action built the same way.
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

	private Dialog dialog;

	/**
	 * 版本更新对话框
	 * 
	 * @param type
	 *            (1:强制 2非强制)
	 */
	public void showVersionDialog(final String url, String type) {
		// The dialog field is replaced on each call, and both button listeners dismiss whatever
		// dialog the field holds when they are clicked.
		dialog = new Dialog(this, R.style.DialogPageStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.activity_dialog_versionupdate);
		dialog.show();
		TextView dialogCommonContent = (TextView) dialog
				.findViewById(R.id.dialogUpdateVersion);
		dialogCommonContent.setText(getResources().getString(
				R.string.activity_main_update_version_content));

		TextView dialogCommonCancel = (TextView) dialog
				.findViewById(R.id.dialogUpdateLater);// 取消
		TextView dialogCommonDeterMine = (TextView) dialog
				.findViewById(R.id.dialogUpdateNow);// 确定
		View dialogView = dialog.findViewById(R.id.dialogView);
		// For "1" the later button and its divider view are hidden and setCancelable(false) also
		// stops the back key from closing the dialog, so only the update button remains; "2" shows
		// the later button; any other type leaves the layout's defaults.
		if ("1".equals(type)) {// 1:强制
			dialogCommonCancel.setVisibility(View.GONE);
			dialogView.setVisibility(View.GONE);
			dialog.setCancelable(false);
		} else if ("2".equals(type)) {// 2非强制
			dialogCommonCancel.setVisibility(View.VISIBLE);
			dialogCommonCancel.setVisibility(View.VISIBLE);
		}

		dialogCommonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Opens the download URL with ACTION_VIEW, so the system picks an app to handle it, and
		// then closes the dialog.
		dialogCommonDeterMine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 检测版本
	 */
	private void UpateVersion() {
		// Sends "apptype" 1 with empty "deviceid" and "package" to "rest/version"; the reply is
		// handled like the cart reply, with "message" equal to "success" and a non-null "data"
		// required before anything is shown.
		RequestParams params = new RequestParams();
		params.put("apptype", "1");
		params.put("deviceid", "");
		params.put("package", "");
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.get("rest/version", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					Gson gson_item = new Gson();
					Type type_item = new TypeToken<VersionModel>() {
					}.getType();
					if (jsonObject.getString("message").equals("success")) {
						if (!jsonObject.isNull("data")) {
							VersionModel versionModel = gson_item.fromJson(
									jsonObject.getString("data"), type_item);
							// Any difference between the two strings opens the dialog, not only a
							// higher server version: "1.2" from the server against a stored "1.1"
							// shows it, and so would "1.0". The type passed is always "1", so the
							// dialog cannot be dismissed with the later button.
							if (!versionModel.getVersion_no().equals(
									Preferences.getVersion()))
								showVersionDialog(
										versionModel.getDownload_path(), "1");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	// start MainActivity; an existing instance is reused and activities above it are cleared
	public static void start(Context context) {
		start(context, null);
	}

	/**
	 * The flags make an existing instance take the intent through onNewIntent; the extras are
	 * copied out of the passed Intent, so only its extras are used, not its action or component.
	 */
	public static void start(Context context, Intent extra) {
		Intent intent = new Intent();

		intent.setClass(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extra != null) {
			intent.putExtras(extra);
		}

		context.startActivity(intent);
	}

	UpdateInfoService updateInfoService;

	/**
	 * The layout must be set before init, because init looks up the bottom-bar views and the
	 * content frame by id. The App Indexing client is built last, and onStart needs it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "---------->> MainActivity onCreate");
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 输入除去整个布局自适应
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		init();
		registerMessageReceiver();
		// 设置通知样式
		setStyleBasic();
		// 检测版本
		UpateVersion();
		// AppIndex
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * Registers the builder under id 1 with JPush; notifications built with it use the default
	 * sound and are removed from the status bar when tapped, because of FLAG_AUTO_CANCEL.
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.jpush_notification_icon;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes the flag that init reads, so the Find guide overlay is shown only while that flag is
	 * still false.
	 */
	private void setGuided() {
		Preferences.saveIsGuide(true);
	}

	private FindFragment findFragment;
	private StrollFragment strollFragment;
	private DesignerFragment designerFragment;
	private CartFragment cartFragment;
	private MineFragment mineFragment;

	private ImageView iBottemFindImg;
	private ImageView iBottemStrollImg;
	private ImageView iBottemDesignerImg;
	private ImageView iBotteCartImg;
	private ImageView iBottemMineImg;

	private TextView tBottemFindTxt;
	private TextView tStrollTxt;
	private TextView tDesignerTxt;
	private TextView tBotteCartTxt;
	private TextView tBottemMineTxt;

	private LinearLayout lBottemFindBtn;
	private LinearLayout lBottemStrollBtn;
	private LinearLayout lBottemDesignerBtn;
	private LinearLayout lBotteCartBtn;
	private LinearLayout lBottemMineBtn;

	/**
	 * Collects the bottom-bar views, attaches listeners, shows FindFragment in the content frame,
	 * possibly shows the guide overlay, then initialises JPush and registers the cart receiver
	 * under both actions.
	 */
	public void init() {

		tvCount = (TextView) findViewById(R.id.tvCount);

		lBottemFindBtn = (LinearLayout) findViewById(R.id.MyBottemFindBtn);
		lBottemStrollBtn = (LinearLayout) findViewById(R.id.MyBottemStrollBtn);
		lBottemDesignerBtn = (LinearLayout) findViewById(R.id.MyBottemDesignerBtn);
		lBotteCartBtn = (LinearLayout) findViewById(R.id.MyBottemCartBtn);
		lBottemMineBtn = (LinearLayout) findViewById(R.id.MyBottemMineBtn);

		iBottemFindImg = (ImageView) findViewById(R.id.MyBottemFindImg);
		// Find is marked selected by hand here, matching the FindFragment placed below, since
		// changeBottemBtn is not called during init.
		iBottemFindImg.setSelected(true);
		iBottemStrollImg = (ImageView) findViewById(R.id.MyBottemStrollImg);
		iBottemDesignerImg = (ImageView) findViewById(R.id.MyBottemDesignerImg);
		iBotteCartImg = (ImageView) findViewById(R.id.MyBottemCartImg);
		iBottemMineImg = (ImageView) findViewById(R.id.MyBottemMineImg);

		tBottemFindTxt = (TextView) findViewById(R.id.MyBottemFindTxt);
		tBottemFindTxt.setSelected(true);
		tStrollTxt = (TextView) findViewById(R.id.MyBottemStrollTxt);
		tDesignerTxt = (TextView) findViewById(R.id.MyBottemdesignerTxt);
		tBotteCartTxt = (TextView) findViewById(R.id.MyBottemCartTxt);
		tBottemMineTxt = (TextView) findViewById(R.id.MyBottemMineTxt);

		lBottemFindBtn.setOnClickListener(this);
		lBottemStrollBtn.setOnClickListener(this);
		lBottemDesignerBtn.setOnClickListener(this);
		lBotteCartBtn.setOnClickListener(this);
		lBottemMineBtn.setOnClickListener(this);

		findFragment = new FindFragment();
		FragmentTransaction findFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		findFragmentTransaction.replace(R.id.frame_content, findFragment);
		findFragmentTransaction.commit();

		// The Find guide shows, and its flag is written, the first time the activity starts without it set.
		if (!Preferences.getIsGuide()) {
			setWindowManagerFind();
			setGuided();
		}
		JPushInterface.init(getApplicationContext());
		updateCartNumMessageReceiver();
		updateJSCartNumMessageReceiver();
	}

	private WindowManager windowManager;
	private ImageView img;

	/**
	 * Adds a full-screen image as its own window above the app, sized to the screen's width and
	 * height; it is removed when tapped. The windowManager and img fields are shared with
	 * setWindowManagerMine, and the listener reads img when the tap happens.
	 */
	public void setWindowManagerFind() {
		windowManager = getWindowManager();
		img = new ImageView(this);
		img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		img.setScaleType(ScaleType.FIT_XY);
		img.setImageResource(R.drawable.p12);
		LayoutParams params = new LayoutParams();
		// TYPE_SYSTEM_ALERT windows can be added only when the app holds the system-alert-window
		// permission; FLAG_NOT_FOCUSABLE leaves key input with the activity while the image is
		// shown.
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = ScreenUtils.getScreenWidth(this);
		params.height = ScreenUtils.getScreenHeight(this);
		params.alpha = 1.0f;
		params.windowAnimations = R.style.anim_view;
		windowManager.addView(img, params);

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				windowManager.removeView(img);
			}
		});
	}

	public void setWindowManagerMine() {
		windowManager = getWindowManager();
		img = new ImageView(this);
		img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		img.setScaleType(ScaleType.FIT_XY);
		img.setImageResource(R.drawable.p15);
		LayoutParams params = new LayoutParams();
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = ScreenUtils.getScreenWidth(this);
		params.height = ScreenUtils.getScreenHeight(this);
		params.alpha = 1.0f;
		params.windowAnimations = R.style.anim_view;
		windowManager.addView(img, params);

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				windowManager.removeView(img);
			}
		});
	}

	/**
	 * Each tap on a tab, including the one already shown, builds a new fragment and replaces the
	 * content frame, so a tab's earlier fragment state is not kept; the fragment fields hold only
	 * the last instance created.
	 */
	@Override
	public void onClick(View v) {
		int mBtnid = v.getId();
		FragmentTransaction findFragmentTransaction;
		switch (mBtnid) {
		case R.id.MyBottemFindBtn:
			changeBottemBtn(1);
			findFragment = new FindFragment();
			findFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			findFragmentTransaction.replace(R.id.frame_content, findFragment);
			findFragmentTransaction.commit();
			break;
		case R.id.MyBottemStrollBtn:
			changeBottemBtn(2);
			strollFragment = new StrollFragment();
			FragmentTransaction strollFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			strollFragmentTransaction
					.replace(R.id.frame_content, strollFragment);
			strollFragmentTransaction.commit();
			break;
		case R.id.MyBottemDesignerBtn:
			changeBottemBtn(3);
			designerFragment = new DesignerFragment();
			FragmentTransaction designerFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			designerFragmentTransaction.replace(R.id.frame_content,
					designerFragment);
			designerFragmentTransaction.commit();
			break;
		case R.id.MyBottemCartBtn:
			changeBottemBtn(4);
			cartFragment = new CartFragment();
			FragmentTransaction cartFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			cartFragmentTransaction.replace(R.id.frame_content, cartFragment);
			cartFragmentTransaction.commit();
			break;
		case R.id.MyBottemMineBtn:
			// Only an empty authorization string goes to login: LoginActivity is started with a
			// bundle whose "id" is "MineFragment", and the selected tab stays unchanged. A null
			// value does not equal "" and falls through to the Mine tab.
			if ("".equals(Preferences.getAuthorization())
					&& Preferences.getAuthorization().length() <= 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", "MineFragment");
				intent.putExtra("bundle", bundle);
				LoginActivity.start(MainActivity.this, intent);
			} else {
				changeBottemBtn(5);
				mineFragment = new MineFragment();
				FragmentTransaction mineFragmentfTransaction = getSupportFragmentManager()
						.beginTransaction();
				mineFragmentfTransaction.replace(R.id.frame_content,
						mineFragment);
				mineFragmentfTransaction.commit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Index 1 to 5 selects Find, Stroll, Designer, Cart and Mine, leaving exactly one text and one
	 * image selected. Any other index changes nothing.
	 */
	private void changeBottemBtn(int index) {
		switch (index) {
		case 1:
			tBottemFindTxt.setSelected(true);
			tStrollTxt.setSelected(false);
			tDesignerTxt.setSelected(false);
			tBotteCartTxt.setSelected(false);
			tBottemMineTxt.setSelected(false);

			iBottemFindImg.setSelected(true);
			iBottemStrollImg.setSelected(false);
			iBottemDesignerImg.setSelected(false);
			iBotteCartImg.setSelected(false);
			iBottemMineImg.setSelected(false);
			break;
		case 2:
			tBottemFindTxt.setSelected(false);
			tStrollTxt.setSelected(true);
			tDesignerTxt.setSelected(false);
			tBotteCartTxt.setSelected(false);
			tBottemMineTxt.setSelected(false);

			iBottemFindImg.setSelected(false);
			iBottemStrollImg.setSelected(true);
			iBottemDesignerImg.setSelected(false);
			iBotteCartImg.setSelected(false);
			iBottemMineImg.setSelected(false);
			break;
		case 3:
			tBottemFindTxt.setSelected(false);
			tStrollTxt.setSelected(false);
			tDesignerTxt.setSelected(true);
			tBotteCartTxt.setSelected(false);
			tBottemMineTxt.setSelected(false);

			iBottemFindImg.setSelected(false);
			iBottemStrollImg.setSelected(false);
			iBottemDesignerImg.setSelected(true);
			iBotteCartImg.setSelected(false);
			iBottemMineImg.setSelected(false);
			break;
		case 4:
			tBottemFindTxt.setSelected(false);
			tStrollTxt.setSelected(false);
			tDesignerTxt.setSelected(false);
			tBotteCartTxt.setSelected(true);
			tBottemMineTxt.setSelected(false);

			iBottemFindImg.setSelected(false);
			iBottemStrollImg.setSelected(false);
			iBottemDesignerImg.setSelected(false);
			iBotteCartImg.setSelected(true);
			iBottemMineImg.setSelected(false);
			break;
		case 5:
			tBottemFindTxt.setSelected(false);
			tStrollTxt.setSelected(false);
			tDesignerTxt.setSelected(false);
			tBotteCartTxt.setSelected(false);
			tBottemMineTxt.setSelected(true);

			iBottemFindImg.setSelected(false);
			iBottemStrollImg.setSelected(false);
			iBottemDesignerImg.setSelected(false);
			iBotteCartImg.setSelected(false);
			iBottemMineImg.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("你确定要退出吗？");
			builder.setIcon(R.drawable.p11);

			// Both buttons share this listener and are told apart by the which argument:
			// DialogInterface.BUTTON_POSITIVE carries the "取消" label and only closes the
			// dialog, and BUTTON_NEGATIVE carries "确定" and finishes the activity.
			// Swapping the labels or button slots without updating these checks would invert exit
			// and stay.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if (arg1 == DialogInterface.BUTTON_POSITIVE) {
						arg0.cancel();
					} else if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
						finish();
					}
				}
			};
			// The positive slot gets the cancel text and the negative slot the confirm text, so
			// the checks above must stay paired with these two calls.
			builder.setPositiveButton("取消", listener);
			builder.setNegativeButton("确定", listener);

			AlertDialog alertDialog = builder.create();
			alertDialog.show();

		}
		// Returns false for every key, including back after the exit dialog has been shown.
		return false;

	}

	/**
	 * Every finish, whether from the exit dialog or the quit flag, uses the fade-in and fade-out
	 * animations.
	 */
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "---------->>onNewIntent");
		super.onNewIntent(intent);
		if (null != intent) {
			// A true quit flag, set by logout, finishes the activity; the method goes on to read
			// "result" afterwards.
			if (intent.getBooleanExtra(EXTRA_APP_QUIT, false)) {
				finish();
			}
			Bundle bundle = intent.getExtras();
			// The result codes do not follow the tab order: "1" opens Mine (index 5), "2" Cart
			// (4), "3" Find (1), "4" Stroll (2) and "5" Designer (3). A missing or other value
			// leaves the current tab.
			String result = bundle != null ? bundle.getString("result") : null;
			if ("1".equals(result)) {
				changeBottemBtn(5);
				mineFragment = new MineFragment();
				FragmentTransaction mineFragmentfTransaction = getSupportFragmentManager()
						.beginTransaction();
				mineFragmentfTransaction.replace(R.id.frame_content,
						mineFragment);
				mineFragmentfTransaction.commit();
			} else if ("2".equals(result)) {
				changeBottemBtn(4);
				cartFragment = new CartFragment();
				FragmentTransaction cartFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				cartFragmentTransaction.replace(R.id.frame_content, cartFragment);
				cartFragmentTransaction.commit();
			} else if ("3".equals(result)) {
				changeBottemBtn(1);
				findFragment = new FindFragment();
				FragmentTransaction findFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				findFragmentTransaction.replace(R.id.frame_content, findFragment);
				findFragmentTransaction.commit();
			} else if ("4".equals(result)) {
				changeBottemBtn(2);
				strollFragment = new StrollFragment();
				FragmentTransaction strollFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				strollFragmentTransaction.replace(R.id.frame_content,
						strollFragment);
				strollFragmentTransaction.commit();
			} else if ("5".equals(result)) {
				changeBottemBtn(3);
				designerFragment = new DesignerFragment();
				FragmentTransaction designerFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				designerFragmentTransaction.replace(R.id.frame_content,
						designerFragment);
				designerFragmentTransaction.commit();
			}
		}
	}

	private static final String TAG = "MainActivity";

	/**
	 * Key for the boolean extra that logout writes and onNewIntent reads; the default false keeps
	 * the activity open.
	 */
	private static final String EXTRA_APP_QUIT = "APP_QUIT";

	/**
	 * Brings the existing MainActivity forward through start; passing quit as true makes
	 * onNewIntent finish it.
	 */
	public static void logout(Context context, boolean quit) {
		Intent extra = new Intent();
		extra.putExtra(EXTRA_APP_QUIT, quit);
		start(context, extra);
	}

	private void updateCartNum() {
		RequestParams params = new RequestParams();
		params.put("productId", "");
		params.put("num", "");
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.get("rest/cart", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				try {
					Gson gson_item = new Gson();
					Type type_item = new TypeToken<CartModel>() {
					}.getType();
					if (jsonObject.getString("message").equals("success")) {
						if (!jsonObject.isNull("data")) {
							tvCount.setVisibility(View.VISIBLE);
							
							tvCount.setText("99");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

}
