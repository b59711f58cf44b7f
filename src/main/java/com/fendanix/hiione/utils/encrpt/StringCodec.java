/*
 * Encrypts a byte array with an RSA public key through the standard Cipher API, logging under the
 * codec_dev tag and turning any exception into a null result.
 */
package com.fendanix.hiione.utils.encrpt;

import com.fendanix.hiione.utils.Log;

import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 负责对字符串进行处理
 *
 */
public final class StringCodec {

    /**
     * 函数功能描述：用rsa算法对数据进行加密
     *
     * @param input 待加密的数据
     * @param key   公钥
     * @return 加密后的数据，失败时为null
     */
    public static byte[] encryptRsa(byte[] input, PublicKey key) {
        byte[] output = null;
        try {
            Log.logError("codec_dev", input.toString());
            // PKCS#1 v1.5 padding caps input at the key size in bytes minus 11, for example 117
            // bytes with a 1024-bit key; longer input makes doFinal throw, which ends in the null
            // return.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            output = cipher.doFinal(input);
        } catch (Exception e) {
            Log.logError("codec_dev", e.getMessage());
        }
        return output;
    }

}
