/*
 * Robolectric tests of the add-to-cart popup opened from the Stroll carousel's first page.
 * openPopup opens the popup and stores its content view in popup; click and chooseSpec then act on
 * that view, so openPopup must run first in each test. The tests step the count against each
 * product's stock, pick specs, add the chosen product to the cart, and check the app's badge and
 * the cart read back from the server with call.
 */
package com.dramevio.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.activity.MainActivity;
import com.dramevio.activity.R;
import com.dramevio.fragment.StrollFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class JoinShoppingCartTest extends AppTestBase {
    /**
     * The content view of the popup opened by the last openPopup; null until then.
     */
    private View popup;

    /** Taps the cart icon on the carousel's first page (亚麻衬衫, product 101 chosen). */
    private MainActivity openPopup() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup shown before the tap is kept so the wait can tell when a new popup has
        // appeared, even if one was shown earlier.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StrollFragmentTest.openStrollCarousel(main).findViewById(R.id.to_buy).performClick();
        waitFor("the popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return main;
    }

    private String click(int id) {
        popup.findViewById(id).performClick();
        // Returns the count text read after the tap, so a refused step shows up as an unchanged
        // number.
        return ((TextView) popup.findViewById(R.id.pjsc_id_tv_count)).getText().toString();
    }

    private void chooseSpec(String value) {
        ViewGroup specs = (ViewGroup) popup.findViewById(R.id.pjsc_id_ll_spec);
        for (int i = 0; i < specs.getChildCount(); i++) {
            // Each spec row's second child holds its value views; a value equal to the text is
            // tapped in every row where it appears.
            ViewGroup values = (ViewGroup) ((ViewGroup) specs.getChildAt(i)).getChildAt(1);
            for (int j = 0; j < values.getChildCount(); j++) {
                if (((TextView) values.getChildAt(j)).getText().equals(value)) {
                    values.getChildAt(j).performClick();
                }
            }
        }
    }

    @Test
    public void popupKeepsWithinStockAndAddsTheChosenProduct() {
        loginNewUser();
        MainActivity main = openPopup();
        assertEquals("亚麻衬衫|￥159.00|￥199.00|颜色：|白色|蓝色|尺码：|M|L|购买数量|1|加入购物车|",
                StrollFragmentTest.texts(popup));
        // Minus starts disabled because the count starts at 1.
        assertFalse(popup.findViewById(R.id.pjsc_id_ib_minus).isEnabled());
        // 白色 M: 2 in stock
        assertEquals("2", click(R.id.pjsc_id_ib_plus));
        // At the stock limit, a second plus leaves the count at 2, shows the stock toast and
        // disables plus.
        assertEquals("2", click(R.id.pjsc_id_ib_plus));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.findViewById(R.id.pjsc_id_ib_plus).isEnabled());
        assertEquals("1", click(R.id.pjsc_id_ib_minus));
        // 蓝色 M: 1 in stock
        chooseSpec("蓝色");
        assertEquals("1", click(R.id.pjsc_id_ib_plus));
        // Changing the spec to one with a stock of 1 leaves the count at 1, and the plus tap
        // refuses a second time, so two toasts have been shown in total.
        assertEquals(2, ShadowToast.shownToastCount());
        // 蓝色 L: 2 in stock
        chooseSpec("L");
        assertEquals("2", click(R.id.pjsc_id_ib_plus));
        // The added line is product 104 with a count of 2, as the cart read back below shows.
        click(R.id.pjsc_id_btn_jsc);

        final TextView badge = (TextView) main.findViewById(R.id.tvCount);
        waitFor("the cart badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // A successful add closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        String cart = call("GET", "rest/cart", null, null);
        assertTrue(cart, cart.matches(".*\"cartItems\":\\[\\{[^}]*\"product_id\":\"104\"[^}]*\"num\":\"2\".*"));
        assertTrue(cart, cart.contains("\"count\":\"2\""));
    }

    @Test
    public void aDefaultProductMissingFromTheGoodsFallsBackToTheFirst() {
        // the carousel chooses product 101; the goods now list only 109, priced below one yuan
        server.replyOnce("GET rest/goods/1", 200, "{\"code\":\"0000\",\"message\":\"success\",\"data\":{\"specList\":[{\"spec_id\":1,"
                + "\"spec_name\":\"颜色\",\"valueList\":[{\"spec_value_id\":\"1\",\"spec_value\":\"白色\"}]}],\"productList\":[{"
                + "\"product_id\":\"109\",\"name\":\"亚麻衬衫\",\"price\":\"0.50\",\"coupPrice\":\"0.0\",\"store\":2,"
                + "\"specList\":[{\"spec_value_id\":\"1\"}],\"specs\":\"白色\"}]}}");
        openPopup();
        // The shown product falls back to 109, and its coupPrice of 0.0 leaves the second price
        // text empty, hence "||".
        assertEquals("亚麻衬衫|￥0.50||颜色：|白色|购买数量|1|加入购物车|", StrollFragmentTest.texts(popup));
    }

    @Test
    public void addingPastTheStockLeftShowsTheRefusal() {
        loginNewUser();
        // Product 101 has 2 in stock and 2 are already in the cart, so adding one more is refused
        // by the server.
        call("POST", "rest/cart", "productId=101&num=2", null);
        MainActivity main = openPopup();
        final TextView badge = (TextView) main.findViewById(R.id.tvCount);
        waitFor("the cart badge", () -> "2".equals(badge.getText().toString()));
        click(R.id.pjsc_id_btn_jsc);
        waitFor("the refusal", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // The popup closes even though the add was refused, and the badge and cart count stay at
        // 2.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("2", badge.getText().toString());
        assertTrue(call("GET", "rest/cart", null, null).contains("\"count\":\"2\""));
    }
}
