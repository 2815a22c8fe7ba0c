#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): unpacks the AAR libraries, runs Debian's aapt over the
# app's resources merged with theirs (R.java for the app, its module packages and every library package,
# plus the resource apk), puts the libraries' classes on the class path and writes Robolectric's test config.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
modules=com.baidu.baidutranslate.common:com.baidu.baidutranslate.reading:com.baidu.baidutranslate.setting:com.baidu.baidutranslate.favorite:com.baidu.baidutranslate.discover:com.baidu.baidutranslate.welcome:com.baidu.baidutranslate.interest:com.baidu.baidutranslate.arface:com.baidu.baidutranslate.skincenter:com.baidu.translate.feed:com.baidu.ar.glreader:com.baidu.wallet.transfer:com.baidu.rp.lib:com.cynefen.translate
stamp=$out/resources.stamp
classes=$out/classes
mkdir -p "$out/aars" "$classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.baidu.baidutranslate
EOF

if [ -f "$stamp" ] && [ -z "$(find "$root/src/main/res" "$root/src/main/AndroidManifest.xml" "$root/pom.xml" "$0" \
    "$out/aar-files" $( [ -d "$root/src/main/assets" ] && echo "$root/src/main/assets" ) -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi

rm -rf "$out/aars" "$out/generated-sources/r" && mkdir -p "$out/aars" "$out/generated-sources/r"
res=()
pkgs=()
for aar in "$out"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  d="$out/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || true
  done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  if [ -d "$d/res" ]; then
    # aapt v1 rejects three things that newer AAR resources hold
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
       s{(<declare-styleable\b.*?</declare-styleable>)}{ my $s = $1; $s =~ s{(<attr\b[^>]*>)}{ my $t = $1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge; $s }gse' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res+=(-S "$d/res")
  fi
done

extra=$(IFS=:; echo "$modules${pkgs[*]:+:${pkgs[*]}}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$out/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" -S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -F "$out/resources.ap_"
touch "$stamp"
