#!/usr/bin/env python3
"""bringin.py PATH... : takes the given files/folders (relative to src/main/java) off out-of-build.txt,
splitting a listed parent folder into its other children. --out PATH... puts paths back out instead.
Safe to run from several shells at once (flock)."""
import os,sys,fcntl
top=os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
root=os.path.join(top,'src/main/java'); lst=os.path.join(top,'out-of-build.txt')
args=sys.argv[1:]; out_mode=False
if args and args[0]=='--out': out_mode=True; args=args[1:]
os.makedirs(os.path.join(top,'target'),exist_ok=True)
lock=open(os.path.join(top,'target/.oob.lock'),'w'); fcntl.flock(lock,fcntl.LOCK_EX)
lines=[l.rstrip('\n') for l in open(lst) if l.strip()]
def norm(p):
    p=os.path.relpath(os.path.abspath(p),root) if p.startswith('/') else p
    return p.rstrip('/')+('/' if os.path.isdir(os.path.join(root,p)) else '')
for a in map(norm,args):
    if out_mode:
        if a not in lines: lines.append(a)
        continue
    changed=True
    while changed:
        changed=False
        for l in list(lines):
            if l==a or (a.endswith('/') and l.startswith(a)):
                lines.remove(l); changed=True
            elif l.endswith('/') and a.startswith(l):
                lines.remove(l)
                sub=a[len(l):].split('/')[0]
                for n in sorted(os.listdir(os.path.join(root,l))):
                    c=l+n+('/' if os.path.isdir(os.path.join(root,l,n)) else '')
                    if n!=sub and c.rstrip('/')!=(l+sub): lines.append(c)
                    elif c.rstrip('/')!=a.rstrip('/'): lines.append(c)
                changed=True
lines=sorted(set(lines))
open(lst+'.tmp','w').write('\n'.join(lines)+'\n'); os.replace(lst+'.tmp',lst)
print('out-of-build.txt: %d lines'%len(lines))
