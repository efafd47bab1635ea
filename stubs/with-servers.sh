#!/usr/bin/env bash
# Builds the app, starts the stub shop and push servers (stubs/stubserver) on this machine,
# runs the given command, then stops the servers. The hosts file stubs/hosts points
# shop.example and push.example at 127.0.0.1 (pom.xml hands it to the tests' JVM).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
java -cp "target/classes:$(cat target/cp.txt)" stubserver.ShopServer > target/stubserver.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 50); do
	(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/3232) 2>/dev/null && break
	sleep 0.2
done
"$@"
