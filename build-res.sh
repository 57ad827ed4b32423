# Unpacks the support-library AARs into target/classes and makes R and resources.ap_ with aapt.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do d=$T/aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d; done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $d/res ] && [ -f $d/AndroidManifest.xml ]; then
    S="$S -S $d/res"; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); P="$P:$p"
  fi
done
[ -d stubs/res ] && S="-S stubs/res $S"
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.sydato.android
EOP
