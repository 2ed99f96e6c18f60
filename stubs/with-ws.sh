#!/bin/bash
# Runs a command with the local web-service stand-in (stubs/ws/WebServiceStub.java) on
# 127.0.0.1:8089: starts it unless something already listens there, waits up to 30 s for it,
# runs the command, stops the stub it started and exits with the command's status.
# Usage: stubs/with-ws.sh <command...>
port=8089
listening() { (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; }
started=
if ! listening; then
    java "$(dirname "$0")/ws/WebServiceStub.java" "$port" &
    started=$!
    trap 'kill "$started" 2>/dev/null; wait "$started" 2>/dev/null' EXIT
    for i in $(seq 60); do
        listening && break
        sleep 0.5
    done
    listening || { echo "with-ws.sh: web-service stub did not start" >&2; exit 1; }
fi
"$@"
