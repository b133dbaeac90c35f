#!/bin/bash
# Puts the AARs' classes on the class paths and makes R and the resource package with aapt.
# Called by maven-antrun-plugin: android.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/aar/x" "$target/generated-sources/r"

# main-scope AARs go into classes; test-scope ones into aar-test-classes, which surefire adds to
# the test class path (in test-classes its scan would take their *Test classes for tests)
unpack() {
    for aar in "$target"/aar/$1/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$target/aar/x/$name"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/$2"; fi
        done
    done
}
unpack main classes
unpack test aar-test-classes

# library classes that use their own R need it made too
res=() packages=()
for name in com.android.support.support-compat com.android.support.recyclerview-v7 \
        com.android.support.coordinatorlayout com.google.android.gms.play-services-basement; do
    dir="$target/aar/x/$name"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Robolectric reads the app's binary resources from the package aapt made
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=\n' "$target/resources.ap_" "$root/src/main/AndroidManifest.xml" \
    > "$target/test-classes/com/android/tools/test_config.properties"
