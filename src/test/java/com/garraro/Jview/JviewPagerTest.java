/*
 * Runs JviewPager, an image pager with a row of dots, through its fluent setup in three cases:
 * endless paging with auto-scroll, an endless pager of two images, and a plain pager with hidden
 * dots and a height rule. The helpers set a pager as the activity content, supply four blank
 * ImageViews, find the one checked dot by the drawable resource it was made from, and move the
 * looper clock forward. The tests read the pager's viewPager, DotLine and handler fields directly.
 */
package com.garraro.Jview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JviewPagerTest {

    private static JviewPager pager(Activity a) {
        JviewPager p = new JviewPager(a);
        a.setContentView(p);
        return p;
    }

    private static List<ImageView> images(Activity a) {
        List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) list.add(new ImageView(a));
        return list;
    }

    /**
     * Returns the index of the dot made from dot_check_blue, or -1 if there is none; the inner
     * assertion fails the test if a second checked dot appears.
     */
    private static int checkedDot(JviewPager p) {
        int found = -1;
        for (int i = 0; i < p.DotLine.getChildCount(); i++) {
            ImageView dot = (ImageView) p.DotLine.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_check_blue) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void foreverPagerScrollsDotsAndRewinds() throws Exception {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        Activity a = c.get();
        JviewPager p = pager(a);
        p.setPagerImages(images(a)).setPagerForever(true).setPagerMove(true, 1000)
                .setDotShow().setDotHasCheck(true).start();
        idle(100);
        // An endless pager over 4 images is expected to report 20 pages, five rounds of four, and
        // to start on page 0 with dot 0 checked.
        assertEquals(20, p.viewPager.getAdapter().getCount());
        assertEquals(4, p.DotLine.getChildCount());
        assertEquals(0, checkedDot(p));
        // the pager compares wall-clock time since the last scroll, which the paused looper does not advance
        Thread.sleep(800);
        idle(1000);
        // One auto-scroll step is expected: page 1 with dot 1 checked.
        assertEquals(1, p.viewPager.getCurrentItem());
        assertEquals(1, checkedDot(p));
        // Tapping dot 3 jumps straight to page 3.
        p.DotLine.getChildAt(3).performClick();
        assertEquals(3, p.viewPager.getCurrentItem());
        assertEquals(3, checkedDot(p));
        // Page 9 is expected to check dot 9 mod 4 = 1, so the dots follow the page index modulo
        // the image count.
        p.viewPager.setCurrentItem(9);
        assertEquals(1, checkedDot(p));
        // From the last page, 19, the next auto-scroll step is expected to rewind to page 0.
        p.viewPager.setCurrentItem(19);
        idle(1100);
        assertEquals(0, p.viewPager.getCurrentItem());
        assertEquals(0, checkedDot(p));
        // Destroying the activity is expected to leave no auto-scroll message with what == 1
        // pending in the handler.
        c.pause().stop().destroy();
        assertFalse(p.handler.hasMessages(1));
    }

    @Test
    public void foreverPagerOfTwoImagesFillsEveryHeldPage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JviewPager p = pager(a);
        // ViewPager keeps the current page and one neighbour on each side. So on page 1 three
        // children are expected, one more than the two image views supplied.
        p.setPagerImages(images(a).subList(0, 2)).setPagerForever(true).setDotHide();
        p.viewPager.setCurrentItem(1, false);
        idle(0);
        assertEquals(3, p.viewPager.getChildCount());
    }

    @Test
    public void plainPagerHiddenDotsAndHeight() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JviewPager p = pager(a);
        p.setPagerImages(images(a)).setDotHide();
        idle(0);
        // Without setPagerForever the page count is expected to equal the image count, 4.
        assertEquals(4, p.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, p.DotLine.getVisibility());
        // The hidden dots still exist but are expected to have no click listeners.
        assertFalse(p.DotLine.getChildAt(2).hasOnClickListeners());
        // No setPagerMove was called, so after 1.1 s the pager is expected to stay on page 3 with
        // dot 3 checked.
        p.viewPager.setCurrentItem(3);
        idle(1100);
        assertEquals(3, p.viewPager.getCurrentItem());
        assertEquals(3, checkedDot(p));

        // With an exact width of 900 px the expected height is 600, two thirds of the width. An
        // AT_MOST bound of 2000 or an UNSPECIFIED height keeps 600, while AT_MOST 500 caps the
        // height at 500.
        p.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        assertEquals(600, p.getMeasuredHeight());
        assertEquals(600, p.viewPager.getMeasuredHeight());
        p.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(600, p.getMeasuredHeight());
        p.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(500, p.getMeasuredHeight());
    }
}
