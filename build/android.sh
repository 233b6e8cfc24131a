#!/usr/bin/env bash
# Unpacks the AARs (target/aar-files, copied there by Maven) and puts their classes (classes.jar and
# the jars in libs/) on the class path: beside the app's classes, or beside the tests for
# androidx.test's monitor. Then compiles the app's resources with the AARs' resources (Debian's
# aapt): R classes for the app and every AAR package, and the binary resource file that Robolectric
# loads (target/resources.ap_; target/food-resources.ap_ for the restaurant build).
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aars
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if ! { [ -d "$dir" ] && [ "$dir" -nt "$aar" ]; }; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    touch "$dir"
  fi
  classes=$target/classes
  [ "$name" = monitor ] && classes=$target/test-classes
  mkdir -p "$classes"
  if [ ! -f "$classes/.aar-$name" ]; then
    # an AAR's classes: classes.jar and the jars it bundles in libs/
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$classes" && jar xf "$jar" && rm -rf META-INF)
    done
    touch "$classes/.aar-$name"
  fi
done
args=(-S "$base/src/main/res")
packages=()
for dir in "$aars"/*/; do
  manifest=$dir/AndroidManifest.xml
  [ -f "$manifest" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ]; then
    # old aapt doesn't know the <id name="x"/> tag of newer values files
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$dir/res")
  fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r"
stamp=$target/aapt.stamp
# linked again when the app's resources change or an AAR is unpacked anew (its folder is touched)
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/src/food" $( [ -d "$base/src/main/assets" ] && echo "$base/src/main/assets") -newer "$stamp" -print -quit)$(find "$aars" -mindepth 1 -maxdepth 1 -newer "$stamp" -print -quit)" ]; then
  exit 0
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_" "${args[@]}"
# the restaurant build: the same resources under its own manifest (src/food/AndroidManifest.xml)
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$base/src/food/AndroidManifest.xml" -I "$framework" \
  -F "$target/food-resources.ap_" "${args[@]}"
touch "$stamp"
