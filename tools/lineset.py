#!/usr/bin/env python3
# git merge driver for tools/sources.txt: a line deleted on either side stays deleted; lines added
# on the other side are appended in their order. Usage: lineset.py BASE OURS THEIRS (writes OURS).
import sys
def rd(p):
    with open(p) as f: return f.read().splitlines()
base, ours, theirs = (rd(p) for p in sys.argv[1:4])
deleted = (set(base) - set(ours)) | (set(base) - set(theirs))
out = [l for l in ours if l not in deleted]
seen = set(out)
for l in theirs:
    if l not in seen and l not in deleted:
        out.append(l); seen.add(l)
with open(sys.argv[2], 'w') as f: f.write('\n'.join(out) + '\n')
