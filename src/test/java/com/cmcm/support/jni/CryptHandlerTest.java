/*
 * Checks that CryptHandler's AES encryption round-trips a short query string under a 16-byte key
 * and rejects a different key.
 */
package com.cmcm.support.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;

public class CryptHandlerTest {

    @Test
    public void aesRoundTrip() throws Exception {
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        byte[] raw = "udid=0&ver=1".getBytes("UTF-8");

        byte[] encrypted = CryptHandler.encrypt(key, raw);
        // Twelve bytes in and one 16-byte block out, so the output is padded up to the block size.
        assertEquals(16, encrypted.length);
        assertFalse(Arrays.equals(raw, encrypted));
        assertArrayEquals(raw, CryptHandler.decrypt(key, encrypted));

        // A wrong key fails the padding check: the error is caught and null returned.
        assertNull(CryptHandler.decrypt("fedcba9876543210".getBytes("UTF-8"), encrypted));
    }
}
