/*
 * Starts face verification by hand: the four typed values are wrapped with fixed settings into the
 * SDK's input, the SDK is logged in with them, and only after a successful login does verification
 * start. Both the login failure and the verification result are written into tv_result.
 */
package com.cyvimex.examai.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvimex.examai.MainActivity;
import com.cyvimex.examai.R;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

/**
 * Face verification demo: the order's appId, orderNo, sign and faceId are typed in, start runs the
 * face SDK with them and the screen shows its answer.
 */
public class FaceVerifyDemoActivity extends AppCompatActivity {
    EditText et_app_id, et_order_no, et_sign, et_face_id;
    TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify_demo);
        et_app_id = findViewById(R.id.et_app_id);
        et_order_no = findViewById(R.id.et_order_no);
        et_sign = findViewById(R.id.et_sign);
        et_face_id = findViewById(R.id.et_face_id);
        tv_result = findViewById(R.id.tv_result);
        findViewById(R.id.btn_start).setOnClickListener(v -> start());
    }

    void start() {
        // The typed faceId, orderNo, appId and sign go in with a fixed "1.0.0", a fresh hex string
        // from System.nanoTime on each start, the fixed user "demo", ACT mode and
        // MainActivity.keyLicence.
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                et_face_id.getText().toString(),
                et_order_no.getText().toString(),
                et_app_id.getText().toString(),
                "1.0.0",
                Long.toHexString(System.nanoTime()),
                "demo",
                et_sign.getText().toString(),
                FaceVerifyStatus.Mode.ACT,
                MainActivity.keyLicence);
        Bundle bundle = new Bundle();
        bundle.putSerializable("inputData", inputData);
        bundle.putBoolean("showSuccessPage", true);
        bundle.putBoolean("showFailPage", true);
        bundle.putString("colorMode", "white");
        bundle.putString("compareType", "idCard");
        tv_result.setText("正在启动...");
        // Verification cannot start before login: startWbFaceVeirifySdk is called only from
        // onLoginSuccess, and a failed login ends in show instead.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(FaceVerifyDemoActivity.this, result -> {
                    if (result.isSuccess()) {
                        // On success the live rate and the similarity the SDK reports are shown.
                        tv_result.setText("刷脸成功 liveRate=" + result.getLiveRate() + " similarity=" + result.getSimilarity());
                    } else {
                        show("刷脸失败", result.getError());
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                show("登录失败", error);
            }
        });
    }

    void show(String what, WbFaceError error) {
        // With a null error only the label is shown; otherwise the label is followed by a
        // full-width colon, the error's domain and its description.
        tv_result.setText(error == null ? what : what + "：" + error.getDomain() + " " + error.getDesc());
    }
}
