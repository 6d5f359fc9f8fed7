"""Points a library jar built on the old Android support library at AndroidX, as the Android build's
Jetifier does: rewrites, in place, the class names in each class's constant pool. Only the support
classes the app's libraries use are mapped. Usage: jetify.py CLASSES_JAR"""
import io
import struct
import sys
import zipfile

MAP = [(b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
       (b"android/support/v4/view/PagerAdapter", b"androidx/viewpager/widget/PagerAdapter"),
       (b"android/support/v4/view/MotionEventCompat", b"androidx/core/view/MotionEventCompat"),
       (b"android/support/v4/view/ViewConfigurationCompat", b"androidx/core/view/ViewConfigurationCompat")]
# constant pool entry sizes after the tag byte, by tag (1, Utf8, is length-prefixed)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    out = io.BytesIO()
    out.write(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, i = 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in MAP:
                text = text.replace(old, new)
            out.write(bytes([1]) + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.write(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.write(data[pos:])
    return out.getvalue()


def main(jar):
    with zipfile.ZipFile(jar) as z:
        entries = [(info, z.read(info)) for info in z.infolist()]
    with zipfile.ZipFile(jar, "w", zipfile.ZIP_DEFLATED) as z:
        for info, data in entries:
            z.writestr(info, rewrite(data) if info.filename.endswith(".class") else data)


if __name__ == "__main__":
    main(sys.argv[1])
