/*
 * Tests uploads from pile detection to four supervision servers. Each server is served by
 * supervision.py, run as a child process, and the system property host.routes sends the app's HTTP
 * for that server's host name to the local port the script wrote to its ready file. Each test
 * fills the upload settings in the app, choosing the server by spinner index 2, 4, 8 or 9,
 * captures waves and saves. It then checks the JSON the script stored per pile under
 * servers/<name>, together with the toasts or the title line. Every started process is kept in
 * standIns so that the @After method stops them all.
 */
package com.alvara.dt56.upload;

import android.widget.TextView;

import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.host.HostTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Uploads to the supervision servers (TKY, LuShuHu, GZJG, HuiZhou), each from the start: upload
 * settings, switch on, capture and save in pile detection, against the stand-in
 * stubs/supervision/supervision.py.
 */
public class SupervisionUploadTest extends HostTest {

    /**
     * Toast texts are compared exactly with those the app shows.
     */
    private static final String OK = "上传成功";
    private static final String FAIL = "上传失败请检测网络及配置";
    private final List<Process> standIns = new ArrayList<>();

    @After
    public void stopStandIns() throws Exception {
        // destroy then waitFor, so each process has exited before the next test starts its own.
        for (Process p : standIns) {
            p.destroy();
            p.waitFor();
        }
    }

    @Test
    public void tkyRealTimeUpload() throws Exception {
        standIn("tky");
        // Server 2 maps to the tky script; the two captures give wave files numbered up to 2.
        File pile = uploadFromPileDetection(2, "T1", 2);
        JSONObject head = json(new File(pile, "pile.json"));
        assertEquals("T1", head.getString("PileNo"));
        assertEquals("DT56-0042", head.getString("MachineID"));
        assertEquals(2, head.getInt("SampleNumber"));
        assertEquals(2, json(new File(pile, "wave-2.json")).getInt("CurNumber"));
        assertTrue(new File(pile, "end.json").isFile());
        host.run(3000);                                  // the app closes the socket 2 s after the end frame
        assertEquals(OK, titleInfo());
    }

    @Test
    public void luShuHuUploadOfPileWithSlash() throws Exception {
        standIn("lushuhu");
        // A pile number with '/', which the app keeps in the pile but turns into '-' in the _SV
        // file name.
        File pile = uploadFromPileDetection(4, "A/7", 2);
        JSONObject stored = json(new File(pile, "pile.json"));
        assertEquals("A/7", stored.getString("stakeNo"));
        assertEquals("LS-2024-001", stored.getString("serialNo"));
        assertEquals(2, stored.getInt("hammers"));
        // the _SV file the app wrote ('/' as '-'), as the server received it
        File sv = new File(host.internal(), "HC-DT56/工程/pA7/A-7_SV.dts");
        // Byte-for-byte match between the file the app saved and the copy the server stored.
        assertArrayEquals(Files.readAllBytes(sv.toPath()), Files.readAllBytes(new File(pile, "A-7_SV.dts").toPath()));
        assertTrue(host.toasts().contains(OK));
    }

    /** A double-sensor pile's _SV file holds channel B in its second region, not channel A again. */
    @Test
    public void luShuHuSvFileOfDoubleSensorPileHoldsChannelB() throws Exception {
        // Stores device type DT58 before the app starts; uploadFromPileDetection cannot be used
        // because it starts the host itself.
        com.alvara.dt56.utils.Utl_SP.setObject(host.prepare(), com.alvara.dt56.utils.Utl_Common.devType, "DT58");
        standIn("lushuhu");
        host.withBoard("--interval", "0.5").start();
        host.tap("lin_pile_detection");
        host.run(2500);
        uploadSettings(4, "W1");
        host.tap("btn_parameter");
        host.choose("sp_test_method", 1);
        host.tap("btn_ok");
        capture(1);
        host.tap("btn_save");
        host.play("bt_yes");
        // Either toast ends the wait; only the saved _SV file is checked, not the upload result.
        host.waitFor(() -> host.toasts().contains(OK) || host.toasts().contains(FAIL), 15000);
        byte[] sv = Files.readAllBytes(new File(host.internal(), "HC-DT56/工程/pW1/W1_SV.dts").toPath());
        // Bytes of channel B's samples at two bytes per value (for example 1024 values give 2048
        // bytes), compared at the two fixed offsets of the _SV file.
        int n = 2 * pd().getItems().get(0).iADatB.length;
        assertFalse(Arrays.equals(Arrays.copyOfRange(sv, 4440, 4440 + n), Arrays.copyOfRange(sv, 13716, 13716 + n)));
    }

    @Test
    public void gzjgUpload() throws Exception {
        standIn("gzjg");
        File pile = uploadFromPileDetection(8, "G1", 2);
        JSONObject stored = json(new File(pile, "pile.json"));
        assertEquals("G1", stored.getString("PileNo"));
        assertEquals("DT56-0042", stored.getString("MachineId"));
        // The stored folder is named after BasicInfoId.
        assertEquals(pile.getName(), stored.getString("BasicInfoId"));
        assertTrue(new File(pile, "wave-2.json").isFile());
        assertTrue(host.toasts().contains(OK));
    }

    @Test
    public void gzjgUploadFromFileScreen() throws Exception {
        standIn("gzjg");
        host.withBoard("--interval", "0.5").start();
        host.tap("lin_pile_detection");
        host.run(2500);
        uploadSettings(8, "F1");
        capture(1);
        // the internal storage's size, for the file screen's free-space bar
        ShadowStatFs.registerStats(host.internal(), 1 << 20, 1 << 19, 1 << 19);
        host.tap("btn_file");
        host.run(500);
        host.tap("gj_allselect");
        host.tap("btn_upload");
        // radioButton2 picks the supervision upload in the file screen's dialog.
        host.tap("radioButton2");
        host.tap("bt_yes");
        // The file screen reports completion with its own toast text, not OK.
        host.waitFor(() -> host.toasts().contains("上传完成"), 15000);
        File pile = onlyPile("gzjg");
        assertEquals("F1", json(new File(pile, "pile.json")).getString("PileNo"));
        assertTrue(new File(pile, "wave-1.json").isFile());
        assertEquals(Arrays.asList("1"), host.query("select fileIsUpload from PileTable where strPileNo = ?", "F1"));
    }

    @Test
    public void huiZhouUpload() throws Exception {
        standIn("huizhou");
        File pile = uploadFromPileDetection(9, "H1", 2);
        JSONObject stored = json(new File(pile, "pile.json"));
        assertEquals("H1", stored.getString("pileNo"));
        assertEquals(pile.getName(), stored.getString("basicInfoId"));
        JSONObject wave = json(new File(pile, "wave-2.json"));
        // The samples array holds exactly sampleLength values.
        assertEquals(wave.getInt("sampleLength"), wave.getJSONArray("samples").length());
        assertTrue(host.toasts().contains(OK));
    }

    /** A wave the server fails to store (HTTP 500, SOAP Fault) fails the whole HuiZhou upload. */
    @Test
    public void huiZhouFailedWaveFailsTheUpload() throws Exception {
        // Extra arguments are passed unchanged to the script; one wave is enough to hit the
        // failure.
        standIn("huizhou", "--quota", "1500");
        uploadFromPileDetection(9, "H2", 1);
        assertTrue(host.toasts().contains(FAIL));
        assertFalse(host.toasts().contains(OK));
    }

    /** With the stand-ins stopped, each upload after save reports its failure. */
    @Test
    public void stoppedStandInsGiveFailure() throws Exception {
        // All three host names route to a port on which nothing listens.
        String down = "127.0.0.1:" + freePort();
        System.setProperty("host.routes", "upload.example=" + down + ",service.example=" + down + ",203.0.113.10=" + down);
        host.withBoard("--interval", "0.5").start();
        host.tap("lin_pile_detection");
        host.run(2500);
        uploadSettings(4, "D1");
        capture(1);
        // Switches only the stored server between saves and counts FAIL toasts before each one, so
        // a repeated identical toast still counts as a new failure.
        for (int server : new int[]{4, 8, 9}) {
            setting("server", server);
            int before = count(host.toasts(), FAIL);
            host.tap("btn_save");
            host.play("bt_yes");
            host.waitFor(() -> count(host.toasts(), FAIL) > before, 10000);
        }
        // Server 2 reports the failure in the title line, not as a toast.
        setting("server", 2);
        host.tap("btn_save");
        host.play("bt_yes");
        host.waitFor(() -> "连接服务器失败".equals(titleInfo()), 5000);
    }

    // ---------------------------------------------------------------- the user's steps

    /**
     * From the home screen: pile detection, upload settings for that server (serial no, device no,
     * account, password, position), switch on, pile number, two captures, save; waits for
     * the upload's result and returns the stand-in's folder of the pile.
     */
    private File uploadFromPileDetection(int server, String pileNo, int waves) throws Exception {
        host.withBoard("--interval", "0.5").start();
        host.tap("lin_pile_detection");
        host.run(2500);
        uploadSettings(server, pileNo);
        capture(waves);
        assertEquals(pileNo, pd().getBean_projectInfo().strPileNo);
        assertEquals(waves, pd().getItems().size());
        host.tap("btn_save");
        host.play("bt_yes");
        // Maps the server index to the script's name; only indices 2, 4, 8 and 9 have one.
        String name = new String[]{"", "", "tky", "", "lushuhu", "", "", "", "gzjg", "huizhou"}[server];
        if (server == 2) {
            // For tky, waits until end.json appears in the single pile folder.
            host.waitFor(() -> new File(onlyPileOrNull(name), "end.json").isFile(), 10000);
        } else {
            host.waitFor(() -> host.toasts().contains(OK) || host.toasts().contains(FAIL), 15000);
        }
        // Returns null when a toast-based upload did not show OK; huiZhouFailedWaveFailsTheUpload
        // ignores the result.
        return server == 2 || host.toasts().contains(OK) ? onlyPile(name) : null;
    }

    /**
     * A new pile of that number; Act_ParameterSet -> Dlg_UploadSet: fills and confirms the settings,
     * switches upload on, back.
     */
    private void uploadSettings(int server, String pileNo) throws Exception {
        host.tap("btn_new_pile");                       // the new pile's number takes '/', the parameter screen's not
        host.type("et_pileNumber", pileNo);
        host.tap("bt_yes");
        host.tap("btn_parameter");
        // The project name drops '/': pile A/7 gives pA7, the folder under 工程 that the tests read.
        host.type("et_proName", "p" + pileNo.replace("/", ""));
        host.tap("btn_upload_setting");
        host.type("et_liushui", "LS-2024-001");
        host.type("et_device_no", "DT56-0042");
        host.type("et_longitude", "113.26");
        host.type("et_latitude", "23.13");
        // The spinner index is the same number used for the server elsewhere in these tests.
        host.choose("sp_server_select", server);
        host.run(100);
        if (server == 9) {                              // 2 locks account/password, 4 and 8 hide them
            host.type("et_account", "hc");
            host.type("et_password", "pw");
        }
        host.tap("bt_yes");
        host.tap("btn_upload");
        host.tap("btn_ok");
        host.run(300);
    }

    /** Single captures (btn_dancai) until the pile holds that many waves. */
    private void capture(int waves) throws Exception {
        for (int i = 0; i < waves; i++) {
            // Counts the waves before tapping and waits up to 8 s for one more.
            int before = pd().getItems().size();
            host.tap("btn_dancai");
            host.waitFor(() -> pd().getItems().size() > before, 8000);
            host.run(300);
        }
    }

    // ---------------------------------------------------------------- host and stand-ins

    /**
     * Starts python3 stubs/supervision/supervision.py --server name; the app's HTTP to that
     * server's host (host.routes) goes to it.
     */
    private void standIn(String server, String... more) throws Exception {
        // All scripts share one store folder; each writes <name>.ready and keeps its piles under
        // <name>.
        File store = new File(host.dir(), "servers");
        store.mkdirs();
        File ready = new File(store, server + ".ready");
        // Removes an old ready file so that no earlier port is read.
        ready.delete();
        List<String> cmd = new ArrayList<>(Arrays.asList("python3",
                new File(System.getProperty("user.dir"), "stubs/supervision/supervision.py").getPath(),
                "--server", server, "--store", store.getPath()));
        cmd.addAll(Arrays.asList(more));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(store, server + ".log")).start();
        standIns.add(p);
        // Waits up to 5 s (100 × 50 ms) and stops early if the process exits.
        for (int i = 0; i < 100 && !ready.isFile() && p.isAlive(); i++) Thread.sleep(50);
        assertTrue(server + " stand-in did not start", ready.isFile());
        String name = server.equals("lushuhu") ? "upload.example" : server.equals("gzjg") ? "service.example" : "203.0.113.10";
        System.setProperty("host.routes", name + "=127.0.0.1:" + new String(Files.readAllBytes(ready.toPath()), StandardCharsets.UTF_8).trim());
    }

    private File onlyPileOrNull(String server) {
        File[] piles = new File(host.dir(), "servers/" + server).listFiles(File::isDirectory);
        // Returns a path that does not exist instead of null, so the end.json check in the wait
        // simply stays false.
        return piles != null && piles.length == 1 ? piles[0] : new File(host.dir(), "none");
    }

    private File onlyPile(String server) {
        File[] piles = new File(host.dir(), "servers/" + server).listFiles(File::isDirectory);
        assertNotNull(piles);
        assertEquals(1, piles.length);
        return piles[0];
    }

    private static JSONObject json(File f) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static int freePort() throws Exception {
        // The socket is closed on return, so the port is free and unused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private Act_PileDetection pd() {
        return (Act_PileDetection) host.activity();
    }

    private String titleInfo() {
        return ((TextView) pd().findViewById(com.alvara.dt56.R.id.title_depth)).getText().toString();
    }

    private void setting(String key, Object value) {
        // Writes the setting directly, without going through the settings screens.
        com.alvara.dt56.utils.Utl_SP.saveData(key, value);
    }

    private static int count(List<String> list, String s) {
        int n = 0;
        // Counts exact matches only.
        for (String x : list) if (x.equals(s)) n++;
        return n;
    }
}
