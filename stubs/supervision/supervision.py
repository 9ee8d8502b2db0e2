#!/usr/bin/env python3
"""Stand-ins for the supervision servers the tester uploads piles to (not the real servers): each
parses what the app sends, checks the fields, stores the pile and its waves as files, and answers
success with the ids it made, or failure. One server per process, chosen with --server:

  tky      TKY real-time box (upload server 2). TCP. Frames both ways: 'HCA', [3..6] whole frame
           length big-endian, 55 39 'X' 'X' 'X' 01, [13] 0, [14] 01, [15] op (00 header, 01 wave,
           09 end), [16] 0, UTF-8 JSON. Header -> stores pile.json, answers "start"; each wave
           (CurNumber 1, 2, ...) -> stores wave-<n>.json, answers "ack"; end frame -> stores
           end.json once all SampleNumber waves came. The box's answers: 'HCA', length, 55 39 'X',
           [10] 01, [11] 00 start / 01 ack, [12] 0, [13] 02, then JSON {"BaseInfoId","CurNumber"}.
           A frame that fails the checks gets no answer: the box closes the connection.
           Store: STORE/tky/<BaseInfoId>/.
  lushuhu  LuShuHu platform (4). HTTP POST /UtManage/receive, JSON {serialNo, InstrumentNo,
           proType "2", stakeNo, binStream = Base64 of the pile's _SV.dts, imgUrls}. The file must
           decode and be an SV file of that pile (header "HC_DT", pile name at 2516, hammer count at
           2596). Answers {"code":0,"msg":"write success","id":...}, else {"code":1,"msg":"write
           failed: ..."}. Store: STORE/lushuhu/<id>/pile.json and <stakeNo, '/' as '-'>_SV.dts.
  gzjg     Guangzhou supervision platform (8). SOAP 1.1 at
           /qdm-external-testing/services/QdmXCJCServiceController, namespace http://tempuri.org/:
           addDongCeBasicInfo(pUserId, pPwd, MachineId, Json) and addDongCeChannelData(pUserId,
           pPwd, MachineId, BasicInfoId, Json). Result element <methodResult> holds the JSON
           {"MsgNum":"0","BasicInfoId":id} (MsgNum "1" and a "Msg" on failure).
           Store: STORE/gzjg/<BasicInfoId>/pile.json, wave-<n>.json (n in arrival order).
  huizhou  HuiZhou supervision platform (9). SOAP 1.1 at /zjjc/services, namespace
           http://ws.service.example/: sendDcBasicInfo(json) and sendDcDetailsData(json). <return>
           holds {"code":"0","msg":"成功","basicInfoId":id} / {"code":"0","msg":"成功"}, or code "1"
           and msg "失败: ..." when a check fails. Store: STORE/huizhou/<basicInfoId>/pile.json,
           wave-<channelNo>.json.

Wave files hold the received JSON plus "samples" (the decoded int16 values). A store that would go
over --quota bytes (default: no limit) is refused as a server error: TKY closes, LuShuHu answers
HTTP 500, the SOAP servers answer HTTP 500 with a Fault.

Usage: python3 stubs/supervision/supervision.py --server tky|lushuhu|gzjg|huizhou --store DIR
       [--port N] [--quota BYTES]
Listens on 127.0.0.1 only (port: tky 4545, the others any free port unless given). Once listening it
prints "READY <port>" and writes DIR/<server>.ready holding the port; SIGTERM/SIGINT removes it and
exits. The HTTP servers also take a request whose target is a whole URL (proxy form), as the host's
routes (host.routes) send it. Standard library only.
"""
import argparse
import base64
import json
import os
import signal
import socket
import socketserver
import struct
import sys
import threading
import time
import urllib.parse
import uuid
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/"
GZJG_NS = "http://tempuri.org/"
HUIZHOU_NS = "http://ws.service.example/"
PATHS = {"lushuhu": "/UtManage/receive",
         "gzjg": "/qdm-external-testing/services/QdmXCJCServiceController",
         "huizhou": "/zjjc/services"}


class Refused(Exception):
    """A check failed: the request is answered with failure."""


class StoreFull(Exception):
    """The store would go over the quota: a server error."""


def log(msg):
    print(time.strftime("%H:%M:%S ") + msg, flush=True)


class Store:
    def __init__(self, root, server, quota):
        self.dir = os.path.join(root, server)
        self.quota = quota
        self.lock = threading.Lock()
        os.makedirs(self.dir, exist_ok=True)

    def used(self):
        return sum(os.path.getsize(os.path.join(d, f)) for d, _, fs in os.walk(self.dir) for f in fs)

    def has(self, pile_id):
        return bool(pile_id) and os.path.isdir(os.path.join(self.dir, pile_id))

    def count(self, pile_id, prefix):
        return len([f for f in os.listdir(os.path.join(self.dir, pile_id)) if f.startswith(prefix)])

    def put(self, pile_id, name, data):
        if isinstance(data, (dict, list)):
            data = json.dumps(data, ensure_ascii=False, indent=1).encode("utf-8")
        with self.lock:
            if self.quota is not None and self.used() + len(data) > self.quota:
                raise StoreFull("store full: %d of %d bytes used" % (self.used(), self.quota))
            d = os.path.join(self.dir, pile_id)
            os.makedirs(d, exist_ok=True)
            with open(os.path.join(d, name), "wb") as f:
                f.write(data)
        log("stored %s/%s (%d bytes)" % (pile_id, name, len(data)))


def need(obj, *keys):
    for k in keys:
        if k not in obj or str(obj[k]).strip() == "":
            raise Refused("missing " + k)


def int16le(raw, count):
    if len(raw) != 2 * count:
        raise Refused("wave data has %d bytes, %d samples announced" % (len(raw), count))
    return list(struct.unpack("<%dh" % count, raw))


def b64(text):
    try:
        return base64.b64decode(text, validate=False)
    except Exception as e:
        raise Refused("not Base64: %s" % e)


def parse_json(text):
    try:
        obj = json.loads(text)
    except Exception as e:
        raise Refused("not JSON: %s" % e)
    if not isinstance(obj, dict):
        raise Refused("not a JSON object")
    return obj


# ------------------------------------------------------------------------------------ TKY (TCP)

HEAD = b"HCA"


def tky_frame(start, payload):
    body = json.dumps(payload).encode("utf-8")
    frame = bytearray(HEAD + bytes(4) + b"\x55\x39\x58" + bytes([1, 0 if start else 1, 0, 2]) + body)
    frame[3:7] = struct.pack(">I", len(frame))
    return bytes(frame)


class TkyHandler(socketserver.BaseRequestHandler):
    def read_frame(self, buf):
        """(op, JSON, rest) once a whole frame is in buf, else None. Raises Refused on a bad frame."""
        if len(buf) < 17:
            return None
        if buf[:3] != HEAD or buf[7:13] != b"\x55\x39XXX\x01" or buf[14] != 1:
            raise Refused("not a DT56 upload frame: %s" % buf[:17].hex())
        size = struct.unpack(">I", buf[3:7])[0]
        if size < 17:
            raise Refused("frame length %d" % size)
        if len(buf) < size:
            return None
        return buf[15], parse_json(buf[17:size].decode("utf-8")), buf[size:]

    def handle(self):
        store = self.server.store
        sock = self.request
        buf = b""
        pile = None
        got = 0
        log("TKY connection from %s:%d" % self.client_address)
        try:
            while True:
                frame = self.read_frame(buf)
                if frame is None:
                    data = sock.recv(65536)
                    if not data:
                        log("TKY connection closed by the device")
                        return
                    buf += data
                    continue
                op, obj, buf = frame
                if op == 0:
                    need(obj, "BaseInfoId", "VendorID", "MachineID", "SerialNo", "PileNo", "FileName",
                         "StartTime", "SampleNumber")
                    if int(obj["SampleNumber"]) < 1:
                        raise Refused("no waves announced")
                    pile, got = obj, 0
                    store.put(pile["BaseInfoId"], "pile.json", obj)
                    sock.sendall(tky_frame(True, {"BaseInfoId": pile["BaseInfoId"], "CurNumber": 0}))
                elif op == 1:
                    if pile is None or obj.get("BaseInfoId") != pile["BaseInfoId"]:
                        raise Refused("wave of no announced pile")
                    need(obj, "CurNumber", "SamplePoints", "WaveData")
                    if int(obj["CurNumber"]) != got + 1:
                        raise Refused("wave %s, expected %d" % (obj["CurNumber"], got + 1))
                    samples = [int(v) for v in str(obj["WaveData"]).split(",") if v.strip()]
                    if len(samples) != int(obj["SamplePoints"]):
                        raise Refused("%d samples, %s announced" % (len(samples), obj["SamplePoints"]))
                    got += 1
                    obj["samples"] = samples
                    store.put(pile["BaseInfoId"], "wave-%d.json" % got, obj)
                    sock.sendall(tky_frame(False, {"BaseInfoId": pile["BaseInfoId"], "CurNumber": got}))
                elif op == 9:
                    if pile is None or obj.get("BaseInfoId") != pile["BaseInfoId"]:
                        raise Refused("end of no announced pile")
                    need(obj, "PileNo", "MachineID", "SerialNo")
                    if got != int(pile["SampleNumber"]):
                        raise Refused("end after %d of %s waves" % (got, pile["SampleNumber"]))
                    store.put(pile["BaseInfoId"], "end.json", obj)
                    log("TKY pile %s complete: %d waves" % (pile["PileNo"], got))
                    pile = None
                else:
                    raise Refused("unknown operation %d" % op)
        except (Refused, StoreFull, ValueError) as e:
            log("TKY refused: %s; closing" % e)
        except OSError as e:
            log("TKY connection error: %s" % e)


class TkyServer(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


# ----------------------------------------------------------------------------------- HTTP servers

def soap_request(body, ns):
    """(method, {child: text}) of the SOAP 1.1 request's body element in namespace ns."""
    try:
        root = ET.fromstring(body)
    except ET.ParseError as e:
        raise Refused("not XML: %s" % e)
    b = root.find("{%s}Body" % SOAP_ENV)
    if root.tag != "{%s}Envelope" % SOAP_ENV or b is None or len(b) != 1:
        raise Refused("not a SOAP 1.1 envelope")
    call = b[0]
    if not call.tag.startswith("{%s}" % ns):
        raise Refused("method %s not in namespace %s" % (call.tag, ns))
    args = {}
    for c in call:
        args[c.tag.split("}")[-1].strip()] = c.text or ""
    return call.tag.split("}")[-1], args


def xml_text(s):
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")


def soap_reply(ns, method, result_tag, text):
    return ('<?xml version="1.0" encoding="utf-8"?>'
            '<soap:Envelope xmlns:soap="%s"><soap:Body>'
            '<%sResponse xmlns="%s"><%s>%s</%s></%sResponse>'
            '</soap:Body></soap:Envelope>' % (SOAP_ENV, method, ns, result_tag, xml_text(text), result_tag, method))


def soap_fault(text):
    return ('<?xml version="1.0" encoding="utf-8"?>'
            '<soap:Envelope xmlns:soap="%s"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode>'
            '<faultstring>%s</faultstring></soap:Fault></soap:Body></soap:Envelope>' % (SOAP_ENV, xml_text(text)))


def compact(obj):
    return json.dumps(obj, ensure_ascii=False, separators=(",", ":"))


def lushuhu(store, body):
    req = parse_json(body.decode("utf-8"))
    need(req, "serialNo", "InstrumentNo", "stakeNo", "binStream")
    if str(req.get("proType")) != "2":
        raise Refused("proType %s" % req.get("proType"))
    dts = b64(req["binStream"])
    if len(dts) < 2616 or dts[:5] != b"HC_DT":
        raise Refused("binStream is no SV file")
    name = dts[2516:2596].split(b"\0")[0].decode("gbk", "replace")
    hammers = struct.unpack("<H", dts[2596:2598])[0]
    if name != req["stakeNo"]:
        raise Refused("file of pile %s sent as %s" % (name, req["stakeNo"]))
    if hammers < 1:
        raise Refused("file holds no waves")
    pile_id = uuid.uuid4().hex
    pile = {k: v for k, v in req.items() if k != "binStream"}
    pile.update({"id": pile_id, "hammers": hammers, "fileBytes": len(dts)})
    store.put(pile_id, "pile.json", pile)
    store.put(pile_id, req["stakeNo"].replace("/", "-") + "_SV.dts", dts)
    return 200, "application/json;charset=UTF-8", compact({"code": 0, "msg": "write success", "id": pile_id})


def gzjg(store, body):
    method, args = soap_request(body, GZJG_NS)
    result = method + "Result"
    try:
        need(args, "pUserId", "pPwd", "MachineId", "Json")
        data = parse_json(args["Json"])
        if method == "addDongCeBasicInfo":
            need(data, "SerialNo", "PileNo", "TestTime", "PileLength", "PileDiameter", "PileVelocity")
            pile_id = uuid.uuid4().hex
            data.update({"MachineId": args["MachineId"], "BasicInfoId": pile_id})
            store.put(pile_id, "pile.json", data)
        elif method == "addDongCeChannelData":
            pile_id = args.get("BasicInfoId", "")
            if not store.has(pile_id):
                raise Refused("no BasicInfoId " + pile_id)
            need(data, "SampleInterval", "SampleGain", "SampleLength", "SampleTime", "ChannelData")
            data["samples"] = int16le(b64(data["ChannelData"]), int(data["SampleLength"]))
            store.put(pile_id, "wave-%d.json" % (store.count(pile_id, "wave-") + 1), data)
        else:
            raise Refused("no method " + method)
        text = compact({"MsgNum": "0", "BasicInfoId": pile_id})
    except (Refused, ValueError) as e:
        log("GZJG refused: %s" % e)
        text = compact({"MsgNum": "1", "BasicInfoId": "", "Msg": str(e)})
    return 200, "text/xml; charset=utf-8", soap_reply(GZJG_NS, method, result, text)


def huizhou(store, body):
    method, args = soap_request(body, HUIZHOU_NS)
    try:
        data = parse_json(args.get("json", ""))
        if method == "sendDcBasicInfo":
            need(data, "userId", "pwd", "machineId", "serialNo", "pileNo", "testTime", "pileLength",
                 "pileDiameter", "pileVelocity")
            time.strptime(data["testTime"], "%Y-%m-%d %H:%M:%S")
            pile_id = uuid.uuid4().hex
            data.pop("pwd")
            data["basicInfoId"] = pile_id
            store.put(pile_id, "pile.json", data)
            answer = {"code": "0", "msg": "成功", "basicInfoId": pile_id}
        elif method == "sendDcDetailsData":
            pile_id = data.get("basicInfoId", "")
            if not store.has(pile_id):
                raise Refused("no basicInfoId " + pile_id)
            need(data, "channelNo", "sampleInterval", "sampleLength", "channelData")
            data["samples"] = int16le(b64(data["channelData"]), int(data["sampleLength"]))
            store.put(pile_id, "wave-%d.json" % int(data["channelNo"]), data)
            answer = {"code": "0", "msg": "成功"}
        else:
            raise Refused("no method " + method)
    except (Refused, ValueError) as e:
        log("HuiZhou refused: %s" % e)
        answer = {"code": "1", "msg": "失败: %s" % e}
    return 200, "text/xml; charset=utf-8", soap_reply(HUIZHOU_NS, method, "return", compact(answer))


class HttpHandler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *a):
        log("%s %s" % (self.server.name, fmt % a))

    def answer(self, status, ctype, text):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Connection", "close")
        self.end_headers()
        self.wfile.write(data)
        self.close_connection = True

    def do_GET(self):
        self.answer(405, "text/plain", "POST only")

    def do_POST(self):
        name = self.server.name
        # the path of the request target, also when it is a whole URL (proxy form: the app's routes)
        if urllib.parse.urlsplit(self.path).path != PATHS[name]:
            self.answer(404, "text/plain", "no service at " + self.path)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        soap = name != "lushuhu"
        try:
            if soap and "text/xml" not in self.headers.get("Content-Type", ""):
                raise Refused("Content-Type " + str(self.headers.get("Content-Type")))
            if soap and self.headers.get("SOAPAction") is None:
                raise Refused("no SOAPAction header")
            self.answer(*{"lushuhu": lushuhu, "gzjg": gzjg, "huizhou": huizhou}[name](self.server.store, body))
        except Refused as e:
            log("%s refused: %s" % (name, e))
            if soap:
                self.answer(500, "text/xml; charset=utf-8", soap_fault(str(e)))
            else:
                self.answer(200, "application/json;charset=UTF-8", compact({"code": 1, "msg": "write failed: %s" % e}))
        except StoreFull as e:
            log("%s error: %s" % (name, e))
            if soap:
                self.answer(500, "text/xml; charset=utf-8", soap_fault(str(e)))
            else:
                self.answer(500, "application/json;charset=UTF-8", compact({"code": 2, "msg": str(e)}))


def main():
    ap = argparse.ArgumentParser(description="supervision server stand-ins (TKY, LuShuHu, GZJG, HuiZhou)")
    ap.add_argument("--server", required=True, choices=["tky", "lushuhu", "gzjg", "huizhou"])
    ap.add_argument("--store", required=True, help="folder the received piles are stored in")
    ap.add_argument("--port", type=int, help="TCP port (tky: 4545, others: any free port)")
    ap.add_argument("--quota", type=int, help="bytes the store may hold")
    args = ap.parse_args()

    root = os.path.abspath(args.store)
    store = Store(root, args.server, args.quota)
    if args.server == "tky":
        server = TkyServer(("127.0.0.1", 4545 if args.port is None else args.port), TkyHandler)
    else:
        ThreadingHTTPServer.allow_reuse_address = True
        server = ThreadingHTTPServer(("127.0.0.1", args.port or 0), HttpHandler)
        server.daemon_threads = True
        server.name = args.server
    server.store = store
    port = server.server_address[1]
    ready = os.path.join(root, args.server + ".ready")

    def stop(signum, frame):
        if os.path.exists(ready):
            os.remove(ready)
        log("stopped")
        os._exit(0)

    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    with open(ready, "w") as f:
        f.write("%d\n" % port)
    log("%s stand-in on 127.0.0.1:%d, store %s" % (args.server, port, store.dir))
    print("READY %d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
