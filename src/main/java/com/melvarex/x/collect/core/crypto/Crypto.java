package com.melvarex.x.collect.core.crypto;

/**
 * 对称加解密
 */
public interface Crypto {
    byte[] encrypt(byte[] data) throws Exception;

    byte[] decrypt(byte[] data) throws Exception;
}
