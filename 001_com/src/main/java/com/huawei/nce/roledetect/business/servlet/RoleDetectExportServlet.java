/*
 * Serves the role detection export on HTTP POST: it prepares the download response, builds the zip
 * through RoleDetectExportHandler, streams it, and records the outcome in the operation log with
 * locale-specific texts.
 */
package com.huawei.nce.roledetect.business.servlet;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.nce.roledetect.business.util.FileDownloadUtil;
import com.huawei.nce.roledetect.common.I18nUtil;
import com.huawei.sqm.uiframework.OperLogUtils;

import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet exporting the role detection data as a zip file.
 */
public class RoleDetectExportServlet extends HttpServlet {
    private static final OssLog LOGGER = OssLogFactory.getLogger(RoleDetectExportServlet.class);
    private static final long serialVersionUID = 4391979997746146254L;

    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp) {
        HttpContext context = new HttpContext(req, resp);
        Locale locale = I18nUtil.getLocale(context);
        // Download headers are set before the handler runs, so they are in place when zipDownload
        // streams the file.
        FileDownloadUtil.setResponse(resp);
        String zpiFilePath;
        try {
            // A new handler per request; the handler keeps no fields, so nothing carries over
            // between requests.
            zpiFilePath = new RoleDetectExportHandler().exporyData();
            FileDownloadUtil.zipDownload(zpiFilePath, req, resp);
        } catch (ServiceException e) {
            LOGGER.error("[RoleIdentifyExportServlet]exportData failed. ex:{}", e);
            OperLogUtils.writeLog(context, false, I18nUtil.getI18nValue("incident.operation.type.021", locale),
                    I18nUtil.getI18nValue("incident.operation.source", locale),
                    I18nUtil.getI18nValue("failed.operation.type.021", Collections.singletonList(e.getMessage()), locale));
            FileDownloadUtil.writeResponse(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }
        FileDownloadUtil.writeResponse(resp, HttpServletResponse.SC_OK);
        OperLogUtils.writeLog(context, true, I18nUtil.getI18nValue("incident.operation.type.021", locale),
                I18nUtil.getI18nValue("incident.operation.source", locale),
                I18nUtil.getI18nValue("succeed.operation.type.021", locale));
    }
}
