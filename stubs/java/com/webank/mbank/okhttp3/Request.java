// Stand-in for the face SDK's repackaged OkHttp Request; wraps a real okhttp3.Request.
package com.webank.mbank.okhttp3;

public final class Request {
    final okhttp3.Request real;

    Request(okhttp3.Request real) {
        this.real = real;
    }

    public static class Builder {
        private final okhttp3.Request.Builder real = new okhttp3.Request.Builder();

        public Builder url(String url) {
            real.url(url);
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }
}
