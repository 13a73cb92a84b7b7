#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the AARs' classes on the class paths and makes R.
# Usage: android-prepare.sh <aars dir> <classes dir> <test classes dir> <R source dir> <resources.ap_>
set -euo pipefail
aars=$1 classes=$2 test_classes=$3 gen=$4 apk=$5
framework=/usr/share/android-framework-res/framework-res.apk

# Unzip each AAR, then its classes.jar and libs/*.jar into the class folder.
unpack() {
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$aars/main" "$classes"
unpack "$aars/test" "$test_classes"

# R from the app's res and the support AARs' res; AndroidX res clashes with the support
# library's ("already defined with incompatible format"), so only its classes are used.
res=() pkgs=()
for d in "$aars"/main/com.android.support.*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([A-Za-z0-9_.]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$gen" src/main/assets
extra=$(IFS=:; echo "${pkgs[*]}")
# aapt refuses asset names that are not ASCII (the Korean glyph table's): those go in with jar.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets --ignore-assets '!.*:!*.DZK' -I "$framework" -J "$gen" --extra-packages "$extra" -F "$apk"
apk=$(realpath -m "$apk")
(cd src/main && jar uf0 "$apk" assets/*.DZK)
