/*
 * Copies each entry of the input jar to the output jar in the same order. Class files go through
 * ASM's ClassRemapper with the prefix-renaming remapper below, and every other entry is copied
 * byte for byte.
 */
import java.io.*;
import java.util.zip.*;
import jdk.internal.org.objectweb.asm.*;
import jdk.internal.org.objectweb.asm.commons.*;

/**
 * Rewrites a Kotlin compiler plugin built for the embeddable compiler (its IntelliJ classes under
 * org.jetbrains.kotlin.com.intellij) so that kotlin-maven-plugin's compiler (com.intellij) loads it.
 * Usage: java --add-exports ... build/Relocate.java in.jar out.jar
 */
public class Relocate {
    public static void main(String[] args) throws IOException {
        String from = "org/jetbrains/kotlin/com/intellij/", to = "com/intellij/";
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Only names under the prefix change: org/jetbrains/kotlin/com/intellij/a/B
                // becomes com/intellij/a/B, and any other name comes back as it is.
                return name.startsWith(from) ? to + name.substring(from.length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads up to the end of the current entry only.
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // The new entry takes only the name, so the input's sizes and CRC are not reused
                // for the rewritten bytes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
