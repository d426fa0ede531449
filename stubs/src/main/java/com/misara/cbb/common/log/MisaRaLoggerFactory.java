/*
 * Stand-in for the CBB logger factory (com.misara.cbb.common.log.MisaRaLoggerFactory). The quantity logger is the
 * slf4j logger named "quantity", kept apart from the class loggers.
 */
package com.misara.cbb.common.log;

public final class MisaRaLoggerFactory {
    /** Name of the logger for the large per-item traces of the ring calculation. */
    public static final String QUANTITY_LOGGER_NAME = "quantity";

    private static final MisaRaLogger QUANTITY_LOGGER = new MisaRaLogger(QUANTITY_LOGGER_NAME);

    private MisaRaLoggerFactory() {
    }

    public static MisaRaLogger getLogger(Class<?> clazz) {
        return new MisaRaLogger(clazz.getName());
    }

    public static MisaRaLogger getQuantityLogger() {
        return QUANTITY_LOGGER;
    }
}
