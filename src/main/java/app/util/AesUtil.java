/*
 * Decrypts Base64-encoded AES ciphertext in CBC mode with PKCS5 padding and returns the plaintext
 * as a UTF-8 string. The key comes from the caller as text, and the IV comes from the shared
 * static ivText field, so every call with the same key and IV text produces the same cipher setup.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public abstract class AesUtil {
    /**
     * Shared IV for every decryption. Its getBytes() result must be exactly 16 bytes, the AES
     * block size, or cipher init throws InvalidAlgorithmParameterException. The field is public
     * and non-final, so a change here affects all later calls.
     */
    public static String ivText = "IV_PLACEHOLDER16";

    /**
     * aes解密
     *
     * @param encryptedText 密文
     * @param keyText       key
     */
    public static String decryptAes(String encryptedText, String keyText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 解base64
        byte[] encrypted = Base64.decodeBase64(encryptedText);
        // Key bytes use the platform default charset. AES accepts only 16, 24 or 32 key bytes, so
        // a key string of any other encoded length fails at init with InvalidKeyException.
        byte[] raw = keyText.getBytes();
        // AES 解密
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // iv
        byte[] ivByte = ivText.getBytes();
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivByte);
        // AES 解密工具
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A wrong key or IV usually shows up at doFinal as BadPaddingException rather than here,
        // because CBC decryption only checks the padding at the end.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        // 解密后字节流
        byte[] original = cipher.doFinal(encrypted);
        // 字节流转字符串
        return new String(original, "UTF-8");
    }
}
