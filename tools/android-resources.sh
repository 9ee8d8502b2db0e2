#!/usr/bin/env bash
# Build step run by Maven (pom.xml, antrun): unpacks the AARs that copy-dependencies put in
# target/aar/{main,test}, puts their classes.jar on the class paths, and runs Debian's aapt over
# src/main/res and each AAR's res to write R.java (app and library packages) and the resource apk
# that Robolectric loads.
set -euo pipefail
base=$1; target=$2
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar/unpacked
rm -rf "$unpacked"; mkdir -p "$unpacked" "$target/classes" "$target/test-classes"
res_args=(); packages=()
for scope in main test; do
  dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
    dir=$unpacked/$name; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$dest" -x "META-INF/*" || [ $? = 11 ]; }
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
gen=$target/generated-sources/r; rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" --extra-packages "$extra" -I "$framework" -J "$gen" -F "$target/resources.ap_"
