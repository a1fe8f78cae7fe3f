#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
#  1. puts each AAR's classes (classes.jar, libs/*.jar) on the class path: main AARs into
#     target/classes, test-only AARs into target/test-classes;
#  2. makes app.fluffy.R and the resource package with Debian's aapt from src/main/res and the
#     main AARs' resources (their R classes too, through --extra-packages);
#  3. writes the test-classpath file that tells Robolectric where the manifest and resources are.
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
WORK=$T/aar-unpacked
rm -rf "$WORK" "$T/generated-sources/r"
mkdir -p "$WORK/main" "$WORK/test" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # aar, destination of its files, class-path folder
  local name; name=$(basename "$1" .aar)
  mkdir -p "$2/$name"
  unzip -qo "$1" -d "$2/$name"
  for jar in "$2/$name/classes.jar" "$2/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$3"
  done
  return 0
}

for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$WORK/main" "$T/classes"; done
for aar in "$T"/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$WORK/test" "$T/test-classes"
done

res_args=() packages=()
for dir in "$WORK"/main/*/; do
  [ -d "$dir/res" ] || continue
  # Debian's aapt is Android 10's: it lacks the newer id form and android:lStar.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's|<id name="([^"]*)"\s*/>|<item name="\1" type="id"/>|g' \
    -e '/<attr name="android:lStar"\s*\/>/d' {} +
  res_args+=(-S "$dir/res")
  [ -f "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK" -F "$T/app-resources.ap_" -J "$T/generated-sources/r" --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/app-resources.ap_
android_custom_package=app.fluffy
EOF
