/*
 * Runs one RSA operation with PKCS#1 v1.5 padding, encrypting or decrypting with either a public
 * or a private key. Each call makes its own Cipher, so calls share no state and can run on
 * separate threads. All errors reach the caller as Exception.
 */
package com.example.xiaoyi.utils.encrypted;

import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * RSA 加解密（RSA/ECB/PKCS1Padding）
 */
public class RSAEncrypt {

	public static byte[] encrypt(RSAPublicKey publicKey, byte[] data) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, publicKey, data);
	}

	public static byte[] encrypt(RSAPrivateKey privateKey, byte[] data) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, privateKey, data);
	}

	public static byte[] decrypt(RSAPublicKey publicKey, byte[] data) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, publicKey, data);
	}

	public static byte[] decrypt(RSAPrivateKey privateKey, byte[] data) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, privateKey, data);
	}

	private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		// One call handles a single block. With this padding, encrypted input may be at most the
		// key size in bytes minus 11, such as 117 bytes for a 1024-bit key; longer data makes
		// doFinal throw.
		return cipher.doFinal(data);
	}
}
