#!/usr/bin/env bash
# Generate-sources glue for building this Android app with Maven (no Gradle, no SDK).
# usage: android-prep.sh <basedir> <build-dir> <app-package> "<excluded paths below de/evsadex/esisandroid>"
#  - copies src/main/java, less the files not yet joined to the build, to <build-dir>/generated-sources/app
#  - unpacks the AARs that maven-dependency-plugin copied to <build-dir>/aar-files/{main,test}
#    and puts their classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes
#  - runs aapt over the app's res and every AAR's res: R.java (app + every AAR package) and resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASEDIR=$(cd "$1" && pwd); TARGET=$2; PKG=$3; EXCLUDES=${4:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
APP_SRC="$TARGET/generated-sources/app"
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r"

rm -rf "$APP_SRC"; mkdir -p "$APP_SRC"
cp -r "$BASEDIR/src/main/java/." "$APP_SRC/"
for e in $EXCLUDES; do rm -rf "$APP_SRC/de/evsadex/esisandroid/$e"; done
# Kotlin finds Java classes by folder: move each Java file to the folder its package names
# (classRegister/ holds both the package classRegister and classregister)
find "$APP_SRC" -name '*.java' | while read -r f; do
  dir="$APP_SRC/$(sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' "$f" | head -1 | tr . /)"
  if [ "$dir" != "$(dirname "$f")" ]; then mkdir -p "$dir"; mv "$f" "$dir/"; fi
done

unpack() { # $1 = folder of *.aar, $2 = unpack root, $3 = classes dir
  rm -rf "$2"; mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$TARGET/aar-files/main" "$TARGET/aars" "$TARGET/classes"
unpack "$TARGET/aar-files/test" "$TARGET/test-aars" "$TARGET/test-classes"

res_args=(); pkgs=()
for d in "$TARGET"/aars/*; do
  [ -d "$d" ] || continue
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -J "$TARGET/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"

# ViewIds is the name under which some screens read R.id: the same ids, from R
R_JAVA="$TARGET/generated-sources/r/${PKG//.//}/R.java"
{ echo "package $PKG;"; echo "public final class ViewIds {"
  sed -n '/public static final class id {/,/^    }/p' "$R_JAVA" | grep 'public static final int'
  echo "}"; } > "$(dirname "$R_JAVA")/ViewIds.java"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prep: ${#pkgs[@]} AAR packages, R.java in $TARGET/generated-sources/r"
