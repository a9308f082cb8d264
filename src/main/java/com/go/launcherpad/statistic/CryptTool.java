/*
 * A single stateless static helper that turns a string and a key into printable ciphertext in one
 * call.
 */
package com.go.launcherpad.statistic;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the statistics record for upload: AES with the 16-byte key, Base64 text.
 */
public class CryptTool {

	/**
	 * @return the encrypted text, or null when the key is not a valid AES key
	 */
	public static String encrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 bytes must form a 16, 24 or 32 byte AES key. Any exception,
			// including one from a null argument, is caught and gives null.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
