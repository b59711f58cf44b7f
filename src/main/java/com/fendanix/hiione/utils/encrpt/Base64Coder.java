package com.fendanix.hiione.utils.encrpt;

class Base64Coder {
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
    private Base64Coder() {
    }
}
