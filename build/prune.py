#!/usr/bin/env python3
"""Finds the largest set of sources that compiles and writes the rest into pom.xml's exclusion list.

Run from the project root after one `mvn -q process-sources` on a clean target/classes (R, the AAR and Kotlin classes):
  python3 build/prune.py          compile everything that is not a piece (X.N.java), drop what fails
  python3 build/prune.py --keep   start from the current exclusion list (it only shrinks from there)
"""
import os, re, shutil, subprocess, sys

ROOT = 'src/main/java'
BEGIN, END = '<!-- excludes:begin -->', '<!-- excludes:end -->'


def classpath():
    if not os.path.exists('target/cp.txt'):
        subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
    return open('target/cp.txt').read().strip() + ':target/aar-classes:target/classes'


def current(begin=BEGIN, end=END):
    pom = open('pom.xml').read()
    block = pom[pom.index(begin) + len(begin):pom.index(end)]
    return set(re.findall(r'<exclude>(.*?)</exclude>', block))


def write(excluded, begin=BEGIN, end=END):
    pom = open('pom.xml').read()
    lines = ''.join(f'            <exclude>{p}</exclude>\n' for p in sorted(excluded))
    pom = pom[:pom.index(begin) + len(begin)] + '\n' + lines + pom[pom.index(end):]
    open('pom.xml', 'w').write(pom)


def javac(files, cp, out):
    open('target/prune-files.txt', 'w').write('\n'.join(files))
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    return subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                           '-Xmaxerrs', '100000', '-d', out, '-cp', cp, '@target/prune-files.txt'],
                          capture_output=True, text=True).stderr


def prune_tests(cp):
    """Tests (and the stand-in server) whose code is not in the build wait in <testExcludes>."""
    roots = ['src/test/java', 'stubs/server']
    every = {(r, os.path.relpath(p, r)) for r in roots for p in sources(r)}
    excluded = set()
    while True:
        out = javac([os.path.join(r, p) for r, p in sorted(every - excluded)], cp + ':target/prune-classes',
                    'target/prune-test-classes')
        bad = {(r, os.path.relpath(m, r)) for m in re.findall(r'^(\S+\.java):\d+: error:', out, re.M)
               for r in roots if m.startswith(r + '/')}
        if not bad:
            break
        excluded |= bad
    write({p for _, p in excluded}, '<!-- testExcludes:begin -->', '<!-- testExcludes:end -->')
    print(f'{len(every - excluded)} of {len(every)} test sources compile')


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
    reasons = {}
    while True:
        files = [os.path.join(ROOT, p) for p in sorted(every - excluded)] + extra
        out = javac(files, cp, 'target/prune-classes')
        bad = set()
        for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)\n(?:(?!\S+\.java:\d+: error:).*\n){0,2}(?:\s+symbol:\s+(.*)\n)?', out, re.M):
            path = os.path.relpath(m.group(1), ROOT)
            if not path.startswith('..'):
                bad.add(path)
                reasons.setdefault(path, m.group(3) + (': ' + m.group(4) if m.group(4) else '') + ' (line ' + m.group(2) + ')')
        outside = [l for l in out.splitlines() if ': error:' in l and not l.startswith(ROOT)]
        if outside:
            print('\n'.join(outside[:20]))
            sys.exit('errors outside src/main/java: mend them first')
        print(f'{len(every - excluded)} in, {len(bad)} failing', flush=True)
        if not bad:
            break
        excluded |= bad
    write(excluded & every | {p for p in excluded if '*' in p})
    with open('target/excluded-reasons.txt', 'w') as f:
        f.writelines(f'{p}: {reasons.get(p, "a piece of another file")}\n' for p in sorted(excluded & every))
    print(f'{len(every - excluded)} of {len(every)} compile; {len(excluded)} excluded')
    prune_tests(cp)


if __name__ == '__main__':
    main()
