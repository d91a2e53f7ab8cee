package com.melvarex.x.collect.core.crypto;

import java.security.GeneralSecurityException;

/**
 * CryptoHelper 无法构造所需对象时的替代：没有密钥与向量，加解密都失败，调用方因此不发送数据
 */
public class FallbackCrypto implements Crypto, CipherParams, CipherMode {

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        throw new GeneralSecurityException("no cipher available");
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        throw new GeneralSecurityException("no cipher available");
    }

    @Override
    public byte[] getKey() {
        return new byte[0];
    }

    @Override
    public byte[] getVector() {
        return new byte[0];
    }
}
