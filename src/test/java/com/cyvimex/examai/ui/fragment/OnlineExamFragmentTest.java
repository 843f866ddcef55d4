/*
 * Checks the online exam tab against the test server. list waits until the fetched exams are all
 * bound as rows, at finds an exam's position by examUserId, row returns that row's view, and when
 * builds the time text a row should show. The tests check row texts, which taps open the notes
 * screen or show a toast, and that a refresh keeps rows tappable until the new reply replaces
 * them.
 */
package com.cyvimex.examai.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.bean.ExamInfo;
import com.cyvimex.examai.ui.AppTestBase;
import com.cyvimex.examai.ui.MainFragmentActivity;
import com.cyvimex.examai.ui.NotesBeforeExamActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets every exam row be bound, so row finds any of them.
 */
@Config(qualifiers = "h2000dp")
public class OnlineExamFragmentTest extends AppTestBase {

    static OnlineExamFragment list(MainFragmentActivity home) {
        OnlineExamFragment f = null;
        for (Fragment x : home.getSupportFragmentManager().getFragments()) if (x instanceof OnlineExamFragment) f = (OnlineExamFragment) x;
        // A final copy for use inside the lambda.
        OnlineExamFragment l = f;
        // Waits for a non-empty list and one bound row per entry.
        waitFor(() -> l.examInfoList.size() > 0 && l.onlineExamItem.getChildCount() == l.examInfoList.size());
        return f;
    }

    /**
     * Returns -1 when no entry matches, in which case row gets no holder and returns null.
     */
    static int at(OnlineExamFragment f, int examUserId) {
        for (int i = 0; i < f.examInfoList.size(); i++) if (f.examInfoList.get(i).getExamUserId() == examUserId) return i;
        return -1;
    }

    static View row(OnlineExamFragment f, int examUserId) {
        RecyclerView.ViewHolder h = f.onlineExamItem.findViewHolderForAdapterPosition(at(f, examUserId));
        return h == null ? null : h.itemView;
    }

    // "MM月dd日HH:mm~" then the end, with its date only when it is another day
    static String when(ExamInfo e) throws Exception {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), md = new SimpleDateFormat("MM月dd日HH:mm");
        // Compares the first 10 characters, the "yyyy-MM-dd" part. A start at "…-05 09:00:00" and
        // an end at "…-05 11:00:00" give "MM月05日09:00~11:00", while an end on the next day keeps
        // its month and day.
        boolean sameDay = e.getStartDate().substring(0, 10).equals(e.getEndDate().substring(0, 10));
        return md.format(in.parse(e.getStartDate())) + "~" + (sameDay ? new SimpleDateFormat("HH:mm") : md).format(in.parse(e.getEndDate()));
    }

    @Test
    public void listShowsExamsAndOpensNotes() throws Exception {
        MainFragmentActivity home = home("guest_account", "GUEST_PASSWORD");
        OnlineExamFragment f = list(home);
        // The system texts load together with the list and hold four entries once they are
        // complete.
        waitFor(() -> f.onlineExamLogo.getDrawable() != null && APP.sysDescs.size() == 4);
        assertEquals("请确认摄像头画面中能看到您的正脸，然后点击下一步。", APP.sysDescs.get("检测摄像头界面"));
        assertEquals(6, f.examInfoList.size());
        ExamInfo e = f.examInfoList.get(at(f, 1001));
        assertEquals("语文基础测试|语文|" + when(e) + "|参加考试|", texts(row(f, 1001)));
        // A tap opens the notes screen and passes both the examUserId and the exam bean.
        row(f, 1001).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotesBeforeExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("examUserId", 0));
        assertEquals("语文基础测试", ((ExamInfo) next.getSerializableExtra("bean")).getExamName());
    }

    @Test
    public void rowTextsAndClickRules() throws Exception {
        MainFragmentActivity home = home("guest_account", "GUEST_PASSWORD");
        OnlineExamFragment f = list(home);
        // Exam 1004 has not started yet. Its row still offers the join text, but tapping it only
        // shows a toast.
        ExamInfo later = f.examInfoList.get(at(f, 1004));
        assertTrue(texts(row(f, 1004)).contains("|" + when(later) + "|参加考试|"));
        assertTrue(texts(row(f, 1005)).endsWith("|已考试|"));
        // Resetting clears earlier toasts, so the null check below proves that tapping the
        // finished exam shows none.
        ShadowToast.reset();
        row(f, 1005).performClick();
        assertNull(toast());
        row(f, 1004).performClick();
        assertEquals("考试未开始", toast());
        // Exam 1003 does not allow phones, so tapping it gives a different toast.
        row(f, 1003).performClick();
        assertEquals("此考试不允许用手机考试，请用PC端进行考试", toast());
        // None of the three taps started an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void swipeRefreshReloads() {
        MainFragmentActivity home = home("student01", "123456");
        OnlineExamFragment f = list(home);
        // Before the refresh, exam 2003 offers a resume and exam 2006 offers a start.
        assertTrue(texts(row(f, 2003)).endsWith("|恢复考试|"));
        assertTrue(texts(row(f, 2006)).endsWith("|参加考试|"));
        Map<String, Object> map = new HashMap<>();
        map.put("token", APP.token);
        map.put("examUserId", 2006);
        // Submitting 2006 through the API makes the server report it as done on the next load.
        assertEquals(200, APP.apiService.submitTest(map).toBlocking().first().getCode());
        f.onRefresh();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the old rows stay until the reply replaces them, so a tap meanwhile finds its exam
        row(f, 2003).performClick();
        assertEquals(2003, shadowOf(home).getNextStartedActivity().getIntExtra("examUserId", 0));
        // The reply keeps six exams and marks 2006 as taken, and 2003 still has a row.
        waitFor(() -> f.examInfoList.size() == 6 && texts(row(f, 2006)).endsWith("|已考试|"));
        assertNotNull(row(f, 2003));
    }
}
