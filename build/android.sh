#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs that
# maven-dependency-plugin copied to target/aars (their classes into target/classes), runs Debian's aapt
# over the app's resources and theirs (R.java and the resource apk), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=()
pkgs=()
for aar in "$out"/aars/*.aar; do
	dir=$out/aar/$(basename "$aar" .aar)
	mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -qo "$dir/classes.jar" -d "$out/classes"
	fi
	if [ -d "$dir/res" ]; then
		res+=(-S "$dir/res")
	fi
	pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay \
	--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.GarveBex.myapp
PROPS
