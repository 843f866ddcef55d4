/*
 * Tests the pre-exam notes screen reached by tapping an exam on home. Covered are the
 * agree-then-next path to the outline, a server refusal, the face-check path, the camera-check
 * path, and taking a photo first when the user has none. notes builds the screen from the intent
 * tapExam returns. grant pre-grants runtime permissions so no request is made. started reports the
 * next launched screen with its examUserId, skipping permission-request intents. The face-check
 * and photo tests also read the fake server's faceOrders and user data.
 */
package com.cyvimex.examai.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class NotesBeforeExamActivityTest extends AppTestBase {

    static NotesBeforeExamActivity notes(String name, String pwd, String exam) {
        Intent i = tapExam(home(name, pwd), exam);
        return Robolectric.buildActivity(NotesBeforeExamActivity.class, i).setup().get();
    }

    static void grant(String... p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    static String started(BaseActivity a) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) ;
        // The result is the short class name and examUserId, for example
        // ".ui.ExamStructureActivity 2006", or null if no screen was started.
        return i == null ? null : i.getComponent().getShortClassName() + " " + i.getIntExtra("examUserId", 0);
    }

    @Test
    public void agreeThenNextOpensOutline() {
        NotesBeforeExamActivity a = notes("student01", "123456", "语文基础测试");
        assertEquals(View.VISIBLE, a.rl_has_head.getVisibility());
        assertEquals("考前须知", a.title.getText().toString());
        assertEquals("1. 考试时间60分钟。\n2. 请独立完成作答。", a.notes.getText().toString());
        click(a.next);
        // Next without agreeing only toasts.
        assertEquals("请认真阅读考前须知", toast());
        click(a.rb_agree);
        click(a.rb_agree);
        // Two taps on the radio button leave it unchecked, so it toggles; tapping the agree row
        // checks it.
        assertFalse(a.rb_agree.isChecked());
        click(a.findViewById(R.id.agree));
        assertTrue(a.rb_agree.isChecked());
        click(a.next);
        assertEquals(".ui.ExamStructureActivity 2006", started(a));
    }

    @Test
    public void resumeForbiddenShowsServerText() {
        NotesBeforeExamActivity a = notes("student01", "123456", "禁止恢复考试");
        click(a.rb_agree);
        click(a.next);
        // The server's refusal text is toasted and no screen opens.
        assertEquals("您的考试已异常退出，本场考试不允许恢复，请联系监考老师。", toast());
        assertNull(started(a));
    }

    @Test
    public void faceCheckOrdersThenSdkRefuses() {
        NotesBeforeExamActivity a = notes("student01", "123456", "人脸核身考试");
        click(a.rb_agree);
        click(a.next);
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The camera is requested first. A denial makes the next tap toast a settings hint instead
        // of asking again.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        click(a.next);
        assertEquals("请前往设置里面开启摄像头权限", toast());
        // Granting it goes on to face verification, which ends with the failure toast.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> "识别失败！".equals(toast()));
        JsonObject order = null;
        // Only the last order is kept: it must carry examUserId 2001 and userId 2, and must not
        // have been queried.
        for (JsonElement e : server().state().getAsJsonArray("faceOrders")) order = e.getAsJsonObject();
        assertEquals("2001", order.get("examUserId").getAsString());
        assertEquals("2", order.get("userId").getAsString());
        assertFalse(order.get("queried").getAsBoolean());
        assertNull(started(a));
    }

    @Test
    public void cameraCheckThenGoNext() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NotesBeforeExamActivity a = notes("student01", "123456", "摄像头监考考试");
        click(a.rb_agree);
        click(a.next);
        // Idling runs the posted switch to the camera-check layout before it is asserted.
        shadowOf(getMainLooper()).idle();
        assertEquals("摄像头检测", a.title.getText().toString());
        assertEquals(View.VISIBLE, a.rl_jk.getVisibility());
        assertEquals(View.GONE, a.rl_has_head.getVisibility());
        assertEquals("请确认摄像头画面中能看到您的正脸，然后点击下一步。", a.view12.getText().toString());
        click(a.btn_go_next);
        assertEquals(".ui.ExamStructureActivity 2002", started(a));
    }

    @Test
    public void noPhotoTakesOneFirst() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The guest account has no face photo, so the screen opens on the no-photo layout.
        NotesBeforeExamActivity a = notes("guest_account", "GUEST_PASSWORD", "人脸核身考试");
        assertEquals(View.VISIBLE, a.rl_no_head.getVisibility());
        assertEquals("未采集相片", a.title.getText().toString());
        click(a.findViewById(R.id.btn_get_pic));
        shadowOf(getMainLooper()).idle();
        Intent get = shadowOf(a).getNextStartedActivityForResult().intent;
        GetHeadPicActivity g = Robolectric.buildActivity(GetHeadPicActivity.class, get).setup().get();
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 120x160 PNG is used as the picked gallery image for the capture screen.
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(g.findViewById(R.id.camera_btn_pictures));
        shadowOf(g).receiveResult(shadowOf(g).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        click(g.findViewById(R.id.camera_btn_enter));
        waitFor(() -> APP.user.getUser().getFaceUrl().length() > 0);
        // The capture screen closes itself about two seconds after a successful upload.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(g.isFinishing());
        // Once the upload has set the face url, even a canceled result switches the notes screen
        // to the has-photo layout and its notes title.
        shadowOf(a).receiveResult(get, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, a.rl_has_head.getVisibility());
        assertEquals(View.GONE, a.rl_no_head.getVisibility());
        assertEquals("考前须知", a.title.getText().toString());
    }
}
