/*
 * Robolectric tests that open the web-page screens with a caller's intent and check three things:
 * the address each screen loads, that the current login's Authorization header is sent with it,
 * and how link interception and the page's JavaScript bridge behave. page builds the intent a
 * caller would send, and open starts the screen and waits for its first load. web and url read the
 * shadow of the screen's WebView, and script calls a method of the "dramevio" JavaScript interface
 * by reflection. Each test calls loginNewUser first, so the header check in open has a token to
 * compare against.
 */
package com.dramevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.dramevio.AppTestBase;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import cn.sharesdk.onekeyshare.SharedActivity;

public class WebViewActivityTest extends AppTestBase {

    /** The intent a caller gives: bundle id (and tag), then extra name/value pairs. */
    private static Intent page(String id, String tag, String... extras) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("tag", tag);
        Intent intent = new Intent().putExtra("bundle", bundle);
        // Extras are read as name/value pairs, two at a time, so an odd count indexes past the end
        // and throws. Example: page("FindActivity分类", null, "catId", "12") adds catId=12 beside
        // the bundle.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Opens the screen and waits until its page is asked for, with the login's header. */
    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        final ShadowWebView web = web(activity);
        // Polling for the first loaded URL lets a screen that loads after setup returns still
        // pass; the header is read from that same load.
        waitFor("the page", () -> web.getLastLoadedUrl() != null);
        // The header must equal whatever Preferences holds for the logged-in user, so a load
        // without it, or with a stale token, fails here.
        assertEquals(Preferences.getAuthorization(), web.getLastAdditionalHttpHeaders().get("Authorization"));
        return activity;
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    private static String url(Activity activity) {
        return web(activity).getLastLoadedUrl();
    }

    private static Object script(ShadowWebView web, String method, Object... args) throws Exception {
        Object js = web.getJavascriptInterface("dramevio");
        // getMethods lists only public methods, inherited ones included, and the first one whose
        // name matches is invoked whatever its parameters are. The args must fit that method's
        // parameter types, or invoke throws.
        for (java.lang.reflect.Method m : js.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(js, args);
            }
        }
        // A missing bridge method fails the test instead of passing silently.
        throw new AssertionError("no " + method);
    }

    @Test
    public void eachCallersPageOpensAtItsOwnAddress() {
        loginNewUser();
        String m = HttpUtil.WebViewURL;
        // Each row holds the caller id, the tag (null, or a URL the screen should load as given),
        // and the address expected.
        String[][] pages = {
                {"SettingActivity关于我们", null, m + "help-2-5.html"},
                {"SettingActivity帮助说明", null, m + "help-2-4.html"},
                {"MineFragment我的订单", null, m + "m_order.html"},
                {"MineFragment我的收藏", null, m + "m_favorite.html?action=queryGoods"},
                {"RegisterActivity服务协议", null, m + "help-2-106.html"},
                {"LoginActivity忘记密码", null, m + "forgetPwd.html"},
                {"搜索", null, m + "so-key-.html"},
                {"专题列表", m + "feature_cat-3.html", m + "feature_cat-3.html"},
                {"FindFragment", m + "fd-4.html", m + "fd-4.html"}};
        for (String[] p : pages) {
            // The caller id is the assertion message, so a failure names the caller whose address
            // was wrong.
            assertEquals(p[0], p[2], url(open(WebViewActivity.class, page(p[0], p[1]))));
        }
        // The category id from the extra goes into the address: catId 12 gives so-cat-12.html.
        assertEquals(m + "so-cat-12.html", url(open(WebViewActivity.class, page("FindActivity分类", null, "catId", "12"))));
        // With tag FindFragment and goodsId 7 the topic detail loads fd-7.html.
        assertEquals(m + "fd-7.html", url(open(WebViewActivity.class, page("专题详情", "FindFragment", "goodsId", "7"))));
    }

    @Test
    public void linksInAPageOpenProductsAndTheCartAndNavBackCloses() throws Exception {
        loginNewUser();
        Activity activity = open(WebViewActivity.class, page("MineFragment我的收藏", null));
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);

        // A product link is not loaded in place: g-3.html starts the product details screen, with
        // the number from the file name ("3") as goodsId.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, HttpUtil.WebViewURL + "g-3.html");
        Intent product = nextStarted(activity);
        assertEquals(WebViewProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3", product.getStringExtra("goodsId"));
        web.getWebViewClient().shouldOverrideUrlLoading(webView, HttpUtil.WebViewURL + "cart.html");
        assertEquals(CartActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Links that are neither products nor the cart load in the same WebView, so the last
        // loaded URL changes.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, HttpUtil.WebViewURL + "m_order.html");
        assertEquals(HttpUtil.WebViewURL + "m_order.html", web.getLastLoadedUrl());

        // navBack, called by the page through the bridge, finishes the screen.
        script(web, "navBack");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productDetailsLoadsItsPageSharesAndOpensTheCart() throws Exception {
        loginNewUser();
        // One line of product 301 is put in the cart so that the cart opened later shows exactly
        // one line.
        call("POST", "rest/cart", "productId=301&num=1", null);
        Activity details = open(WebViewProductDetailsActivity.class, page("商品详情", "CartActivity", "goodsId", "3"));
        ShadowWebView web = web(details);
        // Only the ending is checked, since the host depends on the configured base address.
        assertTrue(url(details), url(details).endsWith("/m/g-3.html"));
        // opened without extras (start(Context)): the shop's mobile home
        assertEquals("https://www.shop.example/m/", url(open(WebViewProductDetailsActivity.class, new Intent())));

        // The first argument "2" picks the share channel; the assertions below show it maps to the
        // WeChat friend channel and that title, text and image pass through unchanged.
        script(web, "appShare", "2", "台灯", "好看的台灯", "http://img/3.png");
        assertEquals(SharedActivity.WECHAT_FRIEND, SharedActivity.lastShare.channel);
        assertEquals("台灯", SharedActivity.lastShare.title);
        assertEquals("好看的台灯", SharedActivity.lastShare.text);
        assertEquals("http://img/3.png", SharedActivity.lastShare.image);

        // A cart link on the shop's own http host is intercepted as well, not just links under
        // WebViewURL.
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) details.findViewById(R.id.webView),
                "http://www.shop.example/m/cart.html");
        Intent cart = nextStarted(details);
        // any other link loads in the page itself
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading((WebView) details.findViewById(R.id.webView),
                HttpUtil.WebViewURL + "m_order.html"));
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // The intercepted intent itself starts the cart, so whatever it carries is what the cart
        // receives.
        final CartActivity cartActivity = Robolectric.buildActivity(CartActivity.class, cart).setup().get();
        waitFor("the cart", () -> cartActivity.findViewById(R.id.cartLv) != null
                && ((ListView) cartActivity.findViewById(R.id.cartLv)).getAdapter() != null);
        assertEquals(1, ((ListView) cartActivity.findViewById(R.id.cartLv)).getAdapter().getCount());
        cartActivity.findViewById(R.id.cartActivityBackIv).performClick();
        assertTrue(cartActivity.isFinishing());

        script(web, "navBack");
        assertTrue(details.isFinishing());
    }
}
