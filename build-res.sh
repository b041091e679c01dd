#!/bin/bash
# Explode AARs, put their classes on the classpath (target/classes), compile app + library
# resources with aapt (v1), generate R.java for the app and every library package.
set -euo pipefail
BASE=$1; OUT=$2; FRAMEWORK=$3; ANDROID_ALL=$4; DROP_V30=${5:-false}
AARS=$OUT/aars; EX=$OUT/aar-exploded; GEN=$OUT/generated-sources/r; AP=$OUT/aapt
rm -rf "$EX" "$GEN" "$AP"; mkdir -p "$EX" "$GEN" "$AP/assets" "$OUT/classes"
RES_ARGS=(); PKGS=()
for aar in "$AARS"/*.aar; do
  n=$(basename "$aar" .aar); d=$EX/$n; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$OUT/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
  done
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$AP/assets/"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 only knows API-29 framework resources: drop config dirs for API >= 30
    if [ "$DROP_V30" = true ]; then
      find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
    fi
    python3 "$BASE/sanitize-res.py" "$d/res"
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
# refresh-layout-kernel 2.1.0 names android.support classes: point them at androidx (Jetifier's job)
[ -d "$OUT/classes/com/scwang" ] && python3 "$BASE/jetify-classes.py" "$OUT/classes/com/scwang"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'com.pellenex.synoren' | paste -sd: -)
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$AP/assets/"
bash "$BASE/make-android-ext.sh" "$ANDROID_ALL" "$FRAMEWORK" "$OUT/android-ext"
echo "aapt: ${#RES_ARGS[@]} res args, extra packages: $EXTRA"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -A "$AP/assets" \
  -I "$FRAMEWORK" -I "$OUT/android-ext/android-ext.apk" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$AP/resources.ap_"
echo "aapt: wrote $AP/resources.ap_ and $(find "$GEN" -name R.java | wc -l) R.java files"
rm -rf "$AARS"   # re-copied by maven-dependency-plugin each build, so stale versions never linger
