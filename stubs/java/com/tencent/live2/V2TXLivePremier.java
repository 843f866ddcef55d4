// Stand-in for the live-stream SDK's global settings; its licence check refuses every licence.
package com.tencent.live2;

import android.content.Context;

public class V2TXLivePremier {
    static final int V2TXLIVE_ERROR_INVALID_LICENSE = -5;
    private static final String REFUSED = "licence refused";
    private static String environment;
    private static V2TXLivePremierObserver observer;
    private static boolean refusalPending;

    public interface V2TXLivePremierObserver {
        void onLicenceLoaded(int result, String reason);
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static void setLicence(Context context, String url, String key) {
        if (observer != null) {
            observer.onLicenceLoaded(V2TXLIVE_ERROR_INVALID_LICENSE, REFUSED);
        } else {
            refusalPending = true;
        }
    }

    public static void setObserver(V2TXLivePremierObserver o) {
        observer = o;
        if (o != null && refusalPending) {
            refusalPending = false;
            o.onLicenceLoaded(V2TXLIVE_ERROR_INVALID_LICENSE, REFUSED);
        }
    }

    // No licence passes the check; the pusher asks here before pushing.
    public static boolean licenceAccepted() {
        return false;
    }
}
