/*
 * Shows an exam's notes and gates entry to the exam behind an agreement toggle and, depending on
 * the exam's flags, a face verification or a camera check. onCreate chooses between the
 * rl_has_head and rl_no_head panels from the stored face photo and the exam flags. onClick
 * requests permissions through requestPower, passing handler and a code 1, 2 or 3, and handler
 * carries out the step for that code. Code 1 chains server calls into the face verification SDK,
 * code 2 opens a camera preview on sv_takephoto, and code 3 opens GetHeadPicActivity.
 * onActivityResult then either closes this screen (10001) or may switch to the notes panel
 * (11001).
 */
package com.cyvimex.examai.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.cyvimex.examai.RxSubscribe;
import com.cyvimex.examai.bean.AppFaceOrder;
import com.cyvimex.examai.bean.ExamInfo;
import com.cyvimex.examai.utils.SweetDialog;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotesBeforeExamActivity extends BaseActivity {
    private static final String TAG = "NotesBeforeExamActivity";
    /**
     * Every view field here is set by the generated ViewBinder during ButterKnife.bind in onCreate
     * and cleared on unbind, so none may be read before onCreate binds them.
     */
    TextView notes;
    RadioButton rb_agree;
    Button next;
    Button btn_go_next;
    RelativeLayout rl_no_head;
    RelativeLayout rl_has_head;
    RelativeLayout rl_jk;
    RelativeLayout rl_sb;
    TextView tv_phone_ing;
    RelativeLayout rl_takephoto;
    TextView tv_float_top;
    TextView tv_float_bottom;
    SurfaceView sv_takephoto;
    RelativeLayout rl_jiance;
    TextView view12;

    /**
     * Read once in onCreate from the "bean" extra. onCreate and onClick call its getters directly,
     * so the launching Intent must carry it.
     */
    ExamInfo examInfo;
    /**
     * Held only while camera_isrun is true, and surfaceDestroyed releases it through that flag.
     */
    Camera camera;

    boolean camera_isrun = false;

    SweetDialog mDialog;

    /**
     * Taken from the "examUserId" extra, 0 when absent. It is forwarded to createFaceOrder,
     * createQueryfaceRecord and ExamStructureActivity.
     */
    Integer examUserId;
    /**
     * Runs on the thread that builds this activity, because the no-argument Handler constructor
     * binds to that thread's looper. The what codes 1, 2 and 3 are the ones onClick hands to
     * requestPower together with this handler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取刷脸参数，创建人脸核身订单并启动刷脸
                case 1:
                    // faceVerifyParams gets this map with only the token. The same map, with
                    // examUserId added in the reply, then goes to createFaceOrder. Both calls run
                    // on a new thread and deliver on the main thread.
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", APP.getToken(NotesBeforeExamActivity.this));
                    APP.apiService.faceVerifyParams(map)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxSubscribe<JsonObject>() {
                                @Override
                                protected void _onNext(JsonObject jsonObject) {
                                    // The licence from the first reply is kept for the SDK input.
                                    // A reply without wbappIDLicense throws here, so
                                    // createFaceOrder is never sent.
                                    String licence = jsonObject.get("wbappIDLicense").getAsString();
                                    map.put("examUserId", examUserId);
                                    APP.apiService.createFaceOrder(map)
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new RxSubscribe<AppFaceOrder.DataBeanX>() {
                                                @Override
                                                protected void _onNext(final AppFaceOrder.DataBeanX dataBeanX) {
                                                    try {
                                                        // Every order field is read from
                                                        // dataBeanX.getData(). A null data object throws
                                                        // inside this try and is shown as a failed
                                                        // verification, leaving the screen unchanged.
                                                        final WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                                                                dataBeanX.getData().getFaceId(),
                                                                dataBeanX.getData().getOrderNo(),
                                                                dataBeanX.getData().getAppId(),
                                                                dataBeanX.getData().getVersion(),
                                                                dataBeanX.getData().getNonce(),
                                                                dataBeanX.getData().getUserId() + "",
                                                                dataBeanX.getData().getSign(),
                                                                FaceVerifyStatus.Mode.ACT,
                                                                licence
                                                        );
                                                        // showSuccessPage and showFailPage are false, and
                                                        // onFinish below handles both outcomes itself.
                                                        // idCard comparison, video upload and closed-eye
                                                        // checks are switched on.
                                                        Bundle bundle = new Bundle();
// 设置用到的业务场景对象
                                                        bundle.putSerializable("inputData", inputData);
                                                        bundle.putBoolean("showSuccessPage", false);
                                                        bundle.putBoolean("showFailPage", false);
                                                        bundle.putString("colorMode", "white"); // 界面颜色模式
                                                        bundle.putString("compareType", "idCard"); // 比对类型
                                                        bundle.putBoolean("videoUpload", true); //是否上传视频
                                                        bundle.putBoolean("videoCheck", false); //是否本地检验视频
                                                        bundle.putBoolean("enableCloseEyes", true); //是否开启闭眼检验
                                                        bundle.putBoolean("playVoice", true); //提示音开关
                                                        APP.closeCamera();
// 初始化wbCloudFaceVeirfySdk
                                                        WbCloudFaceVerifySdk.getInstance().initSdk(NotesBeforeExamActivity.this, bundle, new WbCloudFaceVeirfyLoginListner() {
                                                            // 返回初始化成功
                                                            @Override
                                                            public void onLoginSuccess() {
                                                                // Verification starts only after initSdk reports
                                                                // login success. A failed login only shows a toast
                                                                // and leaves the panels as they were, so next can be
                                                                // tapped again.
                                                                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(NotesBeforeExamActivity.this, new WbCloudFaceVeirfyResultListener() {
                                                                            // 这里拿到sdk返回回来的数据
                                                                            @Override
                                                                            public void onFinish(WbFaceVerifyResult result) {
                                                                                // A null result, or a failure without an error
                                                                                // object, is only logged. Whatever the outcome, the
                                                                                // record query below is still created.
                                                                                if (result != null) {
                                                                                    if (result.isSuccess()) {
                                                                                        // On success the exam opens with request code 10001,
                                                                                        // and onActivityResult closes this screen when that
                                                                                        // request returns.
                                                                                        Intent intent = new Intent(NotesBeforeExamActivity.this, ExamStructureActivity.class);
                                                                                        intent.putExtra("examUserId", examUserId);
                                                                                        startActivityForResult(intent, 10001);
                                                                                        Log.d(TAG, "刷脸成功! liveRate=" + result.getLiveRate()
                                                                                                + "; similarity=" + result.getSimilarity()
                                                                                        );
                                                                                    } else {
                                                                                        WbFaceError error = result.getError();
                                                                                        if (error != null) {
                                                                                            Log.d(TAG, "刷脸失败！"
                                                                                                    + "domain=" + error.getDomain()
                                                                                                    + " ;code= " + error.getCode()
                                                                                                    + " ;desc=" + error.getDesc()
                                                                                                    + ";reason=" + error.getReason());
                                                                                            // Only the compare-server domain gets an extra log
                                                                                            // of liveRate and similarity. Every failure that
                                                                                            // carries an error then switches panels.
                                                                                            if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                                                                                Log.d(TAG, "对比失败，liveRate=" + result.getLiveRate()
                                                                                                        + "; similarity=" + result.getSimilarity());
                                                                                            }
                                                                                            // The rl_sb panel replaces the other three, and the
                                                                                            // screen is retitled.
                                                                                            setTitle("人脸识别");
                                                                                            rl_sb.setVisibility(View.VISIBLE);
                                                                                            rl_no_head.setVisibility(View.GONE);
                                                                                            rl_has_head.setVisibility(View.GONE);
                                                                                            rl_jk.setVisibility(View.GONE);
                                                                                        } else {
                                                                                            Log.e(TAG, "sdk返回error为空！");
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    Log.e(TAG, "sdk返回结果为空！");
                                                                                }
                                                                                Log.e(TAG, "创建人脸验证结果查询任务:");
                                                                                // A fresh map is built here, so this request carries
                                                                                // token, orderNo and examUserId whatever the
                                                                                // verification outcome. Its reply and its error are
                                                                                // only logged.
                                                                                Map<String,Object> map = new HashMap<>();
                                                                                map.put("token", APP.getToken(NotesBeforeExamActivity.this));
                                                                                // dataBeanX is the final createFaceOrder reply
                                                                                // captured by this callback, so orderNo ties the
                                                                                // record to the order the SDK verified.
                                                                                map.put("orderNo", dataBeanX.getData().getOrderNo());
                                                                                map.put("examUserId", examUserId);
                                                                                APP.apiService.createQueryfaceRecord(map)
                                                                                        .subscribeOn(Schedulers.newThread())
                                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                                        .subscribe(new RxSubscribe<JsonObject>() {
                                                                                            @Override
                                                                                            protected void _onNext(JsonObject jsonObject) {
                                                                                                Log.e(TAG, "创建人脸验证结果查询任务成功:"+jsonObject.toString());
                                                                                            }

                                                                                            @Override
                                                                                            protected void _onError(String message) {
                                                                                                Log.e(TAG, "创建人脸验证结果查询任务失败:"+message);
                                                                                            }
                                                                                        });
                                                                            }
                                                                        }
                                                                );
                                                            }

                                                            // 返回初始化失败
                                                            @Override
                                                            public void onLoginFailed(WbFaceError error) {
                                                                APP.mToast("识别失败！");
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        // Any exception thrown while building the input or
                                                        // the bundle, or while calling initSdk, lands here
                                                        // with the same toast used for a failed login.
                                                        e.printStackTrace();
                                                        APP.mToast("识别失败！");
                                                    }
                                                }

                                                @Override
                                                protected void _onError(String message) {
                                                    APP.mToast(message);
                                                    // The error text is compared with the inherited
                                                    // CODE_ constants. 8001 and 8002 close the screen,
                                                    // and 8003 removes the stored token and calls tips.
                                                    // Any other message is only toasted.
                                                    if (message.equals(CODE_8001)) {
                                                        finish();
                                                    } else if (message.equals(CODE_8002)) {
                                                        finish();
                                                    } else if (message.equals(CODE_8003)) {
                                                        APP.shared.edit().remove("token").commit();
                                                        NotesBeforeExamActivity.this.tips();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                protected void _onError(String message) {
                                    // Same handling as for createFaceOrder, applied to errors from
                                    // the faceVerifyParams call.
                                    APP.mToast(message);
                                    if (message.equals(CODE_8001)) {
                                        finish();
                                    } else if (message.equals(CODE_8002)) {
                                        finish();
                                    } else if (message.equals(CODE_8003)) {
                                        APP.shared.edit().remove("token").commit();
                                        NotesBeforeExamActivity.this.tips();
                                    }
                                }
                            });
                    break;
                // The camera is opened from surfaceCreated, not here, so nothing starts until
                // sv_takephoto has a surface. The panel switch below runs at once, whether or not
                // the camera later opens.
                case 2:
                    setTitle("摄像头检测");
                    sv_takephoto.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            // camera_isrun tracks the lifetime between this open and the release
                            // in surfaceDestroyed. A busy or missing camera is only printed.
                            try {
                                camera = Camera.open(1);
                                camera_isrun = true;
                                // The display rotation follows the current configuration: 0
                                // degrees in landscape and 90 in portrait. Any other value leaves
                                // the rotation unchanged.
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    camera.setDisplayOrientation(0);
                                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    camera.setDisplayOrientation(90);
                                }
                                Camera.Parameters param = camera.getParameters();
                                param.setPictureFormat(ImageFormat.JPEG);
                                // jpeg-quality is set as a raw parameter string, with the maximum
                                // value of 100.
                                param.set("jpeg-quality", 100);
                                List<Camera.Size> list = param.getSupportedPreviewSizes();
                                // This reads list.get(0) before the loop below can remove entries.
                                // It is therefore the first size the camera reports, which need
                                // not be the size that is finally applied.
                                setWidthAndHeight(list.get(0), 640f, 640f, rl_takephoto,
                                        tv_float_top, tv_float_bottom, rl_jiance);

                                // Sizes are tried until the camera accepts one. For example, with
                                // three sizes where the first pick throws in setParameters, that
                                // size is removed and the next pick comes from the remaining two.
                                // The loop stops at the first success, or when the list is empty
                                // with no size applied.
                                while (list.size() > 0) {
                                    Camera.Size size = APP.getOptimalPreviewSize(list, sv_takephoto.getHeight(), sv_takephoto.getWidth());
                                    try {
                                        param.setPreviewSize(size.width, size.height);
                                        camera.setParameters(param);
                                    } catch (Exception e) {
                                        // 设置失败时移除该分辨率后重试
                                        list.remove(size);
                                        e.printStackTrace();
                                        continue;
                                    }
                                    break;
                                }
                                // An IOException from attaching the holder is printed and the
                                // preview never starts. camera_isrun stays true, so
                                // surfaceDestroyed still releases the open camera.
                                try {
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
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                            // Releases only a camera that surfaceCreated opened. Resetting the
                            // flag keeps a second destroy from releasing it again.
                            if (camera_isrun) camera.release();
                            camera_isrun = false;
                        }
                    });
                    rl_has_head.setVisibility(View.GONE);
                    rl_no_head.setVisibility(View.GONE);
                    rl_jk.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // The code 11001 passed here is the one onActivityResult checks to switch to
                    // the notes panel.
                    goActivity(GetHeadPicActivity.class, 11001);
                    break;
            }
        }
    };
    /**
     * Flipped by each tap on agree or rb_agree, and rb_agree is set from it each time. The next
     * button checks rb_agree, not this flag.
     */
    Boolean agreeFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_before_exam);
        // Binding must follow setContentView so the generated ViewBinder finds every required id
        // in the inflated layout.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .reset()
                .transparentNavigationBar()
                .statusBarDarkFont(true)
                .statusBarColor(R.color.def_bg)
                .navigationBarColor(R.color.navigationBarColor)
                .fitsSystemWindows(true)
                .init();


        // Both texts are looked up by key in APP.sysDescs instead of being fixed in the layout.
        tv_phone_ing.setText(APP.sysDescs.get("人脸核身失败"));
        view12.setText(APP.sysDescs.get("检测摄像头界面"));

        examUserId = getIntent().getIntExtra("examUserId", 0);

        examInfo = (ExamInfo) getIntent().getSerializableExtra("bean");
        // A face photo URL, or an exam with loginDetect 1 or specialFlag 1, shows rl_has_head with
        // the notes title. Only when none of these holds does rl_no_head appear. For example, a
        // user with no photo, loginDetect 2 and specialFlag 0 gets rl_no_head and its own title.
        if (APP.user.getUser().getFaceUrl().length() > 0) {
            rl_has_head.setVisibility(View.VISIBLE);
            rl_no_head.setVisibility(View.GONE);
            rl_jk.setVisibility(View.GONE);
            rl_sb.setVisibility(View.GONE);
            setTitle("考前须知");
        } else {
            if(examInfo.getLoginDetect() == 1 || examInfo.getSpecialFlag() == 1){
                rl_has_head.setVisibility(View.VISIBLE);
                rl_no_head.setVisibility(View.GONE);
                rl_jk.setVisibility(View.GONE);
                rl_sb.setVisibility(View.GONE);
                setTitle("考前须知");
            }else{
                rl_has_head.setVisibility(View.GONE);
                rl_no_head.setVisibility(View.VISIBLE);
                rl_jk.setVisibility(View.GONE);
                rl_sb.setVisibility(View.GONE);
                setTitle("未采集相片");
            }
        }
        // The notes text is the exam's remark and is set in every branch above.
        notes.setText(examInfo.getRemark());
    }

    /**
     * Restarts this screen with its own Intent, so onCreate chooses the panel again.
     * overridePendingTransition(0, 0) on both sides of finish, together with
     * FLAG_ACTIVITY_NO_ANIMATION, suppresses both the exit and the entry animation.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from ExamStructureActivity closes this screen, whatever resultCode it
        // carries.
        if (requestCode == 10001) {
            finish();
        } else if (requestCode == 11001 && APP.user.getUser().getFaceUrl().length() > 0) {
            rl_has_head.setVisibility(View.VISIBLE);
            rl_no_head.setVisibility(View.GONE);
            rl_jk.setVisibility(View.GONE);
            setTitle("考前须知");
        }
    }

    @Override
    protected void onResult(int requestCode, Intent data) {
    }

    /**
     * Every click listener the ViewBinder attaches ends here. Ids not listed fall through with no
     * effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backcall:
                finish();
                break;
            case R.id.agree:
            case R.id.rb_agree:
                // A RadioButton checks itself on tap but never unchecks itself on a second tap.
                // setChecked from agreeFlag is what lets the tick be cleared.
                agreeFlag = !agreeFlag;
                rb_agree.setChecked(agreeFlag);
                if (agreeFlag) {
                    // Only the background of next reflects agreement, while the agreement check
                    // itself happens when next is tapped.
                    next.setBackgroundResource(R.drawable.shape_corner_btn60cbb0);
                } else {
                    next.setBackgroundResource(R.drawable.shape_corner_jb_btncccccc);
                }
                break;
            case R.id.next:
                if (rb_agree.isChecked()) {
                    // An exam with state 2 and allowResume 2 is blocked with a toast before any
                    // permission is requested.
                    if (examInfo.getState() == 2 && //考试异常退出
                            examInfo.getAllowResume() == 2) {//禁止考试恢复
                        APP.mToast(APP.sysDescs.get("考试异常退出提示"));
                        return;
                    }

                    // The checks run in this order. loginDetect 2 with specialFlag 0 runs face
                    // verification (code 1). Otherwise detectInprocess 2 runs the camera check
                    // (code 2), and otherwise the exam opens directly. So loginDetect 2,
                    // specialFlag 1 and detectInprocess 2 lead to the camera check.
                    if (examInfo.getLoginDetect() == 2 && examInfo.getSpecialFlag() == 0) {
                        requestPower(handler, new String[]{Manifest.permission.CAMERA}, 1);
                        // permissionMaps is read right after requestPower returns. The toast
                        // appears only if the map already holds false for the camera, and a
                        // missing entry gives no toast.
                        if (permissionMaps.get(Manifest.permission.CAMERA)!=null&&!permissionMaps.get(Manifest.permission.CAMERA)) {
                            APP.mToast("请前往设置里面开启摄像头权限");
                        }
                    } else if(examInfo.getDetectInprocess() == 2){
                        // The storage messages are reached only when the camera is not denied, so
                        // at most one toast appears per tap.
                        requestPower(handler, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        if (permissionMaps.get(Manifest.permission.CAMERA)!=null&&!permissionMaps.get(Manifest.permission.CAMERA)) {
                            APP.mToast("请前往设置里面开启摄像头权限");
                        }else if (permissionMaps.get(Manifest.permission.READ_EXTERNAL_STORAGE)!=null&&!permissionMaps.get(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            APP.mToast("请前往设置里面开启存储卡读写权限");
                        }else  if (permissionMaps.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=null&&!permissionMaps.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            APP.mToast("请前往设置里面开启存储卡读写权限");
                        }
                    }else{
                        Intent intent = new Intent(NotesBeforeExamActivity.this, ExamStructureActivity.class);
                        intent.putExtra("examUserId", examUserId);
                        startActivityForResult(intent, 10001);
                    }
                } else {
                    APP.mToast("请认真阅读考前须知");
                }
                break;
            case R.id.btn_go_next:
                // Opens the exam directly, without the agreement, exam-state or permission checks
                // that next applies.
                Intent intent = new Intent(NotesBeforeExamActivity.this, ExamStructureActivity.class);
                intent.putExtra("examUserId", examUserId);
                startActivityForResult(intent, 10001);
                break;
            case R.id.btn_get_pic:
                // Requests the camera with code 3, which handler answers by starting
                // GetHeadPicActivity.
                requestPower(handler, new String[]{Manifest.permission.CAMERA}, 3);
                if (permissionMaps.get(Manifest.permission.CAMERA)!=null&&!permissionMaps.get(Manifest.permission.CAMERA)) {
                    APP.mToast("请前往设置里面开启摄像头权限");
                }
                break;
        }
    }
}
