// Stand-in for the face SDK's repackaged OkHttpClient; hands web sockets on to the real okhttp3 client.
package com.webank.mbank.okhttp3;

public class OkHttpClient {
    private final okhttp3.OkHttpClient real = new okhttp3.OkHttpClient();

    public WebSocket newWebSocket(Request request, final WebSocketListener listener) {
        final Socket socket = new Socket();
        socket.real = real.newWebSocket(request.real, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket ws, okhttp3.Response response) {
                socket.real = ws;
                listener.onOpen(socket, Response.wrap(response));
            }

            @Override
            public void onMessage(okhttp3.WebSocket ws, String text) {
                listener.onMessage(socket, text);
            }

            @Override
            public void onClosing(okhttp3.WebSocket ws, int code, String reason) {
                listener.onClosing(socket, code, reason);
            }

            @Override
            public void onClosed(okhttp3.WebSocket ws, int code, String reason) {
                listener.onClosed(socket, code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket ws, Throwable t, okhttp3.Response response) {
                socket.real = ws;
                listener.onFailure(socket, t, Response.wrap(response));
            }
        });
        return socket;
    }

    private static final class Socket implements WebSocket {
        volatile okhttp3.WebSocket real;

        @Override
        public boolean send(String text) {
            return real.send(text);
        }

        @Override
        public boolean close(int code, String reason) {
            return real.close(code, reason);
        }

        @Override
        public void cancel() {
            real.cancel();
        }
    }
}
