package com.alvara.dt56.host;

import com.alvara.dt56.phone.PhoneStandIn;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host stand-in: starts the app the way the device's launcher would and plays a list of steps as
 * the user's finger (the host itself is {@link Host}). Not a test (the name does not end in Test, so
 * the normal test run skips it); run it with ./run.sh [steps...] at the repository root, which
 * starts the board stand-in and names the run folder (system property host.dir).
 *
 * Steps (system property start.steps.file, one step a line, or start.steps, blank-separated), as
 * {@link Host#play} takes them: view_id (tap), ~view_id (long press), view_id=text (type),
 * view_id=N (pick a spinner's or list's row), view_id=2026-12-20 / view_id=08:30 (date / time
 * picker), @keys:L1,L2, @touch:view_id:x,y, @drag:view_id:x1,y1:x2,y2, @screen_off, @screen_on,
 * 1500 (run that many ms), @back.
 * After each step the texts of the topmost window are printed (also to &lt;host.dir&gt;/transcript.txt);
 * at the end a screenshot is written to &lt;host.dir&gt;/screen.png. Android log output goes to
 * &lt;host.dir&gt;/logcat.txt. A crash of the app (an exception out of its code on the main thread or
 * any other thread) stops the steps, is printed, and fails the run after the screenshot.
 * System property start.display replaces the firmware id; phone=on connects the phone stand-in
 * (stubs/phone) to BlueService's Bluetooth server socket.
 */
public class AppStart extends HostTest {

    @Test
    public void start() throws Exception {
        host.echo(true);
        List<String> steps = readSteps();
        PhoneStandIn phone = null;
        try {
            host.start();
            phone = PhoneStandIn.startIfAsked(host.dir());
        } catch (Throwable e) {
            host.crashed("start", e);
        }
        host.printWindow("start");
        for (String step : steps) {
            if (host.crash() != null) break;
            host.play(step);
        }
        if (phone != null) phone.stop();
        try {
            host.screenshot(new File(host.dir(), "screen.png"));
        } catch (Throwable e) {
            host.out("!! screenshot failed: " + e);
        }
    }

    private List<String> readSteps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("start.steps.file");
        if (file != null && new File(file).isFile()) {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) steps.add(line.trim());
            }
        } else {
            String s = System.getProperty("start.steps", "").trim();
            if (!s.isEmpty()) Collections.addAll(steps, s.split("\\s+"));
        }
        return steps;
    }
}
