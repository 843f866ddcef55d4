/*
 * Runs exam screens end to end against the local server, on a 2000dp-tall screen that gives the
 * lists room to lay out their rows. answerThenHandIn walks the home list, notes, outline and exam
 * screens, answers, hands in, and follows the results back into the grade list. The other tests
 * open the exam directly with fixed extras to cover timeout, snapshots and an ended exam.
 */
package com.cyvimex.examai.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.host.PhoneCamera;
import com.cyvimex.examai.ui.fragment.AchievementFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class DoExamActivityTest extends AppTestBase {

    static DoExamActivity exam(String name, String pwd, int examUserId, int detectInprocess) {
        login(name, pwd);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DoExamActivity.class)
                .putExtra("examUserId", examUserId).putExtra("detectInprocess", detectInprocess);
        // The extras go straight to the exam screen, which skips the notes and outline steps.
        return Robolectric.buildActivity(DoExamActivity.class, i).setup().get();
    }

    static View row(RecyclerView rv, String text) {
        waitFor(() -> find(rv, text) != null);
        // findContainingItemView climbs from the matched text up to the RecyclerView's direct
        // child, so the whole row is returned.
        return rv.findContainingItemView(find(rv, text));
    }

    @Test
    public void answerThenHandIn() {
        MainFragmentActivity home = home("student01", "123456");
        Intent toNotes = tapExam(home, "语文基础测试");
        NotesBeforeExamActivity n = Robolectric.buildActivity(NotesBeforeExamActivity.class, toNotes).setup().get();
        click(n.rb_agree);
        click(n.next);
        Intent toOutline = shadowOf(n).getNextStartedActivity();
        ExamStructureActivity o = Robolectric.buildActivity(ExamStructureActivity.class, toOutline).setup().get();
        waitFor(() -> o.isOk);
        click(o.findViewById(R.id.btn_begin));
        Intent toExam = shadowOf(o).getNextStartedActivity();
        DoExamActivity a = Robolectric.buildActivity(DoExamActivity.class, toExam).setup().get();
        View first = row(a.rv_questions, "A. 李白"), written = row(a.rv_questions, "填空题（40分）");
        assertTrue(texts(first).startsWith("单项选择题（60分）|1. “床前明月光”的作者是谁？|A. 李白|B. 杜甫|C. 白居易|"));
        assertEquals(View.GONE, first.findViewById(R.id.item_answer_panel).getVisibility());
        assertTrue(texts(written).startsWith("填空题（40分）|4. “春眠不觉晓”的下一句是：____|"));
        assertEquals(View.VISIBLE, written.findViewById(R.id.item_answer_panel).getVisibility());
        assertEquals(0, ((ViewGroup) written.findViewById(R.id.item_options)).getChildCount());
        // Two option taps and one saved fill-in produce three server answers keyed by question id:
        // 101, 102 and 111.
        find(first, "A. 李白").performClick();
        find(a.rv_questions, "A. 日").performClick();
        ((EditText) written.findViewById(R.id.item_answer)).setText("处处闻啼鸟");
        find(written, "保存").performClick();
        // Answers are sent asynchronously, so the test polls the server row for exam user 2006
        // until all three arrive.
        waitFor(() -> ExamStructureActivityTest.row(2006).getAsJsonObject("answers").size() == 3);
        JsonObject ans = ExamStructureActivityTest.row(2006).getAsJsonObject("answers");
        assertEquals("A|A|处处闻啼鸟", ans.get("101").getAsString() + "|" + ans.get("102").getAsString() + "|" + ans.get("111").getAsString());
        // The rows are rebound and idled for 100 ms, after which the first option must still be
        // checked.
        a.adpt.notifyDataSetChanged();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(((RadioButton) find(a.rv_questions, "A. 李白")).isChecked());
        click(a.findViewById(R.id.btn_submit));
        assertEquals("确定要交卷吗?|继续答题|交卷|", dialogText());
        tapDialog("交卷");
        waitFor(a::isFinishing);
        // 40 is the score the server gives for these answers; after hand-in the row's state is 3,
        // as it is after the timeout test.
        assertEquals("交卷成功，得分：40", toast());
        assertEquals(3, ExamStructureActivityTest.row(2006).get("state").getAsInt());
        // Activities built separately are not linked, so each result is passed back by hand,
        // innermost first, and the outline and notes screens must finish in response.
        shadowOf(o).receiveResult(toExam, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(n).receiveResult(toOutline, 0, null);
        assertTrue(o.isFinishing() && n.isFinishing());
        // The home screen reloads its list after the result; idling one second lets the reload run
        // before polling for the "taken" label.
        shadowOf(home).receiveResult(toNotes, 0, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = home.findViewById(R.id.onlineExamItem);
        waitFor(() -> find(list, "已考试") != null && texts(row(list, "语文基础测试")).endsWith("|已考试|"));
        row(list, "语文基础测试").performClick();
        // Tapping a taken exam's row starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home.findViewById(R.id.rb_achievement));
        assertEquals("成绩查询", home.title.getText().toString());
        // onRefresh makes the grade fragment fetch results, which must now include the new score.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof AchievementFragment) ((AchievementFragment) f).onRefresh();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(row(home.findViewById(R.id.achievementItems), "语文基础测试")).contains("|40|分|"));
    }

    @Test
    public void timeOutHandsInAndBackStays() {
        DoExamActivity a = exam("student01", "123456", 2003, 1);
        // The overridden back key returns false, and the screen stays open until the timer
        // finishes it.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(a::isFinishing);
        // Exam 2003's countdown reaches 0:00 within the wait, after which it hands in by itself
        // and the server state becomes 3.
        assertEquals("0:00", a.right_title.getText().toString());
        assertEquals("时间到了，已自动交卷", toast());
        assertEquals(3, ExamStructureActivityTest.row(2003).get("state").getAsInt());
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void snapshotsGoToServer() {
        DoExamActivity a = exam("student01", "123456", 2002, 2);
        row(a.rv_questions, "1. 7 × 8 = ?");
        assertFalse(a.isFinishing());
        // With detectInprocess 2 a snapshot is due after APP.zhuaPaiSeconds, and advancing by
        // exactly that yields one upload.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(APP.zhuaPaiSeconds));
        waitFor(() -> ExamStructureActivityTest.row(2002).getAsJsonArray("snapshots").size() == 1);
        byte[] jpeg = server().file(ExamStructureActivityTest.row(2002).getAsJsonArray("snapshots").get(0).getAsString());
        // The first two bytes are joined into one value; masking each with 0xFF stops the signed
        // bytes from sign-extending.
        assertEquals("JPEG start marker", 0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        // The preview must still be running after the capture.
        assertTrue(shadowOf(a.camera).isPreviewing());
    }

    @Test
    public void endedExamClosesScreen() {
        DoExamActivity a = exam("student01", "123456", 2005, 1);
        // Exam 2005 is already over on the server, so the screen closes itself with the "exam has
        // ended" toast.
        waitFor(a::isFinishing);
        assertEquals("考试已结束", toast());
    }
}
