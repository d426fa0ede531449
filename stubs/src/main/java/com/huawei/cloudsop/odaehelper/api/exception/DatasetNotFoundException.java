/*
 * Stand-in for the data-analytics engine's dataset client (com.huawei.cloudsop.odaehelper.api.exception): file datasets are folders under the setting
 * "odae.datasets" (default run/odae), served by stubs.odae.FileDatasets. Only the members the project calls.
 */
package com.huawei.cloudsop.odaehelper.api.exception;

/** No dataset of that name. */
public class DatasetNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public DatasetNotFoundException(String message) {
        super(message);
    }
}
