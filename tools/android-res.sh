#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), cwd = project basedir.
# 1) unzips every AAR's classes.jar (+ libs/*.jar) into target/classes  -> on compile + test class path
# 2) compiles src/main/res + every AAR's res/ with Debian aapt into R.java + target/android/resources.apk
# 3) writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# 4) copies src/main/java and stubs/java into target/main-src, less the paths given in $1 (pom's excluded.sources)
# 5) builds the libhydeviceid stand-in (stubs/native) into target/native, the tests' java.library.path
# Needs: aapt, android-framework-res, unzip, python3, gcc (Debian bookworm packages).
set -euo pipefail
T=target; AAR=$T/aar; X=$T/aar-x; OUT=$T/android
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_PKGS=ru.jalnotro.sdk:ru.rustore.sdk.pay      # our own extra R packages
rm -rf "$X" "$OUT" "$T/generated-sources/r" "$T/main-src"; mkdir -p "$X" "$OUT" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/main-src"
cp -r src/main/java/. stubs/java/. "$T/main-src/"
for f in ${1:-}; do rm -f "$T/main-src/$f"; done
resdirs=(); pkgs=()
for aar in "$AAR"/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -x META-INF/MANIFEST.MF -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    python3 tools/fix-aar-res.py "$d/res"
    resdirs+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # a package whose R.java the sources hold keeps that one
    [ -f "src/main/java/${pkg//.//}/R.java" ] || pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "$EXTRA_PKGS:${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$OUT/resources.apk"
python3 tools/patch-r.py "$T/generated-sources/r"
# binary resources mode needs only the apk (manifest + package are read from it; the
# android_merged_manifest / _assets / android_custom_package keys made no difference)
echo "android_resource_apk=$PWD/$OUT/resources.apk" > "$T/test-classes/com/android/tools/test_config.properties"
J=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$T/native" && gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o "$T/native/libhydeviceid.so" stubs/native/hydeviceid.c
