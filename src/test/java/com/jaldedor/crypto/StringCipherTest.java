package com.jaldedor.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class StringCipherTest {

    @Test
    public void decryptUndoesEncrypt() throws Exception {
        String text = "<vvm><mobile>13800000000</mobile></vvm>";
        assertEquals(text, StringCipher.decrypt(StringCipher.encrypt(text)));
        assertEquals(text, StringCipher.decryptStream(new ByteArrayInputStream(StringCipher.encryptToBytes(text))));
    }
}
