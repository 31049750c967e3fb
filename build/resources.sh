#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied, puts their classes on the class path and
# compiles their resources and the app's with Debian's aapt2 (Maven runs it in generate-sources).
set -euo pipefail
base=$1 out=$2
rm -rf "$out/aapt"
mkdir -p "$out/aapt/flat" "$out/classes" "$out/test-libs"
packages=() libs=()
for aar in "$out"/aars/*.aar "$out"/test-aars/*.aar; do
    name=$(basename "$aar" .aar) dir=${aar%.aar}
    classes=$out/classes
    [ "$(dirname "$aar")" = "$out/test-aars" ] && classes=$out/test-libs
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
    done
    if [ -d "$dir/res" ] && [ "$classes" = "$out/classes" ]; then
        aapt2 compile --dir "$dir/res" -o "$out/aapt/flat/$name.flata"
        libs+=(-R "$out/aapt/flat/$name.flata")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt2 compile --dir "$base/src/main/res" -o "$out/aapt/flat/app.flata"
aapt2 link -o "$out/aapt/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
    --manifest "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" --auto-add-overlay \
    --java "$out/aapt/gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    "${libs[@]}" -R "$out/aapt/flat/app.flata"
# the checked-in R.java is the app's R
rm "$out/aapt/gen/com/selbevia/baobei/R.java"
