#!/usr/bin/env bash
# The start: builds, then runs the app under Robolectric (src/test/java/com/calnolix/lsatuymk/Start.java)
# with the BLE key stand-in in range; commands are read from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.calnolix.lsatuymk.Start
