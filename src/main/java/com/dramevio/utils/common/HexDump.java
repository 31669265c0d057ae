package com.dramevio.utils.common;

/**
 * 字节数组转十六进制字符串
 */
public class HexDump {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Two lower-case hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
	 */
	public static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}
}
