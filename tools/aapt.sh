#!/bin/bash
# aapt.sh APP_DIR AAR_OUT_DIR TARGET_DIR [R_PACKAGE]
# (R_PACKAGE: the package of the app's R when it differs from the manifest's application id)
# Links APP_DIR/src/main/res + the AARs' res (listed in AAR_OUT_DIR/aar-res.txt by merge-aars.sh)
# with Debian's aapt against Debian's framework-res.apk (API 29), producing
#   TARGET_DIR/generated-sources/r/...R.java   (app package + every AAR package with an R.txt),
#                                              compiled here by javac into TARGET_DIR/classes so
#                                              that kotlinc and javac get them as classes
#   TARGET_DIR/resources.ap_                   (compiled resources + manifest, for Robolectric)
#   TARGET_DIR/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
app=$(cd "$1" && pwd); aarout=$(cd "$2" && pwd); tgt=$3
mkdir -p "$tgt"; tgt=$(cd "$tgt" && pwd)
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
[ -f "$FW" ] || { echo "aapt.sh: $FW missing: apt-get install aapt android-framework-res" >&2; exit 1; }
manifest=$app/src/main/AndroidManifest.xml
pkg=${4:-$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)}
stage=$tgt/aapt-res; gen=$tgt/generated-sources/r
rm -rf "$stage" "$gen"; mkdir -p "$stage" "$gen"
args=(-S "$app/src/main/res"); i=0
while IFS=$'\t' read -r p res rtxt; do
  i=$((i+1))
  [ "$res" = "-" ] && continue
  d=$(printf '%s/%03d-%s' "$stage" "$i" "$p")
  mkdir -p "$d"
  cp -r "$res"/. "$d/"
  args+=(-S "$d")
done < "$aarout/aar-res.txt"
# aapt2-only syntax (<macro>, <id/>) and framework attributes newer than API 29
python3 "$(dirname "$0")/fix-res.py" "$FW" "$stage"
rm -rf "$tgt/R.txt" "$tgt/aapt-java"; mkdir -p "$tgt/aapt-java"
# (R.txt is only written together with -J; aapt's own R.java there is not used)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$FW" "${args[@]}" -J "$tgt/aapt-java" \
  -F "$tgt/resources.ap_" --output-text-symbols "$tgt" \
  $([ -d "$app/src/main/assets" ] && echo -A "$app/src/main/assets")
python3 "$(dirname "$0")/gen-r.py" "$tgt/R.txt" "$pkg" "$aarout/aar-res.txt" "$gen"
mkdir -p "$tgt/classes"
javac -nowarn -encoding UTF-8 --release 17 -d "$tgt/classes" $(find "$gen" -name R.java)
# the libraries' assets and the app's own
rm -rf "$tgt/merged-assets"; cp -r "$aarout/assets" "$tgt/merged-assets"
[ -d "$app/src/main/assets" ] && cp -r "$app/src/main/assets/." "$tgt/merged-assets/"
# Robolectric binary-resources config
cfg=$tgt/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOP
android_merged_manifest=$manifest
android_merged_assets=$tgt/merged-assets
android_resource_apk=$tgt/resources.ap_
android_custom_package=$pkg
EOP
echo "aapt.sh: $(find "$gen" -name R.java | wc -l) R.java files, $(du -sh "$gen" | cut -f1); $(du -h "$tgt/resources.ap_" | cut -f1) resources.ap_"
