/*
 * Command-line tool that prints hex digests. The first argument names an algorithm, or "ALL" or
 * "*" for every one the runtime supports; the remaining arguments are inputs. Each input is hashed
 * as a regular file, as each regular file directly inside a directory, or as the bytes of the text
 * itself, printing one line per result with an optional algorithm prefix and file name. With no
 * inputs, standard input is hashed instead.
 */
package org.apache.commons.codec2.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.MessageDigestAlgorithms;

public class Digest {
    private final String[] args;
    private final String algorithm;
    private final String[] inputs;

    private Digest(String[] args) {
        if (args == null) {
            throw new IllegalArgumentException("args");
        }
        if (args.length == 0) {
            throw new IllegalArgumentException(String.format("Usage: java %s [algorithm] [FILE|DIRECTORY|string] ...",
                    Digest.class.getName()));
        }
        this.args = args;
        algorithm = args[0];
        // With only the algorithm argument, inputs stays null, which later makes run read standard
        // input.
        if (args.length <= 1) {
            inputs = null;
        } else {
            inputs = new String[args.length - 1];
            System.arraycopy(args, 1, inputs, 0, inputs.length);
        }
    }

    public static void main(String[] args) throws IOException {
        new Digest(args).run();
    }

    private void println(String prefix, byte[] digest) {
        println(prefix, digest, null);
    }

    private void run() throws IOException {
        // "ALL" or "*" digests the inputs with every available algorithm
        if (!algorithm.equalsIgnoreCase("ALL") && !algorithm.equals("*")) {
            // getDigest with a null default gives null for an unknown name, so a second lookup
            // tries the name upper-cased under Locale.ROOT, e.g. "md5" becomes "MD5"; the
            // one-argument getDigest fails if that name is unknown too.
            MessageDigest messageDigest = DigestUtils.getDigest(algorithm, null);
            if (messageDigest != null) {
                run("", messageDigest);
            } else {
                run("", DigestUtils.getDigest(algorithm.toUpperCase(Locale.ROOT)));
            }
            return;
        }
        run(MessageDigestAlgorithms.values());
    }

    @Override
    public String toString() {
        return String.format("%s %s", super.toString(), Arrays.toString(args));
    }

    private void println(String prefix, byte[] digest, String fileName) {
        // Two spaces separate the hex digest from the file name; without a name only the prefix
        // and hex are printed.
        System.out.println(prefix + Hex.encodeHexString(digest) + (fileName != null ? "  " + fileName : ""));
    }

    private void run(String[] digestAlgorithms) throws IOException {
        for (String messageDigestAlgorithm : digestAlgorithms) {
            // Algorithms the runtime lacks are skipped silently; each available one prints with
            // its name and a space as prefix, e.g. "MD5 ".
            if (DigestUtils.isAvailable(messageDigestAlgorithm)) {
                run(messageDigestAlgorithm + " ", messageDigestAlgorithm);
            }
        }
    }

    private void run(String prefix, MessageDigest messageDigest) throws IOException {
        if (inputs == null) {
            println(prefix, DigestUtils.digest(messageDigest, System.in));
            return;
        }
        // each input is a file, a directory of files, or a literal string
        for (String source : inputs) {
            File file = new File(source);
            if (file.isFile()) {
                println(prefix, DigestUtils.digest(messageDigest, file), source);
            } else if (file.isDirectory()) {
                // listFiles gives null when the directory cannot be read, and then nothing is
                // printed; subdirectories inside are not entered.
                File[] files = file.listFiles();
                if (files != null) {
                    run(prefix, messageDigest, files);
                }
            } else {
                // A source that is neither a file nor a directory is taken as literal text, hashed
                // in the platform default charset and printed without a name.
                println(prefix, DigestUtils.digest(messageDigest, source.getBytes(Charset.defaultCharset())));
            }
        }
    }

    private void run(String prefix, MessageDigest messageDigest, File[] files) throws IOException {
        for (File file : files) {
            if (file.isFile()) {
                println(prefix, DigestUtils.digest(messageDigest, file), file.getName());
            }
        }
    }

    private void run(String prefix, String messageDigestAlgorithm) throws IOException {
        run(prefix, DigestUtils.getDigest(messageDigestAlgorithm));
    }
}
