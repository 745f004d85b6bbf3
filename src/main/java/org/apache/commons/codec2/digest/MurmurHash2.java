/*
 * Computes 32-bit and 64-bit MurmurHash2-style hashes of byte arrays. Each hash starts from the
 * seed mixed with the length, folds in full 4- or 8-byte little-endian blocks with
 * multiply-and-shift mixing, folds in the leftover tail bytes, and finishes with a final round of
 * shifts and multiplies. The String overloads hash the bytes of the platform default charset under
 * a fixed default seed, so results for non-ASCII text depend on that charset.
 */
package org.apache.commons.codec2.digest;

public final class MurmurHash2 {
    private MurmurHash2() {}

    /**
     * Only the first length bytes of data are read, so data must hold at least that many. Blocks
     * are read little-endian: bytes 01 02 03 04 form 0x04030201.
     */
    public static int hash32(byte[] data, int length, int seed) {
        int hash = seed ^ length;
        int blockCount = length / 4;
        for (int block = 0; block < blockCount; block++) {
            int index = block * 4;
            int k = ((data[index + 0] & 0xff) + ((data[index + 1] & 0xff) << 8) + ((data[index + 2] & 0xff) << 16)
                    + ((data[index + 3] & 0xff) << 24)) * 1540483477;
            hash = hash * 1540483477 ^ (k >>> 24 ^ k) * 1540483477;
        }
        // mix in the remaining tail bytes
        int remainder = length % 4;
        // The tail is the last length % 4 bytes, starting at length & ~3; e.g. length 7 gives one
        // block of bytes 0 to 3 and a three-byte tail at indexes 4, 5 and 6. A remainder of 0
        // skips tail mixing.
        if (remainder != 1) {
            if (remainder != 2) {
                if (remainder == 3) {
                    hash ^= (data[(length & ~3) + 2] & 0xff) << 16;
                    hash ^= (data[(length & ~3) + 1] & 0xff) << 8;
                    hash = (data[length & ~3] & 0xff ^ hash) * 1540483477;
                }
            } else {
                hash ^= (data[(length & ~3) + 1] & 0xff) << 8;
                hash = (data[length & ~3] & 0xff ^ hash) * 1540483477;
            }
        } else {
            hash = (data[length & ~3] & 0xff ^ hash) * 1540483477;
        }
        int result = (hash >>> 13 ^ hash) * 1540483477;
        return result ^ result >>> 15;
    }

    public static long hash64(byte[] data, int length, int seed) {
        // The seed is widened as unsigned so a negative seed does not fill the upper 32 bits with
        // ones; length is promoted to long before the multiply.
        long hash = seed & 0xffffffffL ^ length * -4132994306676758123L;
        int blockCount = length / 8;
        for (int block = 0; block < blockCount; block++) {
            int index = block * 8;
            long k = ((data[index + 0] & 0xffL) + ((data[index + 1] & 0xffL) << 8) + ((data[index + 2] & 0xffL) << 16)
                    + ((data[index + 3] & 0xffL) << 24) + ((data[index + 4] & 0xffL) << 32) + ((data[index + 5] & 0xffL) << 40)
                    + ((data[index + 6] & 0xffL) << 48) + ((data[index + 7] & 0xffL) << 56)) * -4132994306676758123L;
            hash = (hash ^ (k ^ k >>> 47) * -4132994306676758123L) * -4132994306676758123L;
        }
        // mix in the remaining tail bytes; the cases fall through on purpose
        switch (length % 8) {
            // For length 11, case 3 XORs byte 10 at bit 16, falls through to XOR byte 9 at bit 8,
            // then mixes byte 8 and multiplies.
            case 7:
                hash ^= (long) (data[(length & ~7) + 6] & 0xff) << 48;
            case 6:
                hash ^= (long) (data[(length & ~7) + 5] & 0xff) << 40;
            case 5:
                hash ^= (long) (data[(length & ~7) + 4] & 0xff) << 32;
            case 4:
                hash ^= (long) (data[(length & ~7) + 3] & 0xff) << 24;
            case 3:
                hash ^= (long) (data[(length & ~7) + 2] & 0xff) << 16;
            case 2:
                hash ^= (long) (data[(length & ~7) + 1] & 0xff) << 8;
            case 1:
                hash = (hash ^ data[length & ~7] & 0xff) * -4132994306676758123L;
                break;
            default:
                break;
        }
        long result = (hash ^ hash >>> 47) * -4132994306676758123L;
        return result ^ result >>> 47;
    }

    public static int hash32(byte[] data, int length) {
        return hash32(data, length, -1756908916);
    }

    public static int hash32(String text) {
        byte[] bytes = text.getBytes();
        return hash32(bytes, bytes.length);
    }

    /**
     * The third argument is a count, not an end index: hash32("abcdef", 1, 3) hashes "bcd".
     */
    public static int hash32(String text, int from, int length) {
        return hash32(text.substring(from, length + from));
    }

    public static long hash64(byte[] data, int length) {
        return hash64(data, length, -512093083);
    }

    public static long hash64(String text) {
        byte[] bytes = text.getBytes();
        return hash64(bytes, bytes.length);
    }

    /**
     * Uses the same from and count convention as hash32, so hash64("abcdef", 2, 2) hashes "cd".
     */
    public static long hash64(String text, int from, int length) {
        return hash64(text.substring(from, length + from));
    }
}
