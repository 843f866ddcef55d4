// Stand-in for the live-stream SDK's definitions (mode, resolution, encoder parameters).
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveMode { TXLiveMode_RTMP }

    public enum V2TXLiveVideoResolution { V2TXLiveVideoResolution480x480 }

    public static class V2TXLiveVideoEncoderParam {
        public V2TXLiveVideoResolution videoResolution;

        public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
            videoResolution = resolution;
        }
    }
}
