/*
 * Reads tunnel hop CSV rows from HDFS and groups the in- and out-interface ids of each hop under
 * its tunnel path id. getInstance keeps one shared instance holding the Hadoop configuration of
 * its first call. loadAll passes that configuration to HdfsReader, and ReadCSVFun feeds each row's
 * columns to parse, which fills one map presized for 100000 entries. A read failure or an empty
 * result yields an empty map instead of an exception.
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

public final class DomainTunnelHop {
    private static final Logger LOGGER = LoggerFactory.getLogger(DomainTunnelHop.class);

    /**
     * Shorter rows are dropped, so columns 4, 7 and 9 are always in range.
     */
    private static final int TUNNEL_HOP_COL_LEN = 11;

    private static final int TUNNEL_PATH_ID_INDEX = 4;

    private static final int IN_IFC_ID_INDEX = 7;

    private static final int OUT_IFC_ID_INDEX = 9;

    private static volatile DomainTunnelHop instance;

    private final Map<String, String> hadoopConf;

    private DomainTunnelHop(Map<String, String> hadoopConf) {
        this.hadoopConf = hadoopConf;
    }

    /**
     * 获取实例
     *
     * @param hadoopConf HDFS HADOOP configuration
     * @return instance
     */
    public static synchronized DomainTunnelHop getInstance(final Map<String, String> hadoopConf) {
        // The check runs under the class lock, so only one instance is built; hadoopConf passed on
        // later calls is ignored.
        if (instance == null) {
            instance = new DomainTunnelHop(hadoopConf);
        }
        return instance;
    }

    /**
     * 读取所有tunnel hop数据
     *
     * @return tunnel path id与出入接口id列表的映射表
     */
    public Map<String, List<String>> loadAll(int partitionNumber) {
        try {
            // orElse turns a reader result that holds nothing into an empty map.
            return HdfsReader.INSTANCE.read(HdfsParam.<Map<String, List<String>>>builder()
                    .folder("/srv/bigdata/datasets/_DEFAULT/TINYF_INV_MOBILECARRIER_TUNNELHOP/number_partition")
                    .fileName(".*.csv")
                    .hadoopConf(hadoopConf)
                    .readStreamFun(inputstream -> ReadCSVFun.read(
                            inputstream,
                            () -> new HashMap<>(100000),
                            this::parse))
                    .partitionNumber(partitionNumber)
                    .build())
                    .orElse(Collections.emptyMap());
        } catch (IOException e) {
            // Logged and swallowed, so callers cannot tell a failed read from an empty dataset.
            LOGGER.error("load domain tunnel hop error", e);
            return Collections.emptyMap();
        }
    }

    /**
     * 解析tunnel hop数据
     *
     * @param res2InterfaceTable 存储tunnel path和interface的映射关系
     * @param columns            hdfs文件每行的数据
     */
    private void parse(Map<String, List<String>> res2InterfaceTable, String[] columns) {
        if (columns.length < TUNNEL_HOP_COL_LEN) {
            return;
        }

        // Built before the path id is checked and discarded when that id is empty.
        List<String> interfaceList = new ArrayList<>();

        String inInterfaceId = columns[IN_IFC_ID_INDEX];
        // Only null is skipped; an empty interface id string is still added.
        if (inInterfaceId != null) {
            interfaceList.add(inInterfaceId);
        }

        String outInterfaceId = columns[OUT_IFC_ID_INDEX];
        if (outInterfaceId != null) {
            interfaceList.add(outInterfaceId);
        }
        if (StringUtils.isEmpty(columns[TUNNEL_PATH_ID_INDEX])) {
            return;
        }
        // Earlier ids for the same path go after this row's pair, so the newest row comes first
        // and duplicates are kept: rows (P, i1, o1) then (P, i2, o2) give P -> [i2, o2, i1, o1].
        if (res2InterfaceTable.containsKey(columns[TUNNEL_PATH_ID_INDEX])) {
            interfaceList.addAll(res2InterfaceTable.get(columns[TUNNEL_PATH_ID_INDEX]));
        }
        res2InterfaceTable.put(columns[TUNNEL_PATH_ID_INDEX], interfaceList);
    }
}
