import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Run by prepare.sh on the unpacked classes of an AAR built on the old support library (ViewPagerIndicator):
 * points its references to the support ViewPager and compat classes at their AndroidX names, as Jetifier does.
 * Usage: java Jetify.java DIR (rewrites every .class file under DIR in place).
 */
public class Jetify {
    static final String[][] NAMES = {
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/view/", "androidx/core/view/"},
    };

    public static void main(String[] args) throws IOException {
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                Files.write(file, rewrite(Files.readAllBytes(file)));
            }
        }
    }

    /** Copies the class file, renaming inside its constant pool's UTF-8 entries; the rest is copied as is. */
    static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            int size;
            switch (tag) {
                case 1:
                    String text = new String(in.readNBytes(in.readUnsignedShort()), StandardCharsets.ISO_8859_1);
                    for (String[] name : NAMES) {
                        text = text.replace(name[0], name[1]);
                    }
                    out.writeShort(text.length());
                    out.write(text.getBytes(StandardCharsets.ISO_8859_1));
                    continue;
                case 5: case 6: size = 8; i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: size = 4; break;
                case 15: size = 3; break;
                default: size = 2;
            }
            out.write(in.readNBytes(size));
        }
        out.write(in.readAllBytes());
        return buffer.toByteArray();
    }
}
