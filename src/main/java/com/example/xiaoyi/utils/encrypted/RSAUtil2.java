/*
 * Instance-based RSA helper that loads a private key from PKCS#8 text and a public key from X.509
 * text when constructed. myDecode Base64-decodes cipher text and decrypts it with that private key
 * through the static Decode path, while myEncrypted re-parses publickey2 and runs the static
 * encrypt with RSA/ECB/PKCS1Padding. The static Encrypt and Decode overloads dispatch on key type
 * and turn exceptions into null.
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

public class RSAUtil2 {
    private RSAPublicKey pubKey;
    private RSAPrivateKey priKey;
    private KeyFactory keyFactory;
    private RSAUtil2 mRSAUtil;

    private static String privatekey2 ="YOUR_PKCS8_PRIVATE_KEY_BASE64";
    private static String publickey2  = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDtZUUaMrV4Kx3n3nUdQxkeKlc3YfRSJwGxosbPit+HXS2nt6b+NAto/sBe/wurxqMP2hIx/jfhVQhoA0oeYTMkriI8CrOOrvMgXSIwfbF2s5qhfQFnrw33V2V2ystMz+4Ej2/Os1jneVgKZta8jSODbrGVz7krFU0rzTHe5d9tzQIDAQAB";

    /**
     * Instance method, so a RSAUtil2 must already exist to reach it; mRSAUtil is cached per
     * instance, not shared.
     */
    public RSAUtil2 getRSAUtil() {
        if (mRSAUtil == null)
            mRSAUtil = new RSAUtil2();
        return mRSAUtil;
    }

    /**
     * Order matters: keyFactory must exist before either loader runs, and since the private key
     * loads first, a failure there leaves both keys null; the exception is only printed, so a
     * partly built object is still returned.
     */
    public  RSAUtil2(){
        try {
            keyFactory = KeyFactory.getInstance("RSA");

            priKey = loadPivateKey(privatekey2);
            pubKey = loadPublicKey(publickey2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on the key's runtime type; a null or unrecognized key, or any exception, yields
     * null.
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

    public static String Encrypt(String ming, RSAKey key ) {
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
     * Base64-decodes first, then reads the plain bytes with the platform default charset; a null
     * from the byte overload passes through as null.
     */
    public static String Decode(String ming, RSAKey key) {
        byte[] by = Decode(Base64.decode(ming), key);
        if (by != null) {
            return new String(by);
        }
        return null;
    }

    // 反转
    public static String Reversal(String str) {
        // StringBuffer.reverse keeps surrogate pairs in order, so "ab" becomes "ba" and characters
        // outside the Basic Multilingual Plane stay intact.
        return new StringBuffer(str).reverse().toString();
    }

    private  RSAPublicKey loadPublicKey(String KeyStr) throws Exception {
        byte[] buffer = Base64.decode(KeyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    private  RSAPrivateKey loadPivateKey(String KeyStr) throws Exception {
        byte[] buffer = Base64.decode(KeyStr);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
    }


    /**
     * Parses publickey2 afresh on each call rather than using the pubKey field, and returns null
     * instead of throwing when encryption fails.
     */
    public  String myEncrypted(String data) throws Exception {
        return encrypt(data, publickey2);
    }

    /**
     * Decrypts with the private key loaded in the constructor; if that load failed, priKey is null
     * and the byte-level Decode returns null. Text from myEncrypted comes back only if privatekey2
     * is the private half of publickey2.
     */
    public String myDecode(String data) throws Exception {
        return Decode(data, priKey);
    }

    public static String encrypt(String content, String key) {
        try {
            PublicKey pubkey = getPublicKeyFromX509("RSA", key);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
            byte plaintext[] = content.getBytes("UTF-8");
            // PKCS#1 v1.5 padding limits each call to the modulus byte length minus 11; longer
            // UTF-8 input throws here and null is returned.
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
