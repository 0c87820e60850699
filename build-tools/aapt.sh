#!/usr/bin/env bash
# Debian's aapt makes R.java (for the app and every AAR package) and the resource apk that
# Robolectric loads. Usage: aapt.sh <src/main> <android-libs aar-res dir> <app target dir>
set -euo pipefail
main=$1 aars=$2 target=$3
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
args=(-S "$main/res")
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  pkg=$(cat "$dir/package")
  if [ -n "$pkg" ] && unzip -p "$dir/classes.jar" 2>/dev/null | grep -a "${pkg//.//}/R\\$" >/dev/null; then packages+=("$pkg"); fi
done
assets=()
if [ -d "$main/assets" ]; then assets=(-A "$main/assets"); fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" "${assets[@]}" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
