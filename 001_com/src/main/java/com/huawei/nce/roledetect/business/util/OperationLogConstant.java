/*
 * Holds message keys for operation-log entries. There are eight operation-type keys, each with a
 * pair of succeed and failed detail keys. All fields are implicitly public static final because
 * they are declared in an interface.
 */
package com.huawei.nce.roledetect.business.util;

/**
 * 操作日志常量类
 *
*/
public interface OperationLogConstant {
    /**
     * These operation-type keys are all prefixed "incident.operation.type." and distinguished by
     * their numeric suffixes.
     */
    String MANUAL_EXECUTE_DEVICE_ROLE_OPERATION = "incident.operation.type.017";
    String LOAD_ROLE_IDENTIFICATION_RULES_OPERATION = "incident.operation.type.018";
    String SAVE_NE_RULE_OPERATION = "incident.operation.type.019";
    String SAVE_DEVICE_ROLE_REASON_OPERATION = "incident.operation.type.020";
    String EXPORT_DEVICE_ROLE_OPERATION = "incident.operation.type.021";
    String UPLOAD_DEVICE_ROLE_OPERATION = "incident.operation.type.022";
    String DEPLOYING_ALGORITHM_DATA_OPERATION = "incident.operation.type.023";
    String CALLING_ROLE_DETECT_OPERATION = "incident.operation.type.024";

    /**
     * The numeric suffix of a detail key is not the same as that of its operation key. Pair detail
     * keys with operations by constant name, not by number.
     */
    String LOAD_ROLE_IDENTIFICATION_RULES_SUCCEED_DETAIL_MSG = "succeed.operation.type.024";
    String LOAD_ROLE_IDENTIFICATION_RULES_FAILED_DETAIL_MSG = "failed.operation.type.024";

    String EXPORT_DEVICE_ROLE_SUCCEED_DETAIL_MSG = "succeed.operation.type.021";
    String EXPORT_DEVICE_ROLE_FAILED_DETAIL_MSG = "failed.operation.type.021";

    String SAVE_NE_RULE_SUCCEED_DETAIL_MSG = "succeed.operation.type.018";
    String SAVE_NE_RULE_FAILED_DETAIL_MSG = "failed.operation.type.018";

    String SAVE_DEVICE_ROLE_REASON_SUCCEED_DETAIL_MSG = "succeed.operation.type.022";
    String SAVE_DEVICE_ROLE_REASON_FAILED_DETAIL_MSG = "failed.operation.type.022";

    String MANUAL_EXECUTE_DEVICE_ROLE_SUCCEED_DETAIL_MSG = "succeed.operation.type.023";
    String MANUAL_EXECUTE_DEVICE_ROLE_FAILED_DETAIL_MSG = "failed.operation.type.023";

    String UPLOAD_DEVICE_ROLE_SUCCEED_DETAIL_MSG = "succeed.operation.type.020";
    String UPLOAD_DEVICE_ROLE_FAILED_DETAIL_MSG = "failed.operation.type.020";

    /**
     * The deploy and calling detail keys use suffixes 025 and 026, which appear only among the
     * detail keys.
     */
    String DEPLOY_ALGORITHM_DATA_SUCCEED_DETAIL_MSG = "succeed.operation.type.025";
    String DEPLOY_ALGORITHM_DATA_FAILED_DETAIL_MSG = "failed.operation.type.025";

    String CALLING_ROLE_DETECT_SUCCEED_DETAIL_MSG = "succeed.operation.type.026";
    String CALLING_ROLE_DETECT_FAILED_DETAIL_MSG = "failed.operation.type.026";
}
