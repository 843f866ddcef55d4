/*
 * Tests the head-photo screen: taking a picture with the shadowed camera, picking one from the
 * gallery, a save that fails, and an upload that fails. opened logs in as student02 and raises
 * surfaceCreated by hand. withPickedPhoto writes a 60x80 JPEG to the cache dir and returns it
 * through the gallery result, then asserts the review layout is showing. Uploads go to the fake
 * server, and tests check its users list and stored files. After a successful upload the screen
 * finishes after a delay, which tests step through with the main looper.
 */
package com.cyvimex.examai.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.host.PhoneCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetHeadPicActivityTest extends AppTestBase {

    /** Opens the screen and lets the host create the preview surface. */
    static GetHeadPicActivity opened() {
        login("student02", "654321");
        GetHeadPicActivity a = Robolectric.buildActivity(GetHeadPicActivity.class).setup().get();
        // Robolectric's fake surface holder never creates a surface itself, so each registered
        // callback is called directly. The capture test then expects the camera to be previewing.
        for (SurfaceHolder.Callback cb : shadowOf(a.sv_takephoto).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(a.sv_takephoto.getHolder());
        return a;
    }

    /** Opens the screen and picks a JPEG from the gallery. */
    static GetHeadPicActivity withPickedPhoto() throws Exception {
        GetHeadPicActivity a = opened();
        File f = new File(a.getCacheDir(), "me.jpg");
        // The image is 80 pixels tall, so the intrinsic height of 80 checked below proves the
        // picked file is the one on show.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", f);
        click(a.findViewById(R.id.camera_btn_pictures));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Request code 3 is the code the screen uses for the gallery pick.
        assertEquals(3, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // RESULT_OK with the file's URI as data is how the picked image comes back to the screen.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(View.VISIBLE, a.rl_viewhoto.getVisibility());
        assertEquals(View.VISIBLE, a.camera_rl_ok.getVisibility());
        assertEquals(View.GONE, a.rl_takephoto.getVisibility());
        assertEquals(80, a.photo.getDrawable().getIntrinsicHeight());
        return a;
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void takenPhotoIsUploaded() {
        GetHeadPicActivity a = opened();
        assertEquals("相片采集|", texts(a.title));
        click(a.findViewById(R.id.camera_btn_ok));
        waitFor(() -> a.camera_rl_ok.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.rl_viewhoto.getVisibility());
        assertTrue(shadowOf(a.camera).isPreviewing());
        assertEquals(640, a.photo.getDrawable().getIntrinsicHeight());
        // The capture is saved as a non-empty file under a DCIM folder.
        assertTrue(a.path.contains("/DCIM/") && new File(a.path).length() > 0);
        a.findViewById(R.id.camera_btn_enter).performClick();
        waitFor(() -> "上传成功".equals(toast()) && APP.user.getUser().getFaceUrl().length() > 0);
        // The third user in the server's list (index 2) gets the stored path, and the app keeps it
        // prefixed with url, as checked two lines down.
        assertEquals("files/face-3.jpeg", server().state().getAsJsonArray("users").get(2).getAsJsonObject().get("faceUrl").getAsString());
        byte[] jpeg = server().file("files/face-3.jpeg");
        // A JPEG stream begins with the bytes 0xFF 0xD8, so the upload sent JPEG data.
        assertEquals("JPEG start marker", 0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        assertEquals(url + "files/face-3.jpeg", APP.user.getUser().getFaceUrl());
        assertEquals("采集成功，即将进入下一步", a.tv_phone_ing.getText().toString());
        // The screen must still be open at 1900 ms and be finishing by 2000 ms, which pins the
        // close delay between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(a.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void photoThatCannotBeSavedSaysSo() throws Exception {
        GetHeadPicActivity a = opened();
        // a file where the camera folder belongs: nothing can be written under DCIM
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(""), Environment.DIRECTORY_DCIM).createNewFile());
        click(a.findViewById(R.id.camera_btn_ok));
        waitFor(() -> "拍摄失败".equals(toast()));
        // When saving fails, the confirm layer stays hidden, so there is nothing to upload.
        assertEquals(View.GONE, a.camera_rl_ok.getVisibility());
    }

    @Test
    public void failedUploadOffersRetry() throws Exception {
        GetHeadPicActivity a = withPickedPhoto();
        // A bad token makes the server reject the upload.
        APP.token = "expired";
        a.findViewById(R.id.camera_btn_enter).performClick();
        waitFor(() -> a.camera_btn_backcall2.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.rl_2.getVisibility());
        // The retry button returns to the capture layout and keeps the screen open.
        click(a.camera_btn_backcall2);
        assertEquals(View.VISIBLE, a.rl_1.getVisibility());
        assertEquals(View.GONE, a.rl_2.getVisibility());
        assertEquals(View.VISIBLE, a.rl_takephoto.getVisibility());
        assertEquals(View.VISIBLE, a.camera_rl_ing.getVisibility());
        assertFalse(a.isFinishing());
    }
}
