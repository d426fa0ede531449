/*
 * Groups fixed values used around AI role detection: REST paths, job status strings, a timeout in
 * minutes and a result dataset name.
 */
package com.huawei.nce.roledetect.business.model;

public final class AiDetectConstant {
    public static final String URL_AI_ROLE_DETECT = "/rest/softcomai/ai-service-async/1/roledetect/predict";
    public static final String URL_AI_ROLE_DETECT_JOB_STATUS = "/rest/softcomai/inference/v1/services/jobs/";

    public static final String JOB_SUCCEED = "job_succeed";
    public static final String JOB_RUNNING = "job_running";
    public static final String JOB_WAITING = "job_waiting";

    public static final long TIMEOUT_MINUTES = 50L;

    public static final String ROLE_DETECT_RESULT_DATASET = "json_data_res_role_result";
    public static final String DEFAULT_PARTITION_POLICY = "";

    /**
     * Private so the class cannot be instantiated; it only carries constants.
     */
    private AiDetectConstant() {
    }
}
