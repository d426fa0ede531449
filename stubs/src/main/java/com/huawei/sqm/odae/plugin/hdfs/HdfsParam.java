/*
 * Stand-in for the analytics plug-in support library (com.huawei.sqm.odae.plugin.hdfs): what HdfsReader reads (folder, file-name regex, Hadoop
 * settings, partition number, and the function that turns the files' content into a value). Only the members the project's
 * plug-ins use.
 */
package com.huawei.sqm.odae.plugin.hdfs;

import java.io.InputStream;
import java.util.Map;
import java.util.function.Function;

public final class HdfsParam<T> {
    private final String folder;

    private final String fileName;

    private final Map<String, String> hadoopConf;

    private final Function<InputStream, T> readStreamFun;

    private final int partitionNumber;

    private HdfsParam(Builder<T> builder) {
        this.folder = builder.folder;
        this.fileName = builder.fileName;
        this.hadoopConf = builder.hadoopConf;
        this.readStreamFun = builder.readStreamFun;
        this.partitionNumber = builder.partitionNumber;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, String> getHadoopConf() {
        return hadoopConf;
    }

    public Function<InputStream, T> getReadStreamFun() {
        return readStreamFun;
    }

    public int getPartitionNumber() {
        return partitionNumber;
    }

    /** Builder of HdfsParam. */
    public static final class Builder<T> {
        private String folder;

        private String fileName = ".*";

        private Map<String, String> hadoopConf;

        private Function<InputStream, T> readStreamFun;

        private int partitionNumber;

        private Builder() {
        }

        public Builder<T> folder(String value) {
            this.folder = value;
            return this;
        }

        public Builder<T> fileName(String regex) {
            this.fileName = regex;
            return this;
        }

        public Builder<T> hadoopConf(Map<String, String> value) {
            this.hadoopConf = value;
            return this;
        }

        public Builder<T> readStreamFun(Function<InputStream, T> value) {
            this.readStreamFun = value;
            return this;
        }

        public Builder<T> partitionNumber(int value) {
            this.partitionNumber = value;
            return this;
        }

        public HdfsParam<T> build() {
            if (folder == null || readStreamFun == null) {
                throw new IllegalStateException("folder and readStreamFun are required");
            }
            return new HdfsParam<>(this);
        }
    }
}
