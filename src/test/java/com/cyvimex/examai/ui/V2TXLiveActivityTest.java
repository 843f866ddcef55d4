/*
 * Checks the live monitoring screen against the test server. Each test logs in, opens the screen
 * for one examUserId, then checks the push URL, the pusher's camera and microphone flags, the
 * socket and heartbeat seen by the server, and the screen's reaction to proctor commands, network
 * loss, pause and resume, and a finished exam. The helpers read the pusher's private flags by
 * reflection and read the server's state JSON, so one assertion can compare both sides. Looper
 * time is advanced by idling, and waitFor is used wherever the change has to come back from the
 * server.
 */
package com.cyvimex.examai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;

import com.cyvimex.examai.APP;
import com.cyvimex.examai.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class V2TXLiveActivityTest extends AppTestBase {

    /** Logs in, lets the home screen load the live settings and opens monitoring for the exam, as the scan does. */
    static ActivityController<V2TXLiveActivity> live(String name, String pwd, String examUserId) {
        home(name, pwd);
        // The screen is opened only after the home screen has filled APP.pushDomain, as it would
        // be before a scan.
        waitFor(() -> APP.pushDomain != null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), V2TXLiveActivity.class).putExtra("examUserId", examUserId);
        return Robolectric.buildActivity(V2TXLiveActivity.class, i).setup();
    }

    /**
     * Reads a boolean field of the pusher by name through reflection. A field name that does not
     * exist, or a field that is not boolean, fails at run time.
     */
    static boolean pusher(V2TXLiveActivity a, String field) {
        return ReflectionHelpers.getField(a.mLivePusher, field);
    }

    /**
     * Returns the "monitor" string of the matching examUsers entry. It returns null when the entry
     * has no such key or when no entry has this examUserId.
     */
    static String monitor(String examUserId) {
        for (JsonElement e : server().state().getAsJsonArray("examUsers")) {
            if (e.getAsJsonObject().get("examUserId").getAsString().equals(examUserId))
                return e.getAsJsonObject().has("monitor") ? e.getAsJsonObject().get("monitor").getAsString() : null;
        }
        return null;
    }

    /**
     * Matches on the serialized "sockets" array, so the surrounding quotes matter: without them
     * "200" would also match inside "2006".
     */
    static boolean socketOpen(String examUserId) {
        return server().state().getAsJsonArray("sockets").toString().contains("\"" + examUserId + "\"");
    }

    /**
     * A null active network means offline. The CONNECTIVITY_ACTION broadcast followed by an idle
     * lets any registered receiver run before the next assertion.
     */
    static void online(boolean on, NetworkInfo info) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(on ? info : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void monitorsWithCameraPushUrlAndHeartbeat() throws Exception {
        V2TXLiveActivity a = live("student01", "123456", "2006").get();
        // Monitoring keeps the screen on.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("监控中...|", texts(a.title));
        // The stream name for exam 2006 is fixed, and txSecret and txTime are captured so the
        // secret can be checked below.
        Matcher m = Pattern.compile("rtmp://push\\.examai\\.local/examai/2006_monitor\\?txSecret=(\\w+)&txTime=([0-9a-f]+)").matcher(a.pushURL);
        assertTrue(a.pushURL, m.matches());
        // The secret is recomputed as MD5 of the stream name plus the txTime text, printed with
        // %032X as 32 upper-case hex digits. The zero padding keeps a digest that starts with 0x0A
        // as "0A…" rather than "A…".
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("2006_monitor" + m.group(2)).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032X", new BigInteger(1, md5)), m.group(1));

        // The camera is still off right after setup and comes on only after a second of looper
        // time.
        assertFalse(pusher(a, "cameraOn"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pusher(a, "cameraOn") && pusher(a, "frontCamera") && pusher(a, "microphoneOn"));
        // isOnce turning false and the socket appearing on the server together show that the first
        // connection is made.
        waitFor(() -> !a.isOnce && socketOpen("2006"));
        assertEquals(0, a.mLivePusher.isPushing());
        // The server holds no heartbeat until HEART_BEAT_RATE ms of looper time have passed, after
        // which "ping" arrives.
        assertNull(monitor("2006"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(V2TXLiveActivity.HEART_BEAT_RATE));
        waitFor(() -> "ping".equals(monitor("2006")));

        // Switching keeps the camera on but moves it off the front camera.
        click(a.findViewById(R.id.change_camera));
        assertTrue(pusher(a, "cameraOn"));
        assertFalse(pusher(a, "frontCamera"));
    }

    @Test
    public void proctorCommandsAndNetworkLoss() {
        V2TXLiveActivity a = live("student01", "123456", "2002").get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> socketOpen("2002"));
        // The server console echoes the command it forwarded. STOP_PUSH pauses audio and video and
        // clears needResume, and START_PUSH reverses both.
        assertEquals("2002 <- COMMAND_STOP_PUSH", server().console("2002 COMMAND_STOP_PUSH"));
        waitFor(() -> pusher(a, "audioPaused") && pusher(a, "videoPaused"));
        assertFalse(a.needResume);
        server().console("2002 COMMAND_START_PUSH");
        waitFor(() -> !pusher(a, "audioPaused") && !pusher(a, "videoPaused"));
        assertTrue(a.needResume);
        server().console("2002 COMMAND_SHOW_MESSAGE");
        waitFor(() -> "COMMAND_SHOW_MESSAGE".equals(toast()));

        // The current network info is saved so the same object can be restored when going back
        // online.
        NetworkInfo info = ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        online(false, info);
        // Offline, the tips view replaces the video and both the camera and the microphone are
        // off.
        assertEquals(View.VISIBLE, a.tips.getVisibility());
        assertEquals(View.GONE, a.videoView.getVisibility());
        assertFalse(pusher(a, "cameraOn") || pusher(a, "microphoneOn"));
        online(true, info);
        assertEquals(View.GONE, a.tips.getVisibility());
        assertTrue(pusher(a, "cameraOn") && pusher(a, "microphoneOn"));

        // STOP_EXAM shows the stop dialog, turns the camera off and closes the socket on the
        // server. Confirming the dialog finishes the screen.
        server().console("2002 COMMAND_STOP_EXAM");
        waitFor(() -> dialogText().contains("监控已停止") && !socketOpen("2002"));
        assertFalse(pusher(a, "cameraOn"));
        tapDialog("确认");
        assertTrue(a.isFinishing());
    }

    @Test
    public void resumesAfterPauseAndRedialsARefusedSocket() throws Exception {
        ActivityController<V2TXLiveActivity> c = live("student01", "123456", "2004");
        V2TXLiveActivity a = c.get();
        // The real socket address is kept so the loop below can restore it.
        String monitor = a.WS_URL;
        a.WS_URL = monitor.replace("/2004/", "/9999/"); // no such exam: the server refuses the socket
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pausing turns the camera and microphone off, and resuming turns them back on after a
        // second of looper time.
        c.pause();
        assertFalse(pusher(a, "cameraOn") || pusher(a, "microphoneOn"));
        c.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pusher(a, "cameraOn") && pusher(a, "microphoneOn"));
        // each refusal is dialled again 5 s later, until the socket opens
        for (int s = 0; s < 30 && !socketOpen("2004"); s++) {
            // After 12 rounds the real address is restored, so the next redial succeeds. Each
            // round advances the looper 1 s, so a 5 s redial fires every five rounds. The 100 ms
            // real sleep gives the socket work time to complete outside the looper.
            if (s == 12) a.WS_URL = monitor;
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(socketOpen("2004"));
    }

    @Test
    public void finishedExamStopsMonitoring() {
        // For this account exam 1005 is already finished, so the screen shows the finished dialog
        // and the camera stays off.
        V2TXLiveActivity a = live("guest_account", "GUEST_PASSWORD", "1005").get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> dialogText().contains("你已完成该科目考试"));
        assertFalse(pusher(a, "cameraOn"));
        tapDialog("确认");
        assertTrue(a.isFinishing());
    }
}
