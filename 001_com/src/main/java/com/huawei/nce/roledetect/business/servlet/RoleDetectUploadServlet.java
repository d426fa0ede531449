/*
 * Accepts an Excel upload for role detection on POST, hands parsing and storage to the Spring
 * RoleDetectUploadService bean, then answers with a small JSON status object and writes an
 * operation log entry. setResult adds fixed security and no-cache headers before writing the body,
 * on both the success and the failure path.
 */
package com.huawei.nce.roledetect.business.servlet;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.roledetect.business.model.RoleDetectUploadResponse;
import com.huawei.nce.roledetect.business.service.RoleDetectUploadService;
import com.huawei.nce.roledetect.common.I18nUtil;
import com.huawei.nce.roledetect.common.SpringBeanHelper;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Class Desc:Role Detect Upload Servlet</p >
 */
public class RoleDetectUploadServlet extends HttpServlet {
    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDetectUploadServlet.class);
    /**
     * Values of the message field in the JSON reply; the status field carries UPLOAD_FILE_SUCC or
     * UPLOAD_FILE_FAILED alongside them.
     */
    private static final String SUCCESS = "SUCCESS";
    private static final String FAILED = "FAILED";
    private static final long serialVersionUID = 2395623318343343691L;

    /**
     * <p>Method Desc:do post</p >
     *
     * @param req  the result of HttpServletRequest
     * @param resp the result of HttpServletResponse
     * @throws ServletException the result of servlet exception
     * @throws IOException      the result of io exception
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        HttpContext context = new HttpContext(req, resp);
        Locale locale = I18nUtil.getLocale(context);
        // Only ServiceException becomes a FAILED reply; any other exception from the service
        // leaves doPost uncaught, and no JSON reply or operation log is written here.
        try {
            SpringBeanHelper.getBean(RoleDetectUploadService.class).uploadExcelFile(req, resp);
        } catch (ServiceException e) {
            LOGGER.error("file upload failed.");
            OperLogUtils.writeLog(context, false, I18nUtil.getI18nValue("incident.operation.type.022", locale),
                    I18nUtil.getI18nValue("incident.operation.source", locale),
                    I18nUtil.getI18nValue("failed.operation.type.020", Collections.singletonList("file upload failed."), locale));
            // On failure the operation log is written before the reply, while on success the reply
            // is sent first and the log follows.
            RoleDetectUploadResponse response = RoleDetectUploadResponse.builder().message(FAILED).status("UPLOAD_FILE_FAILED").build();
            setResult(resp, response);
            return;
        }
        setResult(resp, buildSuccessResponse());
        OperLogUtils.writeLog(context, true, I18nUtil.getI18nValue("incident.operation.type.022", locale),
                I18nUtil.getI18nValue("incident.operation.source", locale),
                I18nUtil.getI18nValue("succeed.operation.type.020", locale));
    }

    private RoleDetectUploadResponse buildSuccessResponse() {
        return RoleDetectUploadResponse.builder().message(SUCCESS).status("UPLOAD_FILE_SUCC").build();
    }

    /**
     * Headers are set before getOutputStream is taken; try-with-resources closes the stream, and a
     * write error is only logged, so doPost still completes and writes its operation log.
     */
    private void setResult(HttpServletResponse response, RoleDetectUploadResponse uploadResponse) {
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType("application/json");
        // HSTS lasts 31536000 seconds, which is 365 days, including subdomains; the headers that
        // follow forbid framing by other origins, MIME sniffing and caching.
        response.setHeader("Strict-Transport-Security", "max-age=31536000; includeSubdomains");
        response.setHeader("X-Frame-Options", "SAMEORIGIN");
        response.setHeader("X-XSS-Protection", "1; mode=block");
        response.setHeader("X-Download-Options", "noopen");
        response.setHeader("Cache-Control", "no-cache,no-store,must-revalidate,private");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("X-Content-Type-Options", "nosniff");
        response.setDateHeader("Expires", 0);
        response.setHeader("Content-Security-Policy", "default-src 'self'");
        try (ServletOutputStream outputStream = response.getOutputStream()) {
            // The body is the built response object serialized by JsonUtil and encoded as UTF-8,
            // matching the declared character encoding.
            outputStream.write(JsonUtil.toJson(uploadResponse).getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            LOGGER.info("Json result written into to response.");
        } catch (IOException e) {
            LOGGER.error("close response printwriter error, reason: ", e);
        }

    }
}
