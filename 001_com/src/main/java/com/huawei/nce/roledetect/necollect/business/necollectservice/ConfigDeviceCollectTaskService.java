/*
 * Collects device configuration files exported by DCServer and pushes them to HDFS; the scheduler
 * invokes it through run. collectConfigFromDCService queries the nodes, splits them into fragments
 * with buildUUIDList, runs collectConfig for every fragment on the shared collect pool and waits
 * for all of them. Each fragment's export is downloaded, unzipped into its own temp folder and
 * passed to sendConfig2Hdfs, which uploads at most one file per device and records it. Afterwards
 * both the archive and the temp folder are removed. neIdMap is handed to buildUUIDList and then
 * read by the concurrent uploads, which use it to turn a path segment into a device id.
 */
package com.huawei.nce.roledetect.necollect.business.necollectservice;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.db.dao.CollectParamDao;
import com.huawei.nce.roledetect.necollect.model.CollectDataType;
import com.huawei.nce.roledetect.necollect.model.NeInfoList;
import com.huawei.nce.roledetect.necollect.util.CollectConstants;
import com.huawei.nce.roledetect.necollect.util.CollectTaskThreadPool;
import com.huawei.nce.roledetect.necollect.util.CommonUtil;
import com.huawei.nce.roledetect.necollect.util.ConfigCollectUtil;
import com.huawei.nce.roledetect.necollect.util.HdfsUtil;
import com.huawei.nce.roledetect.necollect.util.ZipUtil;
import com.misara.cbb.common.util.UUIDUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigDeviceCollectTaskService implements ScheduledCollectTaskService, Runnable {

    private static final OssLog LOGGER = OssLogFactory.getLogger(ConfigDeviceCollectTaskService.class);

    /**
     * Offset from the end of a split path to the file's parent folder name, which saveRecord
     * receives as its first argument.
     */
    private static final int DATE_INDEX = 2;

    @Autowired
    private ConfigCollectUtil configCollectUtil;

    @Autowired
    private CollectParamDao paramDao;

    @Autowired
    private HdfsUtil hdfsUtil;

    /**
     * Plain HashMap. Once the fragments start, the pool threads only read it, and nothing here
     * clears it between runs.
     */
    private final Map<String, String> neIdMap = new HashMap<>();

    @Override
    public void startScheduledCollect() {
        LOGGER.info("Config scheduled collect begin.");
        paramDao.initScheduledTask();
        // config collect
        collectConfigFromDCService(true);
        LOGGER.info("Config scheduled collect finish.");
    }

    private void sendConfig2Hdfs(List<String> files) {
        // Reverse order puts lexically larger paths first. For uuid/2/a.cfg and uuid/1/a.cfg, the
        // file under 2 is sent, and the other is skipped once that device is completed.
        files.sort(Comparator.reverseOrder());
        List<String> completedDeviceIds = new ArrayList<>();
        for (String file : files) {
            String[] filesName = file.split("/");
            // For .../uuid/folder/file.cfg, the UUID is third from the end, so shorter paths
            // cannot be mapped.
            if (filesName.length < 3) {
                continue;
            }
            // filesName.length - 3 is neUUId
            String moDn = filesName[filesName.length - 3];
            if (!neIdMap.containsKey(moDn)) {
                continue;
            }
            String deviceId = neIdMap.get(moDn);
            // Only a successful send marks a device as done. After a failed send, the next file of
            // the same device is still tried.
            if (completedDeviceIds.contains(deviceId)) {
                continue;
            }
            // Device id plus the current millis gives each upload a distinct name.
            String fileName = neIdMap.get(moDn) + System.currentTimeMillis() + ".cfg";
            try (InputStream inputStream = Files.newInputStream(Paths.get(file))) {
                // The checks use contains, so .zip anywhere in the path wins. A .dat file is
                // opened as a zip archive and only its vrpcfg.cfg entry is sent. Any other file is
                // streamed as is.
                if (file.contains(".zip")) {
                    hdfsUtil.sendInputStream2Hdfs(deviceId, CollectDataType.CONFIG,
                            CommonUtil.deCompress(inputStream), fileName);
                } else if (file.contains(".dat")) {
                    try (ZipFile zipFile = new ZipFile(file)) {
                        ZipEntry zipEntry = zipFile.getEntry("vrpcfg.cfg");
                        if (zipEntry == null) {
                            // The continue still closes the zip file and the input stream through
                            // try-with-resources.
                            continue;
                        }
                        hdfsUtil.sendInputStream2Hdfs(deviceId, CollectDataType.CONFIG,
                                zipFile.getInputStream(zipEntry), fileName);
                    }
                } else {
                    hdfsUtil.sendInputStream2Hdfs(deviceId, CollectDataType.CONFIG, inputStream, fileName);
                }
            } catch (AnlyServiceException | IOException e) {
                LOGGER.error("Send file to HDFS error.", e);
                continue;
            }
            // The record is written only after a successful send and carries the source tag
            // DCServer.
            configCollectUtil.saveRecord(filesName[filesName.length - DATE_INDEX], deviceId,
                    "DCServer");
            completedDeviceIds.add(deviceId);
        }
    }

    /**
     * Collect the configuration from DCServer.
     *
     * @param fullAmountCollect whether full amount collect
     */
    public void collectConfigFromDCService(boolean fullAmountCollect) {
        LOGGER.info("Start collect config from DCServer.");
        try {
            // Query the nodes to collect
            List<Node> neInfos = configCollectUtil.queryNodes(fullAmountCollect);
            // split the nodes into fragmentations to export
            List<NeInfoList> neInfoLists = configCollectUtil.buildUUIDList(neIdMap, neInfos);
            LOGGER.info("Get collect device success, fragmentation size:{}", neInfoLists.size());
            // join blocks until every fragment is done. Each collectConfig catches its own
            // AnlyServiceException and IOException, so one failed fragment does not stop the
            // others.
            CompletableFuture.allOf(neInfoLists.stream()
                    .map(neInfoList -> CompletableFuture.runAsync(() -> collectConfig(neInfoList),
                            CollectTaskThreadPool.getInstance().getService()))
                    .toArray(CompletableFuture[]::new)).join();
            LOGGER.info("Collect config finish, full amount collect:{}", fullAmountCollect);
        } catch (AnlyServiceException e) {
            LOGGER.error("Scheduled config collect task error.", e);
        }
    }

    /**
     * exec config collect
     *
     * @param neInfoList ne uuId list
     */
    private void collectConfig(NeInfoList neInfoList) {
        try {
            List<String> files = new ArrayList<>();
            // downloadConfigFiles returns a path relative to the ftpboot folder.
            String filePath = "/opt/backup/ftpboot" + File.separator + configCollectUtil
                    .downloadConfigFiles(neInfoList);
            String uuid = UUIDUtils.createUuid();
            // A fresh UUID per fragment keeps concurrent fragments from unzipping into the same
            // folder.
            String tempFilePath = CollectConstants.TEMP_CONFIG_FILE_PATH + File.separator + uuid;
            try {
                ZipUtil.unzip(filePath, tempFilePath);
                CommonUtil.buildUnzipFiles(new File(tempFilePath), files);

                // send config files to HDFS
                sendConfig2Hdfs(files);
            } finally {
                // Runs even when unzip or upload throws, so temp files do not pile up.
                configCollectUtil.deleteTempFile(filePath, tempFilePath);
            }
        } catch (AnlyServiceException | IOException e) {
            LOGGER.error("Some config scheduled collect io error.", e);
        }
    }

    /**
     * Lets the scheduled executor run this bean directly.
     */
    @Override
    public void run() {
        startScheduledCollect();
    }
}
