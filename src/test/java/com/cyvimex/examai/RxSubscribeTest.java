/*
 * Feeds one RxSubscribe hand-built replies and throwables and records each callback in got, so
 * every test checks the exact order of calls. reply() parses an envelope of code, msg and data
 * into RxResult and passes it to onNext. The last case switches the connectivity shadow to no
 * network.
 */
package com.cyvimex.examai;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxSubscribeTest {
    /**
     * JUnit builds a new instance for each test method, so got and sub start fresh every time.
     */
    private final List<String> got = new ArrayList<>();
    private final RxSubscribe<JsonObject> sub = new RxSubscribe<JsonObject>() {
        @Override
        protected void _onNext(JsonObject data) {
            got.add("next " + data);
        }

        @Override
        protected void _onError(String message) {
            got.add(message);
        }
    };

    private void reply(int code, String msg) {
        // Gson parses leniently, which accepts the unquoted keys and single quotes; a msg
        // containing a quote would break the JSON built here.
        sub.onNext(new Gson().fromJson("{code:" + code + ",msg:'" + msg + "',data:{a:1}}", new TypeToken<RxResult<JsonObject>>() {
        }.getType()));
    }

    @Test
    public void codesPickTheCallback() {
        // Only 200 reaches _onNext; 8001 to 8004 give fixed messages, and 500 passes the server's
        // msg through.
        for (int code : new int[]{200, 8001, 8002, 8003, 8004, 500}) reply(code, "账号或密码错误");
        assertEquals(Arrays.asList("next {\"a\":1}", RxSubscribe.CODE_8001, RxSubscribe.CODE_8002,
                RxSubscribe.CODE_8003, RxSubscribe.CODE_8004, "账号或密码错误"), got);
    }

    @Test
    public void msgNamingTokenDropsSavedToken() {
        APP.shared.edit().putString("token", "t1").commit();
        APP.token = "t1";
        reply(500, "密码错误");
        assertEquals("t1", APP.shared.getString("token", ""));
        assertEquals("t1", APP.token);
        // A msg containing "token" clears the saved token and APP.token even on a 200 reply, which
        // is still delivered to _onNext; the earlier 500 reply had no such word and left the token
        // alone.
        reply(200, "token已刷新");
        assertEquals("next {\"a\":1}", got.get(1));
        assertFalse(APP.shared.contains("token"));
        assertEquals("", APP.token);
    }

    @Test
    public void failuresNameNetworkLossFirst() {
        sub.onError(new IOException("timeout"));
        sub.onError(new Error("x"));
        shadowOf((ConnectivityManager) APP.APPcontext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the message becomes "network unavailable" instead of the
        // exception's text; a non-IOException Error gets the generic "no data loaded" message.
        sub.onError(new IOException("timeout"));
        assertEquals(Arrays.asList("timeout", "没有加载到数据哦", "网络不可用"), got);
    }
}
