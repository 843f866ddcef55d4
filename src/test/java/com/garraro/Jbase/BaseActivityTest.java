/*
 * Checks the base activity through small subclasses. A sets a title view as its content and
 * records the request code that reaches onResult, and Full sets full before creation. The tests
 * cover the title text and the back arrow, the tinted translucent status bar or its absence in
 * full mode, a back listener that replaces finishing, and which result codes are passed on to
 * onResult.
 */
package com.garraro.Jbase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garraro.R;
import com.garraro.Jview.JtitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class A extends BaseActivity<BaseModel> {
        /**
         * -2 means onResult has not been called.
         */
        public int result = -2;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            JtitleView t = new JtitleView(this);
            t.setId(R.id.title);
            setContentView(t);
            setTitle("考试");
        }

        @Override
        protected void onResult(int requestCode, Intent data) {
            result = requestCode;
        }

        @Override
        protected void init() {
        }
    }

    public static class Full extends A {
        public Full() {
            // full is set in the constructor, so it is already true when the base onCreate runs,
            // and the status tint is skipped.
            full = true;
        }
    }

    /**
     * In the title view, child 0 is the back control and child 1 is the centered text.
     */
    public static TextView center(BaseActivity a) {
        return (TextView) a.title.getChildAt(1);
    }

    /**
     * Finds the tint as a visible decor child whose ColorDrawable has the given color.
     */
    public static boolean statusTint(Activity a, int color) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) v.getBackground()).getColor() == color) return true;
        }
        return false;
    }

    private static boolean flag(Activity a, int f) {
        return (a.getWindow().getAttributes().flags & f) != 0;
    }

    @Test
    public void titleBackFinishesAndStatusIsTinted() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        assertEquals("考试", center(a).getText().toString());
        assertTrue(flag(a, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        assertTrue(statusTint(a, BaseActivity.APPcolor));
        a.title.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backListenerTitleUpdateAndResultFilter() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        // A one-element array lets the lambda count calls.
        int[] n = {0};
        // With a listener set, both the back arrow and the back key call it instead of finishing,
        // and onKeyDown reports the key as handled.
        a.setOnBackListener(() -> n[0]++);
        a.title.getChildAt(0).performClick();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, n[0]);
        assertFalse(a.isFinishing());
        a.setTitle("成绩");
        assertEquals("成绩", center(a).getText().toString());

        // RESULT_OK, which is -1, does not reach onResult, while code 999 does and carries request
        // code 7.
        a.goActivity(A.class, 7);
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals(-2, a.result);
        a.goActivity(A.class, 7);
        shadowOf(a).receiveResult(sent, 999, new Intent());
        assertEquals(7, a.result);
    }

    @Test
    public void fullscreenSkipsTintAndTogglesFlags() {
        Full f = Robolectric.buildActivity(Full.class).setup().get();
        assertFalse(flag(f, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        assertFalse(statusTint(f, BaseActivity.APPcolor));
        f.setFullscreen(true);
        assertTrue(flag(f, WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertTrue(flag(f, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS));
        f.setFullscreen(false);
        assertFalse(flag(f, WindowManager.LayoutParams.FLAG_FULLSCREEN));
        assertFalse(flag(f, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS));
        // Turning fullscreen off also clears full.
        assertFalse(f.full);
    }
}
