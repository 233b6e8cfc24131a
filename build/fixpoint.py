#!/usr/bin/env python3
"""Finds which sources of src/main/java compile: builds with Maven, leaves out every file that
fails, and builds again until the rest compiles. Prints the files left out with their first errors.

  python3 build/fixpoint.py                  report only
  python3 build/fixpoint.py --update         also take the files that now compile off build/excluded-sources.txt
                                             (the list never grows: a file not on it that fails is reported)
  python3 build/fixpoint.py --only app/db/   report only the files under these paths (repeatable)
  python3 build/fixpoint.py --dir NAME       build in target/NAME (default target/fixpoint), so that
                                             builds side by side don't disturb each other
"""
import os, re, shutil, subprocess, sys, tempfile

def option(name, default):
    values = [sys.argv[i + 1] for i, a in enumerate(sys.argv[:-1]) if a == name]
    return values or default

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
listed_file = os.path.join(root, 'build', 'excluded-sources.txt')
build_dir = os.path.join(root, 'target', option('--dir', ['fixpoint'])[0])
only = option('--only', [''])
src = os.path.join(root, 'src', 'main', 'java')
ERR = re.compile(r'(?:file://)?' + re.escape(os.path.join(build_dir, 'main-sources')) + r'/([^:\s\[]+\.(?:java|kt))[:\s\[]+(?:\[?(\d+)[,:](\d+)\]?)?\s*(.*)')


def read_list(path):
    if not os.path.exists(path):
        return []
    return [l.strip() for l in open(path, encoding='utf-8') if l.strip() and not l.startswith('#')]


def build(excluded):
    with tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as f:
        f.write('\n'.join(sorted(excluded)) + '\n')
    # no class of an earlier round may stand in for a file left out now
    shutil.rmtree(os.path.join(build_dir, 'classes'), ignore_errors=True)
    cmd = ['mvn', '-B', '-o', '-q', 'compile', '-DexcludesFile=' + f.name, '-DbuildDir=' + build_dir]
    out = subprocess.run(cmd, cwd=root, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True).stdout
    os.unlink(f.name)
    errors = {}
    last = None
    for line in out.splitlines():
        line = re.sub(r'\x1b\[[0-9;]*m', '', line).replace('[ERROR] ', '')
        m = ERR.search(line)
        if m:
            last = errors.setdefault(m.group(1), [])
            last.append('%s:%s %s' % (m.group(2), m.group(3), m.group(4)))
        elif last is not None and line.strip().startswith('symbol:'):
            last[-1] += ' (' + line.strip() + ')'
        else:
            last = None
    ok = 'BUILD FAILURE' not in out and '[ERROR]' not in out
    if not ok and not errors:
        sys.exit('the build failed outside the sources:\n' + out[-3000:])
    return ok, errors


def main():
    update = '--update' in sys.argv
    listed = set(read_list(listed_file))
    everything = {os.path.relpath(os.path.join(d, n), src) for d, _, ns in os.walk(src) for n in ns if n.endswith(('.java', '.kt'))}
    listed &= everything
    excluded, first, rounds, round_no = set(), {}, {}, 0
    while True:
        round_no += 1
        ok, errors = build(excluded)
        if ok:
            break
        for path, errs in errors.items():
            first.setdefault(path, errs[:8])
            rounds.setdefault(path, round_no)
        excluded |= set(errors)
        print('left out %d files so far' % len(excluded), file=sys.stderr)
    for path in sorted(excluded):
        if not any(path.startswith(o) for o in only):
            continue
        mark = '' if path in listed else '  (not on the list)'
        print(path + mark + '  [round %d]' % rounds.get(path, 0))
        for e in first.get(path, []):
            print('    ' + e[:200])
    print('%d of %d files compile; %d are left out' % (len(everything) - len(excluded), len(everything), len(excluded)))
    if update:
        keep = listed & excluded
        if not listed:
            keep = excluded
        elif excluded - listed:
            print('the list is not updated: files not on it fail (see above)')
            sys.exit(3)
        with open(listed_file, 'w', encoding='utf-8') as f:
            f.write(''.join(p + '\n' for p in sorted(keep)))
        print('%s: %d files, %d taken off' % (os.path.relpath(listed_file, root), len(keep), len(listed - keep)))


main()
