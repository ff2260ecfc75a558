#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that
# copy-dependencies put in target/aar, makes R (aapt) and the resource apk that
# Robolectric loads, the AIDL stubs (aidl) and the native bspatch library (gcc).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
res_apk_base=$1
t=$root/target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-sources/aidl" "$t/native" "$t/aar/x"

# Unpack each AAR (and its jars) into the class path; remember res dirs and packages.
res_args=(); pkgs=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 x
  x=$t/aar/x/$(echo "${aar#$t/aar/}" | tr / _)
  rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  if [ "$out" = "$t/classes" ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res_args+=(-S "$x/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
while read -r a; do unpack "$a" "$t/classes"; done < <(find "$t/aar/main" -name '*.aar' | sort)
while read -r a; do
  rel=${a#$t/aar/test/}
  [ -f "$t/aar/main/$rel" ] || unpack "$a" "$t/test-classes"
done < <(find "$t/aar/test" -name '*.aar' | sort)

# R for the app and for each AAR package that uses its own R; the resource apk.
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$res_apk_base" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.alsarex.businesscenter
PROPS

# AIDL interfaces.
if [ -d "$root/src/main/aidl" ]; then
  find "$root/src/main/aidl" -name '*.aidl' -print0 | xargs -0 -r aidl --lang=java -I "$root/src/main/aidl" -o "$t/generated-sources/aidl"
fi

# The native bspatch library.
if [ -d "$root/src/main/c" ]; then
  jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I "$jh/include" -I "$jh/include/linux" "$root"/src/main/c/*.c -lbz2 -o "$t/native/libbspatch.so"
fi
