#!/usr/bin/env bash
# Prepares the Android parts Maven cannot do by itself. Run by Maven (exec-maven-plugin,
# generate-sources) after maven-dependency-plugin copied the AAR dependencies to
# target/aars/{main,test}/*.aar.
#  1. unpacks every AAR to target/aar/<scope>/<name>/ and puts its classes.jar (and libs/*.jar)
#     into target/classes (main) or target/test-classes (test scope, e.g. androidx.test:monitor);
#  2. runs Debian's aapt over src/main/res plus every main AAR's res/ to produce
#     target/generated-sources/aapt/**/R.java (app package and one R per library package)
#     and the compiled resource package target/aapt/resources.ap_ that Robolectric loads.
# Usage: android-prepare.sh BASEDIR BUILD_DIR [EXTRA_R_PACKAGES]
#   EXTRA_R_PACKAGES: colon-separated packages of the app's own code that import an R class
#   other than the manifest package's (e.g. "hyl.xsdk:com.talvonia.adminassistant").
# Needs: apt-get install -y aapt android-framework-res   (and unzip, which the machine has)
set -euo pipefail

base=${1:?basedir}
target=${2:?build directory}
app_extra=${3:-}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v "$aapt" >/dev/null || [ ! -f "$framework" ] || ! command -v unzip >/dev/null; then
  echo "android-prepare: needs Debian's aapt, framework-res and unzip: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi

res_args=(-S "$base/src/main/res")
packages=()
IFS=: read -r -a packages <<<"$app_extra"
for scope in main test; do
  classes="$target/classes"; [ "$scope" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$scope/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    rm -rf "$classes/module-info.class" "$classes/META-INF/versions"
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt2-only shorthand that aapt 1 rejects ("Found tag id where item is expected")
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    # a library whose code uses its own R class ships a non-empty R.txt
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

gen="$target/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen" "$target/aapt"
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$target/aapt/resources.ap_"
echo "android-prepare: $(( ${#res_args[@]} / 2 )) res dirs, R for ${#packages[@]} extra packages -> $target/aapt/resources.ap_"
