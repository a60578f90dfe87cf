/*
 * Wraps the Java crypto API for RSA: generating a key pair, exporting its keys as byte arrays, and
 * encrypting with a public key or decrypting with a private key rebuilt from those bytes.
 * getPublicKey and getPrivateKey return the X.509 and PKCS#8 encodings, which are exactly what
 * encryptByPublicKey and decryptByPrivateKey parse, so exported keys can be used again without any
 * conversion.
 */
package com.brivitia.onlineclasses.utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    public static final String RSA = "RSA";
    /**
     * With PKCS#1 v1.5 padding, one doFinal call accepts at most the key size in bytes minus 11; a
     * 2048-bit key takes up to 245 bytes of data.
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";


    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey keyPublic = keyFactory.generatePublic(x509KeySpec);


        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
        return cipher.doFinal(data);
    }


    public static byte[] decryptByPrivateKey(byte[] encryptData, byte[] privateKey) throws Exception {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey keyPrivate = keyFactory.generatePrivate(pkcs8KeySpec);

        // 对数据解密
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyPrivate);
        // Ciphertext must be exactly one block, the key size in bytes, such as 256 for a 2048-bit
        // key.
        return cipher.doFinal(encryptData);
    }

    public static KeyPair generateRSAKeyPair(int keyLength)
            throws NoSuchAlgorithmException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA);
        // keyLength is in bits, for example 2048.
        kpg.initialize(keyLength);
        return kpg.genKeyPair();
    }

    public static byte[] getPublicKey(KeyPair keyPair) {
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        return publicKey.getEncoded();
    }

    public static byte[] getPrivateKey(KeyPair keyPair) {
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        return privateKey.getEncoded();
    }
}
