#!/usr/bin/env bash
# Builds the stand-in native library (stubs/native) into target/native/libnetwork.so with the
# machine's gcc; the test JVM finds it through -Djava.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
jh=${JAVA_HOME:-}
[ -f "$jh/include/jni.h" ] || jh=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')
[ -f "$jh/include/jni.h" ] || jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" stubs/native/*.c -o target/native/libnetwork.so -lpthread
