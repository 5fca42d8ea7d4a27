#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/, puts their classes where javac, kotlinc and
# Surefire see them, and makes the R classes and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=()
pkgs=(net.master.cleaner.main com.master.cleaner.launcher com.master.cleaner.dispatcher
      com.master.cleaner.widget net.calronix.lazy net.calronix.lazyext)

# unpack AAR into DIR, then its classes into CLASSES
unpack() {
  local aar=$1 dir=$2 classes=$3
  mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  done
  return 0
}

for aar in "$T"/aars/*.aar; do
  [ -f "$aar" ] || continue
  dir=$T/aar/main/$(basename "$aar" .aar)
  unpack "$aar" "$dir" "$T/classes"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
# old support-library classes that ARouter's bytecode calls: classes only
for aar in "$T"/support-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$T/aar/support/$(basename "$aar" .aar)" "$T/classes"
done
for aar in "$T"/test-aars/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  [ -f "$aar" ] && unpack "$aar" "$T/aar/test/$(basename "$aar" .aar)" "$T/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 \
  --target-sdk-version 29 -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
