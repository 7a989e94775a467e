#!/usr/bin/env bash
# Prepares the Android bits that Maven cannot: unpacks the AARs, patches their res/
# for aapt v1 (Android 10's), runs Debian's aapt to produce R.java (app + one R per
# library package) and the binary resource apk that Robolectric loads, extracts the
# classes of test-only AARs (androidx.test:monitor, ...) into target/test-classes and
# writes com/android/tools/test_config.properties. Called by maven-antrun-plugin.
# The classes of the app's (runtime) AARs come from the android-libs module.
# Args: <basedir> <build dir> <app package>
set -euo pipefail
BASEDIR=$1; TARGET=$2; PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
OUT=$TARGET/android
AARDIR=$OUT/aar
mkdir -p "$AARDIR" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# AAR lists written by maven-dependency-plugin:build-classpath (':'-separated, Maven's order)
RUNTIME_AARS=$(tr ':' '\n' < "$OUT/aars-runtime.txt" | sed '/^$/d')
TEST_AARS=$(tr ':' '\n' < "$OUT/aars-test.txt" | sed '/^$/d')

unpack() { # $1 aar file -> echoes dir
  local aar=$1 name dir
  # group's last segment + file name + path hash: androidx.core:core:1.5.0 and androidx.test:core:1.5.0
  # are both core-1.5.0.aar
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)
  dir=$AARDIR/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # aapt v1 (Android 10) does not understand some things that AGP/aapt2 emit:
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
    fi
    touch "$dir/.done"
  fi
  echo "$dir"
}

extract_classes() { # $1 unpacked dir, $2 destination classes dir
  local dir=$1 dest=$2 j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$dest" && jar xf "$j")
  done
  rm -rf "$dest/META-INF/MANIFEST.MF"
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
PACKAGES=()
for aar in $RUNTIME_AARS; do
  dir=$(unpack "$aar")
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PACKAGES+=("$p")
  fi
done
for aar in $TEST_AARS; do
  case " $(echo $RUNTIME_AARS) " in *" $aar "*) continue;; esac
  dir=$(unpack "$aar")
  extract_classes "$dir" "$TARGET/test-classes"
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$TARGET/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

# Robolectric (binary resources mode) reads this from the test class path.
mkdir -p "$TARGET/test-classes/com/android/tools"
MERGED_ASSETS=$BASEDIR/src/main/assets
[ -d "$MERGED_ASSETS" ] || { MERGED_ASSETS=$OUT/assets; mkdir -p "$MERGED_ASSETS"; }
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$MERGED_ASSETS
android_custom_package=$PKG
PROPS
