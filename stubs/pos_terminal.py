#!/usr/bin/env python3
"""Stand-in for a POS terminal, for running KOT Display here. Standard library only.

  python3 stubs/pos_terminal.py send KOT.json [HOST]   sends the KOT in that file to the display (port 53400),
                                                       framed as Java's DataInputStream.readUTF reads it
  python3 stubs/pos_terminal.py listen                 listens on port 50100 and prints each finish notice that
                                                       the display sends (framed by DataOutputStream.writeUTF)
A KOT names this terminal's address in result.order.posIp (127.0.0.1 in stubs/sample_kot.json); the display sends
its finish notices there. An edit is the same KOT again with "newItem": 1 or "cancelItem": 1 on changed lines; a
cancel has "cancelOrder": 1.
"""
import socket
import struct
import sys


def send(path, host="127.0.0.1"):
    data = open(path, encoding="utf-8").read().encode("utf-8")
    with socket.create_connection((host, 53400), timeout=5) as s:
        s.sendall(struct.pack(">H", len(data)) + data)
    print(f"sent {path} ({len(data)} bytes) to {host}:53400", flush=True)


def read_exactly(conn, n):
    data = b""
    while len(data) < n:
        chunk = conn.recv(n - len(data))
        if not chunk:
            raise EOFError
        data += chunk
    return data


def listen():
    server = socket.create_server(("0.0.0.0", 50100), reuse_port=False)
    print("POS terminal stand-in listening for finish notices on port 50100", flush=True)
    while True:
        conn, addr = server.accept()
        with conn:
            try:
                length = struct.unpack(">H", read_exactly(conn, 2))[0]
                print(f"finish notice from {addr[0]}: {read_exactly(conn, length).decode('utf-8')}", flush=True)
            except EOFError:
                print(f"connection from {addr[0]} closed early", flush=True)


if __name__ == "__main__":
    if len(sys.argv) >= 3 and sys.argv[1] == "send":
        send(*sys.argv[2:4])
    elif len(sys.argv) == 2 and sys.argv[1] == "listen":
        listen()
    else:
        sys.exit(__doc__)
