#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the support library's AARs onto the class
# paths and has Debian's aapt compile the resources and write R for the app and its libraries.
# Arguments: the folder of the copied AARs, the project's root, the folder to write R into.
set -euo pipefail
aars=$1 base=$2 rsrc=$3

for kind in main test; do
  out=classes; [ "$kind" = test ] && out=test-classes
  mkdir -p "$out"
  for aar in "$aars/$kind"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  done
done

# A library's res goes before the libraries it depends on.
res=()
for lib in design recyclerview-v7 appcompat-v7 cardview-v7 transition coordinatorlayout support-compat; do
  res+=(-S "$aars/main/com.android.support.$lib/res")
done
mkdir -p "$rsrc"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.v7.cardview:android.support.transition:android.support.coordinatorlayout:android.support.compat \
  -J "$rsrc" -F resources.ap_
# aapt writes a Manifest class for the declared permission: app/Manifest.java is the only one.
find "$rsrc" -name Manifest.java -delete
