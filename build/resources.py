#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Unpacks every AAR of target/aars (classes into target/classes, res/ kept for aapt), pins aapt's
ids to the committed R.java through a values/public.xml generated at build time, links all
resources with Debian's aapt into target/app.ap_ and writes the library R classes into
target/gen. The committed src/main/java/com/belsafen/R.java stays the app's R. Last it writes
Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, xml.etree.ElementTree as ET, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/belsafen/R.java')
FILE_TYPES = {'anim', 'animator', 'color', 'drawable', 'font', 'layout', 'menu', 'mipmap', 'raw', 'xml'}
ARRAYS = {'array', 'string-array', 'integer-array'}


def unpack_aars():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        out = os.path.join(T, 'aar', os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jar = os.path.join(out, 'classes.jar')
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(T, 'classes'))
            # aapt 1 takes no <id name="x"/> in values files
            for f in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
                with open(f, encoding='utf-8') as fh:
                    text = fh.read()
                fixed = re.sub(r'<id\s+name=', '<item type="id" name=', text)
                if fixed != text:
                    with open(f, 'w', encoding='utf-8') as fh:
                        fh.write(fixed)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            package = ET.parse(os.path.join(out, 'AndroidManifest.xml')).getroot().get('package')
            if package not in packages:
                packages.append(package)
    return res_dirs, packages


def defined_resources(res):
    """(type, R name) -> resource name, for every resource that res/ defines."""
    found = {}
    for d in os.listdir(res):
        kind = d.split('-')[0]
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            if kind in FILE_TYPES:
                name = f.split('.')[0]
                found[(kind, name)] = name
            elif kind == 'values':
                for e in ET.parse(path).getroot():
                    name = e.get('name')
                    if name is None:
                        continue
                    tag = 'array' if e.tag in ARRAYS else e.get('type') if e.tag == 'item' else e.tag
                    if tag == 'declare-styleable':
                        for a in e.findall('attr'):
                            found[('attr', a.get('name'))] = a.get('name')
                        continue
                    found[(tag, name.replace('.', '_'))] = name
    return found


def check_duplicates(res):
    """aapt 1 silently keeps one of two same-named values in one folder: refuse them instead."""
    for d in sorted(glob.glob(os.path.join(res, 'values*'))):
        seen = {}
        for f in sorted(glob.glob(os.path.join(d, '*.xml'))):
            for e in ET.parse(f).getroot():
                key = (e.get('type') if e.tag == 'item' else e.tag, e.get('name'))
                if key[1] and key in seen:
                    raise SystemExit(f'duplicate {key[0]} {key[1]} in {seen[key]} and {f}')
                seen[key] = f


def public_xml(res):
    with open(R_JAVA, encoding='utf-8') as fh:
        text = fh.read()
    found = defined_resources(res)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for block in re.finditer(r'class (\w+) \{(.*?)\n    \}', text, re.S):
        kind = block.group(1)
        for name, value in re.findall(r'int (\w+) = (-?\d+);', block.group(2)):
            if kind == 'id':
                lines.append(f'    <item type="id" name="{name}"/>')
                found[(kind, name)] = name
            if (kind, name) in found:
                lines.append(f'    <public type="{kind}" name="{found[(kind, name)]}" id="0x{int(value) & 0xffffffff:08x}"/>')
    lines.append('</resources>')
    with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as fh:
        fh.write('\n'.join(lines) + '\n')


def main():
    res_dirs, packages = unpack_aars()
    check_duplicates(os.path.join(ROOT, 'src/main/res'))
    res = os.path.join(T, 'res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, 'src/main/res'), res)
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    public_xml(res)
    gen = os.path.join(T, 'gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-S', res]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-A', os.path.join(ROOT, 'src/main/assets')] if os.path.isdir(os.path.join(ROOT, 'src/main/assets')) else []
    cmd += ['-I', FRAMEWORK, '-J', gen, '--extra-packages', ':'.join(packages), '-F', os.path.join(T, 'app.ap_')]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(gen, 'com', 'belsafen', 'R.java'))
    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as fh:
        fh.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={os.path.join(T, "app.ap_")}\n')


if __name__ == '__main__':
    main()
