// The host's camera, a stand-in for a phone's: a Robolectric shadow of android.hardware.Camera that focuses and takes real JPEG pictures.
package com.cyvimex.examai.host;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    /** The JPEG file the camera hands over (the console's `camera FILE`); null: a picture the host draws. */
    public static File picture;

    @RealObject
    private Camera camera;

    /** Focus succeeds, and the app hears it from the main looper, as from a phone's camera. */
    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasRequestedAutoFocus()) invokeAutoFocusCallback(true, camera);
        });
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        // a phone's storage keeps its camera folder, where apps save their pictures too
        new File(Environment.getExternalStoragePublicDirectory(""), Environment.DIRECTORY_DCIM).mkdirs();
        if (jpeg != null) jpeg.onPictureTaken(jpeg(), camera);
    }

    /** The file's bytes, or a 640x480 frame: one solid colour with a lighter oval, as Bitmap.compress encodes it. */
    static byte[] jpeg() {
        try {
            if (picture != null) return Files.readAllBytes(picture.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int w = 640, h = 480;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = (x - w / 2.0) / (w / 5.0), dy = (y - h / 2.0) / (h / 3.0);
                px[y * w + x] = dx * dx + dy * dy <= 1 ? 0xFFE8C8A8 : 0xFF2E4A62;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
