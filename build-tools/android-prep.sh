#!/usr/bin/env bash
# Puts the AAR libraries on the class path and makes R and the resource package:
#  1. unpacks every AAR that maven-dependency-plugin copied into target/aars (main) and
#     target/aars-test (test only), extracting classes.jar and libs/*.jar into
#     target/classes or target/test-classes;
#  2. mirrors src/main/java and stubs/ (less stubs/server, stubs/host and the files the pom's list
#     keeps out of the build, given as arguments) into target/main-sources as links, which
#     kotlinc, kapt and javac compile;
#  3. runs Debian's aapt over src/main/res and the AARs' res/, writing R.java for the app,
#     its library packages and every AAR package, and target/resources.ap_ for Robolectric.
set -eu
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
app_packages="com.calvoto.nasmo:com.calvoto.ultronmodule:com.calvoto.gzauthlib:com.calvoto.gzcomponentmodule"

extract() { # jar, destination folder
  if command -v unzip >/dev/null; then
    unzip -qqo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
  else
    (cd "$2" && jar xf "$1" && rm -rf META-INF)
  fi
}

unpack() { # aar, unpack folder, class folder
  local dir="$2/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && if command -v unzip >/dev/null; then unzip -qo "$1"; else jar xf "$1"; fi)
  fi
  mkdir -p "$3"
  if [ -f "$dir/classes.jar" ]; then extract "$dir/classes.jar" "$3"; fi
  if [ -d "$dir/libs" ]; then
    for jar in "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$3"; fi
    done
  fi
}

res_args=()
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args+=(-A "$base/src/main/assets"); fi
packages="$app_packages"
for aar in "$target"/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/aar-unpacked" "$target/classes"
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then asset_args+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
  fi
done
for aar in "$target"/aars-test/*.aar; do
  [ -f "$aar" ] || continue
  if [ -f "$target/aars/$(basename "$aar")" ]; then continue; fi
  unpack "$aar" "$target/aar-unpacked" "$target/test-classes"
done

rm -rf "$target/main-sources"
for root in "$base/src/main/java" "$base/stubs"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) -not -path './server/*' -not -path './host/*') | sed 's|^\./||' |
  while read -r file; do
    for pattern in "$@"; do
      case "$file" in $pattern) continue 2 ;; esac
    done
    mkdir -p "$target/main-sources/$(dirname "$file")"
    ln -s "$root/$file" "$target/main-sources/$file"
  done
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
