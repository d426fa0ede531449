/*
 * Stand-in for the data-analytics engine's dataset client (com.huawei.cloudsop.odaehelper.api.conn.file): file datasets are folders under the setting
 * "odae.datasets" (default run/odae), served by stubs.odae.FileDatasets. Only the members the project calls.
 */
package com.huawei.cloudsop.odaehelper.api.conn.file;

import java.io.InputStream;

/** One file of a file dataset: its content, name, partition policy and size. */
public class FileEvent {
    private final InputStream is;

    private final String fileName;

    private final String partPolicy;

    private final long size;

    public FileEvent(InputStream is, String fileName, String partPolicy, long size) {
        this.is = is;
        this.fileName = fileName;
        this.partPolicy = partPolicy;
        this.size = size;
    }

    public InputStream getIs() {
        return is;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPartPolicy() {
        return partPolicy;
    }

    @Override
    public String toString() {
        return "FileEvent{fileName=" + fileName + ", partPolicy=" + partPolicy + ", size=" + size + "}";
    }
}
