#!/usr/bin/env bash
# Wires the AARs copied by maven-dependency-plugin into the Maven build (run from the project base dir,
# by exec-maven-plugin in generate-sources; `bash -x android-res.sh target` shows the aapt command):
#   target/aar/*.aar       (compile+runtime): classes.jar + libs/*.jar -> target/classes;  res/ -> aapt
#   target/aar-test/*.aar  (test scope):      classes.jar + libs/*.jar -> target/test-classes
#   aapt -> target/generated-sources/r/**/R.java (app package + every library package that has resources)
#        -> target/resources.ap_ (compiled manifest, resources.arsc, res/, assets/) for Robolectric
#   Robolectric build-system file -> target/test-classes/com/android/tools/test_config.properties
#   target/hosts: stubs/server/hosts with the stand-in server's loopback address, one per checkout so
#              that test runs of two checkouts on one machine don't compete for port 443
#   keytool -> target/standin.jks, the stand-in server's TLS identity for every host in stubs/server/hosts,
#              also the test JVM's trust store; its certificate becomes R.raw.certificado
set -euo pipefail
T=$(realpath "${1:-target}")
BASE=$(pwd)
MANIFEST=$BASE/src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
PKG=$(pkg_of "$MANIFEST")

EXPLODED=()
explode() {  # explode <dir with .aar files> <classes dir>: unzip each AAR, merge its jars into <classes dir>
  EXPLODED=()
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar-exploded/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
    EXPLODED+=("$d")
  done
}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/generated-res/raw"

sum=$(printf '%s' "$BASE" | cksum | cut -d' ' -f1)
sed "s/^127\.0\.0\.1 /127.0.$((sum % 250 + 1)).$((sum / 250 % 250 + 1)) /" "$BASE/stubs/server/hosts" > "$T/hosts"

# The stand-in server's identity is made at build time, never committed.
if [ ! -f "$T/standin.jks" ]; then
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$BASE/stubs/server/hosts")
  keytool -genkeypair -storetype JKS -keystore "$T/standin.jks" -storepass changeit -keypass changeit \
    -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
    > "$T/keytool.log" 2>&1 || { cat "$T/keytool.log"; exit 1; }
fi
keytool -exportcert -rfc -keystore "$T/standin.jks" -storepass changeit -alias standin \
  -file "$T/generated-res/raw/certificado.pem" > /dev/null
explode "$T/aar-test" "$T/test-classes"
explode "$T/aar" "$T/classes"

res=(-S "$BASE/src/main/res" -S "$T/generated-res")   # first -S wins: app resources override library ones
assets=(); if [ -d "$BASE/src/main/assets" ]; then assets=(-A "$BASE/src/main/assets"); fi
pkgs=()
for d in "${EXPLODED[@]}"; do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then assets+=(-A "$d/assets"); fi
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then pkgs+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vx "$PKG" || true; } | sort -u | paste -sd: -)
if [ -n "$extra" ]; then extra=(--extra-packages "$extra"); else extra=(); fi

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  "${extra[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS

