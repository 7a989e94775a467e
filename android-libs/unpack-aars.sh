#!/usr/bin/env bash
# Extracts classes.jar (and libs/*.jar) of every AAR listed in $1 (':'-separated, written by
# maven-dependency-plugin:build-classpath) into directory $2 (this module's target/classes).
set -euo pipefail
LIST=$1; DEST=$2; TMP=$(dirname "$LIST")/aar-tmp
[ -f "$DEST/.done" ] && [ "$DEST/.done" -nt "$LIST" ] && exit 0
mkdir -p "$DEST"
for aar in $(tr ':' '\n' < "$LIST"); do
  [ -n "$aar" ] || continue
  rm -rf "$TMP"; mkdir -p "$TMP"
  (cd "$TMP" && jar xf "$aar")
  for j in "$TMP/classes.jar" "$TMP"/libs/*.jar; do
    [ -f "$j" ] && (cd "$DEST" && jar xf "$j")
  done
done
rm -rf "$TMP" "$DEST/META-INF/MANIFEST.MF"
touch "$DEST/.done"
