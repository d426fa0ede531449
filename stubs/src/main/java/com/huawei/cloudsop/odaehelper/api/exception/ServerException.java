/*
 * Stand-in for the data-analytics engine's dataset client (com.huawei.cloudsop.odaehelper.api.exception): file datasets are folders under the setting
 * "odae.datasets" (default run/odae), served by stubs.odae.FileDatasets. Only the members the project calls.
 */
package com.huawei.cloudsop.odaehelper.api.exception;

/** The dataset service failed. */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
