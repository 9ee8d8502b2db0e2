/*
 * Drives Act_PileDetection end to end through the inherited host. Each test stores a starting pile
 * and starts the board with preset, opens the screen with openScreen, and waits in waitPort until
 * the port probe is answered. It then taps views and types into fields, and checks view texts,
 * toasts, stored settings, database rows read through host.query, the board's command log and
 * saved .dts files. Dialog and popup buttons go through click, since host.tap does not reach them.
 * The later tests each check one narrow case: the new-pile dialog, sorting by stored millis, and
 * several capture paths.
 */
package com.alvara.dt56.acquire;

import android.app.Dialog;
import android.view.View;

import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.dialog.Dlg_WaveFilter;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.utils.Utl_SP;
import com.hc.A133HardWare;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pile detection from the start, against the board stand-in (stubs/board/board.py). */
public class PileDetectionTest extends HostTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void openScreenProbesBoardAndEnablesCapture() throws Exception {
        preset("open", null);
        host.start();
        host.tap("lin_pile_detection");
        // The probe has not been answered yet, so this tap changes nothing and the button keeps
        // its idle text.
        host.tap("btn_dancai"); // not yet answered: ignored
        assertEquals("单采", host.text("btn_dancai"));
        waitPort();
        // Once the probe is answered, the continuous and stacked capture buttons are enabled as
        // well.
        assertTrue(host.view("btn_liancai").isEnabled() && host.view("btn_diecai").isEnabled());
        host.tap("btn_dancai");
        // The button now shows the stop text, so a single capture is running.
        assertEquals("停止采集", host.text("btn_dancai"));
        // firmware V2.6: 921600 baud on ttyUSB0
        assertEquals("921600", host.stty("speed"));
    }

    @Test
    public void newPileDialogChecksFieldsAndStoresPile() throws Exception {
        preset("newpile", null);
        openScreen();
        host.tap("btn_new_pile");
        host.type("et_proName", "Bridge-A");
        host.type("et_pileNumber", "7");
        host.tap("lin_add");
        // lin_add raises the pile number by one, turning 7 into 8.
        assertEquals("8", host.text("et_pileNumber"));
        host.type("et_zhuangchang", "150.5");
        // 150.5 is above the 150 upper limit, so the dialog stays open and the toast shows the
        // allowed length range.
        click("bt_yes");
        assertEquals("桩长范围：0.01~150", host.lastToast());
        host.type("et_zhuangchang", "15.5");
        // A wave speed of 0 is below the lower limit of 1.
        host.type("et_bosu", "0");
        click("bt_yes");
        assertEquals("波速范围：1~10000", host.lastToast());
        host.type("et_bosu", "3500.5");
        // With length and speed valid, an empty diameter field is the next check to fail.
        host.type("et_zhuangJing", "");
        click("bt_yes");
        assertEquals("请输入桩径", host.lastToast());
        host.type("et_zhuangJing", "800");
        host.choose("sp_pile_shape", 1);               // square: the focused diameter row hides
        host.tap("bt_yes");

        assertEquals("Bridge-A", host.text("tv_pro_name"));
        assertEquals("8", host.text("tv_zhuanghao"));
        Bean_Pile stored = (Bean_Pile) Utl_SP.getObjectFromShare(host.app(), "Bean_Pile");
        assertEquals("Bridge-A", stored.strProjName);
        assertEquals(15.5f, stored.fYushePileLenth, 0f);
        // The 3500.5 typed is expected back as 3500, so the fraction does not survive.
        assertEquals(3500, stored.fYusheWaveSpeed);
        assertEquals(800, stored.fZhuangjing);
        assertEquals(1, stored.iPileShape);
    }

    @Test
    public void singleCaptureSendsStartDrawsWaveAndSaves() throws Exception {
        preset("single", null);
        Utl_SP.setObject(host.app(), Utl_Common.UPLOAD_SERVER, 4);
        openScreen();
        host.tap("btn_dancai");
        // Waits up to 6000 ms for the pile row of this project, which appears only once the
        // capture has been saved without any further tap.
        host.waitFor(() -> host.query("select count(*) from PileTable where strProjName='single'").equals(list("1")), 6000);

        // The board logs the bytes it received on ttyUSB0, and the exact command frame is compared
        // as text.
        assertTrue(host.boardLog().contains("ttyUSB0 start aa 10 12 08 00 40 02 00 b4 c5 00 bb"));
        assertTrue(host.boardLog().contains("ttyUSB0 stop"));
        assertEquals(1, pile().getItems().size());
        assertEquals("单采", host.text("btn_dancai"));
        assertEquals(list("1"), host.query("select count(*) from ProjectTable where strProjName='single'"));
        assertEquals(list("1"), host.query("select count(*) from ChuiTable c join PileTable p on c.pileId=p.pileId where p.strProjName='single'"));
        // The wave file sits in the project's folder under PROJECT_PATH and is named after pile
        // number 1.
        byte[] dts = Files.readAllBytes(new File(Utl_File.PROJECT_PATH, "single/1.dts").toPath());
        // The first five bytes read as ASCII must be HC_DT.
        assertEquals("HC_DT", new String(dts, 0, 5, StandardCharsets.US_ASCII));
        // u16 reads two little-endian bytes, and the value at 2596 must be 1; the byte at 2516
        // must be the character '1'.
        assertEquals(1, u16(dts, 2596));
        assertEquals('1', dts[2516]);
        // A companion file with the _SV suffix is written beside the .dts file.
        assertTrue(new File(Utl_File.PROJECT_PATH, "single/1_SV.dts").isFile());
    }

    @Test
    public void continuousCaptureSavesAndStartsNewPileAtBlowCount() throws Exception {
        Bean_Pile p = new Bean_Pile();
        p.resetData();
        p.iZongdaoshu = 0; // 3 blows
        preset("cont", p);
        // Mode 2: at the blow count the pile is saved and a new pile is started, as the checks
        // below show.
        Utl_SP.saveData(Utl_Common.LianXuCaiYangModel, 2);
        openScreen();
        host.tap("btn_liancai");
        host.waitFor(() -> !host.query("select pileId from PileTable where strProjName='cont' and strPileNo='1'").isEmpty(), 8000);
        host.waitFor(() -> pile().getItems().size() >= 1, 4000);
        // The screen has already moved on to pile number 2.
        assertEquals("2", host.text("tv_zhuanghao"));
        // Stopping the run saves pile 2 as well, which gives two pile rows.
        host.tap("btn_liancai");
        host.waitFor(() -> host.query("select count(*) from PileTable where strProjName='cont'").equals(list("2")), 4000);

        // Pile 1 holds exactly the three blows of the blow count; pile 2 holds at least one,
        // depending on how many frames arrived before the stop.
        assertEquals(list("3"), chuiCount("cont", "1"));
        assertTrue(Integer.parseInt(chuiCount("cont", "2").get(0)) >= 1);
        assertTrue(host.boardLog().contains("ttyUSB0 stop"));
    }

    @Test
    public void continuousCaptureWithNoModeStoredGoesOnAsTheAdvancedTabShows() throws Exception {
        Bean_Pile p = new Bean_Pile();
        p.resetData();
        p.iZongdaoshu = 0; // 3 blows
        preset("contdef", p);
        // No LianXuCaiYangModel is stored before the screen opens.
        openScreen();
        host.tap("btn_liancai");
        host.waitFor(() -> pile().getItems().size() >= 3, 8000);
        // Runs a further 2000 ms past the third wave to show that the run neither stops nor grows
        // the list.
        host.run(2000);
        // mode 1 (the tab's default): past the blow count it overwrites from the first slot
        assertTrue(pile().bCollectionState);
        assertEquals("停止采集", host.text("btn_liancai"));
        assertEquals(3, pile().getItems().size());
        // Stops the run that is still going.
        host.tap("btn_liancai");
    }

    @Test
    public void stackedCaptureAveragesFramesIntoSlot() throws Exception {
        preset("stack", null);
        openScreen();
        host.tap("btn_diecai");
        // Waits until the first stacked frame fills the single slot and the button shows its idle
        // stacked-capture text again.
        host.waitFor(() -> pile().getItems().size() == 1 && "叠采".equals(host.text("btn_diecai")), 5000);
        // Frame 0 of the slot is kept so that the average can be checked later.
        int[] first = pile().getItems().get(0).iADatMap.get(0);
        host.tap("btn_diecai");
        // The second tap adds frame 1 to the same slot instead of creating a new wave.
        host.waitFor(() -> pile().getItems().get(0).iADatMap.size() == 2 && "叠采".equals(host.text("btn_diecai")), 5000);

        Bean_ChuiWaveInfo w = pile().getItems().get(0);
        assertEquals(1, pile().getItems().size());
        int[] second = w.iADatMap.get(1);
        // iADat holds the integer mean of the frames; for example, 100 and 201 at index 300 give
        // 150.
        assertEquals((first[300] + second[300]) / 2, w.iADat[300]);
        host.run(500);
        // The stacked slot is saved as a single blow row.
        assertEquals(list("1"), chuiCount("stack", "1"));
    }

    @Test
    public void viewsMenuDeleteAndSaveByHandOverwrites() throws Exception {
        preset("views", null);
        // With "Save" set to false nothing is stored until btn_save is tapped.
        Utl_SP.setObject(host.app(), "Save", false); // no auto-save
        openScreen();
        // Three single captures, each waiting until the screen holds 1, 2 and then 3 waves.
        for (int n = 1; n <= 3; n++) capture("btn_dancai", n);
        // multi-trace view: select a row, its menu
        host.tap("rl");
        host.tap("iv_menu");
        click("bt_wave_fanxiang");
        // The reverse-wave button stores its state under "wave_fanxiang".
        assertTrue(Utl_SP.getData("wave_fanxiang", false));
        // The display mode of every wave is recorded so that the one changed by the next button
        // can be found.
        boolean[] modes = new boolean[3];
        for (int i = 0; i < 3; i++) modes[i] = pile().getItems().get(i).bDispModeV;
        click("bt_jiasudu_sudu");
        // the selected wave switches between acceleration and velocity
        int selected = -1;
        for (int i = 0; i < 3; i++) {
            if (modes[i] != pile().getItems().get(i).bDispModeV) {
                // Exactly one wave may change: finding a second one fails this assertion.
                assertEquals(-1, selected);
                selected = i;
            }
        }
        assertTrue(selected >= 0);
        click("bt_wave_yasuo");
        // The compress and stretch buttons set and clear the project's bWaveWidthShouSuo flag.
        assertTrue(pile().getBean_projectInfo().bWaveWidthShouSuo);
        click("bt_wave_lashen");
        assertFalse(pile().getBean_projectInfo().bWaveWidthShouSuo);
        // The selected wave is kept to show that the confirmed delete removed that wave and not
        // another one.
        Bean_ChuiWaveInfo gone = pile().getItems().get(selected);
        click("bt_delete");
        click("bt_yes");
        assertEquals(2, pile().getItems().size());
        assertFalse(pile().getItems().contains(gone));
        // single-trace view: previous/next
        host.tap("lin_caiji_model");
        assertEquals("单道", host.text("tv_dandao_duodao_model"));
        assertEquals("1", host.text("tv_count"));
        // The arrow texts step the counter forward and back.
        host.tapText("▶");
        assertEquals("2", host.text("tv_count"));
        host.tapText("◀");
        assertEquals("1", host.text("tv_count"));

        // save by hand: a new pile is saved, a saved one is overwritten in place
        host.tap("btn_save");
        // The first save by hand writes the pile with its two remaining waves.
        assertEquals(list("2"), chuiCount("views", "1"));
        // The screen already holds two waves, so capture only waits for this capture to stop.
        capture("btn_dancai", 2);
        host.tap("btn_save");
        host.run(300);
        // Still two blow rows and one pile row: the second save replaced the stored pile instead
        // of adding another.
        assertEquals(list("2"), chuiCount("views", "1"));
        assertEquals(list("1"), host.query("select count(*) from PileTable where strProjName='views'"));
    }

    @Test
    public void screenOffOnAndLeavingCloseAndReopenPortAndFpga() throws Exception {
        // Android-10 build ("10" in android_version = release + " V1.2"): FPGA power on GPIO b1/d11, 115200 baud
        ShadowSystemProperties.override("ro.build.version.release", "10");
        // The display text set here is the one the comment above refers to.
        host.display("DT56 V1.2");
        preset("screen", null);
        // GPIO b1 starts low, so the check that follows shows that opening the screen powered it.
        A133HardWare.writeGpio("b1", "0");
        openScreen();
        assertEquals(1, A133HardWare.readGpio("b1"));
        assertEquals("115200", host.stty("speed"));
        assertTrue(host.boardPortOpen());

        // Screen off: within 300 ms the port closes, b1 drops to 0 and capture is disabled.
        host.screen(false);
        host.run(300);
        assertFalse(host.boardPortOpen());
        assertEquals(0, A133HardWare.readGpio("b1"));
        assertFalse(host.view("btn_dancai").isEnabled());

        // Screen on: the probe runs again and the port and b1 come back.
        host.screen(true);
        waitPort();
        assertTrue(host.boardPortOpen());
        assertEquals(1, A133HardWare.readGpio("b1"));

        // Leaving the screen closes the port and powers b1 down as the screen-off step does.
        host.tap("btn_finish");
        host.run(300);
        assertFalse(host.activity() instanceof Act_PileDetection);
        assertFalse(host.boardPortOpen());
        assertEquals(0, A133HardWare.readGpio("b1"));
    }

    // ------------------------------------------------------------------ mends

    /** "Left" from the average slot selects the empty slot after the last wave; the next capture appends. */
    @Test
    public void singleTraceCaptureIntoEmptySlotAfterAverageAppends() throws Exception {
        Bean_Pile p = new Bean_Pile();
        p.resetData();
        p.bAvgWave = true;
        preset("avg", p);
        // Stored before openScreen, so the screen reads it when it starts.
        Utl_SP.saveData("INDEX_TAG", "index_dandao");
        openScreen();
        capture("btn_dancai", 1);
        // Selects the average slot, and the left arrow then moves to the empty slot after the last
        // wave.
        host.tapText("平均");
        host.tapText("◀");
        capture("btn_dancai", 2);
        List<Bean_ChuiWaveInfo> items = pile().getItems();
        // Three items: wave 1, the appended wave 2, and the average, which stays last.
        assertEquals(3, items.size());
        assertFalse(items.get(1).bAvgWave);
        assertTrue(items.get(2).bAvgWave);
    }

    /** A stacked frame cancelled in the wave filter dialog leaves the slot as it was. */
    @Test
    public void stackedFrameCancelledInFilterDialogLeavesSlot() throws Exception {
        Bean_Pile p = new Bean_Pile();
        p.resetData();
        p.iDiejiaModel = 1; // every stacked frame is confirmed in Dlg_WaveFilter
        preset("filter", p);
        openScreen();
        host.tap("btn_diecai");
        host.waitFor(PileDetectionTest::filterShowing, 5000);
        // The first frame is confirmed, so the slot holds one frame.
        click("bt_yes");
        host.run(300);
        Bean_ChuiWaveInfo stored = pile().getItems().get(0);
        // A copy is kept, since a change would be made to the stored array itself.
        int[] before = stored.iADat.clone();

        host.tap("btn_diecai");
        host.waitFor(PileDetectionTest::filterShowing, 5000);
        click("bt_cancel");
        assertEquals(1, stored.iADatMap.size());
        assertArrayEquals(before, stored.iADat);
        // The slot must still hold the same instance and not a replacement.
        assertTrue(stored == pile().getItems().get(0));
    }

    /** Continuous mode 0: the run stops by itself at the blow count and is saved. */
    @Test
    public void continuousCaptureStopsAtBlowCount() throws Exception {
        Bean_Pile p = new Bean_Pile();
        p.resetData();
        p.iZongdaoshu = 0; // 3 blows
        preset("contstop", p);
        Utl_SP.saveData(Utl_Common.LianXuCaiYangModel, 0); // mode 0: stop
        openScreen();
        host.tap("btn_liancai");
        // The button's idle text means the run stopped without a tap.
        host.waitFor(() -> "连采".equals(host.text("btn_liancai")), 8000);
        // An extra second shows that no more waves arrive and gives the save time to finish.
        host.run(1000);
        assertEquals(3, pile().getItems().size());
        assertEquals(list("3"), chuiCount("contstop", "1"));
    }

    /** A frame from the serial read thread changes the wave list only when the UI thread runs it. */
    @Test
    public void frameFromReadThreadIsHandledOnUiThread() throws Exception {
        preset("thread", null);
        openScreen();
        host.tap("btn_dancai");
        // A zeroed frame of 24 + 4 * 2048 = 8216 bytes is fed from a thread other than the main
        // one.
        Thread reader = new Thread(() -> pile().onDataReceived(new byte[24 + 4 * 2048]));
        reader.start();
        reader.join();
        // After join, onDataReceived has returned, yet the list is unchanged, so the work was
        // posted rather than run.
        assertEquals(0, pile().getItems().size());
        // Running the main looper for 50 ms applies the posted frame.
        host.run(50);
        assertEquals(1, pile().getItems().size());
    }

    /** A round pile is taken while the hidden length field is empty. */
    @Test
    public void newRoundPileWithEmptiedLengthFieldIsTaken() throws Exception {
        preset("dims", null);
        openScreen();
        host.tap("btn_new_pile");
        host.choose("sp_pile_shape", 1);
        host.type("et_chang", "");
        // Square shows the length field, which is emptied and then hidden again by going back to
        // round.
        host.choose("sp_pile_shape", 0);
        host.type("et_pileNumber", "5");
        host.tap("bt_yes");
        assertEquals("5", host.text("tv_zhuanghao"));
        assertEquals(0, ((Bean_Pile) Utl_SP.getObjectFromShare(host.app(), "Bean_Pile")).iPileShape);
    }

    /** A shape tapped in the shape list and then cancelled is not stored with the new pile. */
    @Test
    public void shapeCancelledInItsListIsNotStored() throws Exception {
        preset("shape", null);
        openScreen();
        host.tap("btn_new_pile");
        host.type("et_pileNumber", "6");
        host.tap("sp_pile_shape");
        // Picks item 1 in the shape list and then cancels it, so the dialog keeps shape 0.
        host.set("lv_para", "1");
        host.tap("bt_cancel");
        host.tap("bt_yes");
        assertEquals("6", host.text("tv_zhuanghao"));
        assertEquals(0, ((Bean_Pile) Utl_SP.getObjectFromShare(host.app(), "Bean_Pile")).iPileShape);
    }

    /** Piles and projects sort by their time in milliseconds (as stored), earliest first. */
    @Test
    public void pilesAndProjectsSortByStoredMillis() {
        List<Bean_Pile> piles = new ArrayList<>();
        List<Bean_Project> projects = new ArrayList<>();
        // Times are given out of order: 300, 100, 200 in the last three digits.
        for (String t : new String[]{"1700000300000", "1700000100000", "1700000200000"}) {
            Bean_Pile p = new Bean_Pile();
            p.strTime = t;
            piles.add(p);
            Bean_Project pr = new Bean_Project();
            pr.mLastModifiedDate = t;
            projects.add(pr);
        }
        // Both lists sort with their own compareTo, and the asserts expect ascending millis.
        Collections.sort(piles);
        Collections.sort(projects);
        assertEquals("1700000100000", piles.get(0).strTime);
        assertEquals("1700000300000", piles.get(2).strTime);
        assertEquals("1700000100000", projects.get(0).mLastModifiedDate);
        assertEquals("1700000300000", projects.get(2).mLastModifiedDate);
    }

    // ------------------------------------------------------------------ helpers

    /** Board stand-in, Application, and the pile the screen starts with (project name set). */
    private void preset(String project, Bean_Pile pile) throws Exception {
        host.withBoard("--interval", "0.4");
        host.prepare();
        // Without a given pile, a freshly reset one is used.
        if (pile == null) {
            pile = new Bean_Pile();
            pile.resetData();
        }
        // The project name overrides any name in the given pile, and the pile is stored under
        // "Bean_Pile" for the screen to read when it opens.
        pile.strProjName = project;
        Utl_SP.setObjectToShare(host.app(), pile, "Bean_Pile");
    }

    private void openScreen() throws Exception {
        host.start();
        host.tap("lin_pile_detection");
        waitPort();
    }

    /** Until the stop-command probe is answered (isPortOk): the capture buttons then act. */
    private void waitPort() throws Exception {
        // isPortOk is private to the activity and is read by reflection; both conditions must hold
        // within 6000 ms.
        host.waitFor(() -> host.view("btn_dancai").isEnabled() && (Boolean) ReflectionHelpers.getField(pile(), "isPortOk"), 6000);
    }

    /** Clicks a button of a dialog or popup (host.tap's touch does not reach these under Robolectric). */
    private void click(String id) throws Exception {
        View v = host.view(id);
        // The id is the failure message; a hidden or disabled view fails here instead of silently
        // ignoring the click.
        assertTrue(id, v.isShown() && v.isEnabled());
        v.performClick();
        // 50 ms of looper time lets the work posted by the click run.
        host.run(50);
    }

    /** A capture that stops by itself after one blow, until the screen holds that many waves. */
    private void capture(String button, int waves) throws Exception {
        host.tap(button);
        // Waits until there are at least the given number of waves and no capture is running.
        host.waitFor(() -> pile().getItems().size() >= waves && !pile().bCollectionState, 5000);
        // A further 300 ms lets the work after the stop finish.
        host.run(300);
    }

    private Act_PileDetection pile() {
        // Throws ClassCastException when another activity is in front.
        return (Act_PileDetection) host.activity();
    }

    private static boolean filterShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked.
        return d instanceof Dlg_WaveFilter && d.isShowing();
    }

    private static List<String> list(String... s) {
        return Arrays.asList(s);
    }

    private List<String> chuiCount(String project, String pileNo) {
        // The count comes back as the text of a single-element list, compared with list("n").
        return host.query("select count(*) from ChuiTable c join PileTable p on c.pileId=p.pileId where p.strProjName=? and p.strPileNo=?",
                project, pileNo);
    }

    private static int u16(byte[] b, int off) {
        // Low byte first: bytes 0x34 and 0x12 give 0x1234, which is 4660.
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }
}
