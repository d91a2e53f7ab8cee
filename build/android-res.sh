#!/bin/bash
# Unpacks the AAR dependencies and runs aapt: R.java for the app's packages and every AAR's package,
# and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
rm -rf "$target/aar" && mkdir -p "$target/aar" "$target/generated-sources/r" "$target/classes" "$target/aar-classes"
res=()
pkgs=$(tr '\n' ':' < build/r-packages.txt)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$target/aar/$name" && (cd "$target/aar/$name" && unzip -qo "$aar")
  [ -f "$target/aar/$name/classes.jar" ] && (cd "$target/aar-classes" && unzip -qo "$target/aar/$name/classes.jar")
  if [ -d "$target/aar/$name/res" ]; then
    res+=(-S "$target/aar/$name/res")
    pkgs="$pkgs$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar/$name/AndroidManifest.xml" | head -1):"
  fi
done
cp -r "$target/aar-classes/." "$target/classes/"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "${pkgs%:}" -F "$target/resources.ap_"
