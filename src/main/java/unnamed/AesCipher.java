/*
 * Runs a single AES operation. Encrypt and decrypt share one helper that creates a new Cipher on
 * each call, so no cipher state is kept between calls.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the given transformation, key and IV, as CryptHandler calls it.
 */
public class AesCipher {

    public static byte[] encrypt(byte[] raw, byte[] key, byte[] iv, String algorithm) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, raw, key, iv, algorithm);
    }

    public static byte[] decrypt(byte[] encrypted, byte[] key, byte[] iv, String algorithm) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, encrypted, key, iv, algorithm);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key, byte[] iv, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        // The key must be 16, 24 or 32 bytes and the IV must fit the transformation; any failure
        // propagates to the caller.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
