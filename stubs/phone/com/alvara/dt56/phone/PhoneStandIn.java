// STAND-IN for the phone that relays the tester's Bluetooth uploads (a device, not rebuilt); see the class comment.
package com.alvara.dt56.phone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.alvara.dt56.service.BlueService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the phone that relays the tester's Bluetooth uploads to the servers (a device, not
 * rebuilt here). It lives in the Robolectric JVM because Robolectric's Bluetooth is the link: it
 * connects as a peer to the RFCOMM server socket BlueService listens on (ShadowBluetoothServerSocket
 * .deviceConnected) and talks through that socket's streams (ShadowBluetoothSocket), reconnecting
 * whenever BlueService listens again.
 *
 * Frames from the app: 'H''C''A', [3..6] whole frame length big-endian, [7..11] "DT56X"/"DT50X",
 * [12] variant (0 ZhaoQing/SanHe, 1 GPS, 2 YanHai family), [13] check byte = ((sum of the unsigned
 * bytes except [13]) + frame length) / 2, [14..15] command, then the index and the payload. A frame
 * with a wrong length or check byte is dropped. "US": index = decimal text of the chunk number,
 * the JSON in chunks of at most 900 bytes (a shorter chunk ends it). "UD": index = one raw byte,
 * JSON chunks, then a closing frame "UD", chunk count, "OK". "UL" + 0 + "LOC": GPS request.
 *
 * Answers (the app's reply frame): 'H''C''A', [3..6] length, [7] 'X', [8] variant of the request,
 * [9] check byte = ((sum of the unsigned bytes except [9]) + frame length) / 2, [10..11] command,
 * [12] 0, [13..] ASCII text: "2" when the relayed upload was taken, "3" when refused; for "UL"
 * "x=&lt;longitude&gt;,y=&lt;latitude&gt;". The "server" refuses an upload whose JSON lacks the
 * fields it needs, whose wave data does not decode, or (when an account is set) whose account or
 * password do not match; the YanHai family's "UD" carries no account, so it follows the answer to
 * its "US" login. Silent mode answers nothing (no network on the phone).
 *
 * Each collected JSON is written to &lt;dir&gt;/NNN-&lt;command&gt;-&lt;variant&gt;.json.
 * From the start: system property phone=on (with phone.account=user:password, phone.silent=true,
 * phone.gps=lon,lat), see {@link #startIfAsked(File)}.
 */
public class PhoneStandIn {

    public static final String ADDRESS = "5C:51:88:3A:21:07";

    /** One JSON the phone collected, and what it answered. */
    public static class Message {
        public final String command;
        public final int variant;
        public final JSONObject json;
        public final String answer;

        Message(String command, int variant, JSONObject json, String answer) {
            this.command = command;
            this.variant = variant;
            this.json = json;
            this.answer = answer;
        }
    }

    private final File dir;
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    private volatile String account;
    private volatile boolean silent;
    private volatile String gps = "113.4521,23.1047";
    private volatile boolean running;
    private Thread thread;

    private BluetoothServerSocket server;
    private BluetoothSocket socket;
    private InputStream fromApp;
    private OutputStream toApp;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream json = new ByteArrayOutputStream();
    private String jsonCommand;
    private int chunks;
    private boolean loggedIn = true;

    public PhoneStandIn(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** For the start: runs the phone when system property phone is "on"; null otherwise. */
    public static PhoneStandIn startIfAsked(File hostDir) {
        if (!"on".equals(System.getProperty("phone"))) return null;
        PhoneStandIn phone = new PhoneStandIn(new File(hostDir, "phone"));
        phone.account(System.getProperty("phone.account"));
        phone.silent(Boolean.getBoolean("phone.silent"));
        if (System.getProperty("phone.gps") != null) phone.gps(System.getProperty("phone.gps"));
        return phone.start();
    }

    /** Only this "user:password" is let through; null lets any non-empty account through. */
    public PhoneStandIn account(String userColonPassword) { account = userColonPassword; return this; }

    /** Silent: frames are collected but never answered. */
    public PhoneStandIn silent(boolean on) { silent = on; return this; }

    /** The phone's position, "longitude,latitude". */
    public PhoneStandIn gps(String lonLat) { gps = lonLat; return this; }

    public PhoneStandIn start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "phone-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** The JSONs collected so far. */
    public List<Message> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** True while the phone holds a link BlueService accepted. */
    public boolean connected() {
        return socket != null && BlueService.mState == BlueService.STATE_CONNECTED;
    }

    /**
     * Leaves: the link drops when the app's next read finds the phone gone; waits (at most 4 s) until
     * BlueService has seen it, so no late state change reaches whatever runs next.
     */
    public void stop() throws InterruptedException {
        running = false;
        if (thread == null) return;
        thread.join(2000);
        if (socket == null) return;
        for (int i = 0; i < 80 && BlueService.mState == BlueService.STATE_CONNECTED; i++) Thread.sleep(50);
    }

    // ------------------------------------------------------------------ the link

    private void loop() {
        byte[] buf = new byte[1024];
        while (running) {
            try {
                BluetoothServerSocket listening = listening();
                if (listening != null && listening != server) {
                    server = listening;
                    socket = shadowOf(listening).deviceConnected(
                            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
                    fromApp = shadowOf(socket).getOutputStreamSink();
                    toApp = shadowOf(socket).getInputStreamFeeder();
                    pending.reset();
                    json.reset();
                    jsonCommand = null;
                    log("connected to " + BlueService.mBlueName);
                }
                // available() first: a blocking read fails once the app's writing thread has ended.
                int n = fromApp == null ? 0 : fromApp.available();
                if (n > 0) {
                    n = fromApp.read(buf, 0, Math.min(n, buf.length));
                    // A writer waiting for room in the pipe is woken only by a notify.
                    synchronized (fromApp) {
                        fromApp.notifyAll();
                    }
                    pending.write(buf, 0, n);
                    frames();
                } else {
                    Thread.sleep(10);
                }
            } catch (Exception e) {
                log("link error: " + e);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                    return;
                }
            }
        }
    }

    /** The server socket BlueService's listening thread waits on, or null. */
    private static BluetoothServerSocket listening() {
        Object binder = ReflectionHelpers.getStaticField(BlueService.BtManagerBinder.class, "mBinder");
        if (binder == null) return null;
        Object service = ReflectionHelpers.getField(binder, "mService");
        Object listener = service == null ? null : ReflectionHelpers.getField(service, "mConnectedThread");
        return listener == null ? null : (BluetoothServerSocket) ReflectionHelpers.getField(listener, "mmServerSocket");
    }

    /** Takes every whole frame out of what has arrived. */
    private void frames() throws Exception {
        byte[] b = pending.toByteArray();
        int at = 0;
        while (b.length - at >= 7) {
            if (b[at] != 'H' || b[at + 1] != 'C' || b[at + 2] != 'A') { at++; continue; }
            int len = ((b[at + 3] & 0xFF) << 24) | ((b[at + 4] & 0xFF) << 16) | ((b[at + 5] & 0xFF) << 8) | (b[at + 6] & 0xFF);
            if (len < 16 || len > 4096) { at++; continue; }
            if (b.length - at < len) break;
            byte[] f = new byte[len];
            System.arraycopy(b, at, f, 0, len);
            at += len;
            if (check(f, 13) != f[13]) {
                log("dropped a frame with a bad check byte");
                continue;
            }
            frame(f);
        }
        pending.reset();
        pending.write(b, at, b.length - at);
    }

    /** ((sum of the unsigned bytes except the one at skip) + frame length) / 2, as a byte. */
    private static byte check(byte[] f, int skip) {
        int sum = 0;
        for (int i = 0; i < f.length; i++) {
            if (i != skip) sum += f[i] & 0xFF;
        }
        return (byte) ((sum + f.length) / 2);
    }

    private void frame(byte[] f) throws Exception {
        int variant = f[12];
        String cmd = new String(f, 14, 2, StandardCharsets.US_ASCII);
        if (cmd.equals("UL")) {
            if (new String(f, 17, f.length - 17, StandardCharsets.US_ASCII).equals("LOC")) {
                String[] p = gps.split(",");
                answer("UL", variant, "x=" + p[0].trim() + ",y=" + p[1].trim());
            }
            return;
        }
        if (cmd.equals("US")) {
            // The chunk number is decimal text; a new JSON starts with "0{".
            if (f.length > 17 && f[16] == '0' && f[17] == '{') {
                json.reset();
                chunks = 0;
                jsonCommand = "US";
            }
            byte[] index = String.valueOf(chunks).getBytes(StandardCharsets.US_ASCII);
            if (!"US".equals(jsonCommand) || !startsWith(f, 16, index)) {
                log("US frame out of order, dropped");
                return;
            }
            int from = 16 + index.length;
            json.write(f, from, f.length - from);
            chunks++;
            if (f.length - from < 900) done("US", variant);
        } else if (cmd.equals("UD")) {
            int index = f[16] & 0xFF;
            boolean closing = f.length == 19 && f[17] == 'O' && f[18] == 'K';
            if (closing && "UD".equals(jsonCommand) && index == (chunks & 0xFF)) {
                done("UD", variant);
                return;
            }
            if (index == 0) {
                json.reset();
                chunks = 0;
                jsonCommand = "UD";
            }
            if (!"UD".equals(jsonCommand) || index != (chunks & 0xFF)) {
                log("UD frame out of order, dropped");
                return;
            }
            json.write(f, 17, f.length - 17);
            chunks++;
        }
    }

    private static boolean startsWith(byte[] f, int at, byte[] prefix) {
        if (f.length - at < prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (f[at + i] != prefix[i]) return false;
        }
        return true;
    }

    /** A whole JSON: relay it ("the server" checks it), store it, answer. */
    private void done(String cmd, int variant) throws Exception {
        String text = new String(json.toByteArray(), StandardCharsets.UTF_8);
        json.reset();
        jsonCommand = null;
        JSONObject o;
        try {
            o = new JSONObject(text);
        } catch (Exception e) {
            log(cmd + " JSON does not parse: " + e.getMessage());
            o = null;
        }
        boolean ok = o != null && (variant == 2 ? yanHaiTakes(cmd, o) : zhaoQingTakes(cmd, o));
        if (variant == 2 && cmd.equals("US")) loggedIn = ok;
        String reply = silent ? null : ok ? "2" : "3";
        messages.add(new Message(cmd, variant, o, reply));
        File out = new File(dir, String.format("%03d-%s-%d.json", messages.size(), cmd, variant));
        try (FileOutputStream fo = new FileOutputStream(out)) {
            fo.write(text.getBytes(StandardCharsets.UTF_8));
        }
        log("got " + cmd + " (" + text.length() + " chars), " + (reply == null ? "no answer" : "answer " + reply));
        if (reply != null) answer(cmd, variant, reply);
    }

    private boolean zhaoQingTakes(String cmd, JSONObject o) {
        if (!filled(o, "strServerUrl", "strNameSpace", "strAccount", "strPwd", "strYiqiNum", "strShiZhuangNum")) return false;
        if (!accountMatches(o.optString("strAccount"), o.optString("strPwd"))) return false;
        if (cmd.equals("US")) return filled(o, "strProjName", "strTestDate");
        int cur = o.optInt("nCurChui"), total = o.optInt("nTotalChui");
        if (cur < 1 || cur > total || !filled(o, "strValue")) return false;
        for (String v : o.optString("strValue").split(",")) {
            try {
                Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    private boolean yanHaiTakes(String cmd, JSONObject o) {
        if (cmd.equals("US")) {
            return filled(o, "AppId", "AppSecret", "AccountId", "AccountSecret", "url")
                    && accountMatches(o.optString("AccountId"), o.optString("AccountSecret"));
        }
        if (!loggedIn || !filled(o, "BaseInfoId", "PileNo", "TestTime", "MachineId", "SerialNo")) return false;
        JSONArray channels = o.optJSONArray("Channels");
        if (channels == null || channels.length() == 0) return false;
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.optJSONObject(i);
            if (c == null) return false;
            try {
                byte[] data = Base64.getMimeDecoder().decode(c.optString("ChannelData"));
                if (data.length == 0 || data.length != 2 * c.optInt("SampleLength")) return false;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return true;
    }

    private static boolean filled(JSONObject o, String... keys) {
        for (String k : keys) {
            if (o.optString(k, "").trim().isEmpty()) return false;
        }
        return true;
    }

    private boolean accountMatches(String user, String password) {
        return account == null || account.equals(user + ":" + password);
    }

    /** Sends one answer frame, once the app has taken the previous one (it reads one frame a read). */
    private void answer(String cmd, int variant, String text) throws Exception {
        byte[] payload = text.getBytes(StandardCharsets.US_ASCII);
        byte[] f = new byte[13 + payload.length];
        f[0] = 'H';
        f[1] = 'C';
        f[2] = 'A';
        f[3] = (byte) (f.length >> 24);
        f[4] = (byte) (f.length >> 16);
        f[5] = (byte) (f.length >> 8);
        f[6] = (byte) f.length;
        f[7] = 'X';
        f[8] = (byte) variant;
        f[10] = (byte) cmd.charAt(0);
        f[11] = (byte) cmd.charAt(1);
        System.arraycopy(payload, 0, f, 13, payload.length);
        f[9] = check(f, 9);
        InputStream appSide = socket.getInputStream();
        for (int i = 0; i < 200 && appSide.available() > 0; i++) Thread.sleep(10);
        toApp.write(f);
        toApp.flush();
    }

    private void log(String s) {
        System.out.println("[phone] " + s);
    }
}
