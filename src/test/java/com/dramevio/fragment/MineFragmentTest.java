/*
 * Tests the Mine tab for a logged-in user. It checks the user's name, an oval avatar with a
 * blurred copy behind it, and a nine-entry grid where each entry starts a screen, judged by class
 * and bundle id. The customer service screen must load the address carried in its bundle id, and
 * MineFragment.start must reopen MainActivity on the Mine tab. The face URL is saved before
 * MainActivity is built, so the avatar has a picture to load.
 */
package com.dramevio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.activity.CustomerServiceActivity;
import com.dramevio.activity.MainActivity;
import com.dramevio.activity.R;
import com.dramevio.utils.common.Preferences;
import com.joooonho.SelectableRoundedImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineFragmentTest extends AppTestBase {

    @Test
    public void showsTheUserAndOpensEachEntry() {
        loginNewUser();
        Preferences.saveFaceShow(server.baseUrl() + "/img/face-default.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.MyBottemMineBtn).performClick();
        waitFor("the Mine tab", () -> main.findViewById(R.id.userName) != null);
        assertEquals("小满", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        SelectableRoundedImageView avatar = (SelectableRoundedImageView) main.findViewById(R.id.headPortraitIv);
        assertTrue(avatar.isOval());
        ImageView blurred = (ImageView) main.findViewById(R.id.headPortraitBgIv);
        waitFor("the avatar", () -> avatar.getDrawable() != null && blurred.getDrawable() != null);

        GridView grid = (GridView) main.findViewById(R.id.mine_gv);
        assertEquals(9, grid.getAdapter().getCount());
        String[] opened = {"WebViewActivity MineFragment我的订单", "WebViewActivity MineFragment我的收藏",
                "WebViewActivity MineFragment我的礼券", "WebViewActivity MineFragment我的足迹", "PersonalActivity null",
                "ManageAddressActivity null", "SettingActivity null", "CustomerServiceActivity ", "WebViewActivity MineFragment意见反馈"};
        Intent service = null;
        for (int i = 0; i < 9; i++) {
            // Each entry is clicked with a freshly made row view; the next started intent is
            // matched by class plus bundle id, and "null" stands for an intent with no bundle.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent started = nextStarted(main);
            Bundle bundle = started.getBundleExtra("bundle");
            String id = bundle == null ? "null" : bundle.getString("id");
            String name = started.getComponent().getClassName().replace("com.dramevio.activity.", "");
            // A prefix match, since the customer service id is only expected to start with the
            // prefix; the full text is the message on failure.
            assertTrue(name + " " + id, (name + " " + id).startsWith(opened[i]));
            // Entry 7 is customer service; its intent is kept to start that screen below.
            if (i == 7) {
                service = started;
            }
        }

        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class, service).setup().get();
        String url = shadowOf((WebView) chat.findViewById(R.id.customerServiceWv)).getLastLoadedUrl();
        assertNotNull(url);
        // The loaded address is the bundle id with surrounding whitespace trimmed.
        assertEquals(service.getBundleExtra("bundle").getString("id").trim(), url);
        chat.findViewById(R.id.customerServiceBackIv).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void startOpensTheMineTab() {
        loginNewUser();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MineFragment.start(app.get());
        Intent started = nextStarted(app.get());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // newIntent hands the started intent to the running MainActivity instead of building a new
        // one; the Mine tab then has to appear and its label be selected.
        app.newIntent(started);
        waitFor("the Mine tab", () -> app.get().findViewById(R.id.userName) != null);
        assertTrue(app.get().findViewById(R.id.MyBottemMineTxt).isSelected());
    }
}
