package com.huawei.nce.roledetect.business.model;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Status and message pair for an upload, built through Lombok's builder.
 */
@Getter
@Setter
@Builder
public class RoleDetectUploadResponse {
    private String status;
    private String message;
}
