#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: the unpacked AARs' classes go onto the class path
# (target/classes and, for Kotlin, target/aar-classes; target/test-classes), Debian's aapt makes R.java and the resource package from
# src/main/res and the AARs' res/, and Robolectric is pointed at them through test_config.properties.
set -euo pipefail
base=$1
t=$base/target
mkdir -p "$t/classes" "$t/aar-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(); pkgs=()
for f in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
    d=${f%.aar}
    [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
done
for aar in "$t"/aars/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" && unzip -qo "$jar" -d "$t/aar-classes"
    done
    if [ -s "$aar/R.txt" ] && [ -d "$aar/res" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
for jar in "$t"/test-aars/*/classes.jar; do
    unzip -qo "$jar" -d "$t/test-classes"
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.garrozo.tiendalilrecontarmitienda
PROPS
