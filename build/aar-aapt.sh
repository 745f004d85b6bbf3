#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and
# compiles the app's and the libraries' resources with Debian's aapt into R.java and an .ap_ file.
set -euo pipefail
base="$1"; target="$2"
aar="$target/aar"; gen="$target/generated-sources/aapt"
mkdir -p "$aar/x" "$gen" "$target/classes" "$target/test-classes"

# Rewrites the aapt2-only forms that aapt v1 rejects, and drops folders above API 29.
fix_res() {
  local res="$1"
  find "$res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])([^0-9].*)?$' -exec rm -rf {} +
  find "$res" -type f -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$res" -type f -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

res_args=(); pkgs=()
mkdir -p "$aar/all"
for f in "$aar"/all/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar); dir="$aar/x/$name"
  unzip -q -o "$f" -d "$dir"
  if [ -e "$aar/main/$name.aar" ]; then dest="$target/classes"; else dest="$target/test-classes"; fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$dest"; done
  if [ -e "$aar/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    fix_res "$dir/res"
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$aar/app-res"; cp -r "$base/src/main/res" "$aar/app-res"; fix_res "$aar/app-res"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay "${assets[@]}" \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$aar/app-res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" -F "$target/hulopro.ap_"
