#!/usr/bin/env bash
# Builds what Maven cannot: the AARs unpacked, R and the resource package from Debian's aapt, the
# native keys library, and the Kotlin sources through the embeddable compiler (for the
# kotlinx.android.synthetic plugin). Called by pom.xml with one step: resources, main or test.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# The class path Maven wrote, less the AARs, whose classes stand in target/aar-classes.
classpath() { tr ':' '\n' < "$T/$1.classpath" | grep -v '\.aar$' | paste -sd: -; }

kotlinc() {
    java -Xmx2g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
        -no-stdlib -no-reflect -nowarn -Xskip-metadata-version-check -jvm-target 1.8 \
        -Xnullability-annotations=@android.annotation:ignore "$@"
}

case "$1" in
resources)
    rm -rf "$T/aar-classes" "$T/aar-res" "$T/generated-sources/r" "$T/native" "$T/test-config"
    mkdir -p "$T/aar-classes" "$T/aar-res" "$T/generated-sources/r" "$T/native" "$T/classes" \
        "$T/test-config/com/android/tools"
    packages=() ; res=()
    for aar in "$T"/aars/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$T/aar-res/$name"
        mkdir -p "$dir"
        unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$T/aar-classes"
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt knows ids only as <item type="id">, as AAPT2-built AARs do not write them.
            find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
            res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
    aapt package -f -m --auto-add-overlay --non-constant-id \
        -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
        -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J "$T/generated-sources/r" -F "$T/resources.ap_"
    # Java goes to its own folder: kotlinc leaves its output folder off its class path.
    rm -rf "$T/java-classes"
    javac -nowarn -d "$T/java-classes" $(find "$T/generated-sources/r" -name '*.java')
    cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.elnodex.cgd
PROPS
    JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" src/main/cpp/keys.c -o "$T/native/libkeys.so"
    ;;
main)
    # The stubs written in Java come first; kotlinc reads them from the class path.
    javac -nowarn --release 8 -d "$T/java-classes" -cp "$(classpath main):$T/aar-classes:$T/java-classes" $(find stubs -name '*.java')
    kotlinc -cp "$(classpath main):$T/aar-classes:$T/java-classes" \
        -Xplugin="$T/kotlinc/kotlin-android-extensions-1.7.22.jar" \
        -P plugin:org.jetbrains.kotlin.android:package=com.elnodex.cgd \
        -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
        -d "$T/classes" src/main/java $(find stubs -name '*.kt')
    cp -r "$T/java-classes/." "$T/classes/"
    ;;
test)
    mkdir -p "$T/test-classes"
    # test-parameter-injector carries Kotlin module data too new for this compiler; no test uses it.
    kotlinc -cp "$(classpath test | tr ':' '\n' | grep -v test-parameter-injector | paste -sd:):$T/aar-classes:$T/classes" \
        -d "$T/test-classes" src/test/kotlin
    ;;
esac
