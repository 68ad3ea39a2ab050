/*
 * LRU map from phone number to area text that logs each removal and each miss, otherwise keeping
 * stock LruCache behaviour.
 */
package com.obrorio.contact;

import android.support.v4.util.LruCache;

import com.jaldedor.log.AppLogger;

final class AreaCache extends LruCache<String, String> {
  @Override
  protected void entryRemoved(boolean evicted, String key, String oldValue,
      String newValue) {
    super.entryRemoved(evicted, key, oldValue, newValue);
    AppLogger.verbose("evicted:%s,key:%s,oldValue:%s,newValue:%s", evicted,
        key, oldValue, newValue);
  }

  @Override
  protected int sizeOf(String key, String value) {
    // The inherited size is 1 per entry, so the capacity counts entries.
    return super.sizeOf(key, value);
  }

  @Override
  protected String create(String key) {
    AppLogger.verbose("key:%s", key);
    // The inherited create returns null, so a miss is never filled here.
    return super.create(key);
  }

  @Override
  public void trimToSize(int maxSize) {
    super.trimToSize(maxSize);
  }

  AreaCache(int size) {
    super(50);
  }
}
