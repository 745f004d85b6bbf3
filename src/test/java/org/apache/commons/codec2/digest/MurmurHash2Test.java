/*
 * Compares this package's MurmurHash2 with Apache Commons Codec's MurmurHash2 for the 32- and
 * 64-bit string, byte-array and seeded variants.
 */
package org.apache.commons.codec2.digest;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MurmurHash2Test {

    @Test
    public void hashesMatchTheReferenceForEveryTailLength() {
        String text = "The quick brown fox jumps over the lazy dog";
        // Lengths 0 through 16 cover every remainder left by the 4-byte (32-bit) and 8-byte
        // (64-bit) block loops, including empty input.
        for (int len = 0; len <= 16; len++) {
            String s = text.substring(0, len);
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            assertEquals(org.apache.commons.codec.digest.MurmurHash2.hash32(s), MurmurHash2.hash32(s));
            assertEquals(org.apache.commons.codec.digest.MurmurHash2.hash64(s), MurmurHash2.hash64(s));
            assertEquals(org.apache.commons.codec.digest.MurmurHash2.hash32(b, len, 7), MurmurHash2.hash32(b, len, 7));
            assertEquals(org.apache.commons.codec.digest.MurmurHash2.hash64(b, len, 7), MurmurHash2.hash64(b, len, 7));
        }
        // The string overload with offset 4 and length 5 hashes only that substring of the text.
        assertEquals(org.apache.commons.codec.digest.MurmurHash2.hash32(text, 4, 5), MurmurHash2.hash32(text, 4, 5));
        assertEquals(org.apache.commons.codec.digest.MurmurHash2.hash64(text, 4, 5), MurmurHash2.hash64(text, 4, 5));
    }
}
