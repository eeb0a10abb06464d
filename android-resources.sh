#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the support library AARs that maven-dependency-plugin
# copied to target/aars (their classes into target/classes), then compiles the app's resources
# with Debian's aapt into R.java (final ids) and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/generated-sources/r
overlays=()
packages=()
for aar in target/aars/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$root/$aar")
    (cd target/classes && jar xf "$root/$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        overlays+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$extra" -F target/resources.ap_
