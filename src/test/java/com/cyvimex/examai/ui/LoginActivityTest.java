package com.cyvimex.examai.ui;

import android.content.Intent;

import com.cyvimex.examai.APP;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginOpensHome() {
        LoginActivity a = login("student01", "123456");
        assertEquals("张三", APP.user.getUser().getUserName());
        assertTrue(APP.shared.getString("token", "").length() > 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsPrivacy() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }
}
