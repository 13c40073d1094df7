#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from the project root.
# Input : target/aar-deps.txt, target/aar-deps-test.txt (class paths written by
#         dependency:build-classpath for scopes compile and test; only *.aar entries are used)
# Output: target/src-included/             sources minus build/compile-exclude.txt
#         target/classes/                  classes.jar (+ libs/*.jar) of every AAR, unzipped
#         target/generated-sources/r/      R.java for the app and every library package
#         target/resources.ap_             compiled resources (aapt -F) for Robolectric
#         target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$ROOT/src/main/AndroidManifest.xml
EXCLUDES=$ROOT/build/compile-exclude.txt

# --- 0. tools: Debian's aapt + API 29 framework resources ----------------------------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ]; then
    echo "[android-prep] installing aapt android-framework-res (apt-get)"
    apt-get update -qq >/dev/null
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  else
    echo "[android-prep] missing aapt: run 'sudo apt-get install aapt android-framework-res'" >&2
    exit 1
  fi
fi

# --- 1. sources minus the exclusion list ------------------------------------------------
rm -rf "$T/src-included"
mkdir -p "$T/src-included"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | LC_ALL=C sort) > "$T/sources-all.txt"
touch "$EXCLUDES"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e 's/^[[:space:]]*//' "$EXCLUDES" | grep -v '^$' | LC_ALL=C sort -u > "$T/sources-excluded.txt" || true
LC_ALL=C comm -23 "$T/sources-all.txt" "$T/sources-excluded.txt" > "$T/sources-included.txt"
LC_ALL=C comm -13 "$T/sources-all.txt" "$T/sources-excluded.txt" | sed 's/^/[android-prep] WARNING: excluded file does not exist: /' >&2 || true
(cd src/main/java && tr '\n' '\0' < "$T/sources-included.txt" | xargs -0 -r cp -p --parents -t "$T/src-included")
# stubs/ (stand-ins for what no registry serves) is compiled with the app; stubs/server is its own program
if [ -d stubs ]; then
  (cd stubs && find . -path ./server -prune -o -type f \( -name '*.java' -o -name '*.kt' \) -print | sed 's|^\./||' \
    | tr '\n' '\0' | xargs -0 -r cp -p --parents -t "$T/src-included")
fi
echo "[android-prep] sources: $(wc -l < "$T/sources-included.txt") compiled, $(wc -l < "$T/sources-excluded.txt") excluded"

# --- 2. AARs: classes into target/classes, res/manifest kept per library ------------------
# unpack_aar AAR DEST_CLASSES : unzip once into target/aar/NAME (fixing res for aapt v1),
# then unzip its classes.jar and libs/*.jar into DEST_CLASSES
unpack_aar() {
  local aar=$1 dest=$2 name d jar
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    # unzip exits 11 when a pattern matches nothing (e.g. no libs/): tolerate that only
    unzip -qq -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || [ $? = 11 ]
    # aapt (v1) does not know three things that aapt2-built AARs contain:
    #   <id name="x"/>                              -> <item type="id" name="x"/>
    #   <attr format="dimension" name="android:x"/> (format on a framework attr) -> drop format
    #   "@id/x" before the "@+id/x" that defines it (forward reference)  -> "@+id/x"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
      find "$d/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      python3 build/res-downgrade.py "$T/fw-public.txt" "$d/res"
    fi
    touch "$d/.done"
  fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? = 11 ]; fi
    # Kotlin finds an AAR's top-level functions (androidx.room.util.dropFtsSyncTriggers ...) through its .kotlin_module
    if [ -f "$jar" ]; then unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || [ $? = 11 ]; fi
  done
}
mkdir -p "$T/classes" "$T/test-classes" "$T/aar"
# public names of the API 29 framework resources, for build/res-downgrade.py
aapt dump resources "$FRAMEWORK_RES" 2>/dev/null | grep -E '^ +spec resource .*flags=0x[4-7]' \
  | sed -E 's/.* android:([a-z]+)\/([^:]+):.*/\1\/\2/' | LC_ALL=C sort -u > "$T/fw-public.txt"
RES_ARGS=()
PKGS=()
# build-classpath writes one line, ':'-separated, in Maven's (depth-first) resolution order
tr ':' '\n' < "$T/aar-deps.txt" | grep '\.aar$' > "$T/aars-main.txt" || true
tr ':' '\n' < "$T/aar-deps-test.txt" | grep '\.aar$' | grep -vxF -f "$T/aars-main.txt" > "$T/aars-test.txt" || true
while IFS= read -r aar; do
  unpack_aar "$aar" "$T/classes"
  d="$T/aar/$(basename "$aar" .aar)"
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done < "$T/aars-main.txt"
while IFS= read -r aar; do
  unpack_aar "$aar" "$T/test-classes"        # test-only AARs, e.g. androidx.test:monitor
done < "$T/aars-test.txt"
echo "[android-prep] AARs: $(wc -l < "$T/aars-main.txt") main, $(wc -l < "$T/aars-test.txt") test-only; ${#PKGS[@]} library R packages"

# --- 3. aapt: R.java for app + library packages, and the resource apk -------------------
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | LC_ALL=C sort -u | paste -sd: -)
APP_RES=()
[ -d src/main/res ] && APP_RES=(-S "$ROOT/src/main/res")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A "$ROOT/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null

# --- 4. tell Robolectric where manifest and resource apk are -----------------------------
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "[android-prep] done"
