#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies left in target/aars (classes into
# target/classes, test-only ones into target/test-classes), mends their resources for Debian's aapt v1, then links
# src/main/res with them into R (target/generated-sources/r) and the resource apk Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.galvimex.andtvanouvelles:com.galvimex.asyncimageview:com.facebook"

unpack() { # $1: folder of AARs, $2: where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      # aapt v1: <id> tags, android: attrs with a format in a styleable, forward @id references
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
          -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' \
          -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
        find "$d/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \
          -o -path '*/navigation*/*.xml' \) -exec sed -i 's|"@id/|"@+id/|g' {} +
      fi
    fi
    mkdir -p "$2"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    # ViewPagerIndicator is built on the old support library: point it at AndroidX, as Jetifier does
    if grep -q 'package="com.viewpagerindicator"' "$d/AndroidManifest.xml"; then
      java scripts/Jetify.java "$2/com/viewpagerindicator"
    fi
  done
}

unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes

args=(-S src/main/res)
for aar in $T/aars/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  APP_PACKAGES="$APP_PACKAGES:$pkg"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${args[@]}" --extra-packages "$APP_PACKAGES" -J $T/generated-sources/r -F $T/resources.ap_
