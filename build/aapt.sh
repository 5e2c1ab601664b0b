#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1 (classes into $2, test-only ones into $3), then makes R for the
# app and every library package with Debian's aapt, and the resource APK that Robolectric loads.
# Usage: aapt.sh <aars dir> <classes dir> <test-classes dir> <gen dir> <project dir> <framework-res.apk>
set -euo pipefail
aars=$1 classes=$2 testclasses=$3 gen=$4 project=$5 framework=$6
res=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir="$aars/${name}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; fi
  case "$name" in monitor-*) dest=$testclasses ;; *) dest=$classes ;; esac
  mkdir -p "$dest"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  [ "$dest" = "$testclasses" ] && continue
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages+=("$package")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done
# ActionBarSherlock declares some attributes that appcompat and Material declare too, in other formats: in the one
# resource table the app has, ActionBarSherlock's styleables name those attributes and keep the others' formats.
python3 - "$aars" <<'PY'
import glob, re, sys
aars = sys.argv[1]
abs_values = glob.glob(aars + '/actionbarsherlock-*/res/values/values.xml')[0]
others = set()
for f in glob.glob(aars + '/*/res/values/values.xml'):
    if f != abs_values:
        others |= set(re.findall(r'<attr (?:format="[^"]*" )?name="([^"]+)"(?: format="[^"]*")?\s*/?>', open(f).read()))
text = open(abs_values).read()
def bare(m):
    return '<attr name="%s" />' % m.group(1) if m.group(1) in others else m.group(0)
text = re.sub(r'<attr name="([^"]+)"(?: format="[^"]*")?\s*/>', bare, text)
text = re.sub(r'<attr name="([^"]+)"(?: format="[^"]*")?\s*>.*?</attr>', bare, text, flags=re.S)
# outside a styleable, a bare attribute would declare it again: leave it to the others
parts = re.split(r'(<declare-styleable.*?</declare-styleable>)', text, flags=re.S)
text = ''.join(p if p.startswith('<declare-styleable') else re.sub(r'<attr name="([^"]+)" />', lambda m: '' if m.group(1) in others else m.group(0), p) for p in parts)
open(abs_values, 'w').write(text)
PY
# the project's own packages whose R the code imports: the app's resources under their names too, one line each
packages+=(app.sdk.onboarding)
packages+=(com.taltatix.internal_rating_sdk)
packages+=(app.sdk.schedule)
packages+=(remoteconfig.sdk)
packages+=(onboarding)
packages+=(app.clearbrowser)
packages+=(com.taltatix.utilslib)
mkdir -p "$gen" "$project/src/main/assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$project/src/main/AndroidManifest.xml" -S "$project/src/main/res" "${res[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -A "$project/src/main/assets" -F "$(dirname "$aars")/resources.ap_"
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_resource_apk=$(dirname "$aars")/resources.ap_
android_custom_package=com.jalverel.cleandroid
PROPS
