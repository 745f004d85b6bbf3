// Stand-in for the strongSwan fork's SignUtils, whose own keys are hidden and not reproduced: it encodes
// and decodes with the stand-in's own AES secret (the backend key exchange and the stored account record)
// and hands out the public half of the stand-in's own RSA key pair (the backend stand-in holds the private half).
package org.strongswan.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    private static final SecretKeySpec SECRET = new SecretKeySpec("stand-in-secret!".getBytes(StandardCharsets.UTF_8), "AES");
    private static final int IV_LENGTH = 12;

    /** Base64 X.509 public key of the stand-in's own RSA pair. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDLfU/Vbh/Cv9OZCaY74YVeEcqH8fE2zQJc/j/G+Ppabl65jegqhmuTtxCEFAQiDXnnvEgT0jD/ngtkeZFbk0JCUaIm5QtacGd5fgoSgAQjRLsXgsAehpXx98s8Gt29ii0UeDrepbuM+nVUl+yGACGZ4Dy698o1wRP0Cznpvh1j4QIDAQAB";

    /** Reverses getEData; null for null or for text it cannot decode. */
    public static String getDData(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, SECRET, new GCMParameterSpec(128, Arrays.copyOf(bytes, IV_LENGTH)));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** AES/GCM with the stand-in's secret, a fresh IV in front, Base64 out; null for null. */
    public static String getEData(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, SECRET, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }
}
