#!/bin/bash
# Run by Maven (generate-sources): unzips the AARs onto the class paths, links their res with aapt
# into target/resources.ap_ and R.java, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=target
res=() pkgs=()
for kind in main test; do
  classes=$T/classes; [ $kind = test ] && classes=$T/test-classes
  mkdir -p $classes
  for aar in $T/aar/$kind/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $classes; fi
    done
    if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#' \
        -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#' {} +
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
  done
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
