#!/usr/bin/env bash
# bash run.sh test   builds the app and runs all tests against the stub server
# bash run.sh start  launches the app (Splesh) under Robolectric against the stub server
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
[ -d stubs/server/node_modules ] || (cd stubs/server && npm ci --no-audit --no-fund)
PORT="${PORT:-8080}" node stubs/server/server.js &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do (echo > "/dev/tcp/127.0.0.1/${PORT:-8080}") 2>/dev/null && break; sleep 0.2; done
case "$1" in
  start) mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dlink="http://localhost:${PORT:-8080}/" ;;
  *) mvn -B test -Dlink="http://localhost:${PORT:-8080}/" ;;
esac
