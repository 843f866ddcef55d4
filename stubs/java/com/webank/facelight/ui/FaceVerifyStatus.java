// Stand-in for the face verification SDK's verify status (only the mode enum the app passes).
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode { ACT }
}
