#!/usr/bin/env bash
# run.sh: the start. Builds the app, starts the stand-in vehicle service (stubs/VehicleServer.java) on
# 127.0.0.1:20871, and opens the launcher activity under Robolectric (ScreenRunner) with carquery.url
# pointed at the stub. Commands come on standard input; see README.md. The stub stops when it ends.
set -eu
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
java stubs/VehicleServer.java </dev/null >&2 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for i in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/20871) 2>/dev/null && break
  sleep 0.2
done
java -Drobolectric.usePreinstrumentedJars=false -Dcarquery.url=http://127.0.0.1:20871/ga/vehicle/list \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.welrolia.carquery.ScreenRunner
