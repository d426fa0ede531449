/*
 * Stand-in for the data-analytics engine's dataset client (com.huawei.cloudsop.odaehelper.api.conn): file datasets are folders under the setting
 * "odae.datasets" (default run/odae), served by stubs.odae.FileDatasets. Only the members the project calls.
 */
package com.huawei.cloudsop.odaehelper.api.conn;

import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.util.Map;

import stubs.odae.FileDatasets;

public final class DatasetConnHelper {
    private static final DatasetConnHelper INSTANCE = new DatasetConnHelper();

    private DatasetConnHelper() {
    }

    public static DatasetConnHelper getInstance() {
        return INSTANCE;
    }

    /** Opens a file dataset; the options are not needed by folder datasets. */
    public IFileDatasetConn createFileConn(String dataset, Map<String, Object> options)
        throws ServerException, DatasetNotFoundException {
        return FileDatasets.open(dataset);
    }
}
