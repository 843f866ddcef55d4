// The host's part, a stand-in for a phone: runs the app under Robolectric and turns lines read from stdin into a person's taps, keys and looks.
package com.cyvimex.examai.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvimex.examai.server.ExamServer;
import com.github.barteksc.pdfviewer.PDFView;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class Phone {
    /** args: [server URL]; without one the exam server stand-in starts in-process on a free port. */
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("examai.server", args[0]);
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h891dp", shadows = PhoneCamera.class)
    public static class Session {
        /** A started screen: an app activity, or another app's (c == null) until `result` answers it. */
        static class Entry {
            ActivityController<? extends Activity> c;
            Activity a;
            Entry parent;
            Intent intent;
            int code, state; // state: 0 stopped, 1 started, 2 resumed
        }

        final List<Entry> stack = new ArrayList<>();
        final List<Object> answered = new ArrayList<>();
        final Set<View> surfaces = new HashSet<>();
        Application app;
        Activity any;
        PrintStream out;
        long toasts, toastAt;

        @BeforeClass
        public static void server() throws Exception {
            if (System.getProperty("examai.server") == null) System.setProperty("examai.server", ExamServer.start(0));
        }

        @Test
        public void run() throws Exception {
            out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
            app = RuntimeEnvironment.getApplication();
            out.println("server " + System.getProperty("examai.server"));
            launch();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String l; (l = in.readLine()) != null && !l.trim().equals("quit"); ) {
                String[] p = l.trim().split("\\s+", 2);
                if (p[0].isEmpty() || p[0].startsWith("#")) continue;
                out.println("> " + l.trim());
                try {
                    command(p[0], p.length > 1 ? p[1] : "");
                } catch (Exception e) {
                    out.println("error: " + e);
                }
            }
            // The phone is off: the process ends here, whatever an app thread or the sandbox's teardown still waits for.
            System.exit(0);
        }

        void command(String c, String arg) throws Exception {
            Entry t = top();
            Activity a = t == null ? null : t.a;
            String[] w = arg.split("\\s+");
            switch (c) {
                case "screen": screen(); return;
                case "launch": launch(); return;
                case "wait": settle((long) (Double.parseDouble(arg) * 1000)); break;
                case "server": out.println(ExamServer.get() == null ? "the server runs elsewhere" : ExamServer.get().console(arg)); break;
                case "tap": tap(find(arg)); break;
                case "type": ((EditText) find(w[0])).setText(arg.substring(w[0].length()).trim()); break;
                case "back":
                    if (t != null && t.c == null && stack.remove(t)) back(t, Activity.RESULT_CANCELED, null);
                    if (t == null || t.c == null) break;
                    Window.Callback k = dialog() != null ? dialog() : a;
                    k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "grant":
                    ShadowActivity.PermissionsRequest r = a == null ? null : shadowOf(a).getLastRequestedPermission();
                    if (r == null || answered.contains(r)) {
                        out.println("nothing asked");
                        return;
                    }
                    answered.add(r);
                    shadowOf(app).grantPermissions(r.requestedPermissions);
                    a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                    break;
                case "result":
                    if (t == null || t.c != null) throw new IllegalStateException("no other app is open");
                    Intent data = new Intent();
                    for (String kv : Arrays.copyOfRange(w, 1, w.length)) {
                        String[] x = kv.split("=", 2);
                        if (x[0].equals("SCAN_RESULT")) data.putExtra(x[0], new HmsScan(x[1]));
                        else if (x[0].equals("data")) data.setData(Uri.parse(x[1]));
                        else data.putExtra(x[0], x[1]);
                    }
                    stack.remove(t);
                    back(t, w[0].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                    break;
                case "start":
                    Intent s = new Intent().setClassName(app.getPackageName(), (w[0].startsWith(".") ? app.getPackageName() : "") + w[0]);
                    for (String kv : Arrays.copyOfRange(w, 1, w.length)) {
                        String[] x = kv.split("=", 2);
                        if (x[1].matches("-?\\d+")) s.putExtra(x[0], Integer.parseInt(x[1]));
                        else s.putExtra(x[0], x[1]);
                    }
                    if (app.getPackageManager().resolveActivity(s, 0) == null) throw new IllegalArgumentException("no activity " + s.getComponent().getClassName());
                    open(s.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                    break;
                case "network":
                    if (!arg.matches("on|off")) throw new IllegalArgumentException("network on|off");
                    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(arg.equals("off") ? null
                            : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    break;
                case "swipe":
                    SwipeRefreshLayout l = (SwipeRefreshLayout) find(arg);
                    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                    listener.setAccessible(true);
                    l.setRefreshing(true);
                    if (listener.get(l) != null) ((SwipeRefreshLayout.OnRefreshListener) listener.get(l)).onRefresh();
                    break;
                case "camera":
                    File j = new File(arg);
                    if (!j.isFile()) throw new IllegalArgumentException("no file " + j.getAbsolutePath());
                    PhoneCamera.picture = j;
                    out.println("the camera takes " + j.getAbsolutePath());
                    return;
                case "look":
                    File f = new File("target/look-" + arg + ".png");
                    try (FileOutputStream o = new FileOutputStream(f)) {
                        ((BitmapDrawable) ((ImageView) find(arg)).getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, o);
                    }
                    out.println(f.getAbsolutePath());
                    return;
                default:
                    out.println("commands: screen, tap ID|TEXT, type ID TEXT, back, grant, result OK|CANCELED [KEY=VALUE ...], look ID, wait SECONDS, server LINE, launch, "
                            + "start CLASS [KEY=VALUE ...], network on|off, swipe ID, camera FILE, quit");
                    return;
            }
            if (!c.equals("wait")) settle(1000);
            if (top() != t) out.println("now: " + name(top()));
        }

        /** A tap on the app's icon: its screens close and the MAIN/LAUNCHER activity starts anew. */
        void launch() throws Exception {
            for (int i = stack.size() - 1; i >= 0; i--) close(stack.remove(i));
            Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ActivityInfo ai = app.getPackageManager().resolveActivity(i, 0).activityInfo;
            open(i.setClassName(ai.packageName, ai.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
            settle(2000);
            out.println("now: " + name(top()));
        }

        /** Lets the main looper, its timers and the server's replies run for about ms, following the activities. */
        void settle(long ms) throws Exception {
            for (long i = 0; i <= ms; i += 20, Thread.sleep(20)) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
                follow();
                surfaces();
                if (ShadowToast.shownToastCount() == toasts) continue;
                out.println("toast: " + ShadowToast.getTextOfLatestToast());
                toasts = ShadowToast.shownToastCount();
                toastAt = SystemClock.uptimeMillis();
            }
        }

        /** Starts the activities the app started, closes the finished ones (handing results back), resumes the top. */
        void follow() throws Exception {
            for (boolean changed = true; changed; shadowOf(getMainLooper()).idle()) {
                changed = false;
                for (ShadowActivity.IntentForResult s; any != null && (s = shadowOf(any).getNextStartedActivityForResult()) != null; changed = true) {
                    // A phone answers this intent with its own permission dialog, but nothing
                    // opens for it here. The request stays pending until the console's grant
                    // answers it. Grant can only grant, because the all-zero results array equals
                    // PERMISSION_GRANTED for each permission.
                    if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) open(s.intent, s.requestCode);
                }
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Entry e = stack.get(i);
                    if (e.a == null || !e.a.isFinishing()) continue;
                    close(stack.remove(i));
                    back(e, shadowOf(e.a).getResultCode(), shadowOf(e.a).getResultIntent());
                    changed = true;
                }
                Entry t = top();
                if (t == null || t.c == null || t.state == 2) continue;
                if (t.state == 0) t.c.restart();
                t.c.resume();
                t.state = 2;
            }
        }

        void open(Intent intent, int code) throws Exception {
            Entry e = new Entry(), p = top();
            e.intent = intent;
            e.code = code;
            e.parent = p;
            if (p != null && p.state == 2) p.c.pause();
            stack.add(e);
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r != null && r.activityInfo.packageName.equals(app.getPackageName())) {
                e.c = Robolectric.buildActivity(Class.forName(r.activityInfo.name).asSubclass(Activity.class), intent).setup();
                any = e.a = e.c.get();
                e.state = 2;
            } else {
                out.println("another app opens: " + intent);
            }
            if (p != null && p.state > 0) p.c.stop();
            if (p != null) p.state = 0;
        }

        /** Creates the surface of each SurfaceView the top activity shows for the first time, as the phone's window does. */
        void surfaces() {
            Entry t = top();
            if (t == null || t.c == null) return;
            for (View v : shown(t.a.getWindow().getDecorView(), new ArrayList<>())) {
                if (!(v instanceof SurfaceView) || !surfaces.add(v)) continue;
                // Only surfaceCreated is called, and only once per view for the whole session. A
                // phone's window also calls surfaceChanged with the surface's size right after it,
                // and surfaceDestroyed when the surface goes; neither ever happens here.
                for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(((SurfaceView) v).getHolder());
            }
        }

        /** Hands a closed screen's result to the activity that started it for one. */
        void back(Entry e, int code, Intent data) {
            Entry p = e.parent;
            if (e.code < 0 || p == null || p.c == null || !stack.contains(p) || p.a.isFinishing()) return;
            if (p.state == 0) p.c.restart();
            p.state = Math.max(p.state, 1);
            shadowOf(p.a).receiveResult(e.intent, code, data);
        }

        void close(Entry e) {
            if (e.c != null && e.state == 2) e.c.pause();
            if (e.c != null) (e.state > 0 ? e.c.stop() : e.c).destroy();
        }

        Entry top() {
            for (int i = stack.size() - 1; i >= 0; i--) if (stack.get(i).a == null || !stack.get(i).a.isFinishing()) return stack.get(i);
            return null;
        }

        String name(Entry e) {
            return e == null ? "home screen (the app is closed)" : e.c == null ? "another app (" + e.intent.getAction() + "), answer with result" : e.a.getClass().getSimpleName();
        }

        /** The latest dialog, if it shows over the top activity. */
        Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing() || top() == null) return null;
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return c == top().a ? d : null;
        }

        void screen() {
            Entry t = top();
            if (t == null || t.c == null) {
                out.println(name(t));
                return;
            }
            out.println("activity " + name(t) + " \"" + t.a.getTitle() + "\"");
            for (View v : shown(t.a.getWindow().getDecorView(), new ArrayList<>())) print(v);
            if (dialog() != null) out.println("dialog");
            if (dialog() != null) for (View v : shown(dialog().getWindow().getDecorView(), new ArrayList<>())) print(v);
            ShadowActivity.PermissionsRequest r = shadowOf(t.a).getLastRequestedPermission();
            if (r != null && !answered.contains(r)) out.println("asks permission: " + String.join(", ", r.requestedPermissions));
            Toast k = ShadowToast.getLatestToast();
            if (k != null && SystemClock.uptimeMillis() - toastAt < (k.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000)) out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }

        /** One line for a view a person can see and read or touch: id name, class, text or picture, state. */
        void print(View v) {
            String id = id(v), s = null;
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                CharSequence x = tv.getTransformationMethod() instanceof PasswordTransformationMethod ? tv.getText().toString().replaceAll(".", "•") : tv.getText();
                if (x.length() > 0 || !id.isEmpty()) s = "\"" + x + "\"";
                if (v instanceof EditText && x.length() == 0 && tv.getHint() != null) s += " hint \"" + tv.getHint() + "\"";
                if (v instanceof CompoundButton) s += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
            } else if (v instanceof ImageView && !id.isEmpty()) {
                Drawable d = ((ImageView) v).getDrawable();
                s = d == null ? "" : "[image " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + "]";
            } else if (v instanceof WebView) {
                s = "[page " + ((WebView) v).getUrl() + "]";
            } else if (v instanceof PDFView) {
                s = ((PDFView) v).getLoadedBytes() == null ? "" : "[pdf " + ((PDFView) v).getLoadedBytes().length + " bytes]";
            } else if (!id.isEmpty() && v.isClickable()) {
                s = "";
            }
            if (s != null) out.println(("  " + (id.isEmpty() ? "-" : id) + " " + v.getClass().getSimpleName() + " " + s).replaceAll("\\s+$", "") + (v.isEnabled() ? "" : " (disabled)"));
        }

        static List<View> shown(View v, List<View> into) {
            if (!v.isShown()) return into;
            into.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), into);
            return into;
        }

        static String id(View v) {
            return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
        }

        /** The shown view with this id name or text, in the showing dialog first. */
        View find(String key) {
            List<View> all = new ArrayList<>();
            if (dialog() != null) shown(dialog().getWindow().getDecorView(), all);
            if (top() != null && top().c != null) shown(top().a.getWindow().getDecorView(), all);
            for (View v : all) if (key.equals(id(v)) || v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
            throw new IllegalArgumentException("nothing shown is " + key);
        }

        /** A finger on the view: the nearest clickable view up from it, or its list row. */
        void tap(View v) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.isClickable()) {
                    if (!c.isEnabled()) out.println("(disabled: nothing happens)");
                    else c.performClick();
                    return;
                }
                if (c.getParent() instanceof AdapterView) {
                    AdapterView<?> l = (AdapterView<?>) c.getParent();
                    l.performItemClick(c, l.getPositionForView(c), l.getItemIdAtPosition(l.getPositionForView(c)));
                    return;
                }
            }
            out.println("(nothing happens)");
        }
    }
}
