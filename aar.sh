#!/bin/bash
# Called by the pom: aar.sh link|classes CLASSES_DIR AAR...
# Unpacks each Android library (AAR) and its jars into CLASSES_DIR. With "link", Debian's aapt
# then links the app's res with the libraries' res and writes R for the app and each library.
set -e
mode=$1 classes=$2
shift 2
mkdir -p "$classes"
res= packages=
for aar in "$@"; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
[ "$mode" = link ] || exit 0
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${packages#:}" -J target/generated-sources/r -F target/resources.ap_
