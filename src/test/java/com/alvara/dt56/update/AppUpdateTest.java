/*
 * Drives the app's update screen from the home screen: APKs built with aapt are put on the USB
 * stick or served by an HcServer, and each test taps through lin_update and checks texts and the
 * packages the platform installer reports. start() must run so that its session callback fills the
 * shared installed list before the app does any install. The Wi-Fi tests set the server field,
 * which the @After method stops. Waits advance the host in 200 ms steps until a state appears or a
 * time limit passes.
 */
package com.alvara.dt56.update;

import android.content.pm.PackageInstaller;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.widget.ProgressBar;

import com.alvara.dt56.R;
import com.alvara.dt56.dialog.Dlg_Comm_ServerSet;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.upload.HcServer;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App update from the USB stick and over Wi-Fi from the HC server stand-in, each from the start
 * (home, lin_update). The host reports as installed the package of each install session that the
 * platform's installer finished.
 */
public class AppUpdateTest extends HostTest {

    /**
     * Server-side folder with '\' separators; HcServer.put turns them into '/' under its files
     * folder.
     */
    private static final String SERVER_DIR = "UpdateFile\\PhoneUpdate\\HCDT56\\";
    private HcServer server;
    /**
     * Filled only by the session callback registered in start(), in the order successful sessions
     * finish.
     */
    private final List<String> installed = new ArrayList<>();

    @After
    public void stopServer() throws Exception {
        // Stays null in the USB tests, which never start a server.
        if (server != null) server.stop();
    }

    @Test
    public void updateFromUsbStick() throws Exception {
        File dir = new File(host.usb(), "HC_APP");
        apk(new File(dir, "hc_old.apk"), "com.example.hc.old");
        apk(new File(dir, "hc_new.apk"), "com.example.hc.fresh");
        // Makes hc_old.apk an hour older so the two files differ in date; the list check below
        // expects hc_new.apk, the newer one, first.
        new File(dir, "hc_old.apk").setLastModified(System.currentTimeMillis() - 3600_000);
        start();
        host.tap("lin_update");
        // Before any install the shown version ends with V1.0.
        assertTrue(host.text("cur_version_no").endsWith("V1.0"));
        host.tap("btn_check_update_toU");
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.indexOf("hc_new.apk") < texts.indexOf("hc_old.apk"));
        // Picks list entry "1"; with hc_new.apk listed first this is hc_old.apk, as the install
        // check below confirms.
        host.set("wifi_list", "1");
        host.tap("rb_con");
        // Gives the install time to finish so onFinished has fired before the check.
        host.run(200);
        assertEquals(Arrays.asList("com.example.hc.old"), installed);
    }

    /** No HC_APP folder, an HC_APP folder without APK, no USB stick: the code's messages. */
    @Test
    public void usbStickWithoutApk() throws Exception {
        start();
        host.tap("lin_update");
        host.tap("btn_check_update_toU");
        assertEquals(host.app().getString(R.string.file_hint1), host.text("tv_message_value"));
        host.tap("bt_yes");
        // An HC_APP folder that holds only a non-APK file must give the same hint as no folder.
        new File(host.usb(), "HC_APP").mkdirs();
        Files.write(new File(host.usb(), "HC_APP/readme.txt").toPath(), new byte[]{1});
        host.tap("btn_check_update_toU");
        assertEquals(host.app().getString(R.string.file_hint1), host.text("tv_message_value"));
        host.tap("bt_yes");
        StorageManager sm = host.app().getSystemService(StorageManager.class);
        StorageVolume internal = sm.getStorageVolumes().get(0);
        // Keeps only the first storage volume, so no USB volume is left and the check reports
        // file_no_u.
        shadowOf(sm).resetStorageVolumeList();
        shadowOf(sm).addStorageVolume(internal);
        host.tap("btn_check_update_toU");
        assertEquals(host.app().getString(R.string.file_no_u), host.text("tv_message_value"));
    }

    /** Settings (server, Wi-Fi), update dialog, online update: change log, APK download, install. */
    @Test
    public void updateOverWifi() throws Exception {
        // Port 0 lets the server pick a free port, which start reads back.
        server = new HcServer(new File(host.dir(), "hcserver")).start(0);
        File apk = new File(host.dir(), "hc_v2.apk");
        apk(apk, "com.example.hc.v2");
        server.put(SERVER_DIR + "hc_v2.apk", Files.readAllBytes(apk.toPath()));
        // First line holds '/'-separated fields: version 2.0, the APK name and a third value; the
        // later lines are the change log that tv_version_info must show unchanged. The file is
        // GBK-encoded.
        server.put(SERVER_DIR + "UpdateInfo.txt", "2.0/hc_v2.apk/0.01\r\n1. 上传更快\r\n2. 修正波形显示\r\n".getBytes(Charset.forName("GBK")));
        start();
        // Needs the started app, since it sets the server address and Wi-Fi through the app's own
        // screens.
        server.setInApp(host);
        host.tap("lin_update");
        host.tap("btn_check_update_towifi");
        // Polls for up to 30 s (150 steps of 200 ms), stopping as soon as a package has been
        // recorded.
        for (int t = 0; t < 30000 && installed.isEmpty(); t += 200) host.run(200);
        assertEquals(Arrays.asList("com.example.hc.v2"), installed);
        assertTrue(host.text("cur_version_no").contains("V2.0"));
        assertEquals("1. 上传更快\r\n2. 修正波形显示\r\n", host.text("tv_version_info"));
        assertTrue(host.view("cb_version_info").isEnabled());
        assertEquals(100, ((ProgressBar) host.view("check_update_progressBar")).getProgress());
        assertEquals(host.app().getString(R.string.download_finish), host.text("net_start"));
    }

    /** No Wi-Fi set: the hint; server stopped: the failure text; same version: latest version. */
    @Test
    public void wifiUpdateHintFailureAndLatest() throws Exception {
        server = new HcServer(new File(host.dir(), "hcserver")).start(0);
        // Started and stopped again, so the test has a port number on which nothing listens.
        server.stop();
        host.prepare();
        Utl_SP.setObject(host.app(), Utl_Common.NET_SERVER_IP, Dlg_Comm_ServerSet.ipJiaMi("127.0.0.1"));
        Utl_SP.setObject(host.app(), Utl_Common.NET_SERVER_PORT, server.port);
        start();
        host.tap("lin_update");
        host.tap("btn_check_update_towifi");
        // With no Wi-Fi name stored, the check stops at the upload_hint13 message.
        assertEquals(host.app().getString(R.string.upload_hint13), host.text("tv_message_value"));
        host.tap("bt_yes");
        Utl_SP.setObject(host.app(), Utl_Common.NetWorkWiFiName, "HC-Office");
        host.tap("btn_check_update_towifi");
        // With a Wi-Fi name but the server down, the check ends in update_check_net.
        waitForState(host.app().getString(R.string.update_check_net));
        // Same version as the installed V1.0, so the check reports the latest version; hc_v1.apk
        // is never put and nothing is installed.
        server.put(SERVER_DIR + "UpdateInfo.txt", "1.0/hc_v1.apk/0.01\r\n".getBytes(Charset.forName("GBK")));
        // Restarts on the same port, the one already stored in the settings.
        server.start(server.port);
        host.tap("btn_check_update_towifi");
        waitForState(host.app().getString(R.string.已是最新版本));
        assertTrue(installed.isEmpty());
    }

    // ---------------------------------------------------------------- host

    /** Starts the app; records the packages the platform's installer reports installed. */
    private void start() throws Exception {
        host.prepare();
        // Registered after prepare and before host.start, so the session of any install the app
        // makes is reported.
        host.app().getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override public void onCreated(int id) { }
            @Override public void onBadgingChanged(int id) { }
            @Override public void onActiveChanged(int id, boolean active) { }
            @Override public void onProgressChanged(int id, float progress) { }
            @Override public void onFinished(int id, boolean success) {
                if (success) {
                    // Looks up the finished session by id to get its package name; failed sessions
                    // are not recorded.
                    installed.add(host.app().getPackageManager().getPackageInstaller().getSessionInfo(id).getAppPackageName());
                }
            }
        });
        host.start();
    }

    private void waitForState(String text) throws Exception {
        // Polls net_start for up to 15 s (75 steps of 200 ms), then asserts the text.
        for (int t = 0; t < 15000 && !text.equals(host.text("net_start")); t += 200) host.run(200);
        assertEquals(text, host.text("net_start"));
    }

    /** A minimal valid APK of that package, made by aapt from a manifest. */
    private void apk(File out, String pkg) throws Exception {
        // One source folder per package, so two APKs built in one test keep separate manifests.
        File src = new File(host.dir(), "apk-src/" + pkg);
        src.mkdirs();
        File manifest = new File(src, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"2\" android:versionName=\"2.0\"><application/></manifest>").getBytes("UTF-8"));
        out.getParentFile().mkdirs();
        // Needs aapt on the PATH and the framework resources at that path; -f overwrites an
        // existing APK.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath())
                .redirectErrorStream(true).start();
        // Reads the merged output before waitFor, so aapt cannot block on a full pipe and its
        // messages appear in the failure text.
        String msg = new String(readAll(p), "UTF-8");
        assertEquals("aapt: " + msg, 0, p.waitFor());
    }

    private static byte[] readAll(Process p) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until end of stream, where read returns -1.
        for (int n; (n = p.getInputStream().read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
