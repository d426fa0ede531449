/*
 * Stand-in for the CBB logger (com.misara.cbb.common.log.MisaRaLogger). Handed on to slf4j.
 */
package com.misara.cbb.common.log;

import stubs.log.Slf4jLog;

public class MisaRaLogger extends Slf4jLog {
    MisaRaLogger(String name) {
        super(name);
    }
}
