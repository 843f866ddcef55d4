package com.cyvimex.examai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.server.ExamServer;
import com.cyvimex.examai.utils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app against the exam server stand-in, started afresh on a free port for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        ExamServer.stop();
        url = ExamServer.start(0);
        System.setProperty("examai.server", url);
    }

    @Before
    public void resetApp() {
        AppManager.getInstance().finishAllActivity();
        APP.token = "";
        APP.user = null;
        APP.exit = false;
        APP.sysDescs.clear();
    }

    /** Runs what the test left queued, such as the re-enabling of ButterKnife's debounced clicks. */
    @After
    public void settle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static ExamServer server() {
        return ExamServer.get();
    }

    /** Lets the main looper and the server's replies run until cond holds (10 s at most). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper and the server's replies run for this long. */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs in through the login form, as a person would, and returns once the token is saved. */
    protected static LoginActivity login(String name, String pwd) {
        APP.shared.edit().putBoolean("isOne", false).remove("token").commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> a.result != null);
        a.et_loginName.setText(name);
        a.et_loginPass.setText(pwd);
        a.et_captcha.setText(a.result.get("code").getAsString());
        a.ck_agree.setChecked(true);
        a.btn_login.performClick();
        waitFor(() -> APP.user != null);
        return a;
    }

    /** Logs in and opens the home screen the login form starts. */
    protected static MainFragmentActivity home(String name, String pwd) {
        Intent next = shadowOf(login(name, pwd)).getNextStartedActivity();
        return Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
    }

    /** Taps the exam of this name in the home screen's list and returns the intent the tap starts. */
    protected static Intent tapExam(MainFragmentActivity home, String exam) {
        RecyclerView rv = home.findViewById(R.id.onlineExamItem);
        waitFor(() -> find(rv, exam) != null);
        rv.findContainingItemView(find(rv, exam)).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Clicks, then lets the looper run: butterknife's listeners take no further click until it has. */
    protected static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the latest dialog's views, joined by '|'. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Clicks the shown view of the latest dialog with this text. */
    protected static void tapDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) fail("no " + text);
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
