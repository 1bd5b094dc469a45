/*
 * Checks that a last group of four characters with one '=' decodes to two bytes, and that a
 * non-alphabet character in that group makes decode return null.
 */
package com.sydaria.shna.crypto;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

public class Base64CodecTest {

    @Test
    public void aLastQuartetWithOnePadDecodesOnlyAlphabetCharacters() {
        assertArrayEquals("Ma".getBytes(), Base64Codec.decode("TWE="));
        assertNull(Base64Codec.decode("TW\u00e9="));
    }
}
