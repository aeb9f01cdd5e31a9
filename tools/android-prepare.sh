#!/usr/bin/env bash
# Run by the pom (exec-maven-plugin, generate-sources):
# 1) explodes the AARs that maven-dependency-plugin copied (target/aars/{main,test}/*.aar) and unzips
#    their classes.jar (+ libs/*.jar) into target/classes resp. target/aars/test-classes;
# 2) relocates org.json's sources into com.symetor.ecpmobilecore.json (the tree keeps its own
#    JSONString and JSONStringer);
# 3) runs Debian's aapt over src/main/res + every AAR's res/: R.java for the app, its library
#    packages and every AAR package, and the resources apk that Robolectric loads.
# Inputs via env (set by the pom): AAR_DIR CLASSES_DIR TEST_AAR_CLASSES_DIR R_DIR JSON_SRC JSON_DIR RES_APK FRAMEWORK_RES
set -euo pipefail
cd "$(dirname "$0")/.."

: "${AAR_DIR:=target/aars}" "${CLASSES_DIR:=target/classes}" "${TEST_AAR_CLASSES_DIR:=target/aars/test-classes}" \
  "${R_DIR:=target/generated-sources/r}" "${JSON_SRC:=target/json-sources}" "${JSON_DIR:=target/generated-sources/json}" \
  "${RES_APK:=target/resources.ap_}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES (apt-get install android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install unzip" >&2; exit 1; }

# --- 1: explode AARs, copy classes ---------------------------------------------------------------
explode() { # $1 = dir with *.aar, $2 = classes output dir
  local src=$1 classes=$2 aar name dest j
  mkdir -p "$classes"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dest="$src/$name"
    if [ ! -f "$dest/.done" ] || [ "$aar" -nt "$dest/.done" ] || [ ! -f "$classes/.aar-$name" ]; then
      rm -rf "$dest"; mkdir -p "$dest"
      unzip -q -o "$aar" -d "$dest"
      for j in "$dest"/classes.jar "$dest"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -qq -o "$j" -d "$classes" || [ $? -eq 11 ]   # 11: empty umbrella jar (support-v4)
      done
      touch "$dest/.done" "$classes/.aar-$name"
    fi
  done
  rm -rf "$classes/META-INF"
}
explode "$AAR_DIR/main" "$CLASSES_DIR"
explode "$AAR_DIR/test" "$TEST_AAR_CLASSES_DIR"

# --- 2: org.json -> com.symetor.ecpmobilecore.json ------------------------------------------------
if [ ! -f "$JSON_DIR/.done" ] || [ -n "$(find "$JSON_SRC" -newer "$JSON_DIR/.done" -print -quit)" ]; then
  out="$JSON_DIR/com/symetor/ecpmobilecore/json"
  rm -rf "$JSON_DIR"; mkdir -p "$out"
  for f in "$JSON_SRC"/org/json/*.java; do
    case "$(basename "$f")" in JSONString.java|JSONStringer.java) continue ;; esac
    sed -e 's/^package org\.json;/package com.symetor.ecpmobilecore.json;/' -e 's/\borg\.json\./com.symetor.ecpmobilecore.json./g' \
      "$f" > "$out/$(basename "$f")"
  done
  touch "$JSON_DIR/.done"
fi

# --- 3: aapt ----------------------------------------------------------------------------------------
MANIFEST=src/main/AndroidManifest.xml
# library packages of the tree with their own R (the hand-written keyboard and tbsview R are not here)
APP_EXTRA_PACKAGES=(wy.com.ecpcontact com.symetor.ecpmobile.ecpbase cn.symetor.secapi)

STAMP="$RES_APK"
if [ -f "$STAMP" ] && [ -d "$R_DIR" ] && \
   [ -z "$(find src/main/res src/main/assets "$MANIFEST" "$AAR_DIR"/main/*/.done "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

res_args=(-S src/main/res)
pkgs=("${APP_EXTRA_PACKAGES[@]}")
for aar in "$AAR_DIR"/main/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" --extra-packages "$extra" \
  -F "$RES_APK.tmp"
mv "$RES_APK.tmp" "$RES_APK"
