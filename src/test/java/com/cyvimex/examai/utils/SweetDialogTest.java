package com.cyvimex.examai.utils;

import android.app.Activity;

import com.cyvimex.examai.ui.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SweetDialogTest extends AppTestBase {

    @Test
    public void buttonsRunTheirListenerThenClose() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] shownInListener = {false};
        SweetDialog d = new SweetDialog(a, 3).setTitleText("标题")
                .setConfirmText("确认", dialog -> shownInListener[0] = dialog.isShowing());
        d.show();
        assertEquals("标题|确认|", dialogText());
        tapDialog("确认");
        assertTrue(shownInListener[0]);
        assertFalse(d.isShowing());
        SweetDialog e = new SweetDialog(a, 3).setTitleText("提示").setContentText("内容").setConfirmText("知道了").setCancelText("取消", null);
        e.show();
        assertEquals("提示|内容|取消|知道了|", dialogText());
        tapDialog("知道了");
        assertFalse(e.isShowing());
        e.show();
        tapDialog("取消");
        assertFalse(e.isShowing());
    }
}
