#!/bin/sh
# generate-sources step (../shared/android-build), after maven-dependency-plugin copied every AAR to target/aar:
# 1. unzips each AAR's classes into target/classes, on the compile and test class paths; androidx ones (utilcode's)
#    into target/runtime-classes, on the test class path only: with androidx.fragment in sight the synthetic views
#    serve androidx fragments, not the app's support ones;
# 2. runs aapt once: the resource apk, R.java for the app and for every AAR that has resources;
# 3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -e
B=$(pwd)/target
S=; P=; H=
mkdir -p "$B/classes" "$B/runtime-classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
for a in "$B"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir "$d"; (cd "$d" && jar xf "$a")
  case "${d##*/}" in androidx.*) c="$B/runtime-classes" ;; *) c="$B/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$c" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then  # a res dir identical to one already added is skipped (support/androidx twins clash)
    h=$(cd "$d/res" && find . -type f | sort | xargs -r md5sum | md5sum | cut -c1-32)
    case "$H" in *"$h"*) ;; *) H="$H $h"; S="$S -S $d/res" ;; esac
  fi
  if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${P:+--extra-packages ${P#:}} -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
PROPS
