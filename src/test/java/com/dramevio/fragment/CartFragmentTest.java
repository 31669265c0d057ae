/*
 * Tests of the cart tab inside MainActivity against the test server. They cover listing lines with
 * totals, quantity changes capped by stock, deleting through a long-click dialog, settling,
 * suggestions for an empty cart, and the price of a line without a coupon. Cart contents are set
 * up on the server with call before the tab opens. openCartTab lets the Find tab finish loading
 * before switching tabs, and row lays the list out at a fixed size so its row views exist before
 * they are read.
 */
package com.dramevio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.activity.MainActivity;
import com.dramevio.activity.R;
import com.dramevio.activity.SelectReceivingAddressActivity;
import com.dramevio.activity.WebViewProductDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CartFragmentTest extends AppTestBase {

    private MainActivity openCartTab() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the Find tab loads first (leaving it before its reply arrives is the Find tab's own fault)
        final StickyListHeadersListView floors = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        // The Find tab must have its adapter before the cart button is clicked.
        waitFor("the Find tab", () -> floors.getAdapter() != null);
        main.findViewById(R.id.MyBottemCartBtn).performClick();
        waitFor("the Cart tab", () -> main.findViewById(R.id.cartLv) != null);
        return main;
    }

    /** Row i of the list as laid out on the screen. */
    static View row(AbsListView list, int i) {
        // The list has no child views until it is measured and laid out; 480x2000 is tall enough
        // for every line in these tests. getChildAt counts visible children, so i matches the
        // adapter position only while the list is scrolled to the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void cartListsChangesCountsDeletesAndSettles() {
        loginNewUser();
        call("POST", "rest/cart", "productId=101&num=1", null);
        call("POST", "rest/cart", "productId=201&num=2", null);
        MainActivity main = openCartTab();
        final AbsListView list = (AbsListView) main.findViewById(R.id.cartLv);
        final TextView total = (TextView) main.findViewById(R.id.cartTotalTv);
        waitFor("two lines", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // 277.00 is 1 x 159.00 (product 101) plus 2 x 59.00 (product 201), as the totals after
        // each change below confirm.
        assertEquals("合计：\u00A5 277.00", total.getText().toString());
        // The count is the sum of quantities, 1 + 2 = 3, not the number of lines.
        assertEquals("共3件", text(main.getWindow().getDecorView(), R.id.cartCountTv));
        assertEquals("亚麻衬衫", text(row(list, 0), R.id.cartName));
        assertEquals("颜色:白色\t尺码:M\t", text(row(list, 0), R.id.cartSpecTv));
        // At quantity 1 the cartNextIv button, which lowers the count, is disabled.
        assertFalse(row(list, 0).findViewById(R.id.cartNextIv).isEnabled());
        row(list, 1).findViewById(R.id.cartCheckBox).performClick();
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cartCheckBox)).isChecked());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cartCheckBox)).isChecked());

        row(list, 0).findViewById(R.id.cartPreviousIv).performClick();
        waitFor("the new total", () -> total.getText().toString().equals("合计：\u00A5 436.00"));
        assertEquals("2", text(row(list, 0), R.id.cartCount));
        // product 101 has 2 in stock
        row(list, 0).findViewById(R.id.cartPreviousIv).performClick();
        waitFor("the refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the raise button stays disabled on that line.
        assertFalse(row(list, 0).findViewById(R.id.cartPreviousIv).isEnabled());
        row(list, 1).findViewById(R.id.cartNextIv).performClick();
        waitFor("the lower total", () -> total.getText().toString().equals("合计：\u00A5 377.00"));
        assertEquals("1", text(row(list, 1), R.id.cartCount));

        row(list, 0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogCommonDeterMine).performClick();
        waitFor("the cart reloaded", () -> total.getText().toString().equals("合计：\u00A5 59.00"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("陶瓷马克杯", text(row(list, 0), R.id.cartName));
        // The server's cart must no longer hold the deleted product, not just the screen.
        assertFalse(call("GET", "rest/cart", null, null).contains("亚麻衬衫"));

        main.findViewById(R.id.cartSettleTv).performClick();
        assertEquals(SelectReceivingAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyCartShowsGuessYouLike() {
        loginNewUser();
        MainActivity main = openCartTab();
        final AbsListView grid = (AbsListView) main.findViewById(R.id.cartGuessLikeGv);
        waitFor("guess you like", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cartEmptyLl).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cartSettleRl).getVisibility());
        assertEquals("陶瓷马克杯", text(row(grid, 1), R.id.guessLikeName));
        // Clicking a suggestion's image opens product details with that product's id, "2" for the
        // second tile.
        row(grid, 1).findViewById(R.id.guessLikeImgUrl).performClick();
        Intent opened = nextStarted();
        assertEquals(WebViewProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("goodsId"));
    }

    @Test
    public void aLongCartScrollsAfterATickAndOtherLinesCanStillGrow() {
        loginNewUser();
        call("POST", "rest/cart", "productId=101&num=2", null); // all of its stock
        // Ten lines in all, more than fit in the 400 px height used below.
        for (String product : new String[]{"102", "103", "104", "201", "202", "301", "401", "501", "502"}) {
            call("POST", "rest/cart", "productId=" + product + "&num=1", null);
        }
        MainActivity main = openCartTab();
        final ListView list = (ListView) main.findViewById(R.id.cartLv);
        waitFor("ten lines", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        View first = list.getChildAt(0);
        // The first line reaches its stock limit, so its raise button is disabled after the
        // refusal.
        first.findViewById(R.id.cartCheckBox).performClick();
        first.findViewById(R.id.cartPreviousIv).performClick();
        waitFor("the refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));

        // At most 50 scrolls of 100 px, until position 9, the last line, is visible.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < 9; i++) {
            list.scrollListBy(100);
        }
        assertEquals(9, list.getLastVisiblePosition());
        // Every child on screen after scrolling has its raise button enabled, so the first line's
        // disabled state must not reach the other lines shown later.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).findViewById(R.id.cartPreviousIv).isEnabled());
        }
    }

    @Test
    public void aLineWithoutCouponShowsItsPrice() {
        loginNewUser();
        call("POST", "rest/cart", "productId=201&num=1", null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView badge = (TextView) main.findViewById(R.id.tvCount);
        final StickyListHeadersListView floors = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        // The badge and the Find tab are awaited first, so the cart request made when the tab
        // opens is the one the queued reply answers.
        waitFor("the badge and the Find tab", () -> badge.getVisibility() == View.VISIBLE && floors.getAdapter() != null);
        // a coupon price of "0" means the line has no coupon
        server.replyOnce("GET rest/cart", 200,
                call("GET", "rest/cart", null, null).replace("\"coupPrice\":\"59.00\"", "\"coupPrice\":\"0\""));
        main.findViewById(R.id.MyBottemCartBtn).performClick();
        waitFor("the line", () -> main.findViewById(R.id.cartLv) != null
                && ((AbsListView) main.findViewById(R.id.cartLv)).getCount() == 1);
        // With no coupon the shown price is the line's own 59.00.
        assertEquals("\u00A5 59.00", text(row((AbsListView) main.findViewById(R.id.cartLv), 0), R.id.cartNowPrice));
    }
}
