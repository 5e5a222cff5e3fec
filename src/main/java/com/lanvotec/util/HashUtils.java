/*
 * Stateless helper; every failure, including null text, comes out as an IllegalStateException.
 */
package com.lanvotec.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The hash the server expects for signatures and passwords: MD5, lower-case hex.
 */
public class HashUtils {
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x zero-pads because BigInteger drops leading zeros; a digest whose first byte is
			// 0x0a still starts with "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
