#!/bin/bash
# Android steps of the Maven build (run by exec-maven-plugin in generate-sources; see pom.xml).
#  1. unpacks each AAR dependency (copied to target/aars by maven-dependency-plugin) and puts its classes
#     (classes.jar and libs/*.jar) into target/classes, which is on every compile and test class path;
#  2. copies src/main/java, less the files listed in build/left-out.txt, to target/generated-sources/included;
#  3. links AndroidManifest.xml and res/ (with the support-library and Play services AARs' res) with aapt,
#     writing the R classes to target/generated-sources/r and the resource package to target/android/resources.ap_;
#  4. points Robolectric at that package (com/android/tools/test_config.properties on the test class path).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $framework ] || { echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar" "$target/android" "$target/test-classes/com/android/tools"
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
  fi
  # androidx resources clash with the support library's (same attributes, other formats): they stay out,
  # but WorkManager's own (a few bools it reads at its start, clashing with nothing)
  case "$name" in androidx.work.*) ;; androidx.*) continue ;; esac
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -s "$dir/R.txt" ] && [ -n "$package" ]; then packages+=("$package"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done

rm -rf "$target/generated-sources/included"; mkdir -p "$target/generated-sources/included"
(cd "$base/src/main/java" && find . -type f | sed 's|^\./||' | grep -vxFf <(grep -v '^#' "$base/build/left-out.txt" | sed '/^$/d') \
  | tar -cf - -T - | tar -xf - -C "$target/generated-sources/included")

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I $framework -J "$target/generated-sources/r" -F "$target/android/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.mivetix.transitdriver
PROPS
