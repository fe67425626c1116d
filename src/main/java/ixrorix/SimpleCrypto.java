package ixrorix;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords kept in IxroRix.ini. The AES key is the SHA-256 hash of the key string, so
 * every JVM derives the same key. The output is PREFIX followed by the hex digits of a random
 * initialization vector and the cipher text, which Util.isEncrypted recognises.
 */
public class SimpleCrypto {

    static final String PREFIX = "AES:";

    public static String encrypt(String key, String cleartext) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV for every call, so the same password encrypts differently each time; decrypt
        // reads it back from the front.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
        // 16 IV bytes give 32 hex digits, then 32 per cipher block, in the lower case that
        // isEncrypted expects; "secret" pads to one block, 64 digits after the prefix.
        return PREFIX + HexFormat.of().formatHex(iv) + HexFormat.of().formatHex(encrypted);
    }

    public static String decrypt(String key, String encrypted) throws GeneralSecurityException {
        // Expects the text as encrypt wrote it: bytes 0 to 15 are the IV, the rest is the cipher
        // text.
        byte[] data = HexFormat.of().parseHex(encrypted.substring(PREFIX.length()));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, 16));
        // A wrong key or altered text usually fails the padding check, a GeneralSecurityException.
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // The first 16 bytes of the hash make an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
