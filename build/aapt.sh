#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar, puts their classes on the class paths, makes their resources readable by Debian's
# aapt 1, runs aapt for R, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

for kind in main classes-only test; do
    [ -d "$t/aar/$kind" ] || continue
    dest=$t/classes
    [ "$kind" = test ] && dest=$t/test-classes
    for a in "$t/aar/$kind"/*.aar; do
        d=${a%.aar}
        [ -d "$d" ] && continue
        mkdir -p "$d"
        unzip -qo "$a" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*' 'module-info.class'
        done
        # aapt 1 reads resources written for aapt2 once these spellings are changed.
        if [ "$kind" = main ] && [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
                -e 's/<id name=/<item type="id" name=/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                -e 's#<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
            find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
        fi
    done
done

# aapt runs again only when the resources, manifest, assets or this build changed.
stamp=$t/aapt.sig
sig=$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$base/pom.xml" \
    "$base/build/aapt.sh" -type f -print0 2>/dev/null | sort -z | xargs -0 md5sum | md5sum)
if [ "$(cat "$stamp" 2>/dev/null)" != "$sig" ] || [ ! -f "$t/resources.ap_" ]; then
    res=()
    pkgs=com.paytm.pgsdk:com.facebook
    for d in "$t/aar/main"/*/; do
        [ -d "$d/res" ] && res+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && [ -d "$d/res" ] && pkgs=$pkgs:$p
    done
    rm -rf "$t/generated-sources/r" "$t/resources.ap_"
    mkdir -p "$t/generated-sources/r"
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M "$base/src/main/AndroidManifest.xml" \
        -S "$base/src/main/res" "${res[@]}" \
        $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J "$t/generated-sources/r" \
        -F "$t/resources.ap_" \
        --extra-packages "$pkgs" | grep -v 'Invalid ID 0x00000000' || true
    [ -f "$t/resources.ap_" ] || { echo "aapt failed"; exit 1; }
    echo "$sig" > "$stamp"
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.fentadex.muraliadari
EOF
