package com.alvara.dt56.metering;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_JiLiangJianDing;
import com.alvara.dt56.activity.Act_JiLiangParameterSet;
import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.math.Utl_SuanFa;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.widget.WaveView_JiLiang;
import com.hc.A133HardWare;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Metering verification: home, lin_jiliang, against the board stand-in (stubs/board/board.py). */
public class MeteringTest extends HostTest {

    /**
     * Two decimals with a leading zero, the format the time readouts are rebuilt in when
     * measuringLineT1T2CfCvAndClear checks them.
     */
    private static final DecimalFormat F2 = new DecimalFormat("0.00");

    // ------------------------------------------------------------------ jobs

    @Test
    public void openPowersFpgaProbesTheBoardThenAllowsCapture() throws Exception {
        // Must run before open so the app starts as an Android-10 build and drives FPGA power
        // through GPIO b1.
        android10();
        // false: the test taps before the port is ready, so open does not wait for isPortOk here.
        open(false);
        // open wrote 0 to b1 before start, so reading 1 shows the app itself raised it.
        assertEquals(1, A133HardWare.readGpio("b1"));           // FPGA power (GPIO on Android-10 builds)
        host.tap("btn_dancai");                                    // no stop echo yet: ignored
        waitPort();
        assertTrue(host.boardPortOpen());
        // The port speed as stty reports it after probing.
        assertEquals("115200", host.stty("speed"));
        host.tap("btn_dancai");
        // The second tap, after the port is up, starts a real capture; the stop echo shows it ran
        // to the end.
        host.waitFor(() -> host.boardLog().contains("ttyUSB0 stop"), 4000);
        // Splitting on the text counts its occurrences: a single start command proves the first,
        // early tap sent nothing.
        assertEquals(1, host.boardLog().split("ttyUSB0 start").length - 1);
    }

    @Test
    public void singleCaptureStoresTheFrameInTheSelectedSlotWithMaxAndReadouts() throws Exception {
        open(true);
        host.tap("btn_dancai");
        // While a capture runs, btn_parameter is disabled.
        assertFalse(host.view("btn_parameter").isEnabled());
        // Polls the board log up to 60 times at 50 ms, about 3 s, and stops early once the first
        // blow appears.
        for (int i = 0; i < 60 && !host.boardLog().contains("blow 1"); i++) Thread.sleep(50);
        Thread.sleep(400);                                         // UI thread not run: the frame waits for it
        assertTrue(items().isEmpty());
        // waitCaptured polls until exactly one wave is stored, collection has ended and btn_edit
        // is enabled again.
        waitCaptured(1);
        // The start command for the default parameters; the edited run in
        // editedLengthSpeedAndParametersReachTheNextCommandAndReadouts differs in the bytes set by
        // gain, rate, trigger level and delay.
        assertTrue(host.boardLog().contains("ttyUSB0 start aa 10 12 08 00 40 00 00 b4 c9 00 bb"));
        assertTrue(host.boardLog().contains("ttyUSB0 stop"));
        assertTrue(host.view("btn_parameter").isEnabled());
        Bean_ChuiWaveInfo first = items().get(0);
        // The default settings give 4096 points per frame; the edited run gets 2048.
        assertEquals(4096, first.iADat.length);
        host.frame();
        // maxOf with gain 1 and sensitivity 100 reproduces the view's m_dKeduY from the stored
        // counts.
        assertEquals(maxOf(first.iADat, 1, 100), (double) ReflectionHelpers.getField(wave(0), "m_dKeduY"), 1e-6);
        assertEquals("  12.00m", host.text("tvL"));
        assertEquals("  3500m/s", host.text("tvC"));
        // Only the shape of the acceleration readout is checked: an optional minus, digits, a
        // decimal part and the unit.
        assertTrue(host.text("tvR").matches("  -?\\d+\\.\\d+m/s²"));
        // After one stored wave, the slot counter reads 2/6.
        assertTrue(host.texts().contains("2/6"));

        // The capture after this touch appends, so the list then holds 2 waves.
        host.touch(row(1), 20, 20);                                     // the pending slot: next wave appended
        capture(2);
        host.touch(wave(0), 20, 20);                                    // the first slot: overwritten
        // The count stays at 2 because the capture replaces the selected first slot instead of
        // appending.
        capture(2);
        // A different object in slot 0 shows the frame was replaced, not edited in place.
        assertNotSame(first, items().get(0));
        // One stop per capture: three captures, three stops.
        assertEquals(3, host.boardLog().split("ttyUSB0 stop").length - 1);
    }

    @Test
    public void measuringLineT1T2CfCvAndClear() throws Exception {
        open(true);
        capture(1);
        host.frame();
        WaveView_JiLiang v = wave(0);
        Bean_ChuiWaveInfo w = items().get(0);
        // The pixel distance between two samples; one press of a shift button moves the measuring
        // line this far.
        float px = ReflectionHelpers.getField(v, "m_fDotJiangeXiShu");
        // A horizontal drag along the middle of the view leaves the measuring line at the release
        // point, x = 300.
        host.drag(v, 10, v.getHeight() / 2f, 300, v.getHeight() / 2f);
        assertEquals(300f, w.m_iCeLiangLineX, 0f);
        host.tap("btn_youyi");
        host.tap("btn_youyi");
        // Two right shifts and one left leave the line one step right of 300, hence 300 + px.
        host.tap("btn_zuoyi");
        assertEquals(300f + px, w.m_iCeLiangLineX, 1e-3);
        // T1 takes the measuring line's current x, in pixels.
        host.tap("btn_t1");
        assertEquals(w.m_iCeLiangLineX, w.T1, 0f);
        // Lets 150 ms pass before the second drag.
        host.run(150);
        host.drag(v, 10, v.getHeight() / 2f, 500, v.getHeight() / 2f);
        host.tap("btn_t2");
        assertEquals(500f, w.T2, 0f);
        host.frame();
        // ms = 1000 / 24, about 41.667; a marker at x pixels reads (x / px + 1) * ms / 1000.
        // Example: with px = 2 and T2 = 500, (250 + 1) * 41.667 / 1000 = 10.458, shown as 10.46ms.
        float ms = 1.0f / 24 * 1000;
        float t1 = (w.T1 / px + 1) * ms / 1000, t2 = (w.T2 / px + 1) * ms / 1000;
        // tvT truncates 500 / px to an int before adding 1, while the T1 and T2 readouts keep the
        // fraction.
        assertEquals("  " + F2.format(((int) (500 / px) + 1) * ms / 1000) + "ms", host.text("tvT"));
        assertEquals("  " + F2.format(t1) + "ms", host.text("tvT1"));
        assertEquals("  " + F2.format(t2) + "ms", host.text("tvT2"));
        assertEquals("  " + F2.format(Math.abs(t1 - t2)) + "ms", host.text("tvTCha"));
        // Frequency is 1000 / |t1 - t2|; a gap of 10.00 gives 100.00Hz.
        assertEquals("  " + F2.format(1 / Math.abs(t1 - t2) * 1000) + "Hz", host.text("tvF"));

        host.longPress("btn_parameter");                           // CF/CV, not the parameter screen
        assertTrue(host.activity() instanceof Act_JiLiangJianDing);
        // The long press sets isShowCV_CF on the wave view.
        assertTrue((boolean) ReflectionHelpers.getField(wave(0), "isShowCV_CF"));
        // Clearing empties items, hides the first wave view and sets the counter back to 1/6.
        host.tap("btn_clear_data");
        assertTrue(items().isEmpty());
        assertEquals(View.GONE, wave(0).getVisibility());
        assertTrue(host.texts().contains("1/6"));
    }

    @Test
    public void editedLengthSpeedAndParametersReachTheNextCommandAndReadouts() throws Exception {
        open(true);
        host.tap("btn_edit");
        // 150.5 is just over the upper bound of 150, so bt_yes is refused with a toast that names
        // the range.
        host.type("et_zhuangchang", "150.5");
        host.tap("bt_yes");
        assertEquals(host.app().getString(R.string.toase_1) + "：0.01~150", host.lastToast());
        host.type("et_zhuangchang", "15.5");
        // With the length now valid, a wave speed of 0.5 is below 1 and is refused next.
        host.type("et_bosu", "0.5");
        host.tap("bt_yes");
        assertEquals(host.app().getString(R.string.toase_2) + "：1~10000", host.lastToast());
        host.type("et_bosu", "3500.5");                            // decimals allowed: kept as 3500
        host.tap("bt_yes");
        // The values reach the project bean only after bt_yes is accepted; the length keeps its
        // decimal and the speed is an integer.
        assertEquals(15.5f, jl().getBean_projectInfo().fYushePileLenth, 0f);
        assertEquals(3500, jl().getBean_projectInfo().fYusheWaveSpeed);

        host.tap("btn_parameter");
        assertTrue(host.activity() instanceof Act_JiLiangParameterSet);
        host.choose("sp_caiyang_pinlv", 1);                               // 36 kHz -> 01
        host.choose("sp_chufa_dianping", 2);                              // high -> 0384
        host.choose("sp_fangda_beishu", 2);                               // gain 4 -> 42
        host.choose("sp_yanchi_dianshu", 1);                              // 2048 -> c5
        host.keys("et_lingmindu1", "5", "0", "OK");
        // Back on the metering screen, the next capture uses these settings.
        host.tap("btn_ok");
        assertTrue(host.activity() instanceof Act_JiLiangJianDing);
        capture(1);
        assertTrue(host.boardLog().contains("ttyUSB0 start aa 10 12 08 00 42 01 03 84 c5 00 bb"));
        Bean_ChuiWaveInfo w = items().get(0);
        // The 2048 delay choice sets the frame length, and the 36 kHz choice is recorded in the
        // wave.
        assertEquals(2048, w.iADat.length);
        assertEquals(36, w.iSampHz);
        host.frame();
        // Gain 4 and the keyed sensitivity 50 enter the expected maximum.
        assertEquals(maxOf(w.iADat, 4, 50), (double) ReflectionHelpers.getField(wave(0), "m_dKeduY"), 1e-6);
        assertEquals("  15.50m", host.text("tvL"));
        assertEquals("  3500m/s", host.text("tvC"));
    }

    @Test
    public void screenOffClosesPortAndFpgaScreenOnReopensLeavingClosesThem() throws Exception {
        android10();
        open(true);
        // Screen off: within 300 ms the port closes, b1 drops to 0 and isPortOk is cleared.
        host.screen(false);
        host.run(300);
        assertFalse(host.boardPortOpen());
        assertEquals(0, A133HardWare.readGpio("b1"));
        assertFalse((boolean) ReflectionHelpers.getField(jl(), "isPortOk"));

        // Screen on reopens the port and powers the FPGA again; waitPort allows up to 6 s.
        host.screen(true);
        waitPort();
        assertTrue(host.boardPortOpen());
        assertEquals(1, A133HardWare.readGpio("b1"));

        // Leaving through btn_finish closes the port and powers down the same way as the
        // screen-off path.
        host.tap("btn_finish");
        host.run(300);
        assertFalse(host.activity() instanceof Act_JiLiangJianDing);
        assertFalse(host.boardPortOpen());
        assertEquals(0, A133HardWare.readGpio("b1"));
    }

    // ------------------------------------------------------------------ mends

    /** DT58: the trigger-channel dialog offers the two metering channels; CH2 measures channel B with CH2's sensitivity. */
    @Test
    public void dt58TriggerChannelOffersTwoChannelsAndCh2UsesChannelB() throws Exception {
        // Same start as open, except that the device type is written between prepare and start.
        host.withBoard("--interval", "0.3");
        host.prepare();
        // Written to shared preferences before start, so the app sees this device type from its
        // first screen.
        Utl_SP.setObject(host.app(), Utl_Common.devType, "DT58");
        host.start();
        host.tap("lin_jiliang");
        waitPort();
        host.tap("btn_parameter");
        host.tap("sp_chufa_tongdao");
        // The trigger-channel list holds exactly two entries for this device type.
        assertEquals(2, ((ListView) host.view("lv_para")).getAdapter().getCount());
        host.tap("bt_cancel");
        // Index 1 is CH2; its sensitivity is keyed into et_lingmindu2 as 25.
        host.choose("sp_chufa_tongdao", 1);
        host.keys("et_lingmindu2", "2", "5", "OK");
        host.tap("btn_ok");
        assertEquals(1, jl().getBean_projectInfo().iChufaTongdao);
        capture(1);
        host.frame();
        // The expected maximum uses channel B's counts (iADatB) with gain 1 and sensitivity 25.
        assertEquals(maxOf(items().get(0).iADatB, 1, 25), (double) ReflectionHelpers.getField(wave(0), "m_dKeduY"), 1e-6);
    }

    // ------------------------------------------------------------------ helpers

    /** Android-10 build ("10" in android_version): FPGA power on GPIO b1/d11, 115200 baud. */
    private void android10() {
        // The app reads this release property to choose its build path, and "10" selects the GPIO
        // power path.
        ShadowSystemProperties.override("ro.build.version.release", "10");
        host.display("DT56 V1.2");
    }

    private void open(boolean wait) throws Exception {
        host.withBoard("--interval", "0.3");
        host.prepare();
        // b1 is forced low before start so that a 1 afterwards can only come from the app.
        A133HardWare.writeGpio("b1", "0");
        host.start();
        host.tap("lin_jiliang");
        if (wait) waitPort();
    }

    private void waitPort() throws Exception {
        // isPortOk is private to the activity, so it is read by reflection; the wait lasts up to 6
        // s.
        host.waitFor(() -> (boolean) ReflectionHelpers.getField(jl(), "isPortOk"), 6000);
    }

    private void capture(int waves) throws Exception {
        host.run(500);                                            // the button's 500 ms debounce
        host.tap("btn_dancai");
        waitCaptured(waves);
    }

    private void waitCaptured(int waves) throws Exception {
        // A capture counts as done only when all three hold: exactly the given number of items,
        // bCollectionState false and btn_edit enabled again. The wait lasts up to 5 s.
        host.waitFor(() -> items().size() == waves && !jl().bCollectionState && host.view("btn_edit").isEnabled(), 5000);
        // Lets 200 ms more pass before the caller asserts.
        host.run(200);
    }

    private Act_JiLiangJianDing jl() {
        return (Act_JiLiangJianDing) host.activity();
    }

    private List<Bean_ChuiWaveInfo> items() {
        return ReflectionHelpers.getField(jl(), "items");
    }

    private View row(int i) {
        // getChildAt counts laid-out children, so i is the index of a visible row, not an adapter
        // position.
        return ((RecyclerView) host.view("recycler_list")).getChildAt(i);
    }

    private WaveView_JiLiang wave(int i) {
        return row(i).findViewById(R.id.sample_view_paint);
    }

    /** "Max" in m/s² as the wave view works it out: largest detrended count, gain, sensitivity. */
    private static double maxOf(int[] counts, int gain, float lmd) {
        // The counts are widened to float for JiaSuDuRemoveDC, which detrends them before the
        // maximum is taken.
        float[] a = new float[counts.length];
        for (int i = 0; i < a.length; i++) a[i] = counts[i];
        // The maximum never goes below 10 counts, even for a flat frame.
        float max = 10.0f;
        for (float x : Utl_SuanFa.JiaSuDuRemoveDC(a)) max = Math.max(max, Math.abs(x));
        // Example: a peak of 10 with gain 1 and sensitivity 100 gives 10 * 2.5 * 1000 * 9.8 /
        // 3.2768e6 * 3.0606, about 0.229. The result divides by the gain and scales linearly with
        // the sensitivity.
        return max * 2.5 * 1000 * 9.8 / (gain * 3.2768e6) * 3.0606060606060606 * lmd / 100;
    }
}
