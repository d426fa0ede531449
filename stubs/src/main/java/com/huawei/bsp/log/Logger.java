/*
 * Stand-in for the platform's logger type (com.huawei.bsp.log.Logger), the type OssLogFactory hands out.
 * It is an OssLog, so callers may hold it as either type.
 */
package com.huawei.bsp.log;

public interface Logger extends OssLog {
}
