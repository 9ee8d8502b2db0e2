package com.alvara.dt56.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host, as a JUnit rule (use it through {@link HostTest}): starts the app the way the device's
 * launcher would and acts as the user's finger. Per test it makes a fresh run folder
 * &lt;build dir&gt;/host-tests/&lt;Class&gt;.&lt;method&gt; (or the folder named by the system property
 * host.dir, left as it is: ./run.sh) holding the storage volumes (storage/...), the stand-in devices
 * (dev/...), transcript.txt (every step and window), logcat.txt (Android log) and board.log.
 *
 * Host state set before the Application is created ({@link #prepare()}, called by {@link #start()}):
 * the firmware id (ro.build.display.id), the storage volumes (internal storage and a USB stick under
 * the run folder, as StorageManager's volumes, with StatFs sizes), external storage mounted; after
 * creation a visible Wi-Fi access point and a system screen brightness of {@link #BRIGHTNESS}. System property
 * dt56.dev.root (where the stand-in native library looks for /dev/...) is the run folder unless already set
 * (run.sh). The app's shared preferences are kept in the run folder (shared_prefs/), copied in before the
 * Application is created and out after the run, so that a kept run folder (./run.sh) is the same device
 * at its next start. The wall clock set by the app is recorded ({@link #clockSet()}), not moved.
 *
 * It also plays the parts of the system that Robolectric leaves out: activities started by the app
 * are created (and paused/stopped/resumed around each other, results delivered), started services
 * are created and given their start command, bound services are real (robolectric.bindRealServices).
 * A crash of the app on any thread fails the test. A missing/hidden/disabled view in tap/type fails
 * the test (in {@link #play} it is only printed, as the finger of ./run.sh).
 */
public class Host implements TestRule {

    /** Firmware id of a non-Android-10 tester: "V2.6" gives version 26, the 921600-baud board. */
    public static final String DISPLAY_ID = "DT56 V2.6";
    public static final String AP_SSID = "HC-Office";
    /** The system screen brightness (Settings.System.SCREEN_BRIGHTNESS, 0..255) the device starts with. */
    public static final int BRIGHTNESS = 200;
    private static final long SLICE_MS = 20;

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId = 0;
    private int toastsSeen = 0;
    private volatile Throwable crash;
    private String crashThread;
    private boolean crashPrinted;
    private Application app;
    private File dir;
    private PrintStream log;
    private boolean echo;
    private boolean strict = true;
    private String displayId = System.getProperty("start.display", DISPLAY_ID);
    private Process board;
    private Long clockSet;

    /** One activity of the task, with who started it and for which request code. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode = -1;
        Entry(ActivityController<? extends Activity> c, int rc) { controller = c; requestCode = rc; }
        Activity activity() { return controller.get(); }
    }

    // ---------------------------------------------------------------- the rule

    @Override
    public Statement apply(final Statement base, final Description d) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                String oldRoot = System.getProperty("dt56.dev.root");
                Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                PrintStream oldLog = ShadowLog.stream;
                try {
                    begin(d);
                    base.evaluate();
                } finally {
                    end();
                    Thread.setDefaultUncaughtExceptionHandler(previous);
                    ShadowLog.stream = oldLog;
                    if (oldRoot == null) System.clearProperty("dt56.dev.root");
                    else System.setProperty("dt56.dev.root", oldRoot);
                }
                if (crash != null) {
                    printCrash();
                    throw new AssertionError("the app crashed: " + crash, crash);
                }
            }
        };
    }

    private void begin(Description d) throws Exception {
        String given = System.getProperty("host.dir");
        if (given != null) {
            dir = new File(given).getAbsoluteFile();
        } else {
            dir = new File(buildDir(), "host-tests/" + d.getTestClass().getSimpleName() + "." + d.getMethodName());
            delete(dir);
        }
        dir.mkdirs();
        System.setProperty("robolectric.bindRealServices", "true");
        if (given == null || System.getProperty("dt56.dev.root") == null) {
            System.setProperty("dt56.dev.root", dir.getPath());
        }
        log = new PrintStream(new FileOutputStream(new File(dir, "transcript.txt")), true, "UTF-8");
        HostClock.listener = ms -> {
            clockSet = ms;
            out("host: clock set to " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms)));
        };
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(dir, "logcat.txt")), true, "UTF-8");
        if (!(ProxySelector.getDefault() instanceof Routes)) ProxySelector.setDefault(new Routes(ProxySelector.getDefault()));
        // Process death: an exception on a background thread ends the app on the device.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (crash == null) { crash = e; crashThread = t.getName(); }
            if (previous != null) previous.uncaughtException(t, e);
        });
    }

    /** Ends the app's components (so its threads and ports close) and the board stand-in. */
    private void end() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try { stack.get(i).controller.pause().stop().destroy(); } catch (Throwable ignored) { }
        }
        stack.clear();
        for (ServiceController<? extends Service> sc : services.values()) {
            try { sc.destroy(); } catch (Throwable ignored) { }
        }
        services.clear();
        try { shadowOf(Looper.getMainLooper()).idle(); } catch (Throwable ignored) { }
        try { savePrefs(); } catch (Throwable e) { out("!! shared preferences not kept: " + e); }
        HostClock.listener = null;
        if (board != null) {
            board.destroy();
            try { board.waitFor(); } catch (InterruptedException ignored) { }
            board = null;
        }
        if (log != null) log.close();
    }

    /** &lt;build dir&gt; = the folder above test-classes (any -DbuildDir), else target. */
    private static File buildDir() {
        try {
            File classes = new File(Host.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (classes.getName().equals("test-classes")) return classes.getParentFile();
        } catch (Exception ignored) { }
        for (String p : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            if (p.endsWith(File.separator + "native")) return new File(p).getParentFile();
        }
        return new File("target").getAbsoluteFile();
    }

    private static void delete(File f) {
        File[] kids = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }

    // ---------------------------------------------------------------- set-up API

    /** Prints the transcript to standard output too (./run.sh). */
    public Host echo(boolean on) { echo = on; return this; }

    /** Firmware id for ro.build.display.id (before {@link #start()}); e.g. "DT56 10 V1.2" for the Android-10 path. */
    public Host display(String id) { displayId = id; return this; }

    /**
     * Starts the board/MCU stand-in (python3 stubs/board/board.py --root &lt;run dir&gt; boardArgs...),
     * waits for its board.ready and points dt56.dev.root at the run folder. Stopped after the test.
     */
    public Host withBoard(String... boardArgs) throws Exception {
        File script = new File(buildDir().getParentFile(), "stubs/board/board.py");
        List<String> cmd = new ArrayList<>();
        Collections.addAll(cmd, "python3", script.getPath(), "--root", dir.getPath());
        Collections.addAll(cmd, boardArgs);
        File ready = new File(dir, "board.ready");
        ready.delete();
        board = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(dir, "board.log")).start();
        for (int i = 0; i < 100 && !ready.isFile() && board.isAlive(); i++) Thread.sleep(50);
        if (!ready.isFile()) {
            throw new IllegalStateException("board stand-in did not start: "
                    + new String(Files.readAllBytes(new File(dir, "board.log").toPath()), StandardCharsets.UTF_8));
        }
        System.setProperty("dt56.dev.root", dir.getPath());
        out("board stand-in running: " + String.join(" ", cmd));
        return this;
    }

    /**
     * Sets the host's properties and creates the Application (BaseApp), without launching an
     * activity: for tests that store settings first. Called by {@link #start()} when not yet done.
     */
    public Application prepare() throws Exception {
        if (app != null) return app;
        setHostProperties();
        createApp();
        return app;
    }

    private void createApp() throws IOException {
        loadPrefs();
        app = RuntimeEnvironment.getApplication();
        if (!appPrefs().getParentFile().getAbsoluteFile().equals(new File(app.getApplicationInfo().dataDir).getAbsoluteFile())) {
            out("!! the app's data folder is " + app.getApplicationInfo().dataDir + ", not where the kept preferences went");
        }
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS);
        setWifi();
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
    }

    /** The launcher: the package's MAIN/LAUNCHER activity, started as the host would; the looper runs. */
    public Host start() throws Exception {
        if (app == null) setHostProperties();
        Intent launch = launcherIntent();
        out("launch " + launch.getComponent().flattenToShortString());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch);
        if (app == null) createApp();
        stack.add(new Entry(c, -1));
        c.setup();
        idle();
        return this;
    }

    // ---------------------------------------------------------------- host state

    /** The app's shared_prefs folder in its data folder (the one Robolectric gives the package). */
    private static File appPrefs() {
        return new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.alvara.dt56-dataDir").toFile(), "shared_prefs");
    }

    /** The shared preferences kept in the run folder, into the app's data folder (before the app is created). */
    private void loadPrefs() throws IOException {
        File[] kept = new File(dir, "shared_prefs").listFiles();
        if (kept == null || kept.length == 0) return;
        File to = appPrefs();
        to.mkdirs();
        for (File f : kept) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        out("host: shared preferences of the last run (" + kept.length + " files) from " + new File(dir, "shared_prefs"));
    }

    /** The app's shared preferences, written out (pending apply()s first), into the run folder. */
    private void savePrefs() throws Exception {
        if (app == null) return;
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        File[] files = new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files == null) return;
        File to = new File(dir, "shared_prefs");
        to.mkdirs();
        for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The wall-clock time the app last set (SystemClock.setCurrentTimeMillis), or null. */
    public Long clockSet() { return clockSet; }

    private void setHostProperties() throws Exception {
        ShadowSystemProperties.override("ro.build.display.id", displayId);
        File internal = internal();
        File usb = usb();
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
        // Sizes as StatFs reports them (4 KiB blocks): internal 8 GiB (6 free), USB stick 16 GiB (12 free).
        ShadowStatFs.registerStats(internal, 2097152, 1572864, 1572864);
        ShadowStatFs.registerStats(usb, 4194304, 3145728, 3145728);
        ShadowStorageManager storage = storageShadow();
        storage.resetStorageVolumeList();
        storage.addStorageVolume(vInternal);
        storage.addStorageVolume(vUsb);
        ShadowServiceManager.addBinderService("mount", IStorageManager.class,
                ReflectionHelpers.createDelegatingProxy(IStorageManager.class, new StorageService()));
        out("host: ro.build.display.id=" + displayId
                + ", internal " + internal + ", usb " + usb + ", dev root " + System.getProperty("dt56.dev.root"));
    }

    /**
     * The system's storage service ("mount") as far as the safe eject uses it: unmount(volume id)
     * marks that volume unmounted in the volume list.
     */
    public static class StorageService {
        public void unmount(String volId) {
            ShadowStorageManager sh = shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class));
            List<StorageVolume> vols = new ArrayList<>(Arrays.asList(sh.getVolumeList()));
            sh.resetStorageVolumeList();
            for (StorageVolume v : vols) {
                sh.addStorageVolume(!volId.equals(v.getId()) ? v
                        : new StorageVolumeBuilder(v.getId(), new File(v.getPath()), v.getDescription(null),
                        v.getOwner(), Environment.MEDIA_UNMOUNTED).setIsRemovable(true).build());
            }
        }
    }

    /**
     * The network's routes: the app's HTTP to a host named in the system property host.routes
     * (name=127.0.0.1:port,name2=..., read at each request) goes through the HTTP proxy at that
     * address, a stand-in that takes the whole URL as its request target; other hosts as before.
     */
    static class Routes extends ProxySelector {
        private final ProxySelector previous;
        Routes(ProxySelector previous) { this.previous = previous; }

        @Override
        public List<Proxy> select(URI uri) {
            for (String route : System.getProperty("host.routes", "").split(",")) {
                String[] r = route.trim().split("[=:]");
                if (r.length == 3 && r[0].equalsIgnoreCase(uri.getHost())) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(r[1], Integer.parseInt(r[2]))));
                }
            }
            return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
            if (previous != null) previous.connectFailed(uri, address, e);
        }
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
        // The access point's gateway (where the TKY box answers) is this machine.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        dhcp.ipAddress = 0x0200007F;
        shadowOf(wm).setDhcpInfo(dhcp);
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

    // ---------------------------------------------------------------- the finger

    /**
     * One step of ./run.sh's language, never failing: problems are printed, an exception out of the
     * app is recorded as its crash; then the texts of the topmost window are printed. Steps:
     * view_id (tap), ~view_id (long press), view_id=value ({@link #set}), a number (run that many ms),
     * &#64;back, &#64;keys:L1,L2 ({@link #keys}), &#64;touch:view_id:x,y ({@link #touch}),
     * &#64;drag:view_id:x1,y1:x2,y2 ({@link #drag}), &#64;screen_off and &#64;screen_on ({@link #screen}).
     */
    public void play(String step) {
        strict = false;
        try {
            out("");
            out(">> " + step);
            if (step.matches("\\d+")) run(Long.parseLong(step));
            else if (step.equals("@back")) back();
            else if (step.equals("@screen_off") || step.equals("@screen_on")) screen(step.equals("@screen_on"));
            else if (step.startsWith("@keys:")) keys(null, step.substring(6).split(","));
            else if (step.startsWith("@touch:") || step.startsWith("@drag:")) gesture(step);
            else if (step.startsWith("@")) problem("!! " + step + ": no such step");
            else if (step.startsWith("~")) longPress(step.substring(1));
            else if (step.contains("=")) set(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            else tap(step);
            if (!stack.isEmpty()) frame();
        } catch (Throwable e) {
            appCrash(step, Thread.currentThread().getName(), e);
        } finally {
            strict = true;
        }
        printWindow(step);
    }

    /** &#64;touch:view_id:x,y and &#64;drag:view_id:x1,y1:x2,y2, points in px inside the view. */
    private void gesture(String step) throws InterruptedException {
        String[] p = step.split(":");
        boolean drag = p[0].equals("@drag");
        if (p.length != (drag ? 4 : 3)) { problem("!! " + step + ": write " + (drag ? "@drag:view_id:x1,y1:x2,y2" : "@touch:view_id:x,y")); return; }
        View v = find(topWindow(), p[1]);
        if (v == null) return;
        float[] a = point(p[2]);
        if (drag) {
            float[] b = point(p[3]);
            drag(v, a[0], a[1], b[0], b[1]);
        } else {
            touch(v, a[0], a[1]);
        }
    }

    private static float[] point(String xy) {
        String[] c = xy.split(",");
        return new float[]{Float.parseFloat(c[0].trim()), Float.parseFloat(c[1].trim())};
    }

    public void back() {
        long t = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }

    public void tap(String idName) {
        press(find(topWindow(), idName), idName, 60, "tap");
    }

    public void longPress(String idName) {
        press(find(topWindow(), idName), idName, ViewConfiguration.getLongPressTimeout() + 100, "long press");
    }

    /**
     * Clicks (performClick, not a finger's touch) the clickable view, or its clickable parent, that
     * shows this text in the topmost window: for views a finger can't reach at their place here (the
     * single-trace slot list is not laid out under the host).
     */
    public void tapText(String text) throws InterruptedException {
        View root = topWindow();
        View v = root == null ? null : shown(root, w -> w instanceof TextView && text.contentEquals(((TextView) w).getText()));
        if (v == null) { problem("!! no text \"" + text + "\" in the topmost window"); return; }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        out("click \"" + text + "\"");
        run(100);
    }

    private void press(View v, String name, long holdMs, String what) {
        if (v == null) return;
        if (!v.isShown()) { problem("!! TAP " + name + ": view is not visible, nothing tapped"); return; }
        if (!v.isEnabled()) { problem("!! TAP " + name + ": view is DISABLED, nothing tapped"); return; }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            problem("!! TAP " + name + ": view has no size, nothing tapped");
            return;
        }
        View target = null;
        float x = loc[0] + v.getWidth() / 2f;
        float y = loc[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean took = ShadowUiAutomation.injectInputEvent(down);
        if (v.isClickable() && !v.isPressed() && !prepressed(v)) {
            // A dialog's or popup's touch does not always reach a clickable view at its screen
            // position (it never becomes pressed): the same touch then goes to the view itself.
            MotionEvent cancel = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0);
            ShadowUiAutomation.injectInputEvent(cancel);
            cancel.recycle();
            down.recycle();
            target = v;
            x = v.getWidth() / 2f;
            y = v.getHeight() / 2f;
            down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
            took = v.dispatchTouchEvent(down);
        }
        down.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        if (target != null) target.dispatchTouchEvent(up); else ShadowUiAutomation.injectInputEvent(up);
        up.recycle();
        out(what + " " + name + " at (" + (int) x + "," + (int) y + ")" + (took ? "" : " (nothing took the touch)"));
        idle();
    }

    /** A finger tap at (x,y) inside view v. */
    public void touch(View v, float x, float y) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        out("touch " + name(v) + " at (" + (int) x + "," + (int) y + ")");
        run(40);
    }

    /** A finger drag inside view v from (x1,y1) to (x2,y2): five moves, 110 ms apart, as a slow finger moves. */
    public void drag(View v, float x1, float y1, float x2, float y2) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
        for (int i = 1; i <= 5; i++) {
            Thread.sleep(110);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(110));
            float x = at[0] + x1 + (x2 - x1) * i / 5, y = at[1] + y1 + (y2 - y1) * i / 5;
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
        out("drag " + name(v) + " from (" + (int) x1 + "," + (int) y1 + ") to (" + (int) x2 + "," + (int) y2 + ")");
        run(40);
    }

    /**
     * view_id=value: types into a text field; sets a date picker (yyyy-MM-dd) or time picker (HH:mm);
     * on a spinner or a list picks row N (from 0) with the finger (a parameter spinner's own list
     * dialog is then confirmed).
     */
    public void set(String idName, String value) {
        View v = find(topWindow(), idName);
        if (v == null) return;
        if (v instanceof EditText) type(idName, value);
        else if (v instanceof DatePicker && value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] d = value.split("-");
            ((DatePicker) v).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
            out("set " + idName + " to " + value);
            idle();
        } else if (v instanceof TimePicker && value.matches("\\d{1,2}:\\d{2}")) {
            String[] h = value.split(":");
            ((TimePicker) v).setHour(Integer.parseInt(h[0]));
            ((TimePicker) v).setMinute(Integer.parseInt(h[1]));
            out("set " + idName + " to " + value);
            idle();
        } else if ((v instanceof AdapterView || v instanceof RecyclerView) && value.matches("\\d+")) {
            if (v instanceof Spinner) choose(idName, Integer.parseInt(value));
            else pickRow(v, idName, Integer.parseInt(value));
        } else {
            problem("!! " + idName + "=" + value + ": " + v.getClass().getSimpleName() + " takes no such value");
        }
    }

    /**
     * Picks row N (from 0) of a spinner with the finger: opens it and taps the row in its list; a
     * parameter spinner's own list dialog (ZView_Common_ParaSpinner) is then confirmed with its OK.
     */
    public void choose(String spinnerId, int position) {
        tap(spinnerId);
        View list = null;
        View root = topWindow();
        if (root != null) list = shown(root, w -> w instanceof AdapterView && !(w instanceof Spinner));
        if (list == null) { problem("!! " + spinnerId + ": no list opened"); return; }
        pickRow(list, spinnerId + " list", position);
        root = topWindow();
        if (root != null && root.getResources().getIdentifier("lv_para", "id", "com.alvara.dt56") == list.getId()
                && shown(root, w -> "bt_yes".equals(name(w))) != null) tap("bt_yes");
    }

    /** Taps row N (from 0) of a list (ListView, GridView, RecyclerView), scrolled into sight first. */
    private void pickRow(View list, String name, int n) {
        int count = list instanceof AdapterView ? ((AdapterView<?>) list).getCount()
                : ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
        if (n < 0 || n >= count) { problem("!! " + name + ": no row " + n + " (" + count + " rows)"); return; }
        View row;
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            if (n < av.getFirstVisiblePosition() || n > av.getLastVisiblePosition()) {
                av.setSelection(n);
                settle();
            }
            row = av.getChildAt(n - av.getFirstVisiblePosition());
        } else {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(n);
            settle();
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            row = h == null ? null : h.itemView;
        }
        if (row == null) { problem("!! " + name + ": row " + n + " not on screen"); return; }
        if (list instanceof AdapterView) {
            // The list takes the row's touch (its item click), at the row's place in the list.
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            out("tap " + name + " row " + n);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
            settle();                               // the list clicks once the row's pressed state ends
        } else {
            press(row, name + " row " + n, 60, "tap");
        }
    }

    /** Lets layout and the delayed clicks run (a frame's worth of the looper). */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pump();
    }

    /**
     * Presses the number keyboard's keys by their labels (OK, DEL, CANCEL included), after opening it
     * with the view of that id (null: it is open).
     */
    public void keys(String field, String... labels) throws InterruptedException {
        if (field != null) tap(field);
        View kv = find(topWindow(), "keyboard_view");
        if (!(kv instanceof KeyboardView)) { if (kv != null) problem("!! no number keyboard open"); return; }
        for (String label : labels) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : ((KeyboardView) kv).getKeyboard().getKeys()) {
                if (label.trim().equals(String.valueOf(k.label))) key = k;
            }
            if (key == null) { problem("!! no key " + label + " on the number keyboard"); return; }
            touch(kv, kv.getPaddingLeft() + key.x + key.width / 2f, kv.getPaddingTop() + key.y + key.height / 2f);
        }
    }

    /**
     * Types text into that EditText of the topmost window (replacing its content), if a finger could
     * type there: shown, enabled and focusable in touch mode. A character at a time goes in at the
     * cursor, as a keyboard commits it: through the field's filters, its key listener among them
     * (DigitsKeyListener of a number field), and past its text watchers; characters that did not go
     * in are told on the output.
     */
    public void type(String idName, String text) {
        View v = find(topWindow(), idName);
        if (v == null) return;
        if (!(v instanceof EditText)) { problem("!! TYPE " + idName + ": not a text field (" + v.getClass().getSimpleName() + ")"); return; }
        if (!v.isShown() || !v.isEnabled()) { problem("!! TYPE " + idName + ": field is not visible or DISABLED, nothing typed"); return; }
        if (!v.isFocusableInTouchMode()) { problem("!! TYPE " + idName + ": the field takes no typing (not focusable), nothing typed"); return; }
        EditText et = (EditText) v;
        et.requestFocus();
        et.setText("");
        et.setSelection(0);
        StringBuilder refused = new StringBuilder();
        for (char c : text.toCharArray()) {
            Editable e = et.getText();
            String before = e.toString();
            e.replace(Selection.getSelectionStart(e), Selection.getSelectionEnd(e), String.valueOf(c));
            if (e.toString().equals(before)) refused.append(c);
        }
        out("typed \"" + text + "\" into " + idName);
        if (refused.length() > 0) out("host: " + idName + " refused \"" + refused + "\"");
        idle();
    }

    /** The screen going off or on: the power manager's state and the broadcast the app listens for. */
    public void screen(boolean on) {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        out("screen " + (on ? "on" : "off"));
        idle();
    }

    /** Lets the app run that many milliseconds of real time (the stand-ins run in real time). */
    public void run(long ms) throws InterruptedException {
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

    // ---------------------------------------------------------------- what is on screen

    /** The view of that id in the topmost window (fails the test if there is none). */
    public View view(String idName) {
        return find(topWindow(), idName);
    }

    /** Text of that TextView in the topmost window. */
    public String text(String idName) {
        return String.valueOf(((TextView) view(idName)).getText());
    }

    /** The visible texts of the topmost window, top to bottom. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        View root = topWindow();
        if (root != null) collectTexts(root, texts, false);
        return texts;
    }

    /** The texts of the toasts shown so far, oldest first (a toast's texts joined by blanks). */
    public List<String> toasts() {
        List<String> all = new ArrayList<>();
        if (app == null) return all;
        for (Toast t : shadowOf(app).getShownToasts()) {
            List<String> texts = new ArrayList<>();
            if (t.getView() != null) collectTexts(t.getView(), texts, false);
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            if (text != null) texts.add(text);
            all.add(String.join(" ", texts));
        }
        return all;
    }

    /** The text of the last toast shown, or null. */
    public String lastToast() {
        List<String> all = toasts();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Lets the app run until the condition holds, at most that many milliseconds (fails the test if not). */
    public void waitFor(Callable<Boolean> done, long ms) throws Exception {
        for (long t = 0; t < ms && !done.call(); t += 100) run(100);
        if (!done.call()) throw new AssertionError("condition not met in " + ms + " ms");
    }

    /** First column of a query (values as parameters) on the app's database; empty while there is none. */
    public List<String> query(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        File db = new File(com.alvara.dt56.utils.Utl_File.DB_PATH_NAME);
        if (!db.isFile()) return rows;
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = d.rawQuery(sql, args)) {
            while (c.moveToNext()) rows.add(c.getString(0));
        } finally {
            d.close();
        }
        return rows;
    }

    /** The top activity of the task (null when none is left). */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The running started service of that class, or null. */
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> sc = services.get(cls.getName());
        return sc == null ? null : cls.cast(sc.get());
    }

    public Application app() { return app; }

    /** The run folder. */
    public File dir() { return dir; }

    public File internal() { return new File(dir, "storage/emulated/0"); }

    public File usb() { return new File(dir, "storage/usb0"); }

    private View find(View root, String idName) {
        if (root == null) { problem("!! " + idName + ": no window on screen"); return null; }
        Resources res = root.getResources();
        int id = res.getIdentifier(idName, "id", "com.alvara.dt56");
        if (id == 0) id = res.getIdentifier(idName, "id", "android");
        if (id == 0) { problem("!! " + idName + ": no view id of that name in the app"); return null; }
        View v = shown(root, id);
        if (v == null) v = root.findViewById(id);
        if (v == null) problem("!! " + idName + ": MISSING, no such view in the topmost window (" + windowName(root) + ")");
        return v;
    }

    /** Pressed in a scrolling container: the press shows only after the tap timeout. */
    private static boolean prepressed(View v) {
        return ((int) ReflectionHelpers.getField(v, "mPrivateFlags") & 0x02000000) != 0;
    }

    /** The first view with that id that is shown (hidden tabs keep views with the same ids). */
    private static View shown(View v, int id) {
        return shown(v, w -> w.getId() == id);
    }

    private static View shown(View v, Predicate<View> p) {
        if (v.isShown() && p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), p);
            if (found != null) return found;
        }
        return null;
    }

    /** The view's id name, or its class. */
    private static String name(View v) {
        try {
            if (v.getId() != View.NO_ID) return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException ignored) { }
        return v.getClass().getSimpleName();
    }

    private void problem(String msg) {
        out(msg);
        if (strict) throw new AssertionError(msg);
    }

    // ---------------------------------------------------------------- running the app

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

    /** Records an exception out of the app during a step as its crash (fails the test at the end). */
    public void crashed(String step, Throwable e) {
        appCrash(step, Thread.currentThread().getName(), e);
    }

    private void appCrash(String step, String thread, Throwable e) {
        if (crash == null) { crash = e; crashThread = null; }
        out("!! APP CRASHED during '" + step + "' on thread " + thread + ": " + e);
        e.printStackTrace(log);
        if (echo) e.printStackTrace(System.out);
    }

    private void printCrash() {
        if (crash == null || crashThread == null || crashPrinted) return;
        crashPrinted = true;
        out("!! APP CRASHED in thread " + crashThread + ": " + crash);
        if (log != null) crash.printStackTrace(log);
        if (echo) crash.printStackTrace(System.out);
    }

    /** The app's crash so far (an exception out of its code on any thread), or null. */
    public Throwable crash() { return crash; }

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
                // A text field's selection handles and floating toolbar sit in sub-panels of its
                // window, below the dialogs over it on a device.
                if (lp != null && (lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
                        || lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_ABOVE_SUB_PANEL)) continue;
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

    /** Prints the toasts shown since last time and the texts of the topmost window, with their view ids. */
    public void printWindow(String step) {
        printToasts();
        View root = topWindow();
        out("-- screen after '" + step + "': " + windowName(root)
                + (stack.isEmpty() ? "" : " (top activity " + stack.get(stack.size() - 1).activity().getClass().getSimpleName() + ")"));
        if (root == null) return;
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts, true);
        for (String t : texts) out("   " + t);
    }

    private void collectTexts(View v, List<String> texts, boolean ids) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence cs = ((TextView) v).getText();
            if (cs != null && cs.length() > 0) {
                String id = "";
                if (ids && v.getId() != View.NO_ID) {
                    try { id = v.getResources().getResourceEntryName(v.getId()); } catch (Resources.NotFoundException ignored) { }
                }
                texts.add(ids ? (id.isEmpty() ? "" : "[" + id + "] ") + cs.toString().replace("\n", "\\n") : cs.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), texts, ids);
        }
    }

    private void printToasts() {
        if (app == null) return;
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            Toast t = shown.get(i);
            List<String> texts = new ArrayList<>();
            if (t.getView() != null) collectTexts(t.getView(), texts, true);
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            if (text != null) texts.add(text);
            out("-- toast: " + String.join(" | ", texts));
        }
        toastsSeen = shown.size();
    }

    /**
     * One display frame, as the screen refresh would draw it: the top activity's window. The wave
     * views work out their readouts while drawing.
     */
    public Bitmap frame() {
        View root = activity().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        idle();
        return bmp;
    }

    /** What the board stand-in logged (the commands it received, among others). */
    public String boardLog() throws IOException {
        return new String(Files.readAllBytes(new File(dir, "board.log").toPath()), StandardCharsets.UTF_8);
    }

    /** The pseudo-terminal behind the board stand-in's ttyUSB0. */
    public Path boardPort() throws IOException {
        return Files.readSymbolicLink(new File(dir, "dev/ttyUSB0").toPath());
    }

    /** A line setting of the board's ttyUSB0 as the app left it (stty -F &lt;port&gt; what, e.g. speed). */
    public String stty(String what) throws Exception {
        Process p = new ProcessBuilder("stty", "-F", boardPort().toString(), what).redirectErrorStream(true).start();
        try (Scanner sc = new Scanner(p.getInputStream(), "UTF-8")) {
            String out = sc.useDelimiter("\\A").next().trim();
            p.waitFor();
            return out;
        }
    }

    /** Whether this process holds the board's ttyUSB0 open. */
    public boolean boardPortOpen() throws IOException {
        Path tty = boardPort();
        File[] fds = new File("/proc/self/fd").listFiles();
        for (File f : fds == null ? new File[0] : fds) {
            try {
                if (Files.readSymbolicLink(f.toPath()).equals(tty)) return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /** The screen as a PNG: every window drawn bottom to top at its place, dimmed behind dialogs that dim. */
    public void screenshot(File png) {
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

    /** A line of the transcript (run folder's transcript.txt; also standard output with echo). */
    public void out(String s) {
        if (echo) System.out.println(s);
        if (log != null) log.println(s);
    }
}
