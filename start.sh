#!/usr/bin/env bash
# Starts the app: builds it, starts the replacement server on a free local port, and runs the launcher
# under Robolectric (AppStart), printing each screen it reaches and saving PNGs in target/screens (x86).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
CP="target/test-classes:$(mvn -B -q dependency:build-classpath -Dmdep.outputFile=/dev/stdout)"
java -Dfile.encoding=UTF-8 -cp "$CP" ztcserver.ZtcServer 0 > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for i in $(seq 1 100); do grep -q "listening on" target/server.log && break; sleep 0.2; done
PORT=$(grep -o "listening on [0-9]*" target/server.log | grep -o "[0-9]*$")
HOST=127.0.0.1:$PORT
GRAPHICS=""
[ "$(uname -m)" = x86_64 ] && GRAPHICS="-Drobolectric.graphicsMode=NATIVE"
mvn -B -q surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false $GRAPHICS \
    -Dztc.server=$HOST -Dztc.upload=http://$HOST/ -Dztc.thumbs=http://$HOST/thumbs/ -Dztc.cdn=http://$HOST \
    -Dztc.geocoder=http://$HOST/geocoder -Dztc.lat=23.1353 -Dztc.lng=113.3333
