/*
 * Checks the base fragment activity and base fragment with a small activity, FA, that hosts
 * fragments in one generated container, and a fragment, Frag, that records what its hooks see.
 * Fragments go into framList in the order added, start hidden, and showFragment shows one index
 * while hiding the rest. Other calls replace an entry, detach, show on the back stack or replace
 * the container. The last test checks which result codes reach onResult on the activity and on a
 * fragment.
 */
package com.garraro.Jbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    public static class FA extends BaseFragmentActivity {
        /**
         * The generated id gives the container a unique id, and -2 marks that onResult has not
         * been called.
         */
        int box = View.generateViewId(), result = -2;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout f = new FrameLayout(this);
            f.setId(box);
            setContentView(f);
        }

        @Override
        protected void onResult(int requestCode, Intent data) {
            result = requestCode;
        }

        @Override
        protected void init() {
        }
    }

    public static class Frag extends BaseFragment {
        boolean made;
        int result = -2;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
            return new View(getContext());
        }

        @Override
        protected void onCreat() {
            // made records that the view already exists when onCreat runs.
            made = getView() != null;
        }

        @Override
        protected void init() {
        }

        @Override
        protected void onResult(int requestCode, Intent data) {
            result = requestCode;
        }
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks the hidden state of the first shown.length entries only.
     */
    private static void visible(FA a, boolean... shown) {
        for (int i = 0; i < shown.length; i++) assertEquals("fragment " + i, shown[i], !a.framList.get(i).isHidden());
    }

    @Test
    public void tabsShowOneFragmentAtATime() {
        FA a = Robolectric.buildActivity(FA.class).setup().get();
        Frag f0 = new Frag(), f1 = new Frag(), f2 = new Frag();
        // addAllFragment adds all three fragments hidden.
        a.addAllFragment(a.box, f0, f1, f2);
        idle();
        assertTrue(f0.isAdded() && f1.isAdded() && f2.isAdded());
        assertTrue(f0.made && f1.made && f2.made);
        visible(a, false, false, false);
        a.showFragment(1);
        idle();
        visible(a, false, true, false);
        a.showFragment(2);
        idle();
        visible(a, false, false, true);
        // After hiding 2, the fragment addFragment appends is also hidden, so all four entries are
        // hidden.
        a.hideFragment(2);
        Frag f3 = new Frag();
        a.addFragment(a.box, f3);
        idle();
        assertEquals(4, a.framList.size());
        visible(a, false, false, false, false);
        assertTrue(f3.isAdded());
    }

    @Test
    public void setDetachReplaceAndBackStack() {
        FA a = Robolectric.buildActivity(FA.class).setup().get();
        Frag f0 = new Frag(), f1 = new Frag(), g = new Frag(), r = new Frag();
        a.addAllFragment(a.box, f0, f1);
        // setFragment puts g at index 1 and adds it hidden, while f1 stays added.
        a.setFragment(a.box, 1, g);
        idle();
        assertSame(g, a.framList.get(1));
        assertTrue(f1.isAdded() && g.isAdded() && g.isHidden());
        try {
            // The list has two entries, so index 2 throws.
            a.showFragment(2);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
        a.detachFragment(0);
        idle();
        assertTrue(f0.isDetached());
        // showOnBackFragment shows g on the back stack, and pressing back hides it again.
        a.showOnBackFragment(g);
        idle();
        assertFalse(g.isHidden());
        a.onBackPressed();
        idle();
        assertTrue(g.isHidden());
        // replaceFragment swaps r into the container and removes g, while framList keeps its two
        // entries.
        a.replaceFragment(a.box, r);
        idle();
        assertTrue(r.isAdded());
        assertFalse(g.isAdded());
        assertEquals(2, a.framList.size());
    }

    @Test
    public void onResultOnlyForResultOK() {
        FA a = Robolectric.buildActivity(FA.class).setup().get();
        a.goActivity(FA.class, 4);
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        // RESULT_OK does not reach onResult, while 999 does and carries request code 4.
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals(-2, a.result);
        a.goActivity(FA.class, 4);
        shadowOf(a).receiveResult(sent, 999, null);
        assertEquals(4, a.result);

        Frag f = new Frag();
        a.addFragment(a.box, f);
        idle();
        // A fragment's result also arrives through the activity: RESULT_CANCELED does not reach
        // the fragment's onResult, while 999 does and carries request code 6.
        f.startActivityForResult(new Intent(a, FA.class), 6);
        sent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals(-2, f.result);
        f.startActivityForResult(new Intent(a, FA.class), 6);
        shadowOf(a).receiveResult(sent, 999, null);
        assertEquals(6, f.result);
    }
}
