/*
 * Exercises the settings screen: the version label, the web pages its rows open, cache clearing,
 * password change and logout. The page helper clicks a row and returns the page id from the web
 * screen's intent. modify opens the change-password screen from settings, fills its three fields
 * and submits. The password and logout tests then confirm the server rejects the old token.
 */
package com.dramevio.activity;

import static com.dramevio.activity.LoginActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.utils.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingActivityTest extends AppTestBase {

    /**
     * Fails the test unless the row opens the web screen; the returned id is the bundle's "id"
     * string.
     */
    private static String page(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        Intent intent = nextStarted(setting);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("bundle").getString("id");
    }

    @Test
    public void versionPagesAndClearCache() throws Exception {
        loginNewUser();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.setting_version_tv)).getText().toString());
        assertEquals("SettingActivity帮助说明", page(setting, R.id.settingHelpExplainRl));
        assertEquals("SettingActivity品牌合作", page(setting, R.id.settingBrandCooperationRl));
        assertEquals("SettingActivity关于我们", page(setting, R.id.settingAboutUsRl));

        // One file in the cache directory and one inside a subfolder of the files directory; both
        // are created first, so their removal shows the clear worked.
        File cached = new File(setting.getCacheDir(), "page.tmp");
        File file = new File(setting.getFilesDir(), "data/kept.txt");
        // All three steps must succeed, or the later existence checks would prove nothing.
        assertTrue(cached.createNewFile() && file.getParentFile().mkdirs() && file.createNewFile());
        setting.findViewById(R.id.settingCleanCacheRL).performClick();
        assertEquals("确定要清除缓存吗？", dialogText());
        // Nothing is deleted until the confirm button is pressed.
        assertTrue(cached.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommonDeterMine).performClick();
        assertEquals("缓存清除成功!", ShadowToast.getTextOfLatestToast());
        // The data subfolder is gone along with its file, yet the files directory itself is kept.
        assertFalse(cached.exists() || file.getParentFile().exists());
        assertTrue(setting.getFilesDir().exists());
    }

    /**
     * Each call builds a new settings screen and opens the change-password screen from it, so
     * every attempt starts from empty fields.
     */
    private static ModifyPassActivity modify(String old, String once, String twice) {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.settingModifyPassRl).performClick();
        ModifyPassActivity modify = Robolectric.buildActivity(ModifyPassActivity.class, nextStarted(setting)).setup().get();
        ((EditText) modify.findViewById(R.id.oldPasswordEt)).setText(old);
        ((EditText) modify.findViewById(R.id.newPasswordOnceEt)).setText(once);
        ((EditText) modify.findViewById(R.id.newPasswordTwiceEt)).setText(twice);
        modify.findViewById(R.id.modifyPassBtn).performClick();
        return modify;
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String mobile = loginNewUser();
        String token = Preferences.getAuthorization();
        // checked before any request: the dialog is up at once
        modify("12345", "654321", "654321");
        // Five characters fail the 6 to 16 length rule for the old password.
        assertEquals("请输入6-16位原始密码", dialogText());
        modify("123456", "654321", "654322");
        assertEquals("两次输入的密码不一致", dialogText());
        modify("123456", "123456", "123456");
        assertEquals("新密码与原始密码不能相同", dialogText());
        // This passes every local check, so only the server can refuse it.
        modify("111111", "654321", "654321");
        waitFor("the refusal", () -> "原密码错误".equals(dialogText()));

        final ModifyPassActivity modify = modify("123456", "654321", "654321");
        waitFor("the change", () -> modify.isFinishing());
        // A successful change logs the user out: the stored token is cleared and the old one no
        // longer works.
        assertEquals("", Preferences.getAuthorization());
        assertTrue(call("GET", "rest/cart", null, token).contains("请先登录"));
        Intent toLogin = nextStarted(modify);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Logs in with the new password through the login screen that the change opened.
        final LoginActivity login = LoginActivityTest.login(toLogin, mobile, "654321");
        waitFor("the login", () -> login.isFinishing());
        assertTrue(Preferences.getAuthorization().startsWith("Bearer "));
    }

    @Test
    public void logoutClearsTheLoginAndHidesTheBadge() {
        loginNewUser();
        String token = Preferences.getAuthorization();
        // Puts one item in the cart so the main screen shows a count badge.
        call("POST", "rest/cart", "productId=101&num=1", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View badge = main.findViewById(R.id.tvCount);
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);

        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.settingEscloginBtn).performClick();
        waitFor("the logout", () -> setting.isFinishing());
        assertEquals("", Preferences.getAuthorization());
        assertEquals("", Preferences.getNickname());
        assertEquals(LoginActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        // The main screen built before logout hides its badge without being recreated.
        waitFor("the badge hidden", () -> badge.getVisibility() == View.GONE);
        assertTrue(call("GET", "rest/cart", null, token).contains("请先登录"));
    }
}
