#!/bin/bash
# Compiles the given source files against the whole tree (sources found through -sourcepath) and prints
# only the errors in files under the given path prefixes.  Usage: build/check.sh PREFIX... -- FILE...
# Needs one `mvn -q generate-sources` and target/cp.txt (see build/prune.py).
prefixes=(); while [ $# -gt 0 ] && [ "$1" != "--" ]; do prefixes+=("$1"); shift; done; shift
out=$(mktemp -d)
javac -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -implicit:none -d "$out" \
  -cp "$(cat target/cp.txt):target/aar-classes:target/classes" \
  -sourcepath src/main/java:stubs/java:target/generated-sources/r "$@" 2>&1 \
  | awk -v p="$(IFS='|'; echo "${prefixes[*]}")" 'BEGIN{n=split(p,a,"|")} /: error:/{keep=0; for(i=1;i<=n;i++) if(index($0,a[i])>0) keep=1} keep'
rm -rf "$out"
