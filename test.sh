#!/usr/bin/env bash
# The test command: starts the stand-in server, runs the tests, stops the server.
set -u
cd "$(dirname "$0")"
bash stubs/server/serve.sh start || exit 1
mvn -B test "$@"
rc=$?
bash stubs/server/serve.sh stop
exit $rc
