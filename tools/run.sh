#!/usr/bin/env bash
# Run a main class with the build's class path (main and test classes, stubs included, and the
# dependencies), in the current directory, so that programs read ./p2c.properties from there.
# Usage: tools/run.sh <main class> [args...]   (builds with `mvn -q -B test-compile` when target/ is missing)
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
if [ ! -d "$root/target/test-classes" ] || [ ! -f "$root/target/run-classpath.txt" ]; then
  (cd "$root" && mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/run-classpath.txt >&2)
fi
exec java -cp "$root/target/classes:$root/target/test-classes:$(cat "$root/target/run-classpath.txt")" "$@"
