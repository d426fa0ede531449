/*
 * Base state for inventory readers: Hadoop configuration and the resource-id column index.
 */
package com.huawei.nce.analyzer.ptn.srtp.inv;

import java.util.Map;

public class AbstractInvRead {
    static final int RES_INS_ID_INDEX = 0;

    protected Map<String, String> hadoopConf;
}
