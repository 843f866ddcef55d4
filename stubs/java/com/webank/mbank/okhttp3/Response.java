// Stand-in for the face SDK's repackaged OkHttp Response; wraps a real okhttp3.Response.
package com.webank.mbank.okhttp3;

public final class Response {
    final okhttp3.Response real;

    Response(okhttp3.Response real) {
        this.real = real;
    }

    static Response wrap(okhttp3.Response real) {
        return real == null ? null : new Response(real);
    }

    public String message() {
        return real.message();
    }
}
