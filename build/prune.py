#!/usr/bin/env python3
"""Finds the largest set of sources that compiles and writes the rest into pom.xml's exclusion list.

Run from the project root after one `mvn -q generate-sources` (for R and the AAR classes):
  python3 build/prune.py          compile everything that is not a piece (X.N.java), drop what fails
  python3 build/prune.py --keep   start from the current exclusion list (it only shrinks from there)
"""
import os, re, subprocess, sys

ROOT = 'src/main/java'
BEGIN, END = '<!-- excludes:begin -->', '<!-- excludes:end -->'


def classpath():
    if not os.path.exists('target/cp.txt'):
        subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
    return open('target/cp.txt').read().strip() + ':target/aar-classes'


def current():
    pom = open('pom.xml').read()
    block = pom[pom.index(BEGIN) + len(BEGIN):pom.index(END)]
    return set(re.findall(r'<exclude>(.*?)</exclude>', block))


def write(excluded):
    pom = open('pom.xml').read()
    lines = ''.join(f'            <exclude>{p}</exclude>\n' for p in sorted(excluded))
    pom = pom[:pom.index(BEGIN) + len(BEGIN)] + '\n' + lines + pom[pom.index(END):]
    open('pom.xml', 'w').write(pom)


def sources(root):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.java'):
                yield os.path.join(d, f)


def main():
    every = {os.path.relpath(p, ROOT) for p in sources(ROOT)}
    excluded = current() if '--keep' in sys.argv else {p for p in every if re.search(r'\.\d+\.java$', p)}
    extra = list(sources('target/generated-sources/r')) + list(sources('stubs/java'))
    cp = classpath()
    while True:
        files = [os.path.join(ROOT, p) for p in sorted(every - excluded)] + extra
        open('target/prune-files.txt', 'w').write('\n'.join(files))
        os.makedirs('target/prune-classes', exist_ok=True)
        out = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                              '-Xmaxerrs', '100000', '-d', 'target/prune-classes', '-cp', cp, '@target/prune-files.txt'],
                             capture_output=True, text=True).stderr
        bad = {os.path.relpath(m, ROOT) for m in re.findall(r'^(\S+\.java):\d+: error:', out, re.M)}
        bad = {b for b in bad if not b.startswith('..')}
        outside = [l for l in out.splitlines() if ': error:' in l and not l.startswith(ROOT)]
        if outside:
            print('\n'.join(outside[:20]))
            sys.exit('errors outside src/main/java: mend them first')
        print(f'{len(every - excluded)} in, {len(bad)} failing', flush=True)
        if not bad:
            break
        excluded |= bad
    write(excluded & every | {p for p in excluded if '*' in p})
    print(f'{len(every - excluded)} of {len(every)} compile; {len(excluded)} excluded')


if __name__ == '__main__':
    main()
