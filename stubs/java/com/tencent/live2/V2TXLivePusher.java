// Stand-in for the live-stream SDK's pusher interface (the calls the app makes).
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePusher {
    int setObserver(V2TXLivePusherObserver observer);

    int setRenderView(TXCloudVideoView view);

    int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    int stopMicrophone();

    int pauseAudio();

    int resumeAudio();

    int pauseVideo();

    int resumeVideo();

    int startPush(String url);

    int stopPush();

    int isPushing();
}
