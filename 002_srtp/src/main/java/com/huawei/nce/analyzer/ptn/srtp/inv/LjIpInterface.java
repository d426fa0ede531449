/*
 * Loads IP interface inventory rows from HDFS into a map from resource id (column 0) to interface
 * speed (column 10). getInstance keeps one shared instance holding the Hadoop configuration of its
 * first call. loadAll hands HdfsReader a parse callback that fills a map presized for 200000
 * entries. Read failures and empty results both give an empty map.
 */
package com.huawei.nce.analyzer.ptn.srtp.inv;

import com.huawei.sqm.odae.plugin.hdfs.HdfsParam;
import com.huawei.sqm.odae.plugin.hdfs.HdfsReader;
import com.huawei.sqm.odae.plugin.hdfs.ReadCSVFun;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LjIpInterface extends AbstractInvRead {
    private static final Logger LOGGER = LoggerFactory.getLogger(LjIpInterface.class);

    private static final int INTERFACE_COL_LENGTH = 75;

    private static final int SPEED_INDEX = 10;

    private static volatile LjIpInterface instance;

    private LjIpInterface(Map<String, String> hadoopConf) {
        this.hadoopConf = hadoopConf;
    }

    /**
     * 获取实例
     * @param hadoopConf HDFS HADOOP configuration
     * @return instance
     */
    public static synchronized LjIpInterface getInstance(final Map<String, String> hadoopConf) {
        // Only the first call builds the instance; hadoopConf on later calls has no effect.
        if (instance == null) {
            instance = new LjIpInterface(hadoopConf);
        }
        return instance;
    }

    /**
     * 读取所有IP接口数据
     *
     * @return resId与接口速率的映射表
     */
    public Map<String, String> loadAll(int partitionNumber) {
        try {
            return HdfsReader.INSTANCE.read(HdfsParam.<Map<String, String>>builder()
                    .folder("/srv/bigdata/datasets/_DEFAULT/csv_inventory_res_2080/default")
                    .fileName(".*.csv")
                    .hadoopConf(hadoopConf)
                    .readStreamFun(inputstream -> ReadCSVFun.read(
                            inputstream,
                            () -> new HashMap<>(200000),
                            this::parse))
                    .partitionNumber(partitionNumber)
                    .build())
                    .orElse(Collections.emptyMap());
        } catch (IOException e) {
            // Logged and swallowed, so callers see an empty map with no error signal.
            LOGGER.error("load interface 2080 error", e);
            return Collections.emptyMap();
        }
    }

    /**
     * 解析IP接口数据
     *
     * @param res2InterfaceTable 存储resId与接口速率的映射关系
     * @param columns            hdfs文件每行的数据
     */
    private void parse(Map<String, String> res2InterfaceTable, String[] columns) {
        // Rows need at least 75 columns; any shorter row is skipped.
        if (columns.length < INTERFACE_COL_LENGTH) {
            return;
        }
        String interfaceSpeed = columns[SPEED_INDEX];
        // Only the exact strings empty and "0" mean no speed; a value such as "0.0" is stored.
        if (StringUtils.isEmpty(interfaceSpeed) || "0".equals(interfaceSpeed)) {
            return;
        }
        String resId = columns[RES_INS_ID_INDEX];
        // A later row with the same resource id replaces the earlier speed.
        res2InterfaceTable.put(resId, interfaceSpeed);
    }
}
