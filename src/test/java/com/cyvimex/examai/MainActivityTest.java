/*
 * Robolectric tests of MainActivity's face-verification paths against the local exam server. One
 * test logs in, starts a face check and reads the stored order back from server state. One calls
 * the face-id endpoint directly, and one walks through the demo screen to the SDK's error text.
 */
package com.cyvimex.examai;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvimex.examai.demo.FaceVerifyDemoActivity;
import com.cyvimex.examai.ui.AppTestBase;
import com.cyvimex.examai.ui.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void faceOrderIsStoredAndTheSdkRefusesTheLicence() {
        login("student01", "123456");
        // The server records the order with this examUserId (2002); user id 2 is student01 in the
        // server data, as the assertion below expects.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("examUserId", 2002);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        click(a.findViewById(R.id.test));
        // The failure toast ("recognition failed!") appears only after a server round trip, so the
        // test polls for it rather than asserting at once.
        waitFor(() -> "识别失败！".equals(toast()));
        JsonArray orders = server().state().getAsJsonArray("faceOrders");
        assertEquals(1, orders.size());
        JsonObject o = orders.get(0).getAsJsonObject();
        assertEquals("2002|2", o.get("examUserId").getAsString() + "|" + o.get("userId").getAsString());
        // getNextStartedActivity returns the newest intent not yet consumed, which here must
        // target the login screen.
        click(a.findViewById(R.id.test3));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getfaceidSendsItsQuery() {
        try {
            // toBlocking().first() runs the Rx call on this thread, so the 404 reply surfaces here
            // as an HttpException.
            APP.apiService.getfaceid("EXAMAI_FACE", "ORD1", "张三", "1", "2", "1", "1.0.0", "0a1b", "").toBlocking().first();
            fail("the stand-in has no such page");
        } catch (HttpException e) {
            assertEquals(404, e.code());
        }
    }

    @Test
    public void demoShowsTheSdkAnswer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.test2));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FaceVerifyDemoActivity.class.getName(), next.getComponent().getClassName());
        FaceVerifyDemoActivity a = Robolectric.buildActivity(FaceVerifyDemoActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.et_app_id)).setText("EXAMAI_FACE");
        ((EditText) a.findViewById(R.id.et_order_no)).setText("ORD1");
        ((EditText) a.findViewById(R.id.et_sign)).setText("0a1b");
        ((EditText) a.findViewById(R.id.et_face_id)).setText("f00d");
        // The result line must show the login failure, with the SDK's error domain and reason.
        click(a.findViewById(R.id.btn_start));
        TextView result = a.findViewById(R.id.tv_result);
        assertEquals("登录失败：WBFaceErrorDomainLoginServer licence refused", result.getText().toString());
    }
}
