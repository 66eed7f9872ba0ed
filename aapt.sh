#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes go to the class path: the test-only monitor AAR's
# to the folder that surefire adds to the tests' class path), then runs Debian's aapt over the app's res/ and the AARs' res/: one R for the
# app, the ringtone part and each AAR package, and the resource apk that Robolectric reads through
# com/android/tools/test_config.properties.
# Arguments: the build folder, framework-res.apk, the classes folder, the tests' extra class folder.
set -e
build=$1
framework=$2
top=$(cd "$(dirname "$0")" && pwd)
res=(-S "$top/src/main/res")
packages=com.bribetec.tkringtone
for file in "$build"/aar-files/*.aar; do
    aar="$build/aars/$(basename "$file" .aar)"
    python3 -m zipfile -e "$file" "$aar"
    case "$aar" in
        *.monitor) python3 -m zipfile -e "$aar/classes.jar" "$4"; continue ;;
        *) python3 -m zipfile -e "$aar/classes.jar" "$3" ;;
    esac
    [ -d "$aar/res" ] || continue
    res+=(-S "$aar/res")
    packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
done
mkdir -p "$build/generated-sources/r" "$build/robolectric/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$top/src/main/assets" -I "$framework" --extra-packages "$packages" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
cat > "$build/robolectric/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.prirono.wallpaper.iphone.ringtone.applock
PROPERTIES
