/*
 * Pulls inventory or relation data through InvFileFetcher as exported CSV files. The query*Data
 * methods export the files, read the rows as string maps through an optional predicate, then clear
 * the files before returning the rows. The query*File methods only export and return the files,
 * leaving reading and clearing to the caller.
 */
package com.misara.srv.sysconfig.ring.common;

import com.misara.srv.sysconfig.ring.nbi.InvFileFetcher;
import com.misara.srv.sysconfig.ring.nbi.InvFileFilterInterface;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class SQMFileInventoryUtils {
    private SQMFileInventoryUtils() {

    }

    /**
     * properties is a comma-separated column list that is split before export. The predicate is
     * adapted to InvFileFilterInterface only when non-null; otherwise a null filter is passed to
     * readCSVFiles.
     */
    public static List<Map<String, String>> queryAllInventoryData(String resType, String properties, Predicate<Map<String,String>> predicate) {
        InvFileFetcher invFileFetcher = InvFileFetcher.getInstance();
        File[] files = invFileFetcher.exportInvData(resType, properties.split(","));
        InvFileFilterInterface filter = null;
        if(null != predicate) {
            filter = record -> predicate.test(record);
        }
        List<Map<String, String>> invs = invFileFetcher.readCSVFiles(files, filter);
        // Clearing runs only after readCSVFiles returns normally.
        invFileFetcher.clearCsvFiles(files);
        return invs;
    }

    public static List<Map<String, String>> queryAllRelationData(String resType, String dstType, Predicate<Map<String, String>> predicate) {
        InvFileFetcher invFileFetcher = InvFileFetcher.getInstance();
        File[] ringRelCsvFiles = invFileFetcher.exportRelData(resType, dstType);
        InvFileFilterInterface filter = null;
        if (null != predicate) {
            filter = record -> predicate.test(record);
        }
        List<Map<String, String>> invs = invFileFetcher.readCSVFiles(ringRelCsvFiles, filter);
        invFileFetcher.clearCsvFiles(ringRelCsvFiles);
        return invs;
    }

    /**
     * The returned files are not cleared here; the caller owns them.
     */
    public static File[] queryAllRelationFile(String resType, String dstType) {
        InvFileFetcher invFileFetcher = InvFileFetcher.getInstance();
        File[] ringRelCsvFiles = invFileFetcher.exportRelData(resType, dstType);
        return ringRelCsvFiles;
    }

    /**
     * Unlike queryAllInventoryData, the properties arrive already split into an array.
     */
    public static File[] queryAllInventoryFile(String resType, String[] properties) {
        InvFileFetcher invFileFetcher = InvFileFetcher.getInstance();
        return invFileFetcher.exportInvData(resType, properties);
    }
}
