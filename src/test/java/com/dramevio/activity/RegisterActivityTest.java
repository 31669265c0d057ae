/*
 * Covers registration: the links from the login screen, the SMS code button and its countdown, the
 * automatic login after a successful sign-up, and the checks that refuse bad input. Screens come
 * from register, which prefills the mobile, code and password fields. Results are read from the
 * common dialog, the started intents and Preferences.
 */
package com.dramevio.activity;

import static com.dramevio.activity.LoginActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.utils.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class RegisterActivityTest extends AppTestBase {

    /**
     * Builds a fresh register screen on each call, so one test can try several inputs without
     * state left over from the previous attempt.
     */
    private static RegisterActivity register(String mobile, String code, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.registerMobileEt)).setText(mobile);
        ((EditText) register.findViewById(R.id.registerCodeEt)).setText(code);
        ((EditText) register.findViewById(R.id.registerPwdEt)).setText(password);
        return register;
    }

    @Test
    public void registerWithTheSmsCodeLogsInOnTheMineTab() {
        // The permission is granted before the login screen is built, so the test runs as if the
        // user had allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginForgetPwdTv).performClick();
        Intent forget = nextStarted(login);
        assertEquals(WebViewActivity.class.getName(), forget.getComponent().getClassName());
        // The web screen is told which page to show by the "id" string in its bundle extra.
        assertEquals("LoginActivity忘记密码", forget.getBundleExtra("bundle").getString("id"));
        login.findViewById(R.id.loginRegisterTv).performClick();
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
        first.findViewById(R.id.registerAgreementTv).performClick();
        assertEquals("RegisterActivity服务协议", nextStarted(first).getBundleExtra("bundle").getString("id"));

        final String mobile = newMobile();
        // The code is left empty because it is known only once the server has sent it.
        final RegisterActivity register = register(mobile, "", "abc123");
        final Button codeBtn = (Button) register.findViewById(R.id.registerCodeBtn);
        codeBtn.performClick();
        waitFor("the SMS code", () -> "短信发送成功".equals(dialogText()));
        // The button starts at 60 seconds, disabled, and counts down by one for each second of
        // looper time.
        assertEquals("60秒", codeBtn.getText().toString());
        assertFalse(codeBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", codeBtn.getText().toString());

        ((EditText) register.findViewById(R.id.registerCodeEt)).setText(server.lastSmsCode(mobile));
        register.findViewById(R.id.registerBtn).performClick();
        waitFor("the automatic login", () -> register.isFinishing());
        Intent main = nextStarted(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("result"));
        assertTrue(Preferences.getAuthorization().startsWith("Bearer "));
        // The stored token is accepted by a protected endpoint.
        assertTrue(call("GET", "rest/cart", null, null).contains("\"success\""));
        // the app's version stays
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.setting_version_tv)).getText().toString());

        // Sixty more seconds makes 61 since the countdown began, past its 60-second length, so the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeBtn.isEnabled());
    }

    /**
     * Each refusal is read right after the click; only the wrong-code case waits, because that
     * check needs the server.
     */
    @Test
    public void wrongInputIsRefused() {
        // checked before any request: the dialog is up at once
        register("", "123456", "abc123").findViewById(R.id.registerBtn).performClick();
        assertEquals("手机号码,验证码,密码不能为空", dialogText());
        // Ten digits fail the mobile check.
        register("1380013800", "123456", "abc123").findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入正确的手机号码", dialogText());
        // Five digits fail the six-digit code check; newMobile keeps the mobile valid, so only the
        // code is at fault.
        register(newMobile(), "12345", "abc123").findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入6位数字验证码", dialogText());

        String mobile = newMobile();
        // Requests a real code for this mobile, so the server has one to compare against.
        call("GET", "rest/user/smsCode?mobile=" + mobile, null, null);
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        String wrong = server.lastSmsCode(mobile).equals("000000") ? "111111" : "000000";
        RegisterActivity register = register(mobile, wrong, "abc123");
        register.findViewById(R.id.registerBtn).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(dialogText()));
        // The refused screen stays open.
        assertFalse(register.isFinishing());
    }
}
