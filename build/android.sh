#!/usr/bin/env bash
# Android part of the Maven build (called by pom.xml in generate-sources, from the project root):
# unpacks the AAR dependencies (classes into target/classes), builds the asset database from
# src/main/db/*.sql, and links all resources with Debian's aapt2 into target/resources.ap_ and the
# R classes (final ids) under target/generated-sources/r.
set -euo pipefail
fw="$1"
t=target
mkdir -p "$t/aar-x" "$t/classes" "$t/assets/databases"
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"

extra=""
zips=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            aapt2 compile --dir "$dir/res" -o "$dir.zip"
        fi
    fi
    [ -f "$dir.zip" ] && zips+=(-R "$dir.zip")
    if [ -s "$dir/R.txt" ]; then
        extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done

db="$t/assets/databases/main_new_20201119.db"
rm -f "$db"
sqlite3 "$db" < src/main/db/schema.sql
sqlite3 "$db" < src/main/db/seed.sql
sqlite3 "$db" 'VACUUM;'

rm -f "$t/app-res.zip"
aapt2 compile --dir src/main/res -o "$t/app-res.zip"
aapt2 link -o "$t/resources.ap_" -I "$fw" --manifest src/main/AndroidManifest.xml \
    --java "$t/generated-sources/r" -A "$t/assets" --auto-add-overlay \
    --extra-packages "${extra#:}" "${zips[@]}" -R "$t/app-res.zip"
