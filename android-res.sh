#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes into target/classes, and runs aapt once for the R classes of the app and of
# every library package, and for target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd target
if [ -f resources.ap_ ] && [ -z "$(find ../src/main/AndroidManifest.xml ../src/main/res aars -newer resources.ap_ | head -n 1)" ]; then
    exit 0
fi
rm -rf aar generated-sources/r
mkdir -p aar generated-sources/r classes
res=() packages=()
for file in aars/*.aar; do
    name=$(basename "$file" .aar)
    unzip -qo "$file" -d "aar/$name"
    for jar in "aar/$name/classes.jar" "aar/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml" | head -n 1)")
    # androidx core and coordinatorlayout 1.0.0 redefine support 28's attrs: their R still comes from --extra-packages
    case "$name" in androidx.core.core-1.0.0|androidx.coordinatorlayout.coordinatorlayout-1.0.0) continue;; esac
    if [ -d "aar/$name/res" ]; then res+=(-S "aar/$name/res"); fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
