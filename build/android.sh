#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (classes onto the class path, res for aapt),
# then makes R for the app and its libraries and the resources package with Debian's aapt.
set -e
FRAMEWORK="$1"
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-ids/values"
SRES=()
PACKAGES=()
n=0
for aar in $(find "$T/aar" -name '*.aar' | sort); do
  n=$((n + 1))
  x="$T/aar-x/$n"
  mkdir -p "$x"
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$x" 2>/dev/null || true
  dest="$T/classes"
  case "$aar" in */androidx/test/*) dest="$T/test-classes" ;; esac
  for jar in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$dest"
  done
  [ "$dest" = "$T/test-classes" ] && continue
  if [ -d "$x/res" ]; then
    # aapt 1 reads older resource syntax: three plain rewrites that keep each value's meaning.
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    SRES+=(-S "$x/res")
  fi
  if [ -s "$x/R.txt" ]; then
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
# aapt 1 refuses an @id that a library layout uses before it is declared: declare them all.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  find "$T/aar-x" -path '*/res/layout*' -name '*.xml' -exec grep -ho '@id/[A-Za-z0-9_]*' {} + | sort -u | sed 's#@id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/aar-ids/values/ids.xml"
# The sample language modules (served by the Storage stand-in) and the asset user.db, from src/main/sample.
python3 src/main/sample/build_sample.py "$T/sample"
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
cp -r src/main/assets/. "$T/sample/assets/." "$T/merged-assets/"
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | grep -v '^com.seltavik.cc.anti_inflammatory$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${SRES[@]}" -S "$T/aar-ids" \
  -A "$T/merged-assets" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
