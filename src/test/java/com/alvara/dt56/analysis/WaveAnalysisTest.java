/*
 * Drives the app end to end through the `host` harness inherited from HostTest and checks what the
 * analysis screens show and store. Each test calls startWith first, which stores a pile's settings
 * and launches the app with the board simulation running, then capture, which opens pile detection
 * and takes one single acquisition per blow. Taps, key presses and frames then walk the analysis,
 * channel and spectrum screens. The results are read back from view texts, shared preferences, the
 * pile and blow database tables and the bytes of the pile's saved .dts file. Helpers render views
 * into bitmaps to read painted text and line pixels.
 */
package com.alvara.dt56.analysis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_Analysis;
import com.alvara.dt56.activity.Act_DoubleWaveAnalysis;
import com.alvara.dt56.activity.Act_FanSuan;
import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.activity.Act_PingPu;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_QueXian;
import com.alvara.dt56.db.DB_ChuiManager;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.BytesTransUtil;
import com.alvara.dt56.utils.Utl_File;
import com.alvara.dt56.utils.Utl_SP;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Wave analysis run from the start: home, pile detection with waves captured from the board
 * stand-in, then the analysis screens (single sensor, double sensor, per channel, spectrum) and
 * the line settings that every wave view draws with.
 */
public class WaveAnalysisTest extends HostTest {

    /** Offset of blow i's channel-A samples in a .dts file (Utl_SaveFile). */
    private static int dtsWaveA(int i) { return 4440 + i * 20216; }

    @Test
    public void singleSensorAnalysisEditsSavesAndPileDetectionReloads() throws Exception {
        // Single-sensor pile (collection method 0) with two captured blows, so the blow navigation
        // further down has a second blow to step to and wrap over.
        startWith(pile(0, 2, 1));
        capture(2);
        host.tap("btn_analysis");
        assertTrue(host.activity() instanceof Act_Analysis);
        // Runs a frame so the wave view has drawn before its readouts are read.
        host.frame();
        assertEquals("12.00m", host.text("tv_l"));             // cursor on the preset bottom
        // Pressed twice: the first press switches the wave type, which the label check confirms,
        // and the second turns it back before the other edits.
        host.tap("btn_jiasudu");
        assertEquals(host.app().getString(R.string.jiasudu), host.text("tv_wave_type"));
        host.tap("btn_jiasudu");
        host.tap("btn_wave_lashen");
        assertEquals(host.app().getString(R.string.analysis_wave_yasuo), host.text("btn_wave_lashen"));
        host.tap("btn_wave_fanxiang");
        assertTrue(Utl_SP.getData("wave_fanxiang", false));
        // Raises the exponential zoom from 1 to 2; the default-wave reset after the confirmation
        // must bring it back to 1.
        host.tap("btn_e_add");
        assertEquals("2", host.text("btn_zhishufangda"));
        host.tap("btn_default_wave");
        host.tap("bt_yes");
        assertEquals("1", host.text("btn_zhishufangda"));      // reset to the pile's values

        // Enters 11.5 on the on-screen keypad; the same button then takes the speed once the speed
        // row has been selected.
        host.keys("btn_set_pile_length_speed", "1", "1", ".", "5", "OK");
        assertEquals("11.5m", host.text("tv_pile_length"));
        host.tap("rl_ding_pile_speed");
        host.keys("btn_set_pile_length_speed", "3", "8", "0", "0", "OK");
        assertEquals("3800m/s", host.text("tv_bosu"));

        // With two blows, starting on blow 1: next shows 2, last shows 1, and last again wraps to
        // 2, so the label matches the one read after next.
        host.tap("btn_next_chui");
        String shown = host.text("tv_chuizhu");
        host.tap("btn_last_chui");
        host.tap("btn_last_chui");
        assertEquals(shown, host.text("tv_chuizhu"));           // two blows: wraps around

        host.tap("rl_zhuangdi");                                 // defect mode
        // Threads are snapshotted before the taps, so only the timers those taps start are joined,
        // each for at most 5 s, before the depth is read.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 3; i++) host.tap("btn_left");
        for (Thread t : Thread.getAllStackTraces().keySet()) {  // each touch's move timer: its last move posted
            if (!before.contains(t) && t.getName().startsWith("Timer-")) t.join(5000);
        }
        // Gives the main looper time to handle the moves the timers posted, then draws, so tv_l
        // holds the final cursor depth.
        host.run(50);
        host.frame();
        // The unit is stripped to get the depth in metres; the stored defect position must match
        // it within 0.02.
        float depth = Float.parseFloat(host.text("tv_l").replace("m", ""));
        host.tap("btn_she_quexian");
        // These two choices are stored as typeItem 2 and chengduItem 1, which are checked against
        // the database below.
        host.tap("rb_lixi");
        host.tap("rb_mingxian");
        host.tap("bt_yes");

        host.tap("btn_save");                                    // pile exists: asks first
        assertTrue(host.texts().contains(host.app().getString(R.string.dialog_hint_1)));
        host.tap("bt_yes");
        host.tap("btn_exit");
        assertTrue(host.activity() instanceof Act_PileDetection);
        assertEquals("11.5m", host.text("tv_pile_length"));     // reloaded saved pile

        // Read back from the database rather than the screen, so the check covers what the save
        // wrote.
        Bean_Pile saved = savedPile();
        assertEquals(11.5f, saved.getfYushePileLenth(), 1e-4);
        assertEquals(3800, saved.getfYusheWaveSpeed());
        List<Bean_ChuiWaveInfo> blows = DB_ChuiManager.getInstence(host.app()).dbSelectChuiWaveInfo(saved.pileId);
        assertEquals(2, blows.size());
        // Only one blow carries the defect; if blow 0's list is empty it is blow 1.
        int withDefect = blows.get(0).queXianList.isEmpty() ? 1 : 0;
        Bean_QueXian q = blows.get(withDefect).queXianList.get(0);
        assertEquals(2, q.typeItem);
        assertEquals(1, q.chengduItem);
        assertEquals(depth, q.position, 0.02);

        // The .dts bytes: an "HC_DT" header, the preset length encoded by BytesTransUtil at bytes
        // 2620 to 2623, and per-blow defect fields at fixed offsets before that blow's channel-A
        // samples.
        byte[] dts = dts(saved);
        assertEquals("HC_DT", new String(dts, 0, 5, "US-ASCII"));
        assertArrayEquals(BytesTransUtil.getInstance().getBytes(11.5f), Arrays.copyOfRange(dts, 2620, 2624));
        assertEquals(1, dts[dtsWaveA(withDefect) - 84]);         // defect count
        assertEquals(2, dts[dtsWaveA(withDefect) - 68]);         // defect type
    }

    @Test
    public void doubleSensorAnalysisKeepsItsSaveAcrossTheChannelView() throws Exception {
        // Collection method 1 opens the double-sensor analysis; startWith also stores device type
        // DT58 for it.
        startWith(pile(1, 2, 1));
        capture(1);
        host.tap("btn_analysis");
        assertTrue(host.activity() instanceof Act_DoubleWaveAnalysis);
        host.frame();                                                  // the draw sets t1..t4
        // With a single blow, "next" stays on it and refreshes the time readouts the draw filled
        // in.
        host.tap("btn_next_chui");                                // one blow: shows them again
        // Non-digits are stripped and the first character dropped to lose the label's digit, e.g.
        // "t2: 1.25ms" gives "21.25", then "1.25".
        assertTrue(Float.parseFloat(host.text("btn_t2").replaceAll("[^0-9.]", "").substring(1)) > 0);
        String t1 = host.text("btn_t");
        // The mode switch cycles the cursor mode; from T1 it goes to T2, then T3.
        host.tap("lin_mode_switch");
        assertEquals("T2", host.text("mode_tv_text"));
        host.frame();
        assertFalse(t1.equals(host.text("btn_t")));              // cursor moved to t2
        assertTrue(host.text("tv_miaao").endsWith("cm/s"));
        host.tap("lin_mode_switch");
        assertEquals("T3", host.text("mode_tv_text"));
        host.tap("btn_jiasudu");
        host.frame();
        assertTrue(host.text("tv_miaao").endsWith("m/s²"));
        // The first save may ask before overwriting the pile; the second must not, and the pile
        // still counts one blow.
        host.tap("btn_save");
        confirmIfAsked();
        host.tap("btn_save");                                     // saved again: no question
        assertEquals(1, savedPile().allChuiNum);                  // the pile's number of blows

        // Opens the per-channel view and leaves it unchanged, to check that returning does not
        // undo the earlier save.
        host.tap("btn_fansuan");                                  // look, change nothing
        assertTrue(host.activity() instanceof Act_FanSuan);
        host.tap("btn_exit");
        host.tap("btn_exit");
        assertTrue(host.activity() instanceof Act_PileDetection);
        // The last-pile button's text ends in a newline, then "1/" and a count, which shows the
        // saved pile was reloaded.
        assertTrue(host.text("btn_last_pile").matches("(?s).*\\n1/\\d+"));  // reloaded after the save

        Bean_Pile saved = savedPile();
        assertEquals(1, saved.iCollectionMethod);
        Bean_ChuiWaveInfo blow = DB_ChuiManager.getInstence(host.app()).dbSelectChuiWaveInfo(saved.pileId).get(0);
        // The switch to acceleration before saving is what the stored display-mode flag should
        // show.
        assertFalse(blow.bDispModeV);
        assertTrue(blow.t2 > 0 && blow.t4 > blow.t3);
        byte[] dts = dts(saved);
        // Byte 2632 of the .dts holds the collection method, and bytes 13708 to 13711 hold t2 in
        // BytesTransUtil's float encoding.
        assertEquals(1, dts[2632]);                              // collection method
        assertArrayEquals(BytesTransUtil.getInstance().getBytes(blow.t2), Arrays.copyOfRange(dts, 13708, 13712));
    }

    @Test
    public void doubleSensorReadoutsShowSpeedLengthAndSensorSpacingInTheirUnits() throws Exception {
        startWith(pile(1, 2, 1));
        capture(1);
        host.tap("btn_analysis");
        host.frame();                                                  // the draw sets t1..t4
        // The blow the view draws is read by reflection, so the expected readouts are computed
        // from the same values.
        Bean_ChuiWaveInfo blow = ReflectionHelpers.getField(host.view("view_wave"), "m_chuiDataPara");
        DecimalFormat f = new DecimalFormat("0.00");
        List<String> drawn = drawnTexts(host.view("view_wave"));
        assertTrue(drawn.contains("C:" + f.format(blow.fWaveSpeed) + "m/s"));
        assertTrue(drawn.contains("L:" + f.format(blow.fPileLenth) + "m"));
        // The sensor spacing is t2 divided by 1000, times the wave speed, halved: t2 = 2 and speed
        // 4000 give 2/1000*4000/2 = 4.00, drawn as "dL:4.00m".
        assertTrue(drawn.contains("dL:" + f.format(blow.t2 / 1000.0f * blow.fWaveSpeed / 2) + "m"));
    }

    @Test
    public void channelViewShowsEachChannelAndItsOwnSpectrum() throws Exception {
        startWith(pile(1, 2, 1));
        capture(1);
        host.tap("btn_analysis");
        host.frame();
        host.tap("btn_fansuan");
        host.frame();
        // Channel 1 offers the t1 and t4 cursors; after the mode switch, channel 2 offers t2 and
        // t3.
        assertEquals("CH1", host.text("mode_tv_text"));
        assertTrue(host.text("btn_t1").startsWith("t1: "));
        assertTrue(host.text("btn_t2").startsWith("t4: "));
        host.tap("pingyu");
        double[] ch1 = spectrum();
        host.tap("btn_exit");

        host.tap("lin_mode_switch");
        assertEquals("CH2", host.text("mode_tv_text"));
        assertTrue(host.text("btn_t1").startsWith("t2: "));
        assertTrue(host.text("btn_t2").startsWith("t3: "));
        host.tap("pingyu");
        double[] ch2 = spectrum();
        // The two spectra must differ, showing each channel's spectrum comes from its own samples.
        assertFalse(Arrays.equals(ch1, ch2));                    // channel 2's own data
        host.tap("save");
        confirmIfAsked();
        host.tap("btn_exit");
        // An edit made after the spectrum's save must still reach the double view through the
        // "bean_chuiInfos" preference list.
        host.tap("btn_zhuangding");                               // an edit after the spectrum's save
        host.tap("btn_she_quexian");
        host.tap("rb_suojing");
        host.tap("rb_qingwei");
        host.tap("bt_yes");
        host.tap("btn_exit");                                     // back to the double view
        assertTrue(host.activity() instanceof Act_DoubleWaveAnalysis);
        List<Bean_ChuiWaveInfo> handed = Utl_SP.getObject(host.app(), "bean_chuiInfos", null);
        assertEquals(1, handed.get(0).queXianList.size());        // defect handed back
    }

    @Test
    public void spectrumPeaksAndLaterEditsAreSavedTogether() throws Exception {
        // Sampling settings 3 and 0 give the rate and length noted here, so the search windows
        // below can fall inside or beyond the spectrum.
        startWith(pile(0, 3, 0));                                 // 72 kHz, 1024 samples
        capture(1);
        host.tap("btn_analysis");
        host.tap("pingyu");
        assertTrue(host.activity() instanceof Act_PingPu);
        host.frame();
        host.tap("set_zidong");
        // A narrow 100 to 200 window must draw, and its upper bound is stored as "StopPinLv".
        host.type("start_find_pinlv", "100");
        host.type("start_find_stop_pinlv", "200");
        host.tap("btn_ok");
        host.frame();                                                  // narrow window draws
        assertEquals("200", Utl_SP.getData("StopPinLv", ""));
        host.tap("set_zidong");
        // A window above the spectrum's range must still draw, both now and when the screen
        // reopens with the stored window.
        host.type("start_find_pinlv", "80000");
        host.type("start_find_stop_pinlv", "90000");
        host.tap("btn_ok");
        host.frame();                                                  // window past the spectrum draws
        host.tap("btn_exit");
        host.tap("pingyu");
        host.frame();                                                  // and so does the stored one
        host.tap("set_zidong");
        host.type("start_find_pinlv", "30");
        host.type("start_find_stop_pinlv", "3000");
        host.tap("btn_ok");
        // Clears the peaks, then moves the cursor right three times so it sits on a frequency
        // before the peak is set.
        host.tap("clearpingfeng");
        for (int i = 0; i < 3; i++) host.tap("youyi");
        host.frame();
        assertTrue(host.text("tv_f").matches("\\d+Hz"));
        host.tap("setpingfeng");
        host.tap("save");
        confirmIfAsked();
        host.tap("save");                                         // saved again: no question
        assertEquals(1, savedPile().allChuiNum);                  // the pile's number of blows
        host.tap("btn_exit");
        assertTrue(host.activity() instanceof Act_Analysis);

        // A defect added in the single analysis after the spectrum's save; the final save must
        // keep both the peak and the defect.
        host.tap("rl_zhuangdi");                                  // an edit after the spectrum's save
        host.tap("btn_she_quexian");
        host.tap("rb_duanzhuang");
        host.tap("rb_yanzhong");
        host.tap("bt_yes");
        host.tap("btn_save");
        host.tap("bt_yes");
        host.tap("btn_exit");

        Bean_ChuiWaveInfo blow = DB_ChuiManager.getInstence(host.app()).dbSelectChuiWaveInfo(savedPile().pileId).get(0);
        // One peak, one defect, and the defect type stored as 3 for the choice made above.
        assertEquals(1, blow.mArrListPinF.size());
        assertEquals(1, blow.queXianList.size());
        assertEquals(3, blow.queXianList.get(0).typeItem);
    }

    @Test
    public void spectrumPeakIsNotSetBeforeTheCursorIsPlaced() throws Exception {
        startWith(pile(0, 2, 1));
        capture(1);
        host.tap("btn_analysis");
        host.tap("pingyu");
        host.frame();
        host.tap("clearpingfeng");
        // With no cursor placed yet, setting a peak must leave the peak list empty.
        host.tap("setpingfeng");                                  // no cursor yet: nothing to set
        Bean_ChuiWaveInfo blow = ReflectionHelpers.getField(host.view("view_pingpu"), "m_chuiDataPara");
        assertTrue(blow.mArrListPinF.isEmpty());
    }

    @Test
    public void lineColourAndWidthFromSettingsShowInTheWaveViews() throws Exception {
        startWith(pile(0, 2, 1));
        // Picks line colour 5 and width 5 in the personalisation settings; they must show in both
        // pile detection and analysis.
        host.tap("lin_setting");
        host.tap("gexinghua_set");
        host.tap("boxing1_color");
        host.tap("color_5");
        host.tap("linekuan");
        host.tap("line5");
        host.tap("bt_yes");
        host.back();
        capture(1);
        int colour = host.app().getResources().getColor(R.color.line_color5);
        // At least 4 pixels of the colour in the median column shows a line wider than a thin one.
        assertTrue(strokeRows(host.activity().getWindow().getDecorView(), colour) >= 4);
        host.tap("btn_analysis");
        assertTrue(strokeRows(host.view("view_wave"), colour) >= 4);
    }

    // ---------------------------------------------------------------- helpers

    private static Bean_Pile pile(int collectionMethod, int rate, int length) {
        // resetData fills the defaults first, so only the three fields a test varies differ from a
        // default pile.
        Bean_Pile p = new Bean_Pile();
        p.resetData();
        p.iCollectionMethod = collectionMethod;
        p.iCaiyangPinlv = rate;
        p.iCaiyangLength = length;
        return p;
    }

    /** Stored settings of the pile detection screen (the parameter screen stores them so), then the app. */
    private void startWith(Bean_Pile p) throws Exception {
        // The board runs at a 0.3 interval, and the settings are stored before start so the app
        // finds them on launch.
        host.withBoard("--interval", "0.3");
        host.prepare();
        if (p.iCollectionMethod == 1) Utl_SP.setObject(host.app(), "devType", "DT58");
        Utl_SP.setObjectToShare(host.app(), p, "Bean_Pile");
        host.start();
    }

    /** Pile detection, one single acquisition per blow (each saves the pile). */
    private void capture(int blows) throws Exception {
        // The 1200 ms wait lets pile detection start before the first acquisition; each
        // acquisition then gets 1500 ms to arrive and save.
        host.tap("lin_pile_detection");
        host.run(1200);
        for (int i = 0; i < blows; i++) {
            host.tap("btn_dancai");
            host.run(1500);
        }
    }

    /** The amplitude spectrum the spectrum screen shows. */
    private double[] spectrum() {
        assertTrue(host.activity() instanceof Act_PingPu);
        host.frame();
        // Cloned so a later redraw of the same view cannot change the returned array.
        return ((double[]) ReflectionHelpers.getField(host.view("view_pingpu"), "m_dPingPu")).clone();
    }

    /** The texts a view draws on its canvas (the readouts it paints rather than shows in a TextView). */
    private List<String> drawnTexts(View v) {
        final List<String> drawn = new ArrayList<>();
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the four-argument String overload of drawText is recorded; texts are kept in draw
        // order and still painted.
        v.draw(new Canvas(bmp) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return drawn;
    }

    /** Median, over the columns where the colour appears, of how many pixels of it a column holds. */
    private int strokeRows(View v, int colour) {
        // Draws a fresh frame so the view reflects the current settings before it is copied.
        host.frame();
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        int[] counts = new int[v.getWidth()];
        int n = 0;
        for (int x = 0; x < bmp.getWidth(); x++) {
            int c = 0;
            // Pixels must match the colour exactly, so blended edge pixels are not counted.
            for (int y = 0; y < bmp.getHeight(); y++) if (bmp.getPixel(x, y) == colour) c++;
            if (c > 0) counts[n++] = c;
        }
        assertTrue("the line colour is not drawn", n > 0);
        // Sorts the non-empty column counts and takes the middle one: counts 1, 5, 5 give 5, so a
        // few thin columns do not decide the result.
        int[] used = Arrays.copyOf(counts, n);
        Arrays.sort(used);
        return used[n / 2];
    }

    /** Saving a pile that exists asks before it overwrites (only on the first save of the pile in J2/J4). */
    private void confirmIfAsked() {
        // Taps yes only when the overwrite question is showing, so tests can save whether or not
        // it appears.
        if (host.texts().contains(host.app().getString(R.string.dialog_hint_1))) host.tap("bt_yes");
    }

    private Bean_Pile savedPile() {
        // Reads the piles of project "hcgk" and keeps the one with the largest strTime, parsed as
        // a long; an empty list throws on get(0).
        String projectId = DB_ProManager.getInstence(host.app()).dbReadProject("hcgk").projectId;
        List<Bean_Pile> piles = DB_PileManager.getInstence(host.app()).dbSelectPileTable(projectId);
        Bean_Pile last = piles.get(0);                            // the one saved last
        for (Bean_Pile p : piles) if (Long.parseLong(p.strTime) > Long.parseLong(last.strTime)) last = p;
        return last;
    }

    private byte[] dts(Bean_Pile p) throws Exception {
        // The file sits under PROJECT_PATH, in a folder named after the pile's project, with the
        // pile number as its name.
        return Files.readAllBytes(new File(Utl_File.PROJECT_PATH + "/" + p.strProjName + "/" + p.strPileNo + ".dts").toPath());
    }
}
