#!/usr/bin/env python3
"""Rewrites references to the old support library (android.support.*) into their androidx names in
compiled classes, as the Android Gradle plugin's Jetifier does for AARs built before androidx.
Usage: jetify.py <classes dir> <package dir to rewrite>...   (e.g. com/scwang)"""
import os
import struct
import sys

# old class (or package, ending in '/') -> new name
MAPPING = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
]


def rename(text):
    for old, new in MAPPING:
        text = text.replace(old, new)
    return text


def rewrite(data):
    """Returns the class file with every UTF8 constant renamed (descriptors and class names live there)."""
    count = struct.unpack(">H", data[8:10])[0]
    out = bytearray(data[:10])
    pos, index = 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length].decode("utf-8", "surrogatepass")
            new = rename(text).encode("utf-8", "surrogatepass")
            out += bytes([1]) + struct.pack(">H", len(new)) + new
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5,
                    19: 3, 20: 3}[tag]
            out += data[pos:pos + size]
            pos += size
            if tag in (5, 6):
                index += 1
        index += 1
    out += data[pos:]
    return bytes(out)


def main():
    root = sys.argv[1]
    for package in sys.argv[2:]:
        for folder, _, files in os.walk(os.path.join(root, package)):
            for name in files:
                if name.endswith(".class"):
                    path = os.path.join(folder, name)
                    with open(path, "rb") as f:
                        data = f.read()
                    if b"android/support/" in data:
                        with open(path, "wb") as f:
                            f.write(rewrite(data))


if __name__ == "__main__":
    main()
