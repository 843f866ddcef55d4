/*
 * Tests the home activity: its tabs and fragments, the parameters it loads, the update offer, the
 * back-key exit dialog, dropping replies after it is destroyed, and the expired-token dialog.
 * homeAt logs in, sets the version name the package manager reports, resets the APP parameters,
 * and waits until the server's values replace them. showing counts visible dialogs by their title,
 * so tests can tell whether a dialog opened and how many copies are up.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class MainFragmentActivityTest extends AppTestBase {

    private MainFragmentActivity homeAt(String version) {
        login("student01", "123456");
        // The version reported by the package manager is what the update check compares with the
        // server's version.
        shadowOf(APP.APPcontext.getPackageManager()).getInternalMutablePackageInfo(APP.APPcontext.getPackageName()).versionName = version;
        // -1 and null cannot come from the server, so the wait below ends only once the parameters
        // have loaded.
        APP.uploadLimit = APP.zhuaPaiSeconds = APP.zhuaPaiStopSeconds = -1;
        APP.pushDomain = null;
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        waitFor(() -> APP.pushDomain != null && APP.uploadLimit >= 0);
        return a;
    }

    private static long showing(String title) {
        // texts joins a dialog's texts with a '|' after each piece, so the title plus '|' matches
        // only a dialog whose first text is that title.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && texts(d.getWindow().getDecorView()).startsWith(title + "|")).count();
    }

    @Test
    public void tabsSwitchFragmentsAndParamsLoad() {
        MainFragmentActivity a = homeAt("1.0.0");
        // These values come from the fake server's parameters.
        assertEquals(0, APP.uploadLimit);
        assertEquals(5, APP.zhuaPaiSeconds);
        assertEquals(3, APP.zhuaPaiStopSeconds);
        assertEquals("push.examai.local", APP.pushDomain);
        assertEquals("play.examai.local", APP.playDomain);
        assertEquals("", APP.licenceURL);
        assertEquals(0, showing("发现新版本"));
        assertEquals("在线考试", a.title.getText().toString());
        // The exam tab is selected at start with its fragment visible and the others hidden.
        assertTrue(a.onlineExamFragment.isVisible() && a.achievementFragment.isHidden());
        ((RadioButton) a.findViewById(R.id.rb_achievement)).setChecked(true);
        waitFor(() -> a.achievementFragment.isVisible());
        assertEquals("成绩查询", a.title.getText().toString());
        assertTrue(a.onlineExamFragment.isHidden() && a.personalFragment.isHidden());
        ((RadioButton) a.findViewById(R.id.rb_personal)).setChecked(true);
        waitFor(() -> a.personalFragment.isVisible());
        // The personal tab hides the shared title bar, and going back to the exam tab shows it
        // again.
        assertEquals(View.GONE, a.base_title.getVisibility());
        ((RadioButton) a.findViewById(R.id.rb_online_exam)).setChecked(true);
        waitFor(() -> a.onlineExamFragment.isVisible());
        assertEquals(View.VISIBLE, a.base_title.getVisibility());
    }

    @Test
    public void newerServerVersionOffersUpdate() {
        MainFragmentActivity a = homeAt("0.9.9");
        // 0.9.9 is behind the server's version, so the update dialog appears.
        assertTrue(dialogText().startsWith("发现新版本|是否立即前往下载更新|"));
        tapDialog("前往下载");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The download link is the APK path under APP.htmlUrl.
        assertEquals(APP.htmlUrl + "app/examai.apk", i.getDataString());
        assertEquals(0, showing("发现新版本"));
        homeAt("1.0.0.1");
        assertEquals(0, showing("发现新版本"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainFragmentActivity a = homeAt("1.0.0");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().startsWith("真的要离开吗?|"));
        tapDialog("继续使用");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Staying on closes the dialog and neither finishes the screen nor sets APP.exit.
        assertFalse(a.isFinishing() || APP.exit);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapDialog("残忍退出");
        assertTrue(APP.exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void closedHomeDropsPendingRefreshesAndReplies() {
        Intent main = shadowOf(login("student01", "123456")).getNextStartedActivity();
        synchronized (server()) { // the server answers once the screen is gone
            ActivityController<MainFragmentActivity> c = Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
            c.get().onlineExamFragment.onRefresh();
            c.get().achievementFragment.onRefresh();
            c.pause().stop().destroy();
        }
        // Replies to the two refreshes arrive only after the screen is destroyed, and no toast may
        // come from them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        runFor(1500);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void expiredTokenShowsDialogThenLoginForm() {
        APP.shared.edit().putBoolean("isOne", false).putString("token", "stale").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = shadowOf(login).getNextStartedActivity();
        MainFragmentActivity a = Robolectric.buildActivity(MainFragmentActivity.class, main).setup().get();
        // The stale token makes the server's replies fail, and the test waits until four copies of
        // the expired-login dialog are showing at once.
        waitFor(() -> showing("登录已过期，或账号在另一个设备登录") == 4);
        // The token is cleared both from preferences and from memory.
        assertFalse(APP.shared.contains("token"));
        assertEquals("", APP.token);
        assertFalse(a.isFinishing());
        tapDialog("确认");
        assertTrue(a.isFinishing());
        // Home's result returns control to login, which starts again, and with no token left shows
        // its form.
        shadowOf(login).receiveResult(main, 0, null);
        Intent again = shadowOf(login).getNextStartedActivity();
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, form.rl_login.getVisibility());
    }
}
