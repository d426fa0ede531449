/*
 * Wraps a Guava cache behind the Cache interface. It can be unbounded, capped by entry count, or
 * capped and expired a set number of seconds after last access. One listener logs every removal as
 * a warning, whether from eviction, expiry, replacement or clearing.
 */
package com.huawei.nce.inv.business.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.huawei.nce.inv.business.factory.LoggerFactory;
import com.misara.cbb.common.log.MisaRaLogger;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class LocalCache<K,V> implements Cache<K,V>{
    private final com.google.common.cache.Cache<K,V> gCache;
    public LocalCache(){
        gCache = CacheBuilder.newBuilder().removalListener(new CacheRemovalListener<K,V>()).build();
    }

    public LocalCache(long maxSize){
        gCache = CacheBuilder.newBuilder().maximumSize(maxSize).removalListener(new CacheRemovalListener<K,V>()).build();
    }

    public LocalCache(long maxSize,long expireSecond){
        gCache = CacheBuilder.newBuilder().maximumSize(maxSize).removalListener(new CacheRemovalListener<K,V>()).expireAfterAccess(expireSecond, TimeUnit.SECONDS).build();
    }
    @Override
    public V get(K k) {
        // Returns null when the key is absent; this overload never loads a value.
        return gCache.getIfPresent(k);
    }

    /**
     * On a miss, runs the callable and stores its result; a checked exception from the callable
     * arrives wrapped in ExecutionException.
     */
    public V get(K k, Callable<V> callable) throws ExecutionException{
        return gCache.get(k, callable);
    }

    @Override
    public V put(K k, V v) {
        gCache.put(k, v);
        // Returns the value just stored, not the one it replaced.
        return v;
    }

    @Override
    public void clear() {
        gCache.invalidateAll();
        // invalidateAll notifies the listener for each entry; cleanUp then runs pending
        // maintenance at once.
        gCache.cleanUp();
    }

    @Override
    public Collection<V> values() {
        // A live view, so later puts and removals show through it.
        return gCache.asMap().values();
    }

    static class CacheRemovalListener<K,V> implements RemovalListener<K,V>{
        private final static MisaRaLogger LOGGER = LoggerFactory.getCustomLogger();
        @Override
        public void onRemoval(RemovalNotification<K, V> removalNotification) {
            LOGGER.warn("[k: {}] is removed!",removalNotification.getKey());
        }
    }
}
