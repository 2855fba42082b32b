/*
 * Encrypts text for the server with an embedded RSA public key. Each call parses the Base64 X.509
 * key into a PublicKey, runs the text's UTF-8 bytes through RSA/ECB/PKCS1Padding, and returns the
 * ciphertext as unwrapped Base64. Any failure becomes a RuntimeException, including text too long
 * for a single RSA block.
 */
package com.sw.wifi.common;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaEncryptor {

	/**
	 * The server's RSA public key (X.509, Base64).
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDIb7yIt/WkjkVJ2h0uDoJqRCkRp0t2hH3G4Py6xgO2mMlwdnxfQ6U/yZmETdUJKZa1zrRtoKihmizmwJ05EBYfnjcu6CFHrfiWTOTqP6Sa+ulU63e8UbUQvHxJl4n0LRj2cA7llYxJsdXWW48XbeqwnLpnbV6hTsVI1ltdxyRIwIDAQAB";

	/**
	 * RSA/ECB/PKCS1Padding with the server's key, as Base64 text.
	 */
	public static String rsaEncrypt(String text) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
