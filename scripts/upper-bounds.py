#!/usr/bin/env python3
"""Reads `mvn validate` output with enforcer requireUpperBoundDeps failures; prints the highest
version asked for each artifact, as <dependency> lines for dependencyManagement."""
import os, re, sys
text = sys.stdin.read()
def key(v):
    return [(0, int(p)) if p.isdigit() else (1, p) for p in re.split(r'[.\-]', v)]
out = {}
for block in text.split('Require upper bound dependencies error for ')[1:]:
    m = re.match(r'([^:\s]+):([^:\s]+):(\S+)', block)
    g, a = m.group(1), m.group(2)
    vers = set(re.findall(re.escape(g) + ':' + re.escape(a) + r':([^\s\[]+)', block))
    out[(g, a)] = max(vers, key=key)
repo = os.path.expanduser('~/.m2/repository')
for (g, a), v in sorted(out.items()):
    d = os.path.join(repo, *g.split('.'), a, v)
    aar = os.path.exists(os.path.join(d, f'{a}-{v}.aar')) or os.path.exists(os.path.join(d, f'{a}-{v}.pom')) and '<packaging>aar</packaging>' in open(os.path.join(d, f'{a}-{v}.pom')).read()
    t = '<type>aar</type>' if aar else ''
    print(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>')
