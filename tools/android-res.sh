#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources). Needs Debian packages aapt, android-framework-res, unzip.
#  1. unpacks every AAR that maven-dependency-plugin copied to $AAR_FILES into $AARS/<name>/
#  2. merges their classes.jar and libs/*.jar into $AAR_CLASSES (javac boot class path, surefire class path)
#  3. runs aapt over the app's res plus every AAR's res: R.java for the app package and for every
#     library package whose R class the AAR classes use, and the binary resource apk Robolectric reads.
set -euo pipefail
MANIFEST=$1 APP_RES=$2 AAR_FILES=$3 AARS=$4 AAR_CLASSES=$5 R_DIR=$6 APK=$7
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f $FRAMEWORK ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$AARS" "$AAR_CLASSES" "$R_DIR" "$APK"
mkdir -p "$AARS" "$AAR_CLASSES" "$R_DIR"
shopt -s nullglob
for f in "$AAR_FILES"/*.aar; do
  n=$(basename "$f" .aar)
  unzip -q -o "$f" -d "$AARS/$n"
  for j in "$AARS/$n/classes.jar" "$AARS/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$AAR_CLASSES"; fi
  done
done
rm -rf "$AAR_CLASSES/META-INF"

res_args=(-S "$APP_RES")
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] || continue
  # a library package needs an R class if any AAR class refers to <package>/R$...
  if grep -rqaF "${p//.//}/R\$" "$AAR_CLASSES"; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; extra packages: $extra"
assets=$(dirname "$MANIFEST")/assets
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK" \
  ${assets:+$( [ -d "$assets" ] && echo -A "$assets")} \
  ${extra:+--extra-packages "$extra"} \
  -J "$R_DIR" -F "$APK"
