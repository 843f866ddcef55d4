package com.cyvimex.examai.utils;

import android.app.Activity;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.ui.AppTestBase;
import com.cyvimex.examai.ui.ForgotActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppManagerTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static List<Activity> stack() throws Exception {
        Field f = AppManager.class.getDeclaredField("activityStack");
        f.setAccessible(true);
        return (List<Activity>) f.get(AppManager.getInstance());
    }

    @Test
    public void stackTracksOpenScreensAndExitClosesThem() throws Exception {
        ActivityController<ForgotActivity> first = Robolectric.buildActivity(ForgotActivity.class).setup();
        ForgotActivity second = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        AppManager.getInstance().addActivity(second);
        assertEquals(2, stack().size());
        first.get().finish();
        first.destroy();
        assertEquals(Collections.singletonList(second), stack());
        assertFalse(APP.exit);
        AppManager.getInstance().exitApp();
        assertTrue(APP.exit);
        assertTrue(second.isFinishing());
        assertTrue(stack().isEmpty());
    }
}
