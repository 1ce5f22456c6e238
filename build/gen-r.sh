#!/bin/bash
# Build step run by pom.xml (generate-sources):
#  1. unpack every AAR in TARGET/aars (copied there by maven-dependency-plugin) into TARGET/aar/<name>,
#     and its classes.jar (+ libs/*.jar) into TARGET/classes (TARGET/test-aars: into TARGET/test-classes);
#  2. mend the AARs' resources (written for aapt2) so Debian's aapt v1 accepts them (FixAarRes.java);
#  3. run aapt: R sources for the app and every AAR package into TARGET/generated-sources/r, and the
#     compiled resources into TARGET/resources.ap_;
#  4. write com/android/tools/test_config.properties (how Robolectric finds the resources) into
#     TARGET/test-classes.
# Usage: gen-r.sh BASEDIR TARGET
set -e
BASE=$(cd "$1" && pwd); mkdir -p "$2"; T=$(cd "$2" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "gen-r.sh: aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "gen-r.sh: $FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1+2: once per set of AARs (stamp = list of AAR files), and again if target/classes was emptied.
STAMP="$T/aar/.stamp"
LIST=$(cd "$T" && ls aars/*.aar test-aars/*.aar 2>/dev/null)
if [ "$(cat "$STAMP" 2>/dev/null)" != "$LIST" ] || [ ! -f "$T/classes/androidx/appcompat/app/AppCompatActivity.class" ]; then
  rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/classes"
  for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$j" && rm -rf META-INF)
    done
  done
  for f in "$T"/test-aars/*.aar; do  # Robolectric's AARs: classes only, for the tests
    [ -f "$f" ] || continue
    d="$T/aar/test/$(basename "$f" .aar)"; mkdir -p "$d" "$T/test-classes"
    (cd "$d" && jar xf "$f" classes.jar && cd "$T/test-classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
  done
  java "$BASE/build/FixAarRes.java" "$T"/aar/*/res
  echo "$LIST" > "$STAMP"
fi

# 3: aapt
PKGS=""; RES=()
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS${PKGS:+:}$p"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
APPRES="$BASE/src/main/res"
GEN="$T/generated-sources/r"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$MANIFEST" -S "$APPRES" "${RES[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$PKGS"

# 4: Robolectric's pointer to the resources
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_custom_package=se.tg3.startlist
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
EOF
