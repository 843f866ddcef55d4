// Stand-in for the face SDK's repackaged OkHttp WebSocket.
package com.webank.mbank.okhttp3;

public interface WebSocket {
    boolean send(String text);

    boolean close(int code, String reason);

    void cancel();
}
