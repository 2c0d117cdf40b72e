#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks them for the build (called by pom.xml).
#   aars.sh main AARS CLASSES FRAMEWORK_RES  each AAR's classes into CLASSES; R and target/resources.ap_ by aapt
#   aars.sh test AARS TEST_CLASSES            the test-scope AARs' classes, and Robolectric's test_config
set -eu
unpack() { # aar, folder for its classes
  local d=$1.d; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi  # 11: only META-INF
  done
  return 0
}
case $1 in
main)
  aars=$2 out=$3; mkdir -p "$out" target/generated-sources/r
  res=(-S src/main/res) pkgs=()
  for aar in "$aars"/main/*.aar; do
    unpack "$aar" "$out"
    if [ -d "$aar.d/res/values" ]; then
      res+=(-S "$aar.d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar.d/AndroidManifest.xml" | head -1)")
    fi
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$4" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_ ;;
test)
  aars=$2 out=$3
  for aar in "$aars"/test/*.aar; do
    [ -f "$aars/main/${aar##*/}" ] || unpack "$aar" "$out"
  done
  mkdir -p "$out/com/android/tools"
  printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
    "android_resource_apk=$PWD/target/resources.ap_" android_custom_package=com.dorvetor.range \
    > "$out/com/android/tools/test_config.properties" ;;
esac
