/*
 * Drives Digest.main as a command-line tool and compares what it prints. A file argument gives the
 * hex digest, two spaces and the path. ALL gives one "NAME hex" line per algorithm. A lower-case
 * algorithm name still hashes the plain argument abc to its known MD5. No arguments throws
 * IllegalArgumentException.
 */
package org.apache.commons.codec2.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class DigestTest {

    /**
     * Swaps System.out for a UTF-8 buffer and restores it in finally, so a main that throws still
     * leaves later tests printing to the console.
     */
    private static String run(String... args) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Digest.main(args);
        } finally {
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void fileDigestPrintsHexAndName() throws Exception {
        File file = File.createTempFile("digest", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad  " + file.getPath() + "\n",
                run("SHA-256", file.getPath()));
    }

    @Test
    public void allPrintsOneLinePerAlgorithmAndLowerCaseNameFallsBack() throws Exception {
        String all = run("ALL", "abc");
        assertTrue(all.contains("MD5 900150983cd24fb0d6963f7d28e17f72\n"));
        assertTrue(all.contains("SHA-1 a9993e364706816aba3e25717850c26c9cd0d89d\n"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72\n", run("md5", "abc"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noArgumentGivesUsage() throws Exception {
        run();
    }
}
