/*
 * Test screen that either starts face verification or opens another screen, depending on which of
 * three bound views is clicked. For the test view it posts the stored token and the examUserId
 * from the launching intent to createFaceOrder, then builds the SDK input from the returned order.
 * It logs in to the face SDK and starts verification only after login succeeds, then logs the
 * result or shows it in a toast. openCloudFaceService runs the same login-then-verify sequence
 * from caller-supplied order values plus this class's fixed userId, nonce and version.
 * MainActivity$$ViewBinder wires the views through ButterKnife.bind.
 */
package com.cyvimex.examai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvimex.examai.bean.AppFaceOrder;
import com.cyvimex.examai.demo.FaceVerifyDemoActivity;
import com.cyvimex.examai.ui.LoginActivity;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends AppCompatActivity {

    private final static String TAG = "MainActivity";

    /**
     * Set by MainActivity$$ViewBinder during ButterKnife.bind; it stays null until onCreate has
     * bound the layout.
     */
    Button test;

    /**
     * Used only by openCloudFaceService; the click path takes the user id and nonce from the
     * server order instead.
     */
    private String userId = "1001";
    private String nonce = "3dc19c348ced7bcbc822f179c8e3e974";
    /**
     * Public, and passed as the last InputData argument in both verification paths.
     */
    public static final String keyLicence = "YOUR_KEY_LICENCE";
    /**
     * Reads 0 when the launching intent carries no examUserId extra, and that 0 is then sent to
     * createFaceOrder.
     */
    int examUserId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout and findRequiredView fails for any id that is not there yet.
        ButterKnife.bind(this);
        examUserId = getIntent().getIntExtra("examUserId", 0);
    }

    public void onViewClicked(View view) {
        // Built on every click, but only the test2 and test3 branches use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.test:
                // Request body for createFaceOrder: the saved token and the exam user id.
                Map<String, Object> map = new HashMap<>();
                map.put("token", APP.getToken(this));
                map.put("examUserId", examUserId);
                // The request runs on a new thread and its callbacks run on the main thread, which
                // the toasts and SDK screens started from them need.
                APP.apiService.createFaceOrder(map)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscribe<AppFaceOrder.DataBeanX>() {
                            @Override
                            protected void _onNext(AppFaceOrder.DataBeanX response) {
                                // Any exception from reading the order, building the input or
                                // calling initSdk is printed and shown as a failed verification.
                                try {
                                    AppFaceOrder.DataBeanX.DataBean data = response.getData();
                                    String orderNo = data.getOrderNo();
                                    String appId = data.getAppId();
                                    String sign = data.getSign();
                                    String faceId = data.getFaceId();
                                    String version = data.getVersion();
                                    // This local nonce hides the field of the same name, so the
                                    // order's nonce, not the fixed one, goes into the SDK input.
                                    String nonce = data.getNonce();
                                    // Appending an empty string turns the returned user id into
                                    // the String that the InputData constructor takes.
                                    String faceUserId = data.getUserId() + "";
                                    // The argument order is face id, order number, app id,
                                    // version, nonce, user id, sign, mode and licence;
                                    // openCloudFaceService fills the first slot with its sdkToken.
                                    WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                                            faceId,
                                            orderNo,
                                            appId,
                                            version,
                                            nonce,
                                            faceUserId,
                                            sign,
                                            FaceVerifyStatus.Mode.ACT,
                                            keyLicence
                                    );
                                    // Options for this path: success and fail pages on, colorMode
                                    // white, compareType idCard, videoUpload on with videoCheck
                                    // off, and enableCloseEyes and playVoice on.
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("inputData", inputData);
                                    mBundle.putBoolean("showSuccessPage", true);
                                    mBundle.putBoolean("showFailPage", true);
                                    mBundle.putString("colorMode", "white");
                                    mBundle.putString("compareType", "idCard");
                                    mBundle.putBoolean("videoUpload", true);
                                    mBundle.putBoolean("videoCheck", false);
                                    mBundle.putBoolean("enableCloseEyes", true);
                                    mBundle.putBoolean("playVoice", true);

                                    // Verification may only start once initSdk reports a
                                    // successful login, so startWbFaceVeirifySdk is called from
                                    // onLoginSuccess rather than after this call.
                                    WbCloudFaceVerifySdk.getInstance().initSdk(MainActivity.this, mBundle, new WbCloudFaceVeirfyLoginListner() {
                                        @Override
                                        public void onLoginSuccess() {
                                            WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(MainActivity.this, new WbCloudFaceVeirfyResultListener() {
                                                @Override
                                                public void onFinish(WbFaceVerifyResult result) {
                                                    // A success is only logged. A failure with an error
                                                    // logs its domain, code, description and reason and
                                                    // shows a long toast. A null result or a null error
                                                    // is only logged.
                                                    if (result != null) {
                                                        if (result.isSuccess()) {
                                                            Log.d(TAG, "刷脸成功! liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                                        } else {
                                                            WbFaceError error = result.getError();
                                                            if (error != null) {
                                                                Log.d(TAG, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" +
                                                                        error.getDesc() + ";reason=" + error.getReason());
                                                                // For this error domain the live rate and similarity
                                                                // are logged as well.
                                                                if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                                                    Log.d(TAG, "对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                                                }

                                                                Toast.makeText(MainActivity.this, "刷脸失败!" + error.getDesc(), Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Log.e(TAG, "sdk返回error为空！");
                                                            }
                                                        }
                                                    } else {
                                                        Log.e(TAG, "sdk返回结果为空！");
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoginFailed(WbFaceError error) {
                                            APP.mToast("识别失败！");
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    APP.mToast("识别失败！");
                                }
                            }

                            @Override
                            protected void _onError(String message) {
                                APP.mToast(message);
                            }
                        });
                break;
            // test2 and test3 only open the demo screen or the login screen; no request is made.
            case R.id.test2:
                intent.setClass(MainActivity.this, FaceVerifyDemoActivity.class);
                startActivity(intent);
                break;
            case R.id.test3:
                intent.setClass(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Runs the same login-then-verify flow as the test click, but takes the mode, app id, order
     * number and sign from the caller. It puts sdkToken in the face id slot and fixes the version
     * to 1.0.0, using this class's nonce and userId fields.
     */
    public void openCloudFaceService(FaceVerifyStatus.Mode type,
                                     String appId,
                                     String orderNo,
                                     String sign,
                                     String sdkToken) {

        // Differs from the click path: colorMode is black, enableCloseEyes is false, and no
        // videoCheck key is set.
        Bundle mBundle = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                sdkToken,
                orderNo,
                appId,
                "1.0.0",
                nonce,
                userId,
                sign,
                type,
                keyLicence
        );

        mBundle.putSerializable("inputData", inputData);
        mBundle.putBoolean("showSuccessPage", true);
        mBundle.putBoolean("showFailPage",true);
        mBundle.putString("colorMode", "black");
        mBundle.putBoolean("videoUpload", true);
        mBundle.putBoolean("enableCloseEyes", false);
        mBundle.putBoolean("playVoice", true);
        mBundle.putString("compareType", "idCard");


        // Unlike the click path, a login failure here shows the SDK's description in a short
        // toast, with a separate message for the parameter-error domain.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, mBundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                Log.i(TAG, "onLoginSuccess");
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(MainActivity.this
                        , new WbCloudFaceVeirfyResultListener() {
                            @Override
                            public void onFinish(WbFaceVerifyResult result) {
                                if (result != null) {
                                    if (result.isSuccess()) {
                                        Log.d(TAG, "刷脸成功! liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                    } else {
                                        WbFaceError error = result.getError();
                                        if (error != null) {
                                            Log.d(TAG, "刷脸失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" +
                                                    error.getDesc() + ";reason=" + error.getReason());
                                            if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                                Log.d(TAG, "对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                            }

                                            Toast.makeText(MainActivity.this, "刷脸失败!" + error.getDesc(), Toast.LENGTH_LONG).show();

                                        } else {
                                            Log.e(TAG, "sdk返回error为空！");
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "sdk返回结果为空！");
                                }
                            }
                        });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.i(TAG, "onLoginFailed!");
                // A null error only produces a log line, with no toast.
                if (error != null) {
                    Log.d(TAG, "登录失败！domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" +
                            error.getDesc() + ";reason=" + error.getReason());
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        Toast.makeText(MainActivity.this, "传入参数有误！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, "登录刷脸sdk失败！" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "sdk返回error为空！");
                }
            }
        });
    }

}
