/*
 * Holds one cache hit: stored length, expiry millis and open data stream.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import java.io.InputStream;

public class CacheResult {
    public long length;
    public long expireTime;
    public InputStream mInputStream;


}
