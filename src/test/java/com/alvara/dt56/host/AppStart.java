package com.alvara.dt56.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.app.Service;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in: starts the app the way the device's launcher would and plays a list of steps as
 * the user's finger. Not a test (the name does not end in Test, so the normal test run skips it);
 * run it with ./run.sh [steps...] at the repository root.
 *
 * Host state set before the Application is created: the firmware id (ro.build.display.id), the
 * storage volumes (internal storage and a USB stick under the run folder), external storage
 * mounted, and after creation a visible Wi-Fi access point.
 *
 * Steps (system property start.steps.file, one step a line, or start.steps, blank-separated):
 *   view_id_name   tap that view in the topmost window
 *   view_id=text   type text into that EditText (replacing its content)
 *   1500           let the app run that many milliseconds
 *   @back          press the BACK key
 * After each step the texts of the topmost window are printed (also to &lt;host.dir&gt;/transcript.txt);
 * at the end a screenshot is written to &lt;host.dir&gt;/screen.png. Android log output goes to
 * &lt;host.dir&gt;/logcat.txt. A crash of the app (an exception out of its code on the main thread or
 * any other thread) stops the steps, is printed, and fails the run after the screenshot.
 * System property start.display replaces the firmware id.
 *
 * The runner also plays the parts of the system that Robolectric leaves out: activities started
 * by the app are created (and paused/stopped/resumed around each other, results delivered),
 * started services are created and given their start command, bound services are real
 * (robolectric.bindRealServices).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppStart {

    /** Firmware id of a non-Android-10 tester: "V2.6" gives version 26, the 921600-baud board. */
    private static final String DISPLAY_ID = "DT56 V2.6";
    private static final String AP_SSID = "HC-Office";
    private static final long SLICE_MS = 20;

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId = 0;
    private int toastsSeen = 0;
    private volatile Throwable crash;
    private String crashThread;
    private Application app;
    private File hostDir;
    private PrintStream log;

    /** One activity of the task, with who started it and for which request code. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode = -1;
        Entry(ActivityController<? extends Activity> c, int rc) { controller = c; requestCode = rc; }
        Activity activity() { return controller.get(); }
    }

    @Test
    public void start() throws Exception {
        hostDir = new File(System.getProperty("host.dir", "target/host")).getAbsoluteFile();
        hostDir.mkdirs();
        System.setProperty("robolectric.bindRealServices", "true");
        if (System.getProperty("dt56.dev.root") == null) {
            System.setProperty("dt56.dev.root", hostDir.getPath());
        }
        log = new PrintStream(new FileOutputStream(new File(hostDir, "transcript.txt")), true, "UTF-8");
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(hostDir, "logcat.txt")), true, "UTF-8");
        List<String> steps = readSteps();

        // Process death: an exception on a background thread ends the app on the device.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (crash == null) { crash = e; crashThread = t.getName(); }
            if (previous != null) previous.uncaughtException(t, e);
        });

        setHostProperties();

        // The launcher: MAIN/LAUNCHER activity of the package, asked of the package manager.
        Intent launch = launcherIntent();
        out("launch " + launch.getComponent().flattenToShortString());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch);
            app = RuntimeEnvironment.getApplication();
            setWifi();
            stack.add(new Entry(c, -1));
            c.setup();
            idle();
        } catch (Throwable e) {
            appCrash("start", Thread.currentThread().getName(), e);
        }
        printWindow("start");

        for (String step : steps) {
            if (crash != null) break;
            try {
                doStep(step);
            } catch (Throwable e) {
                appCrash(step, Thread.currentThread().getName(), e);
            }
            printWindow(step);
        }
        if (crash != null && crashThread != null) {
            out("!! APP CRASHED in thread " + crashThread + ": " + crash);
            crash.printStackTrace(log);
            crash.printStackTrace(System.out);
        }
        try {
            screenshot();
        } catch (Throwable e) {
            out("!! screenshot failed: " + e);
        }
        if (crash != null) {
            throw new AssertionError("the app crashed: " + crash, crash);
        }
    }

    // ---------------------------------------------------------------- host state

    private void setHostProperties() throws Exception {
        ShadowSystemProperties.override("ro.build.display.id", System.getProperty("start.display", DISPLAY_ID));

        File internal = new File(hostDir, "storage/emulated/0");
        File usb = new File(hostDir, "storage/usb0");
        internal.mkdirs();
        usb.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageVolume vInternal = new StorageVolumeBuilder("emulated", internal, "Internal storage",
                android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).setIsRemovable(false).build();
        StorageVolume vUsb = new StorageVolumeBuilder("usb0", usb, "USB drive",
                android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(false).setIsEmulated(false).setIsRemovable(true).build();
        ShadowStorageManager storage = storageShadow();
        storage.resetStorageVolumeList();
        storage.addStorageVolume(vInternal);
        storage.addStorageVolume(vUsb);
        out("host: ro.build.display.id=" + System.getProperty("start.display", DISPLAY_ID)
                + ", internal " + internal + ", usb " + usb + ", dev root " + System.getProperty("dt56.dev.root"));
    }

    /** The storage volume list is kept by the shadow for all StorageManager instances. */
    private ShadowStorageManager storageShadow() {
        Context sys = RuntimeEnvironment.systemContext;
        StorageManager sm = sys != null ? sys.getSystemService(StorageManager.class) : null;
        if (sm == null) {
            sm = org.robolectric.shadow.api.Shadow.newInstanceOf(StorageManager.class);
        }
        return shadowOf(sm);
    }

    private void setWifi() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        ScanResult ap = new ScanResult();
        ap.SSID = AP_SSID;
        ap.BSSID = "02:1a:11:f0:22:33";
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        ap.level = -48;
        ap.frequency = 2437;
        ap.timestamp = SystemClock.elapsedRealtime() * 1000;
        shadowOf(wm).setScanResults(Collections.singletonList(ap));
    }

    private Intent launcherIntent() {
        String pkg = "com.alvara.dt56";
        Context sys = RuntimeEnvironment.systemContext;
        PackageManager pm = sys != null ? sys.getPackageManager() : null;
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        if (pm != null) {
            List<ResolveInfo> found = pm.queryIntentActivities(query, 0);
            if (found != null && !found.isEmpty()) {
                ActivityInfo ai = found.get(0).activityInfo;
                return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(ai.packageName, ai.name))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        }
        // Package manager of the application (creating it), as a last resort.
        Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (i == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in " + pkg);
        return i;
    }

    // ---------------------------------------------------------------- steps

    private List<String> readSteps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("start.steps.file");
        if (file != null && new File(file).isFile()) {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) steps.add(line.trim());
            }
        } else {
            String s = System.getProperty("start.steps", "").trim();
            if (!s.isEmpty()) Collections.addAll(steps, s.split("\\s+"));
        }
        return steps;
    }

    private void doStep(String step) throws Exception {
        out("");
        out(">> " + step);
        if (step.matches("\\d+")) {
            runFor(Long.parseLong(step));
        } else if (step.equals("@back")) {
            long t = SystemClock.uptimeMillis();
            ShadowUiAutomation.injectInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            ShadowUiAutomation.injectInputEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            idle();
        } else if (step.contains("=")) {
            int eq = step.indexOf('=');
            type(step.substring(0, eq), step.substring(eq + 1));
        } else {
            tap(step);
        }
    }

    private void tap(String idName) {
        View root = topWindow();
        View v = find(root, idName);
        if (v == null) return;
        if (!v.isShown()) { out("!! TAP " + idName + ": view is not visible, nothing tapped"); return; }
        if (!v.isEnabled()) { out("!! TAP " + idName + ": view is DISABLED, nothing tapped"); return; }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            out("!! TAP " + idName + ": view has no size, nothing tapped");
            return;
        }
        float x = loc[0] + v.getWidth() / 2f;
        float y = loc[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean took = ShadowUiAutomation.injectInputEvent(down);
        down.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        ShadowUiAutomation.injectInputEvent(up);
        up.recycle();
        out("tap " + idName + " at (" + (int) x + "," + (int) y + ")" + (took ? "" : " (nothing took the touch)"));
        idle();
    }

    private void type(String idName, String text) {
        View root = topWindow();
        View v = find(root, idName);
        if (v == null) return;
        if (!(v instanceof EditText)) { out("!! TYPE " + idName + ": not a text field (" + v.getClass().getSimpleName() + ")"); return; }
        if (!v.isShown() || !v.isEnabled()) { out("!! TYPE " + idName + ": field is not visible or DISABLED, nothing typed"); return; }
        EditText et = (EditText) v;
        et.requestFocus();
        et.setText(text);
        et.setSelection(et.getText().length());
        out("typed \"" + text + "\" into " + idName);
        idle();
    }

    private View find(View root, String idName) {
        if (root == null) { out("!! " + idName + ": no window on screen"); return null; }
        Resources res = root.getResources();
        int id = res.getIdentifier(idName, "id", "com.alvara.dt56");
        if (id == 0) id = res.getIdentifier(idName, "id", "android");
        if (id == 0) { out("!! " + idName + ": no view id of that name in the app"); return null; }
        View v = root.findViewById(id);
        if (v == null) out("!! " + idName + ": MISSING, no such view in the topmost window (" + windowName(root) + ")");
        return v;
    }

    // ---------------------------------------------------------------- running the app

    private void runFor(long ms) throws InterruptedException {
        long left = ms;
        while (left > 0 && crash == null) {
            long d = Math.min(SLICE_MS, left);
            Thread.sleep(d);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
            pump();
            left -= d;
        }
        out("ran " + ms + " ms");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        pump();
    }

    /** What the system does between the app's calls: start services and activities, end finished ones. */
    private void pump() {
        boolean again = true;
        int rounds = 0;
        while (again && rounds++ < 20) {
            again = false;
            Intent s;
            while ((s = shadowOf(app).getNextStartedService()) != null) {
                startService(s);
                again = true;
            }
            while ((s = shadowOf(app).getNextStoppedService()) != null) {
                stopService(s);
                again = true;
            }
            if (stack.isEmpty()) return;
            ShadowActivity top = shadowOf(stack.get(stack.size() - 1).activity());
            ShadowActivity.IntentForResult started;
            while ((started = top.getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                startActivity(started.intent, started.requestCode);
                top = shadowOf(stack.get(stack.size() - 1).activity());
                again = true;
            }
            if (stack.get(stack.size() - 1).activity().isFinishing()) {
                finishTop();
                again = true;
            }
            if (again) shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void startService(Intent intent) {
        ComponentName cn = resolveService(intent);
        if (cn == null) { out("(service not in the app: " + intent + ")"); return; }
        // Robolectric also lists bound intents as started; real bound services have their own record.
        if (boundServices().containsKey(cn)) return;
        ServiceController<? extends Service> sc = services.get(cn.getClassName());
        if (sc == null) {
            try {
                Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
                sc = Robolectric.buildService(cls, intent).create();
                services.put(cn.getClassName(), sc);
                out("(service " + cn.getShortClassName() + " created)");
            } catch (ClassNotFoundException e) {
                out("(service class missing: " + cn.getClassName() + ")");
                return;
            }
        }
        sc.withIntent(intent).startCommand(0, ++startId);
    }

    private void stopService(Intent intent) {
        ComponentName cn = resolveService(intent);
        if (cn == null) return;
        ServiceController<? extends Service> sc = services.remove(cn.getClassName());
        if (sc != null) {
            sc.destroy();
            out("(service " + cn.getShortClassName() + " stopped)");
        }
    }

    /** Services bound through robolectric.bindRealServices, by component. */
    private Map<?, ?> boundServices() {
        try {
            Object instr = ReflectionHelpers.callStaticMethod(ShadowUiAutomation.class, "getShadowInstrumentation");
            Object real = ReflectionHelpers.getField(instr, "realBoundServices");
            return ReflectionHelpers.getField(real, "records");
        } catch (Throwable e) {
            return Collections.emptyMap();
        }
    }

    private ComponentName resolveService(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }

    private void startActivity(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            out("(the app asked the system for " + intent + ": no such activity on this host)");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out("!! activity class missing: " + cn.getClassName());
            return;
        }
        Entry below = stack.get(stack.size() - 1);
        below.controller.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(c, requestCode));
        out("(activity " + cls.getSimpleName() + " started" + (requestCode >= 0 ? " for result " + requestCode : "") + ")");
        c.setup();
        below.controller.saveInstanceState(new android.os.Bundle()).stop();
    }

    private void finishTop() {
        Entry top = stack.remove(stack.size() - 1);
        ShadowActivity st = shadowOf(top.activity());
        top.controller.pause();
        out("(activity " + top.activity().getClass().getSimpleName() + " finished"
                + (top.requestCode >= 0 ? ", result " + st.getResultCode() : "") + ")");
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            below.controller.restart();
            if (top.requestCode >= 0) {
                shadowOf(below.activity()).callOnActivityResult(top.requestCode, st.getResultCode(), st.getResultIntent());
            }
            below.controller.resume().topActivityResumed(true);
        } else {
            out("(no activity left: the app has left the screen)");
        }
        top.controller.stop().destroy();
    }

    private void appCrash(String step, String thread, Throwable e) {
        if (crash == null) { crash = e; crashThread = null; }
        out("!! APP CRASHED during '" + step + "' on thread " + thread + ": " + e);
        e.printStackTrace(log);
        e.printStackTrace(System.out);
    }

    // ---------------------------------------------------------------- windows

    /** Roots on screen, topmost first, as the window manager stacks them. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> views = new ArrayList<>();
        try {
            List<Object> roots = (List<Object>) ReflectionHelpers.callStaticMethod(ShadowUiAutomation.class, "getViewRoots");
            for (Object r : roots) {
                View v = ReflectionHelpers.callInstanceMethod(r, "getRootView");
                WindowManager.LayoutParams lp = ReflectionHelpers.getField(r, "params");
                if (v == null || v.getVisibility() != View.VISIBLE) continue;
                if (lp != null && lp.type == WindowManager.LayoutParams.TYPE_TOAST) continue;
                views.add(v);
            }
        } catch (Throwable e) {
            out("(window list unavailable: " + e + ")");
        }
        if (views.isEmpty() && !stack.isEmpty()) {
            views.add(stack.get(stack.size() - 1).activity().getWindow().getDecorView());
        }
        return views;
    }

    private View topWindow() {
        List<View> w = windows();
        return w.isEmpty() ? null : w.get(0);
    }

    private String windowName(View root) {
        if (root == null) return "none";
        ViewGroup.LayoutParams p = root.getLayoutParams();
        String title = p instanceof WindowManager.LayoutParams ? String.valueOf(((WindowManager.LayoutParams) p).getTitle()) : "";
        for (Entry e : stack) {
            if (e.activity().getWindow().getDecorView() == root) return "activity " + e.activity().getClass().getSimpleName();
        }
        return "dialog/popup window " + root.getWidth() + "x" + root.getHeight()
                + (title.isEmpty() ? "" : " '" + title + "'");
    }

    private void printWindow(String step) {
        printToasts();
        View root = topWindow();
        out("-- screen after '" + step + "': " + windowName(root)
                + (stack.isEmpty() ? "" : " (top activity " + stack.get(stack.size() - 1).activity().getClass().getSimpleName() + ")"));
        if (root == null) return;
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) out("   " + t);
    }

    private void collectTexts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence cs = ((TextView) v).getText();
            if (cs != null && cs.length() > 0) {
                String id = "";
                if (v.getId() != View.NO_ID) {
                    try { id = v.getResources().getResourceEntryName(v.getId()); } catch (Resources.NotFoundException ignored) { }
                }
                texts.add((id.isEmpty() ? "" : "[" + id + "] ") + cs.toString().replace("\n", "\\n"));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), texts);
        }
    }

    private void printToasts() {
        if (app == null) return;
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            Toast t = shown.get(i);
            List<String> texts = new ArrayList<>();
            if (t.getView() != null) collectTexts(t.getView(), texts);
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            if (text != null) texts.add(text);
            out("-- toast: " + String.join(" | ", texts));
        }
        toastsSeen = shown.size();
    }

    /** The screen: every window drawn bottom to top at its place, dimmed behind dialogs that dim. */
    private void screenshot() {
        File png = new File(hostDir, "screen.png");
        List<View> ws = windows();
        if (ws.isEmpty()) { out("!! no window to draw"); return; }
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (int i = ws.size() - 1; i >= 0; i--) {
            View root = ws.get(i);
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            ViewGroup.LayoutParams p = root.getLayoutParams();
            if (i < ws.size() - 1 && p instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) p).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(android.graphics.Color.argb(
                        (int) (255 * ((WindowManager.LayoutParams) p).dimAmount), 0, 0, 0));
            }
            int[] loc = place(root, dm);
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream fo = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
            out("");
            out("screenshot: " + png.getPath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        } catch (Exception e) {
            out("!! screenshot failed: " + e);
        }
    }

    /**
     * Where the window manager puts a window: the host does not place windows (all sit at 0,0), so
     * a window smaller than the screen is placed by its gravity (none given: centred, as dialogs).
     */
    private int[] place(View root, android.util.DisplayMetrics dm) {
        int[] loc = new int[2];
        root.getLocationOnScreen(loc);
        ViewGroup.LayoutParams p = root.getLayoutParams();
        if (loc[0] == 0 && loc[1] == 0 && p instanceof WindowManager.LayoutParams
                && (root.getWidth() < dm.widthPixels || root.getHeight() < dm.heightPixels)) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p;
            int g = lp.gravity == 0 ? android.view.Gravity.CENTER : lp.gravity;
            android.graphics.Rect out = new android.graphics.Rect();
            android.view.Gravity.apply(g, root.getWidth(), root.getHeight(),
                    new android.graphics.Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, out);
            loc[0] = out.left;
            loc[1] = out.top;
        }
        return loc;
    }

    private void out(String s) {
        System.out.println(s);
        if (log != null) log.println(s);
    }
}
