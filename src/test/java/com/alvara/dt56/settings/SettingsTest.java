/*
 * Walks the system-settings screen from home through its four tabs: device information behind the
 * edit password, network, personal settings and about. Most tests check a change on screen, in
 * shared preferences or platform settings, and again after reopening lin_setting. The clock,
 * brightness and auto-time switch are checked against the host's records and Settings. The special
 * codes are checked through what the host writes (transcript.txt, internal and USB folders) and
 * through system properties.
 */
package com.alvara.dt56.settings;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_Home;
import com.alvara.dt56.activity.Act_Setting;
import com.alvara.dt56.dialog.Dlg_Comm_ServerSet;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** System settings: its four tabs, passwords, verification date, network, personal settings, about. */
public class SettingsTest extends HostTest {

    @Test
    public void fourTabsSwitchByTheirRadioButtons() throws Exception {
        host.start();
        host.tap("lin_setting");
        assertTrue(host.activity() instanceof Act_Setting);
        // Each bare host.view call fetches a control of the tab that should be showing.
        host.view("btn_bianji");                                  // device information first
        host.tap("net_set");
        host.view("btn_wifi");
        // The selected tab's radio button turns bold, and a tab left behind turns back to normal.
        assertEquals(Typeface.BOLD, ((RadioButton) host.view("net_set")).getTypeface().getStyle());
        host.tap("gexinghua_set");
        host.view("settime");
        host.tap("about_us");
        assertTrue(host.texts().contains(host.app().getString(R.string.app_dt56)));
        host.tap("shebeixinxi_set");
        host.view("btn_bianji");
        assertEquals(Typeface.NORMAL, ((RadioButton) host.view("about_us")).getTypeface().getStyle());
    }

    @Test
    public void deviceInfoUnlockedEditedDatedAndSavedReadsBackAndReminds() throws Exception {
        host.withBoard().start();
        host.run(1500);                                           // the MCU's first status frame
        Application app = host.app();
        host.tap("lin_setting");
        // Both versions come from the board's status frame.
        assertEquals(app.getString(R.string.firmware_version) + "V1.05", host.text("tv_firmware"));
        assertEquals(app.getString(R.string.device_version) + "V1.50", host.text("tv_device"));
        // The company field stays locked until the edit password is accepted.
        assertFalse(host.view("test_company").isEnabled());

        host.tap("btn_bianji");
        host.type("et_passwords", "123456");
        host.tap("bt_yes");
        host.type("test_company", "Bridge Lab");
        host.type("test_man", "Li Wei");
        host.type("post_no", "P-77");
        host.type("test_no", "JD-5");
        // Switches the verification reminder on; it is stored below as "1".
        host.tap("test_warn");

        // dev_no stays unfocusable until its own code is entered; a long press opens that prompt.
        assertFalse(host.view("dev_no").isFocusableInTouchMode());
        host.longPress("dev_no");
        host.type("et_passwords", "00000000");                    // the fixed code, as the code has it
        host.tap("bt_yes");
        assertTrue(host.view("dev_no").isFocusableInTouchMode());
        host.type("dev_type", "HC-DT58");
        host.type("dev_no", "0815");

        Calendar verified = Calendar.getInstance();
        verified.add(Calendar.MONTH, -12);
        verified.add(Calendar.DAY_OF_MONTH, 10);                  // one-year cycle: due in 10 days
        host.tap("test_date");
        // The picker is set from date text, and the field appends a time of day.
        host.set("date_picker", new SimpleDateFormat("yyyy-MM-dd").format(verified.getTime()));
        host.tap("bt_yes");
        String date = host.text("test_date");
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The date part must equal the chosen date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(verified.getTime()), date.substring(0, 10));
        // Position 1 of the cycle spinner is stored as Integer 1.
        host.choose("btn_jiandingzouqi", 1);
        host.tap("btn_ok");
        // OK saves and returns home.
        assertTrue(host.activity() instanceof Act_Home);

        assertEquals("Bridge Lab", Utl_SP.getObject(app, Utl_Common.jianCeDanWei, ""));
        assertEquals(date, Utl_SP.getObject(app, Utl_Common.jianDingData, ""));
        assertEquals(Integer.valueOf(1), Utl_SP.getObject(app, Utl_Common.jianDingZhouQi, 0));
        assertEquals("1", Utl_SP.getObject(app, Utl_Common.jianDingWarn, ""));
        host.tap("lin_setting");
        assertEquals("Li Wei", host.text("test_man"));
        assertEquals("P-77", host.text("post_no"));
        assertEquals("JD-5", host.text("test_no"));
        assertEquals("HC-DT58", host.text("dev_type"));
        assertEquals("0815", host.text("dev_no"));
        assertEquals(date, host.text("test_date"));
        // tv_content shows the stored choice read back as jianding_a.
        assertEquals(app.getString(R.string.jianding_a), host.text("tv_content"));
        assertTrue(((ToggleButton) host.view("test_warn")).isChecked());
        host.tap("gexinghua_set");
        assertTrue(host.view("lin_tv_2").isShown());                  // a DT58 has a second curve colour
        host.tap("btn_return");

        // Starting home again with the verification due in 10 days shows dialog_hint_16.
        host.start();                                             // next start of the home screen
        assertTrue(host.texts().contains(app.getString(R.string.dialog_hint_16)));
    }

    @Test
    public void changedPasswordIsRequiredNextTime() throws Exception {
        host.start();
        Application app = host.app();
        host.tap("lin_setting");
        host.tap("btn_bianji");
        host.tap("btn_update_passward");
        // The current password, then the new one twice.
        host.type("et_old_passw", "123456");
        host.type("et_new_passw", "4711");
        host.type("et_new_passw_again", "4711");
        host.tap("bt_yes");
        // dialog_hint_21 confirms the change, and bt_yes dismisses it.
        assertTrue(host.texts().contains(app.getString(R.string.dialog_hint_21)));
        host.tap("bt_yes");
        // Stored as plain text under Passward.
        assertEquals("4711", Utl_SP.getObject(app, Utl_Common.Passward, ""));

        host.tap("btn_bianji");
        host.type("et_passwords", "123456");
        host.tap("bt_yes");
        assertTrue(host.texts().contains(app.getString(R.string.dialog_hint_17)));   // wrong password
        host.tap("bt_yes");                                       // back in the password dialog
        host.type("et_passwords", "4711");
        host.tap("bt_yes");
        assertTrue(host.view("test_company").isEnabled());
    }

    @Test
    public void passwordChangeRefusesWrongOldMismatchAndEmpty() throws Exception {
        host.start();
        Application app = host.app();
        host.tap("lin_setting");
        host.tap("btn_bianji");
        host.tap("btn_update_passward");
        // Each row holds the old password, the new one, the repeat and the resource name of the
        // expected message: wrong old password, mismatch, and empty new password.
        String[][] tries = {{"111111", "1", "1", "dialog_hint_18"}, {"123456", "1", "2", "dialog_hint_19"},
                {"123456", "", "", "dialog_hint_20"}};
        for (String[] t : tries) {
            host.type("et_old_passw", t[0]);
            host.type("et_new_passw", t[1]);
            host.type("et_new_passw_again", t[2]);
            host.tap("bt_yes");
            // The message id is looked up by its resource name, so the table can hold plain
            // strings.
            int msg = app.getResources().getIdentifier(t[3], "string", app.getPackageName());
            assertTrue(t[3], host.texts().contains(app.getString(msg)));
            // Dismisses the message before the next try.
            host.tap("bt_yes");
        }
        // The default "none" comes back, so no try stored a password.
        assertEquals("none", Utl_SP.getObject(app, Utl_Common.Passward, "none"));
    }

    @Test
    public void networkTabWifiSwitchJoinAndServerReadBack() throws Exception {
        host.start();
        Application app = host.app();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        host.tap("lin_setting");
        host.tap("net_set");
        // The first tap switches Wi-Fi off and hides btn_search.
        host.tap("btn_wifi");
        assertFalse(wm.isWifiEnabled());
        assertEquals(View.INVISIBLE, host.view("btn_search").getVisibility());
        host.tap("btn_wifi");
        assertTrue(wm.isWifiEnabled());

        host.tap("btn_search");                                   // the list of access points
        host.run(500);
        assertTrue(host.texts().contains("HC-Office"));
        // Tapping the network name opens the key dialog; the 500 ms waits let the list and the
        // dialog build.
        host.tap("tv_wifiName");
        host.run(500);
        host.type("et_gj_name", "hc-secret");
        host.tap("bt_yes");
        // 1000 ms for the join, after which rb_con shows the connected network.
        host.run(1000);
        host.tap("rb_con");
        assertEquals("HC-Office", host.text("et_wifiname"));
        // The platform wraps the SSID of a configured network in quotes.
        assertEquals("\"HC-Office\"", wm.getConfiguredNetworks().get(0).SSID);

        host.tap("server_set");
        host.type("et_serverIp", "127.0.0.1");
        host.type("et_serverPort", "2234");
        host.tap("bt_sure");
        // The stored IP is ipJiaMi's transform of the text, not the text itself; after reopening,
        // the field shows it plain again.
        assertEquals(Dlg_Comm_ServerSet.ipJiaMi("127.0.0.1"), Utl_SP.getObject(app, Utl_Common.NET_SERVER_IP, ""));
        host.tap("btn_return");

        host.tap("lin_setting");                                  // reopened
        host.tap("net_set");
        assertEquals("HC-Office", host.text("et_wifiname"));
        host.tap("server_set");
        assertEquals("127.0.0.1", host.text("et_serverIp"));
        assertEquals("2234", host.text("et_serverPort"));
    }

    @Test
    public void customServerChoiceAsksToContactTheMakerAndFallsBack() throws Exception {
        host.start();
        host.tap("lin_setting");
        host.tap("net_set");
        // Position 1 of the server spinner is the custom choice.
        host.choose("sp_network_server", 1);
        assertTrue(host.texts().contains("请联系厂家"));
        host.tap("bt_yes");
        // After bt_yes the choice falls back to server_default.
        assertEquals(host.app().getString(R.string.server_default), ((TextView) host.view("tv_content")).getText().toString());
    }

    @Test
    public void personalSettingsStoredAndShownOnReopening() throws Exception {
        host.start();
        Application app = host.app();
        host.tap("lin_setting");
        host.tap("gexinghua_set");
        host.tap("voiceflag");
        host.tap("mTogBtnHourTime");
        host.tap("sb_brightness");                                // finger on the middle of the bar
        int level = ((SeekBar) host.view("sb_brightness")).getProgress();
        // A tap in the middle of the bar gives a middle progress, accepted between 61 and 114.
        assertTrue(level > 60 && level < 115);

        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        host.tap("settime");
        // A date three days ahead and 08:30; settime shows both without seconds.
        host.set("date_picker", new SimpleDateFormat("yyyy-MM-dd").format(when.getTime()));
        host.set("time_picker", "08:30");
        host.tap("bt_yes");
        String shown = new SimpleDateFormat("yyyy-MM-dd").format(when.getTime()) + " 08:30";
        assertEquals(shown, host.text("settime"));
        // Rebuilt to the minute with zero seconds and milliseconds so it can match the clock time
        // the host recorded.
        when.set(Calendar.HOUR_OF_DAY, 8);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        assertEquals(Long.valueOf(when.getTimeInMillis()), host.clockSet());   // the clock set, as the host records it
        host.tap("networ_time");
        // AUTO_TIME is a Global setting; turning network time on writes 1 and disables manual
        // setting.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME));
        assertFalse(host.view("settime").isEnabled());
        host.tap("btn_return");

        assertEquals(Boolean.TRUE, Utl_SP.getObject(app, Utl_Common.VoiceFlag, false));
        assertEquals(Boolean.TRUE, Utl_SP.getObject(app, Utl_Common.mTogBtnHourTime, false));
        // System brightness is the progress plus 80, so a progress of 90 writes 170.
        assertEquals(level + 80, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        host.tap("lin_setting");                                  // reopened
        host.tap("gexinghua_set");
        assertTrue(((ToggleButton) host.view("voiceflag")).isChecked());
        assertTrue(((ToggleButton) host.view("mTogBtnHourTime")).isChecked());
        assertEquals(level, ((SeekBar) host.view("sb_brightness")).getProgress());
        assertTrue(((ToggleButton) host.view("networ_time")).isChecked());
    }

    @Test
    public void languageChoiceStoredAndScreenClosed() throws Exception {
        host.start();
        host.tap("lin_setting");
        host.tap("gexinghua_set");
        // Position 1 of the language spinner closes settings to home and stores isChinese as
        // false.
        host.choose("sp_language", 1);
        assertTrue(host.activity() instanceof Act_Home);
        assertFalse(Utl_SP.getData("isChinese", true));
        host.tap("lin_setting");
        host.tap("gexinghua_set");
        assertEquals(host.app().getString(R.string.language_en), ((TextView) host.view("tv_content")).getText().toString());
    }

    @Test
    public void aboutTabAndItsReturn() throws Exception {
        host.start();
        host.tap("lin_setting");
        host.tap("about_us");
        host.tap("btn_return");
        assertTrue(host.activity() instanceof Act_Home);
    }

    @Test
    public void homeCodeAsksTheSystemForTheLauncherChooser() throws Exception {
        host.start();
        host.tap("lin_setting");
        host.tap("btn_bianji");
        // This code, entered at the edit password, makes the app send a HOME intent, which the
        // host logs in transcript.txt.
        host.type("et_passwords", "<HOME_PASSWORD>");
        host.tap("bt_yes");
        String transcript = new String(Files.readAllBytes(new File(host.dir(), "transcript.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(transcript.contains("the app asked the system for Intent { act=android.intent.action.MAIN "
                + "cat=[android.intent.category.HOME] cmp=android/com.android.internal.app.ResolverActivity }"));
    }

    @Test
    public void bootAnimationCodeCopiesFromUsbSetsPropertyAndReboots() throws Exception {
        // prepare comes first so the USB folder and its zip are in place before the app starts.
        host.prepare();
        byte[] anim = "PK boot animation".getBytes(StandardCharsets.UTF_8);
        File folder = new File(host.usb(), "开机动画");
        folder.mkdirs();
        Files.write(new File(folder, "logo.zip").toPath(), anim);
        host.start();
        host.tap("lin_setting");
        host.tap("btn_bianji");
        host.type("et_passwords", "<BOOT_ANIMATION_PASSWORD>");
        host.tap("bt_yes");
        // The code lists the zip files found in that folder.
        assertTrue(host.texts().contains("logo.zip"));
        host.tap("button1");
        // 1200 ms for the copy to internal storage.
        host.run(1200);
        File copy = new File(host.internal(), "bootanimation.zip");
        assertArrayEquals(anim, Files.readAllBytes(copy.toPath()));
        // ctl.start must hold that service name, read through SystemProperties by reflection.
        assertEquals("hcservice", ReflectionHelpers.callStaticMethod(Class.forName("android.os.SystemProperties"),
                "get", ClassParameter.from(String.class, "ctl.start")));
        // After 2500 ms more, the copy is gone and the device has rebooted exactly once.
        host.run(2500);
        assertFalse(copy.exists());
        PowerManager pm = (PowerManager) host.app().getSystemService(Context.POWER_SERVICE);
        assertEquals(1, shadowOf(pm).getTimesRebooted());
    }
}
