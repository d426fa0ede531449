/*
 * Stand-in for the data-analytics engine's dataset client (com.huawei.cloudsop.odaehelper.api.conn.file): file datasets are folders under the setting
 * "odae.datasets" (default run/odae), served by stubs.odae.FileDatasets. Only the members the project calls.
 */
package com.huawei.cloudsop.odaehelper.api.conn.file;

import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.IOException;
import java.util.List;

/** A connection to one file dataset. */
public interface IFileDatasetConn {
    /**
     * The files of a partition, or of every partition when the partition is empty.
     */
    List<FileEvent> readEvents(String partition) throws ServerException, IOException;

    /**
     * Stores a file in the partition its policy names.
     *
     * @param event the file
     * @param append true appends to a file of the same name, false replaces it
     * @param waitComplete accepted for the callers; the write is always complete when the call returns
     * @return 0 when stored, -1 when the file cannot be stored
     */
    int sendEvent(FileEvent event, boolean append, boolean waitComplete) throws ServerException, IOException;
}
