/*
 * Drives LoginActivity through its fields and button against the local shop server. A valid login
 * stores the token and nickname, returns to MainActivity with result 1, and gives a web page
 * opened from Mine the session cookie. Empty, badly formed or wrong input shows a dialog and
 * leaves the app logged out.
 */
package com.dramevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.fragment.MineFragment;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

    /**
     * Runs before each test, so the app holds READ_PHONE_STATE while the login screen is created.
     */
    @Before
    public void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Returns right after the click. The outcome arrives on worker threads, so callers wait for
     * it.
     */
    static LoginActivity login(Intent intent, String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.loginMobileEt)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPwdEt)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown, when the latest one is closed, or when it has no
        // dialogCommonContent view.
        TextView content = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialogCommonContent);
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void loginFromTheMineTabLandsOnMine() {
        String mobile = loginNewUser();
        // The account still exists on the server, but an empty authorization makes the app treat
        // the user as logged out.
        Preferences.saveAuthorization("");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.MyBottemMineBtn).performClick();
        Intent toLogin = nextStarted(main.get());
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // The intent that MainActivity started is passed in, as the system would deliver it.
        final LoginActivity login = login(toLogin, mobile, "123456");
        waitFor("the login", () -> login.isFinishing());
        assertTrue(Preferences.getAuthorization().startsWith("Bearer "));
        assertEquals("小满", Preferences.getNickname());
        Intent back = nextStarted(login);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("result"));

        // Delivering the returned intent to the running MainActivity is what brings up the Mine
        // tab.
        main.newIntent(back);
        waitFor("the Mine tab", () -> main.get().getSupportFragmentManager()
                .findFragmentById(R.id.frame_content) instanceof MineFragment);
        assertEquals("小满", ((TextView) main.get().findViewById(R.id.userName)).getText().toString());

        // a web page opened from Mine gets the login's session cookie
        ((GridView) main.get().findViewById(R.id.mine_gv)).performItemClick(null, 0, 0);
        final WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main.get())).setup().get();
        waitFor("the page", () -> shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        // The cookie value is the stored token with its Bearer prefix removed.
        assertEquals("SESSION=" + Preferences.getAuthorization().substring("Bearer ".length()),
                CookieManager.getInstance().getCookie(HttpUtil.WebViewURL));
    }

    @Test
    public void wrongInputIsRefused() {
        String mobile = loginNewUser();
        Preferences.saveAuthorization("");
        // checked before any request: the dialog is up at once
        login(null, "", "123456");
        assertEquals("手机号码,密码不能为空", dialogText());
        // The number has 11 digits but starts with 12, and the test expects it to be refused as
        // malformed.
        login(null, "12345678901", "123456");
        assertEquals("请输入正确的手机号码", dialogText());

        final LoginActivity login = login(null, mobile, "654321");
        // Only the server can refuse a wrong password, so the test waits for the dialog.
        waitFor("the refusal", () -> "手机号或密码错误".equals(dialogText()));
        // The refusal leaves the authorization empty and starts no activity.
        assertEquals("", Preferences.getAuthorization());
        assertEquals(null, nextStarted(login));
    }
}
