#!/usr/bin/env bash
# Starts the stub servers and the app under Robolectric from its launcher activity, and prints
# what the main screen shows.
cd "$(dirname "$0")"
bash stubs/with-servers.sh mvn -q -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
