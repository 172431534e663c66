#!/usr/bin/env python3
"""Writes src/main/resources/model.glb, the seed's BIM model of floor 1: a few boxes, one node and
mesh each (an element: the node's name, its guid and IFC type in extras), placed in world
coordinates (x from -16 to 16 m, z from -12 to 12 m), with no node transforms.
Run from stubs/server: python3 make-model.py"""
import json, struct

# name, IFC type, guid, min corner, max corner (metres)
ELEMENTS = [
    ("Плита перекрытия П1", "IfcSlab", "2O2Fr$t4X7Zf8NOew3FLOH", (-16, 0, -12), (16, 0.2, 12)),
    ("Колонна К1", "IfcColumn", "1hOSvn6df7F8_7GcBWlRGQ", (-10.2, 0.2, -6.2), (-9.8, 3.2, -5.8)),
    ("Колонна К2", "IfcColumn", "0Lf2W5P4T1Ow8xHa6Sbz4e", (9.8, 0.2, 5.8), (10.2, 3.2, 6.2)),
    ("Стена по оси А", "IfcWall", "3vB2YO$MX4xv5uCqZZG05x", (-16, 0.2, -12), (16, 3.2, -11.8)),
]

# the 12 triangles of a box over its 8 corners (corner i: x from bit 0, y from bit 1, z from bit 2)
FACES = [0, 2, 1, 1, 2, 3, 4, 5, 6, 5, 7, 6, 0, 1, 4, 1, 5, 4, 2, 6, 3, 3, 6, 7, 0, 4, 2, 2, 4, 6, 1, 3, 5, 3, 7, 5]

data, views, accessors, meshes, nodes = bytearray(), [], [], [], []
for name, ifc, guid, lo, hi in ELEMENTS:
    corners = [(hi[0] if i & 1 else lo[0], hi[1] if i & 2 else lo[1], hi[2] if i & 4 else lo[2]) for i in range(8)]
    for target, blob, count, ctype, kind, bounds in (
            (34962, b"".join(struct.pack("<3f", *c) for c in corners), 8, 5126, "VEC3", {"min": list(lo), "max": list(hi)}),
            (34963, struct.pack("<36H", *FACES), 36, 5123, "SCALAR", {})):
        views.append({"buffer": 0, "byteOffset": len(data), "byteLength": len(blob), "target": target})
        accessors.append(dict(bufferView=len(views) - 1, componentType=ctype, count=count, type=kind, **bounds))
        data += blob + b"\0" * (-len(blob) % 4)
    meshes.append({"name": name, "primitives": [{"attributes": {"POSITION": len(accessors) - 2}, "indices": len(accessors) - 1}]})
    nodes.append({"name": name, "mesh": len(meshes) - 1, "extras": {"guid": guid, "type": ifc}})

gltf = {"asset": {"version": "2.0", "generator": "stubs/server/make-model.py"}, "scene": 0,
        "scenes": [{"nodes": list(range(len(nodes)))}], "nodes": nodes, "meshes": meshes,
        "accessors": accessors, "bufferViews": views, "buffers": [{"byteLength": len(data)}]}
js = json.dumps(gltf, ensure_ascii=False, separators=(",", ":")).encode()
js += b" " * (-len(js) % 4)
with open("src/main/resources/model.glb", "wb") as f:
    f.write(struct.pack("<3I", 0x46546C67, 2, 12 + 8 + len(js) + 8 + len(data)))
    f.write(struct.pack("<2I", len(js), 0x4E4F534A) + js)
    f.write(struct.pack("<2I", len(data), 0x004E4942) + bytes(data))
