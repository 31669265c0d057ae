/*
 * Computes MD5 digests of a UTF-8 string, a byte array or a file's contents, and returns each
 * digest as converted by HexDump.toHex.
 */
package com.dramevio.utils.common;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5 {
	public static String getStringMD5(String key) {
		String hashed = null;
		try {
			// A null or whitespace-only key returns null; otherwise the untrimmed key is hashed.
			if ((key != null) && (key.trim().length() >= 1))
				hashed = getMD5(key.getBytes("UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return hashed;
	}

	public static String getMD5(byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hashed = digest.digest(data);
			return HexDump.toHex(hashed);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static String getStreamMD5(String fileName) {
		String hashed = null;
		byte[] buff = new byte[4096];
		BufferedInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(fileName));
			int numRead = 0;
			// The file is hashed in 4 KB chunks, so it is never loaded into memory whole.
			while ((numRead = in.read(buff)) > 0) {
				digest.update(buff, 0, numRead);
			}
			in.close();
			hashed = HexDump.toHex(digest.digest());
		} catch (Exception e) {
			// A missing or unreadable file has its exception printed, and the method returns null
			// instead of throwing.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return hashed;
	}
}
