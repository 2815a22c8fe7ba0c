#!/usr/bin/env python3
"""Writes the ARouter route tables (what arouter-compiler would make) for every @Route class in
src/main/java: stubs/com/alibaba/android/arouter/routes/ARouter$$Root$$app.java,
ARouter$$Group$$app.java and ARouter$$Providers$$app.java. Targets are loaded by name, so a
class that is not built is left out at run time. Run from the project root after a route changes."""
import os, re
ROOT = 'src/main/java'
OUT = 'stubs/com/alibaba/android/arouter/routes'
ACTIVITY_BASES = {'Activity', 'AppCompatActivity', 'FragmentActivity', 'BaseSwipeBackActivity',
                  'TintFragmentActivity', 'BaseObserveActivity', 'BasePermissionActivity'}
FRAGMENT_BASES = {'PageFragment', 'PermissionBase', 'IOCFragment', 'BaseFragment', 'Fragment'}

routes = []
for dp, dn, fns in os.walk(ROOT):
    for fn in sorted(fns):
        if not fn.endswith('.java'):
            continue
        s = open(os.path.join(dp, fn), encoding='utf-8', errors='replace').read()
        m = re.search(r'@Route\(([^)]*)\)\s*(?:@[\w.]+(?:\([^)]*\))?\s*)*public\s+(?:final\s+|abstract\s+)*class\s+(\w+)'
                      r'(?:\s+extends\s+([\w.]+)(?:<[^{]*?>)?)?(?:\s+implements\s+([^{]+))?', s)
        if not m:
            continue
        path = re.search(r'path\s*=\s*"([^"]+)"', m.group(1)).group(1)
        pkg = re.search(r'^package\s+([\w.]+);', s, re.M).group(1)
        cls = pkg + '.' + m.group(2)
        base = (m.group(3) or '').split('.')[-1]
        ifaces = [i.strip().split('<')[0] for i in (m.group(4) or '').split(',') if i.strip()]
        def fq(simple):
            im = re.search(r'^import\s+([\w.]*\.' + re.escape(simple) + r');', s, re.M)
            return im.group(1) if im else pkg + '.' + simple
        if base in ACTIVITY_BASES:
            kind, provides = 'ACTIVITY', []
        elif base in FRAGMENT_BASES:
            kind, provides = 'FRAGMENT', []
        else:
            kind, provides = 'PROVIDER', [fq(i.split('.')[-1]) if '.' not in i else i for i in ifaces]
        routes.append((path, path.split('/')[1], kind, cls, provides))
routes.sort()

HEAD = ('package com.alibaba.android.arouter.routes;\n\n'
        '// The route table arouter-compiler would write for the app (this build runs no annotation\n'
        '// processor); made by build/routes.py from the @Route annotations.\n')
os.makedirs(OUT, exist_ok=True)
groups = sorted({r[1] for r in routes})
with open(OUT + '/ARouter$$Root$$app.java', 'w') as f:
    f.write(HEAD + '\nimport com.alibaba.android.arouter.facade.template.IRouteGroup;\n'
            'import com.alibaba.android.arouter.facade.template.IRouteRoot;\n\nimport java.util.Map;\n\n'
            'public class ARouter$$Root$$app implements IRouteRoot {\n'
            '    @Override\n    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {\n')
    for g in groups:
        f.write('        routes.put("%s", ARouter$$Group$$app.class);\n' % g)
    f.write('    }\n}\n')
with open(OUT + '/ARouter$$Group$$app.java', 'w') as f:
    f.write(HEAD + '\nimport com.alibaba.android.arouter.facade.enums.RouteType;\n'
            'import com.alibaba.android.arouter.facade.model.RouteMeta;\n'
            'import com.alibaba.android.arouter.facade.template.IRouteGroup;\n\nimport java.util.Map;\n\n'
            'public class ARouter$$Group$$app implements IRouteGroup {\n'
            '    @Override\n    public void loadInto(Map<String, RouteMeta> atlas) {\n')
    for path, g, kind, cls, prov in routes:
        f.write('        put(atlas, RouteType.%s, "%s", "%s");\n' % (kind, cls, path))
    f.write('    }\n\n'
            '    static void put(Map<String, RouteMeta> atlas, RouteType type, String className, String path) {\n'
            '        try {\n'
            '            atlas.put(path, RouteMeta.build(type, Class.forName(className), path,\n'
            '                    path.split("/")[1], null, -1, Integer.MIN_VALUE));\n'
            '        } catch (ClassNotFoundException e) {\n'
            '            // not in this build\n'
            '        }\n    }\n}\n')
with open(OUT + '/ARouter$$Providers$$app.java', 'w') as f:
    f.write(HEAD + '\nimport com.alibaba.android.arouter.facade.enums.RouteType;\n'
            'import com.alibaba.android.arouter.facade.model.RouteMeta;\n'
            'import com.alibaba.android.arouter.facade.template.IProviderGroup;\n\nimport java.util.HashMap;\nimport java.util.Map;\n\n'
            'public class ARouter$$Providers$$app implements IProviderGroup {\n'
            '    @Override\n    public void loadInto(Map<String, RouteMeta> providers) {\n')
    for path, g, kind, cls, prov in routes:
        for p in prov:
            f.write('        put(providers, "%s", "%s", "%s");\n' % (p, cls, path))
    f.write('    }\n\n'
            '    private static void put(Map<String, RouteMeta> providers, String service, String className, String path) {\n'
            '        Map<String, RouteMeta> one = new HashMap<>();\n'
            '        ARouter$$Group$$app.put(one, RouteType.PROVIDER, className, path);\n'
            '        if (one.containsKey(path)) {\n'
            '            providers.put(service, one.get(path));\n'
            '        }\n    }\n}\n')
print(len(routes), 'routes')
