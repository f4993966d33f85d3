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

# Art that shows a state (X_selected beside X_unselect, X_on beside X_off, ...) takes one colour for
# each side, so that a control's states differ alike everywhere.
STATE_ON = {'selected', 'select', 'sel', 'checked', 'check', 'on', 'enable', 'enabled', 'open', 'press', 'pressed', 'true', 'choose', 'chosen', 'active'}
STATE_OFF = {'unselected', 'unselect', 'unsel', 'normal', 'nor', 'unchecked', 'uncheck', 'off', 'disable', 'disabled', 'unenable', 'close', 'false', 'default', 'inactive'}
def state_colors(names):
    stems = collections.defaultdict(dict)
    for n in names:
        t = n.split('_')
        for i in range(len(t)):
            w, j = t[i], i + 1
            if w == 'un' and j < len(t) and t[j] in STATE_ON: w, j = 'un' + t[j], j + 1
            if w in STATE_ON or w in STATE_OFF: stems['_'.join(t[:i] + ['*'] + t[j:])][n] = w in STATE_ON
    out = {}
    for members in stems.values():
        if len(set(members.values())) == 2:
            for n, on in members.items(): out.setdefault(n, '#1E88E5' if on else '#BDBDBD')
    return out
STATE_ART = {}

def png(path, name, w=48, h=48):
    c = (STATE_ART.get(name) or color_for(name)).lstrip('#')[-6:]
    r, g, b = int(c[0:2], 16), int(c[2:4], 16), int(c[4:6], 16)
    raw = b''.join(b'\0' + bytes([r, g, b]) * w for _ in range(h))
    def chunk(k, d): return struct.pack('>I', len(d)) + k + d + struct.pack('>I', zlib.crc32(k + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

def write_file(sub, name, text):
    d = os.path.join(RES, sub); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, name), 'w', encoding='utf-8').write(text)
A = 'xmlns:android="http://schemas.android.com/apk/res/android"'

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

for f in glob.glob(os.path.join(RES, 'layout', '*.xml')): existing['id'].update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))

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
    for pat in [r'findViewById<([\w.]+)>\(\s*R\.id\.%s\b', r'\(\s*([\w.]+)\s*\)\s*\w*\.?findViewById\(\s*R\.id\.%s\b', r'([\w.]+)[ \t]+\w+\s*=\s*\w*\.?findViewById\(\s*R\.id\.%s\b',
                r'va[lr] \w+\s*:\s*([\w.]+)\??\s*=\s*\w*\.?findViewById\(\s*R\.id\.%s\b', r'getView<([\w.]+)>\(\s*R\.id\.%s\b', r'\(\s*([\w.]+)\s*\)\s*\w*\.?getView\(\s*R\.id\.%s\b',
                r'findViewById\(\s*R\.id\.%s\s*\)\s*as\??\s+([\w.]+)', r'@BindView\(\s*R\.id\.%s\)\s*(?:\w+\s+)*?([\w.]+)\s+\w+\s*;']:
        for t in re.findall(pat % e, s):
            if t not in ('View', 'T') and re.fullmatch(r'(?:[a-z]\w*\.)*[A-Z]\w*', t): return fq_view(t, s)
    # a field or property assigned from findViewById and declared with its type
    for var in re.findall(r'(?:this\.)?(\w+)\s*=\s*(?:\w+\.)?findViewById\(\s*R\.id\.%s\b' % e, s):
        m = re.search(r'(?:var|val)\s+%s\s*:\s*([\w.]+)' % var, s) or re.search(r'([\w.]+)[ \t]+(?:\w+[ \t]*,[ \t]*)*%s[ \t]*[,;=]' % var, s)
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

_info = {}
def class_info(fq):
    """(superclass, method names, access flags) of a class of the last build or of the platform, or None."""
    if fq in _info: return _info[fq]
    b = None
    for d in ('classes', 'kotlin-classes'):
        f = os.path.join(BUILD, d, fq.replace('.', '/') + '.class')
        if os.path.exists(f): b = open(f, 'rb').read(); break
    if b is None and _jar and fq.startswith('android.'):
        try: b = _jar.read(fq.replace('.', '/') + '.class')
        except KeyError: pass
    if b is None: _info[fq] = None; return None
    u2 = lambda i: b[i] << 8 | b[i + 1]
    n, i, k, utf, cls = u2(8), 10, 1, {}, {}
    while k < n:
        tag = b[i]; i += 1
        if tag == 1: l = u2(i); utf[k] = b[i + 2:i + 2 + l].decode('utf-8', 'replace'); i += 2 + l
        elif tag == 7: cls[k] = u2(i); i += 2
        elif tag in (5, 6): i += 8; k += 1
        elif tag in (8, 16, 19, 20): i += 2
        elif tag == 15: i += 3
        else: i += 4
        k += 1
    acc, sup = u2(i), u2(i + 4); i += 6; i += 2 + 2 * u2(i)
    def members(i):
        out = []
        cnt = u2(i); i += 2
        for _ in range(cnt):
            out.append(utf[u2(i + 2)]); ac = u2(i + 6); i += 8
            for _ in range(ac): i += 6 + (b[i + 2] << 24 | b[i + 3] << 16 | b[i + 4] << 8 | b[i + 5])
        return out, i
    _, i = members(i)
    meths, _ = members(i)
    _info[fq] = (utf[cls[sup]].replace('/', '.') if sup else None, set(meths), acc)
    return _info[fq]

# A generated layout's view whose type the code names otherwise (a bare View, a guessed type, a
# project class without its package) takes the code's type.
def inflatable(t):
    """False for an interface or abstract class, as its class file in the last build says."""
    ci = None if t.startswith('android.') else class_info(t)
    return not ci or not ci[2] & 0x0600
import zipfile
FRAMEWORK, _jar = set(), None
for j in glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar'))[:1]:
    _jar = zipfile.ZipFile(j)
    FRAMEWORK = set(m.group(1) for m in (re.match(r'android/(?:widget|view|webkit)/(\w+)\.class$', n) for n in _jar.namelist()) if m)
def imported(tag):
    found = set()
    for s_ in sources.values(): found.update(re.findall(r'^import ([\w.]+\.%s)\s*;?\s*$' % re.escape(tag), s_, re.M))
    found = [f for f in found if inflatable(f)]
    return found[0] if len(found) == 1 else None
bound = {n: set(i for _, _, i in b[1] if i) for n, b in bindings.items()}
GUESSED = {'LinearLayout', 'RelativeLayout', 'FrameLayout', 'TextView', 'ImageView', 'Button', 'EditText', 'CheckBox', 'SeekBar', 'ProgressBar', 'Switch', 'RadioButton', 'View'}
for f in sorted(glob.glob(os.path.join(RES, 'layout', '*.xml'))):
    name = os.path.basename(f)[:-4]
    txt = open(f, encoding='utf-8').read()
    def retag(m):
        tag, idn = m.group(1), m.group(2)
        bare = '.' not in tag and FRAMEWORK and tag not in FRAMEWORK
        if tag not in GUESSED and not bare: return m.group(0)
        if idn in bound.get(name, ()): return m.group(0)  # the binding casts the view to the type it gave
        t = layout_type(name, idn) if name in uses_layout else None
        if bare and not (t and '.' in t): t = imported(tag)
        if not t or '.' not in t and t not in GUESSED: return m.group(0)
        if not inflatable(t): return m.group(0)
        t = tag_of(t)
        return m.group(0) if t == tag else '<%s android:id="@+id/%s"%s' % (t, idn, m.group(3))
    new = re.sub(r'<([\w.]+) android:id="@\+id/(\w+)"([^>]*/>)', retag, txt)
    if new != txt: open(f, 'w', encoding='utf-8').write(new)

# ---- the layouts that this script writes, laid out
# A layout is this script's when it bears MARK, or when it holds nothing but what the script wrote
# before it laid views out (ids, sizes, orientation, texts, includes; a view's visibility or own
# attributes aside): such files are rewritten from the code each run, keeping each view's id and
# type, the root's type and the views nested by hand. A layout laid out by hand (margins, gravity,
# constraints, weights, a <fragment>, overlays) is left as it is.
# Each is written in its plainest working form: its views one after another in a vertical
# LinearLayout (scrolling where nothing takes the height), the title bar first and a bottom bar
# last; a list, pager, web view, refresh layout or fragment container takes the height left; a
# refresh layout holds its list, a scroll view its content, a tab row stands over its pager; a view
# whose layout params the code takes as a FrameLayout's (...) gets such a parent. A button, tappable
# text or text the code never fills shows the string the code names for it, else its id's words,
# and so does a tapped row that holds nothing; an image has a visible size, a tapped one with no
# picture a platform icon or plain square; a dialog's root is white; a tapped text's background
# differs when it is selected, checked or activated. A notice of a disconnect, an exception or an
# error that the code only looks up starts hidden; a row's root_view line is its root.
import xml.etree.ElementTree as ET
MARK = '<!-- build/genres.py lays this layout out from the code; change the script, not this file -->'
ANDROID = '{http://schemas.android.com/apk/res/android}'
APP = '{http://schemas.android.com/apk/res-auto}'
OWN_ATTRS = {'id', 'layout_width', 'layout_height', 'orientation', 'text', 'visibility', 'hint', 'tag'}
HAND = re.compile(r'layout_(weight|below|above|to\w+Of|align\w*|center\w*|gravity|margin\w*)=|app:layout_constraint|<fragment|android:(gravity|padding\w*|background|src|textColor|textSize)=')

def full_name(tag):
    if '.' in tag: return tag
    if tag == 'View': return 'android.view.View'
    if tag in ('WebView',): return 'android.webkit.WebView'
    if tag in ('SurfaceView', 'TextureView', 'ViewStub', 'ViewGroup'): return 'android.view.' + tag
    return 'android.widget.' + tag

def chain(tag):
    """The class and its superclasses as far as the build knows them, and whether a class of the
    app or a library (not the platform) measures itself."""
    out, own_measure, c = [], False, full_name(tag)
    while c and c != 'java.lang.Object':
        out.append(c)
        ci = class_info(c)
        if not ci: break
        if 'onMeasure' in ci[1] and not c.startswith('android.'): own_measure = True
        c = ci[0]
    return out, own_measure

SIMPLE = lambda c: c.split('.')[-1]
BAR_T = re.compile(r'(Tool|Title|Navigation|Nav|Top|Action|Head)_?Bar\d*$|ToolBar\d*$', re.I)
BAR_ID = re.compile(r'(^|_)(tool_?bar|title_?bar|top_?bar|action_?bar|nav_?bar|navigation_?bar|layout_(title|toolbar|top)|(rl|ll|cl|fl)_(title|top|toolbar|head)\w*|head_?bar)(_|\d|$)|^(toolbar|titleBar|topBar|toolBar|navBar)', re.I)
HEAD_ID = re.compile(r'(^|_)(back|close|title|tit)(_|$)|^(iv|img|tv)(Back|Close|Title)', re.I)
BOTTOM = re.compile(r'NavigateTabBar$|BottomNavigation\w*$')
TABS = re.compile(r'Tab(Layout|Selector|Strip|Indicator)\w*$|MagicIndicator$', re.I)
GREEDY_BASE = {'android.view.View', 'android.view.SurfaceView', 'android.view.TextureView', 'android.widget.VideoView', 'android.view.ViewGroup'}

def is_constraint(tag):
    return SIMPLE(tag) in ('ConstraintLayout', 'MotionLayout')

def kind_of(tag, idn, containers):
    if tag in ('include', 'merge'): return tag
    if tag in ('View', 'android.view.View'): return 'line'
    ch, own = chain(tag)
    s = SIMPLE(tag); names = set(SIMPLE(c) for c in ch) | {s}
    if names & {'ConstraintHelper', 'Guideline', 'Space', 'ViewStub', 'Group', 'Barrier'}: return 'helper'
    if 'WebView' in names or s.endswith('WebView'): return 'web'
    if names & {'RecyclerView', 'AbsListView', 'ListView', 'GridView'} or s.endswith(('RecyclerView', 'ListView', 'GridView')): return 'list'
    if names & {'ViewPager', 'ViewPager2'} or 'ViewPager' in s: return 'pager'
    if re.search(r'RefreshLayout$', s) or names & {'SwipeRefreshLayout', 'SmartRefreshLayout'}: return 'refresh'
    if names & {'ScrollView', 'NestedScrollView'} or s.endswith('ScrollView') and 'Horizontal' not in s: return 'scroll'
    if s.endswith('MapView'): return 'map'
    if BOTTOM.search(s): return 'bottom'
    if 'NavigateTabBar' not in s and (BAR_T.search(s) or idn and BAR_ID.search(idn)) and 'TextView' not in names and 'ImageView' not in names: return 'bar'
    if TABS.search(s): return 'tabs'
    if 'EditText' in names: return 'edit'
    if 'CompoundButton' in names: return 'check'
    if 'Button' in names or (len(ch) < 2 and s.endswith('Button') and 'Image' not in s and 'Switch' not in s): return 'button'
    if 'TextView' in names or len(ch) < 2 and s.endswith('TextView'): return 'text'
    if 'ImageView' in names or len(ch) < 2 and s.endswith(('ImageView', 'Image')): return 'image'
    if 'ProgressBar' in names: return 'progress'
    if idn and idn in containers and ('ViewGroup' in names or len(ch) < 2): return 'frag'
    if 'ViewGroup' in names or len(ch) < 2 and VIEWGROUP_HINT.search(s):
        base = next((c for c in ch if c.startswith(('android.', 'androidx.'))), None)
        return 'greedy' if base == 'android.view.ViewGroup' and not own else 'group'
    base = next((c for c in ch if c.startswith('android.')), None)
    if base in GREEDY_BASE and (not own or base != 'android.view.View'): return 'greedy'
    return 'custom'

class Node:
    def __init__(s, tag, idn=None, attrs=None, kids=None):
        s.tag, s.id, s.attrs, s.kids = tag, idn, dict(attrs or {}), list(kids or [])

def read_layout(path):
    """The views of a layout this script owns, as a tree: the script's own wrappers (no id) drop out."""
    mine = MARK in open(path, encoding='utf-8').read()
    root = ET.parse(path).getroot()
    def attrs(e):
        out = {}
        for k, v in e.attrib.items():
            if k.startswith(ANDROID):
                n = k[len(ANDROID):]
                if n in ('text', 'visibility', 'hint', 'tag'): out['android:' + n] = v
            elif k.startswith(APP): out['app:' + k[len(APP):]] = v
            elif k == 'layout': out['layout'] = v
        return out
    def node(e):
        idn = (e.get(ANDROID + 'id') or '').split('/')[-1] or None
        kids, label = [], None
        for c in e:
            if not isinstance(c.tag, str): continue
            if c.tag == 'TextView' and c.get(ANDROID + 'id') is None and not len(c):
                label = c.get(ANDROID + 'text'); continue  # the label of a tapped row
            if c.get(ANDROID + 'id') is None and c.get('layout') is None and (c.tag in ('LinearLayout', 'ScrollView', 'androidx.core.widget.NestedScrollView') or mine and c.tag in HOLDERS.values()):
                kids += [k for cc in [node(c)] for k in cc.kids]
            else: kids.append(node(c))
        n = Node(e.tag, idn, attrs(e), kids)
        if label: n.label = label
        return n
    r = node(root)
    r.width, r.height = root.get(ANDROID + 'layout_width', 'match_parent'), root.get(ANDROID + 'layout_height', 'match_parent')
    return r

def owned(text):
    if MARK in text: return True
    if HAND.search(text): return False
    for k in re.findall(r'\s([\w:]+)="', text):
        if k in ('version', 'encoding', 'xmlns:android', 'xmlns:app', 'layout'): continue
        if k.startswith('android:') and k[8:] in OWN_ATTRS: continue
        if k.startswith('app:') and not k.startswith('app:layout_'): continue
        return False
    # views laid over one another on purpose: two that fill the root
    return len(re.findall(r'^    <[\w.]+[^>]*layout_width="match_parent" android:layout_height="match_parent"', text, re.M)) < 2

# what the code does with each id: the names it gives the view, clicks, texts, images
binding_class = {}
for p_, s_ in sources.items():
    if 'implements ViewBinding' in s_:
        m_ = re.search(r'R\.layout\.(\w+)', s_)
        if m_: binding_class[m_.group(1)] = os.path.basename(p_).rsplit('.', 1)[0]
binding_users = collections.defaultdict(list)
for s_ in sources.values():
    if 'implements ViewBinding' in s_: continue
    for b_ in set(re.findall(r'\b(\w+Binding)\b', s_)): binding_users[b_].append(s_)
def users(name):
    return uses_layout.get(name, []) + binding_users.get(binding_class.get(name), [])
def camel(idn): return re.sub(r'_(\w)', lambda m: m.group(1).upper(), idn)
def code_lines(name, idn):
    """The lines of the layout's users that name the view: by id, binding field or the variable it was found into."""
    names = {idn, camel(idn)}
    for s in users(name):
        for v in re.findall(r'(\w+)\s*(?::\s*[\w.<>?]+\s*)?(?:=|by\s+lazy\s*\{)\s*(?:\([\w.]+\)\s*)?[\w.?]*(?:findViewById|getView|bind)\w*(?:<[\w.]+>)?\(\s*R\.id\.%s\b' % re.escape(idn), s):
            names.add(v)
        for v in re.findall(r'@BindView\(\s*R\.id\.%s\)\s*(?:\w+\s+)*?[\w.]+\s+(\w+)' % re.escape(idn), s): names.add(v)
    pat = re.compile(r'(?<![\w$])(?:%s)(?!\w)' % '|'.join(re.escape(n) for n in names if n))
    rid = 'R.id.' + idn
    out = []
    for s in users(name):
        if not any(n in s for n in names): continue
        for line in s.split('\n'):
            if pat.search(line) and (rid in line or not re.search(r'R\.id\.\w', line) or 'lick' in line): out.append(line)
    return out
fragment_ids, into_views = set(), set()
for s_ in sources.values():
    into_views.update(re.findall(r'inflate\(\s*R\.layout\.(\w+)\s*,\s*this\b', s_))
    fragment_ids.update(re.findall(r'(?:\.(?:replace|add)|[Ff]ragment\w*)\(\s*R\.id\.(\w+)', s_))

def id_words(idn):
    w = re.sub(r'(?<=[a-z0-9])(?=[A-Z])', '_', idn).lower().split('_')
    w = [x for x in w if x]
    while len(w) > 1 and w[0] in ('tv', 'btn', 'bt', 'button', 'rtv', 'stv', 'ctv', 'txt', 'rb', 'cb', 'sw', 'tb', 'iv', 'img', 'et', 'rl', 'll', 'fl', 'cl', 'view', 'v', 'layout', 'id'):
        w = w[1:]
    t = ' '.join(w)
    return t[:1].upper() + t[1:]

ICONS = {'back': 'ic_menu_revert', 'return': 'ic_menu_revert', 'close': 'ic_menu_close_clear_cancel', 'cancel': 'ic_menu_close_clear_cancel',
         'clear': 'ic_menu_close_clear_cancel', 'delete': 'ic_menu_delete', 'del': 'ic_menu_delete', 'add': 'ic_menu_add', 'more': 'ic_menu_more',
         'menu': 'ic_menu_more', 'setting': 'ic_menu_preferences', 'settings': 'ic_menu_preferences', 'set': 'ic_menu_preferences',
         'search': 'ic_menu_search', 'share': 'ic_menu_share', 'edit': 'ic_menu_edit', 'help': 'ic_menu_help', 'question': 'ic_menu_help',
         'info': 'ic_menu_info_details', 'tip': 'ic_menu_info_details', 'tips': 'ic_menu_info_details', 'camera': 'ic_menu_camera',
         'photo': 'ic_menu_camera', 'play': 'ic_media_play', 'pause': 'ic_media_pause', 'next': 'ic_media_next', 'prev': 'ic_media_previous',
         'previous': 'ic_media_previous', 'refresh': 'ic_menu_rotate', 'call': 'ic_menu_call', 'phone': 'ic_menu_call', 'location': 'ic_menu_mylocation'}

def tap_art(idn):
    """What a tappable image that the code gives no picture shows: a platform icon its id names, else
    the app's art of its id's name, else a plain square of its own colour."""
    words = id_words(idn).lower().split()
    icon = next((ICONS[w] for w in words if w in ICONS), None)
    if icon: return 'android:src', '@android:drawable/' + icon
    key = '_'.join(words)
    art = next((t + '/' + x for t in ('mipmap', 'drawable') for x in sorted(existing[t]) if x == key or x.endswith('_' + key)), None)
    return ('android:src', '@' + art) if art else ('android:background', color_for(idn))

def plan(name, n, containers):
    """Fills in each view's kind, and from the code its text, hint and image where it needs one."""
    n.kind = kind_of(n.tag, n.id, containers) if n.tag != 'merge' else 'merge'
    for k in n.kids: plan(name, k, containers)
    if n.kind == 'group' and n.id and re.search(r'web|content|container|parent|root|frame|body|page', n.id, re.I) and any('addView' in l for l in code_lines(name, n.id)):
        n.kind = 'frag'  # the code puts the page's content (a web view, a panel) in it
    if not n.id: return
    lines = code_lines(name, n.id)
    held = [m for l in lines for m in re.findall(r'\b(ConstraintLayout|FrameLayout|RelativeLayout|CoordinatorLayout)\.LayoutParams\b', l)]
    if held: n.held = held[0]  # the code casts or sets its layout params as those of that parent
    if n.kind == 'list' and recycler(n.tag) and not any(re.search(r'[Ll]ayoutManager', l) for l in lines):
        n.attrs.setdefault('app:layoutManager', 'androidx.recyclerview.widget.LinearLayoutManager')  # else it draws no rows
    if n.kind in ('group', 'bar') and not n.kids and any(re.search(r'[Cc]lick', l) for l in lines) and SIMPLE(n.tag) in ('LinearLayout', 'RelativeLayout', 'FrameLayout', 'ConstraintLayout') + ROUND:
        n.label = getattr(n, 'label', None) or id_words(n.id)  # a row that is tapped: its id's words stand in it
    if n.kind not in ('text', 'button', 'check', 'edit', 'image'): return
    click = any(re.search(r'[Cc]lick|setOnTouch', l) for l in lines) or any(re.search(r'(?:R\.id\.%s\s*(?:->|,\s*R\.id\.)|case\s+R\.id\.%s\s*:|@OnClick)' % (n.id, n.id), l) for l in lines)
    n.click = click
    strings = [m for l in lines if re.search(r'setText|\btext\s*=|[Tt]ext\(', l) for m in re.findall(r'R\.string\.(\w+)', l) if m not in FORMATS]
    fills = any(re.search(r'setText|\btext\s*=|[Tt]ext\(|Html|setSpan|append\(|setTitle|setContent|setValue|setNumber|setNum|setTime|setData', l) for l in lines)
    if n.attrs.get('android:text', '')[8:] in FORMATS: del n.attrs['android:text']  # a format shows only as the code fills it in
    if n.kind in ('button', 'check') or n.kind == 'text' and (click or not fills):
        if 'android:text' not in n.attrs:
            words = id_words(n.id)
            if n.kind == 'check' and words.lower() == n.id.lower(): return
            n.attrs['android:text'] = '@string/' + strings[0] if strings else words
    elif n.kind == 'edit' and 'android:hint' not in n.attrs and 'android:text' not in n.attrs:
        hints = [m for l in lines if 'int' in l for m in re.findall(r'R\.string\.(\w+)', l)]
        n.attrs['android:hint'] = '@string/' + hints[0] if hints else id_words(n.id)
    elif n.kind == 'image' and click and not ({'app:srcCompat', 'android:src', 'android:background'} & set(n.attrs)):
        sets = any(re.search(r'setImage|\.load\(|into\(|[Ii]mageResource|[Dd]rawable|[Bb]itmap|setBackground|\.src\b|setAnimation|playAnimation', l) for l in lines)
        if not sets:
            k, v = tap_art(n.id); n.attrs[k] = v

def recycler(tag):
    """A RecyclerView that takes its layout manager from the layout: no class of its own sets one."""
    ch, _ = chain(tag)
    return RV in ch and not any('setLayoutManager' in (class_info(c) or (None, ()))[1] for c in ch[:ch.index(RV)])
RV = 'androidx.recyclerview.widget.RecyclerView'

FILL = ('list', 'pager', 'web', 'refresh', 'scroll', 'map', 'frag')
ROUND = ('RoundLinearLayout', 'RoundRelativeLayout', 'RoundFrameLayout', 'RoundConstraintLayout')
def arrange(kids):
    """Puts views where the code expects them: a scroll view holds the content beside it, a refresh
    layout its list, a tab row stands over its pager; the title bar comes first, a bottom bar last."""
    kids = list(kids)
    for sc in [k for k in kids if k.kind == 'scroll' and not k.kids]:
        has_refresh = any(k.kind == 'refresh' and not k.kids for k in kids)
        inner = [k for k in kids if k is not sc and k.kind not in ('bar', 'bottom', 'refresh', 'pager', 'web', 'tabs', 'frag', 'scroll', 'map')
                 and not (k.kind == 'list' and has_refresh) and not (k.id and HEAD_ID.search(k.id))]
        if inner:
            sc.kids = inner; kids = [k for k in kids if k not in inner]
        break
    for rf in [k for k in kids if k.kind == 'refresh' and not k.kids]:
        inner = next((k for k in kids if k.kind == 'list'), None) or next((k for k in kids if k.kind in ('scroll', 'web')), None)
        if inner: rf.kids = [inner]; kids.remove(inner)
    kids = sorted(kids, key=rank)
    pager = next((k for k in kids if k.kind == 'pager'), None)
    if pager:
        tabs = [k for k in kids if k.kind == 'tabs']
        kids = [k for k in kids if k not in tabs]
        i = kids.index(pager); kids[i:i] = tabs
    return kids

def rank(k):
    """Where a view stands among its siblings: the title bar, the heading, what is shown, what is
    typed in, lists and groups, check boxes, then what is tapped; a bottom bar last."""
    tap = getattr(k, 'click', False) or k.kind == 'button'
    if k.kind == 'bar': return 0
    if k.kind == 'bottom' or k.id and re.search(r'(^|_)bottom(_|$)|^bottom|Bottom', k.id) and k.kind not in FILL: return 9
    if k.id and HEAD_ID.search(k.id) and k.kind in ('text', 'image', 'button'): return 1
    if k.kind in ('line', 'helper'): return 8
    if tap: return 7
    return {'image': 2, 'greedy': 2, 'custom': 2, 'progress': 2, 'text': 3, 'edit': 4, 'check': 6}.get(k.kind, 5)

LINEAR = re.compile(r'LinearLayout$|RadioGroup$')
def size(k, bounded):
    """layout_width, layout_height and weight of a view in a vertical column."""
    kd = k.kind
    if kd in FILL:
        if bounded: return 'match_parent', '0dp', '1'
        return 'match_parent', 'wrap_content' if kd in ('list', 'refresh', 'scroll') else '360dp', None
    if kd == 'image': return '48dp', '48dp', None
    if kd == 'line': return 'match_parent', '1dp', None
    if kd == 'greedy': return 'match_parent', '160dp', None
    if not k.kids and not getattr(k, 'label', None) and is_constraint(k.tag): return 'match_parent', '0dp', None  # an empty one would fill all it is offered
    if kd in ('bar', 'bottom', 'tabs', 'edit', 'include', 'group', 'custom', 'progress') or k.kids: return 'match_parent', 'wrap_content', None
    return 'wrap_content', 'wrap_content', None

xq = lambda v: v.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;')
HOLDERS = {'ConstraintLayout': 'androidx.constraintlayout.widget.ConstraintLayout', 'FrameLayout': 'FrameLayout', 'RelativeLayout': 'RelativeLayout',
           'CoordinatorLayout': 'androidx.coordinatorlayout.widget.CoordinatorLayout'}
def render(k, w, h, weight, bounded, ind, out, ns='', top=False):
    if getattr(k, 'held', None) and not ns:
        # a parent of the type whose layout params the code gives the view
        out.append('%s<%s android:layout_width="%s" android:layout_height="%s"%s>' % (ind, HOLDERS[k.held], w, h, ' android:layout_weight="%s"' % weight if weight else ''))
        held, k.held = k.held, None
        render(k, 'match_parent' if w == '0dp' else w, 'match_parent' if h == '0dp' else h, None, bounded, ind + '    ', out)
        k.held = held
        out.append('%s</%s>' % (ind, HOLDERS[k.held])); return
    a = ns
    if k.id: a += ' android:id="@+id/%s"' % k.id
    if k.tag == 'include': a += ' layout="%s"' % k.attrs['layout']
    a += ' android:layout_width="%s" android:layout_height="%s"' % (w, h)
    if weight: a += ' android:layout_weight="%s"' % weight
    attrs = dict(k.attrs); attrs.pop('layout', None)
    if LINEAR.search(k.tag) and (k.kids or 'android:orientation' not in attrs): attrs['android:orientation'] = 'vertical'
    if getattr(k, 'click', False) and k.kind == 'text': attrs.setdefault('android:minHeight', '48dp')
    if k.kind in ('text', 'button') and getattr(k, 'click', False): attrs.setdefault('android:padding', '12dp')
    if k.kind == 'text' and getattr(k, 'click', False): attrs.setdefault('android:background', '@drawable/' + STATES)
    for key in sorted(attrs): a += ' %s="%s"' % (key, xq(attrs[key]))
    if getattr(k, 'label', None):
        out.append('%s<%s%s>' % (ind, k.tag, a))
        out.append('%s    <TextView android:layout_width="wrap_content" android:layout_height="wrap_content" android:padding="12dp" android:text="%s" />' % (ind, xq(k.label)))
        out.append('%s</%s>' % (ind, k.tag)); return
    if not k.kids:
        out.append('%s<%s%s />' % (ind, k.tag, a)); return
    out.append('%s<%s%s>' % (ind, k.tag, a))
    body(k, h != 'wrap_content' and bounded, ind + '    ', out, top)
    out.append('%s</%s>' % (ind, k.tag))

def units(k):
    """About how many rows of 48dp a view takes."""
    if k.kids: return sum(units(c) for c in k.kids)
    return {'image': 1, 'edit': 1, 'button': 1, 'check': 1, 'custom': 1, 'progress': 1, 'greedy': 3, 'include': 2}.get(k.kind, 0) + (k.kind == 'text' and 'android:text' in k.attrs)

def seq(kids, bounded, scroll, ind, out):
    """The views one after another in the vertical LinearLayout open above; where nothing takes the
    height left, or the rest would leave it little, all but the title and bottom bars scroll."""
    if bounded and scroll and kids and (not any(k.kind in FILL for k in kids) or sum(units(k) for k in kids if k.kind not in FILL) > 12):
        head = [k for k in kids if k.kind == 'bar']; foot = [k for k in kids if k.kind == 'bottom']
        for k in head: render(k, *size(k, True), True, ind, out)
        out.append('%s<ScrollView android:layout_width="match_parent" android:layout_height="0dp" android:layout_weight="1">' % ind)
        out.append('%s    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">' % ind)
        for k in kids:
            if k not in head and k not in foot: render(k, *size(k, False), False, ind + '        ', out)
        out.append('%s    </LinearLayout>' % ind); out.append('%s</ScrollView>' % ind)
        for k in foot: render(k, *size(k, True), True, ind, out)
    else:
        for k in kids: render(k, *size(k, bounded), bounded, ind, out)

def body(g, bounded, ind, out, top):
    """The views inside group g, laid out as its type allows."""
    kids = arrange(g.kids)
    col = '%s<LinearLayout android:layout_width="match_parent" android:layout_height="%s" android:orientation="vertical">'
    if g.kind in ('list', 'pager', 'web', 'map'):
        for k in kids: render(k, *size(k, False), False, ind, out)
    elif LINEAR.search(g.tag):
        seq(kids, bounded, top and 'RadioGroup' not in g.tag, ind, out)
    elif g.kind == 'scroll':
        out.append(col % (ind, 'wrap_content')); seq(kids, False, False, ind + '    ', out); out.append(ind + '</LinearLayout>')
    elif len(kids) == 1 and (kids[0].kids or kids[0].kind in FILL):
        render(kids[0], 'match_parent', 'match_parent' if bounded else 'wrap_content', None, bounded, ind, out, top=top)
    else:
        out.append(col % (ind, 'match_parent' if bounded else 'wrap_content')); seq(kids, bounded, top, ind + '    ', out); out.append(ind + '</LinearLayout>')

NOTICE = re.compile(r'(?:disconnect|exception|error)(?:_?(?:notice|tips?|layout|ll|tv|view))?$', re.I)
def looked_up_only(name, idn):
    """Whether the code does no more with a view than declare and look it up (by id, binding field or variable)."""
    fields = [f for t, f, i in bindings.get(name, ('', [], False))[1] if i == idn]
    lines = code_lines(name, idn) + [l for s in users(name) for f in fields for l in s.split('\n') if re.search(r'(?<![\w$])%s\b' % f, l)]
    look = r'\s*(?:[\w.]+\s*=\s*)?(?:\([\w.]+\)\s*)?[\w.?]*(?:findViewById|getView)(?:<[\w.]+>)?\(\s*R\.id\.%s\s*\);?\s*' % idn
    decl = r'\s*(?:(?:private|public|protected|internal|lateinit|final)\s+)*(?:va[lr]\s+\w+\s*:\s*[\w.]+\??(?:\s*=\s*null)?|(?!return\b|else\b|throw\b)[\w.]+\s+\w+(?:\s*,\s*\w+)*);?\s*'
    return all(re.fullmatch(look, l) or re.fullmatch(decl, l) for l in lines)
def hide_notices(name, n, above=False):
    """A notice of a disconnect, an exception or an error that the code only looks up (never shows,
    hides or fills), in no view that the code handles, starts hidden."""
    mute = not above and (not n.id or looked_up_only(name, n.id))
    if n.id and mute and NOTICE.search(n.id): n.attrs.setdefault('android:visibility', 'gone')
    for k in n.kids: hide_notices(name, k, not mute)

STATES = 'layout_control_states'
write_file('drawable', STATES + '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<selector %s>\n%s    <item android:drawable="@android:color/transparent" />\n</selector>\n' % (A, ''.join(
    '    <item android:state_%s="true"><color android:color="%s" /></item>\n' % (st, c) for st, c in (('pressed', '#E0E0E0'), ('checked', '#BBDEFB'), ('selected', '#BBDEFB'), ('activated', '#BBDEFB')))))

def lay_out(path, name):
    text0 = open(path, encoding='utf-8').read()
    root = read_layout(path)
    # a row that the code taps or binds by root_view (or root): that is the row's root, not a line in it
    line = next((k for k in root.kids if k.tag == 'View' and k.id in ('root', 'root_view') and not k.kids), None)
    if line and not root.id and root.tag != 'merge': root.id = line.id; root.kids.remove(line)
    have = set()
    def walk(n):
        if n.id: have.add(n.id)
        for k in n.kids: walk(k)
    walk(root)
    for t, n_, idn in (bindings[name][1] if name in bindings else []):
        if idn and idn not in have and not t.endswith('Binding'): root.kids.append(Node(tag_of(t), idn)); have.add(idn)
    plan(name, root, fragment_ids | set(i for i in have if re.search(r'fragment', i, re.I)))
    hide_notices(name, root)
    if name in into_views: root.height = 'wrap_content'  # a custom view's content: the view is as tall as it
    if re.search(r'(^|_)(pop\w*|\w*dialog|sheet)(_|$)', name) and root.tag != 'merge': root.attrs.setdefault('android:background', '#FFFFFF')
    has_app = lambda n: any(k.startswith('app:') for k in n.attrs) or any(has_app(k) for k in n.kids)
    ns = ' xmlns:android="http://schemas.android.com/apk/res/android"' + (' xmlns:app="http://schemas.android.com/apk/res-auto"' if re.search(r'\sapp:\w+=', text0) or has_app(root) else '')
    out = ['<?xml version="1.0" encoding="utf-8"?>', MARK]
    if root.tag == 'merge':
        out.append('<merge%s>' % ns)
        out.append('    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">')
        seq(arrange(root.kids), False, False, '        ', out)
        out.append('    </LinearLayout>'); out.append('</merge>')
    else:
        render(root, root.width, root.height, None, root.height != 'wrap_content', '', out, ns, top=True)
    text = '\n'.join(out) + '\n'
    if text != text0: open(path, 'w', encoding='utf-8').write(text)

# ---- strings that the code fills in (a format): their placeholder text gets a slot for each argument
def _args(s, i):
    """The top-level arguments (start, end) of the call whose '(' is at s[i], and its ')'."""
    depth, out, st, j, q = 0, [], i + 1, i, None
    while j < len(s):
        c = s[j]
        if q:
            if c == '\\': j += 1
            elif c == q: q = None
        elif c in '"\'': q = c
        elif c in '([{': depth += 1
        elif c in ')]}':
            depth -= 1
            if depth == 0:
                if s[st:j].strip(): out.append((st, j))
                return out, j
        elif c == ',' and depth == 1: out.append((st, j)); st = j + 1
        j += 1
    return out, j
def _opener(s, p):
    """The '(' of the innermost call around s[p], or -1."""
    depth, j = 0, p - 1
    while j >= 0:
        c = s[j]
        if c in ')]}': depth += 1
        elif c in '([{':
            if depth == 0: return j if c == '(' else -1
            depth -= 1
        elif c == ';' and depth == 0: return -1
        j -= 1
    return -1
def _callee(s, o):
    m = re.search(r'(\w*)\s*$', s[:o]); return m.group(1)
def _format_count(s, p):
    """How many arguments fill the string at s[p:end] (R.string.x, or a name that holds it), or None where it shows as it is."""
    o = _opener(s, p)
    while o >= 0 and _callee(s, o) in ('', 'if'): o = _opener(s, o)
    if o < 0 or _callee(s, o) not in ('getString', 'getString2'): return None
    a, close = _args(s, o)
    k = next(i for i, (x, y) in enumerate(a) if x <= p < y)
    if len(a) > k + 1:
        rest = s[a[k + 1][0]:a[k + 1][1]].strip()
        if not rest.startswith('*'): return len(a) - k - 1
        return len(_args(s, s.index('(', a[k + 1][0]))[0]) if rest.startswith('*arrayOf(') else -1
    m = re.match(r'\s*\.format\(', s[close + 1:])
    if m: return len(_args(s, close + m.end())[0])
    st = re.search(r'(?:[\w.!?@]|\([^()]*\))*\bgetString2?\s*$', s[max(0, o - 200):o]).start() + max(0, o - 200)
    o2 = _opener(s, st)
    if o2 >= 0 and _callee(s, o2) == 'format':
        fa = _args(s, o2)[0]
        k2 = next(i for i, (x, y) in enumerate(fa) if x <= st < y)
        whole = s[fa[k2][0]:fa[k2][1]].strip() == s[st:close + 1].strip()
        return len(fa) - k2 - 1 if whole and (k2 == 0 or k2 == 1 and 'Locale' in s[fa[0][0]:fa[0][1]]) else None
    # kept under a name that is then the format
    v = re.search(r'\b(?:val|var|String)\s+(\w+)\s*(?::\s*String\??\s*)?=(?:(?!\n\s*(?:val|var|fun|return)\b)[^;])*$', s[max(0, st - 300):st])
    if v:
        w = re.escape(v.group(1))
        m = re.search(r'\bformat\(\s*(?:Locale[\w.()]*\s*,\s*)?%s\s*,' % w, s[close:])
        if m: return len(_args(s, close + m.start() + 6)[0]) - (2 if 'Locale' in m.group(0) else 1)
        m = re.search(r'(?<![\w.])%s\s*\.format\(' % w, s[close:])
        if m: return len(_args(s, close + m.end() - 1)[0])
    return None
def format_uses():
    """Each string's argument counts where the code fills it in, less the strings that it also shows as they are."""
    fmt, plain = collections.defaultdict(list), set()
    def note(n, c):
        if c and c > 0: fmt[n].append(c)
        elif c is None: plain.add(n)
    for s in sources.values():
        # a name that holds the string: x = R.string.y, or a parameter of a function of the file that is handed it
        alias, fed = collections.defaultdict(set), set()
        for m in re.finditer(r'\b(\w+)\s*=\s*R\.string\.(\w+)\b', s): alias[m.group(1)].add(m.group(2)); fed.add(m.end())
        for fn, ps in re.findall(r'\bfun\s+(\w+)\s*\(([^)]*)\)', s):
            names = [x.split(':')[0].strip() for x in ps.split(',')]
            for m in re.finditer(r'(?<![\w.])%s\(' % fn, s):
                for i, (x, y) in enumerate(_args(s, m.end() - 1)[0]):
                    r = re.fullmatch(r'(\s*R\.string\.(\w+))\s*', s[x:y])
                    if r and i < len(names): alias[names[i]].add(r.group(2)); fed.add(x + r.end(1))
        for m in re.finditer(r'(?<!\w)((?:[\w.]+\.)?R\.string\.)(\w+)\b', s):
            if not m.group(1).startswith('android.') and m.end() not in fed: note(m.group(2), _format_count(s, m.start()))
        for w, ns in alias.items():
            for m in re.finditer(r'(?<![\w.])%s\b' % re.escape(w), s):
                if re.match(r'\s*(?:[:=]|[!=]=)', s[m.end():]) or re.search(r'[!=]=\s*$', s[:m.start()]): continue
                c = _format_count(s, m.start())
                for n in ns: note(n, c)
    for f in glob.glob(os.path.join(RES, '*', '*.xml')):
        x = open(f, encoding='utf-8').read()
        if not owned(x): plain.update(re.findall(r'@string/(\w+)', x))
    # (a layout this script writes shows no format as its text: see plan)
    return {n: min(c) for n, c in fmt.items() if n not in plain}
def placeholder(n):
    """The words of a string's name, with a slot for each argument where the code fills it in."""
    return text_for(n) + ''.join(' %%%d$s' % i for i in range(1, FORMATS.get(n, 0) + 1))

FORMATS = format_uses()

for f in sorted(glob.glob(os.path.join(RES, 'layout', '*.xml'))):
    if owned(open(f, encoding='utf-8').read()): lay_out(f, os.path.basename(f)[:-4])

# ---- values
append_values('ids.xml', ['<item type="id" name="%s" />' % n for n in sorted(refs['id']) if need('id', n)])
append_values('strings.xml', ['<string name="%s">%s</string>' % (n, esc(placeholder(n))) for n in sorted(refs['string']) if need('string', n)])
# a placeholder that the code fills in gets its slots; a string with slots, or a text of its own, stays
_p = os.path.join(RES, 'values', 'strings.xml'); _s = open(_p, encoding='utf-8').read()
_t = re.sub(r'(<string name="(\w+)">)([^<%]*)(</string>)', lambda m: m.group(1) + esc(placeholder(m.group(2))) + m.group(4) if m.group(3) == esc(text_for(m.group(2))) else m.group(0), _s)
if _t != _s: open(_p, 'w', encoding='utf-8').write(_t)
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
# The placeholder art is all this script's (one solid square each): art of a state is written again
# in its state's colour, and a drawable named as a selector (or a check box's, a switch's) is a state
# list whose checked, selected and activated states differ in colour from the rest.
SELECTOR = re.compile(r'sele?ctor|(^|_)(checkbox|check_bg|on_off)(_|$)')
STATE_ART.update(state_colors(refs['drawable'] | refs['mipmap']))
def square(c): return '<shape><solid android:color="%s" /><size android:width="48dp" android:height="48dp" /></shape>' % c
for t in ('drawable', 'mipmap'):
    os.makedirs(os.path.join(RES, t), exist_ok=True)
    for n in sorted(refs[t]):
        f = os.path.join(RES, t, n + '.png')
        if t == 'drawable' and SELECTOR.search(n) and n not in STATE_ART and (need(t, n) or os.path.exists(f)):
            if os.path.exists(f): os.remove(f)
            write_file('drawable', n + '.xml', '<?xml version="1.0" encoding="utf-8"?>\n<selector %s>\n%s    <item>%s</item>\n</selector>\n' % (A, ''.join(
                '    <item android:state_%s="true">%s</item>\n' % (st, square('#1E88E5')) for st in ('checked', 'selected', 'activated')), square('#BDBDBD')))
        elif need(t, n) or n in STATE_ART and os.path.exists(f): png(f, n)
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
