/*
 * Tests the Find tab, which MainActivity shows first: a banner and floors whose parts each start a
 * screen (checked by assertOpens), pull-to-refresh driven by synthetic touch events, a five-ad
 * floor built by editing the server's reply, and the end of loading after a server error. The
 * tall-screen qualifier makes the list lay out every floor, so each one has a child view to click.
 */
package com.dramevio.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.activity.MainActivity;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewActivity;
import com.dramevio.activity.WebViewProductDetailsActivity;
import com.dramevio.ui.CustomLinearLayout;
import com.dramevio.ui.CustomProgressDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.bgabanner.BGABanner;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@Config(qualifiers = "h1200dp") // all three floors on screen
public class FindFragmentTest extends AppTestBase {

    /**
     * Reads the next intent started from main and checks its class, the bundle's id and tag, and
     * the goodsId extra; a null expected value means that entry is absent.
     */
    private static void assertOpens(MainActivity main, Class<?> screen, String id, String tag, String goodsId) {
        Intent intent = nextStarted(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getBundleExtra("bundle").getString("id"));
        assertEquals(tag, intent.getBundleExtra("bundle").getString("tag"));
        assertEquals(goodsId, intent.getStringExtra("goodsId"));
    }

    @Test
    public void findTabShowsBannerAndFloorsThatOpenTheirPages() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        // More than two children are needed, since the floors clicked below sit at children 1 and
        // 2 of the wrapped list.
        waitFor("the floors", () -> list.getAdapter() != null && list.getWrappedList().getChildCount() > 2);
        assertEquals(3, list.getAdapter().getCount());
        String base = server.baseUrl();

        BGABanner banner = (BGABanner) main.findViewById(R.id.findViewPager);
        assertEquals(3, banner.getItemCount());
        banner.getItemView(banner.getCurrentItem()).performClick();
        // For the banner the tag carries the page address, built from the server's base URL,
        // rather than a caller name.
        assertOpens(main, WebViewActivity.class, "FindFragment", base + "/m/fd-1.html", null);

        WrapperView first = (WrapperView) list.getWrappedList().getChildAt(1);
        assertEquals("设计师推荐", ((TextView) first.getHeader().findViewById(R.id.parentTitleTv)).getText().toString());
        // A floor's header opens that floor's list page; its image opens product details with
        // goodsId 3.
        first.getHeader().performClick();
        assertOpens(main, WebViewActivity.class, "专题列表", base + "/m/fl-1.html", null);
        first.getItem().findViewById(R.id.oItemIv).performClick();
        assertOpens(main, WebViewProductDetailsActivity.class, "商品详情", "CartActivity", "3");

        WrapperView second = (WrapperView) list.getWrappedList().getChildAt(2);
        assertEquals("新品上架", ((TextView) second.getHeader().findViewById(R.id.parentTitleTv)).getText().toString());
        second.getItem().findViewById(R.id.tItemOneIv).performClick();
        assertOpens(main, WebViewActivity.class, "专题详情", "FindFragment", "3");
        second.getItem().findViewById(R.id.tItemThreeIv).performClick();
        assertOpens(main, WebViewProductDetailsActivity.class, "商品详情", "CartActivity", "2");
    }

    @Test
    public void pullingTheListDownReloads() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        waitFor("the floors", () -> list.getAdapter() != null && list.getWrappedList().getChildCount() > 0);
        View refresh = main.findViewById(R.id.refresh_view);
        final TextView state = (TextView) main.findViewById(R.id.pull_refresh_header_tv);
        assertEquals("下拉即可刷新", state.getText().toString());

        // Down at y=100, then a move to y=400, drags 300 px, far enough to show the release text.
        // Lifting starts the refresh, and the text returns to idle once the reload is done.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        assertEquals("松开即可刷新", state.getText().toString());
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals("正在刷新…", state.getText().toString());
        waitFor("the reload", () -> "下拉即可刷新".equals(state.getText().toString()));
        // The reload brings back the same three floors.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void fiveAdFloorOpensTheAdOfEachImage() {
        // the five-ad floor with a one-ad banner, as the other floors have
        JsonObject reply = new JsonParser().parse(call("GET", "rest/page/discovery", null, null)).getAsJsonObject();
        JsonArray floors = reply.getAsJsonObject("data").getAsJsonArray("index_floor");
        floors.get(2).getAsJsonObject().getAsJsonObject("adColumnMap").add("floor_banner",
                floors.get(1).getAsJsonObject().getAsJsonObject("adColumnMap").get("floor_banner"));
        server.replyOnce("GET rest/page/discovery", 200, reply.toString());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        waitFor("the floors", () -> list.getAdapter() != null && list.getWrappedList().getChildCount() > 3);

        // Child 3 is the edited five-ad floor; the goods array lists, in image order, the product
        // each image should open.
        View five = ((WrapperView) list.getWrappedList().getChildAt(3)).getItem();
        int[] images = {R.id.thItemTwoIv, R.id.thItemThreeIv, R.id.thItemFourIv, R.id.thItemFiveIv, R.id.thItemSixIv};
        String[] goods = {"5", "1", "2", "3", "4"};
        for (int i = 0; i < images.length; i++) {
            five.findViewById(images[i]).performClick();
            assertOpens(main, WebViewProductDetailsActivity.class, "商品详情", "CartActivity", goods[i]);
        }
    }

    // ---- a failed load ----

    @Test
    public void aServerErrorWithoutJsonEndsTheLoading() {
        // A 500 with a plain-text body that cannot be parsed as JSON.
        server.replyOnce("GET rest/page/discovery", 500, "Internal Server Error");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CustomLinearLayout refresh = (CustomLinearLayout) main.findViewById(R.id.refresh_view);
        // Loading has ended once no progress dialog is showing and the pull-to-refresh view is not
        // refreshing.
        waitFor("the loading to end", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CustomProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return !refresh.isRefreshing();
        });
    }
}
