/*
 * Collects a head photo, either from the live preview of camera 1 or from the gallery, shows it
 * for confirmation, and uploads it as Base64. A SurfaceHolder callback opens the camera, sizes the
 * preview and starts it, so the camera's lifetime follows the surface. Capturing rotates by angle,
 * mirrors, scales to 640 by 640, saves a JPEG under DCIM and shows it in photo; picking decodes
 * the chosen file into the same view. Both paths then swap the same panel pairs, and confirming
 * uploads what photo shows. After a successful upload the user's profile is refreshed and a
 * delayed handler message closes the activity.
 */
package com.cyvimex.examai.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.Personal;
import com.cyvimex.examai.ui.view.CircleImageView;
import com.cyvimex.examai.utils.BitmapBase64;
import com.cyvimex.examai.utils.FileUtils;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetHeadPicActivity extends BaseActivity {
    SurfaceView sv_takephoto;
    RelativeLayout camera_rl_ing;
    RelativeLayout camera_rl_ok;
    RelativeLayout rl_viewhoto;
    RelativeLayout rl_takephoto;
    TextView tv_float_top;
    TextView tv_float_bottom;
    RelativeLayout rl_1;
    RelativeLayout rl_2;
    LinearLayout camera_pic_remark;
    ImageView photo;
    CircleImageView civ_photo_ing;
    TextView tv_phone_ing;
    Button camera_btn_backcall2;
    /**
     * Set in surfaceCreated or by APP.setCameraPreview after an empty picker result, and released
     * in surfaceDestroyed.
     */
    Camera camera;
    /**
     * Rotation passed to APP.rotateBitmap for each captured frame: 90 in landscape, -90 in
     * portrait, and it stays 0 for any other orientation value.
     */
    int angle = 0;
    /**
     * Path of the last saved or picked picture; only the gallery branch reads it back, to decode
     * the file.
     */
    String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_head_pic);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().transparentNavigationBar().statusBarDarkFont(true)
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor)
                .fitsSystemWindows(true).init();
        setTitle("相片采集");
        // rl_1 holds the capture and preview panels, and rl_2 the upload progress shown after the
        // photo is confirmed.
        rl_1.setVisibility(View.VISIBLE);
        sv_takephoto.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Opens camera id 1. Every captured frame is mirrored horizontally before it is
                // saved, and surfaceDestroyed releases this same instance. A busy or missing
                // camera is only printed, and the preview stays empty.
                try {
                    camera = Camera.open(1);
                    // Display and capture rotation are set separately: landscape gives display 0
                    // and angle 90, and portrait gives display 90 and angle -90.
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                        angle = 90;
                        camera.setDisplayOrientation(0);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                        angle = -90;
                        camera.setDisplayOrientation(90);//让显示的view旋转90度
                    }

                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    // JPEG quality is set through its raw parameter key, at the top value of 100.
                    parameters.set("jpeg-quality", 100);
                    List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                    // The panels are laid out from the first supported preview size and the 640 by
                    // 640 target before the preview size itself is settled.
                    setWidthAndHeight(sizes.get(0), 640, 640, rl_takephoto, tv_float_top, tv_float_bottom, camera_pic_remark);
                    // Picks the best remaining size for the surface, passing its height before its
                    // width. If setParameters rejects it, that size is removed and the loop tries
                    // again. For example, with three sizes where the first two picks are rejected,
                    // the third is applied. Once the list is empty the loop ends and the camera
                    // keeps its default preview size.
                    while (sizes.size() > 0) {
                        Camera.Size optimalSize = APP.getOptimalPreviewSize(sizes, sv_takephoto.getHeight(), sv_takephoto.getWidth());
                        try {
                            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                            camera.setParameters(parameters);
                        } catch (Exception e) {
                            sizes.remove(optimalSize);
                            e.printStackTrace();
                            continue;
                        }
                        break;
                    }
                    try {
                        // A failure here is only printed; the camera stays open without a preview.
                        camera.setPreviewDisplay(sv_takephoto.getHolder());
                        camera.startPreview();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Runs each time the surface is torn down, for example when the gallery picker
                // covers the activity. camera then holds a released instance until it is
                // reassigned, and stays null if it never opened.
                if (camera != null) camera.release();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 matches the picker launched by camera_btn_pictures.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // From KitKat on, the URI is turned into a path by FileUtils.getPath; earlier versions
            // read the MediaStore DATA column of the first cursor row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                path = FileUtils.getPath(this, uri);
            } else {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                //将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(projection[0]);
                //最后根据索引值获取图片路径
                path = cursor.getString(column_index);
                cursor.close();
            }
            // The picked file is decoded at full size, unlike captured frames, which are scaled to
            // 640 by 640, and then the panels switch just as after a capture.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            photo.setImageBitmap(bitmap);
            rl_takephoto.setVisibility(View.GONE);
            rl_viewhoto.setVisibility(View.VISIBLE);
            camera_rl_ing.setVisibility(View.GONE);
            camera_rl_ok.setVisibility(View.VISIBLE);
        } else if (data == null && !APP.cameraIsRun) {
            camera = APP.setCameraPreview(this, sv_takephoto);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResult(int requestCode, Intent data) {
    }

    /**
     * Handles three codes: 1 shows success and schedules 3, -1 shows failure with the retry
     * button, and 3 closes the activity. The handler is also given to requestPower.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    civ_photo_ing.setImageResource(R.drawable.icon44);
                    tv_phone_ing.setText("相片上传成功，即将进入下一步");
                    Message sendMessage = Message.obtain();
                    sendMessage.what = 3;
                    // The 2000 ms delay leaves the message on screen before finish runs.
                    sendMessageDelayed(sendMessage, 2000);
                    break;
                case -1:
                    civ_photo_ing.setImageResource(R.drawable.icon45);
                    tv_phone_ing.setText(APP.sysDescs.get("人脸采集失败"));
                    camera_btn_backcall2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    finish();
                    break;
            }
        }
    };

    /**
     * The entry point for all five bound buttons, chosen by view id.
     */
    public void onClicked(View view) {
        switch (view.getId()) {
            // Retry after a failed upload: hides the retry button and returns to the live capture
            // panel, with the progress panel hidden.
            case R.id.camera_btn_backcall2:
                camera_btn_backcall2.setVisibility(View.GONE);
                rl_1.setVisibility(View.VISIBLE);
                rl_2.setVisibility(View.GONE);
                rl_takephoto.setVisibility(View.VISIBLE);
                rl_viewhoto.setVisibility(View.GONE);
                camera_rl_ing.setVisibility(View.VISIBLE);
                camera_rl_ok.setVisibility(View.GONE);
                break;
            // Confirm: switches to the progress panel and uploads the shown photo.
            case R.id.camera_btn_enter:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                rl_1.setVisibility(View.GONE);
                rl_2.setVisibility(View.VISIBLE);
                civ_photo_ing.setImageResource(R.drawable.icon32);
                tv_phone_ing.setText("正在采集相片，请稍后...");
                // The upload takes the bitmap currently shown in photo, set by either the capture
                // or the gallery path, not the file at path.
                String bitmapBase64 = BitmapBase64.bitmapToBase64(((BitmapDrawable) photo.getDrawable()).getBitmap());
                // The request carries the extension name, the Base64 image and APP.token; myInfo
                // instead reads the token through APP.getToken.
                Map map = new HashMap<>();
                map.put("extName", "JPEG");
                map.put("fileBase64", bitmapBase64);
                map.put("token", APP.token);
                // The request runs on a new thread and its callbacks come back on the main thread,
                // so they can update views directly.
                APP.apiService.identityFace(map)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscribe<JsonObject>() {
                            @Override
                            protected void _onNext(JsonObject jsonObject) {
                                APP.mToast("上传成功");
                                // The profile refresh runs alongside the delayed close, and the
                                // close does not wait for it.
                                myInfo();
                                //跳转下一页
                                civ_photo_ing.setImageResource(R.drawable.icon44);
                                tv_phone_ing.setText("采集成功，即将进入下一步");
                                Message sendMessage = Message.obtain();
                                sendMessage.what = 3;
                                handler.sendMessageDelayed(sendMessage, 2000);
                            }

                            @Override
                            protected void _onError(String s) {
                                civ_photo_ing.setImageResource(R.drawable.icon45);
                                tv_phone_ing.setText(APP.sysDescs.get("人脸采集失败"));
                                // On failure rl_2 stays visible with the retry button, which leads
                                // back to rl_1.
                                camera_btn_backcall2.setVisibility(View.VISIBLE);
                            }
                        });
                break;
            // Retake: drops the shown photo and returns to the live preview while rl_1 stays
            // visible.
            case R.id.camera_btn_backcall:
                rl_takephoto.setVisibility(View.VISIBLE);
                rl_viewhoto.setVisibility(View.GONE);
                camera_rl_ing.setVisibility(View.VISIBLE);
                camera_rl_ok.setVisibility(View.GONE);
                break;
            case R.id.camera_btn_ok:
                try {
                    // After requestPower, a permission whose entry in permissionMaps is missing
                    // passes. Only an entry of false shows a toast and returns before the camera
                    // is touched.
                    requestPower(handler, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    if (permissionMaps.get(Manifest.permission.CAMERA) != null && !permissionMaps.get(Manifest.permission.CAMERA)) {
                        APP.mToast("请前往设置里面开启摄像头权限");
                        return;
                    }
                    if (permissionMaps.get(Manifest.permission.READ_EXTERNAL_STORAGE) != null && !permissionMaps.get(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        APP.mToast("请前往设置里面开启存储卡读写权限");
                        return;
                    }
                    if (permissionMaps.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != null && !permissionMaps.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        APP.mToast("请前往设置里面开启存储卡读写权限");
                        return;
                    }
                    // Any pending focus is cancelled before a new one starts.
                    camera.cancelAutoFocus();
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // If focusing fails, nothing is taken and the user has to press again.
                            if (success) {
                                try {
                                    // Waits one second on the thread that delivers the focus
                                    // callback before taking the picture.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                camera.takePicture(null, null, new Camera.PictureCallback() {
                                    @Override
                                    public void onPictureTaken(byte[] data, Camera camera) {
                                        // Scaling x by -1 flips the image horizontally.
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(-1, 1); // 镜像水平翻转
                                        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        Bitmap rotated = APP.rotateBitmap(angle, decoded);
                                        // PersonalActivity.bitmap gets the rotated frame before
                                        // mirroring, so it differs from the saved and shown image.
                                        PersonalActivity.bitmap = rotated;
                                        try {
                                            Bitmap mirrored = Bitmap.createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix, true);
                                            // zoomBitmap scales the mirrored copy to the 640 by
                                            // 640 target; this is the image both saved and shown.
                                            Bitmap zoomed = zoomBitmap(mirrored, 640, 640, true);
                                            // The file name is the current time in milliseconds,
                                            // giving something like DCIM/<millis>.jpg under the
                                            // external storage root.
                                            path = Environment.getExternalStoragePublicDirectory("").getAbsolutePath() + "/DCIM/" + System.currentTimeMillis() + ".jpg";
                                            // 保存图片到sd卡中
                                            FileOutputStream fos = new FileOutputStream(path);
                                            zoomed.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.close();
                                            // The camera stops its preview after takePicture, so
                                            // it is restarted here to keep the live view for a
                                            // retake.
                                            camera.stopPreview();
                                            camera.startPreview();
                                            photo.setImageBitmap(zoomed);
                                            rl_takephoto.setVisibility(View.GONE);
                                            rl_viewhoto.setVisibility(View.VISIBLE);
                                            camera_rl_ing.setVisibility(View.GONE);
                                            camera_rl_ok.setVisibility(View.VISIBLE);
                                            APP.mToast("拍摄成功");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            APP.mToast("拍摄失败");
                                        }
                                    }
                                });

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.camera_btn_pictures:
                // Request code 3 is what onActivityResult checks for.
                startActivityForResult(selectPicture(), 3);
                break;
        }
    }

    /**
     * Builds a pick intent over external storage images.
     */
    public Intent selectPicture() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Fetches the user's profile and stores it in APP.user.
     */
    void myInfo() {
        Map map = new HashMap<>();
        map.put("token", APP.getToken(this));
        APP.apiService.myInfo(map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<Personal.DataBean>() {
                    @Override
                    protected void _onNext(Personal.DataBean dataBean) {
                        APP.user = dataBean;
                    }

                    @Override
                    protected void _onError(String s) {
                        // The expiry message is shown as a toast, any open dialog is cancelled,
                        // and then the code decides the rest: 8001 does nothing, 8002 closes the
                        // activity, and 8003 deletes the stored token and calls tips.
                        if (s.equals("登录已过期，或账号在另一个设备登录")) {
                            APP.mToast(s);
                        }
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        if (s.equals(RxSubscribe.CODE_8001)) {
                        } else if (s.equals(RxSubscribe.CODE_8002)) {
                            finish();
                        } else if (s.equals(RxSubscribe.CODE_8003)) {
                            // commit writes the removal synchronously before tips runs.
                            APP.shared.edit().remove("token").commit();
                            tips();
                        }
                    }
                });
    }
}
