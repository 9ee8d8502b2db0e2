package com.alvara.dt56.upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.dialog.Dlg_Comm_ServerSet;
import com.alvara.dt56.host.Host;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.utils.Utl_SP;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Upload of piles to the HC server over Wi-Fi (file screen, "HC" choice, Dlg_Upload_HC), each from
 * the start, against the stand-in stubs/hcserver/hc_server.py.
 */
public class HcUploadTest extends HostTest {

    private HcServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) server.stop();
    }

    /** Network settings: server address and Wi-Fi; one pile captured; file screen, upload to HC. */
    @Test
    public void uploadPileToHcServer() throws Exception {
        server = new HcServer(new File(host.dir(), "hcserver")).start(0);
        start(null, null);
        server.setInApp(host);

        String pile = openUploadDialog();
        waitFor(host.app().getString(R.string.upload_success), 30000);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(server.root, "hc.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select strDevNO, strProject, nDataType, strUploadTime, binStream from hc_dt5x where strPile = ?", new String[]{pile})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(Utl_SP.getData(Utl_Common.devNo, ""), c.getString(0));
            assertEquals("hcgk", c.getString(1));
            assertEquals(10, c.getInt(2));
            assertTrue(c.getString(3), c.getString(3).startsWith(time.substring(0, 13)));
            File dts = new File(Utl_File.PROJECT_PATH, "hcgk/" + pile + ".dts");
            assertArrayEquals(Files.readAllBytes(dts.toPath()), c.getBlob(4));
        }
        assertEquals(Arrays.asList("1"), host.query("select fileIsUpload from PileTable where strPileNo = ?", pile));
    }

    /** No Wi-Fi set: the dialog's hint, no join of an empty name; return closes the dialog. */
    @Test
    public void noWifiSetGivesHint() throws Exception {
        server = new HcServer(new File(host.dir(), "hcserver")).start(0);
        start(server.port, "");
        String pile = openUploadDialog();
        host.run(1500);
        assertEquals(host.app().getString(R.string.upload_hint13), host.text("tv_warn_text"));
        host.tap("btn_return");
        assertTrue(host.view("btn_upload").isShown());
        assertEquals(0, rows(pile));
    }

    /**
     * Server stopped: the failure state; server started, retry: the upload runs; cancel pauses it
     * while the server is busy with the pile, retry resumes it and the pile ends up once on the
     * server; the finish button closes the dialog.
     */
    @Test
    public void stoppedServerThenRetry() throws Exception {
        server = new HcServer(new File(host.dir(), "hcserver")).start(0);
        server.stop();
        start(server.port, Host.AP_SSID);
        String pile = openUploadDialog();
        waitFor(host.app().getString(R.string.upload_hint20), 15000);
        server.start(server.port);
        // the server's database held: its statements wait until released
        SQLiteDatabase busy = SQLiteDatabase.openDatabase(new File(server.root, "hc.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        busy.beginTransaction();
        host.tap("btn_again");
        host.run(1500);
        host.tap("btn_cancel");
        // paused (the thread's progress refresh may already have replaced the warning line)
        assertEquals(host.app().getString(R.string.upload_hint19), host.text("btn_again"));
        host.run(500);
        host.tap("btn_again");
        host.run(2500);
        busy.endTransaction();
        busy.close();
        waitFor(host.app().getString(R.string.upload_success), 30000);
        host.tap("btn_cancel");
        assertTrue(host.view("btn_upload").isShown());
        assertEquals(1, rows(pile));
    }

    // ---------------------------------------------------------------- the user's steps

    /**
     * The host with the board stand-in and the storage sizes the file screen shows; unless port is
     * null, these settings stored first: server 127.0.0.1 at that port, that Wi-Fi name.
     */
    private void start(Integer port, String wifi) throws Exception {
        host.withBoard("--interval", "0.5");
        host.prepare();
        if (port != null) {
            Utl_SP.setObject(host.app(), Utl_Common.NET_SERVER_IP, Dlg_Comm_ServerSet.ipJiaMi("127.0.0.1"));
            Utl_SP.setObject(host.app(), Utl_Common.NET_SERVER_PORT, port);
            Utl_SP.setObject(host.app(), Utl_Common.NetWorkWiFiName, wifi);
        }
        ShadowStatFs.registerStats(host.internal(), 4096, 1024, 1024);
        host.start();
    }

    /** Pile detection, one capture, file screen, all selected, upload, "HC" choice; the pile's number. */
    private String openUploadDialog() throws Exception {
        host.tap("lin_pile_detection");
        host.run(2500);
        host.tap("btn_dancai");
        Act_PileDetection pd = (Act_PileDetection) host.activity();
        for (int t = 0; t < 8000 && pd.getItems().isEmpty(); t += 100) host.run(100);
        host.run(300);
        String pile = pd.getBean_projectInfo().strPileNo;
        host.tap("btn_file");
        host.tap("pro_allselect");
        host.tap("btn_upload");
        host.tap("radioButton1");
        host.tap("bt_yes");
        return pile;
    }

    /** Waits until the upload dialog's warning line shows that text. */
    private void waitFor(String warn, long ms) throws Exception {
        for (long t = 0; t < ms && !warn.equals(host.text("tv_warn_text")); t += 100) host.run(100);
        assertEquals(warn, host.text("tv_warn_text"));
    }

    /** Rows of that pile in the server's table. */
    private int rows(String pile) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(server.root, "hc.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select count(*) from hc_dt5x where strPile = ?", new String[]{pile})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
