#!/usr/bin/env python3
"""Stand-in for the DT56 hardware on the serial side: the acquisition board and the MCU.

Not the device's firmware: a host-side simulator so the app's own serial code can run without the
board. It makes pseudo-terminals and links them under ROOT/dev (the folder the stand-in native
library, stubs/native-lib, maps "/dev/..." into through DT56_DEV_ROOT):
  ttyUSB0  acquisition board. Echoes every 12-byte command (AA cmd .. BB). After a start command
           (byte1=0x10) it sends one wave frame per hammer blow (every --interval s) until a stop
           command (byte1=0x20). Frame = [12-byte head AA 00 .. 33 44 55 .. BB][N int16 BE ch A]
           [12-byte head][N int16 BE ch B], N/rate/delay/gain as the last start command asked.
           The wave is the acceleration of a pile response: a hammer half-sine velocity pulse at
           the delay point and toe echoes 2L/c later (default L=10 m, c=3500 m/s).
  ttyS2    MCU, protocol of non-Android-10 builds: 22-byte commands A0 .. A5. The query
           (all zero) gets a 22-byte reply: [1]=battery, [15]=device version x10, [16]=MCU
           version x100. Shutdown (byte4=01) and peak/beep (byte2=08) are logged; shutdown also
           writes ROOT/board.shutdown.
  ttyS3    MCU, protocol of Android-10 builds: query 00 00 00 00 A0 00 00 00 A5 gets
           A0 00 s lvl A5 (s=1 while charging). Shutdown on those builds is a GPIO line
           (native library), not seen here.

Usage: python3 stubs/board/board.py --root DIR [--interval 1.5] [--pile-length 10]
       [--wave-speed 3500] [--battery 80] [--charging]
Prints READY and writes DIR/board.ready (its pid) once the devices exist; SIGTERM/SIGINT removes
the links and the ready file and exits. Standard library only.
"""
import argparse
import math
import os
import random
import select
import signal
import sys
import termios
import threading
import time
import tty

# byte 6 of the command -> sampling rate in Hz
RATES = {0x10: 6000, 0x20: 12000, 0x00: 24000, 0x01: 36000, 0x02: 48000, 0x03: 72000}
# byte 9 nibbles -> delay points / samples per channel
DELAYS = {0x9: 50, 0xA: 100, 0xC: 200}
LENGTHS = {0x3: 1024, 0x5: 2048, 0x9: 4096}
# byte 5 -> gain factor
GAINS = {0x40: 1, 0x44: 2, 0x42: 4, 0x46: 8}

MCU_VERSION = 105     # shown as V1.05
DEVICE_VERSION = 15   # shown as V1.5


def log(msg):
    print(time.strftime("%H:%M:%S ") + msg, flush=True)


class Port:
    """One pseudo-terminal: master kept by the board, slave linked as ROOT/dev/<name>."""

    def __init__(self, root, name):
        self.master, self.slave = os.openpty()
        tty.setraw(self.slave)
        os.set_blocking(self.master, False)
        self.name = name
        self.link = os.path.join(root, "dev", name)
        if os.path.lexists(self.link):
            os.remove(self.link)
        os.symlink(os.ttyname(self.slave), self.link)
        self.lock = threading.Lock()
        self.buf = b""

    def write(self, data, timeout=2.0):
        """Writes all of data; False when the host does not read it in time (input is flushed)."""
        with self.lock:
            deadline = time.time() + timeout
            view = memoryview(data)
            while view:
                left = deadline - time.time()
                if left <= 0:
                    termios.tcflush(self.slave, termios.TCIFLUSH)
                    return False
                _, w, _ = select.select([], [self.master], [], left)
                if not w:
                    continue
                try:
                    n = os.write(self.master, view)
                except BlockingIOError:
                    continue
                view = view[n:]
            return True

    def remove(self):
        if os.path.lexists(self.link):
            os.remove(self.link)


class AcquisitionBoard:
    def __init__(self, port, interval, pile_length, wave_speed):
        self.port = port
        self.interval = interval
        self.pile_length = pile_length
        self.wave_speed = wave_speed
        self.started = False
        self.cmd = None
        self.last_echo = 0.0
        self.next_blow = 0.0
        self.blows = 0
        self.cond = threading.Condition()

    def feed(self, data):
        self.port.buf += data
        buf = self.port.buf
        while len(buf) >= 12:
            if buf[0] != 0xAA or buf[11] != 0xBB:
                buf = buf[1:]
                continue
            cmd, buf = buf[:12], buf[12:]
            self.command(cmd)
        self.port.buf = buf

    def command(self, cmd):
        self.port.write(cmd)
        with self.cond:
            self.last_echo = time.time()
            if cmd[1] == 0x10:
                if not self.started:
                    self.next_blow = time.time() + 0.5
                self.started = True
                self.cmd = cmd
                log("ttyUSB0 start %s" % cmd.hex(" "))
            elif cmd[1] == 0x20:
                if self.started:
                    log("ttyUSB0 stop")
                self.started = False
            self.cond.notify_all()

    def run(self):
        while True:
            with self.cond:
                while True:
                    now = time.time()
                    if self.started and now >= self.next_blow and now - self.last_echo >= 0.2:
                        break
                    if not self.started:
                        self.cond.wait()
                    else:
                        self.cond.wait(max(0.02, min(self.next_blow - now, 0.2)))
                cmd = self.cmd
                self.next_blow = now + self.interval
            self.blows += 1
            frame = self.frame(cmd)
            if self.port.write(frame):
                log("ttyUSB0 blow %d, frame %d bytes" % (self.blows, len(frame)))
            else:
                log("ttyUSB0 blow %d not read by the host: run stopped" % self.blows)
                with self.cond:
                    self.started = False

    def frame(self, cmd):
        n = LENGTHS.get(cmd[9] & 0x0F, 1024)
        delay = DELAYS.get(cmd[9] >> 4, 100)
        if (cmd[9] & 0x0F) not in LENGTHS or (cmd[9] >> 4) not in DELAYS:
            n, delay = 1024, 100
        fs = RATES.get(cmd[6], 24000)
        gain = GAINS.get(cmd[5], 1)
        peak = min(28000.0, 3800.0 * gain * random.uniform(0.9, 1.1))
        a = self.wave(n, fs, delay, peak)
        # second sensor: 1 m further down the pile, a little weaker
        b = self.wave(n, fs, delay + round(fs * 1.0 / self.wave_speed), peak * 0.85)
        head_a = bytes([0xAA, 0x00, 0, 0, 0, 0x33, 0x44, 0x55, 0, 0, 0, 0xBB])
        head_b = bytes([0xAA, 0x01, 0, 0, 0, 0x33, 0x44, 0x55, 0, 0, 0, 0xBB])
        return head_a + self.pack(a) + head_b + self.pack(b)

    def wave(self, n, fs, start, peak):
        """Acceleration samples whose running sum is the velocity of a pile-top response."""
        width = max(4, round(fs * 0.001))           # 1 ms hammer pulse
        echo = round(2.0 * self.pile_length / self.wave_speed * fs)
        amp = peak * width / math.pi                 # velocity amplitude giving that accel peak
        parts = [(start, width, -amp), (start + echo, round(width * 1.3), -0.35 * amp),
                 (start + 2 * echo, round(width * 1.6), -0.12 * amp)]
        prev = 0
        out = []
        for i in range(n):
            v = random.gauss(0.0, 1.0)
            for s, w, av in parts:
                if s <= i < s + w:
                    v += av * math.sin(math.pi * (i - s) / w)
            v = int(round(v))
            out.append(max(-32768, min(32767, v - prev)))
            prev = v
        return out

    @staticmethod
    def pack(samples):
        return b"".join(((s & 0xFFFF).to_bytes(2, "big")) for s in samples)


class Mcu:
    def __init__(self, port, root, ten, battery, charging):
        self.port = port
        self.root = root
        self.ten = ten
        self.battery = battery
        self.charging = charging

    def feed(self, data):
        self.port.buf += data
        buf = self.port.buf
        size = 9 if self.ten else 22
        while True:
            if self.ten:
                i = next((k for k in range(len(buf) - 4) if buf[k] == 0xA0 and buf[k + 4] == 0xA5), -1)
                if i < 0:
                    buf = buf[-4:]
                    break
                buf = buf[i + 5:]
                self.port.write(bytes([0xA0, 0x00, 1 if self.charging else 0, self.battery, 0xA5]))
            else:
                i = buf.find(b"\xA0")
                if i < 0:
                    buf = b""
                    break
                if len(buf) < i + size:
                    buf = buf[i:]
                    break
                if buf[i + size - 1] != 0xA5:
                    buf = buf[i + 1:]
                    continue
                cmd, buf = buf[i:i + size], buf[i + size:]
                self.command(cmd)
        self.port.buf = buf

    def command(self, cmd):
        if cmd[4] == 0x01:
            log("%s SHUTDOWN" % self.port.name)
            with open(os.path.join(self.root, "board.shutdown"), "w") as f:
                f.write(time.strftime("%Y-%m-%d %H:%M:%S\n"))
        elif cmd[2] == 0x08:
            log("%s peak/beep" % self.port.name)
        else:
            reply = bytearray(22)
            reply[0] = 0xA0
            reply[1] = (-self.battery if self.charging else self.battery) & 0xFF
            reply[15] = DEVICE_VERSION
            reply[16] = MCU_VERSION
            reply[21] = 0xA5
            self.port.write(bytes(reply))


def main():
    ap = argparse.ArgumentParser(description="DT56 acquisition board and MCU stand-in on pseudo-terminals")
    ap.add_argument("--root", required=True, help="folder standing for '/' (DT56_DEV_ROOT)")
    ap.add_argument("--interval", type=float, default=1.5, help="seconds between hammer blows")
    ap.add_argument("--pile-length", type=float, default=10.0, help="m")
    ap.add_argument("--wave-speed", type=float, default=3500.0, help="m/s")
    ap.add_argument("--battery", type=int, default=80, help="battery level in percent")
    ap.add_argument("--charging", action="store_true")
    args = ap.parse_args()

    root = os.path.abspath(args.root)
    os.makedirs(os.path.join(root, "dev"), exist_ok=True)
    usb, s2, s3 = Port(root, "ttyUSB0"), Port(root, "ttyS2"), Port(root, "ttyS3")
    board = AcquisitionBoard(usb, args.interval, args.pile_length, args.wave_speed)
    handlers = {usb.master: board,
                s2.master: Mcu(s2, root, False, args.battery, args.charging),
                s3.master: Mcu(s3, root, True, args.battery, args.charging)}
    ready = os.path.join(root, "board.ready")

    def stop(signum, frame):
        for p in (usb, s2, s3):
            p.remove()
        if os.path.exists(ready):
            os.remove(ready)
        log("stopped")
        os._exit(0)

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    threading.Thread(target=board.run, daemon=True).start()
    with open(ready, "w") as f:
        f.write("%d\n" % os.getpid())
    for p in (usb, s2, s3):
        log("%s -> %s" % (p.link, os.ttyname(p.slave)))
    print("READY", flush=True)

    while True:
        r, _, _ = select.select(list(handlers), [], [])
        for fd in r:
            try:
                data = os.read(fd, 4096)
            except (BlockingIOError, OSError):
                continue
            if data:
                handlers[fd].feed(data)


if __name__ == "__main__":
    main()
