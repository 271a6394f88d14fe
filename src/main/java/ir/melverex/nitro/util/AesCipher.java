/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries ciphertext as
 * Base64 text. Both directions go through process, which fits the given key and IV strings into
 * fixed 32-byte and 16-byte buffers, so AES always runs with a 256-bit key. Calls on one instance
 * share the Cipher object and both buffers. sha256Hex is a separate static helper that returns a
 * hex digest.
 */
package ir.melverex.nitro.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /** The key and IV of the request fields (NitroBase.encrypt); the server side decrypts with the same two. */
    public static final String KEY = "jomlak-request-fields-key-256bit";
    public static final String IV = "jomlak-fields-iv";

    /**
     * Field initialisers run inside the constructor, which is why the constructor declares the
     * exceptions getInstance may throw.
     */
    private javax.crypto.Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

    private byte[] key = new byte[32]; //should be for AES-256 , aes-128 is 16
    private byte[] iv = new byte[16];

    public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    }

    /**
     * Hashes the UTF-8 bytes of input and writes each byte as two lowercase hex digits. A length
     * of 0 gives an empty string, any length above 64 gives all 64 characters, and a negative
     * length throws from substring.
     */
    public static String sha256Hex(String input, int length) throws java.security.NoSuchAlgorithmException, java.io.UnsupportedEncodingException {
        MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        digest.update(input.getBytes("UTF-8"));
        byte[] hash = digest.digest();
        StringBuffer hex = new StringBuffer();
        for (byte aHash : hash) hex.append(String.format("%02x", aHash));
        // SHA-256 gives 32 bytes, which is 64 hex characters. The string is cut to its first
        // length characters.
        return length > hex.toString().length() ? hex.toString() : hex.toString().substring(0, length);
    }

    private String process(String toEncrypt, String encKey, CipherMode cipherMode, String initialVector) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        int keyLength = encKey.getBytes("UTF-8").length;
        // Key bytes beyond 32 are dropped, and a shorter key fills only the front of the buffer: a
        // 40-byte key uses its first 32 bytes, while a 20-byte key leaves the last 12 as zeros.
        // The IV is fitted to 16 bytes the same way.
        int keyCount = encKey.getBytes("UTF-8").length > key.length ? key.length : keyLength;
        int IVLength = initialVector.getBytes("UTF-8").length;
        int IVCount = initialVector.getBytes("UTF-8").length > iv.length ? iv.length : IVLength;
        // A shorter key or IV than the last call's leaves zeros, not that call's bytes, behind it.
        java.util.Arrays.fill(key, (byte) 0);
        java.util.Arrays.fill(iv, (byte) 0);
        System.arraycopy(encKey.getBytes("UTF-8"), 0, key, 0, keyCount);
        System.arraycopy(initialVector.getBytes("UTF-8"), 0, iv, 0, IVCount);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        String encryptedText = "";
        if (cipherMode.equals(CipherMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encryptedTextBytes = cipher.doFinal(toEncrypt.getBytes("UTF-8"));
            // Base64.DEFAULT wraps the output into lines and ends it with a newline, so the result
            // carries line breaks.
            encryptedText = Base64.encodeToString(encryptedTextBytes, Base64.DEFAULT);
        }

        if (cipherMode.equals(CipherMode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // The input and the decrypted bytes use the platform default charset, which on Android
            // is UTF-8. Corrupt input or a wrong key can surface as BadPaddingException from
            // doFinal.
            byte[] cipherTextBytes = Base64.decode(toEncrypt.getBytes(), Base64.DEFAULT);
            byte[] decryptedBytes = cipher.doFinal(cipherTextBytes);
            encryptedText = new String(decryptedBytes);
        }

        return encryptedText;
    }


    public final String encrypt(String toEncrypt, String encKey, String initialVector) throws InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return process(toEncrypt, encKey, CipherMode.ENCRYPT, initialVector);
    }

    public final String decrypt(String toDecrypt, String encKey, String initialVector) throws InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return process(toDecrypt, encKey, CipherMode.DECRYPT, initialVector);
    }

    enum CipherMode {ENCRYPT, DECRYPT}
}
