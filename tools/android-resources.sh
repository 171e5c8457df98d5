#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin has copied every AAR to target/aar/<artifactId>.aar.
#   0. unzip each AAR into target/aar/<artifactId>/
#   1. put each AAR's classes.jar (and libs/*.jar) on the class path: unzip into target/classes
#   2. aapt (v1, Debian) : merged resources -> R.java for the app + every library package, and the
#      binary resource apk that Robolectric loads
#   3. write com/android/tools/test_config.properties for Robolectric into target/test-classes
# usage: android-resources.sh BASEDIR TARGETDIR APP_PACKAGE FRAMEWORK_RES_APK SKIP_PACKAGES(colon list)
set -euo pipefail
BASE=$1 T=$2 PKG=$3 FRAMEWORK=$4 SKIP=${5:-}
AAR=$T/aar GEN=$T/generated-sources/r OUT=$T/android
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# 0. unpack
for a in "$AAR"/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$a" -d "$d" 'AndroidManifest.xml' 'classes.jar' 'libs/*' 'res/*' 'assets/*' 2>/dev/null || [ -f "$d/AndroidManifest.xml" ]
done
# 1. classes
mkdir -p "$T/classes"
for j in "$AAR"/*/classes.jar "$AAR"/*/libs/*.jar; do
  [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
done

# 2. resources
# aapt v1 does not know the <id name="x"/> shorthand that newer AARs (lifecycle >= 2.3, savedstate
# >= 1.1, activity >= 1.2) use for their view-tree tag ids: rewrite it to <item type="id" .../>.
for v in "$AAR"/*/res/values*/*.xml; do
  [ -f "$v" ] && sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' "$v"
done
# overlay order: the app first (wins), then libraries; the ones that override others' resources first
order="material appcompat appcompat-resources constraintlayout"
libs=""
for n in $order; do [ -d "$AAR/$n/res" ] && libs="$libs $n"; done
for d in "$AAR"/*/; do n=$(basename "$d"); case " $libs " in *" $n "*) ;; *) [ -d "$d/res" ] && libs="$libs $n";; esac; done
S_ARGS=(-S "$RES")
for n in $libs; do S_ARGS+=(-S "$AAR/$n/res"); done
# one R class per library package (taken from each AAR's manifest), minus the hand-kept ones
extra=""
for m in "$AAR"/*/AndroidManifest.xml; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] || continue
  [ -d "$(dirname "$m")/res" ] || continue           # a library without resources has no R
  case ":$SKIP:" in *":$p:"*) continue;; esac
  [ "$p" = "$PKG" ] && continue
  extra="${extra:+$extra:}$p"
done
rm -rf "$GEN" && mkdir -p "$GEN" "$OUT"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${S_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
# a hand-kept R class must not be generated twice (javac: duplicate class)
IFS=: read -ra skip <<< "$SKIP"
for p in "${skip[@]}"; do rm -f "$GEN/${p//.//}/R.java"; done

# 3. Robolectric: binary resources from the apk aapt wrote
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
