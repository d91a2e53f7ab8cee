/*
 * Encrypts and decrypts whole byte arrays in one javax.crypto.Cipher pass, taking the key from a
 * CipherParams source and the initialisation vector from a CipherMode source, both fixed at
 * construction. encrypt and decrypt differ only in the mode they hand to the shared crypt routine,
 * so a round trip needs the same two sources on both sides.
 */
package com.melvarex.x.collect.core.crypto;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.melvarex.location.collect.core.CollectConstants;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherAlgorithm implements Crypto {

  private final CipherMode ivSource;
  private final CipherParams keySource;

  public CipherAlgorithm(CipherParams keySource, CipherMode ivSource) {
    this.keySource = keySource;
    this.ivSource = ivSource;
  }

  @Nullable
  private byte[] crypt(@NonNull byte[] data, int mode) throws Exception {
    byte[] ivParam;
    byte[] keyParam;

    // Returns null instead of failing when either source was not supplied, and encrypt and decrypt
    // pass that null straight to their callers.
    if (ivSource == null) {
      return null;
    }

    if (keySource == null) {
      return null;
    }

    Cipher cipher = Cipher.getInstance(CollectConstants.encodedString4);
    keyParam = keySource.getKey();
    ivParam = ivSource.getVector();

    SecretKeySpec keySpec = new SecretKeySpec(keyParam, CollectConstants.encodedString3);
    IvParameterSpec ivSpec = new IvParameterSpec(ivParam);
    cipher.init(mode, keySpec, ivSpec);
    byte[] originalBytes = cipher.doFinal(data);

    return originalBytes;
  }

  /**
   * 加密
   *
   * @param data byte[]
   * @return byte[]
   */
  @Override
  public byte[] encrypt(byte[] data) throws Exception {

    return data == null ? null : crypt(data, Cipher.ENCRYPT_MODE);

  }

  @Override
  public byte[] decrypt(byte[] data) throws Exception {
    return data == null ? null : crypt(data, Cipher.DECRYPT_MODE);
  }
}
