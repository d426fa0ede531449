/*
 * Fetches the IPInterface inventory as CSV files holding only the listed columns and stores them
 * in the shared FileCache, where the ring updaters later read them back through getIpInterfaces.
 */
package com.misara.srv.sysconfig.ring.ipranautoringdiscover;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.sysconfig.ring.common.SQMFileInventoryUtils;
import com.misara.srv.sysconfig.ring.iprancommon.FileCache;

import java.io.File;

import org.apache.commons.lang3.ArrayUtils;

/**
 * File downloader
 *
 */
public final class CsvFilePrepareImpl {
    private CsvFilePrepareImpl() {}

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CsvFilePrepareImpl.class);

    /**
     * download the IP interface table with the needed properties
     *
     * @return execute result
     */
    public static synchronized boolean prepareCsvFile() {
        LOGGER.warn("prepare loading IPInterface file");
        // These columns include every field the updaters' filters and beans read, such as devID,
        // serviceRole, ringID, accessRingID and crossNewPort.
        String[] ipInterfceProperties = new String[]{"uuid", "commonuuid", "devID", "serviceRole",
                "ifSpeed", "ringID", "accessRingID", "crossNewPort"};
        File[] ipInterfaceCsv = SQMFileInventoryUtils.queryAllInventoryFile("IPInterface",
                ipInterfceProperties);
        // The cache is set before the check, so a null or empty result also replaces any files
        // cached earlier; false then tells the caller to stop discovery.
        FileCache.getInstance().setIpInterfaces(ipInterfaceCsv);
        if (ArrayUtils.isEmpty(ipInterfaceCsv)) {
            LOGGER.error("failed download IPInterface file, stop discover ring!");
            return false;
        }
        LOGGER.warn("success download IPInterface file");
        return true;
    }
}
