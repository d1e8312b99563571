/*
 * Builds a small jar in a temporary folder with one directory entry and two file entries, then
 * checks JarReader against it. It checks lookup by entry name, byte reads, the map of file entries
 * and failure on an unknown name. The reader is closed by try-with-resources after the checks.
 */
package com.quameria.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarReaderTest {

    @TempDir
    File tmp;

    @Test
    void readsFileEntries() throws Exception {
        File jar = new File(tmp, "test.jar");
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
            // The "dir/" entry has no data, and the reader is expected to leave it out of its file
            // entries.
            jos.putNextEntry(new JarEntry("dir/"));
            jos.putNextEntry(new JarEntry("dir/a.txt"));
            jos.write("A".getBytes());
            jos.putNextEntry(new JarEntry("b.txt"));
            jos.write("BB".getBytes());
        }
        // The JarOutputStream has been closed by now, so the archive is complete before it is
        // read.
        try (JarReader reader = new JarReader(jar)) {
            assertTrue(reader.has("dir/a.txt"));
            assertFalse(reader.has("dir/"));
            assertArrayEquals("BB".getBytes(), reader.getBytes("b.txt"));
            assertArrayEquals("A".getBytes(), reader.getBytes("dir/a.txt"));
            // Only the two file entries are keys, and the directory entry is absent.
            assertEquals(Set.of("dir/a.txt", "b.txt"), reader.getFiles().keySet());
            // An unknown name throws FileNotFoundException rather than returning null.
            assertThrows(FileNotFoundException.class, () -> reader.getBytes("missing.txt"));
        }
    }
}
