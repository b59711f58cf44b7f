#!/bin/sh
# Starts the stand-in server (stubs/server.py, log in target/server.log), runs the app under
# Robolectric from its launcher (the JUnit class AppRun), then stops the server.
# Server alone: python3 stubs/server.py (foreground; Ctrl-C stops it).
cd "$(dirname "$0")/.." || exit 1
mkdir -p target
python3 stubs/server.py > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; wait $SERVER 2>/dev/null' EXIT INT TERM
i=0
until grep -q '^.* ready:' target/server.log; do
    i=$((i + 1))
    if [ $i -gt 100 ] || ! kill -0 $SERVER 2>/dev/null; then
        echo "stand-in server did not start:" >&2; cat target/server.log >&2; exit 1
    fi
    sleep 0.2
done
mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
