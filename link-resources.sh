#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files (its classes into target/classes, or
# target/test-classes for the test-only androidx.test monitor), then links src/main/res (with
# stubs/res) and the res of every AAR with Debian's aapt: R.java for the app and each library
# package, and target/resources.ap_ for Robolectric.
# Usage: link-resources.sh [build directory, default target]
set -euo pipefail
cd "$(dirname "$0")"
t=$(realpath -m "${1:-target}")
rdir=${R_DIR:-$t/generated-sources/r}
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$rdir"
for f in "$t"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    d=$t/aar/$name
    [ -d "$d" ] && continue
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    # aapt 1 does not read <id name="x"/> in values files (lifecycle, savedstate)
    grep -rlE '<id name="[^"]*" */>' "$d"/res/values* 2>/dev/null \
        | xargs -r sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' || true
    # nor android attributes given a format again (constraintlayout), nor forward @id references
    sed -i -E 's#<attr format="[a-z|]*" name="(android:[A-Za-z]*)"/>#<attr name="\1"/>#g' "$d"/res/values/values.xml 2>/dev/null || true
    sed -i 's#"@id/#"@+id/#g' "$d"/res/layout*/*.xml 2>/dev/null || true
    # nor android:lStar, newer than the framework-res it links against (API 29)
    grep -rl 'android:lStar' "$d"/res 2>/dev/null | xargs -r sed -i -E 's#<attr name="android:lStar"/>##g; s#android:lStar="[^"]*"##g' || true
    out=$t/classes
    case $name in monitor-*) out=$t/test-classes ;; esac
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF)
done
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
pkgs=()
for d in "$t"/aar/*; do
    case $d in */monitor-*) continue ;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "${APK:-$t/resources.ap_}"
