package com.melvarex.x.collect.core.crypto;

/**
 * 提供 CBC 初始向量
 */
public interface CipherMode {
    byte[] getVector();
}
