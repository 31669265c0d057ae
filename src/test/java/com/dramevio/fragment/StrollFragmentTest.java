/*
 * Robolectric tests of MainActivity's Stroll tab: they open the tab, read what its carousel, floor
 * list and category list show, and check the intents that taps start. texts flattens a view tree
 * into one '|'-separated string, so a whole page is checked by a single equality or regex;
 * openStrollCarousel and texts are also used by JoinShoppingCartTest. Each test builds its own
 * activity and uses waitFor to wait for loads that finish off the test thread before it reads any
 * view.
 */
package com.dramevio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.activity.MainActivity;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewActivity;
import com.dramevio.activity.WebViewProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StrollFragmentTest extends AppTestBase {

    /** The texts shown in a view and its visible children, each followed by "|". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // GONE and INVISIBLE both count as not visible here, so a hidden view adds nothing, and
        // neither does any of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop before any cast is tried.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Opens the Stroll tab and waits for its carousel; returns the page shown. */
    public static View openStrollCarousel(final MainActivity main) {
        main.findViewById(R.id.MyBottemStrollBtn).performClick();
        // The pager is looked up again only after the wait because the tab's views are built after
        // the click, not during it.
        waitFor("the stroll tab", () -> main.findViewById(R.id.LoopViewPager) != null);
        final ViewPager loop = (ViewPager) main.findViewById(R.id.LoopViewPager);
        // Waiting for more than one child means at least two carousel pages are laid out, so
        // currentPage has real pages to choose from.
        waitFor("the carousel", () -> loop.getAdapter() != null && loop.getChildCount() > 1);
        try {
            Thread.sleep(800); // the carousel ignores a tap within 800 ms of the last one, on any page
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return currentPage(loop);
    }

    private static View currentPage(ViewPager loop) {
        for (int i = 0; i < loop.getChildCount(); i++) {
            // A page is the one in view when its left edge, less the pager's padding, equals the
            // scroll offset; for example, with padding 0 and scrollX 720, the child whose left is
            // 720.
            if (loop.getChildAt(i).getLeft() - loop.getPaddingLeft() == loop.getScrollX()) {
                return loop.getChildAt(i);
            }
        }
        throw new AssertionError("no carousel page shown");
    }

    private static View row(final RecyclerView list, final int position) {
        // A row is only bound once it has been laid out near the viewport, so the list scrolls
        // first and then waits until a holder exists for that position.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void goPageShowsActivitiesAndFloorsAndOpensProducts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openStrollCarousel(main);
        assertTrue(main.findViewById(R.id.MyBottemStrollTxt).isSelected());
        // the going activity's first goods, sale and original price, and the time left (it ends in 22 h)
        assertTrue(texts(page), texts(page).matches("剩余00天21:5\\d:\\d\\d结束\\|亚麻衬衫\\|￥159.00\\|￥199.00\\|"));
        ViewPager loop = (ViewPager) main.findViewById(R.id.LoopViewPager);
        assertEquals(4 + 2, loop.getAdapter().getCount()); // 4 goods and the two copies at the ends
        // Adapter position 3 is the page whose countdown reads "距离…开始" (starts in) rather than
        // "剩余…结束" (ends in).
        loop.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // texts(loop) also includes the neighbouring pages that are laid out, so the pattern is
        // wrapped in .* on both sides.
        assertTrue(texts(loop), texts(loop).matches(".*距离00天02:5\\d:\\d\\d开始\\|陶瓷马克杯\\|￥59.00\\|.*"));
        // after the last page comes the first again
        loop.setCurrentItem(5, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Position 5 is the copy of the first goods at the end, and the pager jumps from it back
        // to position 1, the real first page.
        assertEquals(1, loop.getCurrentItem());
        currentPage(loop).findViewById(R.id.relative_layout).performClick();
        Intent product = nextStarted();
        assertEquals(WebViewProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("goodsId"));

        RecyclerView floors = (RecyclerView) main.findViewById(R.id.recycler);
        waitFor("the floors", () -> floors.getAdapter() != null);
        // The floor list has six rows, and rows 0 and 3 are section titles with one text each.
        assertEquals(6, floors.getAdapter().getItemCount());
        assertEquals("本周精选|", texts(row(floors, 0)));
        assertEquals("设计师台灯|￥299.00|", texts(row(floors, 2)));
        assertEquals("居家好物|", texts(row(floors, 3)));
        row(floors, 5).performClick();
        assertEquals("4", nextStarted().getStringExtra("goodsId"));
    }

    @Test
    public void classifyPageOpensSubCategoriesAndSearch() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openStrollCarousel(main);
        TextView classify = (TextView) main.findViewById(R.id.class_tv);
        classify.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tapping the classify label moves the inner pager to page 1 and turns the label orange.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.strollViewPage)).getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.orange), classify.getCurrentTextColor());

        final RecyclerView categories = (RecyclerView) main.findViewById(R.id.id_recyclerview);
        waitFor("the categories", () -> categories.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("家居|", texts(row(categories, 1)));
        View first = row(categories, 0);
        assertEquals("服饰|", texts(first));
        // Tapping the row's icon expands the row; the row is fetched again afterwards because the
        // expand can rebind the holder.
        first.findViewById(R.id.item_ic).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View panel = row(categories, 0).findViewById(R.id.flexboxlayout);
        assertEquals("服饰|衬衫|围巾|", texts(panel));
        ((ViewGroup) panel.findViewById(R.id.flexbox)).getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The sub-category tap passes its page id inside a Bundle extra named "bundle" and the
        // category id as a plain string extra.
        assertEquals("FindActivity分类", page.getBundleExtra("bundle").getString("id"));
        assertEquals("11", page.getStringExtra("catId"));

        main.findViewById(R.id.search_bar).performClick();
        assertEquals("搜索", nextStarted().getBundleExtra("bundle").getString("id"));
    }

    /** Live timer threads: each carousel page counts down on one. */
    private static int timers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.isAlive() && t.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void leavingTheTabEndsItsPagesAndTheirCountdowns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The baseline is taken after setup but before the tab opens, so any timers that setup
        // starts are not counted as carousel timers.
        final int before = timers();
        openStrollCarousel(main);
        assertTrue(timers() > before);
        main.findViewById(R.id.MyBottemFindBtn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only FindFragment may stay attached once the Find tab is chosen; a Stroll fragment
            // still in the manager would fail here with its toString.
            assertTrue(f.toString(), f instanceof FindFragment);
        }
        // Timer threads exit shortly after they are cancelled, not at once, so the count is polled
        // rather than asserted directly.
        waitFor("the countdowns to stop", () -> timers() <= before);
    }

    @Test
    public void carouselPricesKeepTheirLastCent() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        openStrollCarousel(app.get());
        final RecyclerView categories = (RecyclerView) app.get().findViewById(R.id.id_recyclerview);
        waitFor("the categories", () -> categories.getAdapter() != null);
        final ViewPager loop = (ViewPager) app.get().findViewById(R.id.LoopViewPager);
        // The old adapter is kept so the test can tell when a reload has put in a new one.
        final Object shown = loop.getAdapter();
        // 0.29 and 0.57 times 100 come out just below a whole number in floating point
        server.replyOnce("GET rest/page/go", 200, call("GET", "rest/page/go", null, null)
                .replaceAll("\"price\":[\\d.]+", "\"price\":0.29").replaceAll("\"coupPrice\":[\\d.]+", "\"coupPrice\":0.57"));
        app.pause().resume(); // the 逛 page loads again on resume
        waitFor("the new carousel", () -> loop.getAdapter() != shown && loop.getChildCount() > 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String shownTexts = texts(loop);
        // Both the going and the future goods must show the sale price first and the original
        // price second, with the last cent kept.
        assertTrue(shownTexts, shownTexts.contains("亚麻衬衫|￥0.57|￥0.29|") && shownTexts.contains("陶瓷马克杯|￥0.57|￥0.29|"));
    }
}
