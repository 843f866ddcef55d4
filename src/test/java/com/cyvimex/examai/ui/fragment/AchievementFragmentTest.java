/*
 * Checks the scores tab of the home screen against the test server. scores switches to the tab and
 * waits until the loading dialog has closed and both the score list and the RecyclerView hold the
 * expected row count. row flattens one row into its visible text. The tests compare a published
 * row with an unpublished one, open an answer sheet, and submit an exam through the API so that a
 * pull-to-refresh has a new row to load.
 */
package com.cyvimex.examai.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.ui.AppTestBase;
import com.cyvimex.examai.ui.HTMLActivity;
import com.cyvimex.examai.ui.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A very tall screen lets the RecyclerView bind every row, so findViewHolderForAdapterPosition
 * finds each position.
 */
@Config(qualifiers = "h2000dp")
public class AchievementFragmentTest extends AppTestBase {

    static AchievementFragment scores(MainFragmentActivity home, int rows) {
        click(home.findViewById(R.id.rb_achievement));
        AchievementFragment f = null;
        for (Fragment x : home.getSupportFragmentManager().getFragments()) if (x instanceof AchievementFragment) f = (AchievementFragment) x;
        // A final copy lets the lambda below use the fragment.
        AchievementFragment s = f;
        // All three conditions must hold together, because the data can arrive before the rows are
        // laid out.
        waitFor(() -> !s.mDialog.isShowing() && s.scoreList.size() == rows && s.achievementItems.getChildCount() == rows);
        return f;
    }

    // title, the answer-sheet button if shown, then the score or the not-published panel
    static String row(AchievementFragment f, int i) {
        View v = f.achievementItems.findViewHolderForAdapterPosition(i).itemView;
        boolean published = v.findViewById(R.id.item_exam_publish).getVisibility() == View.VISIBLE;
        // In every row exactly one of the score view and the not-published panel is visible.
        assertEquals(published, v.findViewById(R.id.item_exam_no_publish_rl).getVisibility() != View.VISIBLE);
        return texts(v.findViewById(R.id.item_exam_title)) + texts(v.findViewById(R.id.item_exam_btn))
                + texts(v.findViewById(published ? R.id.item_exam_score : R.id.item_exam_no_publish_rl));
    }

    @Test
    public void scoresShowAndAnswerSheetOpens() {
        MainFragmentActivity home = home("guest_account", "GUEST_PASSWORD");
        AchievementFragment f = scores(home, 2);
        assertEquals("摄像头监考考试|成绩未公布|", row(f, 0));
        assertEquals("月考（已结束）|查看答卷|75|", row(f, 1));
        // The submit time has the form "yyyy-MM-dd HH:mm:ss", and the row shows it unchanged.
        assertTrue(f.scoreList.get(1).getSubmitTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        View v = f.achievementItems.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(f.scoreList.get(1).getSubmitTime(), texts(v.findViewById(R.id.item_exam_time)).replace("|", ""));
        v.findViewById(R.id.item_exam_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HTMLActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("查看答卷", next.getStringExtra("name"));
        // The answer-sheet URL is htmlUrl plus the lookExam path carrying examResultId 501.
        assertEquals(APP.htmlUrl + "pc/#/lookExam?examResultId=501", next.getStringExtra("url"));
    }

    @Test
    public void swipeRefreshReloads() {
        MainFragmentActivity home = home("student02", "654321");
        AchievementFragment f = scores(home, 0);
        Map<String, Object> map = new HashMap<>();
        map.put("token", APP.token);
        // Submitting exam 3001 directly gives student02, whose list starts empty, a score that
        // only onRefresh can load.
        map.put("examUserId", 3001);
        assertEquals(200, APP.apiService.submitTest(map).toBlocking().first().getCode());
        f.onRefresh();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> f.scoreList.size() == 1 && f.achievementItems.getChildCount() == 1);
        // The exam was submitted with no answers, so the score is 0.
        assertEquals("语文基础测试|查看答卷|0|", row(f, 0));
    }
}
