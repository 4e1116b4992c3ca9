#!/bin/bash
# The run command: ./run.sh [file] — boots the app under Robolectric (src/test/java/com/galrerix/tw/Launcher.java)
# and plays the commands read from the file, else from standard input, one a line.
set -e
dir=$(dirname "$0")
mkdir -p "$dir/target"
cat "${1:-/dev/stdin}" > "$dir/target/run-input.txt"
cd "$dir"
exec mvn -q -B -Dstyle.color=never test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.input=target/run-input.txt
