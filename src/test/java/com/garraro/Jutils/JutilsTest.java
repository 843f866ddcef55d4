/*
 * Tests four small helpers under Robolectric, all sharing one application context: a toast builder
 * with text, duration and custom view; a countdown that writes the remaining seconds into a
 * TextView; navigation-bar detection from the permanent menu key; and a base model that must drop
 * its RxJava subscription on destroy. Time-based behaviour is driven by moving the main looper's
 * clock forward with idle and idleFor.
 */
package com.garraro.Jutils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.Jbase.BaseModel;
import com.garraro.Jbase.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.time.Duration;

import rx.Observable;
import rx.Subscription;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JutilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void toastDurations() {
        ToastUtils.create(ctx).setText("已保存").setShowTime(Toast.LENGTH_LONG).show();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // No setShowTime call here, so the next assertion pins the default duration to
        // LENGTH_SHORT.
        ToastUtils.create(ctx).setText("短").show();
        assertEquals("短", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        TextView custom = new TextView(ctx);
        ToastUtils.create(ctx).setView(custom).show();
        // A fresh builder must not reuse the custom view of the previous toast, so the latest
        // toast is expected to show some other view.
        ToastUtils.create(ctx).setText("文").show();
        assertNotSame(custom, ShadowToast.getLatestToast().getView());
    }

    @Test
    public void countDownTexts() {
        TextView tv = new TextView(ctx);
        new MyCountDownTime(3000, 1000, tv).start();
        // A second timer with a null TextView runs at the same time; the test only passes if
        // ticking and finishing without a view neither throw nor touch tv.
        new MyCountDownTime(1000, 500, null).start();
        // idle runs only tasks already due, so the first tick shows the full 3 seconds. Each
        // further 1000 ms of looper time removes one second, and after 3000 ms in total the timer
        // has finished and shows its closing text.
        shadowOf(getMainLooper()).idle();
        assertEquals("3秒", tv.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2秒", tv.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("重新获取", tv.getText().toString());
    }

    @Test
    public void navigationBarOnlyWithoutMenuAndBackKeys() {
        // The menu-key flag is global to the shadow, and the test expects a device that has the
        // key to report no navigation bar.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        assertFalse(SysUtils.hasNavigationBar(ctx));
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        assertTrue(SysUtils.hasNavigationBar(ctx));
    }

    @Test
    public void modelReleasesItsSubscription() {
        // Observable.never() never completes, so the subscription stays active until something
        // unsubscribes it; here only the model's onDestroy can make isUnsubscribed true.
        Subscription s = Observable.never().subscribe();
        BaseModel<BaseView> model = new BaseModel<BaseView>(ctx, new BaseView() {
        }) {
            {
                // This instance initializer runs after the BaseModel constructor, so the
                // assignment is not overwritten during construction.
                mSubscription = s;
            }
        };
        model.onDestroy();
        assertTrue(s.isUnsubscribed());
    }
}
