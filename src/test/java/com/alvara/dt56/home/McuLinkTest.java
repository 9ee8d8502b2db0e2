/*
 * Checks two MCU-link rules on their own: a SerialPortReadThread hands on a reply with just the
 * bytes it read, and after the two-hour cycle the app sends about one MCU query per second,
 * counted from log lines.
 */
package com.alvara.dt56.home;

import android.os.Looper;

import com.alvara.dt56.host.HostTest;
import com.alvara.dt56.serialport.thread.SerialPortReadThread;
import com.alvara.dt56.utils.Utl_Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MCU link's rules the title bar rests on: reply length as read, one polling loop. */
public class McuLinkTest extends HostTest {

    @Test
    public void mcuReplyIsHandedOnWithTheBytesRead() throws Exception {
        byte[] reply = new byte[12];
        reply[0] = (byte) 0xA0;
        final List<byte[]> got = new ArrayList<>();
        // A read thread over a 12-byte stream; the override records each buffer and calls
        // release() after the first.
        SerialPortReadThread t = new SerialPortReadThread(new ByteArrayInputStream(reply), Utl_Common.SERIALPORT_DATA_TYPE_MCU) {
            @Override
            public void onDataReceived(byte[] buffer) {
                got.add(buffer);
                release();
            }
        };
        t.start();
        t.join(3000);
        assertEquals(1, got.size());
        assertEquals(12, got.get(0).length);   // a short reply stays short, so McuDataService counts it as bad
    }

    @Test
    public void oneQueryPerSecondAfterTheTwoHourCycle() throws Exception {
        host.withBoard().start();
        host.run(500);
        // Moving the clock by two hours and idling brings the cycle round, so polling starts
        // again.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));       // the 2 h cycle comes round again
        shadowOf(Looper.getMainLooper()).idle();
        int before = sent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int queries = sent() - before;
        // 9 to 11 queries in 10 s allow one tick either way; two polling loops would roughly
        // double the count.
        assertTrue("queries in 10 s: " + queries, queries >= 9 && queries <= 11);
    }

    private static int sent() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each sent MCU frame logs a line starting with lxp,onDataSent; the log is cumulative,
            // so callers take a difference.
            if (item.msg.startsWith("lxp,onDataSent")) n++;
        }
        return n;
    }
}
