/*
 * Tests the personal-info screen: showing the profile and photo, keeping the expired-login dialog
 * up, ignoring replies after destroy, and the permission path to the photo screen. open logs in
 * and waits until the myInfo reply fills personal. opened drains every started intent and counts
 * the launches of one class, since permission requests appear in the same list. Tests that hold
 * the server's monitor delay its replies until the screen is gone.
 */
package com.cyvimex.examai.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalActivityTest extends AppTestBase {

    static PersonalActivity open(String name, String pwd) {
        login(name, pwd);
        PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // personal is set once the profile reply arrives, so fields are read only after that.
        waitFor(() -> a.personal != null);
        return a;
    }

    /** How many times the activity started this class (permission requests are started too). */
    static int opened(PersonalActivity a, Class<?> c) {
        int n = 0;
        // The loop drains the list, so a second call counts only launches made since the first.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) n++;
        }
        return n;
    }

    @Test
    public void showsProfileAndOpensChangePass() {
        PersonalActivity a = open("student01", "123456");
        assertEquals("个人信息|", texts(a.title));
        assertEquals("张三|student01|男|S2023001|", texts(a.userName) + texts(a.loginName) + texts(a.userSex) + texts(a.userNo));
        // Glide's drawable of the server's photo takes the place of the layout's icon
        waitFor(() -> a.userHead.getDrawable() != null && !(a.userHead.getDrawable() instanceof BitmapDrawable));
        click(a.findViewById(R.id.personal_changepass));
        assertEquals(1, opened(a, ChangePassActivity.class));
        click(a.findViewById(R.id.personal_get_head));
        // student01 already has a photo, so tapping the head asks for no permission and starts
        // nothing.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void expiredLoginKeepsTheDialogShowing() {
        APP.token = "expired";
        PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // onCreate and onResume each ask for myInfo: two 8003 replies, two toasts
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // The expired-login dialog stays up and the screen is not finished.
        assertTrue(a.cancelDialog.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void closedScreenIgnoresLateReplies() {
        APP.token = "expired";
        ActivityController<PersonalActivity> c;
        synchronized (server()) { // the server answers once the screen is gone
            c = Robolectric.buildActivity(PersonalActivity.class).setup();
            c.pause().stop().destroy();
        }
        runFor(1500);
        assertEquals(0, ShadowToast.shownToastCount());
        // No toast was shown and cancelDialog was never created, so the late replies were dropped.
        assertNull(c.get().cancelDialog);
    }

    @Test
    public void noPhotoAsksPermissionsThenOpensGetHeadPicOnce() {
        PersonalActivity a = open("student02", "654321");
        click(a.findViewById(R.id.personal_get_head));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three permissions are asked for, in this order.
        assertArrayEquals(perms, asked.requestedPermissions);
        // All denied: the photo screen does not open.
        a.onRequestPermissionsResult(1, perms, new int[]{-1, -1, -1});
        shadowOf(getMainLooper()).idle();
        assertEquals(0, opened(a, GetHeadPicActivity.class));
        click(a.findViewById(R.id.personal_get_head));
        // After a denial, tapping again gives the settings hint instead of asking.
        assertEquals("请前往设置里面开启摄像头权限", toast());
        // With one permission still denied, the photo screen still does not open.
        a.onRequestPermissionsResult(1, perms, new int[]{0, 0, -1});
        shadowOf(getMainLooper()).idle();
        assertEquals(0, opened(a, GetHeadPicActivity.class));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // new int[3] is all zeros, which is PERMISSION_GRANTED. With the app-level grants also
        // set, the photo screen opens exactly once.
        a.onRequestPermissionsResult(1, perms, new int[3]);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, opened(a, GetHeadPicActivity.class));
    }
}
