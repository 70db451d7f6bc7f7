"""Run by Maven before compiling: fetches deps.txt flat into target/classes (test entries into
target/test-classes), compiles src/main/res with aapt for Robolectric, writes the libraries' R."""
import os, re, shutil, struct, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
DEPS = os.path.join(T, "deps")
GEN = os.path.join(T, "gen")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP = "br.cdn.tv.br.stbnative"


def entries():
    for line in open(os.path.join(ROOT, "build", "deps.txt")):
        line = line.split("#")[0].strip()
        if line:
            g, a, v, *rest = line.split(":")
            yield g, a, v, "aar" if "aar" in rest else "jar", "test" in rest


def fetch():
    items = "".join(
        f"<artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{t}</type></artifactItem>" for g, a, v, t, _ in entries()
        if not os.path.exists(os.path.join(DEPS, f"{a}-{v}.{t}")))
    if not items:
        return
    pom = os.path.join(T, "deps-pom.xml")
    with open(pom, "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                "<groupId>local</groupId><artifactId>deps</artifactId><version>1</version><build><plugins>"
                "<plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId>"
                f"<version>3.8.1</version><configuration><outputDirectory>{DEPS}</outputDirectory>"
                f"<artifactItems>{items}</artifactItems></configuration></plugin></plugins></build></project>")
    offline = ["-o"] if "-o" in sys.argv else []
    subprocess.run(["mvn", "-q", "-B", *offline, "-f", pom, "dependency:copy"], check=True)


def unpack(data, out, services):
    with zipfile.ZipFile(data) as z:
        for name in z.namelist():
            if name.endswith("/") or name.endswith("module-info.class") or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", name):
                continue
            if name.startswith("META-INF/services/"):
                services.setdefault((out, name), []).append(z.read(name))
                continue
            path = os.path.join(out, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(z.read(name))


def unpack_all():
    services, aars = {}, []
    for g, a, v, t, test in entries():
        out = os.path.join(T, "test-classes" if test else "classes")
        path = os.path.join(DEPS, f"{a}-{v}.{t}")
        if t == "jar":
            unpack(path, out, services)
            continue
        with zipfile.ZipFile(path) as z:
            for name in z.namelist():
                if name == "classes.jar" or re.match(r"libs/[^/]+\.jar$", name):
                    unpack(z.open(name), out, services)
            if not test and "R.txt" in z.namelist():
                package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
                aars.append((package, z.read("R.txt").decode()))
    for (out, name), parts in services.items():
        path = os.path.join(out, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(b"\n".join(p.rstrip(b"\n") for p in parts) + b"\n")
    return aars


def swap_anim_type(arsc):
    """aapt keeps type 1 for attr, but the code's anims are 0x7f01xxxx: with no attrs, types 1 and 2 swap."""
    arsc = bytearray(arsc)
    pkg = struct.unpack_from("<H", arsc, 2)[0]
    while struct.unpack_from("<H", arsc, pkg)[0] != 0x0200:
        pkg += struct.unpack_from("<I", arsc, pkg + 4)[0]
    type_strings = pkg + struct.unpack_from("<I", arsc, pkg + 268)[0]
    offsets = type_strings + struct.unpack_from("<H", arsc, type_strings + 2)[0]
    arsc[offsets:offsets + 8] = arsc[offsets + 4:offsets + 8] + arsc[offsets:offsets + 4]
    chunk = pkg + struct.unpack_from("<H", arsc, pkg + 2)[0]
    end = pkg + struct.unpack_from("<I", arsc, pkg + 4)[0]
    while chunk < end:
        kind, size = struct.unpack_from("<H", arsc, chunk)[0], struct.unpack_from("<I", arsc, chunk + 4)[0]
        if kind in (0x0201, 0x0202) and arsc[chunk + 8] in (1, 2):
            arsc[chunk + 8] = 3 - arsc[chunk + 8]
        chunk += size
    return bytes(arsc)


def resources():
    os.makedirs(GEN, exist_ok=True)
    raw = os.path.join(T, "res-aapt.apk")
    subprocess.run(["aapt", "package", "-f", "-m", "-J", GEN, "--output-text-symbols", GEN,
                    "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-S", os.path.join(ROOT, "src/main/res"),
                    "-I", FRAMEWORK, "-F", raw], check=True)
    with zipfile.ZipFile(raw) as src, zipfile.ZipFile(os.path.join(T, "res.apk"), "w") as out:
        for item in src.infolist():
            data = src.read(item)
            out.writestr(item, swap_anim_type(data) if item.filename == "resources.arsc" else data)
    for name in ("R.txt", APP.replace(".", "/") + "/R.java"):
        path = os.path.join(GEN, name)
        text = open(path).read().replace("0x7f02", "0x7f01")
        open(path, "w").write(text)
    ids = {}
    for line in open(os.path.join(GEN, "R.txt")):
        parts = line.split()
        if parts[0] == "int":
            ids[(parts[1], parts[2])] = parts[3]
    return ids


def library_r(package, rtxt, app_ids, fake):
    """package.R from an AAR's R.txt: the app's id for a name it has, else a unique fake one."""
    classes, styleables = {}, {}
    for line in rtxt.splitlines():
        m = re.match(r"int\[\] styleable (\w+) \{(.*)\}", line)
        if m:
            styleables[m.group(1)] = [int(x, 16) for x in m.group(2).replace(" ", "").split(",") if x]
            continue
        kind, rtype, name, value = line.split(" ", 3)
        if rtype != "styleable":
            key = (rtype, name)
            if key not in app_ids and key not in fake:
                fake[key] = hex(0x7f800000 + len(fake))
            classes.setdefault(rtype, []).append(f"public static final int {name}={app_ids.get(key) or fake[key]};")
    attrs = {name: {} for name in styleables}
    for const, idx in re.findall(r"^int styleable (\w+) (\d+)$", rtxt, re.M):
        sname = max((s for s in styleables if const.startswith(s + "_")), key=len)
        attr, array = const[len(sname) + 1:], styleables[sname]
        attrs[sname][attr] = array[int(idx)] or int(app_ids.get(("attr", attr)) or fake.setdefault(("attr", attr), hex(0x7f800000 + len(fake))), 16)
    lines = []
    for sname, named in attrs.items():
        ordered = sorted(named.items(), key=lambda kv: kv[1])
        lines.append(f"public static final int[] {sname}={{{','.join(hex(v) for _, v in ordered)}}};")
        lines += [f"public static final int {sname}_{a}={i};" for i, (a, _) in enumerate(ordered)]
    classes["styleable"] = lines
    path = os.path.join(GEN, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write(f"package {package};\npublic final class R {{\n")
        for rtype, body in classes.items():
            f.write(f"public static final class {rtype} {{\n" + "\n".join(body) + "\n}\n")
        f.write("}\n")


def main():
    os.makedirs(DEPS, exist_ok=True)
    fetch()
    for d in ("classes", "test-classes", "gen"):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    aars = unpack_all()
    app_ids, fake = resources(), {}
    for package, rtxt in aars:
        if package != APP:
            library_r(package, rtxt, app_ids, fake)
    sources = [os.path.join(d, f) for d, _, fs in os.walk(GEN) for f in fs if f == "R.java"]
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(T, "classes"), *sources], check=True)
    config = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                f"android_resource_apk={T}/res.apk\nandroid_custom_package={APP}\n")


if __name__ == "__main__":
    main()
