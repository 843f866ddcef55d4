/*
 * Tests the change-password screen against the server. A valid change rewrites the stored loginPwd
 * and the new password then logs in. Blank, mismatched or wrong old passwords are refused, and
 * save() taps the save text and idles so the click is handled.
 */
package com.cyvimex.examai.ui;

import com.cyvimex.examai.APP;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePassActivityTest extends AppTestBase {

    static void save(ChangePassActivity a, String old, String p1, String p2) {
        a.old_pass.setText(old);
        a.new_pass1.setText(p1);
        a.new_pass2.setText(p2);
        a.right_title.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String pwd(int user) {
        // The server's users array is read by id, so user n is at index n-1; student01 is 2 and
        // student02 is 3.
        return server().state().getAsJsonArray("users").get(user - 1).getAsJsonObject().get("loginPwd").getAsString();
    }

    @Test
    public void changedPasswordLogsIn() {
        login("student01", "123456");
        ChangePassActivity a = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        assertEquals("密码修改|保存|", texts(a.title) + texts(a.right_title));
        save(a, "123456", "abc123", "abc123");
        waitFor(() -> "修改成功".equals(toast()));
        assertTrue(a.isFinishing());
        assertEquals("abc123", pwd(2));
        // Clearing APP.user makes login()'s wait for a non-null user detect the new login rather
        // than pass at once.
        APP.user = null;
        login("student01", "abc123");
        assertEquals("张三", APP.user.getUser().getUserName());
    }

    @Test
    public void checksBeforeAndAfterTheServer() {
        login("student02", "654321");
        ChangePassActivity a = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        // Spaces count as empty; this check and the next two are rejected before any request, so
        // the toast can be read immediately.
        save(a, "654321", "  ", "  ");
        assertEquals("密码不能为空", toast());
        save(a, "654321", "abc123", "");
        assertEquals("密码不能为空", toast());
        save(a, "654321", "abc123", "abc124");
        assertEquals("两次密码不一致", toast());
        save(a, "wrong", "abc123", "abc123");
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("654321", pwd(3));
    }
}
