/*
 * Runs one startup role detection over all devices after a delay, and refreshes the role cache
 * once a detection succeeds. The delay defaults to one minute and can be set in milliseconds with
 * the roledetect.init.delay.ms system property. Each failure is logged, written to the operation
 * log and retried after ten minutes.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.roledetect.business.service.impl.RoleDataService;
import com.huawei.nce.roledetect.common.I18nUtil;
import com.huawei.sqm.uiframework.OperLogUtils;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InitDetectProcessor implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(InitDetectProcessor.class);

    private static final long INIT_DELAY = TimeUnit.MINUTES.toMillis(1);

    private static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(10);

    @Autowired
    private DetectServiceMgr detectServiceMgr;

    @Autowired
    private RoleDataService roleDataService;

    @Override
    public void run() {
        try {
            // An interrupt ends the run before detection starts.
            Thread.sleep(Long.getLong("roledetect.init.delay.ms", INIT_DELAY));
        } catch (InterruptedException e) {
            LOGGER.error("interrupted {}", e);
            // Restores the interrupt flag that sleep cleared, so code higher up the call stack can
            // still see it.
            Thread.currentThread().interrupt();
            return;
        }

        // retry until detection succeeds
        while (true) {
            // Retries every ten minutes until one detection succeeds or the thread is interrupted
            // while waiting. Each failed round writes a failed operation log, so a lasting
            // failure adds one entry per ten minutes.
            DetectResult detectResult = detectServiceMgr.detect(false);
            if (detectResult.isSucc()) {
                // The cache is refreshed only after success, with the same true argument the other
                // detection runners pass.
                roleDataService.refreshCache(true);
                break;
            }

            LOGGER.error("detect failed: {}", detectResult);
            // The failure entry carries the result's string form as its message parameter.
            OperLogUtils.writeLog(false, I18nUtil.getI18nValue("incident.operation.type.024", Locale.getDefault()),
                    I18nUtil.getI18nValue("incident.operation.source", Locale.getDefault()),
                    I18nUtil.getI18nValue("failed.operation.type.026",
                            Collections.singletonList("detect failed :" + detectResult), Locale.getDefault()));

            try {
                Thread.sleep(CHECK_INTERVAL);
            } catch (InterruptedException e) {
                LOGGER.error("interrupted {}", e);
                Thread.currentThread().interrupt();
                return;
            }
        }

        // Reachable only through the break, so the success entry is written once and never after
        // an interrupt return.
        OperLogUtils.writeLog(true, I18nUtil.getI18nValue("incident.operation.type.024", Locale.getDefault()),
                I18nUtil.getI18nValue("incident.operation.source", Locale.getDefault()),
                I18nUtil.getI18nValue("succeed.operation.type.026", Locale.getDefault()));
    }
}
