#!/usr/bin/env bash
# Starts the app: the server stand-in with the seed data in stubs/server/seed, then the manifest's
# launcher activity under Robolectric, printing what its screen shows (PNG in target/start.png).
set -euo pipefail
cd "$(dirname "$0")"
bash setup.sh
log=$(mktemp)
java stubs/server/ElnServer.java 0 stubs/server/seed > "$log" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 100); do [ -s "$log" ] && break; sleep 0.2; done
url=$(head -1 "$log")
echo "Server stand-in at $url"
mvn -B -ntp -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Deln.server="$url" 2>&1 \
  | grep -v '^\[\|^WARNING\|^$' || true
echo "Requests the app sent to the server stand-in:"
curl -s "${url}__requests"; echo
