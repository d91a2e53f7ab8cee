package com.melvarex.x.collect.core.crypto;

/**
 * 提供加密密钥
 */
public interface CipherParams {
    byte[] getKey();
}
