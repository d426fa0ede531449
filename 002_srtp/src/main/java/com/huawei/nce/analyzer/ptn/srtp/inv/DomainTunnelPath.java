/*
 * Reads tunnel path CSV rows from HDFS and builds a map from tunnel id to the list of path ids
 * that belong to it. getInstance keeps one shared instance with the Hadoop configuration of its
 * first call. loadAll passes that configuration to HdfsReader with parse as the per-row callback,
 * filling a map presized for 10000 entries. A read IOException or an empty result returns an empty
 * map.
 */
package com.huawei.nce.analyzer.ptn.srtp.inv;

import com.huawei.sqm.odae.plugin.hdfs.HdfsParam;
import com.huawei.sqm.odae.plugin.hdfs.HdfsReader;
import com.huawei.sqm.odae.plugin.hdfs.ReadCSVFun;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DomainTunnelPath {
    private static final Logger LOGGER = LoggerFactory.getLogger(DomainTunnelPath.class);

    private static final int TUNNEL_PATH_COL_LEN = 6;

    private static final int ID_INDEX = 0;

    private static final int TUNNEL_ID_INDEX = 4;

    private static volatile DomainTunnelPath instance;

    private final Map<String, String> hadoopConf;

    private DomainTunnelPath(Map<String, String> hadoopConf) {
        this.hadoopConf = hadoopConf;
    }

    /**
     * 获取实例
     * @param hadoopConf HDFS HADOOP configuration
     * @return instance
     */
    public static synchronized DomainTunnelPath getInstance(final Map<String, String> hadoopConf) {
        // Under the class lock only the first call constructs the instance; later hadoopConf
        // arguments are ignored.
        if (instance == null) {
            instance = new DomainTunnelPath(hadoopConf);
        }
        return instance;
    }

    /**
     * 读取所有tunnel path数据
     *
     * @return tunnel id与tunnel path id列表的映射表
     */
    public Map<String, List<String>> loadAll(int partitionNumber) {
        try {
            // orElse turns a reader result that holds nothing into an empty map.
            return HdfsReader.INSTANCE.read(HdfsParam.<Map<String, List<String>>>builder()
                    .folder("/srv/bigdata/datasets/_DEFAULT/TINYF_INV_MOBILECARRIER_TUNNELPATH/number_partition")
                    .fileName(".*.csv")
                    .hadoopConf(hadoopConf)
                    .readStreamFun(inputstream -> ReadCSVFun.read(
                            inputstream,
                            () -> new HashMap<>(10000),
                            this::parse))
                    .partitionNumber(partitionNumber)
                    .build())
                    .orElse(Collections.emptyMap());
        } catch (IOException e) {
            // Logged and not rethrown, so a failed read looks like an empty dataset.
            LOGGER.error("load domain tunnel path error", e);
            return Collections.emptyMap();
        }
    }

    /**
     * 解析tunnel path数据
     *
     * @param res2InterfaceTable 存储tunnel和tunnel path的映射关系
     * @param columns            hdfs文件每行的数据
     */
    private void parse(Map<String, List<String>> res2InterfaceTable, String[] columns) {
        // At least six columns are required so that index 4 exists; shorter rows are skipped.
        if (columns.length < TUNNEL_PATH_COL_LEN) {
            return;
        }
        if (StringUtils.isEmpty(columns[TUNNEL_ID_INDEX])) {
            return;
        }
        List<String> interAndPort = new ArrayList<>();
        // The path id in column 0 is added even when empty; only the tunnel id is checked.
        interAndPort.add(columns[ID_INDEX]);
        // The new id is put ahead of the earlier list, so the newest comes first: rows (p1, T)
        // then (p2, T) leave T -> [p2, p1].
        if ( res2InterfaceTable.containsKey(columns[TUNNEL_ID_INDEX]) ) {
            interAndPort.addAll(res2InterfaceTable.get(columns[TUNNEL_ID_INDEX]));
        }
        res2InterfaceTable.put(columns[TUNNEL_ID_INDEX], interAndPort);
    }
}
