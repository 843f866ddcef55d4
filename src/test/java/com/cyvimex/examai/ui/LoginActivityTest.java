/*
 * Tests the login screen against the fake server: a normal login, the first-launch redirect, the
 * no-network dialog, automatic login from a saved token, form checks, captcha handling, guest
 * login and the footer links. Most tests set isOne to false so the screen shows the form instead
 * of StartActivity. The captcha reply is kept in result, with uuid and code fields, and tests read
 * the code from it to type a correct captcha. Requests are asynchronous, so outcomes are awaited
 * with waitFor.
 */
package com.cyvimex.examai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginOpensHome() {
        LoginActivity a = login("student01", "123456");
        assertEquals("张三", APP.user.getUser().getUserName());
        // A successful login also stores the token in shared preferences.
        assertTrue(APP.shared.getString("token", "").length() > 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsPrivacy() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        // With isOne not yet set to false, the screen goes to StartActivity instead of showing the
        // form.
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsDialog() {
        // A null active network is how the screen detects it is offline.
        shadowOf((ConnectivityManager) APP.APPcontext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(dialogText().startsWith("当前无网络，请连接WIFI或开启数据流量后再重新进入|"));
        // While offline, nothing is started and the dialog's exit button finishes the screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        tapDialog("退出");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedTokenLogsInAutomatically() {
        login("student02", "654321");
        // The in-memory user and token are cleared, so only the token saved in preferences remains
        // to log in with.
        APP.user = null;
        APP.token = "";
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved token the form stays hidden and home starts at once, before the user data
        // has reloaded.
        assertEquals(View.GONE, a.findViewById(R.id.rl_login).getVisibility());
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> APP.user != null);
        assertEquals("李四", APP.user.getUser().getUserName());
    }

    @Test
    public void formChecksEachInput() {
        APP.shared.edit().putBoolean("isOne", false).commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> a.result != null);
        assertEquals(View.VISIBLE, a.rl_login.getVisibility());
        assertNotNull(a.login_capt.getDrawable());
        String uuid = a.result.get("uuid").getAsString();
        a.login_capt.performClick();
        // Tapping the captcha image fetches a new captcha with a different uuid.
        waitFor(() -> !a.result.get("uuid").getAsString().equals(uuid));
        // The login button stays disabled until the agreement box is checked.
        assertFalse(a.btn_login.isEnabled());
        a.ck_agree.setChecked(true);
        assertTrue(a.btn_login.isEnabled());
        a.et_captcha.setText(a.result.get("code").getAsString());
        click(a.btn_login);
        // Empty name and password are rejected first, even with a correct captcha.
        assertEquals("账号或密码不能为空", toast());
        a.et_loginName.setText("student01");
        a.et_loginPass.setText("bad");
        a.et_captcha.setText("????");
        click(a.btn_login);
        // A wrong captcha is rejected locally, before any login request.
        assertEquals("验证码不正确！", toast());
        a.et_captcha.setText(a.result.get("code").getAsString());
        a.btn_login.performClick();
        // With the right captcha, the server rejects the wrong password and no user is set.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertNull(APP.user);
    }

    @Test
    public void loginBeforeTheCaptchaArrivesFetchesItAgain() {
        APP.shared.edit().putBoolean("isOne", false).commit();
        LoginActivity a;
        // The tap happens while result is still null. The screen then fetches a captcha, and
        // neither logs in nor starts anything.
        synchronized (server()) { // the server answers nothing until the tap
            a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            a.ck_agree.setChecked(true);
            // ck_yk selects the guest login, as the next test shows by logging in as the guest
            // user.
            a.ck_yk.setChecked(true);
            a.btn_login.performClick();
        }
        waitFor(() -> a.result != null);
        assertNull(APP.user);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void guestLoginThenUsedCaptchaExpires() {
        APP.shared.edit().putBoolean("isOne", false).commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> a.result != null);
        a.ck_agree.setChecked(true);
        a.ck_yk.setChecked(true);
        a.btn_login.performClick();
        waitFor(() -> APP.user != null);
        assertEquals("游客", APP.user.getUser().getUserName());
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A second tap reuses the captcha already spent by the first login. The server reports it
        // expired, the captcha field is cleared and nothing new is started.
        a.btn_login.performClick();
        waitFor(() -> "验证码已过期".equals(toast()));
        assertEquals("", a.et_captcha.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void linksOpenTheirPages() {
        APP.shared.edit().putBoolean("isOne", false).commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a.findViewById(R.id.fogot));
        assertEquals(ForgotActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        int[] ids = {R.id.services, R.id.policies};
        String[] pages = {"admin/service.html", "admin/privacy.html"};
        // The service and privacy links each open HTMLActivity with the server url plus their page
        // path.
        for (int k = 0; k < 2; k++) {
            click(a.findViewById(ids[k]));
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(HTMLActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(url + pages[k], i.getStringExtra("url"));
        }
    }
}
