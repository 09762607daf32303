/*
 * Returns the lowercase hex MD5 of the text's UTF-8 bytes, padded to 32 digits.
 */
package com.privavo.yx.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SignUtil {
	public static String sign(String text) {
		try {
			// %032x restores leading zeros that the BigInteger drops, and signum 1 keeps the
			// digest positive.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
