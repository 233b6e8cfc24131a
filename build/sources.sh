#!/usr/bin/env bash
# Copies src/main/java, less the files named in the exclusion list (one path per line, relative to
# src/main/java), to the folder that both compilers read.
set -euo pipefail
base=$1; list=$2; dest=$3
rm -rf "$dest"; mkdir -p "$dest"
cd "$base/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | grep -v -x -F -f "$list" | tar -cf - -T - | tar -xf - -C "$dest"
