/*
 * Runs the first-run privacy screen the way the login activity launches it, then checks the page
 * it loads and what each button leaves behind. Agreeing finishes with result 1, which the login
 * activity turns into a false "isOne" preference and a fresh start of itself with the form shown.
 * Refusing finishes with result 0 and leaves "isOne" reading true.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.view.View;

import com.cyvimex.examai.APP;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestBase {

    @Test
    public void agreeingReloadsIntoLoginForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login activity starts the privacy screen by itself, so its started intent is reused
        // to build the screen.
        Intent start = shadowOf(login).getNextStartedActivity();
        StartActivity a = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        assertEquals(url + "admin/privacy.html", shadowOf(a.mWebHtml).getLastLoadedUrl());
        assertTrue(screen(a).contains("隐私政策|"));
        a.btn_yes.performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        // Robolectric does not pass results between activities, so result 1 is handed to the login
        // activity by hand.
        shadowOf(login).receiveResult(start, 1, null);
        assertFalse(APP.shared.getBoolean("isOne", true));
        assertTrue(login.isFinishing());
        Intent again = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        assertEquals(View.VISIBLE, form.rl_login.getVisibility());
        // The test ends only after the rebuilt form's result field has been set.
        waitFor(() -> form.result != null);
    }

    @Test
    public void refusingClosesWithResultZero() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idling runs the work that setup posted, so the click reaches a fully started screen.
        shadowOf(getMainLooper()).idle();
        a.btn_no.performClick();
        assertTrue(a.isFinishing());
        assertEquals(0, shadowOf(a).getResultCode());
        assertTrue(APP.shared.getBoolean("isOne", true));
    }
}
