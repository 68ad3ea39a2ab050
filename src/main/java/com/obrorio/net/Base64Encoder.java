/*
 * Base64-encodes a string's bytes in the platform default charset. It walks the bit stream six
 * bits at a time, maps each group through the standard alphabet, and pads with '=' to a multiple
 * of four characters.
 */
package com.obrorio.net;

public final class Base64Encoder {
	private static final int[]	bitMasks	= { 0x00, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, 0xff };

	private static final String	tableMaps	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * 编码方法
	 * @param from 要编码的字符串
	 * @return 返回编码后的字符串
	 */
	public static String encode(String from) {
		byte[] bytes = from.getBytes();

		//编码后的字符数
		int len = (bytes.length << 3) / 6 + ((bytes.length << 3) % 6 != 0 ? 1 : 0);
		// len is the number of 6-bit groups, rounded up, and fix is the padding needed to reach a
		// multiple of four; for example, 1 byte gives 8 bits, so len is 2, fix is 2, and the
		// output looks like "XX==".
		int fix = len % 4 == 0 ? 0 : 4 - (len % 4);

		StringBuffer buffer = new StringBuffer();

		int sbyte = 0;

		int mask1 = 0;

		int mask2 = 0;

		for (int i = 0; i < len; i++) {
			sbyte = i * 6 / 8;

			// mask1 is how many low bits of byte sbyte the group still needs, and mask2 is how
			// many top bits come from the next byte (or from the same byte at a boundary); bit
			// offsets 0, 2, 4 and 6 give the pairs (0,6), (6,0), (4,2) and (2,4).
			mask1 = (i * 6) % 8 <= 0 ? 0 : 8 - (i * 6) % 8;
			mask2 = mask1 <= 0 ? 6 : 6 - mask1;

			int temp = 0, high = 0, low = 0;
			temp = mask1 > 0 ? (bytes[sbyte] & bitMasks[mask1]) << mask2 : 0;
			high = bitMasks[mask2];
			low = (8 - mask2);
			if (mask2 > 0) {
				temp = temp | (((sbyte + ((i * 6) % 8 > 2 ? 1 : 0)) < bytes.length ? bytes[sbyte + ((i * 6) % 8 > 2 ? 1 : 0)]
						: (byte) 0x00)
						>> low & high);
			}

			//处理base64表中没有的字符
			if (temp < 0 || temp > 63) {
				buffer.append((char) 0xFFFF);
				continue;
			}

			buffer.append(tableMaps.charAt(temp));
		}

		for (int i = 0; i < fix; i++) {
			buffer.append('=');
		}

		return buffer.toString();
	}

}
