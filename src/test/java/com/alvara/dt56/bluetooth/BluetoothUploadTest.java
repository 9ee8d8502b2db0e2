/*
 * Drives the app end to end to check that pile uploads go out over Bluetooth to a PhoneStandIn and
 * that the phone's replies are parsed. Each upload test first clears the static Bluetooth state
 * with freshProcess, then start stores the upload settings and launches the app. Next,
 * phoneConnects links the phone, a pile is saved or picked on the file screen, and the test
 * inspects the US and UD messages the phone recorded together with the screen texts or toasts. The
 * phone field is shared by these helpers and is stopped after each test. The last two tests bypass
 * the screens and feed hand-built reply frames straight into a BlueService's readData.
 */
package com.alvara.dt56.bluetooth;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.dt56.R;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.phone.PhoneStandIn;
import com.alvara.dt56.service.BlueService;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bluetooth uploads relayed by the phone (stand-in) and the GPS request, run from the start. */
public class BluetoothUploadTest extends HostTest {

    /**
     * Set by phoneConnects; stays null in tests that never link a phone, which phoneLeaves allows
     * for.
     */
    private PhoneStandIn phone;

    @After
    public void phoneLeaves() throws Exception {
        if (phone != null) phone.stop();
    }

    /** A fresh app process: the Bluetooth binder singleton and link state of the previous test are gone. */
    private static void freshProcess() {
        // Statics outlive a test within one JVM, so the binder singleton, the link state and the
        // title's connect flag are reset before the app is built again; otherwise a new test would
        // begin with the previous test's link.
        ReflectionHelpers.setStaticField(BlueService.BtManagerBinder.class, "mBinder", null);
        BlueService.mState = BlueService.STATE_LISTEN;
        Utl_Common.BLUE_CONNECT_STATE = 0;
    }

    /** Starts the app with the upload switch on for that server (settings of an earlier session). */
    private void start(int server) throws Exception {
        // Order matters: the static reset comes first, and the settings are written after prepare
        // and before host.start, so they are in place when the app first reads them.
        freshProcess();
        host.withBoard("--interval", "0.5");
        host.prepare();
        // The first test expects this device number, DT5620231234, to show in the title as
        // DT56-1234.
        Utl_SP.saveData(Utl_Common.devNo, "DT5620231234");
        Utl_SP.saveData(Utl_Common.UPLOAD_Switch, true);
        // server picks the upload form: the tests use 0 for the strShiZhuangNum fields, 3 and 7
        // for the PileNo/MachineId fields, and 1 in the refused-account test.
        Utl_SP.saveData(Utl_Common.UPLOAD_SERVER, server);
        Utl_SP.saveData(Utl_Common.UPLOAD_SERVER_URL, Utl_Common.serverUrl[0]);
        Utl_SP.saveData(Utl_Common.UPLOAD_SERVER_NAMESPACE, Utl_Common.serverNameSpace[0]);
        Utl_SP.saveData(Utl_Common.UPLOAD_LIUSHUI, "LS-0001");
        Utl_SP.saveData(Utl_Common.UPLOAD_DEVICE_NO, "YQ-77");
        // With these values, a phone given "tester:pw1" answers uploads with "2", while
        // "someone:else" gets "3".
        Utl_SP.saveData(Utl_Common.UPLOAD_ACCOUNT, "tester");
        Utl_SP.saveData(Utl_Common.UPLOAD_PASSWORD, "pw1");
        Utl_SP.saveData(Utl_Common.UPLOAD_AppId, "app-1");
        Utl_SP.saveData(Utl_Common.UPLOAD_Secret, "sec-1");
        // The test with server 3 expects this address back as the url of the US message.
        Utl_SP.saveData(Utl_Common.UPLOAD_UploadAddress, "http://127.0.0.1:10001/");
        host.start();
    }

    private void phoneConnects(String account, boolean silent) throws Exception {
        // Each call replaces the phone field. A silent phone still records what it receives (the
        // silent test counts one UD), but the upload then ends with upload_hint6.
        phone = new PhoneStandIn(new File(host.dir(), "phone")).account(account).silent(silent).start();
        // Waits at most 3000 ms for the link; later steps assume it is up.
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() { return phone.connected(); }
        }, 3000);
    }

    /** Pile detection: one capture of the board's blows, then save; gives the pile number. */
    private String captureAndSave() throws Exception {
        // Each host.run(1500) gives the board time to deliver blows before the next tap.
        host.tap("lin_pile_detection");
        host.run(1500);
        host.tap("btn_dancai");
        host.run(1500);
        // Read before btn_save, while the capture screen still shows the number.
        String pile = host.text("tv_zhuanghao");
        host.tap("btn_save");
        return pile;
    }

    /**
     * File screen: a pile not uploaded yet selected (the database outlives the tests of one JVM),
     * upload to the other (set) server; gives its number.
     */
    private String uploadFromFileScreen() throws Exception {
        host.tap("btn_file");
        ListView piles = (ListView) host.view("gj_list");
        String pileNo = null;
        // getChildCount counts only laid-out rows, so a not-uploaded pile further down is not
        // found and pileNo stays null; the loop stops at the first match, so one box at most is
        // ticked.
        for (int i = 0; i < piles.getChildCount() && pileNo == null; i++) {
            View row = piles.getChildAt(i);
            if (host.app().getString(R.string.file_not_upload).contentEquals(((TextView) row.findViewById(R.id.tv_isUpload)).getText())) {
                View box = row.findViewById(R.id.gj_checkboxID);
                host.touch(box, box.getWidth() / 2f, box.getHeight() / 2f);
                pileNo = ((TextView) row.findViewById(R.id.tv_gjName)).getText().toString();
            }
        }
        // Upload, pick the second server choice, confirm; the callers wait for the outcome
        // themselves.
        host.tap("btn_upload");
        host.tap("radioButton2");
        host.tap("bt_yes");
        return pileNo;
    }

    /** The upload mark of that pile in the file screen's list. */
    private String mark(String pileNo) {
        // Returns null when the pile's row is not among the laid-out rows.
        ListView piles = (ListView) host.view("gj_list");
        for (int i = 0; i < piles.getChildCount(); i++) {
            View row = piles.getChildAt(i);
            if (pileNo.contentEquals(((TextView) row.findViewById(R.id.tv_gjName)).getText())) {
                return ((TextView) row.findViewById(R.id.tv_isUpload)).getText().toString();
            }
        }
        return null;
    }

    private void awaitPhone(final String command, final int count, long maxMs) throws Exception {
        host.waitFor(new Callable<Boolean>() {
            // Counts every recorded message with this command, so count is a running total since
            // the phone started, not new messages since this call.
            public Boolean call() { return got(command).size() >= count; }
        }, maxMs);
    }

    private List<PhoneStandIn.Message> got(String command) {
        List<PhoneStandIn.Message> out = new ArrayList<>();
        // Keeps the phone's order, so get(0) in the tests is the first message of that command.
        for (PhoneStandIn.Message m : phone.messages()) if (m.command.equals(command)) out.add(m);
        return out;
    }

    @Test
    public void titleShowsThePhoneAndSaveUploadsThePileOverZhaoQing() throws Exception {
        start(0);
        phoneConnects("tester:pw1", false);
        host.run(600);
        // 600 ms after the link, the title shows the device name built from the saved device
        // number.
        assertEquals("DT56-1234", host.text("tv_bt_state"));
        ImageView icon = (ImageView) host.view("iv_bt_state");
        // The icon is checked by the resource its drawable was created from.
        assertEquals(R.mipmap.bt_icon_1_black, shadowOf(icon.getDrawable()).getCreatedFromResId());

        String pileNo = captureAndSave();
        // Saving starts the upload by itself; the extra 300 ms lets the app handle the phone's
        // answer before the hint is looked for.
        awaitPhone("UD", 1, 5000);
        host.run(300);
        // US opens the upload and carries the saved account and the pile number.
        PhoneStandIn.Message start = got("US").get(0);
        assertEquals("tester", start.json.getString("strAccount"));
        assertEquals(pileNo, start.json.getString("strShiZhuangNum"));
        PhoneStandIn.Message wave = got("UD").get(0);
        assertEquals(1, wave.json.getInt("nCurChui"));
        // The wave of blow 1 goes out as more than 100 comma-separated values.
        assertTrue(wave.json.getString("strValue").split(",").length > 100);
        assertTrue(host.texts().contains(host.app().getString(R.string.upload_hint3)));
    }

    @Test
    public void saveUploadsThePileOverYanHai() throws Exception {
        start(3);
        phoneConnects("tester:pw1", false);
        String pileNo = captureAndSave();
        awaitPhone("UD", 1, 5000);
        host.run(300);
        // The US message carries the saved UPLOAD_UploadAddress.
        assertEquals("http://127.0.0.1:10001/", got("US").get(0).json.getString("url"));
        PhoneStandIn.Message pile = got("UD").get(0);
        // Variant 2, with PileNo and MachineId, is the other form; MachineId comes from
        // UPLOAD_DEVICE_NO, "YQ-77".
        assertEquals(2, pile.variant);
        assertEquals(pileNo, pile.json.getString("PileNo"));
        assertEquals("YQ-77", pile.json.getString("MachineId"));
        // The phone's answer "2" goes with the success hint upload_hint3, as in the first test.
        assertEquals("2", pile.answer);
        assertTrue(host.texts().contains(host.app().getString(R.string.upload_hint3)));
    }

    @Test
    public void phoneRefusingTheAccountShowsUploadFailed() throws Exception {
        start(1);
        phoneConnects("someone:else", false);
        captureAndSave();
        awaitPhone("UD", 1, 5000);
        host.run(300);
        // The refused account brings answer "3", which the app shows as upload_hint4.
        assertEquals("3", got("UD").get(0).answer);
        assertTrue(host.texts().contains(host.app().getString(R.string.upload_hint4)));
    }

    @Test
    public void fileScreenSendsTheSelectedPileOverZhaoQing() throws Exception {
        start(0);
        captureAndSave();
        // The pile is saved while no phone is linked, so the messages counted below come only from
        // the file-screen upload.
        host.run(2500);
        phoneConnects(null, false);
        String pileNo = uploadFromFileScreen();
        host.waitFor(() -> host.toasts().contains(host.app().getString(R.string.上传完成)), 5000);
        // One pile selected gives exactly one US, with that pile's number, as does the UD after
        // it.
        assertEquals(1, got("US").size());
        assertEquals(pileNo, got("US").get(0).json.getString("strShiZhuangNum"));
        assertEquals(pileNo, got("UD").get(0).json.getString("strShiZhuangNum"));
    }

    @Test
    public void fileScreenUploadsOverYanHaiAndMarksThePileOnThePhonesAnswer() throws Exception {
        start(7);
        captureAndSave();
        host.run(2500);
        phoneConnects(null, false);
        String pileNo = uploadFromFileScreen();
        host.waitFor(() -> host.toasts().contains(host.app().getString(R.string.上传完成)), 5000);
        // One UD for the one selected pile, answered "2"; the list mark then becomes file_upload.
        assertEquals(1, got("UD").size());
        assertEquals(pileNo, got("UD").get(0).json.getString("PileNo"));
        assertEquals("2", got("UD").get(0).answer);
        assertEquals(host.app().getString(R.string.file_upload), mark(pileNo));
    }

    @Test
    public void silentPhoneEndsTheYanHaiUploadWithTheLinkFailure() throws Exception {
        start(3);
        captureAndSave();
        host.run(2500);
        phoneConnects(null, true);
        String pileNo = uploadFromFileScreen();
        // The silent phone never answers, so the app ends the upload on its own; up to 13 s are
        // allowed for the upload_hint6 toast.
        host.waitFor(() -> host.toasts().contains(host.app().getString(R.string.upload_hint6)), 13000);
        // The UD was still sent once, and without an answer the pile keeps its not-uploaded mark.
        assertEquals(1, got("UD").size());
        assertEquals(host.app().getString(R.string.file_not_upload), mark(pileNo));
    }

    @Test
    public void gpsButtonFillsThePositionAlsoAfterTheDialogWasClosedTwice() throws Exception {
        start(0);
        phoneConnects(null, false);
        // The position is handed to the phone before the dialog opens, as longitude,latitude.
        phone.gps("120.1551,30.2741");
        host.tap("lin_pile_detection");
        host.tap("btn_parameter");
        // The upload-setting dialog is opened three times and closed with back after the first
        // two, so btn_get_gps is pressed in the third instance.
        for (int i = 0; i < 3; i++) {
            host.tap("btn_upload_setting");
            if (i < 2) host.back();
        }
        host.tap("btn_get_gps");
        // The longitude goes to et_longitude and the latitude to et_latitude, split at the comma.
        host.waitFor(new Callable<Boolean>() {
            public Boolean call() { return "120.1551".equals(host.text("et_longitude")); }
        }, 2000);
        assertEquals("30.2741", host.text("et_latitude"));
    }

    /** Reply frame as the phone sends it; check byte [9] = ((sum of the bytes but [9]) + length) / 2. */
    private static byte[] reply(String cmd, String text, int check) {
        // Layout: bytes 0-5 header, 6 total length, 7-8 fixed, 9 check, 10-11 command, 12 zero,
        // then the text; "x=1,y=2" thus gives a 20-byte frame. The length fits one ISO-8859-1 byte
        // only while the frame is at most 255 bytes.
        byte[] f = new byte[13 + text.length()];
        byte[] head = ("HCA\0\0\0" + (char) f.length + "X\1\0" + cmd + "\0" + text).getBytes(StandardCharsets.ISO_8859_1);
        // Copying f.length bytes works because each char of the head encodes to one byte, so head
        // is exactly as long as f.
        System.arraycopy(head, 0, f, 0, f.length);
        int sum = 0;
        // Byte 9 is still zero here, so the sum leaves it out as the rule asks.
        for (byte b : f) sum += b & 0xFF;
        // check is added on top of the rule: 0 makes a valid frame, 1 a wrong check byte.
        f[9] = (byte) ((sum + f.length) / 2 + check);
        return f;
    }

    @Test
    public void aBadCheckByteOrUnknownCommandDoesNotBlockTheNextReply() throws Exception {
        freshProcess();
        host.prepare();
        // The first frame has a bad check and the second the unknown command UX; only the third
        // reaches the listener, as type 4 with its text, so neither rejected frame held back the
        // next one.
        assertEquals("[4:x=3,y=4]", heard(reply("UL", "x=1,y=2", 1), reply("UX", "2", 0), reply("UL", "x=3,y=4", 0)));
    }

    @Test
    public void aReplySplitAcrossReadsIsHeardAsOne() throws Exception {
        freshProcess();
        host.prepare();
        // The 33-byte frame (13 + 20 text bytes) is fed in three reads, bytes 0-4, 5-11 and 12-32;
        // a whole frame follows to show nothing is left over.
        byte[] split = reply("UL", "x=120.1551,y=30.2741", 0);
        assertEquals("[4:x=120.1551,y=30.2741, 4:x=3,y=4]", heard(Arrays.copyOfRange(split, 0, 5),
                Arrays.copyOfRange(split, 5, 12), Arrays.copyOfRange(split, 12, split.length), reply("UL", "x=3,y=4", 0)));
    }

    /** What a read listener of a new BlueService hears when these socket reads come in, one by one. */
    private static String heard(byte[]... reads) {
        // create() runs the service's onCreate; onBind hands back the binder that the listener is
        // registered on.
        BlueService service = Robolectric.buildService(BlueService.class).create().get();
        BlueService.BtManagerBinder binder = (BlueService.BtManagerBinder) service.onBind(new Intent());
        final List<String> heard = new ArrayList<>();
        BlueService.ReadDataListener l = new BlueService.ReadDataListener() {
            public void onReadData(String data, int type) { heard.add(type + ":" + data); }
        };
        binder.registerReadDataListener(l);
        try {
            for (byte[] bytes : reads) {
                read(service, bytes);
            }
        } finally {
            // Unregistered in finally, so the listener is removed even when a read throws.
            binder.unRegisterReadDataListener(l);
        }
        return heard.toString();
    }

    /** One socket read of these bytes, as the listener thread hands it to readData. */
    private static void read(BlueService service, byte[] bytes) {
        // readData gets a full 1024-byte buffer, as a socket read fills it, plus the count of
        // valid bytes; the zeros after them must be ignored. A read longer than 1024 bytes would
        // throw in arraycopy.
        byte[] buf = new byte[1024];
        System.arraycopy(bytes, 0, buf, 0, bytes.length);
        ReflectionHelpers.callInstanceMethod(service, "readData",
                ClassParameter.from(byte[].class, buf), ClassParameter.from(int.class, bytes.length));
    }
}
