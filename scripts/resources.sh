#!/usr/bin/env bash
# Android's part of the build, run by Maven before compiling (exec-maven-plugin):
# unpacks the AARs that maven-dependency-plugin copied to target/aar, links the app's
# and the libraries' resources with Debian's aapt into R classes and target/resources.ap_,
# and tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    # test-only AARs (Robolectric's androidx.test ones) go to the test class path
    case "$(basename "$aar")" in monitor-*|espresso-*) classes=$target/test-classes;; *) classes=$target/classes;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$gen" -F "$target/resources.ap_"

# One set of ids for all: each library's R subclasses the app's R, whose inner classes are made non-final.
app_r=$gen/com/selvetia/mobonline/R.java
sed -i 's/public static final class/public static class/' "$app_r"
kinds=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = com.selvetia.mobonline ] && continue
    out=$gen/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for kind in $kinds; do
            echo "    public static final class $kind extends com.selvetia.mobonline.R.$kind {}"
        done
        echo "}"
    } > "$out"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.selvetia.mobonline
EOF
