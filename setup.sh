#!/usr/bin/env bash
# Installs what the build needs on a new machine: Debian's aapt and framework-res.apk, and React
# Native's AAR, which ships inside the react-native npm package, into the local Maven repository;
# then bundles the React Native JS app.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  apt-get install -y -qq aapt android-framework-res >/dev/null
fi
rn=0.59.10
if [ ! -f ~/.m2/repository/com/facebook/react/react-native/$rn/react-native-$rn.aar ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack -q react-native@$rn >/dev/null && tar xzf react-native-$rn.tgz package/android)
  dir=$tmp/package/android/com/facebook/react/react-native/$rn
  mvn -q install:install-file -Dfile=$dir/react-native-$rn.aar -DpomFile=$dir/react-native-$rn.pom -Dpackaging=aar
  rm -rf "$tmp"
fi
# The React Native JS app (src/main/js), bundled by React Native's own bundler for 0.59.10 into
# src/main/js/build/index.android.bundle, which the build copies into the app's assets. npm ci
# runs only when package.json or package-lock.json changed since the last install.
js=src/main/js
stamp=$(cat $js/package.json $js/package-lock.json | sha256sum)
if [ "$(cat $js/node_modules/.setup-stamp 2>/dev/null)" != "$stamp" ]; then
  (cd $js && npm ci --no-audit --no-fund --loglevel=error)
  echo "$stamp" > $js/node_modules/.setup-stamp
fi
(cd $js && npm run -s bundle)
