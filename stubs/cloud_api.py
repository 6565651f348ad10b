#!/usr/bin/env python3
"""Stand-in for the POS vendor's cloud API (a sign-in service plus data backup), for running KOT Display here.

Serves the three endpoints of API.java from a data file of displays (displays.json beside this file):
  device_display_authentication.php  DISPLAY_AUTHENTICATE: Status 1 with the display whose verification_code
                                     matches, Status 0 for an unknown code
  backup_device_display_data.php     UPLOAD_DATA: records and prints the display's network_ip (Status 0 for an
                                     unknown display_key)
  download_pos_terminal_changes.php  DOWNLOAD: pos_key_change 1 with new_pos_key and a request_id while the display
                                     has a pending new_pos_key, else 0; CONFIRM with that request_id makes the new key
                                     the display's master key and clears the change
Answers are {"result": {"Status": ...}}. Standard library only; changes live in memory until it stops.
Start: python3 stubs/cloud_api.py [PORT] [DATA_FILE], then run the app with -Dkot.api.url=http://127.0.0.1:PORT
"""
import itertools
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "displays.json")
with open(DATA) as f:
    displays = json.load(f)
request_ids = itertools.count(1)
for d in displays:
    if d.get("new_pos_key"):
        d["request_id"] = str(next(request_ids))


def find(field, value):
    return next((d for d in displays if value and d[field] == value), None)


def authenticate(p):
    d = find("verification_code", p.get("verification_code"))
    if d is None:
        return {"Status": 0}
    print(f"display {d['display_id']} ({d['display_name']}) registered from {p.get('product_model')}", flush=True)
    return {"Status": 1, **{k: d[k] for k in ("display_id", "display_key", "master_key", "display_name", "target_id")}}


def upload(p):
    d = find("display_key", p.get("display_key"))
    if d is None:
        return {"Status": 0}
    d["network_ip"] = p.get("network_ip")
    print(f"display {d['display_id']} IP is {d['network_ip']} (at {p.get('change_datetime')})", flush=True)
    return {"Status": 1}


def terminal_changes(p):
    d = find("display_key", p.get("device_key"))
    if d is None:
        return {"Status": 0}
    pending = d.get("new_pos_key")
    if p.get("action") == "CONFIRM":
        if not pending or p.get("request_id") != d.get("request_id"):
            return {"Status": 0}
        d["master_key"] = pending
        del d["new_pos_key"], d["request_id"]
        print(f"display {d['display_id']} confirmed POS key change {p.get('request_id')}: master key is {pending}", flush=True)
        return {"Status": 1}
    if pending:
        return {"Status": 1, "pos_key_change": 1, "new_pos_key": pending, "request_id": d["request_id"]}
    return {"Status": 1, "pos_key_change": 0}


ROUTES = {
    "device_display_authentication.php": authenticate,
    "backup_device_display_data.php": upload,
    "download_pos_terminal_changes.php": terminal_changes,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(os.path.basename(urlparse(self.path).path))
        length = int(self.headers.get("Content-Length") or 0)
        params = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        if route is None:
            self.send_error(404)
            return
        body = json.dumps({"result": route(params)}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        print(f"{self.command} {self.path} -> {args[1] if len(args) > 1 else ''}", flush=True)


print(f"cloud API stand-in on http://127.0.0.1:{PORT} with {len(displays)} displays from {DATA}", flush=True)
ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
