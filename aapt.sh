#!/usr/bin/env bash
# Resource step of the build (run by Maven at generate-resources): links src/main/res with aapt2,
# keeping every resource id of the committed R.java, unpacks the classes of the .aar test
# dependencies and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target/aapt
rm -rf "$out" && mkdir -p "$out"
# Stable ids from R.java: "<package>:<type>/<name> = 0x7f..."; style names take back their dots.
awk '/^package / { pkg = $2; sub(/;/, "", pkg) }
     /public static final class/ { type = $5 }
     /public static final int/ { split($5, a, "="); name = a[1]; id = a[2]; sub(/;/, "", id)
       if (type == "style") gsub(/_/, ".", name)
       print pkg ":" type "/" name " = " id }' src/main/java/com/albevia/rtkpowergps2/R.java > "$out/ids.txt"
aapt2 compile --dir src/main/res -o "$out/compiled.zip"
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --stable-ids "$out/ids.txt" \
  --emit-ids "$out/emitted.txt" -o "$out/app.apk" "$out/compiled.zip"
extra=$(sort "$out/emitted.txt" | comm -23 - <(sort "$out/ids.txt"))
if [ -n "$extra" ]; then echo "resources not in R.java:"; echo "$extra"; exit 1; fi
for aar in target/aars/*.aar; do [ -e "$aar" ] && unzip -p "$aar" classes.jar > "${aar%.aar}.jar"; done
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$out/app.apk" > target/test-classes/com/android/tools/test_config.properties
