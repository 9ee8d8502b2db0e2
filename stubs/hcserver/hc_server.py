#!/usr/bin/env python3
"""Stand-in for the HC data server (not the real server): a small TCP server on 127.0.0.1 that
speaks the packet framing the app's server_net classes use (Manager_NetTime, Manager_Db,
Manager_File through Utl_Socket; layout described at the top of Utl_Socket.java):

  request  "HCA" + command (7 ASCII: GETTIME / EXECSQL / GETFILE) + packet length (4, big-endian)
           + device block (22: id 14, type 4, version 4) + arguments + checksum byte
           checksum = (sum of all bytes, checksum counted as 0, + packet length) / 2, low 8 bits
  EXECSQL  arguments [SQL length][SQL text, GBK][blob length][blob]  -> run on an SQLite database,
           the blob bound to the SQL's ? ; reply "HCAOK" + length 0, or "HCAER" + length + the
           database's error text (GBK)
  GETFILE  arguments [path length][server path, GBK, '\\'-separated] -> reply "HCAOK" + length +
           the file's bytes from this server's own folder, or "HCAER" + length + error text
  GETTIME  no arguments -> reply "HCAOK" + 7 BCD bytes of this machine's local time: second,
           minute, hour, day, month, weekday, year (2 digits); "NULL " when the request is bad
One request per connection; the server closes the connection after its reply.

Usage: hc_server.py --root DIR [--port N]
  DIR/hc.db    the database (table hc_dt5x is created when missing)
  DIR/files/   the files served for downloads (server path UpdateFile\\PhoneUpdate\\HCDT56\\x.txt
               is DIR/files/UpdateFile/PhoneUpdate/HCDT56/x.txt)
  DIR/hcserver.port  written once listening: the port (N, or a free one when N is 0 / not given)
Stops on SIGTERM / SIGINT.
"""
import argparse
import os
import signal
import socketserver
import sqlite3
import struct
import sys
import threading
import time

HOST = "127.0.0.1"
HEAD_LEN = 14          # "HCA" + command (7) + length (4)
DEVICE_LEN = 22

SCHEMA = ("create table if not exists hc_dt5x(strDevNO text, strProject text, strPile text, "
          "nDataType integer, strUploadTime text, binStream blob)")


def log(msg):
    print(time.strftime("%H:%M:%S"), msg, flush=True)


def checksum_ok(packet):
    body = bytearray(packet)
    want = body[-1]
    body[-1] = 0
    return ((sum(body) + len(body)) // 2) & 0xFF == want


def bcd(value):
    return ((value // 10) << 4) | (value % 10)


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True

    def __init__(self, port, root):
        self.root = os.path.abspath(root)
        self.files = os.path.join(self.root, "files")
        os.makedirs(self.files, exist_ok=True)
        self.db_path = os.path.join(self.root, "hc.db")
        self.db_lock = threading.Lock()
        db = sqlite3.connect(self.db_path)
        db.execute(SCHEMA)
        db.close()
        super().__init__((HOST, port), Handler)


class Handler(socketserver.BaseRequestHandler):
    def read_exact(self, n):
        data = b""
        while len(data) < n:
            chunk = self.request.recv(n - len(data))
            if not chunk:
                raise EOFError("connection closed after %d of %d bytes" % (len(data), n))
            data += chunk
        return data

    def reply(self, status, body=b""):
        self.request.sendall(status + struct.pack(">I", len(body)) + body)

    def handle(self):
        try:
            head = self.read_exact(HEAD_LEN)
            command = head[3:10].decode("ascii", "replace")
            total = struct.unpack(">I", head[10:14])[0]
            if head[:3] != b"HCA" or total < HEAD_LEN + DEVICE_LEN + 1 or total > 64 * 1024 * 1024:
                log("bad packet head %r" % head)
                self.reply(b"HCAER", "bad packet".encode("gbk"))
                return
            packet = head + self.read_exact(total - HEAD_LEN)
            device = packet[14:14 + DEVICE_LEN].decode("gbk", "replace")
            args = packet[14 + DEVICE_LEN:-1]
            if not checksum_ok(packet):
                log("%s from %s: checksum error" % (command, device))
                if command == "GETTIME":
                    self.request.sendall(b"NULL ")
                else:
                    self.reply(b"HCAER", "checksum error".encode("gbk"))
                return
            if command == "GETTIME":
                self.get_time(device)
            elif command == "EXECSQL":
                self.exec_sql(device, args)
            elif command == "GETFILE":
                self.get_file(device, args)
            else:
                log("unknown command %r" % command)
                self.reply(b"HCAER", ("unknown command " + command).encode("gbk"))
        except (EOFError, OSError) as e:
            log("connection error: %s" % e)

    def get_time(self, device):
        t = time.localtime()
        weekday = (t.tm_wday + 1) % 7  # Sunday 0
        self.request.sendall(b"HCAOK" + bytes(bcd(v) for v in (
            t.tm_sec, t.tm_min, t.tm_hour, t.tm_mday, t.tm_mon, weekday, t.tm_year % 100)))
        log("GETTIME from %s: %s" % (device, time.strftime("%Y-%m-%d %H:%M:%S", t)))

    def exec_sql(self, device, args):
        try:
            n_sql = struct.unpack(">I", args[0:4])[0]
            sql = args[4:4 + n_sql].decode("gbk")
            n_blob = struct.unpack(">I", args[4 + n_sql:8 + n_sql])[0]
            blob = bytes(args[8 + n_sql:8 + n_sql + n_blob])
            if len(blob) != n_blob:
                raise ValueError("blob shorter than its length")
        except (struct.error, ValueError, UnicodeDecodeError) as e:
            self.reply(b"HCAER", ("bad EXECSQL arguments: %s" % e).encode("gbk"))
            return
        server = self.server
        try:
            with server.db_lock:
                db = sqlite3.connect(server.db_path)
                try:
                    with db:
                        try:
                            cur = db.execute(sql, (blob,))
                        except sqlite3.ProgrammingError as e:
                            # the statement has no ? to bind the blob to
                            if "bindings" not in str(e) or n_blob:
                                raise
                            cur = db.execute(sql)
                        rows = cur.rowcount
                finally:
                    db.close()
            log("EXECSQL from %s: %s [blob %d bytes] -> ok, %d row(s)" % (device, sql, n_blob, rows))
            self.reply(b"HCAOK")
        except sqlite3.Error as e:
            log("EXECSQL from %s: %s -> error %s" % (device, sql, e))
            self.reply(b"HCAER", str(e).encode("gbk", "replace"))

    def get_file(self, device, args):
        try:
            n_path = struct.unpack(">I", args[0:4])[0]
            server_path = args[4:4 + n_path].decode("gbk")
        except (struct.error, UnicodeDecodeError) as e:
            self.reply(b"HCAER", ("bad GETFILE arguments: %s" % e).encode("gbk"))
            return
        parts = [p for p in server_path.replace("/", "\\").split("\\") if p]
        local = os.path.join(self.server.files, *parts) if parts else self.server.files
        if any(p in (".", "..") for p in parts) or not os.path.isfile(local):
            log("GETFILE from %s: %s -> not found" % (device, server_path))
            self.reply(b"HCAER", ("file not found: " + server_path).encode("gbk"))
            return
        with open(local, "rb") as f:
            data = f.read()
        log("GETFILE from %s: %s -> %d bytes" % (device, server_path, len(data)))
        self.reply(b"HCAOK", data)


def main():
    ap = argparse.ArgumentParser(description="HC data server stand-in")
    ap.add_argument("--root", required=True, help="folder for hc.db, files/ and hcserver.port")
    ap.add_argument("--port", type=int, default=0, help="TCP port on 127.0.0.1 (0: a free one)")
    a = ap.parse_args()
    server = Server(a.port, a.root)
    port = server.server_address[1]

    def stop(*_):
        threading.Thread(target=server.shutdown, daemon=True).start()
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)

    port_file = os.path.join(server.root, "hcserver.port")
    with open(port_file + ".tmp", "w") as f:
        f.write("%d\n" % port)
    os.replace(port_file + ".tmp", port_file)
    log("HC server stand-in on %s:%d, root %s" % (HOST, port, server.root))
    server.serve_forever()
    server.server_close()
    log("stopped")


if __name__ == "__main__":
    sys.exit(main())
