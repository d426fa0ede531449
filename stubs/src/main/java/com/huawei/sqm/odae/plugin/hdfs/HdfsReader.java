/*
 * Stand-in for the analytics plug-in support library (com.huawei.sqm.odae.plugin.hdfs): reads the files of one partition of a dataset folder
 * (<folder>/<partitionNumber>/, names matching the regex, Hadoop's hidden names "_*" and ".*" skipped) as one
 * stream, in name order, and hands it to the param's function. Only the members the project's
 * plug-ins use.
 */
package com.huawei.sqm.odae.plugin.hdfs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum HdfsReader {
    INSTANCE;

    private static final Logger LOGGER = LoggerFactory.getLogger(HdfsReader.class);

    /**
     * @return the function's value, or empty when the partition folder is missing or holds no matching file
     * @throws IOException when a file cannot be read
     */
    public <T> Optional<T> read(HdfsParam<T> param) throws IOException {
        Configuration configuration = HdfsUtils.getConf(param.getHadoopConf());
        Path partition = new Path(HdfsUtils.resolve(configuration, param.getFolder()),
            String.valueOf(param.getPartitionNumber()));
        Pattern pattern = Pattern.compile(param.getFileName());
        try (FileSystem fs = FileSystem.newInstance(partition.toUri(), configuration)) {
            if (!fs.exists(partition) || !fs.getFileStatus(partition).isDirectory()) {
                LOGGER.warn("HDFS partition folder {} not found", partition);
                return Optional.empty();
            }
            List<Path> files = new ArrayList<>();
            for (FileStatus status : fs.listStatus(partition)) {
                String name = status.getPath().getName();
                if (status.isFile() && !name.startsWith("_") && !name.startsWith(".")
                    && pattern.matcher(name).matches()) {
                    files.add(status.getPath());
                }
            }
            if (files.isEmpty()) {
                LOGGER.warn("HDFS partition folder {} has no file matching {}", partition, param.getFileName());
                return Optional.empty();
            }
            Collections.sort(files);
            List<InputStream> parts = new ArrayList<>();
            try {
                for (Path file : files) {
                    parts.add(fs.open(file));
                    // a line break between files, so the last line of one never joins the first of the next
                    parts.add(new ByteArrayInputStream(new byte[] {'\n'}));
                }
                try (InputStream all = new SequenceInputStream(Collections.enumeration(parts))) {
                    return Optional.ofNullable(param.getReadStreamFun().apply(all));
                }
            } catch (UncheckedIOException e) {
                throw e.getCause();
            } finally {
                for (InputStream part : parts) {
                    part.close();
                }
            }
        }
    }
}
