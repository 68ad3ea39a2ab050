#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the support library's AARs on the class path,
# makes R with Debian's aapt and tells Robolectric where the app's resources are.
# Arguments: <target dir> <framework-res.apk> <java home>
set -euo pipefail
target=$1 framework=$2 javahome=$3
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/aar-res" "$target/gen"

res_args=() packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' 'libs/*.jar' 2>/dev/null || true)
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null || true)
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/gen" -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obrorio
PROPS

# Stand-ins for the app's native libraries (stubs/native), loaded through java.library.path.
mkdir -p "$target/native"
for src in "$base"/stubs/native/*.c; do
    name=$(basename "$src" .c) lib="$target/native/lib$(basename "$src" .c).so"
    libs=(); [ "$name" = speex ] && libs=(-lspeex)
    if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ]; then
        gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" -o "$lib" "$src" "${libs[@]}"
    fi
done
