/*
 * Builds MainActivity in a Robolectric sandbox with native graphics and a 360x640 dp screen, and
 * waits until the Find list has rows. It then lets frames and image loads run before it walks the
 * decor view for visible text and draws it into a PNG.
 */
package com.dramevio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevio.activity.MainActivity;
import com.dramevio.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The start command (README): launches the app under Robolectric against the server stand-in,
 * waits for the Find tab, prints the texts on the screen and writes its picture. Its name keeps
 * it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("shop server stand-in: " + server.baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StickyListHeadersListView floors = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        // The condition holds once the sticky list has an adapter with at least one row.
        waitFor("the Find tab", () -> floors.getAdapter() != null && floors.getAdapter().getCount() > 0);
        // 200 rounds of 10 ms of looper time plus 10 ms of real sleep give work on worker threads
        // about two seconds to post back.
        for (int i = 0; i < 200; i++) { // frames run and the pictures arrive
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        View screen = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("---- the screen shows ----" + texts);

        // The bitmap takes the decor view's laid-out size. The file path is relative to the
        // working directory.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view, or one with no visible area on screen, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only non-empty texts are added, each on a line of its own, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('\n').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
