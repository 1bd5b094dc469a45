/*
 * Converts between byte arrays and standard Base64 text over the +/ alphabet with padding, using
 * lookup tables built once in the static block. encode takes the input in 3-byte triplets, writes
 * four characters per triplet, then pads a last group of one or two bytes. decode strips spaces,
 * tabs, CR and LF in place, requires the rest to split into 4-character quartets, and decodes
 * every quartet but the last directly; padding is handled only in the last quartet. Both methods
 * return null for null input, and decode returns null for malformed text instead of throwing.
 */
package com.sydaria.shna.crypto;

/**
 *  Base64 codec
 */
public final class Base64Codec {

    /**
     * The decode table covers only 7-bit characters. isBase64Char tests this range before
     * indexing, so higher characters are rejected rather than overrunning the array.
     */
    private static final int ASCII_LIMIT = 128;
    private static final int ALPHABET_SIZE = 64;
    private static final int GROUP_BIT_COUNT = 24;
    private static final int BYTE_BITS = 8;
    private static final int TWO_BYTE_BITS = 16;
    private static final int CHARS_PER_GROUP = 4;
    /**
     * Matches any byte whose sign bit is set, that is, any negative byte. It picks the branch that
     * clears the one-bits copied in by an arithmetic shift.
     */
    private static final int SIGN_BIT_MASK = 0xFFFFFF80;

    private static char PAD_CHAR = 0x3D;
    /**
     * Characters outside the alphabet keep the value -1, which isBase64Char uses as its reject
     * marker.
     */
    private static byte[] DECODE_TABLE;
    private static char[] ENCODE_TABLE;

    static {
        int idx;
        int j;
        DECODE_TABLE = new byte[ASCII_LIMIT];
        ENCODE_TABLE = new char[ALPHABET_SIZE];
        for (idx = 0; idx < ASCII_LIMIT; idx++) {
            DECODE_TABLE[idx] = -1;
        }
        for (idx = 'Z'; idx >= 'A'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - 'A');
        }
        for (idx = 'z'; idx >= 'a'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - 'a' + 26);
        }
        for (idx = '9'; idx >= '0'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // Inverse of the decode table: index 0 gives 'A', 26 gives 'a', 52 gives '0', and 62 and
        // 63 give '+' and '/'.
        for (idx = 0; idx <= 25; idx++) {
            ENCODE_TABLE[idx] = (char) ('A' + idx);
        }
        for (idx = 26, j = 0; idx <= 51; idx++, j++) {
            ENCODE_TABLE[idx] = (char) ('a' + j);
        }
        for (idx = 52, j = 0; idx <= 61; idx++, j++) {
            ENCODE_TABLE[idx] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    private static boolean isPadChar(char c) {
        return (c == PAD_CHAR);
    }

    private static boolean isBase64Char(char c) {
        return ((c < ASCII_LIMIT) && (DECODE_TABLE[c] != -1));
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        int lengthDataBits = binaryData.length * BYTE_BITS;
        if (lengthDataBits == 0) {
            return "";
        }
        // Example: 5 bytes give 40 bits, which is one full triplet plus 16 left-over bits. That
        // makes two quartets, an 8-character result ending in one pad.
        int fewerThan24bits = lengthDataBits % GROUP_BIT_COUNT;
        int numberTriplets = lengthDataBits / GROUP_BIT_COUNT;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char[] encodedData = new char[numberQuartet * CHARS_PER_GROUP];

        byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;
        int encodedIndex = 0, dataIndex = 0;
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            // An arithmetic shift of a negative byte fills the top bits with ones, and the XOR
            // clears them. For b1 = -1, b1 >> 2 is still -1, and XOR with 0xc0 leaves 0x3F, index
            // 63.
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & SIGN_BIT_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            // The second character puts the low 2 bits of b1 (k) above the high 4 bits of b2.
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == BYTE_BITS) {
            // One leftover byte: its low 2 bits become the top of a zero-filled 6-bit value,
            // giving two characters followed by two pads.
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == TWO_BYTE_BITS) {
            // Two leftover bytes give three characters, the last holding b2's low 4 bits shifted
            // up, followed by one pad.
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        char[] base64Data = encoded.toCharArray();
        // remove white spaces
        int len = stripWhitespace(base64Data);
        // The length is counted after stripping. Four characters plus a newline count as 4 and
        // pass, while five non-whitespace characters return null.
        if (len % CHARS_PER_GROUP != 0) {
            return null;
        }
        int numberQuadruple = len / CHARS_PER_GROUP;
        // Text that is empty or holds only whitespace gives a zero-length array.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        // Sized for all-full quartets; it is trimmed below if the last quartet carries padding.
        byte[] decodedData = new byte[numberQuadruple * 3];
        char d1, d2, d3, d4;

        int i = 0, decodedIndex = 0, dataIndex = 0;
        // The loop stops one short so the last quartet, the only place padding is accepted, is
        // handled below. A pad in an earlier quartet fails isBase64Char and returns null.
        for (i = 0; i < numberQuadruple - 1; i++) {
            d1 = base64Data[dataIndex++];
            d2 = base64Data[dataIndex++];
            d3 = base64Data[dataIndex++];
            d4 = base64Data[dataIndex++];

            if (!isBase64Char(d1) || !isBase64Char(d2) || !isBase64Char(d3) || !isBase64Char(d4)) {
                return null;
            }

            // Decode 4 hextets into 3 bytes
            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];
            decodedData[decodedIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[decodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) ((b3 << 6) | b4);
        }

        d1 = base64Data[dataIndex++];
        d2 = base64Data[dataIndex];
        if (!isBase64Char(d1) || !isBase64Char(d2)) {
            return null;
        }

        byte b1 = DECODE_TABLE[d1];
        byte b2 = DECODE_TABLE[d2];
        d3 = base64Data[dataIndex + 1];
        d4 = base64Data[dataIndex + 2];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            if (isPadChar(d3) && isPadChar(d4)) {
                // With two pads only 8 bits carry data, so the low 4 bits of the second value must
                // be zero; other values are rejected.
                if ((b2 & 0xf) != 0) {
                    return null;
                }
                // decodedIndex equals i * 3 here, the number of bytes copied from the full
                // quartets.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[decodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (isBase64Char(d3) && isPadChar(d4)) {
                byte b3 = DECODE_TABLE[d3];
                if ((b3 & 0x3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[decodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                return null;
            }
        } else {
            // No padding: three more bytes are written, and the untrimmed array is returned.
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];
            decodedData[decodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[decodedIndex++] = (byte) (b3 << 6 | b4);
        }

        return decodedData;
    }

    /**
     * Moves the non-whitespace characters to the front of the same array and returns their count.
     * Slots past that count keep their old characters, so callers must read only up to the
     * returned length.
     */
    private static int stripWhitespace(char array[]) {
        int pos = 0;
        if (array != null) {
            for (int counter = 0, len = array.length; counter < len; counter++) {
                if (!isWhitespace(array[counter])) {
                    array[pos++] = array[counter];
                }
            }
        }
        return pos;
    }

}
