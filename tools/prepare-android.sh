#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here. "main": unpack the AARs' classes into
# target/classes, make the resource apk (assets inside) and the R classes with aapt, compile the
# AIDL files. "test": unpack the test AARs' classes into target/test-classes.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
unpack() { # aar folder, classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar); rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
  done
}
if [ "$1" = test ]; then unpack $T/aars/test $T/test-classes; exit 0; fi

unpack $T/aars/main $T/classes
args=() pkgs=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ]; then
    # aapt 1 reads neither <id name=".."/> nor the API 33 attribute android:lStar.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
gen=$T/r-gen; rm -rf $gen; mkdir -p $gen $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${args[@]}" \
  -A src/main/assets -F $T/resources.ap_ -J $gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
app=$gen/com/dorridex/scms_display_control_app/R.java
# The app's R.java is the hand-written one in src/main/java; aapt's numbers must agree with it.
fields() { grep -oE 'class [a-z]+|int [A-Za-z_0-9]+ ?= ?(0x[0-9a-f]+|[0-9]+)' "$1" | sed -E 's/ ?= ?/ /' |
  while read -r k n v; do if [ "$k" = class ]; then c=$n; else echo "$c.$n=$((v))"; fi; done | sort; }
missing=$(comm -23 <(fields src/main/java/com/dorridex/scms_display_control_app/R.java) <(fields $app))
if [ -n "$missing" ]; then echo "R.java and the resources disagree: $missing" >&2; exit 1; fi
rm $app
cp -r $gen/. $T/generated-sources/r/
rm -rf $T/generated-sources/aidl; mkdir -p $T/generated-sources/aidl
if [ -d src/main/aidl ]; then
  aidl --lang=java -I src/main/aidl -o $T/generated-sources/aidl $(find src/main/aidl -name '*.aidl')
fi
