/*
 * Runs on each Spark partition to give tunnel measurement records a bandwidth and a utilization
 * rate and publish them to Kafka. On the driver, the setters and setInvHdfsMaxPartitions fill in
 * the Hadoop and Kafka settings and the highest partition number of each inventory folder. These
 * fields are serialized with the function and shipped to the executors. Each call loads five
 * inventory lookup maps and, for every record, gathers candidate bandwidths through either the
 * SR-TP chain or the tunnel hop lookup. It keeps the smallest bandwidth, derives the utilization
 * from the larger of two speeds, and sends the partition's maps in one batch.
 */
package com.huawei.nce.analyzer.ptn.srtp.function;

import static com.huawei.nce.analyzer.ptn.srtp.constants.HdfsFileConstants.HDFS_PATH_DOMAIN_INV_TUNNELHOP;
import static com.huawei.nce.analyzer.ptn.srtp.constants.HdfsFileConstants.HDFS_PATH_DOMAIN_INV_TUNNELPATH;
import static com.huawei.nce.analyzer.ptn.srtp.constants.HdfsFileConstants.HDFS_PATH_LJ_INV_IPINTERFACE;
import static com.huawei.nce.analyzer.ptn.srtp.constants.HdfsFileConstants.HDFS_PATH_LJ_INV_TUNNELHOP;
import static com.huawei.nce.analyzer.ptn.srtp.constants.HdfsFileConstants.HDFS_PATH_LJ_INV_TUNNELTRAILLINK;

import com.huawei.cloudsop.odaehelper.plugin.schema.SchemaField;
import com.huawei.cloudsop.odaehelper.plugin.schema.StructuredRecord;
import com.huawei.nce.analyzer.ptn.srtp.constants.CommonConstant;
import com.huawei.nce.analyzer.ptn.srtp.constants.SchemaConstant;
import com.huawei.nce.analyzer.ptn.srtp.inv.DomainTunnelHop;
import com.huawei.nce.analyzer.ptn.srtp.inv.DomainTunnelPath;
import com.huawei.nce.analyzer.ptn.srtp.inv.LjIpInterface;
import com.huawei.nce.analyzer.ptn.srtp.inv.LjTunnelHop;
import com.huawei.nce.analyzer.ptn.srtp.inv.LjTunnelTrailLink;
import com.huawei.sqm.odae.plugin.hdfs.HdfsUtils;
import com.huawei.sqm.odae.plugin.kafka.producer.KafkaSaver;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.spark.api.java.function.VoidFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 并行处理消息
 *
 */
public class CalFun implements VoidFunction<Iterator<StructuredRecord>> {
    private static final long serialVersionUID = 6294837771223562567L;
    private static final Logger LOGGER = LoggerFactory.getLogger(CalFun.class);

    /**
     * Scales the speed-to-bandwidth ratio to a percentage.
     */
    private static final double HUNDRED_PERCENT = 100.0;

    /**
     * The r5008_p1217 value that sends a record down the SR-TP chain; any other value, null
     * included, uses the tunnel hop lookup.
     */
    private static final String SRTP = "sr-tp";

    /**
     * Kafka topic that receives the enriched maps of every partition.
     */
    private static final String TOPIC_DATA_RES_5008_15 = "ODAEDATASET._DEFAULT.topic_data_res_5008_15._DEFAULT";

    /**
     * Set on the driver before the job runs. hadoopConf feeds both the partition-maximum lookup
     * and every inventory loader in call.
     */
    private Map<String, String> hadoopConf;
    private Map<String, Object> kafkaConfig;

    /**
     * Link id to tunnel path ids; the second step of the SR-TP chain.
     */
    private Map<String, List<String>> domainTunnelPath;

    /**
     * Tunnel path id to interface ids; the third step of the SR-TP chain.
     */
    private Map<String, List<String>> domainTunnelHop;

    /**
     * Interface id to bandwidth text, which strToLong parses.
     */
    private Map<String, String> ljIpInterface;

    /**
     * Hop id to bandwidth text, used for records that are not SR-TP.
     */
    private Map<String, String> ljTunnelHop;

    /**
     * Tunnel id to link ids; the first step of the SR-TP chain.
     */
    private Map<String, List<String>> ljTunnelTrailLink;

    /**
     * Highest partition number of each inventory folder, passed to the matching loadAll. Each
     * stays 0 if its lookup fails or if setInvHdfsMaxPartitions is never called.
     */
    private int domainInvTunnelHopMaxPartitionNumber;
    private int domainInvTunnelPathMaxPartitionNumber;
    private int ljInvIpInterfaceMaxPartitionNumber;
    private int ljInvTunnelHopMaxPartitionNumber;
    private int ljInvTunnelTrailLinkMaxPartitionNumber;

    /**
     * Turns an IOException for one folder into a logged 0, so the remaining folders are still
     * read.
     */
    private int getMaxNumber(String folder, FileSystem fs) {
        try {
            int partitionNumber = HdfsUtils.getMaxNumber(folder, fs);
            LOGGER.warn("Folder {} max partition number: {}", folder, partitionNumber);
            return partitionNumber;
        } catch (IOException e) {
            LOGGER.error("Get HDFS partition number failed." + "path :{}", folder, e);
            return 0;
        }
    }

    /**
     * Reads all five maxima through one FileSystem. If building the configuration or the file
     * system fails, every count keeps its current value, which is 0 on a fresh instance.
     */
    public void setInvHdfsMaxPartitions() {
        Configuration configuration;
        FileSystem fs = null;

        try {
            configuration = HdfsUtils.getConf(this.hadoopConf);
            // newInstance returns a FileSystem outside Hadoop's shared cache, so closing it here
            // does not affect other users.
            fs = FileSystem.newInstance(configuration);

            domainInvTunnelHopMaxPartitionNumber = getMaxNumber(HDFS_PATH_DOMAIN_INV_TUNNELHOP, fs);
            domainInvTunnelPathMaxPartitionNumber = getMaxNumber(HDFS_PATH_DOMAIN_INV_TUNNELPATH, fs);
            ljInvIpInterfaceMaxPartitionNumber = getMaxNumber(HDFS_PATH_LJ_INV_IPINTERFACE, fs);
            ljInvTunnelHopMaxPartitionNumber = getMaxNumber(HDFS_PATH_LJ_INV_TUNNELHOP, fs);
            ljInvTunnelTrailLinkMaxPartitionNumber = getMaxNumber(HDFS_PATH_LJ_INV_TUNNELTRAILLINK, fs);

            fs.close();
        } catch (IOException e) {
            LOGGER.error("Get HDFS max partition number failed.", e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    LOGGER.error("FS close failed.", e);
                }
            }
        }
    }

    /**
     * A null iterator returns at once, with no inventory load and no Kafka write. An empty
     * iterator still loads all five maps and sends an empty list.
     */
    @Override
    public void call(Iterator<StructuredRecord> structuredRecords) {
        if (structuredRecords == null) {
            return;
        }

        // loadAll runs for all five maps on every call, once per partition, and the results
        // overwrite the fields.
        domainTunnelPath = DomainTunnelPath.getInstance(hadoopConf).loadAll(domainInvTunnelPathMaxPartitionNumber);
        LOGGER.warn("PTN_SRTP, get domainTunnelPath , {}", domainTunnelPath.size());

        domainTunnelHop = DomainTunnelHop.getInstance(hadoopConf).loadAll(domainInvTunnelHopMaxPartitionNumber);
        LOGGER.warn("PTN_SRTP, get domainTunnelHop , {}", domainTunnelHop.size());

        ljIpInterface = LjIpInterface.getInstance(hadoopConf).loadAll(ljInvIpInterfaceMaxPartitionNumber);
        LOGGER.warn("PTN_SRTP, get ljIpInterface , {}", ljIpInterface.size());

        ljTunnelHop = LjTunnelHop.getInstance(hadoopConf).loadAll(ljInvTunnelHopMaxPartitionNumber);
        LOGGER.warn("PTN_SRTP, get ljTunnelHop , {}", ljTunnelHop.size());

        ljTunnelTrailLink = LjTunnelTrailLink.getInstance(hadoopConf).loadAll(ljInvTunnelTrailLinkMaxPartitionNumber);
        LOGGER.warn("PTN_SRTP, get ljTunnelTrailLink , {}", ljTunnelTrailLink.size());

        List<Map<String, Object>> mapList = new ArrayList<>();
        while (structuredRecords.hasNext()) {
            /*取当前iter中的下一条数据*/
            StructuredRecord structuredRecord = structuredRecords.next();
            // The map starts as a copy of every non-null field, so records with no bandwidth found
            // are still published, just without the added keys.
            Map<String, Object> map = getMap(structuredRecord);

            /*找到 路径 的关联带宽*/
            Set<Long> bandWidthSet;
            if (SRTP.equals(structuredRecord.get(SchemaConstant.R5008_P1217))) {
                bandWidthSet = srtpCalculate(structuredRecord);
            } else {
                bandWidthSet = ljTunnelTrailCalculate(structuredRecord);
            }
            // An empty set means no bandwidth was found; the record gets neither minBandWidth nor
            // r5008_i10050.
            if (bandWidthSet.isEmpty()) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("PTN_SRTP get bandWidth failed, structuredRecord: {}", structuredRecord.toJSON());
                }
            } else {
                /*取关联带宽中的最小带宽*/
                long minBandWidth = Collections.min(bandWidthSet);
                map.put("minBandWidth", minBandWidth);

                /*计算  MLR：utilizationrate = ( MAX{loadratedown, loadrateup} / bandwidth ) * 100%*/
                double sdSpeed = (structuredRecord.get(SchemaConstant.R5008_I10017) == null) ? -1
                        : (double) structuredRecord.get(SchemaConstant.R5008_I10017);
                double dsSpeed = (structuredRecord.get(SchemaConstant.R5008_I10018) == null) ? -1
                        : (double) structuredRecord.get(SchemaConstant.R5008_I10018);
                double maxSpeed = Math.max(sdSpeed, dsSpeed);
                // If both speeds are missing, maxSpeed is -1 and no rate is written; a zero
                // bandwidth also writes no rate.
                if (maxSpeed > 0.0 && minBandWidth > 0) {
                    // Example: speeds 30.0 and 50.0 with bandwidths {1000, 200} give minBandWidth
                    // 200 and a rate of 50.0 / 200 * 100 = 25.0.
                    double avgBandWidthUtilization = (maxSpeed / minBandWidth) * HUNDRED_PERCENT;

                    map.put(SchemaConstant.R5008_I10050, avgBandWidthUtilization);
                }
            }
            /*当前记录入队*/
            mapList.add(map);
        }

        /*全部结构化数据 入kafka*/
        KafkaSaver.save(kafkaConfig, TOPIC_DATA_RES_5008_15, mapList);
    }


    /**
     * SRTP计算，业务通道<->隧道
     */
    private Set<Long> srtpCalculate(StructuredRecord structuredRecord) {
        // Calling toString needs res_ins_id to be present; its value is the tunnel key into
        // ljTunnelTrailLink.
        String tunnelId = structuredRecord.get(SchemaConstant.RES_INS_ID).toString();
        // A tunnel with no entry, or with an empty link list, has no bandwidth.
        if (CollectionUtils.isEmpty(ljTunnelTrailLink.get(tunnelId))) {
            return Collections.emptySet();
        }

        /*通过隧道id 找到链路，再映射到 tunnelpath */
        List<String> tunnelPaths = ljTunnelTrailLink.get(tunnelId)
            .stream()
            .map(link -> domainTunnelPath.getOrDefault(link, Collections.emptyList()))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
        // Links with no tunnel path entry contribute nothing; if none have one, the result is
        // empty.
        if (tunnelPaths.isEmpty()) {
            return Collections.emptySet();
        }

        /*tunnelpath映射到接口id*/
        List<String> interfaceIds = tunnelPaths.stream()
            .map(tunnelPath -> domainTunnelHop.getOrDefault(tunnelPath, Collections.emptyList()))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

        // Example: tunnel T links to [L1, L2]; L1 maps to [P1] and L2 to nothing; P1 maps to [I1,
        // I2]; I1 has "1000" and I2 has no entry, so the result is {1000}. Equal bandwidths from
        // different interfaces collapse into one element.
        return interfaceIds.stream()
            .filter(interfaceId -> ljIpInterface.get(interfaceId) != null)
            .map(interfaceId -> strToLong(ljIpInterface.get(interfaceId)))
            .collect(Collectors.toSet());
    }

    /**
     * LJ 隧道通道
     */
    private Set<Long> ljTunnelTrailCalculate(StructuredRecord structuredRecord) {
        // Up to two hop ids, each taken only when present.
        List<String> hopList = new ArrayList<>();
        //隧道id找到tunnelhop id
        if (!Objects.isNull(structuredRecord.get(SchemaConstant.R5008_P1213))) {
            hopList.add(structuredRecord.get(SchemaConstant.R5008_P1213).toString());
        }
        if (!Objects.isNull(structuredRecord.get(SchemaConstant.R5008_P1214))) {
            hopList.add(structuredRecord.get(SchemaConstant.R5008_P1214).toString());
        }
        // Hops missing from ljTunnelHop are dropped. If both hops carry the same bandwidth, the
        // set holds it once.
        return hopList.stream()
            .filter(hop -> ljTunnelHop.get(hop) != null)
            .map(hop -> strToLong(ljTunnelHop.get(hop)))
            .collect(Collectors.toSet());
    }

    /**
     * 解析 泛型结构化数据 消息
     */
    private Map<String, Object> getMap(StructuredRecord structuredRecord) {
        // Fields with a null value or a null name are skipped, so consumers see absent keys rather
        // than null values.
        Map<String, Object> map = new HashMap<>(CommonConstant.INITIAL_SCHEMA_SIZE);
        SchemaField[] schemaFields = structuredRecord.getSchema().clone();
        for (SchemaField schemaField : schemaFields) {
            if (structuredRecord.get(schemaField.getName()) != null &&
                schemaField.getName() != null) {
                map.put(schemaField.getName(),
                    structuredRecord.get(schemaField.getName()));
            }
        }
        return map;
    }

    /**
     * 字符串转Long值
     *
     * @param str 字符串
     * @return 结果
     */
    private Long strToLong(String str) {
        // Parsing through BigDecimal also accepts exponent forms and fractions: "1.0E3" gives 1000,
        // "600.5" gives 600.
        BigDecimal bd = new BigDecimal(str);
        // toBigInteger truncates toward zero, so "-600.5" gives -600. Text beyond the long range
        // makes longValueExact throw ArithmeticException, and non-numeric text makes the
        // constructor throw NumberFormatException; either exception propagates out of call.
        return bd.toBigInteger().longValueExact();
    }

    /**
     * 设置HDFS配置文件
     *
     * @param hadoopConf HDFS配置
     */
    public void setHadoopConf(Map<String, String> hadoopConf) {
        // Must be set before setInvHdfsMaxPartitions and before the function is sent to the
        // partitions, since both use it.
        this.hadoopConf = hadoopConf;
    }

    /**
     * 设置KAFKA配置文件
     *
     * @param kafkaConfig Kafka配置文件
     */
    public void setKafkaConfig(Map<String, Object> kafkaConfig) {
        // Handed to KafkaSaver.save at the end of every call.
        this.kafkaConfig = kafkaConfig;
    }
}
