package com.obrorio.speex.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeexTest {

    @Test
    public void encodesAFrameAndDecodesItToTheSameLength() {
        Speex speex = new Speex();
        speex.initialize();
        short[] pcm = new short[160];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(i * 2 * Math.PI / 20));
        }
        byte[] encoded = new byte[160];
        int size = speex.encode(pcm, 0, encoded, encoded.length);
        assertEquals(38, size);

        short[] decoded = new short[160];
        assertEquals(160, speex.decode(encoded, decoded, 160));
        int energy = 0;
        for (short sample : decoded) {
            energy += Math.abs(sample);
        }
        assertTrue(energy > 0);
    }
}
