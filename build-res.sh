#!/usr/bin/env bash
# Android resources for a plain-Maven + Robolectric build, with Debian's aapt (v1):
#   apt-get install -y aapt android-framework-res
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin:copy-dependencies
# has copied every AAR dependency to target/aar-files/. Produces:
#   target/classes/                      classes of all AARs (classes.jar + libs/*.jar)
#   target/generated-sources/r/          R.java of every library package whose R the AAR bytecode uses
#   target/resources.ap_                 compiled resources + manifest, for Robolectric
#   target/test-classes/com/android/tools/test_config.properties   tells Robolectric where they are
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.example.associations
# library packages the app's own code uses R classes of, in addition to those the AAR bytecode uses
EXTRA_R_PKGS="com.google.android.material androidx.appcompat"
# R packages of stand-ins in stubs/ (no AAR declares them)
STUB_R_PKGS="com.shuyu.gsyvideoplayer"

# 1. unzip the AARs; their classes go to target/classes
rm -rf $T/aar $T/res; mkdir -p $T/aar $T/res $T/classes
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); unzip -qo "$f" -d "$T/aar/$n"
  for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
done
rm -f $T/classes/META-INF/MANIFEST.MF

# 2. copy + filter the AARs' res dirs; collect library packages
RES_ARGS=(-S src/main/res)
PKGS=()
for d in $T/aar/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    n=$(basename "$d"); cp -r "$d/res" "$T/res/$n"
    # API 30+ only resources (system dynamic colours, android:lStar colour lists): aapt v1 + API 29 can't
    find "$T/res/$n" -mindepth 1 -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
    RES_ARGS+=(-S "$T/res/$n")
  fi
done
perl fix-res.pl res $T/res
# R classes: only for packages whose R the AAR bytecode (or the app, EXTRA_R_PKGS) references
USED=$(grep -rhoa --include='*.class' '[A-Za-z0-9_/]*/R\$[a-z]*' $T/classes | sed 's|/R\$.*||; s|/|.|g' | sort -u)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -Fxf <(printf '%s\n' $USED $EXTRA_R_PKGS) | grep -vFx $APP_PKG | paste -sd: -):${STUB_R_PKGS// /:}

# 3. aapt
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -J $T/generated-sources/r \
  --extra-packages "$EXTRA" \
  -F $T/resources.ap_
# the app's R is checked in (ids pinned by src/main/res/values/public.xml)
rm $T/generated-sources/r/${APP_PKG//.//}/R.java
perl fix-res.pl r $(find $T/generated-sources/r -name R.java)

# 4. Robolectric (4.18.1 reads android_merged_manifest, android_resource_apk, android_custom_package)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
