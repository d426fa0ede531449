/*
 * Stand-in for the CBB operation-log result (com.misara.cbb.common.log.LogResult).
 */
package com.misara.cbb.common.log;

public enum LogResult {
    SUCCESSFUL, FAILURE
}
