/*
 * Checks the designer tab's banner pager: three pages, a row of three indicator dots with only the
 * current one selected, left and right buttons that are disabled at the ends, and a blurred
 * background that follows the page shown. The test stores the activity, pager and background in
 * fields before the helpers, which read them, are called.
 */
package com.dramevio.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramevio.AppTestBase;
import com.dramevio.activity.MainActivity;
import com.dramevio.activity.R;
import com.dramevio.adapter.DesignerBigViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class DesignerFragmentTest extends AppTestBase {
    private MainActivity main;
    private ViewPager pager;
    private ImageView background;

    @Test
    public void starBannersPageWithDotsButtonsAndBlurredBackground() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.MyBottemDesignerBtn).performClick();
        waitFor("the designer tab", () -> main.findViewById(R.id.designer_big_pager) != null);
        pager = (ViewPager) main.findViewById(R.id.designer_big_pager);
        background = (ImageView) main.findViewById(R.id.designerImageView);
        waitFor("the star banners", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertDots(0);
        backgroundShowsPage(0);

        main.findViewById(R.id.to_right_page).performClick();
        assertDots(1);
        backgroundShowsPage(1);
        main.findViewById(R.id.to_right_page).performClick();
        // The second click lands on the last page, where the right button is disabled, so the page
        // stays at 2.
        main.findViewById(R.id.to_right_page).performClick();
        assertDots(2);
        main.findViewById(R.id.to_left_page).performClick();
        assertDots(1);
    }

    private void assertDots(int page) {
        // One second of main-looper time lets the page change and the dot update run before
        // anything is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(page, pager.getCurrentItem());
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.designer_indicator_parent);
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == page, dots.getChildAt(i).isSelected());
        }
        // Left is enabled on every page but the first, right on every page but the last.
        assertEquals(page > 0, main.findViewById(R.id.to_left_page).isEnabled());
        assertEquals(page < 2, main.findViewById(R.id.to_right_page).isEnabled());
    }

    /** The server's pictures are one plain colour each, so the blurred page keeps the page's colour. */
    private void backgroundShowsPage(int page) {
        // The adapter's ImageView for the page, whose picture is compared with the background.
        final ImageView image = ((DesignerBigViewPagerAdapter) pager.getAdapter()).getItem(page);
        // A one-element array carries the colour out of the lambda, which can only capture
        // effectively final locals.
        final int colour[] = new int[1];
        waitFor("the blurred page " + page, () -> {
            // Each poll advances the looper by 50 ms so image loading and blurring can progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (!(image.getDrawable() instanceof BitmapDrawable) || !(background.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
            Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
            colour[0] = picture.getPixel(0, 0);
            // The centre of the blurred bitmap is compared with the top-left pixel of the page
            // picture.
            return blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2) == colour[0];
        });
    }
}
