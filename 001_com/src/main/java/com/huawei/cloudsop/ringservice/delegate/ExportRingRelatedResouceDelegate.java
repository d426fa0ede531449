package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.ProgressInfo;
import com.huawei.cloudsop.ringservice.model.TaskInfo;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * ExportRingRelatedResouceDelegate
 *
 * Export of ring related resources and its progress.
 * Served under /rest/ringservice/v1/ExportRingRelatedResouce; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/ExportRingRelatedResouce")
@Produces(MediaType.APPLICATION_JSON)
public interface ExportRingRelatedResouceDelegate {

    /**
     * Progress messages of an export task.
     *
     * @param context the HTTP request and response
     * @param uuid query parameter uuid
     * @return the reply
     */
    @GET
    @Path("/queryTaskProgress")
    List<ProgressInfo> queryTaskProgress(@Context HttpContext context,
        @QueryParam("uuid") String uuid);

    /**
     * Starts an export task of the given file type and domain.
     *
     * @param context the HTTP request and response
     * @param fileType query parameter fileType
     * @param domainType query parameter domainType
     * @return the reply
     */
    @GET
    @Path("/createExportTask")
    TaskInfo createExportTask(@Context HttpContext context,
        @QueryParam("fileType") String fileType,
        @QueryParam("domainType") String domainType);
}
