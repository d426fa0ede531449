package com.huawei.nce.roledetect.necollect.business.necollectservice;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.roledetect.necollect.model.FileHandler;

import javax.validation.constraints.NotNull;

/**
 * <pre>
 *     NeDataFileUploadService is the interface which handles the NeDataFileUpload service.
 *     In the case of file transfer, the FileHandler is used.
 * </pre>
 */
public interface NeDataFileUploadService {

    /**
     * upload cfg
     * @param deviceId device id
     * @param fileHandler fileHandler
     * @return upload status
     * @throws ServiceException e
     */
    int uploadCfg(@NotNull String deviceId, @NotNull FileHandler fileHandler)
            throws ServiceException;

}
