#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aar: their classes go into
# <target>/classes (so they are on the compile and test class path), their resources are linked
# with ours by Debian's aapt into R classes and a resource APK, which Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar-x
rm -rf "$out" && mkdir -p "$out" "$target/classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$out/$name" && (cd "$out/$name" && unzip -qo "$aar")
  [ -f "$out/$name/classes.jar" ] && (cd "$target/classes" && unzip -qo "$out/$name/classes.jar" -x 'META-INF/*')
  if [ -d "$out/$name/res" ]; then
    # aapt 1 does not know <id name="x"/>, used by lifecycle and savedstate.
    find "$out/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$out/$name/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.quanetia.ngclock \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quanetia.ngclock
PROPS
