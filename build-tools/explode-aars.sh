#!/usr/bin/env bash
# Unpacks each AAR in $1/aar: its classes into $1/classes (the android-libs module's classes),
# its resources into $1/aar-res/<name>/res with the two patches Debian's aapt needs, and its package
# name into $1/aar-res/<name>/package.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-res/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/libs" ]; then
    for jar in "$dir"/libs/*.jar; do unzip -q -o "$jar" -d "$target/classes"; done
  fi
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 > "$dir/package"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g'
    # Debian's aapt takes no forward @id reference in a layout: declare it there.
    find "$dir/res" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i 's|"@id/|"@+id/|g'
  fi
done
