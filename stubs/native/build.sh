#!/bin/bash
# Builds the C stand-in drivers (stubs/native/*.c) into lib<name>.so in the folder given ($1).
set -e
mkdir -p "$1"
out="$(cd "$1" && pwd)"
java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}"
cd "$(dirname "$0")"
for src in *.c; do
    [ -e "$src" ] || continue
    [ "$src" = common.c ] && continue
    gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$out/lib${src%.c}.so" "$src"
done
