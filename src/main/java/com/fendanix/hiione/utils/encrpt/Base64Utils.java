package com.fendanix.hiione.utils.encrpt;

import java.io.ByteArrayOutputStream;

public class Base64Utils {
    // Mapping table from 6-bit nibbles to Base64 characters.
    private static char[] encodeTable;

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] decodeTable;

    // Initialize the encodeTable and decodeTable mapping tables
    static {
        int k = 0;
        int i = 0;
        char c = 0;
        // fill encodeTable
        encodeTable = new char[64];
        for (c = 'A'; c <= 'Z'; c++) {
            encodeTable[k++] = c;
        }
        for (c = 'a'; c <= 'z'; c++) {
            encodeTable[k++] = c;
        }
        for (c = '0'; c <= '9'; c++) {
            encodeTable[k++] = c;
        }
        encodeTable[k++] = '+';
        encodeTable[k++] = '/';

        // fill decodeTable
        decodeTable = new byte[128];
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (i = 0; i < 64; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
     }

    /**
     * Utility class, not meant to be instantiated.
     */
    private Base64Utils() {
    }

    /**
     * Standard Base64 with '=' padding and no line breaks.
     */
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            sb.append(encodeTable[b0 >>> 2]);
            sb.append(encodeTable[((b0 & 0x03) << 4) | (b1 >>> 4)]);
            sb.append(i + 1 < data.length ? encodeTable[((b1 & 0x0f) << 2) | (b2 >>> 6)] : '=');
            sb.append(i + 2 < data.length ? encodeTable[b2 & 0x3f] : '=');
        }
        return sb.toString();
    }

    /**
     * Decodes up to the first '='; characters outside the table (line breaks, spaces) are skipped.
     */
    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') {
                break;
            }
            if (c >= decodeTable.length || decodeTable[c] < 0) {
                continue;
            }
            bits = (bits << 6) | decodeTable[c];
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write((bits >> count) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
