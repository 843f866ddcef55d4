// Stand-in for the live-stream SDK's pusher observer.
package com.tencent.live2;

import android.os.Bundle;

public abstract class V2TXLivePusherObserver {
    public void onError(int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(int code, String msg, Bundle extraInfo) {
    }
}
