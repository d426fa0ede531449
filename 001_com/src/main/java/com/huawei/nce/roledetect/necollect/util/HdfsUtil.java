/*
 * Uploads one collected file stream for a device by wrapping it in a FileHandler and passing it to
 * the configuration upload service. Only configuration data types are sent. A ServiceException is
 * turned into an AnlyServiceException that carries the device's IP address.
 */
package com.huawei.nce.roledetect.necollect.util;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.roledetect.business.service.impl.NodeQuerier;
import com.huawei.nce.roledetect.common.ErrorCode;
import com.huawei.nce.roledetect.necollect.business.necollectservice.NeDataFileUploadServiceImpl;
import com.huawei.nce.roledetect.necollect.model.CollectDataType;
import com.huawei.nce.roledetect.necollect.model.FileHandler;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 文件上传到hdfs工具类
 */
@Component
public class HdfsUtil {
    private static final OssLog LOGGER = OssLogFactory.getLogger(HdfsUtil.class);

    @Autowired
    private NeDataFileUploadServiceImpl neDataFileUploadService;

    @Autowired
    private NodeQuerier nodeQuerier;

    public void sendInputStream2Hdfs(String deviceId, CollectDataType dataType, InputStream inputStream,
            String fileName) throws AnlyServiceException {
        try {
            int result;
            FileHandler fileHandler = new FileHandler(inputStream, fileName);
            // MANUAL_PART_CONFIG and CONFIG both go through uploadCfg. Any other type is given -1,
            // so it fails with the generic message instead of being skipped silently.
            switch (dataType) {
                case MANUAL_PART_CONFIG:
                case CONFIG:
                    result = neDataFileUploadService.uploadCfg(deviceId, fileHandler);
                    break;
                default:
                    result = -1;
                    break;
            }
            // Both a -1 from uploadCfg and an unsupported type end here.
            if (result == -1) {
                throw new AnlyServiceException("Send file to hdfs failed, writer file error.");
            }
        } catch (ServiceException e) {
            LOGGER.error("Send file to hdfs error.", e);
            // 获取设备ip
            String deviceIp = CommonUtil.transferToNeInfo(nodeQuerier.queryNodeByDeviceId(deviceId)).getIpAddress();
            throw new AnlyServiceException(ErrorCode.SEND_FILE_TO_HDFS_FAIL.getCode(),
                    ErrorCode.SEND_FILE_TO_HDFS_FAIL.getValue(), null, new Object[] {deviceIp});
        }
    }
}
