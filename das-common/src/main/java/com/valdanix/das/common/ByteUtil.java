package com.valdanix.das.common;

import java.nio.charset.StandardCharsets;

/**
 * 字节与十六进制字符串、ASCII字符串之间的转换; hex is written in upper case.
 */
public class ByteUtil {

    public static final byte[] EMPTY_BYTE = new byte[0];

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /** null gives null; each byte gives two upper-case hex digits, e.g. {0x5a, 0x0f} gives "5A0F". */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension, so the byte -2 gives "FE" and never a
            // negative index.
            sb.append(HEX_CHARS[(b >> 4) & 0x0F]).append(HEX_CHARS[b & 0x0F]);
        }
        return sb.toString();
    }

    /** Reads two hex digits, either case, per byte; null gives null. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd length would leave a lone digit, so it is rejected rather than silently
        // truncated.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Non-hex characters make parseInt throw NumberFormatException; values above 0x7F wrap
            // to negative bytes, e.g. "FE" gives -2.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Bytes above 0x7F become the replacement character, and a null array throws.
     */
    public static String getAsciiString(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
