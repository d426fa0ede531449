/*
 * Contract for an Excel upload: an implementation reads the servlet request, writes the result to
 * the response, and may throw ServiceException.
 */
package com.huawei.nce.roledetect.business.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RoleDetectUploadService {
    void uploadExcelFile(HttpServletRequest request, HttpServletResponse httpServletResponse)
            throws ServiceException;
}
