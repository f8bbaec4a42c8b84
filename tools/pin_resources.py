#!/usr/bin/env python3
"""Pins each resource written under src/main/res to the id the committed R.java gives it.

Writes OUT/values/public.xml (one <public> per written resource found in R.java) and
OUT/values/ids.xml (every R.id name), for aapt to take as a second -S folder.
usage: pin_resources.py R.java RES_DIR OUT_DIR
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r"int (\w+) *= *(0x[0-9a-fA-F]+|\d+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = int(m.group(2), 0)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "drawable": "drawable"}
written = {}
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res_dir, folder))):
        path = os.path.join(res_dir, folder, name)
        if kind != "values":
            written[(kind, name.split(".")[0])] = name.split(".")[0]
            continue
        for el in ET.parse(path).getroot().iter():
            tag = "attr" if el.tag == "attr" else el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
            if tag and el.get("name") and not el.get("name").startswith("android:"):
                written[(tag, el.get("name").replace(".", "_"))] = el.get("name")

os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "ids.xml"), "w") as f:
    f.write("<resources>\n")
    f.writelines('  <item type="id" name="%s"/>\n' % n for (k, n) in sorted(ids) if k == "id")
    f.write("</resources>\n")
with open(os.path.join(out_dir, "values", "public.xml"), "w") as f:
    f.write("<resources>\n")
    for (k, n), v in sorted(ids.items()):
        if k == "id" or (k, n) in written:
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (k, written.get((k, n), n), v))
    f.write("</resources>\n")
