#!/bin/bash
# Unpacks the served AARs (their classes onto the class path, their resources into aapt) and makes R
# with Debian's aapt: com.torvidex.R, the same ids as com.hb.lib.coffee.R and each AAR's own R.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-target}
mkdir -p $T/classes $T/generated-sources/r $T/aars/unpacked
RES_ARGS=()
PACKAGES=com.hb.lib.coffee
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aars/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$(realpath "$aar")")
        if [ -f "$dir/classes.jar" ]; then (cd $T/classes && jar xf "$(realpath "$dir/classes.jar")"); fi
        # aapt 1 rejects <id> (lifecycle, savedstate); API 29's framework lacks android:lStar
        find "$dir/res" -name '*.xml' 2>/dev/null | xargs -r sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
            -e 's/android:lStar/android_lStar/g'
    fi
    if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then PACKAGES="$PACKAGES:$pkg"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    --extra-packages "$PACKAGES" -J $T/generated-sources/r -F $T/resources.ap_
