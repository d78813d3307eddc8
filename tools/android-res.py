#!/usr/bin/env python3
"""Maven build step (generate-sources), after dependency:copy-dependencies put the AARs in target/aar/{main,test}:
puts each AAR's classes.jar into target/classes (test-only AARs: target/test-classes); copies app and AAR res to
target/res, dropping android: attributes that the API-29 framework-res.apk lacks; runs aapt v1 for the resource
APK target/resources.ap_ and the AARs' R classes. The app's committed R.java stays (ids pinned by public.xml).
usage: android-res.py <app.package> <framework-res.apk>"""
import glob, os, re, shutil, subprocess, sys, zipfile
pkg, fw = sys.argv[1], sys.argv[2]
T = 'target'

def extract(jar, dest):
    stamp = os.path.join(dest, '.aar-stamps', jar.replace('/', '_'))
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(jar): return
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or n.startswith('META-INF/MANIFEST'): continue
            z.extract(n, dest)
    os.makedirs(os.path.dirname(stamp), exist_ok=True); open(stamp, 'w').close()

for scope, dest in (('main', T + '/classes'), ('test', T + '/test-classes')):
    for aar in sorted(glob.glob(f'{T}/aar/{scope}/*.aar')):
        d = aar[:-4]
        if not os.path.isdir(d) or os.path.getmtime(d) < os.path.getmtime(aar):
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(aar) as z: z.extractall(d)
    for d in sorted(p[:-4] for p in glob.glob(f'{T}/aar/{scope}/*.aar')):
        for jar in [d + '/classes.jar'] + sorted(glob.glob(d + '/libs/*.jar')):
            if os.path.exists(jar): extract(jar, dest)

# android attrs known to the framework-res.apk we link against
known_file = T + '/framework-attrs.txt'
if not os.path.exists(known_file):
    out = subprocess.run(['aapt', 'dump', 'resources', fw], capture_output=True, text=True).stdout
    open(known_file, 'w').write('\n'.join(sorted(set(re.findall(r'spec resource 0x0101\w+ android:attr/(\w+):', out)))))
known = set(open(known_file).read().split())
dropped = set()
aliases = set()   # (styleable, attr): R.styleable.<S>_android_<attr> must still exist for library bytecode
def unknown(m):
    if m.group(1) in known: return m.group(0)
    dropped.add(m.group(1)); return ''
def fix_xml(text, values):
    if values:
        for b in re.finditer(r'<declare-styleable name="([\w.]+)">(.*?)</declare-styleable>', text, re.S):
            for a in re.findall(r'<attr name="android:(\w+)"', b.group(2)):
                if a not in known: aliases.add((b.group(1).replace('.', '_'), a))
        text = re.sub(r'<item name="android:(\w+)"\s*>.*?</item>', unknown, text, flags=re.S)
        text = re.sub(r'<attr name="android:(\w+)"\s*/>', unknown, text)
        text = re.sub(r'<id name="([\w.]+)"\s*/>', r'<item type="id" name="\1"/>', text)   # aapt2-only short form
    return re.sub(r'\s+android:(\w+)="[^"]*"', unknown, text) if not values else text

res_dirs, packages = [], []
shutil.rmtree(T + '/res', ignore_errors=True)
srcs = [('app', 'src/main/res')] + [(os.path.basename(d), d + '/res') for d in sorted(glob.glob(T + '/aar/main/*')) if os.path.isdir(d) and os.path.exists(d + '.aar')]
for name, src in srcs:
    if name != 'app':
        m = re.search(r'package="([\w.]+)"', open(os.path.dirname(src) + '/AndroidManifest.xml').read())
        if m and m.group(1) != pkg and m.group(1) not in packages: packages.append(m.group(1))
    if not os.path.isdir(src) or not os.listdir(src): continue
    dst = f'{T}/res/{name}'
    shutil.copytree(src, dst)
    for f in glob.glob(dst + '/*/*.xml'):
        t = open(f, encoding='utf-8').read()
        n = fix_xml(t, os.path.basename(os.path.dirname(f)).startswith('values'))
        if n != t: open(f, 'w', encoding='utf-8').write(n)
    res_dirs.append(dst)

os.makedirs(T + '/aapt', exist_ok=True)
manifest = T + '/aapt/AndroidManifest.xml'   # aapt insists on this file name; same manifest, minus attrs unknown to API 29 (Robolectric reads the original)
open(manifest, 'w', encoding='utf-8').write(fix_xml(open('src/main/AndroidManifest.xml', encoding='utf-8').read(), False))
if dropped: print('android-res: dropped android attrs unknown to API-29 framework-res:', ' '.join(sorted(dropped)))
gen = T + '/generated-sources/aapt'
shutil.rmtree(gen, ignore_errors=True); os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', manifest, '-I', fw, '-J', gen,
       '--extra-packages', ':'.join(packages), '--output-text-symbols', T,
       '-F', T + '/resources.ap_']
for d in res_dirs: cmd += ['-S', d]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode: sys.stderr.write(r.stdout + r.stderr); sys.exit('aapt failed')
# Library code still reads e.g. R.styleable.ColorStateListItem_android_lStar: alias it to the
# app-namespace twin (ColorStateListItem_lStar) so that such code does not die with NoSuchFieldError.
for f in glob.glob(gen + '/**/R.java', recursive=True):
    src = open(f).read(); new = src
    for sty, a in sorted(aliases):
        if f' {sty}_android_{a} ' in new: continue
        if re.search(rf'int {sty}_{a} = ', new):
            new = re.sub(rf'(\n(\s*)public static final int {sty}_{a} = \d+;)', rf'\1\n\2public static final int {sty}_android_{a} = {sty}_{a};', new, count=1)
        elif f == glob.glob(gen + '/**/R.java', recursive=True)[0]:
            print(f'android-res: WARNING R.styleable.{sty}_android_{a} has no twin; library code reading it would fail')
    if new != src: open(f, 'w').write(new)
own = pkg.replace('.', '/') + '/R.java'
if os.path.exists('src/main/java/' + own): os.remove(f'{gen}/{own}')   # keep the committed R.java
print(f'android-res: {len(res_dirs)} res dirs, R for {len(packages)} library packages, {T}/resources.ap_')
