/*
 * Encodes a string as Base64 text using the standard alphabet, with A-Z, a-z, 0-9, '+' and '/' for
 * values 0 to 63 and '=' for padding. encode first turns the string into bytes with
 * DataOutputStream.writeUTF, so the encoded bytes begin with the two length bytes that writeUTF
 * writes. encodeBytes then maps each 3-byte group to 4 characters through encodeTable. The static
 * block and staticClinitSuperClone build both tables, and staticSuperCleaningRoutine drops them,
 * so encoding needs the tables to be built again after a cleaning.
 */
package unnamed;

import multime.MultiME;

public final class Base64
{
    private static byte decodeTable[];
    private static byte encodeTable[];

    static {
        MultiME.classLoaded("dn");
        // decodeTable maps a character code to its 6-bit value, with -1 for characters outside the
        // alphabet.
        decodeTable = new byte[255];
        encodeTable = new byte[64];
        for (int k = 0; k < 255; k++) decodeTable[k] = -1;

        for (int k = 'Z'; k >= '\101'; k--) decodeTable[k] = (byte)(k - 65);

        for (int k = 'z'; k >= 'a'; k--) decodeTable[k] = (byte)((k - 97) + 26);

        for (int k = '9'; k >= '0'; k--) decodeTable[k] = (byte)((k - 48) + 52);

        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for (int k = 0; k <= 25; k++) encodeTable[k] = (byte)(65 + k);

        // Index 26 maps to 97, which is 'a', so 71 + k runs from 'a' to 'z'.
        for (int k = 26; k <= 51; k++) encodeTable[k] = (byte)(71 + k);

        // Index 52 maps to 48, which is '0', so k - 4 runs from '0' to '9'.
        for (int k = 52; k <= 61; k++) encodeTable[k] = (byte)(k - 4);

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }

    public static String encode(String data) {
        byte[] utf8 = toUtf8Bytes(data);
        return new String(encodeBytes(utf8));
    }

    /**
     * writeUTF emits modified UTF-8 after a two-byte length, and any exception makes this return
     * null.
     */
    private static byte[] toUtf8Bytes(String data) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            out.writeUTF(data);
            byte ret[] = bytes.toByteArray();
            return ret;
        } catch(Exception ex) {}
        return null;
    }

    /**
     * Full groups are done in the loop, and a leftover of 8 or 16 bits gets two or one '='. For
     * example, 77, 97, 110 gives 19, 1<<4|6 = 22, 1<<2|1 = 5 and 110&63 = 46, which encode as
     * "TWFu".
     */
    private static byte[] encodeBytes(byte[] data)
    {
        int d = 0;
        int e = 0;
        int len = data.length;
        int num = 8 * len;
        int mod = num % 24;
        int numberBlocks = num / 24;
        byte[] out = null;
        // The size rounds up to whole 4-character groups, so 5 bytes (40 bits, mod 16) give 8
        // characters.
        out = new byte[mod == 0 ? numberBlocks * 4 : 4 * (numberBlocks + 1)];
        for (int i = 0; i < numberBlocks; i++)
        {
            int dataIndex = i * 3;
            int outIndex = i * 4;
            byte b1 = data[dataIndex];
            byte b2 = data[dataIndex + 1];
            byte b3 = data[dataIndex + 2];
            // d keeps the low 2 bits of the first byte and e the low 4 bits of the second, which
            // become the top bits of the next 6-bit index.
            d = b1 & 3;
            e = b2 & 15;
            // Shift right while clearing the sign-extended high bits
            b1 = (byte)((b1 & 0xffffff80) != 0 ? b1 >> 2 ^ 0xffffffc0 : b1 >> 2);
            b2 = (byte)((b2 & 0xffffff80) != 0 ? b2 >> 4 ^ 0xfffffff0 : b2 >> 4);
            b3 = (byte)((b3 & 0xffffff80) != 0 ? b3 >> 6 ^ 0xfffffffc : b3 >> 6);
            int outIndex0 = outIndex;
            out[outIndex0] = encodeTable[b1];
            int outIndex1 = outIndex + 1;
            out[outIndex1] = encodeTable[d << 4 | b2];
            int outIndex2 = outIndex + 2;
            out[outIndex2] = encodeTable[e << 2 | b3];
            int outIndex3 = outIndex + 3;
            out[outIndex3] = encodeTable[data[dataIndex + 2] & 63];
        }

        int dataI = numberBlocks * 3;
        int outI = numberBlocks * 4;
        if(mod == 8)
        {
            byte b1 = data[dataI];
            d = b1 & 3;
            b1 = (byte)((b1 & 0xffffff80) != 0 ? b1 >> 2 ^ 0xffffffc0 : b1 >> 2);
            out[outI] = encodeTable[b1];
            outI++;
            out[outI] = encodeTable[d << 4];
            outI++;
            // Code 61 is '='.
            out[outI] = 61;
            outI++;
            out[outI] = 61;
        } else
        if(mod == 16)
        {
            byte b1 = data[dataI];
            byte b2 = data[dataI + 1];
            d = b1 & 3;
            e = b2 & 15;
            b1 = (byte)((b1 & 0xffffff80) != 0 ? b1 >> 2 ^ 0xffffffc0 : b1 >> 2);
            b2 = (byte)((b2 & 0xffffff80) != 0 ? b2 >> 4 ^ 0xfffffff0 : b2 >> 4);
            out[outI] = encodeTable[b1];
            outI++;
            out[outI] = encodeTable[d << 4 | b2];
            outI++;
            out[outI] = encodeTable[e << 2];
            outI++;
            out[outI] = 61;
        }
        return out;
    }

    /**
     * Repeats the static initializer, so the tables can be rebuilt after
     * staticSuperCleaningRoutine.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dn");
        decodeTable = new byte[255];
        encodeTable = new byte[64];
        for (int k = 0; k < 255; k++) decodeTable[k] = -1;

        for (int k = 'Z'; k >= '\101'; k--) decodeTable[k] = (byte)(k - 65);

        for (int k = 'z'; k >= 'a'; k--) decodeTable[k] = (byte)((k - 97) + 26);

        for (int k = '9'; k >= '0'; k--) decodeTable[k] = (byte)((k - 48) + 52);

        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for (int k = 0; k <= 25; k++) encodeTable[k] = (byte)(65 + k);

        for (int k = 26; k <= 51; k++) encodeTable[k] = (byte)(71 + k);

        for (int k = 52; k <= 61; k++) encodeTable[k] = (byte)(k - 4);

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }

    /**
     * After this, encode fails until staticClinitSuperClone runs again.
     */
    public static void staticSuperCleaningRoutine() {
        decodeTable = null;
        encodeTable = null;
    }

}
