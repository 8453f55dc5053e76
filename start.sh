#!/bin/sh
# The start (README): Maven builds the app and writes the java command line of the pom's exec
# configuration to target/start.args; java then runs it on this shell's own standard input, as
# Maven's exec hands piped input on without its end, so a piped run would never exit.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile exec:exec -Dstart.java=echo -Dexec.outputFile=target/start.args </dev/null
exec java @target/start.args
