package com.huawei.nce.roledetect.necollect.business.necollectservice;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.roledetect.common.ErrorCode;
import com.huawei.nce.roledetect.necollect.model.DataSetType;
import com.huawei.nce.roledetect.necollect.model.FileHandler;
import com.huawei.nce.roledetect.necollect.util.OdaeFileHandler;

import java.text.Normalizer;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * <pre>
 *     NeDataFileUploadServiceImpl handles the NeDataFileUpload service flow.
 *     isFileNameValid is used to validate the fileName is valid or not.
 *     Odae interface is used to upload the files for data processing and storage services.
 * </pre>
 */
@Component
public class NeDataFileUploadServiceImpl implements NeDataFileUploadService {

    private static final OssLog LOGGER = OssLogFactory.getLogger(NeDataFileUploadServiceImpl.class);

    /**
     * Accepts only ASCII letters, digits, hyphen, underscore, dot and slash, with at least one
     * character.
     */
    private static final String STRICT_FINENAME = "^[A-Za-z0-9-_./]+$";

    private final OdaeFileHandler fileHdr;

    /**
     * Takes the OdaeFileHandler singleton instead of an injected bean.
     */
    public NeDataFileUploadServiceImpl() {
        fileHdr = OdaeFileHandler.getInstance();
    }

    /**
     * Upload cfg.
     */
    @Override
    public int uploadCfg(@NotNull String deviceId, @NotNull FileHandler fileHandler)
            throws ServiceException {
        // Always uploads under the CFG data set type.
        int status = getUploadStatus(deviceId, fileHandler, DataSetType.CFG);
        LOGGER.debug("Upload cfg return deviceId={}, status={}, fileHandler={}", deviceId, status, fileHandler);
        return status;
    }

    /**
     * Check the file handler, throw if its file name is invalid.
     */
    private void checkFileHandler(String deviceId, @NotNull FileHandler fileHandler) throws ServiceException {
        // isFileNameValid returns true for a bad name, so this branch rejects it.
        if (isFileNameValid(fileHandler.getFileName())) {
            LOGGER.error("Input fileHandler.fileName is invalid, fileName={}, deviceId={}", fileHandler.getFileName()
                , deviceId);
            throw new ServiceException(ErrorCode.INPUT_PARAM_INVALID.getValue());
        }
    }

    private int getUploadStatus(@NotNull String deviceId, @NotNull FileHandler fileHandler, DataSetType dataSetType)
            throws ServiceException {
        // The name is checked before upload, so a rejected name never reaches OdaeFileHandler.
        // Data set type and part policy both come from dataSetType.
        checkFileHandler(deviceId, fileHandler);
        return fileHdr.uploadFileByAppend(dataSetType.getDataSetType(), fileHandler, dataSetType.getPartPolicyType());
    }

    /**
     * Return true if fileName is invalid
     *
     * @param fileName file name to be checked
     * @return true if validation failed
     */
    public static boolean isFileNameValid(@NotNull String fileName) {
        // A null or blank name falls through and counts as invalid.
        if (StringUtils.isNotBlank(fileName)) {
            // NFKC folds compatibility forms, such as fullwidth letters, into their plain forms
            // before the pattern is applied.
            String stdFileName = Normalizer.normalize(fileName, Normalizer.Form.NFKC);
            return !stdFileName.matches(STRICT_FINENAME);
        }
        return true;
    }

}
