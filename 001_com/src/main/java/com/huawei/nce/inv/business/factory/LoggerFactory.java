/*
 * Hands out a logger named after this factory class, whichever class asks.
 */
package com.huawei.nce.inv.business.factory;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

public final class LoggerFactory {
    private LoggerFactory(){}

    public static MisaRaLogger getCustomLogger(){
        return MisaRaLoggerFactory.getLogger(LoggerFactory.class);
    }
}
