/*
 * Stand-in for the analytics plug-in support library (com.huawei.sqm.odae.plugin.comm): the Hadoop and Kafka settings a plug-in's driver hands
 * to its executors. Hadoop: the Spark context's "spark.hadoop.*" entries, the local file system as default, and
 * the folder under which the absolute HDFS paths are resolved (Spark entry "spark.hadoop.odae.hdfs.root", else
 * the setting "hdfs.root", default run/hdfs). Kafka: the "spark.kafka.*" entries (the topics are in the
 * in-memory broker stubs.mq.Broker. Only the members the project's
 * plug-ins use.
 */
package com.huawei.sqm.odae.plugin.comm;

import com.huawei.sqm.odae.plugin.hdfs.HdfsUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;

import scala.Tuple2;
import stubs.Settings;

public class DriverConf {
    private static final String HADOOP_PREFIX = "spark.hadoop.";

    private static final String KAFKA_PREFIX = "spark.kafka.";

    private final Map<String, String> hadoopConf = new HashMap<>();

    private final Map<String, Object> kafkaConf = new HashMap<>();

    public DriverConf(JavaSparkContext context) {
        hadoopConf.put("fs.defaultFS", "file:///");
        hadoopConf.put(HdfsUtils.ROOT_KEY, Settings.path("hdfs.root", "run/hdfs").toString());
        SparkConf conf = context.getConf();
        for (Tuple2<String, String> entry : conf.getAll()) {
            if (entry._1().startsWith(HADOOP_PREFIX)) {
                hadoopConf.put(entry._1().substring(HADOOP_PREFIX.length()), entry._2());
            } else if (entry._1().startsWith(KAFKA_PREFIX)) {
                kafkaConf.put(entry._1().substring(KAFKA_PREFIX.length()), entry._2());
            }
        }
    }

    public Map<String, String> getHadoopConf() {
        return new HashMap<>(hadoopConf);
    }

    public Map<String, Object> getKafkaConf() {
        return new HashMap<>(kafkaConf);
    }
}
