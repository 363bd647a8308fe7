#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources) after maven-dependency-plugin copied every AAR to target/aar-files/.
# Produces:
#   target/aar/<groupId.artifactId>/          each AAR unpacked (res/, AndroidManifest.xml, R.txt, classes.jar, ...)
#   target/classes/                           the classes of every AAR's classes.jar and libs/*.jar
#   target/generated-sources/aapt/**/R.java   R for the app package and for every AAR package that has resources
#   target/android/resources.ap_             compiled resources apk (manifest, resources.arsc, res/, assets/)
#   target/test-classes/com/android/tools/test_config.properties   read by Robolectric's DefaultManifestFactory
set -euo pipefail
TARGET="$(cd "$1" && pwd)"
BASE="$(pwd)"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
GEN="$TARGET/generated-sources/aapt"
OUT="$TARGET/android"

command -v "$AAPT" >/dev/null || { echo "aapt not found: run scripts/install-tools.sh (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: run scripts/install-tools.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: run scripts/install-tools.sh" >&2; exit 1; }

rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT/assets" "$TARGET/classes"

# unpack each AAR (again only when the .aar is newer than its folder)
shopt -s nullglob
for f in "$TARGET"/aar-files/*.aar; do
  d="$TARGET/aar/$(basename "$f" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -d "$TARGET/classes"; fi
    done
    # AAR resources are written for aapt2; make them acceptable to aapt (1):
    #  - <id name="x"/>  ->  <item type="id" name="x"/>
    #  - <attr format=".." name="android:x"/> in a styleable re-defines a framework attr: drop the format
    for v in "$d"/res/values*/*.xml; do
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g; /<attr[^>]*name="android:/ s# format="[^"]*"##' "$v"
    done
    #  - "@id/x" used before the file defines it: aapt (1) wants "@+id/x"
    for v in "$d"/res/layout*/*.xml "$d"/res/xml*/*.xml "$d"/res/menu*/*.xml; do
      sed -i 's#"@id/#"@+id/#g' "$v"
    done
    touch "$d/.unpacked"
  fi
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/classes/module-info.class" "$TARGET"/classes/META-INF/*.SF "$TARGET"/classes/META-INF/*.RSA "$TARGET"/classes/META-INF/*.DSA

res_args=(-S "$BASE/src/main/res")
pkgs=()
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$OUT/assets/"; fi
for d in "$TARGET"/aar/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # library code references <its package>.R for its own and its dependencies' resources
  if [ -n "$pkg" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then
    pkgs+=("$pkg")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
done
# the app's code also imports R from these packages: each gets the app's ids
pkgs+=(com.lanlelin.ixlero com.lanlelin.container com.lanlelin.upload com.lanlelin.picker com.evtaza.func com.drarorix.about com.drarorix.business)
extra=""
if [ ${#pkgs[@]} -gt 0 ]; then
  extra="$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
fi

asset_args=()
if [ -n "$(ls -A "$OUT/assets")" ]; then asset_args=(-A "$OUT/assets"); fi

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.ap_"

cp "$MANIFEST" "$OUT/AndroidManifest.xml"
app_pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)"
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, apk $(stat -c %s "$OUT/resources.ap_") bytes"
