/*
 * Shows a mobile shop page in a WebView once a background LoginThread reports back with cookies.
 * onCreate finds the WebView and calls setWebView, which configures it, starts the LoginThread and
 * installs the link, script and progress hooks. The thread's result arrives on loginHandler, which
 * picks the page URL from the launch extras, copies the cookies into the WebView cookie store and
 * loads the page with an Authorization header. Cart links the page opens go to CartActivity,
 * product links reopen this activity for that product, and page script can close the screen or
 * start sharing through a JavaScript bridge named dramevio.
 */
package com.dramevio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.SharedActivity;

import com.dramevio.utils.common.ActivitiesBean;
import com.dramevio.utils.common.LoginThread;
import com.dramevio.utils.common.Preferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
/**
 * WebView中商品详情及其它活动的处理
 */
public class WebViewProductDetailsActivity extends InstrumentedActivity {

	// Empty until loginHandler picks the product or home page URL; nothing is loaded before that.
	private String url = "";//WebView加载url
	private WebView webView;//webView控件
	// Holds the "tag" extra from the launch bundle. It is assigned only in loginHandler and read
	// when a cart link is intercepted.
	private ActivitiesBean activityName;//自定义实体类

	//静态方法
	public static void start(Context context) {
		start(context, null);
	}

	// Extras are copied onto a fresh intent. FLAG_ACTIVITY_NEW_TASK lets the launch work from a
	// context that is not an Activity.
	public static void start(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, WebViewProductDetailsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		Preferences.getAuthorization();
		webView = (WebView) findViewById(R.id.webView);
		//初始化sharesdk
		ShareSDK.initSDK(this);
		// Must follow findViewById because setWebView dereferences webView. It also starts the
		// login request, so the page load is set in motion here.
		setWebView();
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setWebView() {
		webView.getSettings().setBuiltInZoomControls(false);//设置屏幕手势控制
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setUserAgentString("xiao man");//添加useragent,标注是本app
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//高优先级
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(false);
		// Database and app cache share one directory under the app's private files dir,
		// <filesDir>/webcache.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);

		//启动Thread异步同步cookie
		new LoginThread(this, loginHandler, Preferences.getAuthorization()).start();
		// Returning true keeps the WebView from loading the link itself; returning false lets it
		// load normally.
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent();
				// A cart link opens CartActivity when the tag is "CartActivity" or "CartFragment".
				// With any other tag nothing opens, but true is still returned, so the link is
				// dropped.
				if (url != null && !"".equals(url) && url.contains("/m/cart.html")) {
					if ("CartActivity".equals(activityName.getActivityName())) {
						CartActivity.start(WebViewProductDetailsActivity.this, intent);
					} else if("CartFragment".equals(activityName.getActivityName())){
						CartActivity.start(WebViewProductDetailsActivity.this, intent);
					}
				}else if (url != null && !"".equals(url) && url.contains("/m/g-")) {
					int indexStart = url.indexOf("-");
					int indexEnd = url.lastIndexOf(".");
					String goodsId = url.substring(indexStart + 1,indexEnd);
					Intent intentCart = new Intent();
					Bundle bundle = new Bundle();
					// These keys must match what loginHandler reads: "id" selects the product URL
					// template and "tag" becomes activityName.
					bundle.putString("id","商品详情");
					bundle.putString("tag","CartActivity");
					intentCart.putExtra("goodsId", goodsId);
					intentCart.putExtra("bundle", bundle);
					WebViewProductDetailsActivity.start(WebViewProductDetailsActivity.this, intentCart);
				} else {
					return false;//其它链接由WebView自己加载
				}
				return true;
			}

		});
		//添加js接口
		webView.addJavascriptInterface(new Object() {
			// Page script calls this as dramevio.navBack(). It goes through the overridden finish,
			// so the fade transition applies. Both bridge methods hand the script the same fixed
			// string.
			@JavascriptInterface
			public String navBack(){//返回上页
				WebViewProductDetailsActivity.this.finish();
				return "dramevio";
			}
			@JavascriptInterface
			public String appShare(String imgId, String title, String description, String img_url) {
				SharedActivity sa = new SharedActivity();
				switch (imgId) {
					case "1":// qq qq空间

						Toast.makeText(WebViewProductDetailsActivity.this, "实现分享QQ", Toast.LENGTH_LONG).show();
						sa.initData(title, description, img_url);
						break;
					case "2": // 微信
						sa.initData(title, description,img_url);
						sa.share_WxFriend();
						break;
					case "3": // 朋友圈
						sa.initData(title, description,img_url);
						sa.share_CircleFriend();
						break;
					case "4":

						Toast.makeText(WebViewProductDetailsActivity.this, "实现分享WB", Toast.LENGTH_LONG).show();
						sa.initData(title, description, img_url);
						sa.share_SinaWeibo();
						break;
				}

				return "dramevio";
			}

		}, "dramevio");
		//覆写onProgressChanged函数，处理加载进度
		webView.setWebChromeClient(new WebChromeClient() {
			// WebView reports progress as 0–100, while Activity.setProgress takes 0–10000, so 45%
			// becomes 4500.
			public void onProgressChanged(WebView view, int progress) {
				WebViewProductDetailsActivity.this.setProgress(progress * 100);
				super.onProgressChanged(view, progress);
			}
		});
	}

	// Created as a field during construction, so it is bound to the main thread and can touch the
	// WebView directly.
	private final Handler loginHandler = new Handler() {

		public void handleMessage(Message msg) {
			activityName = new ActivitiesBean();
			Intent intent =getIntent();
			// A missing bundle falls back to an empty one, so the getString defaults apply. With
			// no "id", idValue is "" and the default branch loads the shop home page.
			Bundle bundle =intent.getBundleExtra("bundle") != null ? intent.getBundleExtra("bundle") : new Bundle();
			String idValue = bundle.getString("id", "");
			String tag =bundle.getString("tag");
			String goodsId = intent.getStringExtra("goodsId");
			switch (idValue) {
				case "商品详情":
					/*
					 * 根据不同的模版拼url字符串 M站
					 */
					String templateUrl = "https://www.shop.example/m/" + "g-1.html";
					url = templateUrl.replace("1", goodsId);
					activityName.setActivityName(tag);

					break;
				default:
					url = "https://www.shop.example/m/";
					break;
			}
			//初始化WebView
			if (msg.what == 200) {
				@SuppressWarnings("unchecked")
				List<Cookie> cookies = (List<Cookie>) msg.obj;
				//同步cookie
				if (cookies != null) {
					// Cookies must be in the store before loadUrl so the first request carries the
					// session. The Authorization header is sent alongside them.
					syncCookieToWebView(cookies);
					//获取请求的header
					Map<String, String> mAdditionalHttpHeaders = new HashMap<String, String>();
					mAdditionalHttpHeaders.put("Authorization",Preferences.getAuthorization());
					webView.loadUrl(url, mAdditionalHttpHeaders);
				}
			} else {
				super.handleMessage(msg);
			}
		}
	};

	//关闭返回时动画
	public void finish() {
		super.finish();
		// overridePendingTransition must come right after finish to apply the fade to this exit.
		// It also covers exits through navBack.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	//同步cookie
	@SuppressWarnings("deprecation")
	private void syncCookieToWebView(List<Cookie> cookies) {
		// CookieSyncManager.getInstance throws unless createInstance has been called first, so
		// this must stay at the top.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		CookieSyncManager.getInstance().startSync();
		cookieManager.getCookie("https://www.shop.example");//开启一次空同步（该步骤在同步cookie之前进行）

		if (cookies != null) {
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				// A cookie named sid with value abc, path "/" and domain ".shop.example" becomes
				// "sid=abc; path=/; domain=.shop.example". Each one is set under the shop URL so
				// the WebView sends it to that host.
				String cookieString = cookie.getName() + "=" + cookie.getValue()
						+ "; path=" + cookie.getPath() + "; domain="
						+ cookie.getDomain();
				//注意使用正确的域名作为Key
				cookieManager.setCookie("https://www.shop.example", cookieString);
			}
			//打印已同步的cookie数量
			Log.e("cookie", "synced cookies: " + cookies.size());
			// Pushes the cookies set above from memory to persistent storage so the WebView's
			// requests see them.
			CookieSyncManager.getInstance().sync();//同步已设置的cookie
		}
	}

}
