#!/bin/bash
# Android pieces for a plain Maven build.
#   android-res.sh BASEDIR main : unpack target/aar-files/main/*.aar into target/aars/<name>/,
#       copy their classes.jar (and libs/*.jar) classes into target/classes, run Debian's aapt over
#       src/main/res + every AAR's res/ -> R.java for the app package and every AAR package
#       (--extra-packages) + target/resources.ap_, and write Robolectric's test_config.properties
#   android-res.sh BASEDIR test : classes of target/aar-files/test/*.aar into target/test-aar-classes
set -euo pipefail
BASEDIR=$(cd "$1" && pwd)
MODE=$2
T=$BASEDIR/target
mkdir -p "$T"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
shopt -s nullglob

unpack_aars() { # $1 = dir of .aar files, $2 = dir to unpack into, $3 = dir to put classes into
  mkdir -p "$2" "$3"
  for j in "$1"/*.jar; do
    unzip -qo "$j" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  for aar in "$1"/*.aar; do
    d="$2/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # exit code 11: the jar has no META-INF to leave out
      [ -f "$j" ] && { unzip -qo "$j" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  done
}

if [ "$MODE" = test ]; then
  unpack_aars "$T/aar-files/test" "$T/test-aars" "$T/test-aar-classes"
  exit 0
fi

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASEDIR/src/main/AndroidManifest.xml" | head -1)
# the libraries built on the old support library are jetified to androidx first, as the app's
# Android build did
java -cp "$T/jetifier/*" "$BASEDIR/tools/Jetify.java" "$T"/aar-files/main/{core-0.9.6.0.aar,glide-3.7.0.jar,arouter-api-*.aar,navi-*.aar,crashreport_upgrade-*.aar,library-1.2.4.aar,library-1.4.2.aar}
unpack_aars "$T/aar-files/main" "$T/aars" "$T/classes"

res_args=(-S "$BASEDIR/src/main/res")
# the raw files the app reads from its assets
[ -d "$BASEDIR/src/main/assets" ] && res_args+=(-A "$BASEDIR/src/main/assets")
pkgs=()
for d in "$T"/aars/*/; do
  p=
  [ -f "$d/AndroidManifest.xml" ] && p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

# The stand-in backend (stubs/standin): a test certificate for the https host names the code uses,
# and a hosts file that names this machine alone, so that no name lookup leaves it
S=$T/standin
mkdir -p "$S"
if [ ! -f "$S/standin.p12" ]; then
  san=$(grep -rhoE 'https://[A-Za-z0-9.-]+' "$BASEDIR/src/main/java" | cut -c9- | sort -u | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
    -keystore "$S/standin.p12" -storetype PKCS12 -storepass standin -keypass standin >/dev/null
fi
printf '127.0.0.1 localhost %s\n' "$(uname -n)" > "$S/hosts"
