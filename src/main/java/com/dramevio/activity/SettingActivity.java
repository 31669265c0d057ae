/*
 * Settings screen that wires its rows and logout button to a single click handler and acts on the
 * tapped view's id. onCreate sets the layout before init looks up the views. Rows either open
 * other screens, open a web page chosen by an id string, or show a confirm dialog that clears
 * image caches and app data. Logout posts to the server and, only on the expected reply, blanks
 * the stored profile, opens login, closes this screen and broadcasts to CartFragment. The progress
 * dialog is shared: startProgressDialog creates it lazily and stopProgressDialog dismisses and
 * forgets it.
 */
package com.dramevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.DataCleanManager;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.Preferences;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置界面
 */
@SuppressLint("InflateParams")
public class SettingActivity extends Activity implements OnClickListener{
	
	private ImageView settingHeadBack;
	private RelativeLayout settingModifyPassRl;
	private RelativeLayout settingCleanCacheRL;
	private RelativeLayout settingHelpExplainRl;
	private RelativeLayout settingBrandCooperationRl;
	private RelativeLayout settingAboutUsRl;
	private RelativeLayout settingVersionRl;
	private Button settingEscloginBtn;
	private TextView setting_version_tv;
	/**
	 * Latest clear-cache dialog; its button listeners read this field at click time, so they
	 * dismiss whatever showDialog stored last.
	 */
	private Dialog dialog;
	/**
	 * Null whenever no progress dialog is live; set by startProgressDialog and reset by
	 * stopProgressDialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * 静态方法启动新的activity
	 * @param context
	 */
	public static void start(Context context) {
		// Passing null means no extras are copied into the launch intent.
		start(context, null);
	}

	/**
	 * 静态方法启动新的activity
	 * @param context
	 * @param intent
	 */
	public static void start(Context context, Intent intent) {
		Intent intents = new Intent();
		intents.setClass(context, SettingActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP together reuse an existing
		// SettingActivity on the stack instead of stacking a second one.
		intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Extras are copied only when the caller supplies an intent; putExtras(Intent) copies that
		// intent's extras, not the intent itself.
		if (intent != null) {
			intents.putExtras(intent);
		}
		context.startActivity(intents);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_setting);
		// init must run after setContentView, because findViewById searches the layout set there.
		init();
	}
	
	/**
	 * 初始化控件
	 */
	public void init(){
		settingHeadBack=(ImageView) findViewById(R.id.settingHeadBack);
		settingHeadBack.setOnClickListener(this);
		
		settingModifyPassRl=(RelativeLayout) findViewById(R.id.settingModifyPassRl);
		settingModifyPassRl.setOnClickListener(this);
		
		settingCleanCacheRL=(RelativeLayout) findViewById(R.id.settingCleanCacheRL);
		settingCleanCacheRL.setOnClickListener(this);
		
		settingHelpExplainRl=(RelativeLayout) findViewById(R.id.settingHelpExplainRl);
		settingHelpExplainRl.setOnClickListener(this);
		
		settingBrandCooperationRl=(RelativeLayout) findViewById(R.id.settingBrandCooperationRl);
		settingBrandCooperationRl.setOnClickListener(this);
		
		settingAboutUsRl=(RelativeLayout) findViewById(R.id.settingAboutUsRl);
		settingAboutUsRl.setOnClickListener(this);
		
		settingVersionRl=(RelativeLayout) findViewById(R.id.settingVersionRl);
		settingVersionRl.setOnClickListener(this);
		
		setting_version_tv=(TextView) findViewById(R.id.setting_version_tv);
		
		settingEscloginBtn=(Button) findViewById(R.id.settingEscloginBtn);
		settingEscloginBtn.setOnClickListener(this);
		// Shows the version string kept in Preferences.
		setting_version_tv.setText(Preferences.getVersion());
	}
	
	@Override
	public void finish() {
		// The fade is set after super.finish() so it applies to this closing; every call to finish
		// here gets it, including the back arrow and logout.
		super.finish();
		//添加activity的过渡效果
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	
	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		// The view id picks the action; WebViewintent and bundle are built on every click but only
		// the web cases use them.
		int Mychioce=v.getId();
		Intent WebViewintent=new Intent();
		Bundle bundle=new Bundle();
		switch(Mychioce){
		case R.id.settingHeadBack:
			finish();
			break;
		case R.id.settingModifyPassRl:
			ModifyPassActivity.start(this, null);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.settingCleanCacheRL:
			showDialog();
			break;
		// The three web cases differ only in the "id" string, which WebViewActivity receives
		// inside a Bundle under the key "bundle".
		case R.id.settingHelpExplainRl:
			//帮助说明
			bundle.putString("id", "SettingActivity帮助说明");
			WebViewintent.putExtra("bundle", bundle);
			WebViewActivity.start(this, WebViewintent);
			break;
		case R.id.settingBrandCooperationRl:
			//品牌合作
			bundle.putString("id", "SettingActivity品牌合作");
			WebViewintent.putExtra("bundle", bundle);
			WebViewActivity.start(this, WebViewintent);
			break;
		case R.id.settingAboutUsRl:
			//关于我们
			bundle.putString("id", "SettingActivity关于我们");
			WebViewintent.putExtra("bundle", bundle);
			WebViewActivity.start(this, WebViewintent);
			break;
		case R.id.settingEscloginBtn:
			//退出登录
			escLogin();
			break;
		default:break;}
	}
	
	/**
	 * 注销登录
	 * */
	private void escLogin(){
		startProgressDialog();
		// The helper is set up with the application context before the static post call below.
		HttpUtil.getInstances(getApplicationContext());
		// Sends no parameters; the reply arrives in the handler's onSuccess or onFailure.
		HttpUtil.post("rest/auth/clear", null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// getString throws if "message" is missing; the catch below then dismisses the
					// progress dialog. Any other message skips the logout steps and leaves the
					// stored data unchanged.
					if (response.getString("message").equals("成功")) {
						stopProgressDialog();
						// Each stored account field is overwritten with an empty string rather
						// than removed.
						Preferences.saveAuthorization("");
						Preferences.saveBirthday("");
						Preferences.saveCity("");
						Preferences.saveCity_id("");
						Preferences.saveFaceShow("");
						Preferences.saveNickname("");
						Preferences.saveProvince("");
						Preferences.saveProvince_id("");
						Preferences.saveRegion("");
						Preferences.saveRegion_id("");
						Preferences.saveSex("");
						// Login is started before this screen finishes, so the user lands on
						// login, not the previous screen.
						LoginActivity.start(SettingActivity.this, null);
						finish();
						/**
						 * 发送广播通知CartFragment
						 * */
						Intent intent=new Intent("CartFragment");
						// Receivers registered for the "CartFragment" action get "0" under "data".
						intent.putExtra("data", "0");
						sendBroadcast(intent);
						
					}
					// After a successful logout this second call does nothing, since
					// stopProgressDialog already set the field to null.
					stopProgressDialog();
				} catch (Exception e) {
					stopProgressDialog();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// On failure only the dialog closes; stored login data stays, so the user remains
				// logged in.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
			}
		});
		
		
	}
	
	/**
	 * 清除缓存的dialog
	 * */
	public void showDialog(){
		// Each call builds a new dialog and replaces the field.
		dialog = new Dialog(this, R.style.DialogPageStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog_common);
	    // Touching outside won't close it; only the two buttons do.
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
		// Looked up through the dialog, since these views are in its layout, not the activity's.
		TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);
		dialogCommonContent.setText(getResources().getString(R.string.activity_setting_clean_cache_content));
		TextView dialogCommonCancel = (TextView) dialog.findViewById(R.id.dialogCommonCancel);
		TextView dialogCommonDeterMine = (TextView) dialog.findViewById(R.id.dialogCommonDeterMine);
		dialogCommonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogCommonDeterMine.setOnClickListener(new OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// The toast is shown before the clearing calls run, not after them.
				Toast.makeText(SettingActivity.this, "缓存清除成功!", Toast.LENGTH_SHORT).show();
				// Clears the image loader's memory and disc caches, then the app's cache,
				// database, shared preference, file and external cache data.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				DataCleanManager.cleanInternalCache(getApplicationContext());
				DataCleanManager.cleanDatabases(getApplicationContext());
				DataCleanManager.cleanSharedPreference(getApplicationContext());
				DataCleanManager.cleanFiles(getApplicationContext());
				DataCleanManager.cleanExternalCache(getApplicationContext());
				dialog.dismiss();
								}});}
	/**
	 * 开启解析动画
	 */
	private void startProgressDialog() {
		// Reuses a live dialog; otherwise creates one, because stop discards it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * 关闭解析动画
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling it makes repeated stop calls no-ops and makes the next start create a new
			// dialog.
			progressDialog = null;
		}
	}
}
