#!/bin/sh
# Android step of the Maven build (run by maven-antrun-plugin from the project dir, phase generate-sources; args: package, build dir).
# In:  target/aars/*.aar (copied there by maven-dependency-plugin), src/main/AndroidManifest.xml, src/main/res.
# Out: AAR classes unpacked into target/classes; R.java for the app and for every AAR's package;
#      target/resources.ap_; Robolectric's com/android/tools/test_config.properties in target/test-classes.
# Needs: Debian packages aapt, android-framework-res, unzip.
set -eu
APP_PKG=$1
T=${2:-target} A=${2:-target}/aars
S="" PKGS=""
for aar in "$A"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" || [ $? -eq 1 ]; fi  # 1: a warning, such as an empty jar
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
if [ -d src/main/assets ]; then S="$S -A src/main/assets"; fi
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# aapt also writes <app package>/Manifest.java when the manifest declares <permission>s: a checked-in one wins
m=$(echo "$APP_PKG" | tr . /)/Manifest.java
if [ -f "src/main/java/$m" ]; then rm -f "$T/generated-sources/r/$m"; fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PKG
PROPS
