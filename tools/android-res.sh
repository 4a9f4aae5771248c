#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources), after maven-dependency-plugin wrote
# target/aar/main.txt (AARs of compile/runtime scope) and target/aar/all.txt (incl. test scope).
#  1. installs Debian's aapt + android-framework-res if missing
#  2. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (main) / target/test-classes (test)
#  3. aapt-packages src/main/res + every library res/ into target/aapt/resources.ap_ and writes
#     R.java for every library package (same ids) into target/generated-sources/aapt
#  4. checks the checked-in app R.java against the ids aapt gave (pinned by res/values/public.xml)
#  5. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml

need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f "$FW" ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  echo "[android-res] installing ${need[*]}"
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null
fi

PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
rm -rf "$T/aar/x" "$T/generated-sources/aapt" "$T/aapt"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt" "$T/aapt"

unpack() { # $1 = aar file, $2 = classes destination
  local aar=$1 dest=$2 name d
  name=$(basename "$aar" .aar)
  d=$T/aar/x/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # a .kotlin_module name shared by two libraries would hide top-level functions of one of them
    for m in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      if [ -f "$dest/$m" ] && ! unzip -p "$j" "$m" | cmp -s - "$dest/$m"; then
        echo "[android-res] WARNING: $m of $name overwrites another library's" >&2
      fi
    done
    unzip -q -o "$j" -d "$dest"
  done
  echo "$d"
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
addres() { # library res/ joins the one resource table (package id 0x7f), as AGP does for an app
  local d=$1
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || return 0
  # Debian's aapt (v1, Android 10) lacks aapt2's <id name=".."/> shorthand
  find "$d/res" -path '*/values*' -name '*.xml' -exec \
    sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  # framework-res.apk is Android 10 (API 29): drop uses of the API 31 attribute android:lStar
  { grep -rl 'android:lStar' "$d/res" || true; } | xargs -r sed -i -e '/<attr name="android:lStar"/d' -e 's/android:lStar="[^"]*"//g'
  RES_ARGS+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
}
for aar in $(tr : "\n" < "$T/aar/main.txt"); do
  d=$(unpack "$aar" "$T/classes"); addres "$d"
done
# test-scope AARs: classes only on the test class path; their resources (R) join the same table
for aar in $(grep -vxF -f <(tr : "\n" < "$T/aar/main.txt") <(tr : "\n" < "$T/aar/all.txt") || true); do
  d=$(unpack "$aar" "$T/test-classes"); addres "$d"
done

# framework-res.apk is Android 10 (API 29): aapt reads a copy of the manifest without the API 31
# attribute android:dataExtractionRules (the resource itself is still packaged) and the API 34
# foregroundServiceType value specialUse
sed -e 's/android:dataExtractionRules="[^"]*"//' -e 's/android:foregroundServiceType="specialUse"//' "$MANIFEST" > "$T/aapt/AndroidManifest.xml"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vxF "$PKG" | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$T/aapt/AndroidManifest.xml" "${RES_ARGS[@]}" -I "$FW" \
  -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_" \
  --output-text-symbols "$T/aapt" --extra-packages "$EXTRA"

# The app keeps its checked-in R.java: every id there must equal aapt's, then aapt's copy goes.
APPR=$T/generated-sources/aapt/$(echo "$PKG" | tr . /)/R.java
CHECKED=$BASE/src/main/java/$(echo "$PKG" | tr . /)/R.java
if [ -f "$CHECKED" ]; then
  bad=0
  while read -r type name id; do
    got=$(awk -v t="$type" -v n="$name" '$1=="int" && $2==t && $3==n {print $4}' "$T/aapt/R.txt")
    if [ -z "$got" ] || [ $((got)) -ne "$id" ]; then
      echo "[android-res] ERROR: R.$type.$name is $id in R.java but '${got:-missing}' in aapt's table" >&2; bad=1
    fi
  done < <(awk '/static final class/ {t=$5} /public static int [a-zA-Z0-9_]+ = [0-9]+;/ {gsub(";","",$6); print t, $4, $6}' "$CHECKED")
  [ $bad = 0 ] || { echo "[android-res] pin the ids in src/main/res/values/public.xml" >&2; exit 1; }
  rm -f "$APPR"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$PKG
EOF
echo "[android-res] $(tr : "\n" < "$T/aar/all.txt" | wc -l) AARs unpacked, R for $PKG + ${#PKGS[@]} libraries, resources.ap_ $(stat -c %s "$T/aapt/resources.ap_") bytes"
