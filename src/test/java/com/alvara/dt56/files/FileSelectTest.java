/*
 * Checks the file screen against piles saved through the app itself: fileScreen starts the app,
 * saves the asked number of piles by single captures in pile detection, opens the screen and
 * returns their numbers. The tests then browse, select and delete piles, copy a pile's .dts file
 * to the USB volume and copy the database there. Results are checked in the database through
 * DB_ProManager and DB_ChuiManager and on disk through local and onUsb. Copy steps wait for the
 * copy-status text with waitCopied before comparing bytes.
 */
package com.alvara.dt56.files;

import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.db.DB_ChuiManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.Utl_File;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The file screen (home, pile detection, btn_file) with piles saved by single captures. */
public class FileSelectTest extends HostTest {

    /**
     * Starts the app, saves one pile per entry of pile detection
     * (single capture; pile detection numbers the next entry's pile +1) and opens the file screen.
     * Returns the saved piles' numbers, oldest first. (The app's database path is a static of
     * Utl_File, so earlier tests' piles of the same process may be listed too, below these.)
     */
    private List<String> fileScreen(int piles) throws Exception {
        List<String> numbers = new ArrayList<>();
        host.withBoard("--interval", "0.3");
        host.prepare();
        host.start();
        for (int i = 1; i <= piles; i++) {
            // btn_finish leaves the previous pile's detection screen before the next entry is
            // opened.
            if (i > 1) host.tap("btn_finish");
            host.tap("lin_pile_detection");
            host.run(1500);
            // Read before the capture; the saved .dts file is named after this number.
            String pile = host.text("tv_zhuanghao");
            numbers.add(pile);
            host.tap("btn_dancai");
            // The loop goes on only once the pile's .dts file is on disk, for up to 10 s.
            host.waitFor(() -> local(pile).exists(), 10000);
            host.run(300);
        }
        host.tap("btn_file");
        host.run(500);
        return numbers;
    }

    private void waitCopied() throws Exception {
        // Success is read from the status text; waitFor gives up after 10 s.
        host.waitFor(() -> "已保存到U盘".equals(host.text("tv_copyToU_status")), 10000);
    }

    private File local(String pile) {
        // Piles of project hcgk are stored on internal storage; the USB copy goes to the folder
        // onUsb names.
        return new File(host.internal(), "HC-DT56/工程/hcgk/" + pile + ".dts");
    }

    private File onUsb(String pile) {
        return new File(host.usb(), "HC-DT56数据/hcgk/" + pile + ".dts");
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void browseOpensChosenPileWithItsWaves() throws Exception {
        List<String> piles = fileScreen(2);
        assertEquals("hcgk", host.text("tv_projectName"));
        host.set("gj_list", "1");            // newest first: the first saved pile
        // Selecting a pile shows "project / pile" in the title.
        assertEquals("hcgk / " + piles.get(0), host.text("title_name"));
        host.tap("btn_browse");
        Act_PileDetection pd = (Act_PileDetection) host.activity();
        assertEquals(piles.get(0), host.text("tv_zhuanghao"));
        // One item, because the pile was saved after one capture.
        assertEquals(1, pd.getItems().size());
    }

    @Test
    public void selectAndDeletePiles() throws Exception {
        List<String> piles = fileScreen(2);
        // pro_allselect switches its own label each time it is tapped.
        host.tap("pro_allselect");
        assertEquals("反选", host.text("pro_allselect"));
        host.tap("pro_allselect");
        assertEquals("全选", host.text("pro_allselect"));
        // With nothing selected, delete only shows a message, closed with bt_yes.
        host.tap("btn_delect");
        assertEquals("请先选择文件", host.text("tv_message_value"));
        host.tap("bt_yes");

        // Row 0 is the newest pile, piles.get(1).
        View box = ((ListView) host.view("gj_list")).getChildAt(0).findViewById(R.id.gj_checkboxID);
        host.touch(box, box.getWidth() / 2f, box.getHeight() / 2f);   // the second pile only
        host.tap("btn_delect");
        host.tap("bt_yes");
        List<Bean_Project> pros = DB_ProManager.getInstence(host.app()).dbSelectProjectList();
        assertEquals(1, pros.size());
        List<String> left = new ArrayList<>();
        for (Bean_Pile p : pros.get(0).mPiles) left.add(p.strPileNo);
        assertFalse(left.contains(piles.get(1)));
        assertTrue(left.contains(piles.get(0)));
        // its file goes; the project folder stays while the first pile's file is in it
        assertFalse(local(piles.get(1)).exists());
        assertTrue(local(piles.get(0)).exists());

        // The pile id is taken while the project still exists; after the project goes, the list is
        // empty.
        String pileId = pros.get(0).mPiles.get(0).pileId;
        host.tap("project_checkboxID");
        host.tap("btn_delect");
        host.tap("bt_yes");
        assertEquals(0, DB_ProManager.getInstence(host.app()).dbSelectProjectList().size());
        // Deleting the project also removes its piles' wave rows and the project folder.
        assertEquals(0, DB_ChuiManager.getInstence(host.app()).dbSelectChuiWaveInfo(pileId).size());
        assertFalse(local(piles.get(0)).getParentFile().exists());
    }

    @Test
    public void copyToUsbSkipExistingThenUnmount() throws Exception {
        String pile = fileScreen(1).get(0);
        host.tap("gj_checkboxID");
        host.tap("btn_uPan");
        waitCopied();
        assertEquals("已保存到U盘", host.text("tv_copyToU_status"));
        // The USB copy matches the local file byte for byte.
        assertArrayEquals(bytes(local(pile)), bytes(onUsb(pile)));
        host.tap("bt_cancel");

        // A one-byte file under the same name makes the next copy find an existing file and ask.
        Files.write(onUsb(pile).toPath(), new byte[]{7});
        host.tap("btn_uPan");
        host.waitFor(() -> host.texts().contains("跳过"), 10000);
        assertEquals(pile + "已存在，是否覆盖？", host.text("tv_message_value"));
        host.tap("bt_tiaoguo");
        waitCopied();
        assertEquals("已保存到U盘", host.text("tv_copyToU_status"));
        // Skipping leaves the USB file untouched, still the single byte 7.
        assertArrayEquals(new byte[]{7}, bytes(onUsb(pile)));

        // bt_save_unload unmounts the USB volume, checked through StorageManager; a copy after
        // that only shows a message.
        host.tap("bt_save_unload");
        assertEquals(Environment.MEDIA_UNMOUNTED, host.app().getSystemService(StorageManager.class)
                .getStorageVolume(host.usb()).getState());
        host.tap("btn_uPan");
        assertEquals("未检测到U盘", host.text("tv_message_value"));
    }

    /** Closing a finished copy sets the cancel flag; the next copy must still remake a missing .dts. */
    @Test
    public void copyAfterClosedCopyRemakesMissingFile() throws Exception {
        String pile = fileScreen(1).get(0);
        host.tap("gj_checkboxID");
        host.tap("btn_uPan");
        waitCopied();
        host.tap("bt_cancel");
        // The size is noted before the local file is deleted, to compare the remade file against.
        long size = local(pile).length();
        assertTrue(local(pile).delete());

        host.tap("btn_uPan");
        // The USB copy still exists, so the app asks before overwriting; bt_fugai goes on with the
        // copy.
        host.waitFor(() -> host.texts().contains("覆盖"), 10000);
        host.tap("bt_fugai");
        waitCopied();
        assertEquals("已保存到U盘", host.text("tv_copyToU_status"));
        // The remade local file has the old length and matches the USB copy byte for byte.
        assertEquals(size, local(pile).length());
        assertArrayEquals(bytes(local(pile)), bytes(onUsb(pile)));
    }

    @Test
    public void longPressCopiesDatabaseToUsb() throws Exception {
        fileScreen(1);
        // A long press asks for a password before the database is copied.
        host.longPress("btn_uPan");
        host.type("et_passwords", "123456");
        host.tap("bt_yes");
        // Only names ending in _User.db count; exactly one is expected, equal to the file at
        // Utl_File.DB_PATH_NAME.
        File[] dbs = new File(host.usb(), "HC-DT56数据").listFiles((d, n) -> n.endsWith("_User.db"));
        assertNotNull(dbs);
        assertEquals(1, dbs.length);
        assertArrayEquals(bytes(new File(Utl_File.DB_PATH_NAME)), bytes(dbs[0]));
    }
}
