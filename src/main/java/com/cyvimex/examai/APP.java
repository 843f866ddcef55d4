/*
 * Builds, as soon as the process starts, the private preference file, the server base address and
 * a Retrofit ApiService that parses replies with Gson and returns RxJava observables. It keeps
 * these, together with the login token, the user and other values every screen reads, in static
 * fields that stay null until onCreate has run. The helpers show toasts from any thread, check the
 * network, turn Base64 text into bitmaps and rotate bitmaps. They also drive one front-camera
 * preview through a single static Camera, which setCameraPreview closes before reopening and
 * closeCamera releases.
 */
package com.cyvimex.examai;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;
import android.widget.Toast;

import com.cyvimex.examai.bean.Personal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Application: the state shared by every screen and the client of the exam server. The server
 * address is the string server_url, or the system property examai.server when it is set.
 */
public class APP extends Application {
    /**
     * Set in onCreate; hasNetwork and mToast use it, so neither works before the application
     * object exists.
     */
    public static Context APPcontext;
    public static SharedPreferences shared;
    public static ApiService apiService;
    /**
     * An empty string means no token in memory, and getToken then falls back to the saved one.
     */
    public static String token = "";
    public static Personal.DataBean user;
    /**
     * AppManager.exitApp sets this to true before it finishes every activity.
     */
    public static boolean exit = false;
    /**
     * Becomes true only after startPreview has succeeded, and closeCamera always resets it.
     */
    public static boolean cameraIsRun = false;
    public static Map<String, String> sysDescs = new HashMap<>();
    /**
     * DoExamActivity waits zhuaPaiSeconds seconds before its first snapshot and between snapshots,
     * so the default 5 gives one shot every 5000 ms.
     */
    public static int uploadLimit = 0, zhuaPaiSeconds = 5, zhuaPaiStopSeconds = 3;
    public static String licenceURL, licenceKey, pushDomain, playDomain;
    public static String htmlUrl, APPupdataUrl;
    /**
     * The only camera this class opens at a time; it stays null while no camera is open.
     */
    static Camera camera;

    @Override
    public void onCreate() {
        super.onCreate();
        APPcontext = this;
        shared = getSharedPreferences("examai", MODE_PRIVATE);
        htmlUrl = System.getProperty("examai.server", getString(R.string.server_url));
        // Retrofit rejects a base URL that lacks a trailing slash, so one is added. For example, a
        // value ending in exam becomes exam/, and the update file is then exam/app/examai.apk.
        if (!htmlUrl.endsWith("/")) htmlUrl += "/";
        APPupdataUrl = htmlUrl + "app/examai.apk";
        apiService = new Retrofit.Builder().baseUrl(htmlUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(ApiService.class);
    }

    //内存中的token，没有时取保存的token (an Activity: the framework's hidden static Context.getToken(Context) takes that signature)
    public static String getToken(Activity activity) {
        // A null or empty in-memory token falls back to the saved "token" preference, and the
        // result is "" when neither exists.
        if (token != null && token.length() > 0) return token;
        return shared.getString("token", "");
    }

    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) APPcontext.getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check below turns
        // that into false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void mToast(final String msg) {
        // Toasts are shown on the main thread; from any other thread the call is posted there and
        // runs this method again.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(APPcontext, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> mToast(msg));
        }
    }

    public static Bitmap stringToBitmap(String string) {
        // Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The size whose ratio is nearest w/h, and among those within 0.1 of it the one nearest h.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // Trace with w=1920 and h=1080, giving a target of 1.778. If the sizes are 1280x720 and
        // 640x480, pass 0 skips 640x480 (ratio 1.333) and picks 1280x720. If the sizes are only
        // 640x480 and 800x600, pass 0 finds nothing, and pass 1 picks the height nearest 1080,
        // which is 800x600. An empty list returns null.
        double targetRatio = h == 0 ? 0 : (double) w / h;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        // The second pass runs only when no size passed the ratio filter. bestDiff is then still
        // MAX_VALUE, so it can start without a reset.
        for (int pass = 0; pass < 2 && best == null; pass++) {
            for (Camera.Size size : sizes) {
                if (pass == 0 && Math.abs((double) size.width / size.height - targetRatio) > 0.1) continue;
                if (Math.abs(size.height - h) < bestDiff) {
                    best = size;
                    bestDiff = Math.abs(size.height - h);
                }
            }
        }
        return best;
    }

    //打开前置摄像头并在surfaceView上预览
    public static Camera setCameraPreview(Activity activity, SurfaceView surfaceView) {
        closeCamera();
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // When several cameras face front the last one wins, and with no front camera id stays 0.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) id = i;
        }
        try {
            camera = Camera.open(id);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // The view's height is passed as w and its width as h, so the ratio is compared with
            // the view turned on its side. This matches the 90-degree display orientation set
            // above.
            Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), surfaceView.getHeight(), surfaceView.getWidth());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            cameraIsRun = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    public static void closeCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is nulled so that a later call
            // does not release the same camera twice.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraIsRun = false;
    }

    //旋转图片
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap with filtering on and leaves the input bitmap as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
