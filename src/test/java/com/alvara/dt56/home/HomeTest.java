/*
 * Starts the app for each test, mostly with a board given battery or timing options through
 * withBoard, and checks what the home screen shows or does. It covers the title bar's time,
 * battery, Wi-Fi and Bluetooth, the device model and version, brightness, power-off, navigation,
 * and the low-battery warning and countdown. Shutdown shows up as a board.shutdown file in
 * host.dir(). Timed behaviour is driven by advancing the main looper's clock with idleFor rather
 * than waiting in real time.
 */
package com.alvara.dt56.home;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_Home;
import com.alvara.dt56.activity.Act_JiLiangJianDing;
import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.activity.Act_Setting;
import com.alvara.dt56.host.Host;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.Utl_App;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, each run from the start with the board/MCU stand-in. */
public class HomeTest extends HostTest {

    @After
    public void mainsPower() {
        Utl_Common.BATTERY_CHANGED = 101;   // the MCU reading is process-wide: leave no low battery behind
    }

    @Test
    public void titleBarShowsTimeBatteryWifiAndBluetooth() throws Exception {
        // A board reading of 57 is expected in the title as "57%".
        host.withBoard("--battery", "57");
        // prepare returns the application, so the upload switch can be stored before start; with
        // it on, the Bluetooth title is shown.
        Utl_SP.setObject(host.prepare(), Utl_Common.UPLOAD_Switch, true);
        host.start();
        host.run(1500);
        assertEquals("57%", host.text("title_dl"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Only the first 14 characters, "yyyy-MM-dd HH:", must match, so a minute turning over
        // between screen and test does not fail it.
        assertTrue(host.text("title_time").startsWith(now.substring(0, 14)));
        assertEquals(View.GONE, host.view("title_wifi_state").getVisibility());   // AP seen, not joined
        assertEquals(View.VISIBLE, host.view("iv_bt_state").getVisibility());     // upload switch on: Bluetooth open
        assertTrue(host.text("tv_bt_state").startsWith("DT56-"));

        ConnectivityManager cm = host.app().getSystemService(ConnectivityManager.class);
        // Marks Wi-Fi as connected in the shadow ConnectivityManager; after 600 ms of running, the
        // icon must be visible.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.run(600);
        assertEquals(View.VISIBLE, host.view("title_wifi_state").getVisibility());
    }

    @Test
    public void deviceModelByStoredTypeAndVersion() throws Exception {
        Application app = host.prepare();
        // A stored type of HC-DT58 is expected to show the app_dt56s model name.
        Utl_SP.setObject(app, Utl_Common.devType, "HC-DT58");
        host.start();
        assertEquals(app.getString(R.string.app_dt56s), host.text("tv_device_model"));
        // The version line is the home_version label followed by the app's version name.
        assertEquals(app.getString(R.string.home_version) + Utl_App.getVersionName(app), host.text("tv_version"));
    }

    @Test
    public void startsOnAFirmwareIdWithoutVersion() throws Exception {
        host.display("DT56");                                    // no "V": android_version stays unset
        host.withBoard("--battery", "57").start();
        host.run(1500);
        assertEquals("57%", host.text("title_dl"));
    }

    @Test
    public void brightnessSliderSavesAndAppliesTheLevel() throws Exception {
        host.start();
        Application app = host.app();
        host.tap("iv_brightness");
        SeekBar bar = (SeekBar) host.view("sb_brightness");
        // The slider runs 80 below the system brightness: a system value of Host.BRIGHTNESS shows
        // as Host.BRIGHTNESS - 80.
        assertEquals(Host.BRIGHTNESS - 80, bar.getProgress());     // the system brightness, app scale
        host.tap("sb_brightness");                            // finger on the middle of the bar
        int v = bar.getProgress();
        // A tap in the middle gives a level between 60 and 115, not an exact value.
        assertTrue(v > 60 && v < 115);
        assertEquals(Integer.valueOf(v), Utl_SP.getObject(app, Utl_Common.Brightness, 0));
        // The saved level v is applied to the system as v + 80; for example, 90 becomes 170.
        assertEquals(v + 80, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void powerButtonAsksThenShutsDownThroughMcu() throws Exception {
        host.withBoard().start();
        host.tap("iv_power");
        // Power asks first with dialog_hint_10; only after bt_yes does the board get the shutdown.
        assertTrue(host.texts().contains(host.app().getString(R.string.dialog_hint_10)));
        host.tap("bt_yes");
        host.run(800);
        // The board leaves board.shutdown in the host folder within 800 ms.
        assertTrue(new File(host.dir(), "board.shutdown").isFile());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        host.withBoard().start();
        host.tap("lin_pile_detection");
        assertTrue(host.activity() instanceof Act_PileDetection);
        host.back();
        host.tap("lin_jiliang");
        assertTrue(host.activity() instanceof Act_JiLiangJianDing);
        host.back();
        host.tap("lin_setting");
        assertTrue(host.activity() instanceof Act_Setting);
        host.back();
        assertTrue(host.activity() instanceof Act_Home);
        host.tap("lin_update");
        host.view("btn_check_update_toU");                   // the update dialog is on top
    }

    @Test
    public void lowBatteryWarnsOnce() throws Exception {
        host.withBoard("--battery", "9").start();
        host.run(1500);
        // A reading of 9 is shown as "9%"; the warning comes after the looper ticks below.
        assertEquals("9%", host.text("title_dl"));
        idleFor(5500);                                        // ten 500 ms ticks at 8..10 %
        assertTrue(host.texts().contains(host.app().getString(R.string.warning_1)));
    }

    @Test
    public void batteryAtOnePercentCountsDownAndShutsDown() throws Exception {
        host.withBoard("--battery", "1").start();
        host.run(1500);
        // Any of 30, 29 or 28 is accepted, as up to two ticks of the countdown may have passed in
        // 1.5 s.
        assertTrue(host.text("tv_count").matches("(30|29|28)S"));
        idleFor(20000);
        // After 20 s of looper time there is no shutdown yet; 11 s more passes the 30 s mark, and
        // the board receives the shutdown within another 800 ms.
        assertFalse(new File(host.dir(), "board.shutdown").exists());
        idleFor(11000);
        host.run(800);
        assertTrue(new File(host.dir(), "board.shutdown").isFile());
    }

    /** Lets the app's clock run on without waiting (timers on the main looper). */
    private void idleFor(long ms) {
        // Runs every main-looper task that falls due within ms of virtual time, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
