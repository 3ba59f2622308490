#!/usr/bin/env bash
# Build step (generate-sources): puts the support-library AARs' classes on the class path,
# packages the app's resources with aapt into the apk that Robolectric loads, generates the
# library packages' R classes, and makes the stand-in back end's certificate and the hosts file
# that points the test JVM's fixed host names at this machine.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] ||
	{ echo "aapt and $framework are needed: apt-get install aapt android-framework-res" >&2; exit 1; }

res=()
packages=()
# unpack <dir of AARs> <class output dir> [with-resources]
unpack() {
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		dir=$out/unpacked/$(basename "$aar" .aar)
		rm -rf "$dir"
		mkdir -p "$dir" "$2"
		unzip -q -o "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
		if [ -n "${3:-}" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
			res+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
}
unpack "$out/aar" "$base/target/classes" with-resources
unpack "$out/aar-test" "$base/target/test-classes"

rm -rf "$out/r"
mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
	-S "$base/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J "$out/r" -F "$out/resources.ap_"
# The app compiles with its own committed R.java and Manifest.java.
rm -f "$out/r/com/velvilin/R.java" "$out/r/com/velvilin/Manifest.java"

mkdir -p "$base/target/test-classes/com/android/tools"
cat > "$base/target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.velvilin
EOF

# The stand-in back end answers for the host names written in the code, on this machine.
echo "127.0.0.1 localhost www.searchportal.example coupons.example offers.example" > "$out/hosts"
if [ ! -f "$out/truststore.p12" ]; then
	rm -f "$out/backend.p12"
	keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=coupons.example \
		-ext SAN=dns:coupons.example,dns:www.searchportal.example,dns:offers.example,dns:localhost \
		-keystore "$out/backend.p12" -storetype PKCS12 -storepass standin -keypass standin
	keytool -exportcert -alias backend -keystore "$out/backend.p12" -storepass standin -file "$out/backend.cer"
	keytool -importcert -noprompt -alias backend -file "$out/backend.cer" \
		-keystore "$out/truststore.p12" -storetype PKCS12 -storepass standin
fi
