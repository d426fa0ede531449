/*
 * Performs one incremental pass. It detects roles only for inventory devices that have no stored
 * role record, then refreshes the role cache on success. A failed result or a query exception is
 * only logged, so run never passes a checked exception to its caller.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.roledetect.business.service.impl.RoleDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NewDevDetectProcessor implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(NewDevDetectProcessor.class);

    @Autowired
    private DetectServiceMgr detectServiceMgr;

    @Autowired
    private RoleDataService roleDataService;

    @Override
    public void run() {
        try {
            DetectResult result = detectServiceMgr.recalculateIfNewDevAdded();
            if (result.isSucc()) {
                roleDataService.refreshCache(true);
            } else {
                LOGGER.error("recalculateIfNewDevAdded error {}", result);
            }
        } catch (AnlyServiceException e) {
            LOGGER.error("recalculateIfNewDevAdded error {}", e);
        }
    }
}
