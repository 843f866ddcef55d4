/*
 * Checks the personal tab of the home screen: the profile header, the rows that start other
 * screens, logging out, and the scan flow. A scan's result leads to the live monitoring screen
 * only when the scanned URL names this account and an exam that is not finished. The helpers
 * switch to the tab, tap rows by position, and take the scan launch off the shadow's queues so
 * that later checks read later launches. getUrlparameter is also tested on its own.
 */
package com.cyvimex.examai.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.ui.AboutActivity;
import com.cyvimex.examai.ui.AppTestBase;
import com.cyvimex.examai.ui.HTMLActivity;
import com.cyvimex.examai.ui.LoginActivity;
import com.cyvimex.examai.ui.MainFragmentActivity;
import com.cyvimex.examai.ui.PersonalActivity;
import com.cyvimex.examai.ui.V2TXLiveActivity;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFragmentTest extends AppTestBase {
    /**
     * Granting these up front lets the scan start without a permission request.
     */
    static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};

    static MainFragmentActivity personalTab(MainFragmentActivity a) {
        a.findViewById(R.id.rb_personal).performClick();
        // Idling 100 ms lets the tab switch finish before rows are tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    static void tapRow(MainFragmentActivity a, int row) {
        // framList index 2 is the personal fragment. Its rows are, in order: 0 profile, 1 scan, 2
        // privacy, 3 service, 4 about.
        RecyclerView rv = a.framList.get(2).getView().findViewById(R.id.personalItem);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The scan the app started (request code and intent), taken off both started lists. */
    static Intent scanStarted(Activity a) {
        // The scan launch appears both as a for-result launch and as a plain started intent, and
        // both entries are read here.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PersonalFragment.REQUEST_CODE_SCAN_ONE, scan.requestCode);
        assertEquals("com.huawei.hms.scan.SCAN", shadowOf(a).getNextStartedActivity().getAction());
        return scan.intent;
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void personalTabShowsProfileAndRows() {
        LoginActivity login = login("student01", "123456");
        // The home screen is built from the intent the login activity started, as in the app.
        Intent homeIntent = shadowOf(login).getNextStartedActivity();
        MainFragmentActivity a = personalTab(Robolectric.buildActivity(MainFragmentActivity.class, homeIntent).setup().get());
        ImageView head = a.findViewById(R.id.personal_head);
        // Waits for the name and account text and for the avatar, decoded into a bitmap 160 pixels
        // high.
        waitFor(() -> screen(a).contains("张三|student01|") && head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 160);
        assertTrue(screen(a).contains("个人信息|扫一扫|隐私政策|服务协议|关于我们|退出登录|"));
        tapRow(a, 0);
        assertEquals(PersonalActivity.class.getName(), started(a));
        tapRow(a, 2);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(HTMLActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(APP.htmlUrl + "admin/privacy.html", web.getStringExtra("url"));
        tapRow(a, 3);
        assertEquals(APP.htmlUrl + "admin/service.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        tapRow(a, 4);
        assertEquals(AboutActivity.class.getName(), started(a));

        // Logging out clears the stored token and finishes the home screen. Handing
        // RESULT_CANCELED back to the login activity makes it start itself again with the form
        // visible.
        click(a.findViewById(R.id.btn_logout));
        assertTrue(a.isFinishing());
        assertEquals("", APP.shared.getString("token", ""));
        shadowOf(login).receiveResult(homeIntent, Activity.RESULT_CANCELED, null);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_login).getVisibility());
    }

    @Test
    public void scanOpensMonitor() {
        MainFragmentActivity a = personalTab(home("student01", "123456"));
        tapRow(a, 1);
        // The first tap requests permissions with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Drops the entry queued before the permission answer, so scanStarted reads the scan
        // launched after it.
        shadowOf(a).getNextStartedActivity();
        // The grant array is all zeros, which is PERMISSION_GRANTED, so every permission counts as
        // granted.
        a.onRequestPermissionsResult(1, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(getMainLooper()).idle();
        shadowOf(a).receiveResult(scanStarted(a), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan(url + "monitor?examUserId=2006&userId=2")));
        // The launch follows a server reply, so the test waits for it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(V2TXLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2006", live.getStringExtra("examUserId"));
    }

    @Test
    public void scanChecksAccountAndExamState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        MainFragmentActivity a = personalTab(home("guest_account", "GUEST_PASSWORD"));
        tapRow(a, 1);
        Intent scan = scanStarted(a);
        // Signed in as the guest account, userId=2 gets the wrong-account toast. A result with no
        // SCAN_RESULT gets the same toast. userId=1 with finished exam 1005 gets the finished
        // toast once the server replies, and a canceled scan starts nothing.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(url + "m?examUserId=2006&userId=2")));
        assertEquals("请用参加考试的账号登录", toast());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent());
        assertEquals("请用参加考试的账号登录", toast());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(url + "m?userId=1&examUserId=1005")));
        waitFor(() -> "你已完成该科目考试".equals(toast()));
        shadowOf(a).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void getUrlparameterReadsOneParameter() {
        // A parameter that is present returns its value, one present with an empty value returns
        // "", and one that is missing returns null.
        String u = "http://h/exam?examUserId=2006&userId=2";
        assertEquals("2006", PersonalFragment.getUrlparameter(u, "examUserId"));
        assertEquals("", PersonalFragment.getUrlparameter("http://h/x?userId=&a=1", "userId"));
        assertNull(PersonalFragment.getUrlparameter("http://h/x?id=2", "userId"));
    }
}
