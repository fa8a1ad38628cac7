#!/bin/bash
# Starts and stops the stand-in server (StandInServer.java beside this file) in the background.
#   serve.sh start   logs to $STANDIN_LOG (default target/standin-server.log), waits until ports 80 and 443 answer
#   serve.sh stop    stops the server that `serve.sh start` started (pid file target/standin-server.pid)
dir=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$dir/../.." && pwd)
log=${STANDIN_LOG:-$root/target/standin-server.log}
pidfile=$root/target/standin-server.pid
gson=$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar

running() {
    [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null
}

case "$1" in
start)
    if running; then
        echo "stand-in server already running (pid $(cat "$pidfile"))"
        exit 0
    fi
    mkdir -p "$root/target" "$(dirname "$log")"
    [ -f "$gson" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 >&2
    nohup java -cp "$gson" "$dir/StandInServer.java" "$dir" </dev/null >>"$log" 2>&1 &
    echo $! >"$pidfile"
    for i in $(seq 1 120); do
        if curl -s -o /dev/null http://127.0.0.1:80/ && curl -sk -o /dev/null https://127.0.0.1:443/; then
            echo "stand-in server started (pid $(cat "$pidfile")), log $log"
            exit 0
        fi
        if ! running; then
            echo "stand-in server did not start, see $log" >&2
            rm -f "$pidfile"
            exit 1
        fi
        sleep 0.5
    done
    echo "stand-in server did not answer within 60 s, see $log" >&2
    exit 1
    ;;
stop)
    if ! running; then
        echo "stand-in server not running"
        rm -f "$pidfile"
        exit 0
    fi
    pid=$(cat "$pidfile")
    kill "$pid"
    for i in $(seq 1 50); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.2
    done
    rm -f "$pidfile"
    echo "stand-in server stopped"
    ;;
*)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
