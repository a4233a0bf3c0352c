#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class paths, res for aapt), runs Debian's aapt v1 to make
# R.java and target/resources.ap_, and writes the R classes of the other packages the code names.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
resdirs=()
packages=()
for scope in main test; do
  [ -d $T/aars/$scope ] || continue
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  while IFS= read -r aar; do
    rel=${aar#$T/aars/$scope/}
    [ $scope = test ] && [ -f "$T/aars/main/$rel" ] && continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
      for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'; done
      if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name=".."/> and format= on android: attrs inside styleables
        find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e \
          's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g'
      fi
      touch "$dir/.done"
    fi
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resdirs+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done < <(find $T/aars/$scope -name '*.aar' | sort)
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" -J $T/generated-sources/r -F $T/resources.ap_
R=$T/generated-sources/r/net/obvalia/R.java
sed -i 's/public static final class/public static class/' "$R"
classes=$(sed -n 's/^    public static class \([a-zA-Z_]*\) {.*/\1/p' "$R")
# net.obvalia.mobile.R, net.obvalia.tv.R and each library's R: subclasses of the app's R
for pkg in net.obvalia.mobile net.obvalia.tv "${packages[@]}"; do
  d=$T/generated-sources/r/${pkg//.//}; mkdir -p "$d"
  { echo "package $pkg;"; echo "public final class R {"
    for c in $classes; do echo "  public static final class $c extends net.obvalia.R.$c {}"; done
    echo "}"; } > "$d/R.java"
done
