#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar and target/aar-test, puts their classes on the class paths, packages the app's and
# the libraries' resources with Debian's aapt into target/resources.ap_ with R sources for every
# package, and writes the test config that Robolectric reads.
set -e
base=$1
t=$base/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # aar, class dir
    local d=$t/aar-x/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    return 0
}

res=() pkgs=()
for aar in "$t"/aar/*.aar; do
    unpack "$aar" "$t/classes"
    d=$t/aar-x/$(basename "$aar" .aar)
    rm -rf "$d/res/values-v31"
    if [ -d "$d/res" ]; then
        # aapt v1 rejects some aapt2-era XML; these rewrites make it read them.
        find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$d/res" -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' |
            xargs -r sed -i 's/"@id\//"@+id\//g'
        res+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview.R is kept in src/main/java as it is.
    if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then
        pkgs+=("$pkg")
    fi
done
for aar in "$t"/aar-test/*.aar; do
    [ -f "$t/aar/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=tw.zenmevik.divination
EOF
