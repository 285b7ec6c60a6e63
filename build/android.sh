#!/usr/bin/env bash
# The Android part of the Maven build; pom.xml runs it through maven-antrun-plugin.
#   build/android.sh main CLASSPATH COMPILER_CLASSPATH   (phase compile)
#   build/android.sh test CLASSPATH COMPILER_CLASSPATH   (phase test-compile)
# main: takes every AAR's classes.jar into target/aar-classes, links the app's and the libraries'
# resources with Debian's aapt2 into R classes and target/resources.ap_ (the resource apk that
# Robolectric reads), writes BuildConfig, then compiles Kotlin (with the Compose and
# kotlinx-serialization plugins) and the Java sources beside it (Dagger/Hilt code, R, BuildConfig).
# test: compiles src/test and the stand-ins in stubs/ and writes Robolectric's
# test_config.properties.
set -euo pipefail
shopt -s nullglob
phase=$1 classpath=$2 compiler_classpath=$3
printf "%s\n" "$@" > "target/android-$phase.args"
T=target
SRC=src/main/java/com/calsatec/jiliu

# Files of src/main/java/com/calsatec/jiliu left out of the build (see README).
EXCLUDED=(
  api/apis/AppUpdatesApi.kt
  api/models/AppUpdateEventsIn.kt
  networking/ApiModule_ProvideAppUpdatesApiFactory.java
  'networking/download/ApkDownloader*'
  'features/appupdate/*'
  'features/settings/AboutViewModel*'
  features/devoptions/FakeUpdateModeDialog.kt
  features/records/sync/RecordsSyncEngineStartLambda.kt
  features/records/detail/ReadyStatusCollector.kt
  features/records/detail/WatchStatusTurningReadyFlow.kt
  'features/home/KnowledgeBasePicker*'
  features/home/KnowledgeBasesRefresh.kt
  'features/home/RecordsList*'
)

compiler_plugin() { tr ':' '\n' <<<"$compiler_classpath" | grep "/$1-[0-9][^/]*\.jar$"; }

kotlinc() {
  java -Xmx3g -Xss8m -cp "$compiler_classpath" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 17 -nowarn \
    -Xplugin="$(compiler_plugin kotlin-compose-compiler-plugin-embeddable)" \
    -Xplugin="$(compiler_plugin kotlin-serialization-compiler-plugin-embeddable)" \
    -opt-in=androidx.compose.material3.ExperimentalMaterial3Api "$@"
}

main_sources() {
  local args=() e
  for e in "${EXCLUDED[@]}"; do args+=(-not -path "$SRC/$e"); done
  find "$SRC" -type f \( -name '*.kt' -o -name '*.java' \) "${args[@]}"
  find "$T/generated-sources" -name '*.java'
}

aar_classes() {
  rm -rf "$T/aar-classes" "$T/aar-x"
  mkdir -p "$T/aar-classes" "$T/aar-x"
  local aar name
  for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$T/aar-x/$name" 2>/dev/null || true
    for jar in "$T/aar-x/$name"/classes.jar "$T/aar-x/$name"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/aar-classes" || true; fi
    done
  done
}

# Links the app's resources with those of the libraries that read their own at run time. The
# framework here is API 29: version-qualified folders above it, other locales and the one
# attribute that API 29 lacks (android:lStar) stay out.
resources() {
  local flat="$T/res-flat" packages=() dir name res kept
  rm -rf "$flat" "$T/generated-sources/r"
  mkdir -p "$flat" "$T/generated-sources/r"
  aapt2 compile --dir src/main/res -o "$flat/app.zip"
  for dir in "$T"/aar-x/*/; do
    name=$(basename "$dir")
    [ -d "$dir/res" ] || continue
    kept="$T/aar-res/$name"
    rm -rf "$kept"; mkdir -p "$kept"
    for res in "$dir"/res/*; do
      case $(basename "$res") in
        *-v3[0-9]|values-[a-z][a-z]|values-[a-z][a-z]-*|values-b+*|values-watch*|values-night*) continue ;;
      esac
      cp -r "$res" "$kept/"
    done
    find "$kept" -name '*.xml' -exec sed -i '/name="android:lStar"/d' {} +
    aapt2 compile --dir "$kept" -o "$flat/$name.zip"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
  aapt2 link -I "$FRAMEWORK_RES" --manifest src/main/AndroidManifest.xml \
    --version-name "$VERSION_NAME" --version-code "$VERSION_CODE" \
    -o "$T/resources.ap_" --java "$T/generated-sources/r" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    $(for f in "$flat"/*.zip; do [ "$f" != "$flat/app.zip" ] && echo "-R $f"; done) "$flat/app.zip"
}

build_config() {
  mkdir -p "$T/generated-sources/buildconfig/com/calsatec/jiliu"
  cat > "$T/generated-sources/buildconfig/com/calsatec/jiliu/BuildConfig.java" <<EOF
package com.calsatec.jiliu;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
EOF
}

compile() { # OUT CLASSPATH SOURCES...
  local out=$1 cp=$2; shift 2
  local list="$out.sources" javas="$out.java-sources"
  # No class of a deleted or renamed source may outlive it.
  find "$out" -name '*.class' -delete 2>/dev/null || true
  mkdir -p "$out"
  printf '%s\n' "$@" > "$list"
  grep '\.java$' "$list" > "$javas" || true
  kotlinc -cp "$cp" -d "$out" $(cat "$list")
  if [ -s "$javas" ]; then
    javac -nowarn -encoding UTF-8 -proc:none -source 17 -target 17 -cp "$out:$cp" -d "$out" @"$javas"
  fi
}

case $phase in
  main)
    aar_classes
    resources
    build_config
    mapfile -t sources < <(main_sources)
    compile "$T/classes" "$classpath:$T/aar-classes" "${sources[@]}"
    ;;
  test)
    mapfile -t sources < <(find src/test stubs/*/src -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null)
    mkdir -p "$T/test-classes/com/android/tools"
    cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.calsatec.jiliu
EOF
    if [ -d src/test/resources ]; then cp -r src/test/resources/. "$T/test-classes/"; fi
    [ ${#sources[@]} -gt 0 ] && compile "$T/test-classes" "$classpath:$T/aar-classes" "${sources[@]}"
    ;;
esac
