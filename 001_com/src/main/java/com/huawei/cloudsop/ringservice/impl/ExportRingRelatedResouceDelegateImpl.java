/*
 * Forwards ring-export requests to the injected exporter. createExportTask starts an export for a
 * file type and domain type and returns its task info. queryTaskProgress returns the progress list
 * for a uuid. Both calls pass the HTTP context through, and no state is kept here.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.ExportRingRelatedResouceDelegate;
import com.huawei.cloudsop.ringservice.model.ProgressInfo;
import com.huawei.cloudsop.ringservice.model.TaskInfo;
import com.huawei.nce.ring.export.IPRANRingExportor;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * export ring related resource delegate Impl
 */
@Component
public class ExportRingRelatedResouceDelegateImpl implements ExportRingRelatedResouceDelegate
{
    
    /**
     * Does all of the export work; this class only forwards to it.
     */
    @Autowired
    private IPRANRingExportor ipranRingExportor;
    
    @Override
    public List<ProgressInfo> queryTaskProgress(HttpContext context, String uuid)
    {
        return ipranRingExportor.queryTaskProgress(context, uuid);
    }
    
    @Override
    public TaskInfo createExportTask(HttpContext context, String fileType, String domainType)
    {
        return ipranRingExportor.createExportTask(context, fileType, domainType);
    }
    
}
