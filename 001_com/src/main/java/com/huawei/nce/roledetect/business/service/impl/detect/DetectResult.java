/*
 * Carries the outcome of a detection: a status string compared against the constants below, and a
 * list of messages that the factory methods set to an empty list unless failure messages are
 * given.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import java.util.Collections;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@ToString
public class DetectResult {

    // 角色识别job提交成功
    public static final String ROLE_DETECT_JOB_CREATE_SUCC = "succ";

    // 角色识别结果失败
    public static final String ROLE_DETECT_RESULT_FAILED = "failed";

    // 角色识别任务运行中
    public static final String ROLE_DETECT_RESULT_RUNNING = "running";

    // 识别服务不可用
    public static final String ROLE_DETECT_RESULT_SERVICE_UNAVAILABLE = "unavailable";

    // 非法识别表达式
    public static final String ROLE_DETECT_RESULT_ILLEGAL_REGEX = "illegalRegex";

    // 非法角色名称
    public static final String ROLE_DETECT_RESULT_ILLEGAL_NAME = "illegalRoleName";

    @Getter
    @Setter
    private String result;

    @Getter
    @Setter
    private List<String> data;

    /**
     * StringUtils.equals is null-safe, so a result never set gives false here instead of throwing.
     */
    public boolean isSucc() {
        return StringUtils.equals(result, ROLE_DETECT_JOB_CREATE_SUCC);
    }

    public boolean isRunning() {
        return StringUtils.equals(result, ROLE_DETECT_RESULT_RUNNING);
    }

    /**
     * The status is stored as given, so free text such as "ai detect failed! " makes both isSucc
     * and isRunning false.
     */
    public static DetectResult buildFailedResult(String status, List<String> errMsgs) {
        DetectResult result = new DetectResult();
        result.setResult(status);
        result.setData(errMsgs);
        return result;
    }

    /**
     * Uses an empty immutable list, so callers must not add messages to the data of such results.
     */
    public static DetectResult buildFailedResult(String status) {
        return buildFailedResult(status, Collections.emptyList());
    }

    public static DetectResult buildSuccResult() {
        DetectResult result = new DetectResult();
        result.setResult(ROLE_DETECT_JOB_CREATE_SUCC);
        result.setData(Collections.emptyList());
        return result;
    }

    public static DetectResult buildRunningResult() {
        DetectResult result = new DetectResult();
        result.setResult(ROLE_DETECT_RESULT_RUNNING);
        result.setData(Collections.emptyList());
        return result;
    }
}
