// Stand-in for the face verification SDK entry point; its licence check refuses every key.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static WbCloudFaceVerifySdk instance;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    public static class InputData implements Serializable {
        final String faceId, orderNo, appId, version, nonce, userId, sign, keyLicence;
        final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        InputData in = data == null ? null : (InputData) data.getSerializable("inputData");
        String blank = in == null ? "inputData" : in.mode == null ? "mode" : null;
        if (in != null && blank == null) {
            String[] names = {"faceId", "orderNo", "appId", "version", "nonce", "userId", "sign", "keyLicence"};
            String[] values = {in.faceId, in.orderNo, in.appId, in.version, in.nonce, in.userId, in.sign, in.keyLicence};
            for (int i = 0; i < names.length && blank == null; i++) {
                if (TextUtils.isEmpty(values[i])) {
                    blank = names[i];
                }
            }
        }
        if (blank != null) {
            listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000",
                    blank + " 为空", "blank parameter"));
        } else {
            listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainLoginServer, "21000",
                    "licence refused", "keyLicence was not accepted"));
        }
    }

    // initSdk never logs in, so verification always ends in failure.
    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        listener.onFinish(new WbFaceVerifyResult(false, null, null, null, null,
                new WbFaceError(WbFaceError.WBFaceErrorDomainLoginServer, "21001", "not logged in",
                        "initSdk has not succeeded")));
    }
}
