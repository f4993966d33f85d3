#!/usr/bin/env python3
"""Writes the plainest working resources that the in-build code uses, into src/main/res.
Run after build/prepare.sh has laid out target/src-in (or pass a build folder, or --all to scan src/main/java).
Existing entries and files are kept; only missing ones are added. public.xml pins the numbers
that the first commit's R.java files give (attr, anim and styleable aside)."""
import os, re, sys, zlib, struct, hashlib, collections, shutil, glob
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
BUILD = next((a for a in sys.argv[1:] if not a.startswith('--')), os.path.join(ROOT, 'target'))
SCAN = [os.path.join(BUILD, 'src-in'), os.path.join(ROOT, 'stubs')]
import fcntl
os.makedirs(os.path.join(ROOT, 'target'), exist_ok=True)
_lock = open(os.path.join(ROOT, 'target/.genres.lock'), 'w'); fcntl.flock(_lock, fcntl.LOCK_EX)
if '--all' in sys.argv: SCAN = [SRC]
RES = os.path.join(ROOT, 'src/main/res')
esc = lambda s: s.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace("'", "\\'").replace('"', '\\"')

# ---- first-commit R.java table
table = {}
for d, _, fs in os.walk(SRC):
    if 'R.java' not in fs: continue
    t = None
    for line in open(os.path.join(d, 'R.java'), encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m: t = m.group(1); continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*([^;]+);', line) or re.match(r'\s+(\w+) = (\d+);', line)
        if m and t and t not in ('styleable', 'attr', 'anim'):
            try: table[(t, m.group(1))] = int(m.group(2).strip(), 0)
            except ValueError: pass
        m = re.match(r'\s*public static (?:final )?int(\[\])? (\w+)\s*[;=]', line)
        if m and t: table.setdefault(('_names', t), set()).add(m.group(2))
        if m and t == 'styleable' and m.group(1): table.setdefault(('_names', 'styleable_array'), set()).add(m.group(2))

# ---- library resources (not to be redefined)
lib = collections.defaultdict(set)
libstyle = {}
for r in glob.glob(os.path.join(BUILD, 'aars/*/res')):
    for sub in os.listdir(r):
        typ = sub.split('-')[0]
        p = os.path.join(r, sub)
        if typ == 'values':
            for f in os.listdir(p):
                s = open(os.path.join(p, f), encoding='utf-8', errors='replace').read()
                for tag, name in re.findall(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"', s):
                    tt = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable', 'item': None}.get(tag, tag)
                    if tag == 'item':
                        m = re.search(r'<item\s[^>]*name="%s"[^>]*type="(\w+)"' % re.escape(name), s) or re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"' % re.escape(name), s)
                        if not m: continue
                        tt = m.group(1)
                    lib[tt].add(name.replace('.', '_'))
                    if tt == 'style': libstyle[name.replace('.', '_')] = name
        else:
            for f in os.listdir(p):
                lib[typ].add(f.split('.')[0])

# ---- code references
TYPES = 'id|layout|string|color|drawable|mipmap|dimen|style|styleable|attr|anim|animator|array|bool|integer|xml|raw|menu|font|plurals|navigation|transition|interpolator'
refs = collections.defaultdict(set)
sources = {}
for base in SCAN:
    for d, _, fs in os.walk(base):
        for f in fs:
            if not f.endswith(('.java', '.kt')) or f == 'R.java': continue
            p = os.path.join(d, f)
            s = open(p, encoding='utf-8', errors='replace').read()
            sources[p] = s
            for t, n in re.findall(r'(?<![\w])(?<!android\.)R\.(%s)\.(\w+)' % TYPES, s):
                refs[t].add(n)
for t, n in re.findall(r'@(\w+)/([\w.]+)', open(os.path.join(ROOT, 'src/main/AndroidManifest.xml')).read()):
    if t != 'android': refs[t].add(n.replace('.', '_'))
for (t, n) in list(table):
    if t != '_names': refs[t].add(n)
for t, names in [(k[1], v) for k, v in table.items() if k[0] == '_names']:
    if t not in ('styleable',): refs[t] |= names
    else: refs[t] |= names

def color_for(name):
    m = re.search(r'(?:^|_)(?:c|color)?_?([0-9A-Fa-f]{8}|[0-9A-Fa-f]{6})(?:_|$)', name)
    if m: return '#' + m.group(1).upper()
    low = name.lower()
    for k, v in [('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#000000'), ('red', '#E53935'), ('green', '#43A047'),
                 ('blue', '#1E88E5'), ('yellow', '#FDD835'), ('orange', '#FB8C00'), ('gray', '#9E9E9E'), ('grey', '#9E9E9E'), ('purple', '#8E24AA')]:
        if k in low: return v
    h = hashlib.md5(name.encode()).digest()
    return '#%02X%02X%02X' % (64 + h[0] % 160, 64 + h[1] % 160, 64 + h[2] % 160)

def text_for(name):
    t = re.sub(r'_+', ' ', name).strip()
    return (t[:1].upper() + t[1:]) if t else name

def dimen_for(name):
    m = re.search(r'(?:^|_)(dp|sp|px|dip)_?(\d+)(?:_(\d+))?$', name) or re.search(r'^(?:x|y|d|s)(\d+)$', name)
    if m and len(m.groups()) == 3:
        unit = 'dp' if m.group(1) == 'dip' else m.group(1)
        return m.group(2) + ('.' + m.group(3) if m.group(3) else '') + unit
    if m: return m.group(1) + 'dp'
    m = re.search(r'(\d+)', name)
    return (m.group(1) if m else '8') + ('sp' if 'text' in name.lower() or 'font' in name.lower() else 'dp')

def png(path, name, w=48, h=48):
    c = color_for(name).lstrip('#')[-6:]
    r, g, b = int(c[0:2], 16), int(c[2:4], 16), int(c[4:6], 16)
    raw = b''.join(b'\0' + bytes([r, g, b]) * w for _ in range(h))
    def chunk(k, d): return struct.pack('>I', len(d)) + k + d + struct.pack('>I', zlib.crc32(k + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
existing = collections.defaultdict(set)
for sub in os.listdir(RES):
    typ = sub.split('-')[0]; p = os.path.join(RES, sub)
    if typ == 'values':
        for f in os.listdir(p):
            if f == 'public.xml': continue
            s = open(os.path.join(p, f), encoding='utf-8').read()
            for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', s):
                if tag == 'item':
                    m = re.search(r'type="(\w+)"[^>]*name="%s"|name="%s"[^>]*type="(\w+)"' % (re.escape(name), re.escape(name)), s)
                    if m: existing[m.group(1) or m.group(2)].add(name)
                    continue
                existing[{'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)].add(name.replace('.', '_'))
    else:
        for f in os.listdir(p): existing[typ].add(f.split('.')[0])

def need(t, n): return n not in existing[t] and n not in lib[t]

def append_values(fname, entries):
    if not entries: return
    p = os.path.join(RES, 'values', fname)
    s = open(p, encoding='utf-8').read() if os.path.exists(p) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    s = s.replace('</resources>', ''.join('    %s\n' % e for e in entries) + '</resources>')
    open(p, 'w', encoding='utf-8').write(s)

# ---- binding classes -> layouts
bindings = {}
for p, s in sources.items():
    if 'implements ViewBinding' not in s: continue
    m = re.search(r'R\.layout\.(\w+)', s)
    if not m: continue
    root_t = re.search(r'private final ([\w.]+) rootView;', s)
    fields = dict((n, t) for t, n in re.findall(r'public final ([\w.]+) (\w+);', s))
    imports = dict((i.split('.')[-1], i) for i in re.findall(r'^import ([\w.]+);', s, re.M))
    pkg = re.search(r'^package ([\w.]+);', s, re.M).group(1)
    ids = {}
    for idn, var in re.findall(r'id = R\.id\.(\w+);\s*\n\s*[\w.<>]+ (\w+) = ', s):
        ids[var] = idn
    merge = 'attachToParent' not in s and 'inflate(R.layout.%s, parent)' % m.group(1) in s.replace('\n', '')
    def fq(t):
        if '.' in t: return t
        if t in imports: return imports[t]
        return pkg + '.' + t
    bindings[m.group(1)] = (fq(root_t.group(1)) if root_t else 'android.widget.FrameLayout', [(fq(t), n, ids.get(n) or ids.get('binding' + n[:1].upper() + n[1:])) for n, t in fields.items()], merge)

VIEWGROUP_HINT = re.compile(r'Layout$|Group$|ScrollView$|ViewPager\w*$|RecyclerView$|Toolbar$|CardView$|RadioGroup$|Banner\w*$|ListView$|GridView$|Container\w*$|FrameLayout$|ShadowLayout$|BlurView$', re.I)
SCROLL = re.compile(r'ScrollView$')
def tag_of(t):
    if t.startswith('android.widget.') or t.startswith('android.view.') or t.startswith('android.webkit.'):
        short = t.split('.')[-1]
        return 'FrameLayout' if short == 'ViewGroup' else short
    return t

def guess_type(idn):
    l = idn.lower()
    for pre, t in [('tv', 'TextView'), ('text', 'TextView'), ('title', 'TextView'), ('iv', 'ImageView'), ('img', 'ImageView'), ('image', 'ImageView'), ('icon', 'ImageView'),
                   ('btn', 'Button'), ('button', 'Button'), ('et', 'EditText'), ('edit', 'EditText'), ('rv', 'androidx.recyclerview.widget.RecyclerView'),
                   ('recycler', 'androidx.recyclerview.widget.RecyclerView'), ('ll', 'LinearLayout'), ('rl', 'RelativeLayout'), ('fl', 'FrameLayout'),
                   ('cb', 'CheckBox'), ('check', 'CheckBox'), ('sb', 'SeekBar'), ('seek', 'SeekBar'), ('pb', 'ProgressBar'), ('progress', 'ProgressBar'),
                   ('sw', 'Switch'), ('web', 'WebView'), ('vp', 'androidx.viewpager.widget.ViewPager'), ('rg', 'RadioGroup'), ('rb', 'RadioButton')]:
        if l == pre or l.startswith(pre + '_') or re.match(pre + r'[A-Z0-9]', idn): return t
    return 'View'

def view_xml(t, idn, indent, attrs=''):
    tag = tag_of(t)
    if tag.endswith('Binding'):
        return None
    extra = ''
    if tag in ('Button',) or tag.endswith('.Button') or tag.endswith('Button') and 'Radio' not in tag and 'Image' not in tag and 'Floating' not in tag:
        extra = ' android:text="%s"' % esc(text_for(re.sub(r'^(btn|button)_?', '', idn or 'ok', flags=re.I) or 'OK'))
    if tag == 'ViewStub': extra = ''
    i = ' android:id="@+id/%s"' % idn if idn else ''
    return '%s<%s%s android:layout_width="wrap_content" android:layout_height="wrap_content"%s%s />' % (indent, tag, i, extra, attrs)

def write_layout(name, root, children, merge=False):
    p = os.path.join(RES, 'layout', name + '.xml')
    os.makedirs(os.path.dirname(p), exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>']
    ns = ' xmlns:android="http://schemas.android.com/apk/res/android"'
    body = []
    for t, n, idn in children:
        if t.endswith('Binding'):
            lay = re.sub(r'(?<!^)(?=[A-Z])', '_', t.split('.')[-1][:-len('Binding')]).lower()
            body.append('<include android:id="@+id/%s" layout="@layout/%s" android:layout_width="wrap_content" android:layout_height="wrap_content" />' % (idn or n, lay))
            refs['layout'].add(lay)
            continue
        v = view_xml(t, idn, '')
        if v: body.append(v)
    if merge:
        lines.append('<merge%s>' % ns); lines += ['    ' + b for b in body]; lines.append('</merge>')
    else:
        rtag = tag_of(root)
        is_group = bool(VIEWGROUP_HINT.search(rtag)) or rtag in ('LinearLayout', 'RelativeLayout', 'FrameLayout')
        if rtag == 'View': rtag = 'FrameLayout'; is_group = True
        lo = ' android:orientation="vertical"' if rtag.endswith('LinearLayout') else ''
        if not body or not is_group:
            lines.append('<%s%s android:layout_width="match_parent" android:layout_height="match_parent"%s />' % (rtag, ns, lo))
        elif SCROLL.search(rtag):
            lines.append('<%s%s android:layout_width="match_parent" android:layout_height="match_parent">' % (rtag, ns))
            lines.append('    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">')
            lines += ['        ' + b for b in body]
            lines.append('    </LinearLayout>'); lines.append('</%s>' % rtag)
        else:
            lines.append('<%s%s android:layout_width="match_parent" android:layout_height="match_parent"%s>' % (rtag, ns, lo))
            lines += ['    ' + b for b in body]
            lines.append('</%s>' % rtag)
    open(p, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
    existing['layout'].add(name)

# ids used with layouts in plain (non-binding) code: the view type that the code gives each id
simple = collections.defaultdict(set)
for p_, s_ in sources.items():
    pk_ = re.search(r'^\s*package\s+([\w.]+)', s_, re.M)
    for c_ in re.findall(r'^\s*(?:(?:public|internal|open|abstract|final|private|data)\s+)*class\s+(\w+)', s_, re.M):
        simple[c_].add((pk_.group(1) + '.' if pk_ else '') + c_)
uses_layout = collections.defaultdict(list)
for p_, s_ in sorted(sources.items()):
    if 'implements ViewBinding' in s_: continue
    for n_ in set(re.findall(r'R\.layout\.(\w+)\b', s_)): uses_layout[n_].append(s_)

def fq_view(t, s):
    """A view class named in source s, in full: by its import, its package or the one project class of that name."""
    if '.' in t or t in ('View', 'T'): return t
    imp = re.search(r'^import ([\w.]+\.%s)\b' % re.escape(t), s, re.M)
    if imp: return imp.group(1)
    pk = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    return pk.group(1) + '.' + t if pk and pk.group(1) + '.' + t in simple[t] else t

def code_type(s, idn):
    e = re.escape(idn)
    for pat in [r'findViewById<([\w.]+)>\(\s*R\.id\.%s\b', r'\(\s*([\w.]+)\s*\)\s*\w*\.?findViewById\(\s*R\.id\.%s\b', r'([\w.]+)\s+\w+\s*=\s*\w*\.?findViewById\(\s*R\.id\.%s\b',
                r'va[lr] \w+\s*:\s*([\w.]+)\??\s*=\s*\w*\.?findViewById\(\s*R\.id\.%s\b', r'getView<([\w.]+)>\(\s*R\.id\.%s\b', r'@BindView\(\s*R\.id\.%s\)\s*(?:\w+\s+)*?([\w.]+)\s+\w+\s*;']:
        for t in re.findall(pat % e, s):
            if t not in ('View', 'T') and re.fullmatch(r'(?:[a-z]\w*\.)*[A-Z]\w*', t): return fq_view(t, s)
    # a field or property assigned from findViewById and declared with its type
    for var in re.findall(r'(?:this\.)?(\w+)\s*=\s*(?:\w+\.)?findViewById\(\s*R\.id\.%s\b' % e, s):
        m = re.search(r'(?:var|val)\s+%s\s*:\s*([\w.]+)' % var, s) or re.search(r'([\w.]+)\s+(?:\w+\s*,\s*)*%s\s*[,;=]' % var, s)
        if m and m.group(1) != 'View' and re.fullmatch(r'(?:[a-z]\w*\.)*[A-Z]\w*', m.group(1)): return fq_view(m.group(1), s)
    if re.search(r'(?:setText|setTextColor)\(\s*R\.id\.%s\b' % e, s): return 'TextView'
    return None

def layout_type(name, idn):
    for s in uses_layout.get(name, []):
        t = code_type(s, idn)
        if t: return t
    return None

def plain_children(name):
    kids = {}
    for s in uses_layout.get(name, []):
        for idn in re.findall(r'R\.id\.(\w+)', s):
            if idn not in kids: kids[idn] = layout_type(name, idn) or guess_type(idn)
    return [(t, idn, idn) for idn, t in sorted(kids.items())]

done_layouts = set()
while set(refs['layout']) - done_layouts:
  for name in sorted(set(refs['layout']) - done_layouts):
    done_layouts.add(name)
    if not need('layout', name): continue
    if name in bindings:
        root, fields, merge = bindings[name]
        write_layout(name, root, [(t, n, idn) for t, n, idn in fields if idn or t.endswith('Binding')], merge)
    else:
        write_layout(name, 'android.widget.FrameLayout', plain_children(name))

# A generated layout's view whose type the code names otherwise (a bare View, a guessed type, a
# project class without its package) takes the code's type.
def inflatable(t):
    """False for an interface or abstract class, as its class file in the last build says."""
    for d in ('classes', 'kotlin-classes'):
        f = os.path.join(BUILD, d, t.replace('.', '/') + '.class')
        if not os.path.exists(f): continue
        b = open(f, 'rb').read(); u2 = lambda i: b[i] << 8 | b[i + 1]
        i, n, k = 10, u2(8), 1
        while k < n:
            tag = b[i]; i += 1; k += 1
            if tag == 1: i += 2 + u2(i)
            elif tag in (5, 6): i += 8; k += 1
            else: i += {3: 4, 4: 4, 9: 4, 10: 4, 11: 4, 12: 4, 17: 4, 18: 4, 15: 3}.get(tag, 2)
        return not u2(i) & 0x0600
    return True
import zipfile
FRAMEWORK = set()
for j in glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar'))[:1]:
    FRAMEWORK = set(m.group(1) for m in (re.match(r'android/(?:widget|view|webkit)/(\w+)\.class$', n) for n in zipfile.ZipFile(j).namelist()) if m)
def imported(tag):
    found = set()
    for s_ in sources.values(): found.update(re.findall(r'^import ([\w.]+\.%s)\s*;?\s*$' % re.escape(tag), s_, re.M))
    found = [f for f in found if inflatable(f)]
    return found[0] if len(found) == 1 else None
GUESSED = {'LinearLayout', 'RelativeLayout', 'FrameLayout', 'TextView', 'ImageView', 'Button', 'EditText', 'CheckBox', 'SeekBar', 'ProgressBar', 'Switch', 'RadioButton', 'View'}
for f in sorted(glob.glob(os.path.join(RES, 'layout', '*.xml'))):
    name = os.path.basename(f)[:-4]
    txt = open(f, encoding='utf-8').read()
    def retag(m):
        tag, idn = m.group(1), m.group(2)
        bare = '.' not in tag and FRAMEWORK and tag not in FRAMEWORK
        if tag not in GUESSED and not bare: return m.group(0)
        t = layout_type(name, idn) if name in uses_layout else None
        if bare and not (t and '.' in t): t = imported(tag)
        if not t or '.' not in t and t not in GUESSED: return m.group(0)
        if not inflatable(t): return m.group(0)
        t = tag_of(t)
        return m.group(0) if t == tag else '<%s android:id="@+id/%s"%s' % (t, idn, m.group(3))
    new = re.sub(r'<([\w.]+) android:id="@\+id/(\w+)"([^>]*/>)', retag, txt)
    if new != txt: open(f, 'w', encoding='utf-8').write(new)

# ---- values
append_values('ids.xml', ['<item type="id" name="%s" />' % n for n in sorted(refs['id']) if need('id', n)])
append_values('strings.xml', ['<string name="%s">%s</string>' % (n, esc(text_for(n))) for n in sorted(refs['string']) if need('string', n)])
append_values('colors.xml', ['<color name="%s">%s</color>' % (n, color_for(n)) for n in sorted(refs['color']) if need('color', n)])
append_values('dimens.xml', ['<dimen name="%s">%s</dimen>' % (n, dimen_for(n)) for n in sorted(refs['dimen']) if need('dimen', n)])
append_values('bools.xml', ['<bool name="%s">false</bool>' % n for n in sorted(refs['bool']) if need('bool', n)])
append_values('integers.xml', ['<integer name="%s">1</integer>' % n for n in sorted(refs['integer']) if need('integer', n)])
append_values('arrays.xml', ['<string-array name="%s"><item>%s 1</item><item>%s 2</item><item>%s 3</item></string-array>' % (n, esc(text_for(n)), esc(text_for(n)), esc(text_for(n))) for n in sorted(refs['array']) if need('array', n)])
append_values('plurals.xml', ['<plurals name="%s"><item quantity="one">%%d %s</item><item quantity="other">%%d %s</item></plurals>' % (n, esc(text_for(n)), esc(text_for(n))) for n in sorted(refs['plurals']) if need('plurals', n)])
def style_parent(n):
    l = n.lower()
    if 'dialog' in l or 'popup' in l or 'pop' in l: return 'Theme.AppCompat.Light.Dialog'
    if 'theme' in l or 'activity' in l: return 'Theme.AppCompat.Light.NoActionBar'
    return ''
append_values('styles.xml', ['<style name="%s" parent="%s" />' % (n.replace('_', '.'), style_parent(n)) if style_parent(n) else '<style name="%s" parent="" />' % n.replace('_', '.') for n in sorted(refs['style']) if need('style', n)])
# attrs and styleables
sty = refs['styleable']
allsrc = ''.join(sources.values())
arrays0 = set(re.findall(r'obtainStyledAttributes\([^;]*?R\.styleable\.(\w+)', allsrc)) & set(sty)
arrays = set(arrays0) | (table.get(('_names', 'styleable_array'), set()) & set(sty))
for n in sty:
    if n in arrays or any(n.startswith(a + '_') for a in arrays): continue
    if any(o.startswith(n + '_') for o in sty if o != n): arrays.add(n)
for n in sty:
    if n not in arrays and not any(n.startswith(a + '_') for a in arrays) and '_' not in n: arrays.add(n)
groups = collections.defaultdict(list)
for n in sty:
    owner = max((a for a in arrays if n.startswith(a + '_')), key=len, default=None)
    if owner: groups[owner].append(n[len(owner) + 1:])
    elif n in arrays: groups[n] = groups[n]
attr_new = []
FORMAT = 'reference|string|color|dimension|boolean|integer|float|fraction'
declared_attrs = set(existing['attr'])
for owner in sorted(groups):
    if not need('styleable', owner): continue
    items = []
    for a in sorted(set(groups[owner])):
        if a.startswith('android_'): items.append('<attr name="android:%s" />' % a[8:])
        elif a in lib['attr'] or a in declared_attrs: items.append('<attr name="%s" />' % a)
        else: items.append('<attr name="%s" format="%s" />' % (a, FORMAT)); declared_attrs.add(a)
    attr_new.append('<declare-styleable name="%s">%s</declare-styleable>' % (owner, ''.join(items)))
for n in sorted(refs['attr']):
    if n not in declared_attrs and need('attr', n): attr_new.append('<attr name="%s" format="%s" />' % (n, FORMAT)); declared_attrs.add(n)
append_values('attrs.xml', attr_new)

# ---- files
def write_file(sub, name, text):
    d = os.path.join(RES, sub); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, name), 'w', encoding='utf-8').write(text)
for n in sorted(refs['drawable']):
    if need('drawable', n): os.makedirs(os.path.join(RES, 'drawable'), exist_ok=True); png(os.path.join(RES, 'drawable', n + '.png'), n)
for n in sorted(refs['mipmap']):
    if need('mipmap', n): os.makedirs(os.path.join(RES, 'mipmap'), exist_ok=True); png(os.path.join(RES, 'mipmap', n + '.png'), n)
A = 'xmlns:android="http://schemas.android.com/apk/res/android"'
for n in sorted(refs['anim']):
    if need('anim', n): write_file('anim', n + '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<alpha %s android:duration="200" android:fromAlpha="%s" android:toAlpha="%s" />\n' % (A, '0' if 'in' in n else '1', '0' if 'out' in n else '1'))
for n in sorted(refs['animator']):
    if need('animator', n): write_file('animator', n + '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<objectAnimator %s android:duration="200" android:propertyName="alpha" android:valueFrom="1" android:valueTo="1" />\n' % A)
for n in sorted(refs['interpolator']):
    if need('interpolator', n): write_file('interpolator', n + '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<linearInterpolator %s />\n' % A)
for n in sorted(refs['menu']):
    if need('menu', n): write_file('menu', n + '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<menu %s />\n' % A)
for n in sorted(refs['xml']):
    if need('xml', n): write_file('xml', n + '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<paths>\n    <external-path name="external" path="." />\n    <files-path name="files" path="." />\n    <cache-path name="cache" path="." />\n</paths>\n' if 'path' in n or 'provider' in n else '<?xml version="1.0" encoding="utf-8"?>\n<network-security-config>\n    <base-config cleartextTrafficPermitted="true" />\n</network-security-config>\n' if 'network' in n else '<?xml version="1.0" encoding="utf-8"?>\n<PreferenceScreen />\n')
for n in sorted(refs['raw']):
    if need('raw', n): write_file('raw', n, n + '\n')
for n in sorted(refs['font']):
    if need('font', n):
        os.makedirs(os.path.join(RES, 'font'), exist_ok=True); shutil.copy('/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf', os.path.join(RES, 'font', n + '.ttf'))
# R.navigation gets no file: Debian's aapt knows no res/navigation folder.

# ---- public.xml: the first commit's numbers
TYPEIDS = {}
pub = []
have = collections.defaultdict(set)
stylename = {}
for sub in os.listdir(RES):
    typ = sub.split('-')[0]; p = os.path.join(RES, sub)
    if typ != 'values':
        for f in os.listdir(p): have[typ].add(f.split('.')[0])
        if typ == 'layout' or typ == 'navigation':
            for f in os.listdir(p):
                for n in re.findall(r'@\+id/(\w+)', open(os.path.join(p, f), encoding='utf-8').read()): have['id'].add(n)
    else:
        for f in os.listdir(p):
            if f == 'public.xml': continue
            s = open(os.path.join(p, f), encoding='utf-8').read()
            for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', s):
                if tag == 'item':
                    m = re.search(r'type="(\w+)"[^>]*name="%s"' % re.escape(name), s)
                    if m: have[m.group(1)].add(name)
                    continue
                have[{'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)].add(name.replace('.', '_'))
                if tag == 'style': stylename[name.replace('.', '_')] = name
for (t, n), v in sorted(table.items(), key=lambda x: x[1] if isinstance(x[1], int) else 0):
    if t == '_names': continue
    if n in have[t] or n in lib[t]:
        xn = (libstyle.get(n) or stylename.get(n, n.replace('_', '.'))) if t == 'style' else n
        pub.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, xn, v))
open(os.path.join(RES, 'values', 'public.xml'), 'w', encoding='utf-8').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(pub) + '\n</resources>\n')
print('refs:', {k: len(v) for k, v in refs.items()})
