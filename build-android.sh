#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build directory. Unpacks the AARs that
# maven-dependency-plugin copied, links src/main/res with theirs through Debian's aapt into
# android/resources.ap_, writes R.java for the app and for each library package, and puts the
# AARs' classes on the main and test class paths.
set -euo pipefail
target=$1
android=$target/android
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
    sudo=""
    [ "$(id -u)" = 0 ] || sudo=sudo
    $sudo apt-get update -q >/dev/null
    $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip >/dev/null
fi

unpack() { # $1 = aar folder, $2 = class output folder; prints the unpacked folders
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
        done
        echo "$dir"
    done
}

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
# Test AARs that main already has are left out of the test folder.
for aar in "$android"/aar/test/*.aar; do
    [ -e "$android/aar/main/$(basename "$aar")" ] && rm -f "$aar"
done
unpack "$android/aar/test" "$target/test-classes" >/dev/null

resources=()
packages=()
for dir in $(unpack "$android/aar/main" "$target/classes"); do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resources+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$framework" \
    -S src/main/res "${resources[@]}" \
    -J "$target/generated-sources/aapt" \
    --extra-packages "$extra" \
    -F "$android/resources.ap_"
