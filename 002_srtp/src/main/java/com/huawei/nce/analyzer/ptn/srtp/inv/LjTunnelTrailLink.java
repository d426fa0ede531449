/*
 * Reads link rows from HDFS and maps each source uuid (column 1) to the list of destination uuids
 * (column 0) it reaches. Only links whose destination resource type equals RES_TUNNEL_INTERFACE
 * are kept. getInstance keeps one instance with the first call's Hadoop configuration. loadAll
 * passes parse to HdfsReader as the row callback over a map presized for 10000 entries. Failures
 * and empty results give an empty map.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LjTunnelTrailLink extends AbstractInvRead {
    private static final Logger LOGGER = LoggerFactory.getLogger(LjTunnelTrailLink.class);

    /**
     * Minimum column count; only the first three columns are read.
     */
    private static final int TUNNEL_TRAIL_LINK_COL_LENGTH = 10;

    private static final int DST_UUID_INDEX = 0;

    private static final int SRC_UUID_INDEX = 1;

    private static final int DST_RES_TYPE_INDEX = 2;

    private static final String RES_TUNNEL_INTERFACE = "5023";

    private static volatile LjTunnelTrailLink instance;

    private LjTunnelTrailLink(Map<String, String> hadoopConf) {
        this.hadoopConf = hadoopConf;
    }

    /**
     * 获取实例
     * @param hadoopConf HDFS HADOOP configuration
     * @return instance
     */
    public static synchronized LjTunnelTrailLink getInstance(final Map<String, String> hadoopConf) {
        // Once the instance exists, later hadoopConf arguments are ignored.
        if (instance == null) {
            instance = new LjTunnelTrailLink(hadoopConf);
        }
        return instance;
    }

    /**
     * 读取所有tunnel链路数据
     *
     * @return 源端uuid与目的tunnel接口uuid列表的映射表
     */
    public Map<String, List<String>> loadAll(int partitionNumber) {
        try {
            return HdfsReader.INSTANCE.read(HdfsParam.<Map<String, List<String>>>builder()
                    .folder("/srv/bigdata/datasets/_DEFAULT/tbl_link_5008/default")
                    .fileName(".*.csv")
                    .hadoopConf(hadoopConf)
                    .readStreamFun(inputStream -> ReadCSVFun.read(
                            inputStream,
                            () -> new HashMap<>(10000),
                            this::parse))
                    .partitionNumber(partitionNumber)
                    .build())
                    .orElse(Collections.emptyMap());
        } catch (IOException e) {
            // The IOException is logged and not rethrown, so callers just get an empty map.
            LOGGER.error("load interface 5008 link error", e);
            return Collections.emptyMap();
        }
    }

    /**
     * 解析tunnel链路数据，只保留目的端为tunnel接口的链路
     *
     * @param res2InterfaceTable 存储源端uuid与目的tunnel接口uuid的映射关系
     * @param columns            hdfs文件每行的数据
     */
    private void parse(Map<String, List<String>> res2InterfaceTable, String[] columns) {
        if (columns.length < TUNNEL_TRAIL_LINK_COL_LENGTH) {
            return;
        }
        String dstResType = columns[DST_RES_TYPE_INDEX];
        // The type is compared as an exact string, so a padded or otherwise formatted code does
        // not match.
        if (!RES_TUNNEL_INTERFACE.equals(dstResType)) {
            return;
        }
        List<String> interAndPort = new ArrayList<>();
        interAndPort.add(columns[DST_UUID_INDEX]);
        String key = columns[SRC_UUID_INDEX];
        // The new destination goes first: links (d1, s) then (d2, s) give s -> [d2, d1], and
        // repeated links add duplicates.
        if (res2InterfaceTable.containsKey(key)) {
            interAndPort.addAll(res2InterfaceTable.get(key));
        }
        res2InterfaceTable.put(key, interAndPort);
    }
}
