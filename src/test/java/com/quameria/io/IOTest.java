/*
 * Tests the IO file utility against a JUnit temporary folder. It covers path and name helpers,
 * creating folders and files, renaming, and writing and reading text, bytes, objects and streams.
 * It also covers ranged and random-access transfers, listing, sizing, tree walks, copying, moving,
 * classpath resources, MD5 and hiding. The write helper creates a file with its parent folders and
 * fills it. bareRelativeFolderInto runs copy or move on a source given only as a bare relative
 * name.
 */
package com.quameria.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quameria.java.bean.ActionException;
import com.quameria.java.bean.ResultCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOTest {

    @TempDir
    File tmp;

    private File write(String relativePath, String text) throws Exception {
        // IO.file creates the file together with any missing parent folders, as
        // fileMakesParentsAndReportsCreationOnce checks, and toFile then fills it.
        File file = IO.file(new File(tmp, relativePath).getAbsolutePath());
        IO.toFile(file, text);
        return file;
    }

    /**
     * Lets one helper drive both IO.copy and IO.move through method references, since both take a
     * source File and a target path.
     */
    private interface Transfer {
        void to(File from, String toPath) throws Exception;
    }

    /** A folder named without any parent component, made in the working directory. */
    private static void bareRelativeFolderInto(File target, Transfer transfer) throws Exception {
        // The nanoTime suffix keeps the name unique in the working directory, and the finally
        // block removes the folder even when the transfer fails.
        File relative = new File("quameria-io-" + System.nanoTime());
        try {
            IO.toFile(new File(relative, "r.txt"), "relative");
            transfer.to(relative, target.getPath());
            assertEquals("relative", IO.toString(new File(target, relative.getName() + "/r.txt")));
        } finally {
            IO.destroy(relative);
        }
    }

    @Test
    void pathsAndNames() throws Exception {
        // fitPath adds a separator only when one is missing, so both inputs give "a" followed by a
        // single separator.
        assertEquals("a" + File.separator, IO.fitPath("a"));
        assertEquals("a" + File.separator, IO.fitPath("a" + File.separator));

        File twoDots = write("a.tar.gz", "");
        // Only the last dot splits name from extension: a.tar.gz gives the name a.tar and the
        // extension gz.
        assertEquals("a.tar", IO.simpleFileName(twoDots));
        assertEquals("gz", IO.fileExtension(twoDots));
        File noDot = write("README", "");
        assertEquals("README", IO.simpleFileName(noDot));
        assertEquals("", IO.fileExtension(noDot));
        // A dot in a folder name is not treated as an extension: v1.2 keeps its full name and has
        // an empty extension.
        File dottedDir = IO.dir(new File(tmp, "v1.2").getPath());
        assertEquals("v1.2", IO.simpleFileName(dottedDir));
        assertEquals("", IO.fileExtension(dottedDir));

        // The code source of IO is either a classes folder that holds com/quameria/io/IO.class or
        // a jar file, and both forms are accepted.
        File codeSource = new File(IO.getJarAbsolutePath(IO.class));
        assertTrue(codeSource.exists());
        assertTrue(new File(codeSource, "com/quameria/io/IO.class").exists() || codeSource.isFile());
    }

    @Test
    void dirMakesNestedFoldersAndRejectsInvalidName() throws Exception {
        File nested = IO.dir(new File(tmp, "a/b/c").getPath());
        assertTrue(nested.isDirectory());
        // NUL is in both of OS's forbidden-character tables, so this name is invalid whichever
        // platform runs the test.
        assertThrows(IllegalArgumentException.class, () -> IO.dir(new File(tmp, "bad\0name").getPath()));
    }

    @Test
    void dirWithDefault() throws Exception {
        File def = new File("default");
        File file = write("x/file.txt", "");
        // With a default, dir returns that same default object for an empty or missing path. It
        // returns the parent for a file and the folder itself for a folder.
        assertSame(def, IO.dir("", def));
        assertSame(def, IO.dir(new File(tmp, "missing").getPath(), def));
        assertEquals(file.getParentFile(), IO.dir(file.getPath(), def));
        assertEquals(tmp, IO.dir(tmp.getPath(), def));
    }

    @Test
    void fileMakesParentsAndReportsCreationOnce() throws Exception {
        List<File> created = new ArrayList<>();
        String path = new File(tmp, "p/q/f.txt").getPath();
        File file = IO.file(path, created::add);
        assertTrue(file.isFile());
        // The second call finds the file already there, so the callback fires only for the first
        // creation.
        IO.file(path, created::add);
        assertEquals(List.of(file), created);
        // Reading POSIX permissions needs a file system that supports them. The created file must
        // not be writable or executable by others.
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
        assertFalse(permissions.contains(PosixFilePermission.OTHERS_WRITE));
        assertFalse(permissions.contains(PosixFilePermission.OTHERS_EXECUTE));
        assertEquals(new File(tmp, "p/g.txt"), IO.file(new File(tmp, "p"), "g.txt"));
    }

    @Test
    void rename() throws Exception {
        File old = write("old.txt", "data");
        File renamed = IO.rename(old, "new.txt");
        assertTrue(renamed.exists());
        assertFalse(old.exists());
        assertEquals("data", IO.toString(renamed));

        // The new name must be a bare name, and a separator in it is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> IO.rename(renamed, "a" + File.separator + "b"));
        // Renaming a file that does not exist fails with RESULT_BAD rather than ERROR.
        ActionException fail = assertThrows(ActionException.class, () -> IO.rename(new File(tmp, "missing"), "other"));
        assertEquals(ResultCode.RESULT_BAD, fail.getCode());
    }

    @Test
    void writeAndReadBack() throws Exception {
        File file = new File(tmp, "w/data.txt");
        IO.toFile(file, "héllo".getBytes(StandardCharsets.UTF_8));
        assertEquals("héllo", IO.toString(file));
        // Reading back "short" after "a longer text" shows that toFile truncates the old content
        // instead of overwriting it in place.
        IO.toFile(file, "a longer text");
        IO.toFile(file, "short");
        assertEquals("short", IO.toString(file));

        // The charset is given once by name and once as a Charset, and reading back must use the
        // same one.
        IO.toFile(file, "utf16", "UTF-16");
        assertEquals("utf16", IO.toString(file, StandardCharsets.UTF_16));
        IO.toFile(file, "latin", StandardCharsets.ISO_8859_1);
        assertArrayEquals("latin".getBytes(StandardCharsets.ISO_8859_1), IO.toBytes(file));

        File fromStream = IO.toFile(new File(tmp, "w/stream.txt").getPath(), new ByteArrayInputStream("stream".getBytes()));
        assertEquals("stream", IO.toString(fromStream));
        AtomicLong total = new AtomicLong();
        // The first callback argument is the running total, and after the last chunk it equals the
        // 8 bytes of "callback".
        assertTrue(IO.toFile(file, new ByteArrayInputStream("callback".getBytes()), new IO.OnWriteCallback() {
            @Override
            public boolean handler(long all, long now) {
                total.set(all);
                return true;
            }
        }));
        assertEquals(8, total.get());

        StringBuilder read = new StringBuilder();
        // Given a line callback, toString passes the content to the callback and returns an empty
        // string.
        assertEquals("", IO.toString(file, read::append));
        assertEquals("callback", read.toString());
    }

    @Test
    void toStringLinesSplitsEveryLineEnding() throws Exception {
        // Mixes CRLF, CR and LF endings so each is split as a line break, and no empty line
        // follows "d".
        File file = write("lines.txt", "a\r\nb\rc\nd");
        assertArrayEquals(new String[] {"a", "b", "c", "d"}, IO.toStringLines(file));
        List<String> lines = new ArrayList<>();
        IO.toStringLines(file, lines::add);
        assertEquals(List.of("a", "b", "c", "d"), lines);
    }

    @Test
    void objectRoundTrip() throws Exception {
        File file = new File(tmp, "object.bin");
        HashMap<String, List<Integer>> object = new HashMap<>(Map.of("k", List.of(1, 2)));
        IO.toFile(file, object);
        assertEquals(object, IO.toObject(file, HashMap.class));
    }

    @Test
    void toOutputStreamStopsWhenCallbackSaysStop() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        AtomicBoolean closed = new AtomicBoolean();
        // The callback allows a write only while the running total is at most 4096. With 5000
        // bytes the expected output of 4096 bytes shows the chunk that raised the total to 5000 is
        // not written. The result is false, and the close callback still runs.
        boolean whole = IO.toOutputStream(new ByteArrayInputStream(new byte[5000]), os, new IO.OnWriteCallback() {
            @Override
            public boolean handler(long total, long now) {
                return total <= 4096;
            }
        }, () -> closed.set(true));
        assertFalse(whole);
        assertEquals(4096, os.size());
        assertTrue(closed.get());
    }

    @Test
    void rangedToOutputStream() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The range 2 to 5 includes both ends, which gives "2345". Starting at 5 in a 3-byte
        // stream fails with code ERROR.
        IO.toOutputStream(new ByteArrayInputStream("0123456789".getBytes()), os, 2, 5);
        assertEquals("2345", os.toString());
        ActionException fail = assertThrows(ActionException.class,
            () -> IO.toOutputStream(new ByteArrayInputStream(new byte[3]), new ByteArrayOutputStream(), 5, 8));
        assertEquals(ResultCode.ERROR, fail.getCode());
    }

    @Test
    void randomAccessWriteAndRead() throws Exception {
        // (byte) i wraps every 256 values, so each position still holds a known value to compare.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        try (RandomAccessFile raf = IO.getRandomAccessFile(new File(tmp, "raf.bin"))) {
            IO.toRandomStream(raf, bytes);
            // The third argument is a length: 5000 bytes from offset 10 match bytes 10 to 5009.
            assertArrayEquals(Arrays.copyOfRange(bytes, 10, 5010), IO.toBytes(IO.toInputStream(raf, 10, 5000)));
            // A length of 0 reads to the end, here bytes 9000 to 9999.
            assertArrayEquals(Arrays.copyOfRange(bytes, 9000, 10000), IO.toBytes(IO.toInputStream(raf, 9000, 0)));
        }
    }

    @Test
    void listingSizeAndTree() throws Exception {
        File single = write("tree/a.txt", "aa");
        write("tree/sub/b.txt", "bbb");
        write("tree/sub/deep/c.txt", "c");
        IO.dir(new File(tmp, "tree/empty").getPath());
        File root = new File(tmp, "tree");

        // For a single file, listFile returns just that file. For a folder it returns the three
        // files found recursively, without folders.
        assertEquals(List.of(single), IO.listFile(single));
        assertEquals(3, IO.listFile(root).size());
        assertTrue(IO.listFile(root).stream().allMatch(File::isFile));
        // calcSize adds up the file bytes: 2 + 3 + 1 = 6.
        assertEquals(6, IO.calcSize(root));

        Map<String, File> walked = new TreeMap<>();
        // treeFile visits every entry, including folders and the empty one, keyed by the path
        // relative to the root. The TreeMap sorts the keys so they can be compared as a list.
        IO.treeFile(root.getPath()).foreach(walked::put);
        String sep = File.separator;
        assertEquals(List.of("", "a.txt", "empty", "sub", "sub" + sep + "b.txt", "sub" + sep + "deep",
            "sub" + sep + "deep" + sep + "c.txt"), new ArrayList<>(walked.keySet()));
        // The root itself is reported under the empty key as an absolute file.
        assertEquals(root.getAbsoluteFile(), walked.get(""));
    }

    @Test
    void copyFileAndFolder() throws Exception {
        File source = write("src/dir/a.txt", "new content");
        write("src/dir/sub/b.txt", "b");
        File target = new File(tmp, "dst");
        // The target already holds a longer a.txt, so the copy must replace it completely.
        write("dst/a.txt", "old and longer content");

        AtomicLong seen = new AtomicLong();
        IO.copy(source, target.getPath(), new IO.OnWriteCallback() {
            @Override
            public boolean handler(long total, long now) {
                seen.addAndGet(now);
                return true;
            }
        });
        assertEquals("new content", IO.toString(new File(target, "a.txt")));
        // The second callback argument is the size of each chunk, and the chunks add up to the 11
        // bytes of "new content".
        assertEquals(11, seen.get());

        IO.copy(new File(tmp, "src/dir"), target.getPath());
        assertEquals("new content", IO.toString(new File(target, "dir/a.txt")));
        assertEquals("b", IO.toString(new File(target, "dir/sub/b.txt")));
        assertTrue(source.exists());

        // Copying a file or folder into its own parent targets itself, and the content must stay
        // intact.
        IO.copy(source, source.getParent());
        IO.copy(new File(tmp, "src/dir"), new File(tmp, "src").getPath());
        assertEquals("new content", IO.toString(source));
        assertEquals("b", IO.toString(new File(tmp, "src/dir/sub/b.txt")));

        bareRelativeFolderInto(target, IO::copy);
    }

    @Test
    void moveFileAndFolderThenDestroy() throws Exception {
        File file = write("m/one.txt", "1");
        write("m/dir/two.txt", "2");
        write("m/dir/sub/three.txt", "3");
        File target = new File(tmp, "moved");

        IO.move(file, target.getPath());
        assertFalse(file.exists());
        assertEquals("1", IO.toString(new File(target, "one.txt")));

        IO.move(new File(tmp, "m/dir"), target.getPath());
        assertEquals("2", IO.toString(new File(target, "dir/two.txt")));
        assertEquals("3", IO.toString(new File(target, "dir/sub/three.txt")));
        // After both moves the source folder m holds no files.
        assertTrue(IO.listFile(new File(tmp, "m")).isEmpty());

        bareRelativeFolderInto(target, IO::move);

        IO.destroy(target);
        assertFalse(target.exists());
    }

    @Test
    void classpathResources() throws Exception {
        assertEquals("hello resource", IO.toString(IO.resourceToInputStream(getClass(), "sample.txt")));
        assertTrue(IO.resourceExist(getClass(), "sample.txt"));
        assertFalse(IO.resourceExist(getClass(), "missing.txt"));
        assertNull(IO.resourceToInputStream(getClass(), "missing.txt"));
        assertArrayEquals("hello resource".getBytes(), IO.resourceToBytes(getClass(), "sample.txt"));
        assertEquals("hello resource", IO.resourceToString(getClass(), "sample.txt"));
        assertEquals("hello resource", IO.resourceToString(getClass(), "/sample.txt"));
        File disk = IO.resourceToDisk(getClass(), "sample.txt", new File(tmp, "res/sample.txt").getPath());
        assertEquals("hello resource", IO.toString(disk));
        File missing = new File(tmp, "res/missing.txt");
        assertNull(IO.resourceToDisk(getClass(), "missing.txt", missing.getPath()));
        assertFalse(missing.exists());
    }

    @Test
    void md5CloneAndHide() throws Exception {
        File file = write("abc.txt", "abc");
        // The expected values are the standard MD5 digests of "abc" and of empty input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", IO.md5(file));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", IO.md5(new ByteArrayInputStream(new byte[0])));

        byte[] bytes = {1, 123, 44};
        // The clone must have equal contents but be a different array.
        byte[] clone = IO.bytesClone(bytes);
        assertArrayEquals(bytes, clone);
        assertNotSame(bytes, clone);

        IO.hideFile(file);
        // Reading dos:hidden needs a file system that exposes DOS attributes.
        assertEquals(Boolean.TRUE, Files.getAttribute(file.toPath(), "dos:hidden"));
    }
}
