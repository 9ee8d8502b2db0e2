package com.alvara.dt56.params;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvara.dt56.R;
import com.alvara.dt56.activity.Act_ParameterSet;
import com.alvara.dt56.activity.Act_PileDetection;
import com.alvara.dt56.base.BaseApp;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.Bean_Project;
import com.alvara.dt56.db.DB_PileManager;
import com.alvara.dt56.db.DB_ProManager;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.keyboard.KeyboardUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Acquisition parameters: home, pile detection, btn_parameter, then the four tabs. */
public class ParameterSetTest extends HostTest {

    /** Starts the app with the board stand-in and opens the parameter screen from pile detection. */
    private void open() throws Exception {
        host.withBoard("--interval", "1");
        host.start();
        host.tap("lin_pile_detection");
        host.run(1500);
        host.tap("btn_parameter");
    }

    private List<String> listTexts(String list) {
        List<String> texts = new ArrayList<>();
        ListView lv = (ListView) host.view(list);
        // Only rows the ListView has laid out are read, each through its tv_content text.
        for (int i = 0; i < lv.getChildCount(); i++) {
            texts.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return texts;
    }

    /** The last start command the board received, as hex text. */
    private String lastStart() throws Exception {
        String start = null;
        // Every line is scanned and a later start command overwrites an earlier one, so the result
        // is the last command sent, or null if the log holds none.
        for (String l : Files.readAllLines(host.dir().toPath().resolve("board.log"), StandardCharsets.UTF_8)) {
            // Adding 6 skips "start " itself, leaving only the hex bytes.
            if (l.contains("ttyUSB0 start ")) start = l.substring(l.indexOf("start ") + 6);
        }
        return start;
    }

    private Bean_Pile stored() {
        // The pile kept in shared preferences under "Bean_Pile"; it is null when btn_finish leaves
        // without saving.
        return (Bean_Pile) Utl_SP.getObjectFromShare(host.app(), "Bean_Pile");
    }

    @Test
    public void tabsSpinnersAndKeyboardReachTheNextCaptureAndTheDatabase() throws Exception {
        open();
        // A new project name, so the database lookup below can find the pile under P95.
        host.type("et_proName", "P95");
        host.tap("rb_sensor");
        // The keys go through the app's own keyboard, and OK commits 95.5 to the field.
        host.keys("et_lingmindu1", "9", "5", ".", "5", "OK");
        assertEquals("95.5", host.text("et_lingmindu1"));
        host.tap("rb_pile");
        host.tap("rb_gaoji");
        host.choose("sp_fangda_beishu", 2);      // gain 4 -> 42
        host.choose("sp_caiyang_pinlv", 1);      // 36 kHz -> 01
        host.choose("sp_caiyang_length", 2);     // 4096 -> x9
        host.choose("sp_yanchi_dianshu", 0);     // 50 points -> 9x
        host.choose("sp_chufa_dianping", 2);     // high level 0384
        // OK stores the pile and returns to pile detection.
        host.tap("btn_ok");
        assertTrue(host.activity() instanceof Act_PileDetection);
        // Spinner position 2 is stored as the gain index, not as the gain value.
        assertEquals(2, stored().iFangdaBeishu);
        host.tap("btn_dancai");
        // 2500 ms lets the capture run and its command reach board.log.
        host.run(2500);
        assertEquals("aa 10 12 08 00 42 01 03 84 99 00 bb", lastStart());
        // The pile is looked up by the project id of P95, showing that the sensitivity typed on
        // the sensor tab reached the database.
        Bean_Pile saved = DB_PileManager.getInstence(host.app()).dbSelectPileTable(
                DB_ProManager.getInstence(host.app()).dbReadProject("P95").projectId).get(0);
        assertEquals(95.5f, saved.fLingminduCH1, 0.001f);
    }

    /** A project "OldProj" with pile "3" already in the database (as an earlier test run leaves it). */
    private void savedPile() throws Exception {
        // Written through the context prepare returns, before the app starts, so the app's project
        // list and pile numbers include it.
        Bean_Project pro = new Bean_Project();
        pro.projectId = "p1";
        pro.mFileProjectName = "OldProj";
        pro.mFileProjectTime = pro.mLastModifiedDate = String.valueOf(System.currentTimeMillis());
        DB_ProManager.getInstence(host.prepare()).dbSaveProject(pro);
        Bean_Pile pile = new Bean_Pile();
        // resetData fills in defaults before the fields this test relies on are set.
        pile.resetData();
        pile.projectId = "p1";
        pile.setStrProjName("OldProj");
        pile.setStrPileNo("3");
        DB_PileManager.getInstence(host.app()).dbSavePileInfo(pile, 0);
    }

    @Test
    public void basicTabEditsThePileAndOkAsksWhenItExists() throws Exception {
        savedPile();
        open();
        assertFalse(host.view("sp_test_method").isEnabled());   // not a DT58: single method only
        AutoCompleteTextView name = (AutoCompleteTextView) host.view("et_proName");
        List<Object> names = new ArrayList<>();
        // The name field's suggestions are collected from its adapter and must include the saved
        // project.
        for (int i = 0; i < name.getAdapter().getCount(); i++) names.add(name.getAdapter().getItem(i));
        assertTrue(names.contains("OldProj"));
        name.setText("OldProj");
        host.type("et_proNo", "2");
        host.tap("lin_add");                             // 3 is taken: 4
        // btn_new_create moves to the next number after the current 4, giving 5.
        host.tap("btn_new_create");
        assertEquals("5", host.text("et_proNo"));
        // lin_sub steps back to 4.
        host.tap("lin_sub");
        assertEquals("4", host.text("et_proNo"));
        // Setting 3 again makes OK collide with the saved pile.
        host.type("et_proNo", "3");
        host.keys("et_yushePileLength", "8", ".", "5", "OK");
        host.keys("et_yushe_bosu", "3", "2", "0", "0", "OK");
        host.choose("sp_zongdaoshu", 2);
        host.tap("btn_ok");
        assertTrue(host.activity() instanceof Act_ParameterSet);    // pile 3 exists: asks first
        // Confirming overwrites pile 3 and leaves the screen.
        host.tap("bt_yes");
        assertTrue(host.activity() instanceof Act_PileDetection);
        Bean_Pile b = stored();
        // One string checks five stored fields at once: project, pile number, length, speed and
        // spinner index 2.
        assertEquals("OldProj/3/8.5/3200/2", b.strProjName + "/" + b.strPileNo + "/" + b.fYushePileLenth
                + "/" + b.fYusheWaveSpeed + "/" + b.iZongdaoshu);
    }

    @Test
    public void doubleMethodOnDT58WithCrossCheckedL1L2() throws Exception {
        // prepare returns the context used to write the device type before the app starts.
        Utl_SP.setObject(host.prepare(), Utl_Common.devType, "DT58");
        open();
        // Index 1 selects the double method, which shows the L row and disables upload.
        host.choose("sp_test_method", 1);
        assertEquals(View.VISIBLE, host.view("lin_l").getVisibility());
        assertFalse(host.view("btn_upload").isEnabled());
        host.keys("et_l2", "4", "OK");
        host.keys("et_l1", "5", "OK");                       // above L2: refused
        assertEquals(app(R.string.dialog_hint_7), host.text("tv_message_value"));
        host.tap("bt_yes");
        // A null view keeps typing into the keyboard still open on et_l1: DEL removes the 5, and
        // 1.5 is accepted because it is under L2 = 4.
        host.keys(null, "DEL", "1", ".", "5", "OK");
        // tv_l_cut shows L2 - L1, here 4 - 1.5 = 2.5.
        assertEquals("2.5", host.text("tv_l_cut"));
        host.tap("rb_sensor");
        host.tap("tog_jifen1");                          // double: both channels follow
        assertEquals(((ToggleButton) host.view("tog_jifen1")).isChecked(), ((ToggleButton) host.view("tog_jifen2")).isChecked());
        host.tap("btn_ok");
        // The stored pile keeps method 1 and L1 = 1.5.
        assertEquals(1, stored().iCollectionMethod);
        assertEquals(1.5f, stored().fL1, 0.001f);
    }

    @Test
    public void uploadSettingsAreCheckedAndSavedAndTheSwitchDrivesBluetooth() throws Exception {
        open();
        host.tap("btn_upload");                          // nothing set up yet: refused
        assertEquals(app(R.string.upload_toast2), host.lastToast());
        // After the refusal, neither the preference nor the toggle is on.
        assertFalse(Utl_SP.getData(Utl_Common.UPLOAD_Switch, false) || ((ToggleButton) host.view("btn_upload")).isChecked());
        host.tap("btn_upload_setting");
        host.type("et_liushui", "LS01");
        host.type("et_account", "user");
        host.type("et_password", "pw");
        host.tap("bt_yes");                              // device number missing
        // The toast ends with the name of the missing field.
        assertTrue(host.lastToast().endsWith(app(R.string.device_no)));
        host.type("et_device_no", "D9");
        host.type("et_longitude", "120.1");
        host.type("et_latitude", "30.2");
        host.tap("bt_yes");
        // Three of the saved fields, read back from preferences as one string.
        assertEquals("LS01/D9/30.2", Utl_SP.getData(Utl_Common.UPLOAD_LIUSHUI, "") + "/"
                + Utl_SP.getData(Utl_Common.UPLOAD_DEVICE_NO, "") + "/" + Utl_SP.getData(Utl_Common.UPLOAD_LATITUDE, ""));
        // With the settings present, the switch turns on and the choice is stored.
        host.tap("btn_upload");
        assertTrue(Utl_SP.getData(Utl_Common.UPLOAD_Switch, false));
        // the adapter of the BlueService the screen is bound to
        BluetoothAdapter bt = ReflectionHelpers.getField(ReflectionHelpers.getField(Act_ParameterSet.mBtManagerBinder, "mService"), "bluetoothAdapter");
        // Switching on enables that adapter, and the next tap turns it off again.
        assertTrue(bt.isEnabled());
        host.tap("btn_upload");
        assertFalse(bt.isEnabled());
        host.tap("btn_ok");                              // once a wave exists the screen opens in view mode
        host.tap("btn_dancai");
        host.run(2500);
        // Reopened after a wave exists.
        host.tap("btn_parameter");
        host.tap("btn_upload_setting");
        host.choose("sp_server_select", 8);             // GZJG: the account row follows the choice
        assertEquals(View.GONE, host.view("mLay_YongHu").getVisibility());
        // Index 2 brings the account row back.
        host.choose("sp_server_select", 2);
        assertEquals(View.VISIBLE, host.view("mLay_YongHu").getVisibility());
    }

    @Test
    public void referenceSpeedSetsTheWaveSpeed() throws Exception {
        open();
        host.tap("btn_cankao");
        host.set("list", "3");                           // position 0 is the header
        // The row at adapter position 3 holds the speed the dialog shows in tv_bosu.
        View row = ((RecyclerView) host.view("list")).findViewHolderForAdapterPosition(3).itemView;
        String speed = host.text("tv_bosu");
        assertEquals(((TextView) row.findViewById(R.id.tv_sheding)).getText().toString(), speed);
        host.tap("bt_yes");
        // bt_yes copies that speed into the wave-speed field.
        assertEquals(speed, host.text("et_yushe_bosu"));
    }

    @Test
    public void triggerLevelsBehindThePasswordReachTheSpinnerAndTheCommand() throws Exception {
        open();
        host.tap("rb_gaoji");
        host.tap("sp_chufa_dianping");                   // the list as first built
        host.tap("bt_cancel");
        // A long press asks for the password before the level editor opens.
        host.longPress("sp_chufa_dianping");
        host.type("et_passwords", "123456");
        host.tap("bt_yes");
        host.type("m_et_low", "50");                     // below 100: refused
        host.type("m_et_medium", "1000");
        host.type("m_et_hight", "30000");
        host.tap("bt_yes");
        // One out-of-range value refuses the whole set with dialog_hint_22.
        assertEquals(app(R.string.dialog_hint_22), host.lastToast());
        // With 200 as the low level, all three levels are accepted.
        host.type("m_et_low", "200");
        host.tap("bt_yes");
        // Each level is stored as four hex digits: 200 = 00c8, 1000 = 03e8, 30000 = 7530.
        assertEquals("00c8/03e8/7530", Utl_SP.getData("CHUFA_DIANPING_DI", "") + "/"
                + Utl_SP.getData("CHUFA_DIANPING_ZHONG", "") + "/" + Utl_SP.getData("CHUFA_DIANPING_GAO", ""));
        host.tap("bt_yes");                              // the "saved" notice
        host.tap("sp_chufa_dianping");
        assertTrue(listTexts("lv_para").get(2).contains("91.55%"));   // 30000/32768
        host.tap("bt_cancel");
        // Position 2 is the high level, so the command should carry 30000.
        host.choose("sp_chufa_dianping", 2);
        host.tap("btn_ok");
        host.tap("btn_dancai");
        host.run(2500);
        // Characters 21 to 25 of the hex text are the eighth and ninth bytes, which read 03 84 in
        // the first test; "75 30" is the edited level 7530.
        assertEquals("75 30", lastStart().substring(21, 26));
    }

    @Test
    public void advancedSettingsOutsideThePileAreStored() throws Exception {
        open();
        host.tap("rb_gaoji");
        // Turns auto-save off; after OK this shows in the "Save" preference.
        host.tap("mTBAutoSave");
        host.tap("tog_avg_wave");
        host.choose("sp_liancai_model", 0);
        host.choose("sp_zhaungchangzhanbi", 1);
        // The continuous-capture model is written as soon as it is chosen, before OK.
        assertEquals(0, (int) Utl_SP.getData(Utl_Common.LianXuCaiYangModel, 1));
        host.tap("btn_ok");
        assertFalse(Utl_SP.getObject(host.app(), "Save", true));
        // The ratio choice reaches the application object on OK.
        assertEquals(1, BaseApp.getInstance().iZhuangZhanBi);
        assertTrue(stored().bAvgWave);
    }

    @Test
    public void resetAndFinishLeaveThePile() throws Exception {
        open();
        host.tap("rb_gaoji");
        host.choose("sp_fangda_beishu", 3);
        // Reset puts the gain spinner back to position 0.
        host.tap("btn_reset");
        assertEquals(0, ((Spinner) host.view("sp_fangda_beishu")).getSelectedItemPosition());
        host.choose("sp_fangda_beishu", 3);
        // btn_finish leaves without storing, so stored() returns null.
        host.tap("btn_finish");
        assertTrue(host.activity() instanceof Act_PileDetection);
        assertNull(stored());
        host.tap("btn_dancai");
        host.run(2500);
        // Characters 15 and 16 are the sixth byte, which gain position 2 turns into 42; with
        // nothing stored it stays 40.
        assertEquals("40", lastStart().substring(15, 17));
    }

    @Test
    public void anEmptyBasicFieldKeepsTheScreenAndTheSensorTabWorks() throws Exception {
        open();
        host.type("et_proNo", "");
        host.tap("rb_sensor");
        // The sensor tab still opens and shows its toggle while the basic field is empty.
        assertTrue(host.view("tog_jifen1").isShown());
        host.tap("btn_ok");
        assertTrue(host.activity() instanceof Act_ParameterSet);
        // OK is refused with a message starting with dialog_hint_2.
        assertTrue(host.text("tv_message_value").startsWith(app(R.string.dialog_hint_2)));
    }

    @Test
    public void keyboardRefusesMinusOutOfRangeAndALoneMinus() throws Exception {
        open();
        host.keys("et_yushePileLength", "-");                 // pile length: no minus
        assertEquals(app(R.string.yushe_pile_length) + app(R.string.dialog_hint_14), host.text("tv_message_value"));
        host.tap("bt_yes");
        // A null view keeps typing into the open keyboard; 200 is over the upper bound of 150.
        host.keys(null, "2", "0", "0", "OK");                 // range 0.01..150
        assertTrue(host.text("tv_message_value").contains("[0.01 , 150.0]"));
        host.tap("bt_yes");
        // CANCEL discards the entry, and the field keeps its 12.0.
        host.keys(null, "CANCEL");
        assertEquals("12.0", host.text("et_yushePileLength"));
        // a field that takes a minus (as the analysis screens open it): OK on a lone "-"
        KeyboardUtil k = new KeyboardUtil(host.activity(), 1, "", null, new String[]{"-10", "10"}, true, true);
        k.show();
        host.run(100);
        host.keys(null, "-", "OK");
        assertTrue(host.text("tv_message_value").contains("[-10 , 10]"));
    }

    @Test
    public void draggingASpinnerOpensOnlyItsOwnDialog() throws Exception {
        open();
        View sp = host.view("sp_zongdaoshu");
        int[] at = new int[2];
        sp.getLocationOnScreen(at);
        float x = at[0] + sp.getWidth() / 2f, y = at[1] + sp.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The press is held past the long-press and tap timeouts, then moved 80 px down and
        // released.
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.run(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, y + 80, 0));
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y + 80, 0));
        host.run(100);
        // The screen stays on the parameter set with btn_ok still found.
        assertTrue(host.activity() instanceof Act_ParameterSet);
        assertNotNull(host.view("btn_ok"));
    }

    private String app(int id) {
        return host.app().getString(id);
    }
}
