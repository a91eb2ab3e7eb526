/*
 * Wraps AesCipher for AES/CBC/PKCS5Padding, passing the same keyAndIV array twice to both encrypt
 * and decrypt.
 */
package com.cmcm.support.jni;

import unnamed.AesCipher;

public class CryptHandler {
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] keyAndIV, byte[] raw)
    {
        // Any failure is printed and null is returned, so callers must check for null.
        byte[]  encryptedData = null;

        try
        {
            encryptedData = AesCipher.encrypt(raw, keyAndIV, keyAndIV, CIPHER_ALGORITHM);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return encryptedData;
    }

    public static byte[] decrypt(byte[] keyAndIV, byte[] encrypted)
    {
        // Stays null if decryption throws.
        byte[] decryptedData = null;
        try
        {
            decryptedData = AesCipher.decrypt(encrypted, keyAndIV, keyAndIV, CIPHER_ALGORITHM);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return decryptedData;
    }
}
