#!/usr/bin/env bash
# Start the app under Robolectric: the manifest's Application, the back-end stand-in on 127.0.0.1,
# the launcher screen and the screens it moves on to; prints the screen reached and writes a PNG.
# Usage: tools/start-app.sh [out.png]
set -euo pipefail
cd "$(dirname "$0")/.."
out=$(realpath -m "${1:-target/start.png}")
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dscreenshot="$out" | grep -ao 'start: .*'
