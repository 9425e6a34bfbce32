#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AARs that maven-dependency-plugin
# copied into target/aars onto the class paths (target/classes; androidx.test into
# target/test-classes), then has Debian's aapt make R for the app and the library packages and the
# resource package target/resources.ap_ (app res, library res and src/main/assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The library packages whose R the library code or the app's code reads.
PACKAGES=android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:androidx.coordinatorlayout:androidx.core:com.google.android.gms.ads:com.google.android.gms.base:com.google.android.gms.common:com.rey.material

stamp=$T/resources.ap_
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aars -newer "$stamp" -print -quit)" ]; then
    exit 0
fi

unpack() { # unpack AAR INTO: classes.jar and libs/*.jar into INTO, res into target/aar-x/NAME/res
    local aar=$1 into=$2 dir=$T/aar-x/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$into"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$into"
    done
    return 0
}

rm -rf $T/aar-x
for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-classes; done

# Each distinct res tree once: androidx.core and support-compat (and the two coordinatorlayouts)
# ship the same attrs, which aapt refuses twice.
res_args=()
declare -A seen=()
for res in $T/aar-x/*/res; do
    [ -n "$(ls -A "$res" 2>/dev/null)" ] || continue
    sum=$( (cd "$res" && find . -type f -print0 | sort -z | xargs -0 sha1sum) | sha1sum | cut -d' ' -f1)
    [ -n "${seen[$sum]:-}" ] && continue
    seen[$sum]=1
    res_args+=(-S "$res")
done

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$PACKAGES"
