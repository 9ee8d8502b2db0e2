package com.alvara.dt56.home;

import android.app.Application;

import com.alvara.dt56.bean.Bean_ChuiWaveInfo;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.utils.BytesTransUtil;
import com.alvara.dt56.utils.Utl_Common;
import com.alvara.dt56.utils.Utl_HexByte;
import com.alvara.dt56.utils.Utl_SP;
import com.alvara.dt56.utils.Utl_Time;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Contracts of the core helpers the screens rest on (settings store, hex/byte and time helpers). */
public class CoreHelpersTest extends HostTest {

    @Test
    public void settingsStoreServesBothPairsAndObjects() throws Exception {
        Application app = host.prepare();
        Utl_SP.setObject(app, Utl_Common.shangGangHao, "A-17");
        assertEquals("A-17", Utl_SP.getData(Utl_Common.shangGangHao, ""));
        Utl_SP.saveData("VoiceFlag", true);
        Boolean voice = Utl_SP.getObject(app, "VoiceFlag", false);
        assertTrue(voice);
        Integer missing = Utl_SP.getData("no-such-key", Integer.valueOf(7));
        assertEquals(7, missing.intValue());
        assertEquals("A-17", Utl_SP.getObject(app, Utl_Common.shangGangHao, null));
        assertNull(Utl_SP.getObject(app, "no-such-key", null));

        Bean_ChuiWaveInfo wave = new Bean_ChuiWaveInfo();
        wave.strPileNo = "P3";
        wave.iADatMap.put(0, new int[]{1, -2, 3});
        List<Bean_ChuiWaveInfo> items = new ArrayList<>();
        items.add(wave);
        Utl_SP.setObject(app, "bean_chuiInfos", items);
        List<Bean_ChuiWaveInfo> back = Utl_SP.getObject(app, "bean_chuiInfos", new ArrayList<Bean_ChuiWaveInfo>());
        assertEquals("P3", back.get(0).strPileNo);
        assertArrayEquals(new int[]{1, -2, 3}, back.get(0).iADatMap.get(0));

        Bean_Pile pile = new Bean_Pile();
        pile.strPileNo = "12";
        pile.fYusheWaveSpeed = 3800;
        assertNull(Utl_SP.getObjectFromShare(app, "bean_pile"));
        Utl_SP.setObjectToShare(app, pile, "bean_pile");
        Bean_Pile stored = (Bean_Pile) Utl_SP.getObjectFromShare(app, "bean_pile");
        assertEquals("12", stored.strPileNo);
        assertEquals(3800, stored.fYusheWaveSpeed);
    }

    @Test
    public void hexByteAndTimeConversions() {
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x10, 0x0b, (byte) 0xBB}, Utl_HexByte.hexStringToBytes("aa100bBB"));
        assertArrayEquals(new int[]{0, -1, 70000}, Utl_HexByte.byteArray2IntArray(Utl_HexByte.intArray2ByteArray(new int[]{0, -1, 70000})));
        assertNull(Utl_HexByte.byteArray2IntArray(Utl_HexByte.intArray2ByteArray(null)));
        HashMap<Integer, int[]> map = new HashMap<>();
        map.put(0, new int[]{5, -6});
        map.put(3, null);
        HashMap<Integer, int[]> back = Utl_HexByte.byteArray2Map(Utl_HexByte.saveMap(map));
        assertArrayEquals(new int[]{5, -6}, back.get(0));
        assertTrue(back.containsKey(3));
        assertNull(back.get(3));
        assertNull(Utl_HexByte.byteArray2Map(Utl_HexByte.saveMap(null)));

        assertArrayEquals(new byte[]{0, 0, (byte) 0x80, 0x3F}, BytesTransUtil.getInstance().getBytes(1.0f));
        long millis = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis();
        assertEquals("2024-03-05 14:07:09", Utl_Time.time2Long(String.valueOf(millis)));
    }
}
