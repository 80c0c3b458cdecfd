#!/usr/bin/env python3
# git merge driver for tools/sources.txt: a line deleted on either side stays deleted; lines added
# on the other side are appended in their order (a line may stand twice: a later one wins over a
# "!" line before it). Usage: lineset.py BASE OURS THEIRS (writes OURS).
import sys
from collections import Counter
def rd(p):
    with open(p) as f: return f.read().splitlines()
base, ours, theirs = (rd(p) for p in sys.argv[1:4])
b, o, t = Counter(base), Counter(ours), Counter(theirs)
deleted = {l for l in b if o[l] < b[l] or t[l] < b[l]}
out = [l for l in ours if l not in deleted]
extra = Counter({l: t[l] - b[l] - max(o[l] - b[l], 0) for l in t if t[l] > b[l]})
for l in theirs:
    if extra[l] > 0 and l not in deleted:
        out.append(l); extra[l] -= 1
with open(sys.argv[2], 'w') as f: f.write('\n'.join(out) + '\n')
