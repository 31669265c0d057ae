/*
 * Exercises MainActivity in Robolectric against the local shop server. It covers the tab bar and
 * the fragment shown in frame_content, the forced update dialog, and the cart badge fed by the
 * server and by broadcasts. It also covers the exit confirmation, push setup and its receivers,
 * and the one-time guide windows. Most checks go through waitFor because replies arrive on worker
 * threads.
 */
package com.dramevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramevio.fragment.CartFragment;
import com.dramevio.fragment.DesignerFragment;
import com.dramevio.fragment.FindFragment;
import com.dramevio.fragment.MineFragment;
import com.dramevio.fragment.StrollFragment;
import com.dramevio.utils.common.Preferences;
import com.dramevio.utils.common.ScreenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startOpensOnTheFindTab() {
        // A plain start shows FindFragment with the Find text selected. The test then checks what
        // start-up stored or set up: the saved version, an empty authorization, the image loader
        // and the analytics key.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(shown instanceof FindFragment);
        assertTrue(main.findViewById(R.id.MyBottemFindTxt).isSelected());
        final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        waitFor("the floors", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("1.0.0", Preferences.getVersion());
        assertEquals("", Preferences.getAuthorization());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("FLURRY_API_KEY_PLACEHOLDER", FlurryAgent.apiKey);
    }

    /**
     * Finds the update dialog among all shown dialogs by its dialogUpdateNow view; returns null
     * when no dialog has it.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.dialogUpdateNow) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void otherServerVersionShowsForcedUpdateDialog() throws Exception {
        // equal to the server's 1.0.0: no dialog
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        waitFor("the floors", () -> list.getAdapter() != null);
        // The version reply may come after the floors, so a short sleep and one more idle pass let
        // it land before the test asserts there is no dialog. Without them the null check could
        // pass too early.
        Thread.sleep(300);
        waitFor("idle", () -> true);
        assertNull(updateDialog());

        // Saving a version older than the server's makes the next start show the update dialog.
        Preferences.saveVersion("0.9.0");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        // A forced update hides the Later button.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialogUpdateLater).getVisibility());
        dialog.onBackPressed(); // a forced update cannot be put off
        assertTrue(dialog.isShowing());
        // Update Now opens the server's APK address with ACTION_VIEW and closes the dialog.
        dialog.findViewById(R.id.dialogUpdateNow).performClick();
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/download/dramevio.apk", view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cartBadgeShowsCountAndFollowsBroadcasts() {
        loginNewUser();
        // Two of product 101 go into the cart through the server before the activity starts, so
        // the badge must read 2 from the server's reply.
        call("POST", "rest/cart", "productId=101&num=2", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView count = (TextView) controller.get().findViewById(R.id.tvCount);
        waitFor("the badge", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("2", count.getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // A CartFragment broadcast with count 0 hides the badge; a JoinShoppingCart broadcast with
        // 5 shows it with that number.
        app.sendBroadcast(new Intent("CartFragment").putExtra("data", "0"));
        waitFor("hidden", () -> count.getVisibility() == View.GONE);
        app.sendBroadcast(new Intent("JoinShoppingCart").putExtra("data", "5"));
        waitFor("shown", () -> count.getVisibility() == View.VISIBLE);
        assertEquals("5", count.getText().toString());

        // the cart emptied elsewhere: the next resume hides the badge
        String line = call("GET", "rest/cart", null, null).replaceAll("(?s).*\"id\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // The greedy regex keeps the last id in the cart reply. With one line in the cart, that is
        // the line deleted here.
        call("DELETE", "rest/cart/" + line, null, null);
        // Pausing and resuming makes the activity ask the server again, and the empty cart hides
        // the badge.
        controller.pause().resume();
        waitFor("hidden when empty", () -> count.getVisibility() == View.GONE);
    }

    @Test
    public void tabsSwapFragmentsAndBackAsksBeforeLeaving() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // Each row is one tab, holding its button, text and image ids. fragments lists the
        // fragment each row shows, in the same order.
        int[][] tabs = {{R.id.MyBottemStrollBtn, R.id.MyBottemStrollTxt, R.id.MyBottemStrollImg},
                {R.id.MyBottemDesignerBtn, R.id.MyBottemdesignerTxt, R.id.MyBottemDesignerImg},
                {R.id.MyBottemCartBtn, R.id.MyBottemCartTxt, R.id.MyBottemCartImg},
                {R.id.MyBottemFindBtn, R.id.MyBottemFindTxt, R.id.MyBottemFindImg},
                {R.id.MyBottemMineBtn, R.id.MyBottemMineTxt, R.id.MyBottemMineImg}};
        Class<?>[] fragments = {StrollFragment.class, DesignerFragment.class, CartFragment.class, FindFragment.class,
                MineFragment.class};

        // Mine without a login opens the login screen and keeps the Find tab
        main.findViewById(R.id.MyBottemMineBtn).performClick();
        // The login intent carries a bundle whose id is MineFragment, and the Find tab stays
        // selected.
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MineFragment", login.getBundleExtra("bundle").getString("id"));
        assertTrue(main.findViewById(R.id.MyBottemFindTxt).isSelected());

        loginNewUser();
        // A face picture address on the local server is stored before the tabs are visited.
        Preferences.saveFaceShow(server.baseUrl() + "/img/face.png");
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i][0]).performClick();
            final Class<?> expected = fragments[i];
            waitFor(expected.getSimpleName(), () -> expected.isInstance(shown(main)));
            for (int[] tab : tabs) {
                // Comparing rows by identity checks that only the clicked tab's text and image are
                // selected.
                assertEquals(tab == tabs[i], main.findViewById(tab[1]).isSelected());
                assertEquals(tab == tabs[i], main.findViewById(tab[2]).isSelected());
            }
        }

        // results 1-5 select Mine, Cart, Find, Stroll, Designer
        int[] order = {4, 2, 3, 0, 1};
        // Result r+1 must show fragments[order[r]]. Result 1 gives index 4, MineFragment, and
        // result 4 gives index 0, StrollFragment.
        for (int r = 0; r < order.length; r++) {
            controller.newIntent(new Intent().putExtra("result", String.valueOf(r + 1)));
            final Class<?> expected = fragments[order[r]];
            waitFor("result " + (r + 1), () -> expected.isInstance(shown(main)));
            assertTrue(main.findViewById(tabs[order[r]][1]).isSelected());
        }

        // Back asks before leaving. In this dialog the positive button is labelled 取消 and keeps
        // the activity open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定要退出吗？", shadowOf(ask).getMessage().toString());
        assertEquals("取消", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("dialog closed", () -> !ask.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button, labelled 确定, finishes the activity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("finished", main::isFinishing);
    }

    @Test
    public void logoutWithQuitClosesTheMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // logout with quit set to true starts an intent; delivering that intent back to the same
        // activity makes it finish.
        MainActivity.logout(controller.get(), true);
        controller.newIntent(nextStarted(controller.get()));
        assertTrue(controller.get().isFinishing());
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    @Test
    public void pushIsInitialisedAndReceiversGetTheirBroadcasts() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting MainActivity initialises JPush with the application context. It also registers
        // notification builder 1 with the icon, auto-cancel flag and default sound checked here.
        assertSame(RuntimeEnvironment.getApplication(), JPushInterface.initContext);
        BasicPushNotificationBuilder style = JPushInterface.BUILDERS.get(1);
        assertEquals(R.drawable.jpush_notification_icon, style.statusBarDrawable);
        assertEquals(Notification.FLAG_AUTO_CANCEL, style.notificationFlags);
        assertEquals(Notification.DEFAULT_SOUND, style.notificationDefaults);

        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE, "上新")
                .putExtra(MainActivity.KEY_EXTRAS, "{\"id\":1}");
        // Exactly one registered receiver answers MESSAGE_RECEIVED_ACTION, and it is a
        // MainActivity.MessageReceiver.
        List<android.content.BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(message);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof MainActivity.MessageReceiver);
        app.sendBroadcast(message);

        // The category and package address the broadcast to the app. A log line containing
        // onReceive under the DrameVioApplication tag shows that a receiver ran.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.dramevio.activity")
                .setPackage(app.getPackageName());
        app.sendBroadcast(push);
        waitFor("the receiver's log", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DrameVioApplication")) {
                if (item.msg.contains("onReceive")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The guide image shown in a window of its own, or null. */
    private static ImageView guide(ShadowWindowManagerImpl windows) {
        // Guides are added straight to the window manager, so the first ImageView among its root
        // views is taken as the guide.
        for (View window : windows.getViews()) {
            if (window instanceof ImageView) {
                return (ImageView) window;
            }
        }
        return null;
    }

    @Test
    public void guideOverlaysShowOnTheFirstFindAndMineUntilTapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        ImageView find = guide(windows);
        // The first start shows guide p12 sized to the full screen as ScreenUtils reports it.
        // Tapping it removes its window.
        assertEquals(R.drawable.p12, shadowOf(find.getDrawable()).getCreatedFromResId());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) find.getLayoutParams();
        assertEquals(ScreenUtils.getScreenWidth(main), lp.width);
        assertEquals(ScreenUtils.getScreenHeight(main), lp.height);
        find.performClick();
        assertNull(guide(windows));

        // a second start shows no guide; the first visit to Mine shows its own, once
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(guide(windows));
        loginNewUser();
        main.findViewById(R.id.MyBottemMineBtn).performClick();
        // Idling the looper first lets any queued work add the Mine guide before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView mine = guide(windows);
        assertEquals(R.drawable.p15, shadowOf(mine.getDrawable()).getCreatedFromResId());
        mine.performClick();
        assertNull(guide(windows));
        // Going back to Find and then to Mine again shows no second guide.
        main.findViewById(R.id.MyBottemFindBtn).performClick();
        main.findViewById(R.id.MyBottemMineBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(guide(windows));
    }
}
