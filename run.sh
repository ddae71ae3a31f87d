#!/bin/sh
# Starts the stand-in game (stubs/) with the mod, in the current folder: the game directory, where
# config/ is written. Build first: mvn -B verify
here=$(cd "$(dirname "$0")" && pwd)
exec java -javaagent:"$here/stubs/target/standin.jar" \
    -cp "$here/mod/target/karlsfreshness.jar:$(cat "$here/mod/target/classpath.txt")" standin.Launcher "$@"
