/*
 * Wraps RSA for bytes and strings. Encrypt and Decode pick an RSAEncrypt routine by whether the
 * key is public or private, the String overloads add Base64 around it, and exceptions inside
 * become null. encrypt instead parses a Base64 X.509 key and runs RSA/ECB/PKCS1Padding over UTF-8
 * bytes, and myEncrypted feeds it the class-wide key string.
 */
package com.example.xiaoyi.utils.encrypted;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    private static RSAPublicKey pubKey;
    private static RSAPrivateKey priKey;
    private static KeyFactory keyFactory;
    private static RSAUtil mRSAUtil;

    /**
     * Every member is static, so the instance holds no state; it is created on the first call and
     * the same object is returned afterwards.
     */
    public static RSAUtil getRSAUtil() {
        if (mRSAUtil == null)
            mRSAUtil = new RSAUtil();
        return mRSAUtil;
    }

    /**
     * A null key, a key that is neither public nor private, or any exception from the cipher all
     * return null, so callers must check for null rather than catch.
     */
    public static byte[] Encrypt(byte[] ming, RSAKey key) {
        try {
            if (key != null) {
                if (key instanceof RSAPublicKey) {
                    return RSAEncrypt.encrypt((RSAPublicKey) key, ming);
                } else if (key instanceof RSAPrivateKey) {
                    return RSAEncrypt.encrypt((RSAPrivateKey) key, ming);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Uses the platform default charset; a null ming throws, because getBytes runs before the byte
     * overload's try.
     */
    public static String Encrypt(String ming, RSAKey key) {
        byte[] by = Encrypt(ming.getBytes(), key);
        if (by != null) {
            return Base64.encode(by);
        }
        return null;
    }

    public static byte[] Decode(byte[] ming, RSAKey key) {
        try {
            if (key != null) {
                if (key instanceof RSAPublicKey) {
                    return RSAEncrypt.decrypt((RSAPublicKey) key, ming);
                } else if (key instanceof RSAPrivateKey) {
                    return RSAEncrypt.decrypt((RSAPrivateKey) key, ming);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Input must be Base64; the plain bytes are read with the platform default charset, whereas
     * encrypt writes its input as UTF-8.
     */
    public static String Decode(String ming, RSAKey key) {
        byte[] by = Decode(Base64.decode(ming), key);
        if (by != null) {
            return new String(by);
        }
        return null;
    }

    public static String Reversal(String str) {
        return new StringBuffer(str).reverse().toString();
    }

    private static RSAPublicKey loadPublicKey(String KeyStr) throws Exception {
        byte[] buffer = Base64.decode(KeyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    private static RSAPrivateKey loadPivateKey(String KeyStr) throws Exception {
        byte[] buffer = Base64.decode(KeyStr);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }

    /**
     * Read once at class initialization: a set txms.publickey system property replaces this Base64
     * X.509 default, and later changes to the property are ignored.
     */
    private static String publickey = System.getProperty("txms.publickey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDvE5ITddMteepBpw4lsRNuoEHTTEI2Vh4GS6IsRvZFbbyTzX6juvMUqxKuX1fg2OhCeQncHq77nX7dliRSNT4LtPx4rZylY29IqWbL+9l3B4ZOQNTe5ySKQLPMh9jNG2F+4efalR+BiTEUFX967jMU9jC7ZVuVHCVDKslp6vH6eQIDAQAB");

    public static String myEncrypted(String data) throws Exception {
        return encrypt(data, publickey);
    }

    /**
     * Re-parses the key text on every call; a bad key only prints a stack trace and returns null.
     */
    public static String encrypt(String content, String key) {
        try {
            PublicKey pubkey = getPublicKeyFromX509("RSA", key);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
            // PKCS#1 v1.5 padding accepts at most the modulus byte length minus 11 per call;
            // longer input makes doFinal throw, so null is returned.
            byte plaintext[] = content.getBytes("UTF-8");
            byte[] output = cipher.doFinal(plaintext);
            return new String(Base64.encode(output));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PublicKey getPublicKeyFromX509(String algorithm, String bysKey) throws NoSuchAlgorithmException,
            Exception {
        byte[] decodedKey = Base64.decode(bysKey);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);
    }
}
