package com.huawei.sqmnetworkservice.invplugin.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * lock util
 *
 */
public final class LockUtil {
    private static final Object LOCK = new Object[0];

    private static final Map<String, Lock> LOCK_MAP = new ConcurrentHashMap<>();

    /**
     * private constructor
     */
    private LockUtil() {
    }

    /**
     * get the lock
     *
     * @param resType resType name
     * @return key's lock
     */
    public static Lock getLock(String resType) {
        synchronized (LOCK) {
            // Keeps exactly one fair lock per resType, so threads waiting on the same type acquire
            // it in arrival order. Entries are never removed.
            return LOCK_MAP.computeIfAbsent(resType, value -> new ReentrantLock(true));
        }
    }

    /**
     * release lock
     *
     * @param resType resType name
     */
    public static void unLock(String resType) {
        // Must be called by the thread that holds the lock; ReentrantLock.unlock throws
        // IllegalMonitorStateException otherwise.
        Lock lock = LOCK_MAP.get(resType);
        if (lock != null) {
            lock.unlock();
        }
    }
}
