#!/usr/bin/env bash
# The start command: bash start.sh grant Init Login welbelor signin alice ...  (see README)
set -eu
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
STANDIN_LOG=/dev/stdout bash stubs/server/serve.sh start
trap 'bash stubs/server/serve.sh stop' EXIT
java ${JAVA_OPTS:-} -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=stubs/server/truststore.jks \
    -Djavax.net.ssl.trustStorePassword=changeit \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.welbelor.muorigin.start.Start "$@"
