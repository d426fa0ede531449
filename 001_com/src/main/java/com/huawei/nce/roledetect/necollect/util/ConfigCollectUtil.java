/*
 * Chooses which nodes to collect, splits their uuids into batches, and downloads each batch's
 * configuration package through a remote file-preparation workflow. queryNodes returns either all
 * nodes or only the devices in the collect-record table. buildUUIDList fills the uuid-to-id map
 * and cuts the uuids into batches of at most 300. For a batch, downloadConfigFiles requests the
 * file location with retries, polls until preparation completes, syncs the file locally and then
 * sends a completion notice. deleteTempFile removes the package and temp directory afterwards, and
 * saveRecord writes through the same dao that queryNodes reads from.
 */
package com.huawei.nce.roledetect.necollect.util;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Measurable;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.hfs.api.HFSUtil;
import com.huawei.nce.roledetect.business.service.impl.NodeQuerier;
import com.huawei.nce.roledetect.common.ErrorCode;
import com.huawei.nce.roledetect.db.dao.CollectParamDao;
import com.huawei.nce.roledetect.db.entity.ConfigCollectRecord;
import com.huawei.nce.roledetect.necollect.model.NeCfgLoc;
import com.huawei.nce.roledetect.necollect.model.NeInfoList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 配置数据采集公共方法工具类
 */
@Component
public class ConfigCollectUtil {
    private static final OssLog LOGGER = OssLogFactory.getLogger(ConfigCollectUtil.class);

    @Autowired
    private NodeQuerier nodeQuerier;

    @Autowired
    private CollectParamDao paramDao;

    /**
     * 下载配置压缩包
     *
     * @param neInfoList 设备uuid列表
     * @return 配置压缩包路径
     */
    public String downloadConfigFiles(NeInfoList neInfoList) throws AnlyServiceException {
        // 发起文件准备
        NeCfgLoc neCfgLoc = getNeCfgLoc(neInfoList);
        LOGGER.info("Get config file location success.");
        // Sync starts only if this poll returns on "complete"; a failed, stalled or timed-out
        // preparation throws, so nothing is downloaded.
        checkFilePrepareProgress(neCfgLoc.getRequestId());
        // 同步文件到本地
        int status = HFSUtil.syncFromServer(neCfgLoc.getPath(), true);
        if (status != 0) {
            LOGGER.error("[downloadConfigFiles] syn file fail, status : {}", status);
            throw new AnlyServiceException(ErrorCode.SYN_FILE_FAIL.getValue());
        }
        LOGGER.info("[downloadConfigFiles] syn file success.");
        // 通知文件已获取完成
        CommonUtil.notifyGetFileCompeleted(neCfgLoc.getRequestId());
        return neCfgLoc.getPath();
    }

    /**
     * Makes up to 3 attempts. After failure k it waits k*10 seconds (10, 20, then 30), so a run
     * that fails every time takes at least 60 seconds before throwing. An interrupt restores the
     * thread's interrupt flag and stops retrying, which also ends in the throw below.
     */
    private NeCfgLoc getNeCfgLoc(NeInfoList neInfoList) throws AnlyServiceException {
        // 请求获取配置文件位置，最多尝试3次
        for (int i = 0; i < 3; i++) {
            try {
                return CommonUtil.getSftpFileLocation(neInfoList);
            } catch (AnlyServiceException e) {
                LOGGER.error("Get config file location error. Begin to retry {} time.", i + 1, e);
                int retried = i + 1;
                try {
                    TimeUnit.SECONDS.sleep(retried * 10L); // 等待时间随重试次数递增，每次多10秒
                } catch (InterruptedException e1) {
                    LOGGER.info("Wait {} second to retry {} time.", retried * 10, retried);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        LOGGER.error("Get config file location failed.");
        throw new AnlyServiceException(ErrorCode.GET_NODES_CONF_PACKAGE_FILE_FAIL.getValue());
    }

    /**
     * 创建所有5G设备uuid列表，并更新neMap信息
     *
     * @param neIdMap 设备uuid到设备id的映射
     * @param neInfos 设备信息
     * @return 按批拆分的uuid列表
     */
    public List<NeInfoList> buildUUIDList(Map<String, String> neIdMap, List<Node> neInfos) {
        // The map is filled before batching so callers can map every uuid in the batches back to
        // its node id.
        updateNeMap(neInfos, neIdMap);
        List<String> devices = getDeviceIds(neInfos);
        List<NeInfoList> neInfoLists = new ArrayList<>();
        // 每批最多300个设备
        for (int i = 0; i < devices.size(); i += 300) {
            NeInfoList neInfoList = new NeInfoList();
            List<String> uuids = new ArrayList<>(devices.subList(i, Math.min((i + 300), devices.size())));
            neInfoList.setUuids(uuids);
            neInfoList.setFilenumber("1");
            neInfoLists.add(neInfoList);
        }
        return neInfoLists;
    }

    /**
     * 查询集合
     *
     * @param fullAmount 是否全量采集
     * @return nodes
     */
    public List<Node> queryNodes(boolean fullAmount) throws AnlyServiceException {
        try {
            // With no collect records yet, a partial run falls back to querying all nodes.
            if (fullAmount || paramDao.isRecordEmpty()) {
                return nodeQuerier.queryAllNodes();
            } else {
                return nodeQuerier.queryNodesByDeviceResIds(paramDao.queryCollectDeviceIds());
            }
        } catch (AnlyServiceException e) {
            // The cause is logged here; the caller only gets the fixed QUERY_5GSERVICE_NODES_FAIL
            // code.
            LOGGER.error("[buildUUIDList] queryAllNes fail.", e);
            throw new AnlyServiceException(ErrorCode.QUERY_5GSERVICE_NODES_FAIL.getValue());
        }
    }

    /**
     * 将5G设备信息映射，<设备uuid -> 设备id>
     *
     * @param neInfos 设备信息
     */
    private void updateNeMap(List<Node> neInfos, Map<String, String> neIdMap) {
        neInfos.stream()
                .filter(Objects::nonNull)
                .filter(neInfo -> neInfo.getRssUuid() != null && neInfo.getId() != null)
                .forEach(neInfo -> {
                    // computeIfAbsent keeps the first id seen for a uuid and never overwrites an
                    // entry already in the caller's map.
                    String s = neIdMap.computeIfAbsent(neInfo.getRssUuid(), k -> neInfo.getId());
                });
    }

    /**
     * 通过5G设备信息获得设备的uuid
     *
     * @param neInfos 设备信息
     * @return 设备uuid列表
     */
    private List<String> getDeviceIds(List<Node> neInfos) {
        // Nodes without an rssUuid are dropped; duplicates and the list order are kept.
        return neInfos.stream()
                .filter(neInfo -> neInfo.getRssUuid() != null)
                .map(Measurable::getRssUuid)
                .collect(Collectors.toList());
    }

    /**
     * Polls at most 30 times, 10 seconds apart, so the timeout path takes about 300 seconds.
     */
    private void checkFilePrepareProgress(String requestId) throws AnlyServiceException {
        String state = null;
        int errorCount = 0;
        // 轮询查询文件准备进度，最多30次，每次间隔10秒
        for (int i = 0; i < 30; i++) {
            // The count is tested at the top of the next round, so the fourth failed query throws
            // one round later. If that fourth failure falls in the last round, the timeout error
            // is thrown instead.
            if (errorCount > 3) {
                throw new AnlyServiceException(ErrorCode.GET_CONF_PREPARE_STATUS_FAIL.getValue());
            }
            try {
                // 获取文件准备进度
                state = CommonUtil.getFilePrepareProgress(requestId).getState();
            } catch (AnlyServiceException e) {
                ++errorCount;
                LOGGER.error("Check config prepare progress error.", e);
            }
            // 如果state=complete，或failed，则退出循环，根据状态继续后续逻辑
            if ("complete".equals(state)) {
                LOGGER.info("File prepare complete, requestId:{}.", requestId);
                return;
            } else if ("failed".equals(state)) {
                LOGGER.error("File prepare failed, requestId:{}.", requestId);
                throw new AnlyServiceException(ErrorCode.NODES_CONF_PREPARE_FAIL.getValue());
            }
            try {
                TimeUnit.SECONDS.sleep(10L); // 其他状态等待10秒继续轮询
            } catch (InterruptedException e) {
                LOGGER.info("Wait 10 second to check status.");
                Thread.currentThread().interrupt();
                throw new AnlyServiceException(ErrorCode.GET_CONF_PREPARE_STATUS_FAIL.getValue());
            }
        }
        LOGGER.error("Check file prepare status time out.");
        throw new AnlyServiceException(ErrorCode.CHECK_NODES_CONF_PREPARE_STAUTS_TIMEOUT.getValue());
    }

    /**
     * 删除压缩包和临时文件
     *
     * @param filePath 压缩包路径
     * @param tempFilePath 临时目录路径
     */
    public void deleteTempFile(String filePath, String tempFilePath) {
        // deleteQuietly also returns false when the file does not exist, so that case is logged as
        // an error too.
        if (!FileUtils.deleteQuietly(new File(filePath))) {
            LOGGER.error("Delete file error.");
        }
        try {
            // Failures are only logged, so cleanup never throws to the caller.
            FileUtils.deleteDirectory(new File(tempFilePath));
        } catch (IOException e) {
            LOGGER.error("Delete file error.", e);
        }
    }

    /**
     * 保存采集记录
     *
     * @param latestDataDate 最新数据日期
     * @param deviceId 设备id
     * @param collectType 采集类型
     */
    public void saveRecord(String latestDataDate, String deviceId, String collectType) {
        ConfigCollectRecord record = new ConfigCollectRecord();
        record.setDeviceId(deviceId);
        // The stored time is the moment of saving, separate from latestDataDate.
        record.setLatestCollectTime(System.currentTimeMillis());
        record.setLatestCollectType(collectType);
        record.setLatestDataDate(latestDataDate);
        paramDao.saveRecord(record);
    }

}
