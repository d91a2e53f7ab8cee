/*
 * Creates Crypto, CipherParams and CipherMode implementations by reflection from a class and
 * optional constructor arguments, all through one generic instantiate routine. Reflection failures
 * are logged rather than thrown, and a null result is replaced by a FallbackCrypto instance.
 */
package com.melvarex.x.collect.core.crypto;

import com.melvarex.x.log.SWLog;

import java.lang.reflect.InvocationTargetException;

public class CryptoHelper {

  public static <T extends Crypto> Crypto create(Class<T> clazz, Object[] params, Class... paramTypes) {
    return instantiate(clazz, params, paramTypes);
  }

  public static <T extends CipherParams> CipherParams createKeySource(Class<T> clazz, Object[] params, Class... paramTypes) {
    return instantiate(clazz, params, paramTypes);
  }

  public static <T extends CipherMode> CipherMode createIvSource(Class<T> clazz, Object[] params, Class... paramTypes) {
    return instantiate(clazz, params, paramTypes);
  }

  private static <T> T instantiate(Class<T> clazz, Object[] params, Class[] paramTypes) {
    T object = null;
    // A non-empty params array selects the constructor matching paramTypes; for example, params
    // {context} with paramTypes {Context.class} picks ContextProvider(Context). A null or empty
    // array uses the no-argument constructor instead.
    boolean hasParams = params != null && params.length > 0;
    if (hasParams) {
      try {
        object = clazz.getConstructor(paramTypes).newInstance(params);
      } catch (NoSuchMethodException e) {
        SWLog.tag("e").w(e, "getT fail 3");
      } catch (IllegalAccessException e) {
        SWLog.tag("e").w(e, "getT fail 4");
      } catch (InstantiationException e) {
        SWLog.tag("e").w(e, "getT fail 5");
      } catch (InvocationTargetException e) {
        SWLog.tag("e").w(e, "getT fail 6");
      }
    } else {
      try {
        object = clazz.newInstance();

      } catch (IllegalAccessException e) {
        SWLog.tag("e").w(e, "getT fail 1");
      } catch (InstantiationException e) {
        SWLog.tag("e").w(e, "getT fail 2");
      }
    }

    if (object == null) {
      return (T) new FallbackCrypto();
    } else {
      return object;
    }
  }

}
