/*
 * Robolectric tests for the exam outline screen that opens after the notes screen. They check what
 * the outline shows, how its countdown is drawn and handed in at zero, and that a destroyed
 * outline stops acting. outline runs the real path from the notes screen, agreeing and tapping
 * next, then builds the activity from the intent the notes screen fired. row reads the fake
 * server's examUsers list, so tests can check the state the outline left an exam user in. Tests
 * wait on isOk before reading the loaded paper.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;

import com.cyvimex.examai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class ExamStructureActivityTest extends AppTestBase {

    /** Home, the exam's row, the notes (agreed), then the outline the notes open. */
    static ActivityController<ExamStructureActivity> outline(String name, String pwd, String exam) {
        NotesBeforeExamActivity n = NotesBeforeExamActivityTest.notes(name, pwd, exam);
        click(n.rb_agree);
        click(n.next);
        // The notes screen's own started intent is used, so the outline gets the same extras, such
        // as examUserId, that real navigation passes.
        return Robolectric.buildActivity(ExamStructureActivity.class, shadowOf(n).getNextStartedActivity()).setup();
    }

    static JsonObject row(int examUserId) {
        for (JsonElement e : server().state().getAsJsonArray("examUsers"))
            if (e.getAsJsonObject().get("examUserId").getAsInt() == examUserId) return e.getAsJsonObject();
        // Returns null when no examUsers entry has that id.
        return null;
    }

    @Test
    public void outlineShowsPaperThenBegins() {
        ExamStructureActivity a = outline("student01", "123456", "语文基础测试").get();
        waitFor(() -> a.isOk);
        assertEquals("语文基础测试|科目：语文|时间：60分钟|总分：100|共分为2个部分:|", texts(a.examTitle) + texts(a.tv_test_name)
                + texts(a.tv_test_time) + texts(a.tv_test_total_score) + texts(a.tv_test_total_type));
        assertEquals("单项选择题（60分）|每题只有一个正确答案。|填空题（40分）|请在答题框中填写答案。|", texts(a.rv_test_types));
        // A 60-minute paper starts at 60:00; the pattern also accepts 59:5x in case a few
        // one-second ticks ran before the check.
        assertTrue(a.right_title.getText().toString().matches("60:00|59:5\\d"));
        // Back is refused, returning false without finishing, so the outline cannot be left with
        // the back key.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.btn_begin));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DoExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2006, next.getIntExtra("examUserId", 0));
        assertEquals(1, next.getIntExtra("detectInprocess", 0));
        // A result from the exam screen with any code, here 999, finishes the outline.
        shadowOf(a).receiveResult(next, 999, new Intent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void countdownTextAndHandInAtZero() {
        ExamStructureActivity a = outline("student01", "123456", "可恢复考试").get();
        // For this exam the outline finishes with no input, toasting the hand-in text and leaving
        // row 2003 in state 3.
        waitFor(() -> a.isFinishing());
        assertEquals("时间到了，已自动交卷", toast());
        assertEquals(3, row(2003).get("state").getAsInt());
        a.answerLength = 4801;
        // Message -10 with answerLength 4801 must render 80:00, which fits one second taken off
        // before formatting: 4800 s is 80 minutes.
        a.handler.handleMessage(Message.obtain(a.handler, -10));
        assertEquals("80:00", a.right_title.getText().toString());
    }

    @Test
    public void closedOutlineNeitherTicksNorHandsIn() {
        ActivityController<ExamStructureActivity> c = outline("student01", "123456", "语文基础测试");
        waitFor(() -> c.get().isOk);
        c.get().answerLength = 2;
        // The remaining time is set to 2 seconds and the screen is destroyed; after 4 seconds row
        // 2006 is still in state 1, so nothing ticked to zero or handed in.
        c.pause().stop().destroy();
        runFor(4000);
        assertEquals(1, row(2006).get("state").getAsInt());
    }
}
