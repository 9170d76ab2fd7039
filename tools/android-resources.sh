#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their
# resources are compiled with the app's by Debian's aapt into target/resources.ap_ and R classes.
set -e
cd "$(dirname "$0")/../target"
rm -rf aarx gen-r; mkdir -p aarx gen-r classes
res=""; pkgs=""
for f in aar/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "aarx/$n"; (cd "aarx/$n" && unzip -qo "../../$f")
  (cd classes && unzip -qo "../aarx/$n/classes.jar" -x 'META-INF/*')
  if [ -d "aarx/$n/res" ] && [ -n "$(ls "aarx/$n/res")" ]; then
    # aapt reads <item type="id"/>, not the newer <id/> form
    find "aarx/$n/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S aarx/$n/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aarx/$n/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  $([ -d ../src/main/assets ] && echo -A ../src/main/assets) --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen-r -F resources.ap_
