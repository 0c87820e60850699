#!/usr/bin/env bash
# Copies the main sources to the folder the compilers read, less the files that don't compile yet.
# Usage: sources.sh <src/main/java> <left-out list> <target folder>
set -euo pipefail
src=$1 list=$2 out=$3
rm -rf "$out"; mkdir -p "$out"
cp -r "$src"/. "$out"
grep -v '^\s*\(#\|$\)' "$list" | while read -r file; do rm -f "$out/$file"; done || true
