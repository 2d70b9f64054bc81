#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs that Maven copied into target/aars, their
# classes onto the main and test class paths, and runs Debian's aapt over the app's res and the
# libraries' res: R for the app package and for each library package, and target/resources.ap_,
# the compiled resources that Robolectric reads. aapt v1 cannot read some of the libraries' XML,
# so that is rewritten first (see the rewrites below).
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar
list=$(ls "$target"/aars/*)
if [ ! -f "$out/list" ] || [ "$list" != "$(cat "$out/list")" ]; then
  rm -rf "$out"
  for kind in main test; do
    dest=$target/classes
    [ "$kind" = test ] && dest=$target/test-classes
    mkdir -p "$dest"
    for aar in "$target/aars/$kind"/*.aar; do
      dir=$out/$kind/$(basename "$aar" .aar)
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' module-info.class 2>/dev/null; fi
      done
      if [ -d "$dir/res" ]; then
        # resources of API 30+ name framework values that API 29's framework-res lacks
        rm -rf "$dir"/res/*-v3?
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
          -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
      fi
    done
  done
  echo "$list" > "$out/list"
fi

res=(-S "$base/src/main/res")
packages=()
for dir in "$out"/main/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" -F "$target/resources.ap_"
