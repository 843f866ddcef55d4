// Stand-in for the live-stream SDK's pusher: keeps camera, microphone, pause and push state; pushing needs a licence.
package com.tencent.live2.impl;

import android.content.Context;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePremier;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl implements V2TXLivePusher {
    private static final int V2TXLIVE_ERROR_INVALID_LICENSE = -5;
    final V2TXLiveDef.V2TXLiveMode mode;
    V2TXLivePusherObserver observer;
    TXCloudVideoView renderView;
    V2TXLiveDef.V2TXLiveVideoEncoderParam videoParam;
    boolean cameraOn, frontCamera, microphoneOn, audioPaused, videoPaused, pushing;
    String pushUrl;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    public int setObserver(V2TXLivePusherObserver observer) { this.observer = observer; return 0; }

    public int setRenderView(TXCloudVideoView view) { renderView = view; return 0; }

    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) { videoParam = param; return 0; }

    public int startCamera(boolean front) { cameraOn = true; frontCamera = front; return 0; }

    public int stopCamera() { cameraOn = false; return 0; }

    public int startMicrophone() { microphoneOn = true; return 0; }

    public int stopMicrophone() { microphoneOn = false; return 0; }

    public int pauseAudio() { audioPaused = true; return 0; }

    public int resumeAudio() { audioPaused = false; return 0; }

    public int pauseVideo() { videoPaused = true; return 0; }

    public int resumeVideo() { videoPaused = false; return 0; }

    public int startPush(String url) {
        if (!V2TXLivePremier.licenceAccepted()) {
            return V2TXLIVE_ERROR_INVALID_LICENSE;
        }
        pushUrl = url;
        pushing = true;
        return 0;
    }

    public int stopPush() { pushing = false; return 0; }

    public int isPushing() { return pushing ? 1 : 0; }
}
