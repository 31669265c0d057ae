/*
 * Opens one of the app's web pages in a WebView. getPageUrl picks the URL from the "bundle"
 * extra's "id", and the page is loaded only after LoginThread posts message 200 with a cookie list
 * to loginHandler. Those cookies are copied into the WebView's CookieManager under
 * HttpUtil.WebViewURL, and every load sends an Authorization header taken from Preferences. Cart
 * and goods links are handed to native activities, other links load in place, and page script can
 * close the screen through navBack, exposed as "dramevio".
 */
package com.dramevio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.LoginThread;
import com.dramevio.utils.common.Preferences;
import com.dramevio.utils.common.StaticVariable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * WebView中的M站页面(帮助、订单、分类、搜索、专题等)
 * bundle的"id"为StaticVariable中的SERVICE_*_INFO标签, 打开对应的SERVICE_*页面
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WebViewActivity extends Activity {

	//标签 -> 页面
	private static final String[][] PAGES = {
			{ StaticVariable.SERVICE_AGREEMENT_INFO, StaticVariable.SERVICE_AGREEMENT },
			{ StaticVariable.SERVICE_FORGETPASS_INFO, StaticVariable.SERVICE_FORGETPASS },
			{ StaticVariable.SERVICE_HELPEXPLAIN_INFO, StaticVariable.SERVICE_HELPEXPLAIN },
			{ StaticVariable.SERVICE_BRANDCOOPERATION_INFO, StaticVariable.SERVICE_BRANDCOOPERATION },
			{ StaticVariable.SERVICE_ABOUTUS_INFO, StaticVariable.SERVICE_ABOUTUS },
			{ StaticVariable.SERVICE_MYORDER_INFO, StaticVariable.SERVICE_MYORDER },
			{ StaticVariable.SERVICE_MYCOUPON_INFO, StaticVariable.SERVICE_MYCOUPON },
			{ StaticVariable.SERVICE_MYFAVORITE_INFO, StaticVariable.SERVICE_MYFAVORITE },
			{ StaticVariable.SERVICE_MYFEEDBACK_INFO, StaticVariable.SERVICE_MYFEEDBACK },
			{ StaticVariable.SERVICE_MYVIEWGOODS_INFO, StaticVariable.SERVICE_MYVIEWGOODS },
			{ StaticVariable.SERVICE_SEARCH_INFO, StaticVariable.SERVICE_SEARCH },
			{ StaticVariable.SERVICE_ORDERCONFIRM_INFO, StaticVariable.SERVICE_ORDERCONFIRM } };

	// Set in onCreate before setWebView starts LoginThread, so it is in place by the time
	// loginHandler loads it.
	private String url = "";//WebView加载url
	private WebView webView;//webView控件

	//静态方法
	public static void start(Context context) {
		start(context, null);
	}

	public static void start(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		// NEW_TASK lets start be called from a context that is not an activity.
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
		webView = (WebView) findViewById(R.id.webView);
		url = getPageUrl();
		setWebView();
	}

	/**
	 * 根据bundle的id拼url
	 */
	private String getPageUrl() {
		Intent intent = getIntent();
		// A missing bundle gives a null id, which matches none of the checks below and falls
		// through to the bare WebViewURL.
		Bundle bundle = intent.getBundleExtra("bundle");
		String id = bundle == null ? null : bundle.getString("id");
		// These ids carry a complete URL in the bundle's "tag", which is used as is, without the
		// WebViewURL prefix.
		if ("FindFragment".equals(id) || StaticVariable.SERVICE_LIST_TOPICS_INFO.equals(id)) {
			return bundle.getString("tag");
		}
		if (StaticVariable.SERVICE_CLASSIFY_INFO.equals(id)) {
			// catId is read from the intent itself, not from the bundle, and replaces every "?" in
			// the SERVICE_CLASSIFY path.
			return HttpUtil.WebViewURL + StaticVariable.SERVICE_CLASSIFY.replace("?", intent.getStringExtra("catId"));
		}
		if (StaticVariable.SERVICE_ZTDETAILS_INFO.equals(id)) {
			// goodsId also comes from the intent itself and replaces every "-1." in the path; with
			// goodsId 57, a "-1." becomes "-57.".
			return HttpUtil.WebViewURL + StaticVariable.SERVICE_ZTDETAILS.replace("-1.", "-" + intent.getStringExtra("goodsId") + ".");
		}
		// The remaining ids are looked up in PAGES, where the first row whose tag equals id wins;
		// an unknown id loads the site root.
		for (String[] page : PAGES) {
			if (page[0].equals(id)) {
				return HttpUtil.WebViewURL + page[1];
			}
		}
		return HttpUtil.WebViewURL;
	}

	private Map<String, String> getHeaders() {
		Map<String, String> mAdditionalHttpHeaders = new HashMap<String, String>();
		// Built fresh for each load, so the current authorization value in Preferences is sent
		// each time.
		mAdditionalHttpHeaders.put("Authorization", Preferences.getAuthorization());
		return mAdditionalHttpHeaders;
	}

	public void setWebView() {
		webView.getSettings().setBuiltInZoomControls(false);//设置屏幕手势控制
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setUserAgentString(StaticVariable.UserAgent);//标注是本app
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAllowFileAccess(true);

		//启动Thread异步同步cookie
		new LoginThread(this, loginHandler, Preferences.getAuthorization()).start();
		// The first loadUrl runs on loginHandler, which is bound to the main thread and so runs
		// only after this method returns, so this client is already set for it.
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Cart and goods URLs open native screens instead of loading here. Returning true
				// for every URL keeps the WebView from navigating on its own.
				if (url != null && url.contains("/m/cart.html")) {
					CartActivity.start(WebViewActivity.this, new Intent());
				} else if (url != null && url.contains("/m/g-")) {
					// The goods id is the text between the last "/m/g-" and the last "."; for
					// ".../m/g-123.html" that gives "123".
					String goodsId = url.substring(url.lastIndexOf("/m/g-") + 5, url.lastIndexOf("."));
					Intent intentCart = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", StaticVariable.SERVICE_GOODS_DETAILS_INFO);
					bundle.putString("tag", "CartActivity");
					intentCart.putExtra("goodsId", goodsId);
					intentCart.putExtra("bundle", bundle);
					WebViewProductDetailsActivity.start(WebViewActivity.this, intentCart);
				} else if (url != null) {
					// Other links are loaded in place with the Authorization header, which the
					// WebView's own navigation would not add.
					view.loadUrl(url, getHeaders());
				}
				return true;
			}

		});
		//添加js接口
		webView.addJavascriptInterface(new Object() {
			// Page script calls dramevio.navBack() to close this screen; the string it returns is
			// the same name the bridge is registered under.
			@JavascriptInterface
			public String navBack() {//返回上页
				WebViewActivity.this.finish();
				return "dramevio";
			}
		}, "dramevio");
	}

	// Message 200 carries the cookie list from LoginThread. The cookies are copied into the
	// WebView's store before the load, so the first request already sends them. Any other code, or
	// a null list, leaves the page unloaded.
	private final Handler loginHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				@SuppressWarnings("unchecked")
				List<Cookie> cookies = (List<Cookie>) msg.obj;
				//同步cookie
				if (cookies != null) {
					syncCookieToWebView(cookies);
					webView.loadUrl(url, getHeaders());
				}
			} else {
				super.handleMessage(msg);
			}
		}
	};

	//关闭返回时动画
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	//同步cookie
	private void syncCookieToWebView(List<Cookie> cookies) {
		// Each cookie is written as "name=value; path=...; domain=..." under WebViewURL; flush
		// then writes the cookies to persistent storage.
		CookieManager cookieManager = CookieManager.getInstance();
		for (Cookie cookie : cookies) {
			cookieManager.setCookie(HttpUtil.WebViewURL, cookie.getName() + "=" + cookie.getValue()
					+ "; path=" + cookie.getPath() + "; domain=" + cookie.getDomain());
		}
		cookieManager.flush();//同步已设置的cookie
	}

}
