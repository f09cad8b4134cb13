#!/usr/bin/env bash
# Makes R.java (app, its libraries' packages, and every unpacked AAR's package) and the
# resource APK that Robolectric loads, with Debian's aapt. Called by the pom in generate-sources.
# $1: target dir, $2: framework-res.apk to link against.
set -euo pipefail
T="$1"; FW="$2"
OUT="$T/generated-sources/r"
rm -rf "$OUT"; mkdir -p "$OUT" "$T/generated-test-resources/com/android/tools" "$T/classes" "$T/test-classes"
# Unpack each AAR once (its res/ made readable for aapt v1).
for f in "$T"/aar-files/*.aar; do
    d="$T/aars/$(basename "$f" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"; unzip -qo "$f" -d "$d"
        # aapt (v1) reads no <id> short form and no attribute twice in one declare-styleable.
        for v in "$d"/res/values*/*.xml; do
            [ -f "$v" ] || continue
            perl -0pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
                s{(<declare-styleable\b.*?</declare-styleable>)}{my $b=$1; my %s; $b=~s/(\s*<attr name="([^"]+)"\s*\/>)/$s{$2}++ ? "" : $1/ge; $b}gse' "$v"
        done
        perl -pi -e 's/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g' "$d"/res/values*/*.xml 2>/dev/null || true
        # ids first named in another layout: aapt (v1) wants them as @+id.
        perl -pi -e 's/"\@id\//"\@+id\//g' "$d"/res/layout*/*.xml 2>/dev/null || true
    fi
    # androidx.test's classes go into test-classes; the others' jars, renamed after their AAR,
    # into target/aar-jars, which the pom puts on the class path.
    name=$(basename "$f" .aar)
    if [[ "$name" == androidx.test.* && "$name" != androidx.test.espresso.* ]]; then
        [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/MANIFEST.MF'
        continue
    fi
    mkdir -p "$T/aar-jars"
    [ -f "$d/classes.jar" ] && cp "$d/classes.jar" "$T/aar-jars/$name.jar"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && cp "$j" "$T/aar-jars/$name-$(basename "$j")"; done
done
RES=(-S src/main/res)
PKGS="com.privovio.almevia:com.privovio.community:com.privovio.cunstomgroup:com.privovio.android_analytics:com.privovio.remoteconfig_library"
for d in "$T"/aars/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
    if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then PKGS="$PKGS:$pkg"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$OUT" -M src/main/AndroidManifest.xml \
    "${RES[@]}" -A src/main/assets -I "$FW" -F "$T/resources.ap_" --extra-packages "$PKGS"
B="$(pwd)"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.privovio.dalbetix
PROPS
