#!/usr/bin/env bash
# The Android build steps that Maven lacks, run by pom.xml in generate-sources:
# R (Debian's aapt) from src/main/res and the unpacked AARs' resources, the AARs' classes on the
# class paths, native-lib (gcc, for this machine) and Robolectric's test_config.properties.
# $1: the backend's base URL, built into native-lib.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
base_url=$1

mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/assets" "$target/native" \
    "$target/test-classes/com/android/tools"
res_args=() packages=()
for file in "$target"/aar-files/*.aar; do
    aar=$target/aars/$(basename "$file" .aar)
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$target/classes"
        fi
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -DBASE_URL="\"$base_url\"" \
    -o "$target/native/libnative-lib.so" src/main/cpp/native-lib.c

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=bravofen.aur.jeeto
EOF
