package ir.melverex.nitro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request fields the app sends are AES/CBC in Base64: what one side encrypts, the other reads back. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void encryptThenDecryptGivesTheTextBack() throws Exception {
        String key = "0123456789abcdef0123456789abcdef";
        String iv = "fedcba9876543210";
        String sealed = new AesCipher().encrypt("09121234567", key, iv);
        assertNotEquals("09121234567", sealed.trim());
        assertEquals("09121234567", new AesCipher().decrypt(sealed, key, iv));
    }
}
