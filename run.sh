#!/usr/bin/env bash
# ./run.sh        builds the app and runs its tests (Robolectric)
# ./run.sh start  starts the app under Robolectric against the API stand-in and prints the screen
# Installs Debian's aapt and android-framework-res first when they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
if [ "${1:-}" = start ]; then
  exec mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
fi
exec mvn -B test "$@"
