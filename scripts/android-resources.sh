#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars, puts their classes on the class
# path, and runs Debian's aapt over src/main/res and every AAR's res: it writes the R classes to
# target/generated-sources/r and the resource APK plus test_config.properties that Robolectric loads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

apk="$target/resources.apk"
stamp="$target/aars/.unpacked"
if [ -f "$apk" ] && [ -f "$stamp" ] && [ -z "$(find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$target/aars" -newer "$apk" -print -quit)" ]; then
    exit 0
fi

# Each AAR: classes.jar (and libs/*.jar) into the class path, res and manifest kept for aapt.
unpack_classes() { # aar, classes dir
    local tmp; tmp=$(mktemp -d)
    unzip -qo "$1" -d "$tmp"
    mkdir -p "$2"
    for jar in "$tmp/classes.jar" "$tmp"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || unzip -qo "$jar" -d "$2"; fi
    done
    echo "$tmp"
}
rm -rf "$target/aar-res"
mkdir -p "$target/aar-res" "$target/classes" "$target/test-classes"
packages=(app.ui.base)
res_args=(-S "$root/src/main/res")
for aar in "$target"/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    tmp=$(unpack_classes "$aar" "$target/classes")
    if [ -d "$tmp/res" ]; then
        mkdir -p "$target/aar-res/$name"
        cp -r "$tmp/res" "$target/aar-res/$name/res"
        res_args+=(-S "$target/aar-res/$name/res")
    fi
    if [ -s "$tmp/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n1)")
    fi
    rm -rf "$tmp"
done
for aar in "$target"/aars/test/*.aar; do
    [ -e "$target/aars/main/$(basename "$aar")" ] && continue
    rm -rf "$(unpack_classes "$aar" "$target/test-classes")"
done

# What Debian's aapt (v1) rejects in these AARs' values.
find "$target/aar-res" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
ids="$target/aar-res/_ids/res/values"
mkdir -p "$ids"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_.]+"' "$target/aar-res" | sort -u | sed -E 's#"@id/(.*)"#    <item type="id" name="\1"/>#'
    echo '</resources>'
} > "$ids/ids.xml"
res_args+=(-S "$target/aar-res/_ids/res")

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=app.res
PROPS
touch "$stamp" "$apk"
