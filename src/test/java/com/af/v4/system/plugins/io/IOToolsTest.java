/*
 * Checks the IOTools classpath resource helpers against io/sample.txt, whose lines end in CRLF.
 * The tests cover existence checks and the difference between raw text and line-normalized
 * reading. They also cover absolute paths, including a directory whose name has a space and
 * Chinese characters. A callback form is tested that receives either the open stream or the
 * missing path.
 */
package com.af.v4.system.plugins.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class IOToolsTest {

    private static final String FILE = "io/sample.txt";

    @Test
    void readResources() {
        assertTrue(IOTools.hasResource(FILE));
        assertFalse(IOTools.hasResource("io/none.txt"));
        // readText keeps the CRLF bytes as stored.
        assertEquals("first line\r\nsecond line\r\n", IOTools.readText(FILE));
        // readFile returns each line followed by \n, so CRLF becomes LF.
        assertEquals("first line\nsecond line\n", IOTools.readFile(FILE));
        assertTrue(IOTools.getAbsolutePath(FILE).endsWith("/sample.txt"));
        // 目录名含空格和中文
        assertEquals("中文\n", IOTools.readFile("io/目录 a/note.txt"));
        // The path must be a real filesystem path; a URL-encoded space or Chinese name would fail
        // isFile.
        assertTrue(new File(IOTools.getAbsolutePath("io/目录 a/note.txt")).isFile());
    }

    @Test
    void streamOrNotFoundHandler() {
        AtomicReference<String> seen = new AtomicReference<>();
        IOTools.getStream(FILE, stream -> {
            try {
                // new String without a charset uses the platform default, which matters only for
                // the ASCII content here.
                seen.set(new String(stream.readAllBytes()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, path -> seen.set("missing " + path));
        assertEquals("first line\nsecond line\n", seen.get());
        // For a missing resource, only the not-found handler runs, and it receives the path as
        // given.
        IOTools.getStream("io/none.txt", stream -> seen.set("found"), path -> seen.set("missing " + path));
        assertEquals("missing io/none.txt", seen.get());
    }

    @Test
    void missingFileAndAbsolutePathAreRefused() {
        assertThrows(RuntimeException.class, () -> IOTools.readText("io/none.txt"));
        assertThrows(RuntimeException.class, () -> IOTools.getAbsolutePath("io/none.txt"));
        // A leading "/" is refused with a RuntimeException rather than answered with false.
        assertThrows(RuntimeException.class, () -> IOTools.hasResource("/" + FILE));
    }
}
