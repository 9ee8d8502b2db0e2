package com.alvara.dt56.upload;

import com.alvara.dt56.host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the HC server stand-in (python3 stubs/hcserver/hc_server.py) on 127.0.0.1 with its folder
 * (hc.db, files/ to download) in the test's run folder.
 */
public class HcServer {
    public final File root;
    public int port;
    private Process process;

    public HcServer(File root) {
        this.root = root;
    }

    /** Starts it on that port (0: a free one) and waits until it listens. */
    public HcServer start(int onPort) throws Exception {
        root.mkdirs();
        File ready = new File(root, "hcserver.port");
        ready.delete();
        File script = new File(System.getProperty("user.dir"), "stubs/hcserver/hc_server.py");
        process = new ProcessBuilder("python3", script.getPath(), "--root", root.getPath(), "--port", "" + onPort)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(root, "hcserver.log"))).start();
        for (int i = 0; i < 100 && !ready.isFile() && process.isAlive(); i++) Thread.sleep(50);
        if (!ready.isFile()) throw new IllegalStateException("HC server stand-in did not start");
        port = Integer.parseInt(new String(Files.readAllBytes(ready.toPath()), StandardCharsets.UTF_8).trim());
        return this;
    }

    public void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /**
     * From the home screen, network settings: the server address set to this stand-in, the start's
     * access point joined (search, choose, password, connect); back home.
     */
    public void setInApp(Host host) throws Exception {
        host.tap("lin_setting");
        host.tap("net_set");
        host.tap("server_set");
        host.type("et_serverIp", "127.0.0.1");
        host.type("et_serverPort", "" + port);
        host.tap("bt_sure");
        host.tap("btn_search");
        host.run(500);
        host.tap("tv_wifiName");
        host.run(500);
        host.type("et_gj_name", "hc-secret");
        host.tap("bt_yes");
        host.run(1000);
        host.tap("rb_con");
        host.back();
    }

    /** Puts a file for download under that server path ('\'-separated). */
    public void put(String serverPath, byte[] data) throws Exception {
        File f = new File(new File(root, "files"), serverPath.replace('\\', '/'));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }
}
