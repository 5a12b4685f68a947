#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes to target/aar-classes, their res for aapt),
# then makes gartedor.com.R, the libraries' R classes and the resources apk that Robolectric reads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
if [ ! -f "$t/aar/.done" ]; then
  rm -rf "$t/aar" "$t/aar-classes" && mkdir -p "$t/aar" "$t/aar-classes"
  for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/aar-classes"; fi
    done
  done
  rm -rf "$t/aar-classes/META-INF"
  touch "$t/aar/.done"
fi
res=() packages=()
for d in "$t"/aar/*/; do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
new=$(mktemp -d); mkdir -p "$new/r"
trap 'rm -rf "$new"' EXIT
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$new/r" -F "$new/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
mv -f "$new/resources.ap_" "$t/resources.ap_"
# only changed R files are copied, so that an unchanged R recompiles nothing
(cd "$new/r" && find . -name '*.java') | while read -r f; do
  to="$t/generated-sources/r/$f"
  cmp -s "$new/r/$f" "$to" || { mkdir -p "$(dirname "$to")"; cp "$new/r/$f" "$to"; }
done
